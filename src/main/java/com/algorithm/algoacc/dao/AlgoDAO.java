/*
 * A base for table DAOs: subclasses supply the table name, columns, database and row mapping, and
 * getBySyncedWith builds on these to look a row up by its synced_with value.
 */
package com.algorithm.algoacc.dao;

import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;

import java.util.List;

public abstract class AlgoDAO {
		
	public abstract Object create(Object abject) throws Exception ;	
	public abstract Object cursorToObject(Cursor cursor) throws Exception;  
	public abstract Object getByID(long id) throws Exception;
	/**
	 * Matches synced_with case-insensitively and maps only the first row. An exception from
	 * cursorToObject is printed and yields null, and the cursor is closed either way.
	 */
	public Object getBySyncedWith(String sWith) throws Exception {        
        Cursor cursor = getSQLDatabase().database.query(getTableName(),
                getAllColumns(), "upper(synced_with) = upper(?)", new String[] { sWith }, null, null, null);       
        Object object = null;
        try {
            if (!cursor.moveToFirst())
                return null;
            object = cursorToObject(cursor);            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        
        return object;
    }
	
	public abstract List<? extends Object> getAll(String... selectionArgs) throws Exception;
	public abstract void modify(Object abject) throws Exception;
	public abstract void delete(Object abject) throws Exception;
	public abstract String getTableName();
	public abstract String getPrimary();
	public abstract String[] getAllColumns();
	public abstract DataUtils getSQLDatabase();
	
	
}
