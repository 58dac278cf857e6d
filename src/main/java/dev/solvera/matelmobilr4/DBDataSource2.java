/*
 * Stores and reads daftar records in the daftar_mobil table of the database DBHelper2 opens, a
 * table without an _id column and with a unique index on nopol. Callers open() before use and
 * close() after. Writes go through replace, so saving a record whose nopol already exists
 * overwrites that row, and reads map each row to a daftar with id 0. Lookups compare trimmed
 * stored values with the uppercased argument, and ambilsemuamobil returns every row.
 */
package dev.solvera.matelmobilr4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

public class DBDataSource2 {

	private SQLiteDatabase database;
	private DBHelper2 dbHelper;
	/**
	 * This order matches the table definition, so positional reads give the same fields whether a
	 * cursor comes from this projection or from Select *.
	 */
	private String[] allColumns = {DBHelper2.COLUMN_nopol, DBHelper2.COLUMN_nama, DBHelper2.COLUMN_jenisunit, DBHelper2.COLUMN_nomes, DBHelper2.COLUMN_norang, DBHelper2.COLUMN_ovd, DBHelper2.COLUMN_saldo, DBHelper2.COLUMN_nofin};  
	
	
	public DBDataSource2(Context context){
		dbHelper = new DBHelper2(context);		
	}
	
	public void open() throws SQLException{
		database = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		dbHelper.close();
	}
	
	public void createMobil(String nama,String nopol, String jenis, String nomes, String norang, String ovd, String saldo, String nofin) {
	    ContentValues values = new ContentValues();
	    values.put(DBHelper2.COLUMN_nama,nama);
	    values.put(DBHelper2.COLUMN_nopol,nopol);
	    values.put(DBHelper2.COLUMN_jenisunit,jenis);
	    values.put(DBHelper2.COLUMN_nomes,nomes);
	    values.put(DBHelper2.COLUMN_norang,norang);
	    values.put(DBHelper2.COLUMN_ovd,ovd);
	    values.put(DBHelper2.COLUMN_saldo,saldo);
	    values.put(DBHelper2.COLUMN_nofin,nofin);
	    
	    // Because DBHelper2 puts a unique index on nopol, replace deletes any row with the same
	    // nopol before inserting, so calling this twice with one plate keeps only the second set
	    // of values.
	    database.replace(DBHelper2.TABLE_NAME, null, values);
	  }
	
	// The table has no _id column, so the columns start at nopol (index 0)
	private daftar cursorToMobil(Cursor cursor) {
	    daftar mobil = new daftar();
	    mobil.setId(0);
	    mobil.setNama(""+cursor.getString(1));
	    mobil.setNopol(""+cursor.getString(0));
	    mobil.setJenisunit(""+cursor.getString(2));
	    mobil.setNomes(""+cursor.getString(3));
	    mobil.setNorang(""+cursor.getString(4));
	    mobil.setOvd(""+cursor.getString(5));
	    mobil.setSaldo(""+cursor.getString(6));
	    mobil.setNofin(""+cursor.getString(7));
	    return mobil;
	  }
	
	public daftar getMobil(String nopol, String kolom){
		Cursor cursor;
		String kolomdata="";
		daftar barang = new daftar();
		if(kolom.equals("1")){
			kolomdata="nopol";
		}else if(kolom.equals("2")){
			kolomdata="nomes";
		}else{
			kolomdata="norang";			
		}
		// Only the argument is uppercased, not the stored value: a stored "b 1 x" does not match
		// "B 1 X", while a stored " B 1 X " does after trimming.
		cursor = database.rawQuery("Select * FROM "+DBHelper2.TABLE_NAME+" WHERE TRIM("+kolomdata+")=UPPER(?)",new String[] {String.valueOf(nopol)});
		if(cursor.getCount()>0){
	    cursor.moveToFirst();
	    barang = cursorToMobil(cursor);
		}else{
			barang=null;
		}
	    cursor.close();
	    return barang;
	}
	
	public String cekisimobil(){
		String hasil="";
		Cursor cursor = database.rawQuery("SELECT count(*) FROM " + DBHelper2.TABLE_NAME, null);
		cursor.moveToFirst();
		if(cursor!=null) {
	        // Move to first element
	        cursor.moveToFirst();
	        if(cursor.getInt(0)==0){
	        	hasil = "0";	        	
	        }else{
	        	hasil = ""+cursor.getInt(0);
	        }
		}else{
			hasil="2";
		}
		cursor.close();
		return hasil;
	}
	
	/**
	 * Returns "1" if any row matches with the same trimmed-versus-uppercased comparison that
	 * getMobil uses on nopol, else "0".
	 */
	public String cekMobil(String nopol){
		String hasil="";
		Cursor cursor = database.rawQuery("Select count(*) FROM "+DBHelper2.TABLE_NAME+" WHERE TRIM(nopol)=UPPER(?)",new String[] {String.valueOf(nopol)});
		cursor.moveToFirst();
		if(cursor!=null) {
	        // Move to first element
	        cursor.moveToFirst();
	        if(cursor.getInt(0)==0){
	        	hasil = "0";	        	
	        }else{
	        	hasil = "1";
	        }
		}else{
			hasil="2";
		}
		cursor.close();
		return hasil;
	}
	
	/**
	 * Loads the whole table with no limit, so memory grows with the row count.
	 */
	public ArrayList<daftar> ambilsemuamobil(){
		ArrayList<daftar> dt= new ArrayList<daftar>();
		Cursor cursor = database.query(DBHelper2.TABLE_NAME,allColumns,null,null, null, null, null);		    
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		daftar notif = cursortotemplate(cursor);
		  dt.add(notif);
		  cursor.moveToNext();
		}
		cursor.close();
		return dt;
	}	
	
	private daftar cursortotemplate(Cursor cursor) {
		daftar daftar=new daftar();
	    daftar.setId(0);
	    daftar.setNama(""+cursor.getString(1));
	    daftar.setNopol(""+cursor.getString(0));
	    daftar.setJenisunit(""+cursor.getString(2));
	    daftar.setNomes(""+cursor.getString(3));
	    daftar.setNorang(""+cursor.getString(4));
	    daftar.setOvd(""+cursor.getString(5));
	    daftar.setSaldo(""+cursor.getString(6));
	    daftar.setNofin(""+cursor.getString(7));
	    return daftar;
	  }
		
	/**
	 * Exact, case-sensitive match on nopol; the unique index allows at most one row to be removed,
	 * so true means that row existed.
	 */
	public boolean hapusunit(String nopol){
		return database.delete(DBHelper2.TABLE_NAME, DBHelper2.COLUMN_nopol+"=?",new String[] {String.valueOf(nopol)})>0;
	}
}
