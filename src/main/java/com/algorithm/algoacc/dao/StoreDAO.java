/*
 * Maps rows of the Store table to Store objects and back, through the SQLite database held by the
 * shared DataUtils. Every query selects allColumns, so cursorToStore can read each value by its
 * position. Create, modify and delete can also record the change through DataChangeLogDAO when
 * createSyncLog is true. Lookups by _id, store_id or name return one Store or null, and getAll
 * returns every row sorted by name.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;

public class StoreDAO {

	public DataUtils datautils;

	/**
	 * Order matters: cursorToStore reads index 0 as _id through index 8 as synced_with, so a
	 * column added or moved here must be matched there.
	 */
	private String[] allColumns = { "_id", "store_id", "store_name", "phone1",
			"phone2", "fax", "address", "remark", "synced_with" };

	public StoreDAO(DataUtils datutilsdb) {
		datautils = datutilsdb;
	}

	/**
	 * Reads the cursor's current row by position, so the cursor must already sit on a row of a
	 * query that selected allColumns.
	 */
	public Store cursorToStore(Cursor cursor) {

		Store store = new Store();

		store.setId(cursor.getLong(0));
		store.setStoreid(cursor.getLong(1));
		store.setStorename(cursor.getString(2));
		store.setPhone1(cursor.getString(3));
		store.setPhone2(cursor.getString(4));
		store.setFax(cursor.getString(5));
		store.setAddress(cursor.getString(6));
		store.setRemark(cursor.getString(7));
		store.setSyncedWith(cursor.getString(8));

		return store;

	}

	public Store createStore(long storeid, String storename, String phone1,
			String phone2, String fax, String address, String remark,
			boolean createSyncLog) {

		ContentValues values = new ContentValues();
		values.put("store_id", storeid);
		values.put("store_name", storename);
		values.put("phone1", phone1);
		values.put("phone2", phone2);
		values.put("fax", fax);
		values.put("address", address);
		values.put("remark", remark);
		// insertOrThrow raises an exception instead of returning -1, so insertid is always the new
		// _id; reading the row back gives the returned Store that id and the stored synced_with,
		// which is not set here.
		long insertid = datautils.database.insertOrThrow("Store", null, values);
		Cursor cursor = datautils.database.query("Store", allColumns,
				"_id=?", new String[] { String.valueOf(insertid) }, null, null,
				null);
		cursor.moveToFirst();
		Store newStore = cursorToStore(cursor);
		cursor.close();

		if (createSyncLog) {
			DataChangeLogDAO.logInsertOperation(datautils, "Store",
					newStore.getId());
		}

		return newStore;
	}

	public void ModifyStore(Store store, boolean createSyncLog) {

		ContentValues values = new ContentValues();
		values.put("store_id", store.getStoreid());
		values.put("store_name", store.getStorename());
		values.put("phone1", store.getPhone1());
		values.put("phone2", store.getPhone2());
		values.put("fax", store.getFax());
		values.put("address", store.getAddress());
		values.put("remark", store.getRemark());
		values.put("synced_with", store.getSyncedWith());
		// Overwrites every field, including synced_with, of the row whose _id equals
		// store.getId(); when no row matches, nothing changes and the printed count is 0.
		int affecteRowCount = datautils.database.update("Store", values, "_id=?",
				new String[] { String.valueOf(store.getId()) });
		System.out.println(String.valueOf(affecteRowCount) + " store updated");

		if (createSyncLog) {
			DataChangeLogDAO.logUpdateOperation(datautils, "Store",
					store.getId());
		}
	}

	public void deleteStore(Store store, boolean createSyncLog) {

		datautils.database.delete("Store", "_id=?",
				new String[] { String.valueOf(store.getId()) });

		// The delete log is given 0L and the store's synced_with value, not its local _id.
		if (createSyncLog) {
			DataChangeLogDAO.logDeleteOperation(datautils, "Store",
					0L, store.getSyncedWith());
		}
	}

	public void deleteAllStore() {
		datautils.database.delete("Store", null, null);
	}

	public ArrayofStore getAll() {

		ArrayofStore array = new ArrayofStore();

		Cursor cursor = datautils.database.query("Store", allColumns, null,
				null, null, null, "store_name");

		cursor.moveToFirst();
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		while (!cursor.isAfterLast()) {
			Store store = cursorToStore(cursor);
			array.add(store);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return array;
	}

	public Store getByID(long id) {

		Cursor cursor = datautils.database.query("Store", allColumns, "_id=?",
				new String[] { Long.toString(id) }, null, null, null);
		// The finally block closes the cursor on both the null and the found return.
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				Store store = cursorToStore(cursor);
				return store;
			}

		} finally {
			cursor.close();
		}
	}

	public Store getByStoreID(long storeid) {

		Cursor cursor = datautils.database.query("Store", allColumns,
				"store_id=?", new String[] { Long.toString(storeid) }, null,
				null, null);
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				Store store = cursorToStore(cursor);
				return store;
			}

		} finally {
			cursor.close();
		}
	}

	public Store getByName(String storename) {

		// Both sides go through upper(), so 'Main' finds 'MAIN'; when several rows match, only the
		// first is returned.
		Cursor cursor = datautils.database.query("Store", allColumns,
				"Upper(store_name) =upper(?)", new String[] { storename },
				null, null, null);
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				Store store = cursorToStore(cursor);
				return store;
			}

		} finally {
			cursor.close();
		}
	}

	/**
	 * With three stores and topitem 'All' the array holds four entries, 'All' and then the three
	 * names in list order; with a null topitem it holds three, starting at index 0.
	 */
	public static String[] convertoArray(ArrayofStore supplierobj,
			String topitem) {

		int arraySize = supplierobj.size();

		int appendcount = 0;

		// if top item is not null
		if (topitem != null) {
			arraySize++;
			appendcount++;
		}

		String[] data = new String[arraySize];

		if (topitem != null) {
			data[0] = topitem;
		}

		for (Store supplier : supplierobj) {
			data[appendcount] = supplier.getStorename();
			appendcount++;
		}

		return data;
	}

	public String checkStoreName(String storename, long storeid) {

		// Searches for a row other than the one whose _id is storeid with this name, compared with
		// plain = and without the upper() that getByName uses.
		Cursor cursor = datautils.database.query("Store", allColumns,
				"_id<> ? and store_name=?",
				new String[] { Long.toString(storeid), storename }, null, null,
				null);

		try {
			cursor.moveToFirst();
			// An empty string means the name is free; otherwise the localized already-exists
			// message is returned with a trailing newline.
			if (cursor.isAfterLast()) {
				return "";
			} else {
				return datautils.cxt.getApplicationContext().getResources()
						.getString(R.string.ERR_Store_ALREADY_EXIST) + "\n";
			}
		} finally {
			cursor.close();
		}
	}
}
