/*
 * Tests DatabaseHelper opened through DatabaseContext, with tables queued by SetTable before the
 * first getWritableDatabase. A new file lands in the engine's writable path with every queued
 * table. An existing file without a version ends with exactly gameloadingmsg, keep and orderids.
 * After ClearTable, nothing queued is created.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	/**
	 * Queued in this order; tables() sorts the names, so expected strings are alphabetical.
	 */
	private static final String[] TABLES = {"CREATE TABLE lobby(id INTEGER)",
			"CREATE TABLE orderids(id TEXT)", "CREATE TABLE gameloadingmsg(msg TEXT)"};

	private static SQLiteDatabase open(DatabaseContext context) {
		DatabaseHelper helper = new DatabaseHelper(context, "database.db", null, 1);
		for (String sql : TABLES) helper.SetTable(sql);
		return helper.getWritableDatabase();
	}

	private static String tables(SQLiteDatabase db) {
		// group_concat joins the sorted names with commas and gives null when there are none; the
		// 'android%' filter drops android_metadata.
		Cursor c = db.rawQuery("SELECT group_concat(name) FROM (SELECT name FROM sqlite_master"
				+ " WHERE type='table' AND name NOT LIKE 'android%' ORDER BY name)", null);
		c.moveToFirst();
		String names = c.getString(0);
		c.close();
		return names;
	}

	@Test
	public void newFileGetsEveryQueuedTableUnderTheWritablePath() {
		DatabaseContext context = new DatabaseContext(Game.start());
		SQLiteDatabase db = open(context);
		assertEquals(new File(Cocos2dxHelper.getWritablePath(), "database.db").getPath(), db.getPath());
		// The file did not exist when its path was looked up for opening.
		assertFalse(context.m_bExsit);
		assertEquals("gameloadingmsg,lobby,orderids", tables(db));
	}

	@Test
	public void existingUnversionedFileIsResetToTheNewTablesOnly() {
		DatabaseContext context = new DatabaseContext(Game.start());
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.db"), null);
		// Made without DatabaseHelper, so its user version is 0; lobby is queued again, while
		// matchhis and keep are not queued.
		old.execSQL("CREATE TABLE lobby(id INTEGER)");
		old.execSQL("CREATE TABLE matchhis(id INTEGER)");
		old.execSQL("CREATE TABLE keep(id INTEGER)");
		old.close();
		// lobby and matchhis are gone, keep stays, and the other two queued tables were created.
		assertEquals("gameloadingmsg,keep,orderids", tables(open(context)));
	}

	@Test
	public void clearedOrCheckedQueuesCreateNothing() {
		DatabaseHelper helper = new DatabaseHelper(new DatabaseContext(Game.start()), "database.db", null, 1);
		helper.SetTable(TABLES[0]);
		assertFalse(helper.IsNewTable());
		helper.SetTable(TABLES[1]);
		helper.ClearTable();
		// null from group_concat means no table at all.
		assertEquals(null, tables(helper.getWritableDatabase()));
	}
}
