/*
 * Defines the schema of the local community.db database and lets SQLiteOpenHelper create or
 * migrate it when a connection is first requested. On a fresh install onCreate builds all six
 * tables at version 3, so the user table already has the signature column; on an older existing
 * install onUpgrade adds that column. Each table has an AUTOINCREMENT _id key, and the area,
 * build, cell and room tables each carry the id of their parent, in that order.
 */
package com.renvevan.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_TABLE_USER = "user";
	/**
	 * The table name differs from the constant name, and DBManager repeats these names in its own
	 * constants, so a rename must change both files.
	 */
	public static final String DATABASE_TABLE_FAVORITES = "attention";
	public static final String DATABASE_TABLE_AREA = "area";
	public static final String DATABASE_TABLE_BUILDING = "build";
	public static final String DATABASE_TABLE_CELL = "cell";
	public static final String DATABASE_TABLE_ROOM = "room";

	private static final String DATABASE_NAME = "community.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases; onCreate
	 * runs only when no database file exists yet.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_CREATE_USER = "create table "
			+ DATABASE_TABLE_USER
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id VARCHAR,"
			+ "isAuth VARCHAR,"
			+ "realname VARCHAR,"
			+ "companyId VARCHAR,"
			+ "personnelId VARCHAR,"
			+ "personnelName VARCHAR,"
			+ "avatar VARCHAR,"
			+ "userName VARCHAR,"
			+ "password VARCHAR,"
			+ "usersex VARCHAR,"
			+ "userbirthday VARCHAR,"
			+ "signature VARCHAR"
			+ ");";

	private static final String DATABASE_CREATE_ATTENTION = "create table "
			+ DATABASE_TABLE_FAVORITES
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "shopid INTEGER"
			+ ");";

	private static final String DATABASE_CREATE_AREA = "create table "
			+ DATABASE_TABLE_AREA
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "areaid VARCHAR,"
			+ "areaname VARCHAR,"
			+ "planid VARCHAR"
			+ ");";

	private static final String DATABASE_CREATE_BUILDING = "create table "
			+ DATABASE_TABLE_BUILDING
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "areaid VARCHAR,"
			+ "buildid VARCHAR,"
			+ "buildname VARCHAR"
			+ ");";

	private static final String DATABASE_CREATE_CELL = "create table "
			+ DATABASE_TABLE_CELL
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "buildid VARCHAR,"
			+ "cellid VARCHAR,"
			+ "cellname VARCHAR"
			+ ");";

	private static final String DATABASE_CREATE_ROOM = "create table "
			+ DATABASE_TABLE_ROOM
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cellid VARCHAR,"
			+ "roomid VARCHAR,"
			+ "roomname VARCHAR,"
			+ "water VARCHAR,"
			+ "power VARCHAR"
			+ ");";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_USER);
		db.execSQL(DATABASE_CREATE_ATTENTION);
		db.execSQL(DATABASE_CREATE_AREA);
		db.execSQL(DATABASE_CREATE_BUILDING);
		db.execSQL(DATABASE_CREATE_CELL);
		db.execSQL(DATABASE_CREATE_ROOM);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs whenever the target version is 3, whatever oldVersion is; SQLite gives the added
		// text column the same text affinity as the VARCHAR columns that onCreate creates.
		if (newVersion == 3) {
			db.execSQL("alter table user add signature text");
		}
	}

}
