/*
 * Copies the bundled city.db asset to a file under DB_PATH when that file is missing or the saved
 * "dbver" number is below Constant.dbVer, then opens it with SQLiteDatabase. The constructor does
 * this copy-and-open once and keeps the handle, which the no-argument openDatabase returns.
 * getInstance caches one instance in a static field.
 */
package com.meltalio.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.meltalio.Constant;
import com.meltalio.CustomApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DistrictDataBase {

    public static final String DB_NAME = "city.db"; //保存的数据库文件名
    public static String PACKAGE_NAME = "com.meltalio";
    public static final String DB_PATH = "/data"
	    + Environment.getDataDirectory().getAbsolutePath() + "/"
	    + PACKAGE_NAME;
    
    private SQLiteDatabase database;
    private Context context;
    private final int BUFFER_SIZE = 400000;
    /**
     * Set by the first getInstance call; later calls return it and ignore their context argument.
     */
    static DistrictDataBase self = null;



	public DistrictDataBase(Context context) {
		this.context = context;
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	public static DistrictDataBase getInstance(Context ctx) {
		if (self == null) {
			self = new DistrictDataBase(ctx);
		}
		return self;
	}
	
	public SQLiteDatabase openDatabase() {
		return this.database;
	}
	
	// Copies the bundled database from assets when missing or outdated, then opens it.
	private SQLiteDatabase openDatabase(String dbfile) {
    
		SQLiteDatabase db =null;
		int oldVer = CustomApp.pre.getInt("dbver");
	    try {
	   
	     // An existing file is overwritten from assets when the stored version is older, so
	     // raising Constant.dbVer replaces the copy on the device.
	     if( !( new File(dbfile).exists() ) || oldVer < Constant.dbVer){ 

		    InputStream is = this.context.getAssets().open(DB_NAME);
		    FileOutputStream fos = new FileOutputStream(dbfile);
		    byte[] buf = new byte[BUFFER_SIZE];
		    int count = 0;
		    while ((count = is.read(buf)) > 0) {
		    	fos.write(buf, 0, count);
		    }
		    fos.close();
		    is.close();
	     }
	     
		 // Stored after any copy, so the next run skips copying until Constant.dbVer grows.
		 CustomApp.pre.saveInt("dbver", Constant.dbVer); 
	     db =  SQLiteDatabase.openOrCreateDatabase(dbfile, null);
	     
	   } catch (FileNotFoundException e) {
	    e.printStackTrace();
	   } catch (IOException e) {
	    e.printStackTrace();
	   }catch (Exception e) {
		
	   }
	   // Null if copying or opening threw.
	   return db;

	}

	public void closeDatabase(SQLiteDatabase db){
		db.close();
	}
	
}
