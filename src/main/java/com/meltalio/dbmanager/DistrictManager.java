/*
 * Inserts and queries rows of the District table in the database that DistrictDataBase prepares.
 * Each instance holds a handle from its own DistrictDataBase. Every operation reopens that handle
 * through a fresh DistrictDataBase when it is closed, and closes it in finally. The lookup methods
 * only build a where clause with bound arguments and pass it to selectDistrict, which maps each
 * row to a District; the single-row lookups return the first match or null.
 */
package com.meltalio.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltalio.model.District;

import java.util.ArrayList;

public class DistrictManager {

	SQLiteDatabase db;
	DistrictDataBase dbBase;
	Context context;
	/**
	 * Set by the first getInstance call; later calls ignore their context.
	 */
	static DistrictManager self = null;
	
	public DistrictManager(Context context){
		this.context = context;
		dbBase = new DistrictDataBase(this.context);
		this.db = dbBase.openDatabase();
	}
	
	public static DistrictManager getInstance(Context ctx) {
		if (self == null) {
			self = new DistrictManager(ctx);
		}
		return self;
	}
	
	public boolean addDistrict(District d){
		try{
			// Every call closes the handle when it ends, so a later call opens it again.
			if( !db.isOpen() ) db = new DistrictDataBase(context).openDatabase();
			ContentValues values = new ContentValues();  
			values.put("Did", d.getDid());  
			values.put("name", d.getName()); 
			values.put("level", d.getLevel());
			values.put("usetype", d.getUsetype());
			values.put("upid", d.getUpid());
			values.put("displayorder", d.getDisplayorder());
			// insert returns -1 when the row could not be written, which maps to false here; any
			// exception also yields false.
			long bRet = db.insert("District", null, values);
			if(bRet == -1){
				return false;
			}
			else return true;
		}
		catch(Exception ex){
			return false;
		}
		finally{
			if( db != null )
				db.close();
		}
	}

	public ArrayList<District> selectDistrict(String whereStr, String[] whereArgs){
		Cursor c = null;
		try{
			// Reopening builds a new DistrictDataBase, which repeats its version check and may
			// copy the asset again.
			if( !db.isOpen() ) db = new DistrictDataBase(context).openDatabase();
			c = db.query("District", null, whereStr, whereArgs, null, null, null);
			// No matching rows gives null rather than an empty list, and so does any exception, so
			// callers test for null.
			if( c.getCount() == 0 ) return null;
			
			ArrayList<District> DistrictList = new ArrayList<District>();
			while(c.moveToNext()) {
				District s = new District();
				// The table's localId column becomes the District id.
				int IdIndex = c.getColumnIndex("localId");
				s.setId(c.getInt(IdIndex));
				
				int dIdIndex = c.getColumnIndex("Did");
				s.setDid(c.getInt(dIdIndex));

				int nameIndex = c.getColumnIndex("name");
				// Each '市' character becomes a space and the ends are trimmed, so "X市" yields "X".
				s.setName(c.getString(nameIndex).replace('市', ' ').trim());
				
				int levelIndex = c.getColumnIndex("level");
				s.setLevel(c.getInt(levelIndex));

				int usetypeIndex = c.getColumnIndex("usetype");
				s.setUsetype(c.getInt(usetypeIndex));
				
				int upidIndex = c.getColumnIndex("upid");
				s.setUpid(c.getInt(upidIndex));

				int   displayorderIndex = c.getColumnIndex("displayorder");
				s.setDisplayorder(c.getInt(displayorderIndex));
				
				DistrictList.add(s);
			}
			return DistrictList;
		}
		catch(Exception ex){
			return null;
		}
		finally{
			if( c != null )
				c.close();
			if( db != null )
				db.close();
		}		
	}
	
	public ArrayList<District> getDistrict(int upid){
		String whereStr = "upid=?";
		String[] whereArgs = new String[]{ String.valueOf(upid) };
		
		return selectDistrict(whereStr, whereArgs);
	}
	
	public District GetDistrictWhereName(String name){
		String whereStr = "name=?";
		String[] whereArgs = new String[]{ name };
		
		ArrayList<District> arr = selectDistrict(whereStr, whereArgs);
		if( arr == null ) return null;
		
		// With several matches, the first row in the query's unspecified order is returned.
		return arr.get(0);
	}
	
	public District GetDistrictWhereID(int id){
		String whereStr = "localId=?";
		String[] whereArgs = new String[]{ String.valueOf(id) };
		
		ArrayList<District> arr = selectDistrict(whereStr, whereArgs);
		if( arr == null ) return null;
		
		return arr.get(0);
	}
	
	public District GetDistrictWhereDID(int Did){
		String whereStr = "Did=?";
		String[] whereArgs = new String[]{ String.valueOf(Did) };
		
		ArrayList<District> arr = selectDistrict(whereStr, whereArgs);
		if( arr == null ) return null;
		
		return arr.get(0);
	}

	public ArrayList<District> getLikeDistrict(String name){
		String whereStr = "name like ?";
		// Wrapped in % for a substring match; any % or _ inside name also acts as a LIKE wildcard.
		String[] whereArgs = new String[]{ "%"+name+"%" };
		
		return selectDistrict(whereStr, whereArgs);
	}
}
