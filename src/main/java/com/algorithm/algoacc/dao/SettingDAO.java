/*
 * Keeps key/value settings in the Setting table, working directly on an SQLiteDatabase passed in
 * rather than through DataUtils. Keys are compared case-insensitively on reads and on update. An
 * update removes the other rows of the same key, leaving one row per key. getSettingByKey returns
 * a Setting holding the default value when the key is missing.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.serializable.ArrayofSetting;

public class SettingDAO{
	

	public SQLiteDatabase database;
	
	
	 /**
	  * cursorToSetting reads these columns by index in this order.
	  */
	 private String[] allColumns = { "_id",
			 "setting_key","setting_value"};

	  public SettingDAO(SQLiteDatabase database) {

	    this.database   = database;

	  }


	  public Setting cursorToSetting(Cursor cursor) {
		  Setting setting = new Setting();
		  setting.setSetting_id(cursor.getLong(0));
		  setting.setSetting_key(cursor.getString(1));
		  setting.setSetting_value(cursor.getString(2));
		 return setting;

	  }

	  /**
	   * Inserts without checking for an existing row with the same key; a later updateSetting on
	   * one of those rows deletes the others.
	   */
	  public void createSetting(Setting setting) {
		    
		  ContentValues values = new ContentValues();
		  values.put("setting_key", setting.getSetting_key());
		  values.put("setting_value", setting.getSetting_value());
		    database.insertOrThrow("Setting", null,
		        values);
	  }
	  
	  /**
	   * First rewrites the key and value on the row with this id, then deletes every other row
	   * whose key matches ignoring case: for example, keys Lang and LANG collapse into the updated
	   * row.
	   */
	  public void updateSetting(Setting setting){
		  ContentValues values = new ContentValues();
		  values.put("setting_key", setting.getSetting_key());
		  values.put("setting_value", setting.getSetting_value());
		  // updating row
		  database.update("Setting", values, "_id" + " = ?",
		          new String[] { Long.toString(setting.getSetting_id()) });
		  Log.w("setting_updated", setting.getSetting_key()+" ID:"+String.valueOf(setting.getSetting_id())+" value:"+setting.getSetting_value());
		  // remove other rows that carry the same key
		  int r = database.delete("Setting", "upper("+"setting_key"+")" +"=Upper(?) and "+ "_id" +"<>?", new String[]{setting.getSetting_key(), Long.toString(setting.getSetting_id())});
		  Log.w("setting_deleted", setting.getSetting_key()+" ID:"+String.valueOf(setting.getSetting_id())+" deleted:"+String.valueOf(r));
	  }
	  
	  /**
	   * Only the setting's id is used to pick the row.
	   */
	  public void deleteSetting(Setting setting) {
		    long id = setting.getSetting_id();
		    database.delete("Setting", "_id"
		        + "=?", new String[]{ String.valueOf(id)});
	  }
	  
	  
	  public ArrayofSetting getAll() {
		    ArrayofSetting settings = new ArrayofSetting();

		    Cursor cursor = database.query("Setting",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	Setting setting = cursorToSetting(cursor);
		    	settings.add(setting);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return settings;
		  }
	  
	  /**
	   * Never returns null. When no row matches, the returned Setting holds the given key and
	   * defaultvalue, and its id is not set from the table. When several rows match the key
	   * ignoring case, the first row the query returns wins.
	   */
	  public Setting getSettingByKey(String key, String defaultvalue) {
		    Cursor cursor = database.query("Setting",
		        allColumns, "upper("+"setting_key"+")"+ "=Upper(?)", 
		        new String[]{key}, null, null,null);
		    Setting setting = new Setting();
		    setting.setSetting_key(key);
		    setting.setSetting_value(defaultvalue);
		    try{
			    cursor.moveToFirst();
			    if(cursor.isAfterLast())return setting;
			    setting = cursorToSetting(cursor);
		    }finally{
		    cursor.close();
		    }
		    return setting;
	  }
	  
	  /**
	   * Returns null when no row has this _id; the cursor is closed on both paths.
	   */
	  public Setting getByID(long id) {
		    Cursor cursor = database.query("Setting",
		        allColumns, "_id" + "=?", new String[]{String.valueOf(id)}, null, null,null);

		    try{
		    cursor.moveToFirst();
		    if(cursor.isAfterLast())return null;
		    Setting setting = cursorToSetting(cursor);
		    return setting;
		    }finally{
		    cursor.close();
		    }
	  }
	  
	  
	}
