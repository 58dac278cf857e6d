/*
 * Creates and versions the kendaraan.db SQLite file for DBDataSource2, defining the daftar_mobil
 * table and the column-name constants that callers use in queries.
 */
package dev.solvera.matelmobilr4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper2 extends SQLiteOpenHelper{
	public static final String TABLE_NAME = "daftar_mobil";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_nopol = "nopol";
	public static final String COLUMN_nama = "nama";
	public static final String COLUMN_jenisunit = "jenisunit";
	public static final String COLUMN_nomes = "nomes";
	public static final String COLUMN_norang = "norang";
	public static final String COLUMN_ovd = "ovd";
	public static final String COLUMN_saldo = "saldo";
	public static final String COLUMN_nofin = "nofin";
	
	private static final String db_name = "kendaraan.db";
	private static final int db_version = 1;
	/**
	 * Three statements in one string: the table, a plain index on nopol and a unique index on
	 * nopol; the unique one makes duplicate plates fail on insert and lets replace overwrite them.
	 */
	private static final String db_create = 
		"create table daftar_mobil(nopol varchar(50) not null, nama varchar(200) not null, jenisunit varchar(50) not null, nomes varchar(50) not null, norang varchar(50) not null, ovd varchar(50) not null, saldo varchar(50) not null, nofin varchar(50) not null); CREATE INDEX index_nopol on daftar_mobil (nopol);CREATE UNIQUE INDEX unique_nopol on daftar_mobil (nopol)";
	
	public DBHelper2(Context context){
		super(context, db_name, null, db_version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		// execSQL runs one statement at a time.
		for (String sql : db_create.split(";")) {
			db.execSQL(sql);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldv, int newv){
		Log.w(DBHelper2.class.getName(), "Upgrading database from version " + oldv +" to " + newv + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
