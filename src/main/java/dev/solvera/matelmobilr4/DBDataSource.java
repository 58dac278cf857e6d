/*
 * Reads and writes daftar records in the daftar_mobil table through the database DBHelper opens.
 * Callers construct it, call open() so the database field is set before any other method, and call
 * close() afterwards; the methods run their statements directly and close their own cursors. Rows
 * become daftar objects through positional readers, lookups compare trimmed values ignoring case,
 * the two searches return at most 20 substring matches each, and daftarlessing counts rows per
 * nofin.
 */
package dev.solvera.matelmobilr4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.sql.SQLException;
import java.util.ArrayList;

public class DBDataSource {

	private SQLiteDatabase database;
	private DBHelper dbHelper;
	/**
	 * cursorToMobil and cursortotemplate read by position, so this order fixes the mapping: 0 is
	 * _id, 1 is nopol, 2 is nama, and so on through 8 for nofin.
	 */
	private String[] allColumns = { "_id", "nopol", "nama", "jenisunit", "nomes", "norang", "ovd", "saldo", "nofin"};  
	
	
	public DBDataSource(Context context){
		dbHelper = new DBHelper(context);		
	}
	
	public void open() throws SQLException{
		database = dbHelper.getWritableDatabase();
		// Write-ahead logging can only be switched off from Jelly Bean on, so the call is skipped
		// on older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			database.disableWriteAheadLogging();
		}
	}
	
	public void close(){
		dbHelper.close();
	}
	
	/**
	 * Reads the new row back by the id that insert returns, so the result carries the _id the
	 * database assigned.
	 */
	public daftar createMobil(String nama,String nopol, String jenis, String nomes, String norang, String ovd, String saldo, String nofin) {
	    ContentValues values = new ContentValues();
	    values.put("nama",nama);
	    values.put("nopol",nopol);
	    values.put("jenisunit",jenis);
	    values.put("nomes",nomes);
	    values.put("norang",norang);
	    values.put("ovd",ovd);
	    values.put("saldo",saldo);
	    values.put("nofin",nofin);
	    long insertId = database.insert("daftar_mobil", null,values);
	    Cursor cursor = database.query("daftar_mobil", allColumns, "_id = " + insertId, null, null, null, null);
	    cursor.moveToFirst();
	    daftar newMobil = cursorToMobil(cursor);
	    cursor.close();
	    return newMobil;
	  }
	
	/**
	 * Rewrites every column except nopol on all rows whose nopol equals the argument ignoring
	 * case, so "b 1 x" also updates a row stored as "B 1 X".
	 */
	public void ubahmobil(String nama,String nopol, String jenis, String nomes, String norang, String ovd, String saldo, String nofin){
		ContentValues values = new ContentValues();
	    values.put("nama",nama);
	    values.put("jenisunit",jenis);
	    values.put("nomes",nomes);
	    values.put("norang",norang);
	    values.put("ovd",ovd);
	    values.put("saldo",saldo);
	    values.put("nofin",nofin);
	    database.update("daftar_mobil", values, "UPPER(nopol)=UPPER(?)" ,new String[] {String.valueOf(nopol)});
	}
	
	private daftar cursorToMobil(Cursor cursor) {
	    daftar mobil = new daftar();
	    mobil.setId(cursor.getLong(0));
	    // Prepending "" turns a null column into the text "null" rather than a null field.
	    mobil.setNama(""+cursor.getString(2));
	    mobil.setNopol(""+cursor.getString(1));
	    mobil.setJenisunit(""+cursor.getString(3));
	    mobil.setNomes(""+cursor.getString(4));
	    mobil.setNorang(""+cursor.getString(5));
	    mobil.setOvd(""+cursor.getString(6));
	    mobil.setSaldo(""+cursor.getString(7));
	    mobil.setNofin(""+cursor.getString(8));
	    return mobil;
	  }
	 
	
	public daftar getMobil(String nopol, String kolom){
		Cursor cursor;
		String kolomdata="";
		daftar barang = new daftar();
		// kolom "1" picks nopol, "2" picks nomes, and anything else picks norang; only these fixed
		// names reach the SQL, and the search value stays a bound argument.
		if(kolom.equals("1")){
			kolomdata="nopol";
		}else if(kolom.equals("2")){
			kolomdata="nomes";
		}else{
			kolomdata="norang";			
		}
		// Stored values are trimmed and both sides uppercased, so " b 1 x " matches "B 1 X"; the
		// first matching row is returned, and no match gives null.
		cursor = database.rawQuery("Select * FROM daftar_mobil WHERE TRIM(UPPER("+kolomdata+"))=UPPER(?)",new String[] {String.valueOf(nopol)});
		if(cursor.getCount()>0){
	    cursor.moveToFirst();
	    barang = cursorToMobil(cursor);
		}else{
			barang=null;
		}
	    cursor.close();
	    return barang;
	}
	
	/**
	 * Returns the row count as a decimal string, "0" for an empty table.
	 */
	public String cekisimobil(){
		String hasil="";
		Cursor cursor = database.rawQuery("SELECT count(*) FROM daftar_mobil", null);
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
	 * Returns "1" when any trimmed nopol matches ignoring case, as in getMobil with kolom "1",
	 * else "0".
	 */
	public String cekMobil(String nopol){
		String hasil="";
		Cursor cursor = database.rawQuery("Select count(*) FROM daftar_mobil WHERE TRIM(UPPER(nopol))=UPPER(?)",new String[] {String.valueOf(nopol)});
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
	 * Substring match on nopol, at most 20 rows; SQLite LIKE ignores ASCII case, so "ab" finds "B
	 * 1 ABC", and % or _ inside cari act as wildcards.
	 */
	public ArrayList<daftar> carimobil(String cari){
		ArrayList<daftar> dt= new ArrayList<daftar>();
		Cursor cursor = database.query("daftar_mobil",
		        allColumns, "nopol LIKE ?", new String[] {"%"+cari+"%"}, null, null, null, "20");		    
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		daftar notif = cursortotemplate(cursor);
		  dt.add(notif);
		  cursor.moveToNext();
		}
		cursor.close();
		return dt;
	}	
	
	public ArrayList<daftar> carimobilbymesrang(String cari){
		ArrayList<daftar> dt= new ArrayList<daftar>();
		// A row matching both columns appears once; LIMIT 0, 20 skips nothing and keeps at most
		// 20.
		Cursor cursor = database.rawQuery("Select * FROM daftar_mobil WHERE norang like ? or nomes like ? limit 0, 20",new String[] {"%"+cari+"%", "%"+cari+"%"});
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
	    daftar.setId(cursor.getLong(0));
	    daftar.setNama(""+cursor.getString(2));
	    daftar.setNopol(""+cursor.getString(1));
	    daftar.setJenisunit(""+cursor.getString(3));
	    daftar.setNomes(""+cursor.getString(4));
	    daftar.setNorang(""+cursor.getString(5));
	    daftar.setOvd(""+cursor.getString(6));
	    daftar.setSaldo(""+cursor.getString(7));
	    daftar.setNofin(""+cursor.getString(8));
	    return daftar;
	  }
		
	public boolean hapusunit(String nopol){
		// Needs an exact, case-sensitive, untrimmed nopol; true means at least one row was
		// removed.
		return database.delete("daftar_mobil", "nopol=?",new String[] {String.valueOf(nopol)})>0;
	}
	
	public void hapusdata(){
		// Deletes every row while the table itself stays.
		database.delete("daftar_mobil", null,null);
	}
	
	public ArrayList<daftarlessing> daftarlessing(){
		ArrayList<daftarlessing> dt= new ArrayList<daftarlessing>();
		// One entry per distinct nofin with its row count: three rows of "A" and one of "B" give
		// two entries, 3 and 1; null nofin values form one group.
		Cursor cursor = database.rawQuery("Select nofin, count(*) as jumlah FROM daftar_mobil group by nofin",null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		daftarlessing notif = cursortolessing(cursor);
		  dt.add(notif);
		  cursor.moveToNext();
		}
		cursor.close();
		return dt;
	}
		
	private daftarlessing cursortolessing(Cursor cursor) {
		daftarlessing daftar=new daftarlessing();
	    daftar.setLessing(cursor.getString(0));
	    daftar.setJumlah(cursor.getInt(1));
	    return daftar;
	  }
}
