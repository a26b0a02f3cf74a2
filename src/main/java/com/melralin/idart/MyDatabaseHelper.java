/*
 * Creates and reads the app's SQLite database "mydata.db", with a Player table for robot and guest
 * players and their stats, and a Game table that holds a saved game's settings, up to four
 * players' results and a dart list blob. The platform calls onCreate once, when the database file
 * is first made; it builds both tables and seeds the robot and guest rows through addPlayer. Each
 * lookup method opens the readable database on demand, runs a one-column query, closes the cursor
 * and returns a default when nothing matches.
 */
package com.melralin.idart;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Public level marker; addPlayer gives the guest row this value as both its level and its
	 * position.
	 */
	public final static byte GUEST_LEVEL = 0x7f;
	private Context mContext;
    private final static String DB_NAME = "mydata.db";
    private final static int DB_VERSION = 1;
    /**
     * Read by addPlayer during onCreate, so the constructor must set it; onCreate only runs later,
     * when the database is first opened.
     */
    Resources res;
    // @formatter:off
	public final static String CREATE_PLAYER = "create table Player ("
			+ "id integer primary key autoincrement, "
			+ "uid text, "
			+ "level integer, "
			+ "name text, "
			+ "timestamp DATETIME DEFAULT (datetime('now','localtime')), "

			+ "position integer, "
			+ "is_candidate text, "
			+ "is_valid text, "
			
			+ "leg_total_ppd integer, "
			+ "leg_total_mpr integer, "
			+ "leg_total_nal integer, "
			+ "leg_win_nal integer, "
			+ "ppd real, "
			+ "mpr real)";

	/**
	 * The fixed p1 to p4 column groups limit a saved game to four players.
	 */
	public final static String CREATE_GAME = "create table Game ("
			+ "id integer primary key autoincrement, "
			+ "game_name text, "
			
			// set information
			+ "x01_score integer, "
			+ "x01_set_in text, "
			+ "x01_set_out text, "

			+ "sbull_is_50 text, "

			+ "cricket_random_mode text, "
			+ "cricket_hide_mode text, "

			+ "halve_it_random_mode text, "

			+ "shooting_set text, "
			+ "shooting_target integer, "

			+ "is_ppd text, "

			+ "timestamp DATETIME DEFAULT (datetime('now','localtime')), "
			+ "player_number integer, "
			+ "round_cnt integer, "
			+ "last_player_num integer, "
			+ "last_player_dart_in_hand integer, "

			+ "p1_id integer, p2_id integer, p3_id integer, p4_id integer, "

			+ "p1_rank integer, p2_rank integer, p3_rank integer, p4_rank integer, "

			+ "p1_score integer, p2_score integer, p3_score integer, p4_score integer, "

			+ "p1_darts integer, p2_darts integer, p3_darts integer, p4_darts integer, "

			+ "p1_ppdmpr real, p2_ppdmpr real, p3_ppdmpr real, p4_ppdmpr real, "

			+ "dart_list blob" 
			+ ")";
	// @formatter:on
	public MyDatabaseHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		res = context.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist; with version 1 and an empty
		// onUpgrade, edits to the CREATE strings reach only new installs.
		db.execSQL(CREATE_PLAYER);
		db.execSQL(CREATE_GAME);
		// Seeds nine robots with levels 1 to 9, and only the first two are valid. On the empty
		// table, autoincrement gives them ids 1 to 9, and the guest gets 10.
		addPlayer(db, true, 1, true);
		addPlayer(db, true, 2, true);
		addPlayer(db, true, 3, false);
		addPlayer(db, true, 4, false);
		addPlayer(db, true, 5, false);
		addPlayer(db, true, 6, false);
		addPlayer(db, true, 7, false);
		addPlayer(db, true, 8, false);
		addPlayer(db, true, 9, false);
		// isRobot is false here, so the GUEST_LEVEL argument is ignored and the guest branch supplies
		// level and position itself.
		addPlayer(db, false, GUEST_LEVEL, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts one Player row with every stat column zeroed. For a robot, the level and name come
	 * from robotLevel, and the position is robotLevel + 0x6e, so level 1 gives 0x6f and level 9
	 * gives 0x77, all below the guest's 0x7f. is_valid and is_candidate are stored as the text
	 * "true" or "false", which is what the lookups compare against.
	 */
	private void addPlayer(SQLiteDatabase db, boolean isRobot, int robotLevel, boolean isValid) {
		ContentValues values = new ContentValues();
		if (isRobot) {
			values.put("level", robotLevel);
			// The name is the head text, the level number, then the tail text, so level 3 yields
			// head + "3" + tail.
			values.put("name",
					res.getString(R.string.robot_name_head) + robotLevel + res.getString(R.string.robot_name_tail));
			values.put("is_valid", isValid ? "true" : "false");
			values.put("position", robotLevel + 0x6e);
			values.put("is_candidate", "false");
		} else {
			values.put("level", GUEST_LEVEL);
			values.put("name", res.getString(R.string.guest_name));
			values.put("is_valid", "true");
			values.put("position", 0x7f);
			values.put("is_candidate", "true");
		}
		values.put("leg_total_ppd", 0);
		values.put("leg_total_mpr", 0);
		values.put("leg_total_nal", 0);
		values.put("leg_win_nal", 0);
		values.put("ppd", 0);
		values.put("mpr", 0);
		db.insert("Player", null, values);
	}

	/**
	 * Returns the id of the first valid row whose name matches exactly, or 0 when none does; rows
	 * marked invalid are never found by name.
	 */
	public int getPlayerIdByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("Player", new String[] { "id" }, "name=? and is_valid=?",
				new String[] { name, "true" }, null, null, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * Matches rows the same way as getPlayerIdByName. It returns 0 on no match, a level that no
	 * seeded row has.
	 */
	public int getPlayerLevelByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("Player", new String[] { "level" }, "name=? and is_valid=?",
				new String[] { name, "true" }, null, null, null);
		int level = 0;
		if (cursor.moveToFirst()) {
			level = cursor.getInt(cursor.getColumnIndex("level"));
		}
		cursor.close();
		return level;
	}

	/**
	 * Uses the same valid-name match; it returns 0 when no row is found.
	 */
	public int getPlayerPositionByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("Player", new String[] { "position" }, "name=? and is_valid=?",
				new String[] { name, "true" }, null, null, null);
		int position = 0;
		if (cursor.moveToFirst()) {
			position = cursor.getInt(cursor.getColumnIndex("position"));
		}
		cursor.close();
		return position;
	}

	/**
	 * Matches by id alone, so unlike the name lookups it also returns invalid rows; returns null
	 * when no row has the id.
	 */
	public String getPlayerNameById(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("Player", new String[] { "name" }, "id=?", new String[] { id + "" }, null, null,
				null);
		String name = null;
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return name;
	}
}
