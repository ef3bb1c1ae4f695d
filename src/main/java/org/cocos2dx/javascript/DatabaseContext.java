package org.cocos2dx.javascript;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Keeps databases in the engine's writable folder, where the game's scripts keep theirs.
 * m_bExsit tells whether the file was already there when it was last looked up for opening.
 */
public class DatabaseContext extends ContextWrapper {
    public boolean m_bExsit = false;

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = new File(Cocos2dxHelper.getWritablePath(), name);
        m_bExsit = file.exists();
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
