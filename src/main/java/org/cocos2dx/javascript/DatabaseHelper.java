/*
 * Builds the SQLite schema from CREATE statements that callers queue with SetTable before the
 * database is first opened. When the helper's DatabaseContext reports m_bExsit and the database
 * version is 0, onCreate drops five legacy tables and runs only the queued statements that mention
 * orderids or gameloadingmsg. Otherwise it runs every queued statement. The Context passed in must
 * be a DatabaseContext, and onUpgrade only logs.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the m_bExsit flag that decides which branch onCreate takes.
     */
    private DatabaseContext context = null;
    private ArrayList<String> table;
    /**
     * Subset of the queued statements that is rebuilt after the legacy tables are dropped.
     */
    private ArrayList<String> newAddedTables;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        // The cast throws ClassCastException for any other Context type.
        this.context = (DatabaseContext)context;
        table = new ArrayList<String>();
        newAddedTables = new ArrayList<String>();
    }

    public void SetTable(String sql) {
        table.add(sql);
        // A statement that mentions both names is added twice; onCreate removes such duplicates
        // before running them.
        if (-1 != sql.lastIndexOf("orderids")) newAddedTables.add(sql);
        if (-1 != sql.lastIndexOf("gameloadingmsg")) newAddedTables.add(sql);
    }
    public void ClearTable() {
        this.table.clear();
    }
    /**
     * Empties the queue and always returns false, so a later onCreate would create no tables in
     * its else branch.
     */
    public boolean IsNewTable() {
        this.table.clear();
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The path is only used for logging.
        String strPath = Cocos2dxHelper.getWritablePath()+"/database.db";
        Log.v("debug","DatabaseHelper onCreate dbVersion="+db.getVersion()+" ,path="+strPath+" ,isExsit="+context.m_bExsit);
        if ( ( db.getVersion()==0) && (context.m_bExsit) ) {
            String sql = "DROP TABLE IF EXISTS " + "lobby";
            Log.v("debug","delete table SQL="+sql);
            db.execSQL(sql);
            sql = "DROP TABLE IF EXISTS gameround";
            Log.v("debug","delete table SQL="+sql);
            db.execSQL(sql);
            sql = "DROP TABLE IF EXISTS matchround";
            Log.v("debug","delete table SQL="+sql);
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS gamehis";
            Log.v("debug","delete table SQL="+sql);
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS matchhis";
            Log.v("debug","delete table SQL="+sql);
            db.execSQL(sql);

            // The HashSet drops duplicate statements, but the statements then run in the set's
            // iteration order, not in the order they were queued.
            Set tmpSet = new HashSet<String>();
            tmpSet.addAll(newAddedTables);
            newAddedTables.clear();
            newAddedTables.addAll(tmpSet);


            for (int i=0;i<newAddedTables.size();i++) {
                String tmpSql = newAddedTables.get(i);
                db.execSQL( tmpSql);
                Log.v("debug","New table SQL="+tmpSql);
            }
        } else {
            // Each queued statement runs in insertion order; SQL that fails makes execSQL throw,
            // which ends onCreate.
            for (int i=0;i<this.table.size();i++) {
                String sql = this.table.get(i);
                db.execSQL( sql);
                Log.v("debug","New table SQL="+sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done, so a version bump leaves every existing table unchanged.
        Log.v("debug","DatabaseHelper onUpgrade dbVersion="+oldVersion+" ,newVersion="+newVersion);
    }
}
