/*
 * SQLite-backed DownloadDao: a singleton tied to the application context owns a DBHelper, which
 * creates download.db with one table keyed by url. Every operation opens the writable database
 * through getDatabase. values maps a Game to columns, so insert and update write the same fields,
 * and select reads them back by column name.
 */
package com.brivafen.android.libs.util.DButil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Game;

/**
 * 下载记录表的SQLite实现
 */
public class DownloadImpl implements DownloadDao {
	String TAG = "DownloadImpl";
	public static final String TABLE = "download";
	private static DownloadImpl instance;
	private final Context context;
	private final DBHelper helper;

	private DownloadImpl(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	/**
	 * One instance per application context, so a new application (a new process or test) gets a
	 * fresh database connection.
	 */
	public static synchronized DownloadImpl getDownloadDao(Context context) {
		// Falls back to the given context when getApplicationContext returns null.
		Context app = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new DownloadImpl(app);
		}
		return instance;
	}

	/** 可写数据库，建表在第一次打开时完成 */
	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	@Override
	public Game select(String url) {
		// Matches at most one row, because url is the primary key.
		Cursor c = getDatabase().query(TABLE, null, "url=?",
				new String[] { url }, null, null, null);
		try {
			// An empty cursor means there is no record for this URL, so null is returned; the
			// finally block closes the cursor on every path.
			if (!c.moveToFirst()) {
				return null;
			}
			Game game = new Game();
			game.setDownUrl(c.getString(c.getColumnIndex("url")));
			game.setId(c.getInt(c.getColumnIndex("id")));
			game.setName(c.getString(c.getColumnIndex("name")));
			game.setIcon(c.getString(c.getColumnIndex("icon")));
			game.setDescription(c.getString(c.getColumnIndex("description")));
			game.setType(c.getString(c.getColumnIndex("type")));
			game.setCapacity(c.getString(c.getColumnIndex("capacity")));
			game.setPath(c.getString(c.getColumnIndex("path")));
			game.setState(c.getInt(c.getColumnIndex("state")));
			game.setProgress(c.getInt(c.getColumnIndex("progress")));
			game.setSetupState(c.getInt(c.getColumnIndex("setup_state")));
			game.setVersion(c.getString(c.getColumnIndex("version")));
			return game;
		} finally {
			c.close();
		}
	}

	@Override
	public void insert(Game game) {
		// CONFLICT_REPLACE makes an insert for an existing URL replace the whole row instead of
		// failing on the key constraint.
		getDatabase().insertWithOnConflict(TABLE, null, values(game),
				SQLiteDatabase.CONFLICT_REPLACE);
		Log.i(TAG, "插入下载记录:" + game.getDownUrl());
	}

	@Override
	public void update(Game game) {
		// Rewrites every column of the row with the same url; nothing is added when no such row
		// exists.
		getDatabase().update(TABLE, values(game), "url=?",
				new String[] { game.getDownUrl() });
	}

	@Override
	public void del(Game game) {
		getDatabase().delete(TABLE, "url=?", new String[] { game.getDownUrl() });
		Log.i(TAG, "删除下载记录:" + game.getDownUrl());
	}

	/**
	 * The column names here must match those created in onCreate and read in select.
	 */
	private ContentValues values(Game game) {
		ContentValues cv = new ContentValues();
		cv.put("url", game.getDownUrl());
		cv.put("id", game.getId());
		cv.put("name", game.getName());
		cv.put("icon", game.getIcon());
		cv.put("description", game.getDescription());
		cv.put("type", game.getType());
		cv.put("capacity", game.getCapacity());
		cv.put("path", game.getPath());
		cv.put("state", game.getState());
		cv.put("progress", game.getProgress());
		cv.put("setup_state", game.getSetupState());
		cv.put("version", game.getVersion());
		return cv;
	}

	static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// Schema version 1. Raising it runs onUpgrade, which drops the table, so all stored
			// download records are lost.
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (url TEXT PRIMARY KEY, id INTEGER, name TEXT, icon TEXT,"
					+ " description TEXT, type TEXT, capacity TEXT, path TEXT,"
					+ " state INTEGER, progress INTEGER, setup_state INTEGER, version TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
