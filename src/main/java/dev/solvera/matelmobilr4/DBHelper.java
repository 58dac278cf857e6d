package dev.solvera.matelmobilr4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens datamatel.db at version 1, the database that sinkrondata replaces with the synced one.
 * Columns follow the index order DBDataSource reads: _id, nopol, nama, jenisunit, nomes, norang,
 * ovd, saldo, nofin.
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final String db_name = "datamatel.db";
	private static final int db_version = 1;
	private static final String db_create = 
		"create table daftar_mobil(_id integer primary key autoincrement, nopol varchar(50), nama varchar(200), jenisunit varchar(50), nomes varchar(50), norang varchar(50), ovd varchar(50), saldo varchar(50), nofin varchar(50))";
	
	public DBHelper(Context context){
		super(context, db_name, null, db_version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL(db_create);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldv, int newv){
		Log.w(DBHelper.class.getName(), "Upgrading database from version " + oldv +" to " + newv + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS daftar_mobil");
		onCreate(db);
	}
}
