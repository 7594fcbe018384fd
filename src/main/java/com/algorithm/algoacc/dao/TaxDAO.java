/*
 * Reads and writes rows of the Tax table through the database in DataUtils, turning each row into
 * a Tax via cursorToTax. Inserts, updates and deletes optionally record themselves through
 * DataChangeLogDAO so the change can be synced. Lookups by _id or tax_id return one Tax or null,
 * getAll returns all rows ordered by tax_name, and checkTaxName reports a name clash as a message.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.serializable.ArrayofTax;

public class TaxDAO {

	public DataUtils datautils;

	/**
	 * cursorToTax depends on this exact order, with tax_percent at index 3 and synced_with at
	 * index 5.
	 */
	private String[] allColumns = { "_id", "tax_id", "tax_name", "tax_percent",
			"remark", "synced_with" };

	public TaxDAO(DataUtils datutilsdb) {
		datautils = datutilsdb;
	}

	public Tax cursorToTax(Cursor cursor) {

		Tax tax = new Tax();
		tax.setId(cursor.getLong(0));
		tax.setTaxid(cursor.getLong(1));
		tax.setTaxname(cursor.getString(2));
		// tax_percent is read as a double, so a stored 15.5 comes back as 15.5 without rounding.
		tax.setTaxpercent(cursor.getDouble(3));
		tax.setRemark(cursor.getString(4));
		tax.setSyncedWith(cursor.getString(5));

		return tax;

	}

	public Tax createTax(long taxid, String taxname, double taxpercent, String remark, boolean createSyncLog) {

		ContentValues values = new ContentValues();

		values.put("tax_id", taxid);
		values.put("tax_name", taxname);
		values.put("tax_percent", taxpercent);
		values.put("remark", remark);
		// A failed insert throws here before any query or log call, so nothing is logged for a
		// rejected row.
		long insertid = datautils.database.insertOrThrow("Tax", null, values);
		Cursor cursor = datautils.database.query("Tax", allColumns,
				"_id=?", new String[] { String.valueOf(insertid) }, null, null,
				null);
		cursor.moveToFirst();
		Tax newTax = cursorToTax(cursor);
		cursor.close();

		// Logging happens only after the read-back, so it uses the _id the database assigned.
		if (createSyncLog) {
			DataChangeLogDAO.logInsertOperation(datautils, "Tax",
					newTax.getId());
		}

		return newTax;
	}

	public void ModifyTax(Tax tax, boolean createSyncLog) {

		ContentValues values = new ContentValues();

		values.put("tax_id", tax.getTaxid());
		values.put("tax_name", tax.getTaxname());
		values.put("tax_percent", tax.getTaxpercent());
		values.put("remark", tax.getRemark());
		values.put("synced_with", tax.getSyncedWith());
		// The WHERE clause uses tax.getId(), the local row key, not tax_id; tax_id is written like
		// any other field.
		int affecteRowCount = datautils.database.update("Tax", values, "_id=?",
				new String[] { String.valueOf(tax.getId()) });
		System.out.println(String.valueOf(affecteRowCount) + " tax updated");

		if (createSyncLog) {
			DataChangeLogDAO.logUpdateOperation(datautils, "Tax",
					tax.getId());
		}
	}

	public void deleteTax(Tax tax, boolean createSyncLog) {

		datautils.database.delete("Tax", "_id=?",
				new String[] { String.valueOf(tax.getId()) });

		if (createSyncLog) {
			// The log call receives 0L and the synced_with value of the deleted tax.
			DataChangeLogDAO.logDeleteOperation(datautils, "Tax",
					0L, tax.getSyncedWith());
		}
	}

	public void deleteAllTax() {
		datautils.database.delete("Tax", null, null);
	}

	public ArrayofTax getAll() {

		ArrayofTax array = new ArrayofTax();

		Cursor cursor = datautils.database.query("Tax", allColumns, null,
				null, null, null, "tax_name");

		cursor.moveToFirst();
		// The loop ends when moveToNext passes the last row, and an empty result returns an empty
		// ArrayofTax.
		while (!cursor.isAfterLast()) {
			Tax tax = cursorToTax(cursor);
			array.add(tax);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return array;
	}

	public Tax getByID(long id) {

		Cursor cursor = datautils.database.query("Tax", allColumns, "_id=?",
				new String[] { Long.toString(id) }, null, null, null);
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				Tax tax = cursorToTax(cursor);
				return tax;
			}

		} finally {
			cursor.close();
		}
	}

	public Tax getByTaxID(long taxid) {

		Cursor cursor = datautils.database.query("Tax", allColumns,
				"tax_id=?", new String[] { Long.toString(taxid) }, null,
				null, null);
		try {

			// moveToFirst on an empty result leaves isAfterLast true, which is the not-found case
			// that returns null.
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				Tax tax = cursorToTax(cursor);
				return tax;
			}

		} finally {
			cursor.close();
		}
	}

	/**
	 * Given taxes named 'VAT' and 'Sales' and topitem 'None', the result is {'None', 'VAT',
	 * 'Sales'}; a null topitem gives {'VAT', 'Sales'}.
	 */
	public static String[] convertoArray(ArrayofTax supplierobj,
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

		for (Tax supplier : supplierobj) {
			data[appendcount] = supplier.getTaxname();
			appendcount++;
		}

		return data;
	}

	public String checkTaxName(String taxname, long taxid) {

		// Excluding the row whose _id is taxid lets an edit keep its own name while still catching
		// another row that already uses it.
		Cursor cursor = datautils.database.query("Tax", allColumns,
				"_id<> ? and tax_name=?",
				new String[] { Long.toString(taxid), taxname }, null, null,
				null);

		try {
			cursor.moveToFirst();
			// Returns "" when no clash exists, otherwise the localized already-exists text with a
			// trailing newline.
			if (cursor.isAfterLast()) {
				return "";
			} else {
				return datautils.cxt.getApplicationContext().getResources()
						.getString(R.string.ERR_Tax_ALREADY_EXIST) + "\n";
			}
		} finally {
			cursor.close();
		}
	}
}
