/*
 * Stores, loads and checks products in the Product table, and builds per-store balances, bill
 * statements, price summaries and cost prices by joining Product with Product_In_Store,
 * Product_Item, Bill_Item, Bill, Bill_Type and Prod_Unit. Each query runs on the database held by
 * the injected DataUtils. Queries that select allColumns are turned into Product objects by
 * cursorToProduct, which reads by column position. Quantities exist in three units (base, less,
 * more) linked by less_exp and more_exp; calcBalance normalizes them and formatBalanceWithUnit or
 * formatBalance turns them into text. Writes log to DataChangeLogDAO only when IsUploaded is true,
 * and both cost-price methods end by saving through ModifyProduct.
 */
package com.algorithm.algoacc.dao;

import MibeVo.MibeVo_2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductPrice;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.bll.report.ProductListInfo;
import com.algorithm.algoacc.bll.report.ProductPriceSummary;
import com.algorithm.algoacc.bll.report.ProductQuantitySummary;
import com.algorithm.algoacc.bll.serializable.ArrayofPriceType;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.bll.serializable.ArrayofProductListInfo;
import com.algorithm.algoacc.bll.serializable.ArrayofProductPriceSummary;
import com.algorithm.algoacc.bll.serializable.ArrayofProductQuantitySummary;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The only state is the DataUtils reference, so an instance can be built per call site; the static
 * helpers need no instance at all.
 */
public class ProductDAO {

	/**
	 * The order of these names is the index order that cursorToProduct reads (0 is _id, 35 is
	 * synced_with), so adding, removing or moving a name means shifting every positional getX call
	 * there to match.
	 */
	private String[] allColumns = { "_id",
			"product_id", "prod_categ_id",
			"product_name", "shortcut",
			"base_unit_id", "less_unit_id",
			"more_unit_id", "less_exp",
			"more_exp", "tax_id",
			"less_cost_price",
			"more_cost_price", "base_cost_price",
			"width", "height",
			"depth", "remark",
			"info", "diameter",
			"max_limit", "min_limit",
			"reorder_level",
			"reorder_quantity",
			"base_barcode", "less_barcode",
			"more_barcode", "description1",
			"description2", "description3",
			"shelf", "row",
			"array_position", "visible", "show_in_summary",
			"synced_with"};

	/**
	 * Source of the database used by every query here, and of the context (cxt) used for localized
	 * messages.
	 */
	public DataUtils datautils;

	public ProductDAO(DataUtils datautils) {
		this.datautils = datautils;
	}

	/**
	 * The cursor must already sit on a row and must carry the columns in allColumns order, because
	 * every field is read by index, not by name. Units, category and tax are read as longs and
	 * costs, limits and expansion factors as doubles, so the Product ends up with the same types
	 * the write methods put back.
	 */
	public Product cursorToProduct(Cursor cursor) {

		Product product = new Product();
		product.setId(cursor.getLong(0));
		product.setProductid(cursor.getLong(1));
		product.setProductcategid(cursor.getLong(2));
		product.setProductname(cursor.getString(3));
		product.setShortcut(cursor.getString(4));
		product.setBaseunitid(cursor.getLong(5));
		product.setLessunitid(cursor.getLong(6));
		product.setMoreunitid(cursor.getLong(7));
		product.setLessexp(cursor.getDouble(8));
		product.setMoreexp(cursor.getDouble(9));
		product.setTaxid(cursor.getLong(10));
		product.setLesscostprice(cursor.getDouble(11));
		product.setMorecostprice(cursor.getDouble(12));
		product.setBasecostprice(cursor.getDouble(13));
		product.setWidth(cursor.getString(14));
		product.setHeight(cursor.getString(15));
		product.setDepth(cursor.getString(16));
		product.setRemark(cursor.getString(17));
		product.setInfo(cursor.getString(18));
		product.setDiameter(cursor.getString(19));
		product.setMaxlimit(cursor.getDouble(20));
		product.setMinlimit(cursor.getDouble(21));
		product.setReorderlevel(cursor.getDouble(22));
		product.setReorderquantity(cursor.getDouble(23));
		product.setBasebarcode(cursor.getString(24));
		product.setLessbarcode(cursor.getString(25));
		product.setMorebarcode(cursor.getString(26));
		product.setDescription1(cursor.getString(27));
		product.setDescription2(cursor.getString(28));
		product.setDescription3(cursor.getString(29));
		product.setShelf(cursor.getInt(30));
		product.setRow(cursor.getInt(31));
		product.setArrayposition(cursor.getInt(32));
		// Any exception while reading visible or show_in_summary is swallowed, so those two fields
		// keep the Product's own defaults and mapping goes on with synced_with.
		try {
			product.setVisible(cursor.getInt(33));
			product.setShow_in_summary(cursor.getInt(34));
		}
		catch (Exception ex)
		{
			
		}
		product.setSyncedWith(cursor.getString(35));
		return product;

	}
	


	/**
	 * Inserts a row from separate field values, then reads it back by its new _id so the caller
	 * gets the stored values with the generated key. This overload sets neither show_in_summary
	 * nor synced_with and writes no change-log entry, unlike the Product overload below.
	 */
	public Product createProduct(long productid, long prodcategid,
			String productname, String shortcut, long baseunitid,
			long lessunitid, long moreunitid, double lessexp, double moreexp,
			long taxid, double lesscostprice, double morecostprice,
			double basecostprice, String width, String height, String depth,
			String remark, String info, String diameter, double maxlimit,
			double minlimit, double reorderlevel, double reorderquantity,
			String basebarcode, String lessbarcode, String morebarcode,
			String description1, String description2, String description3,
			int shelf, int row, int arrayposition, int visible) {

		ContentValues values = new ContentValues();
		values.put("product_id", productid);
		values.put("prod_categ_id", prodcategid);
		
		// These Log.w calls only write the incoming ids to the log and have no effect on the row.
		Log.w("prodcategid", String.valueOf(prodcategid));
		
		values.put("product_name", productname);
		values.put("shortcut", shortcut);
		
		Log.w("baseunitid", String.valueOf(baseunitid));
		
		// An id of 0 means no unit, so the column gets SQL NULL instead of 0. The left outer joins
		// on Prod_Unit in the report queries then yield a null unit name for it. The same rule
		// holds for the less and more units and for tax_id.
		if (baseunitid != 0) {
			values.put("base_unit_id", baseunitid);
		} else {
			values.putNull("base_unit_id");
		}
		
		Log.w("lessunitid", String.valueOf(lessunitid));
		
		if (lessunitid != 0) {
			values.put("less_unit_id", lessunitid);
		} else {
			values.putNull("less_unit_id");
		}
		if (moreunitid != 0) {
			values.put("more_unit_id", moreunitid);
		} else {
			values.putNull("more_unit_id");
		}
		
		Log.w("moreunitid", String.valueOf(moreunitid));
		
		values.put("less_exp", lessexp);
		values.put("more_exp", moreexp);
		if (taxid != 0) {
			values.put("tax_id", taxid);
		} else {
			values.putNull("tax_id");
		}
		
		Log.w("taxid", String.valueOf(taxid));
		
		values.put("less_cost_price", lesscostprice);
		values.put("more_cost_price", morecostprice);
		values.put("base_cost_price", basecostprice);
		values.put("width", width);
		values.put("height", height);
		values.put("depth", depth);
		values.put("remark", remark);
		values.put("info", info);
		values.put("diameter", diameter);
		values.put("max_limit", maxlimit);
		values.put("min_limit", minlimit);
		values.put("reorder_level", reorderlevel);
		values.put("reorder_quantity", reorderquantity);
		values.put("base_barcode", basebarcode);
		values.put("less_barcode", lessbarcode);
		values.put("more_barcode", morebarcode);
		values.put("description1", description1);
		values.put("description2", description2);
		values.put("description3", description3);
		values.put("shelf", shelf);
		values.put("row", row);
		values.put("array_position", arrayposition);
		values.put("visible", visible);

		// insertOrThrow raises an SQLException on a constraint failure instead of returning -1, so
		// the read-back below runs only with a real row id.
		long insertId = datautils.database.insertOrThrow(
				"Product", null, values);
		Cursor cursor = datautils.database.query("Product",
				allColumns, "_id" + "=?",
				new String[] { String.valueOf(insertId) }, null, null, null);

		// The moveToFirst result is not checked; the code relies on the row just inserted being
		// found by its own _id.
		cursor.moveToFirst();

		Product newProduct = cursorToProduct(cursor);
		cursor.close();
		return newProduct;
	}

	/**
	 * Overwrites every mapped column of the row whose _id equals prod.getId(), including
	 * show_in_summary and synced_with, with 0 unit and tax ids stored as NULL as on insert.
	 * ApplyLastCostPrice and ApplyAverageCostPrice call it to persist new cost prices.
	 */
	public void ModifyProduct(Product prod, boolean IsUploaded) {
		// update product
		ContentValues values = new ContentValues();
		values.put("product_id", prod.getProductid());
		values.put("prod_categ_id", prod.getProductcategid());
		values.put("product_name", prod.getProductname());
		values.put("shortcut", prod.getShortcut());

		if (prod.getBaseunitid() != 0) {
			values.put("base_unit_id", prod.getBaseunitid());
		} else {
			values.putNull("base_unit_id");
		}

		if (prod.getLessunitid() != 0) {
			values.put("less_unit_id", prod.getLessunitid());
		} else {
			values.putNull("less_unit_id");
		}
		if (prod.getMoreunitid() != 0) {
			values.put("more_unit_id", prod.getMoreunitid());
		} else {
			values.putNull("more_unit_id");
		}
		values.put("less_exp", prod.getLessexp());
		values.put("more_exp", prod.getMoreexp());
		if (prod.getTaxid() != 0) {
			values.put("tax_id", prod.getTaxid());
		} else {
			values.putNull("tax_id");
		}
		values.put("less_cost_price", prod.getLesscostprice());
		values.put("more_cost_price", prod.getMorecostprice());
		values.put("base_cost_price", prod.getBasecostprice());
		values.put("width", prod.getWidth());
		values.put("height", prod.getHeight());
		values.put("depth", prod.getDepth());
		values.put("remark", prod.getRemark());
		values.put("info", prod.getInfo());
		values.put("diameter", prod.getDiameter());
		values.put("max_limit", prod.getMaxlimit());
		values.put("min_limit", prod.getMinlimit());
		values.put("reorder_level", prod.getReorderlevel());
		values.put("reorder_quantity",
				prod.getReorderquantity());
		values.put("base_barcode", prod.getBasebarcode());
		values.put("less_barcode", prod.getLessbarcode());
		values.put("more_barcode", prod.getMorebarcode());
		values.put("description1", prod.getDescription1());
		values.put("description2", prod.getDescription2());
		values.put("description3", prod.getDescription3());
		values.put("shelf", prod.getShelf());
		values.put("row", prod.getRow());
		values.put("array_position", prod.getArrayposition());
		values.put("visible", prod.getVisible());
		values.put("show_in_summary", prod.getShow_in_summary());
		values.put("synced_with", prod.getSyncedWith());

		// u is the number of rows changed: 1 when the _id exists, 0 when it does not.
		int u = datautils.database.update("Product", values,
				"_id" + "=?",

				new String[] { String.valueOf(prod.getId()) });
		// The update entry is logged whenever IsUploaded is true, even if u is 0.
		if (IsUploaded) {
			DataChangeLogDAO.logUpdateOperation(datautils,
					"Product", prod.getId());
		}
		// Writes to standard output, not to the Android log, and does not change the return (there
		// is none).
		System.out.println(String.valueOf(u) + " product updated");
	}

	/**
	 * Inserts the fields of a Product object and returns a freshly read copy, so the caller should
	 * use the returned object's _id rather than the one on the argument, which is not written.
	 * synced_with is not set by this insert.
	 */
	public Product createProduct(Product product, boolean IsUploaded) {
		ContentValues values = new ContentValues();
		values.put("product_id", product.getProductid());
		values.put("prod_categ_id", product.getProductcategid());
		values.put("product_name", product.getProductname());
		values.put("shortcut", product.getShortcut());

		if (product.getBaseunitid() != 0) {
			values.put("base_unit_id", product.getBaseunitid());

		} else {
			values.putNull("base_unit_id");
		}

		if (product.getLessunitid() != 0) {
			values.put("less_unit_id", product.getLessunitid());

		} else {
			values.putNull("less_unit_id");
		}
		if (product.getMoreunitid() != 0) {
			values.put("more_unit_id", product.getMoreunitid());

		} else {
			values.putNull("more_unit_id");
		}
		values.put("less_exp", product.getLessexp());
		values.put("more_exp", product.getMoreexp());
		if (product.getTaxid() != 0) {
			values.put("tax_id", product.getTaxid());
		} else {
			values.putNull("tax_id");
		}
		values.put("less_cost_price",
				product.getLesscostprice());

		values.put("more_cost_price",
				product.getMorecostprice());

		values.put("base_cost_price",
				product.getBasecostprice());

		values.put("width", product.getWidth());
		values.put("height", product.getHeight());
		values.put("depth", product.getDepth());
		values.put("remark", product.getRemark());
		values.put("info", product.getInfo());
		values.put("diameter", product.getDiameter());
		values.put("max_limit", product.getMaxlimit());
		values.put("min_limit", product.getMinlimit());

		values.put("reorder_level",
				product.getReorderlevel());

		values.put("reorder_quantity",
				product.getReorderquantity());

		values.put("base_barcode", product.getBasebarcode());

		values.put("less_barcode", product.getLessbarcode());

		values.put("more_barcode", product.getMorebarcode());

		values.put("description1", product.getDescription1());
		values.put("description2", product.getDescription2());
		values.put("description3", product.getDescription3());
		values.put("shelf", product.getShelf());
		values.put("row", product.getRow());
		values.put("array_position", product.getArrayposition());
		values.put("visible", product.getVisible());
		values.put("show_in_summary", product.getShow_in_summary());
		// Holds the incoming object's id as text, but it is not passed to any of the calls that
		// follow.
		String[] updateColumns = { String.valueOf(product.getId()) };
		long insertId = datautils.database.insertOrThrow(
				"Product", null, values);
		Cursor cursor = datautils.database.query("Product",
				allColumns, "_id" + "=?",
				new String[] { String.valueOf(insertId) }, null, null, null);

		cursor.moveToFirst();

		Product newProduct = cursorToProduct(cursor);
		cursor.close();
		// The insert entry uses the _id the database assigned, which is only known after the
		// read-back above.
		if (IsUploaded) {
			DataChangeLogDAO.logInsertOperation(datautils,
					"Product", newProduct.getId());

		}
		return newProduct;
	}

	/**
	 * Deletes the row by local _id. A change-log entry is made only when IsUploaded is true and
	 * product_id is nonzero. That entry gets 0 for the id and the product's synced_with value
	 * instead of the deleted _id.
	 */
	public void deleteProduct(Product product, boolean IsUploaded) {

		datautils.database.delete(
				"Product",
				"_id" + "=?",
				new String[]

				{ String.valueOf(product.getId()) });

		if (IsUploaded) {
			if (product.getProductid() != 0) {
				DataChangeLogDAO.logDeleteOperation(datautils,
						"Product", 0,
						product.getSyncedWith());
			}
		}
	}

	/**
	 * Removes every Product row in one statement and writes no change-log entries; rows in other
	 * tables that point at these products are not touched here.
	 */
	public void deleteAllProduct() {

		datautils.database.delete("Product", null, null);

	}

	/**
	 * Returns products sorted by product_name. getHidden true returns every row; false returns
	 * only rows whose visible column equals 1. An empty table gives an empty list.
	 */
	public ArrayofProduct getAll(boolean getHidden) {
		ArrayofProduct products = new ArrayofProduct();

		Cursor cursor;
		if (getHidden )
		{
			  cursor = datautils.database
					.query("Product", allColumns, null, null,
							null, null, "product_name");
		}
		else
		{
			cursor = datautils.database
					.query("Product", allColumns, "visible" + " = 1", null,
							null, null, "product_name");
		}

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Product product = cursorToProduct(cursor);
			products.add(product);
			cursor.moveToNext();
		}

		cursor.close();

		return products;
	}

	/**
	 * Looks up by the local _id and returns null when no row matches; the finally block closes the
	 * cursor even if mapping throws.
	 */
	public Product getByID(long productID) {

		Product product = null;

		String selection = "_id" + "=?";
		String[] selectionArgs = { Long.toString(productID) };

		Cursor cursor = datautils.database.query("Product",
				allColumns, selection, selectionArgs, null, null, null);

		try {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {

				product = cursorToProduct(cursor);
			}
		} finally {
			cursor.close();
		}

		return product;

	}

	/**
	 * Looks up by the product_id column, not by _id. If several rows share that value, only the
	 * first row SQLite returns is mapped; no order is requested.
	 */
	public Product getByProductID(long productID) {

		Product product = null;

		String selection = "product_id" + "=?";
		String[] selectionArgs = { Long.toString(productID) };

		Cursor cursor = datautils.database.query("Product",
				allColumns, selection, selectionArgs, null, null, null);

		try {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {

				product = cursorToProduct(cursor);
			}
		} finally {
			cursor.close();
		}

		return product;

	}

	/**
	 * Builds the array of product names in list order, with filter placed first when it is
	 * non-null. Example: two products named Tea and Milk with filter "All" give ["All", "Tea",
	 * "Milk"], length size+1; with a null filter the result is ["Tea", "Milk"].
	 */
	public static String[] convertoArray(ArrayofProduct prods, String filter) {
		int pos = 0;
		int size = prods.size();
		String[] pronames;
		if (filter != null)
			size = size + 1;
		pronames = new String[size];
		if (filter != null) {
			pronames[pos] = filter;
			pos = pos + 1;
		}

		for (Product prod : prods) {
			pronames[pos] = prod.getProductname();
			pos = pos + 1;
		}

		return pronames;

	}

	/**
	 * Filters in memory by prod_categ_id and keeps the input order; no match gives an empty list,
	 * and the database is not queried.
	 */
	public static ArrayofProduct SelectForProductCategory(
			ArrayofProduct allproducts, long productcategoryid) {
		ArrayofProduct prods = new ArrayofProduct();

		for (Product pr : allproducts) {
			if (pr.getProductcategid() == productcategoryid) {
				prods.add(pr);
			}
		}

		return prods;

	}

	/**
	 * Builds unit-labelled quantity text from a normalized balance. Without an Arabic locale the
	 * less part goes in front of the base part and the more part goes after it. With base 5 box,
	 * less 3 piece and more 2 carton, the result is "3 piece 5 box 2 carton", numbers as
	 * MibeVo_2.formatValue renders them. With an Arabic locale each name comes before its number,
	 * giving "box 5 piece 3 carton 2". baseunitname must be non-null because equals is called on
	 * it.
	 */
	public static String formatBalanceWithUnit(ProductBalance prodbal,
			String baseunitname, String lessunitname, String moreunitname,
			Currency currency) {
		String pfbalance;
		pfbalance = "";

		// The else below pairs with the inner language test, so the base part is built in either
		// word order only when the base unit name is non-empty.
		if (!baseunitname.equals(""))
			if(!CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				pfbalance = MibeVo_2.formatValue(prodbal.getBasebalance()) + " "
						+ baseunitname;
			}
		else
			{
				pfbalance =   baseunitname + " " + MibeVo_2.formatValue(prodbal.getBasebalance());
			}
		// A null or empty less unit name skips the less part entirely, so products without a less
		// unit show no zero for it.
		if (lessunitname != null && (!lessunitname.equals("")))
		{
			// A separator is added only when a base part exists, so the text never starts or ends
			// with a stray space. It goes in front for the non-Arabic prepend and at the end for
			// the Arabic append.
			if (!pfbalance.equals(""))
	 
					if(!CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage()
							.contains("ar")) {
						pfbalance =  " " + pfbalance;
					}
					else
						{
							pfbalance =  pfbalance + " " ;
						}
						
		
			if(!CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				pfbalance = MibeVo_2.formatValue(prodbal.getLessbalance()) + " "
						+ lessunitname + pfbalance;
			}
			else
			{
				pfbalance = pfbalance + lessunitname + " " +  MibeVo_2.formatValue(prodbal.getLessbalance());
			}

		}

		// The more part is always appended at the end, after a single space if anything precedes
		// it.
		if (moreunitname != null && (!moreunitname.equals(""))) {
			if (!pfbalance.equals(""))
				pfbalance = pfbalance + " ";

			if(!CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				pfbalance = pfbalance + MibeVo_2.formatValue(prodbal.getMorebalance()) + " "
						+ moreunitname;
			}
			else
			{
				pfbalance =  pfbalance + moreunitname + " " + MibeVo_2.formatValue(prodbal.getMorebalance());
			}

			
		}

		return pfbalance;

	}
	
	/**
	 * Same part order as formatBalanceWithUnit but numbers only, joined by " : " in the order
	 * less, base, more. With less 3, base 5, more 2 and all three unit names set, the text is "3 :
	 * 5 : 2"; with no less unit name it is "5 : 2". Unit names only decide which parts appear, and
	 * baseunitname must be non-null.
	 */
	public static String formatBalance(ProductBalance prodbal,
			String baseunitname, String lessunitname, String moreunitname,
			Currency currency) {
		String pfbalance;
		pfbalance = "";

		
				if (!baseunitname.equals(""))
			pfbalance = "" + MibeVo_2.formatValue(prodbal.getBasebalance());
		if (lessunitname != null && (!lessunitname.equals("")))
		{
			if (!pfbalance.equals(""))
				pfbalance = " : " + pfbalance;
							
		
			pfbalance = MibeVo_2.formatValue(prodbal.getLessbalance()) 
						+ pfbalance;
		

		}

		if (moreunitname != null && (!moreunitname.equals(""))) {
			if (!pfbalance.equals(""))
				pfbalance = pfbalance + " : ";

			pfbalance = pfbalance + MibeVo_2.formatValue(prodbal.getMorebalance());
		}

		return pfbalance;

	}

	// Carries whole less units into the base amount and whole base amounts into more units.
	public static ProductBalance calcBalance(double base_balance,
			double less_balance, double more_balance, double less_exp,
			double more_exp) {

		double baseamount = base_balance;
		double lessamount = less_balance;
		double moreamount = more_balance;

		// Only a positive less_exp triggers the carry; with 0 or a negative value the less and
		// base amounts pass through unchanged. Example: base 2, less 30 and less_exp 12 give base
		// 2+floor(30/12)=4 and less 30%12=6.
		if (less_exp > 0) {
			baseamount = base_balance + Math.floor(lessamount / less_exp);
			// Java's % keeps the dividend's sign, so a negative less amount leaves a negative
			// remainder here while floor above already took one extra base unit.
			lessamount = lessamount % (less_exp);
			// This test is nonzero only for a negative remainder, and adding less_exp then makes
			// it positive. Example: less -5 and less_exp 12 give base -1 and remainder -5;
			// floor(-5/12) is -1, so less becomes 7, and -1 base + 7 less still equals -5 less
			// units.
			double checkvalue = lessamount / less_exp;
			checkvalue = Math.floor(checkvalue);
			if (checkvalue != 0) {
				lessamount = lessamount + (less_exp);
			}
		}

		// One more unit holds more_exp base units, so the more amount is folded into base and then
		// split back. Example: base 25, more 1 and more_exp 10 give 35, then more 3 and base 5. A
		// negative total such as base -3 with more 0 gives more floor(-0.3) = -1 and base 7.
		if (more_exp > 0) {
			baseamount = baseamount + (moreamount * more_exp);
			moreamount = Math.floor((baseamount / more_exp));
			baseamount = (baseamount - (moreamount * more_exp));
		}

		ProductBalance pb = new ProductBalance();
		pb.setBasebalance(baseamount);
		pb.setLessbalance(lessamount);
		pb.setMorebalance(moreamount);

		return pb;

	}

	/**
	 * Returns one "store_name = balance" line per store holding the product, in store_name order.
	 * Item balances are summed per store by SQL, normalized by calcBalance and labelled by
	 * formatBalanceWithUnit. Stores with no Product_Item row for the product produce no line.
	 */
	public ArrayList<String> getBalancesAsStrings(long pro_id) {

		Currency basecurrency = new CurrencyDAO(datautils)
				.getByCurrencyID(CurrentCompany.baseCurrency);
		ArrayList<String> balances = new ArrayList<String>();
		// Comma joins keep only items linked to a store; the left outer joins keep the product
		// even when a unit id is NULL, giving a null unit name for that unit. Grouping also by
		// less_exp, more_exp and the unit names yields one row per store for a single product.
		String sql = "Select store_name, "
				+ "Sum(base_balance ) base_balance, bu.prod_unit_name, "
				+ "Sum(less_balance) less_balance, lu.prod_unit_name, "
				+ "Sum(more_balance) more_Balance, mu.prod_unit_name, less_exp, more_exp, P._id "
				+ "from Product_Item PI, Product_In_Store PIS, Store S, Product P  "
				+ "Left outer join Prod_Unit bu on bu._id = base_unit_id "
				+ "Left outer join Prod_Unit lu on lu._id = less_unit_id "
				+ "Left outer join Prod_Unit mu on mu._id = more_unit_id "
				+ "where PI.product_in_store_id = PIS._id and PIS.product_id = P._id and PIS.product_id = ? "
				+ "and PIS.store_id = S._id "
				+ "Group by store_name, less_exp, more_exp, bu.prod_unit_name, lu.prod_unit_name, mu.prod_unit_name, P._id "
				+ "Order by store_name";

		Cursor cur = datautils.database.rawQuery(sql,
				new String[] { String.valueOf(pro_id) });
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			// Logs the same product id once per result row; logging only.
			Log.w("productid", String.valueOf(pro_id));

			// Indices follow the SELECT list: 1 summed base, 3 summed less, 5 summed more, 7
			// less_exp, 8 more_exp; 2, 4 and 6 are the base, less and more unit names.
			double base_balance = cur.getDouble(1);
			String lu = cur.getString(4);
			double less_balance = cur.getDouble(3);
			String mu = cur.getString(6);
			double more_balance = cur.getDouble(5);
			double less_exp = cur.getDouble(7);
			double more_exp = cur.getDouble(8);

			ProductBalance prodbal = calcBalance(base_balance, less_balance,
					more_balance, less_exp, more_exp);

			String pfbalance = formatBalanceWithUnit(prodbal,
					cur.getString(2), lu, mu, basecurrency);
			balances.add(cur.getString(0) + " = " + pfbalance);
			cur.moveToNext();

		}

		cur.close();
		return balances;
	}

	/**
	 * Same per-store aggregation as getBalancesAsStrings but returns structured summaries with
	 * store, product and item ids plus normalized amounts. PIS._id, PI._id and S._id are not in
	 * the GROUP BY, so when a store has several items for the product, SQLite reports the ids of
	 * one row of that group. The base currency fetched above is not used in the loop.
	 */
	public ArrayofProductQuantitySummary getBalances(long pro_id) {
		Currency basecurrency = new CurrencyDAO(datautils)
				.getByCurrencyID(CurrentCompany.baseCurrency);
		ArrayofProductQuantitySummary balances = new ArrayofProductQuantitySummary();
		String sql = "Select store_name, "
				+ "Sum(base_balance ) base_balance, bu.prod_unit_name, "
				+ "Sum(less_balance) less_balance, lu.prod_unit_name, "
				+ "Sum(more_balance) more_Balance, mu.prod_unit_name, less_exp, more_exp, P._id , PIS._id , PI._id , S._id "
				+ "from Product_Item PI, Product_In_Store PIS, Store S, Product P  "
				+ "Left outer join Prod_Unit bu on bu._id = base_unit_id "
				+ "Left outer join Prod_Unit lu on lu._id = less_unit_id "
				+ "Left outer join Prod_Unit mu on mu._id = more_unit_id "
				+ "where PI.product_in_store_id = PIS._id and PIS.product_id = P._id and PIS.product_id = ? "
				+ "and PIS.store_id = S._id "
				+ "Group by store_name, less_exp, more_exp, bu.prod_unit_name, lu.prod_unit_name, mu.prod_unit_name, P._id "
				+ "Order by store_name";

		Cursor cur = datautils.database.rawQuery(sql,
				new String[] { String.valueOf(pro_id) });
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			Log.w("productid", String.valueOf(pro_id));

			double base_balance = cur.getDouble(1);

			double less_balance = cur.getDouble(3);

			double more_balance = cur.getDouble(5);
			double less_exp = cur.getDouble(7);
			double more_exp = cur.getDouble(8);

			ProductBalance prodbal = calcBalance(base_balance, less_balance,
					more_balance, less_exp, more_exp);

			ProductQuantitySummary prodbalitem = new ProductQuantitySummary();

			prodbalitem.setStorename(cur.getString(0));
			// Indices 9 to 12 are P._id, PIS._id, PI._id and S._id, appended after the columns
			// shared with getBalancesAsStrings.
			prodbalitem.setProductid(cur.getLong(9));
			prodbalitem.setProductinstoreid(cur.getLong(10));
			prodbalitem.setProductitemid(cur.getLong(11));
			prodbalitem.setStoreid(cur.getLong(12));
			prodbalitem.setBaseamount((prodbal.getBasebalance()));
			prodbalitem.setLessamount((prodbal.getLessbalance()));
			prodbalitem.setMoreamount((prodbal.getMorebalance()));

			balances.add(prodbalitem);

			cur.moveToNext();

		}

		cur.close();
		return balances;
	}

	/**
	 * Produces one summary per store in StoreDAO.getAll order, for editing a product's opening
	 * quantities. For an unsaved product (id 0) only the first store is marked to put the product
	 * in. For a saved product, each opening-balance item fills the matching store's ids and
	 * normalized amounts and marks it, while stores without such an item keep empty amounts. If
	 * one store has several items, the last one read overwrites the earlier ones.
	 */
	public ArrayofProductQuantitySummary getBalancesforEntry(Product prod) {
		ArrayofProductQuantitySummary balances = new ArrayofProductQuantitySummary();
		StoreDAO stdao = new StoreDAO(datautils);
		boolean firstfound = true;
		for (Store store : stdao.getAll()) {
			ProductQuantitySummary quantsum = new ProductQuantitySummary();

			quantsum.setStorename(store.getStorename());
			quantsum.setStoreid(store.getId());

			// firstfound drops to false after the first store, so at most one store is
			// pre-selected for a new product.
			if (prod.getId() == 0 & firstfound) {
				firstfound = false;
				quantsum.setPutInStore(true);

			}

			balances.add(quantsum);
		}

		if (prod.getId() != 0) {
			// opening-balance bill items (bill kind 6) of this product
			String sql1 = "Select BI.base_amount, BI.less_amount, BI.more_amount, BI.price,"
					+ " BI.cost_price , PIS._id , less_exp , more_exp, P. _id, PI. _id, PIS. store_id "
					+ "from Bill_Item BI, Bill B, Bill_Type BT, Product_Item PI, Product_In_Store PIS, Product P  "
					+ "where B._id= BI.bill_id and B.bill_type_id = BT._id and BI.product_item_id = PI._id and PI.product_in_store_id = PIS._id and PIS.product_id = P._id "
					+ "and PIS.product_id = ? and BT.Bill_Kind = 6";

			Cursor cur1 = datautils.database.rawQuery(sql1, new String[] { String.valueOf(prod.getId()) });

			cur1.moveToFirst();

			while (!cur1.isAfterLast()) {

				double base_balance = cur1.getDouble(0);

				double less_balance = cur1.getDouble(1);

				double more_balance = cur1.getDouble(2);
				double less_exp = cur1.getDouble(6);
				double more_exp = cur1.getDouble(7);

				ProductBalance prodbal = calcBalance(base_balance, less_balance,
						more_balance, less_exp, more_exp);

				// Matches by store id: column 10 is PIS.store_id. Column 5 is PIS._id, 8 is P._id
				// and 9 is PI._id.
				for (ProductQuantitySummary prodbalitem : balances) {
					if (prodbalitem.getStoreid() == cur1.getLong(10)) {

						prodbalitem.setStoreid(cur1.getLong(10));
						prodbalitem.setProductinstoreid(cur1.getLong(5));
						prodbalitem.setProductid(cur1.getLong(8));
						prodbalitem.setProductitemid(cur1.getLong(9));
						prodbalitem.setBaseamount(prodbal.getBasebalance());
						prodbalitem.setLessamount(prodbal.getLessbalance());
						prodbalitem.setMoreamount(prodbal.getMorebalance());
						prodbalitem.setPutInStore(true);
					}

				}

				cur1.moveToNext();

			}

			cur1.close();
		}
		return balances;
	}

	/**
	 * Recomputes every Product_Item balance from Bill_Item. All balances are first reset to 0 so
	 * items with no bill items end at zero, then each item present in Bill_Item gets its summed
	 * amounts. Doing the reset after the sums would wipe them, so the order must stay.
	 */
	public void UpdateBalancesfromBills() {
		ContentValues values = new ContentValues();
		values.put("base_balance", 0);
		values.put("more_balance", 0);
		values.put("less_balance", 0);

		
		datautils.database.update("Product_Item", values,

				null, null);

		// The SELECT order is base, more, less, so index 1 goes to more_balance and index 2 to
		// less_balance below; index 3 is the item id used in the WHERE.
		String sql = "Select Sum(base_amount) base, Sum(more_amount) more, Sum(less_amount), product_item_id   "
				+ "from Bill_Item "
				+ "Group by product_item_id ";

		Cursor cur = datautils.database.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String[] updateColumns = { Long.toString(cur.getLong(3)) };

			values = new ContentValues();
			values.put("base_balance", cur.getDouble(0));
			values.put("more_balance", cur.getDouble(1));
			values.put("less_balance", cur.getDouble(2));

			datautils.database.update("Product_Item", values,
					"_id" + "= ?", updateColumns);
			cur.moveToNext();

		}
		cur.close();

	}
	
	/**
	 * Returns, for the caller to close, the summed amounts and value (amount times price over all
	 * three units) of bill items for the product dated before datefrom whose three amounts are all
	 * zero or positive. Grouping by the product's own less_exp and more_exp gives at most one row.
	 * bill_date is compared with datefrom's millisecond value bound as text.
	 */
	public Cursor getOldInProductBalanceCursor(long productid, Date datefrom ) {

		String[] updateColumns = { String.valueOf(productid),
				Long.toString(datefrom.getTime()) };

		Cursor cursor = datautils.database
				.rawQuery(
						"Select Sum(BI.base_amount) base_amount , Sum(BI.less_amount) less_amount , Sum(BI.more_amount) more_amount, Sum(BI.base_amount* BI.price+ BI.less_amount* BI.price+ BI.more_amount* BI.price) total_value, P.less_exp, P.more_exp  "
								+ "from Product_In_Store PIS, Product_Item PI, Bill B, Bill_Item BI, Product P "
								+ "where P._id = PIS.product_id and PIS._id = PI.product_in_store_id and PI._id = BI.product_item_id and BI.bill_id = B._id "
								+ "and P._id=? "
								+ "  and B.bill_date<?  " 
								+ "and  BI.base_amount >= 0 "
								+ "and  BI.less_amount >= 0 "
								+ "and  BI.more_amount >= 0 "
								+ "group by P.less_exp, P.more_exp ",
						updateColumns);

		return cursor;

	}
	
	/**
	 * Mirror of the incoming query: every amount must be zero or negative. A bill item whose three
	 * amounts are all 0 meets both conditions and is counted by both queries, adding zero to each.
	 */
	public Cursor getOldOutProductBalanceCursor(long productid, Date datefrom ) {

		String[] updateColumns = { String.valueOf(productid),
				Long.toString(datefrom.getTime()) };

		Cursor cursor = datautils.database
				.rawQuery(
						"Select Sum(BI.base_amount) base_amount , Sum(BI.less_amount) less_amount , Sum(BI.more_amount) more_amount, Sum(BI.base_amount* BI.price+ BI.less_amount* BI.price+ BI.more_amount* BI.price) total_value, P.less_exp, P.more_exp  "
								+ "from Product_In_Store PIS, Product_Item PI, Bill B, Bill_Item BI, Product P "
								+ "where P._id = PIS.product_id and PIS._id = PI.product_in_store_id and PI._id = BI.product_item_id and BI.bill_id = B._id "
								+ "and P._id=? "
								+ "  and B.bill_date<?  " 
								+ "and  BI.base_amount <= 0 "
								+ "and  BI.less_amount <= 0 "
								+ "and  BI.more_amount <= 0 "
								+ "group by P.less_exp, P.more_exp ",
						updateColumns);

		return cursor;

	}

	/**
	 * Returns bill-line rows for the product dated before datefrom, ordered by date, number, bill
	 * and item. The inner joins to Account drop lines whose bill lacks a matching debit or credit
	 * account. The caller must close the cursor and read by these column positions.
	 */
	public Cursor getOldProductStatementCursor(long productid, Date datefrom ) {

		String[] updateColumns = { String.valueOf(productid),
				Long.toString(datefrom.getTime()) };

		Cursor cursor = datautils.database
				.rawQuery(
						"Select B._id Bill_ID,B.bill_date, B.bill_no, B.debit_acc_id, B.credit_acc_id, B.comment1, "
								+ "BT.bill_type_name, BU.prod_unit_name Base_Unit_Name, LU.prod_unit_name LESS_Unit_Name, "
								+ "MU.prod_unit_name More_Unit_Name,  D.account_name debit, C.account_name credit, "
								+ "BI.product_item_id , BI.base_amount , "
								+ "BI.less_amount , BI.more_amount , BI.which_amount_price , BI.price , BI.discount , BI.item_tax , BI.remark,  "
								+ " P._id Product_ID, P.less_exp, P.more_exp, B.currency_rate   "
								+ " from Product_In_Store PIS, Product_Item PI, Bill B, Bill_Item BI, Bill_Type BT, "
								+ "Account D, Account C, Product P  left outer join Prod_Unit BU on  BU._id = P.base_unit_id "
								+ " left outer join Prod_Unit LU on LU._id = P.less_unit_id  "
								+ "left outer join Prod_Unit MU on MU._id = P.more_unit_id "
								+ "where P._id = PIS.product_id and PIS._id = PI.product_in_store_id "
								+ "and PI._id = BI.product_item_id and BI.bill_id = B._id and B.bill_type_id = BT._id "
								+ "and B.debit_acc_id = D._id and B.credit_acc_id = C._id and P._id=? "
								+ "  and B.bill_date<?  order by B.bill_date, B.bill_no, B._id, BI._id",
						updateColumns);

		return cursor;

	}
	/**
	 * Same columns as the earlier statement plus bill_kind at index 25, for bills dated from
	 * datefrom to dateto inclusive, ordered by date, then bill _id, then number.
	 * ApplyAverageCostPrice depends on the positions used here: 13 to 15 amounts, 17 price, 24
	 * currency_rate, 25 bill_kind.
	 */
	public Cursor getProductStatementCursor(long productid, Date datefrom,
			Date dateto) {

		String[] updateColumns = { String.valueOf(productid),
				Long.toString(datefrom.getTime()),
				Long.toString(dateto.getTime()) };

		Cursor cursor = datautils.database
				.rawQuery(
						"Select B._id Bill_ID,B.bill_date, B.bill_no, B.debit_acc_id, B.credit_acc_id, B.comment1, "
								+ "BT.bill_type_name, BU.prod_unit_name Base_Unit_Name, LU.prod_unit_name LESS_Unit_Name, "
								+ "MU.prod_unit_name More_Unit_Name,  D.account_name debit, C.account_name credit, "
								+ "BI.product_item_id , BI.base_amount , "
								+ "BI.less_amount , BI.more_amount , BI.which_amount_price , BI.price , BI.discount , BI.item_tax , BI.remark,  "
								+ " P._id Product_ID, P.less_exp, P.more_exp, B.currency_rate,  BT.bill_kind  "
								+ " from Product_In_Store PIS, Product_Item PI, Bill B, Bill_Item BI, Bill_Type BT, "
								+ "Account D, Account C, Product P  left outer join Prod_Unit BU on  BU._id = P.base_unit_id "
								+ " left outer join Prod_Unit LU on LU._id = P.less_unit_id  "
								+ "left outer join Prod_Unit MU on MU._id = P.more_unit_id "
								+ "where P._id = PIS.product_id and PIS._id = PI.product_in_store_id "
								+ "and PI._id = BI.product_item_id and BI.bill_id = B._id and B.bill_type_id = BT._id "
								+ "and B.debit_acc_id = D._id and B.credit_acc_id = C._id and P._id=? "
								+ "  and B.bill_date>=?  " + "and B.bill_date<=? "
								+ " order by B.bill_date, B._id, B.bill_no, BI._id",
						updateColumns);

		return cursor;

	}

	/**
	 * Lists every product item with its store, category and a unit-labelled normalized balance,
	 * ordered by product then store. filter must be non-null because it is trimmed. storeid 0
	 * means all stores, nonzeroonly keeps items where any unit balance is positive, and getHidden
	 * decides whether rows with visible other than 1 are included.
	 */
	public ArrayofProductListInfo getProductBalancesList(String filter,
			long storeid, boolean nonzeroonly, boolean getHidden) {
		Cursor cur;
		String filterstring = "";
		ArrayList<String> filterargs = new ArrayList<String>();
		// Name matching turns spaces into wildcards and the shortcut must contain the text, while
		// the barcodes must match exactly; upper() on both sides makes every test
		// case-insensitive. Example: "red tea" binds "%red%tea%" for the name, so "Red Green Tea"
		// matches.
		if (!filter.trim().equals("")) {
			filterstring = " and ( upper(P.Product_Name) like upper(?) "
					+ " Or upper(P.ShortCut) like upper(?) "
					+ " Or upper(P.Base_Barcode) = Upper(?) "
					+ " Or upper(P.Less_Barcode) = upper(?) "
					+ " Or upper(P.More_Barcode) = upper(?) "
					+ ") ";
			filterargs.add("%" + filter.replace(" ", "%") + "%");
			filterargs.add("%" + filter + "%");
			filterargs.add(filter);
			filterargs.add(filter);
			filterargs.add(filter);

		}

		// storeid is a long, so it is written into the SQL as a number instead of a bound
		// argument.
		if (storeid != 0) {
			filterstring = filterstring + " and S._id =  "
					+ String.valueOf(storeid) + " ";
		}

		if (nonzeroonly) {
			filterstring = filterstring
					+ " and ( "
					+ "PI.base_balance > 0 or "
					+ "PI.less_balance > 0 or "
					+ "PI.more_balance > 0 "
					+ ")";
		}

		String sql = "Select  "
				+ "BU.prod_unit_name Base_Unit_Name, LU.prod_unit_name LESS_Unit_Name, MU.prod_unit_name More_Unit_Name, "
				+ " PI._id Product_Item_Id , PI.base_balance , PI.less_balance , PI.more_balance , "
				+ " PIS._id Product_In_Store_ID, S.store_name , S._id Store_ID , P.product_name , P._id Product_ID, P.less_exp, P.more_exp, PC._id, PC.prod_categ_name, P.shortcut  "
				+ " from Product_In_Store PIS, "
				+ "Store S, Product_Item PI, Prod_Categ PC, Product P  left outer join Prod_Unit BU on  BU._id = P.base_unit_id  "
				+ " left outer join Prod_Unit LU on LU._id = P.less_unit_id  "
				+ "left outer join Prod_Unit MU on MU._id = P.more_unit_id "
				+ " where P._id = PIS.product_id and PIS._id = PI.product_in_store_id "
				+ "and P.prod_categ_id = PC._id and PIS.store_id = S._id"
				+ (getHidden == true ? filterstring :filterstring +  " and ( P.visible = 1 ) " )
				+ " order by P.product_name, S.store_name";

		// The argument count matches the placeholders: five when a filter text is given, none
		// otherwise.
		cur = datautils.database.rawQuery(sql, filterargs.toArray(new String[0]));

		ArrayofProductListInfo prods = new ArrayofProductListInfo();

		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			ProductListInfo pli = new ProductListInfo();

			pli.setProductid(cur.getLong(11));
			pli.setProductitemid(cur.getLong(3));
			pli.setProductinstoreid(cur.getLong(7));
			pli.setStoreid(cur.getLong(9));
			pli.setStorename(cur.getString(8));

			// A non-empty shortcut is appended in parentheses, so Tea with shortcut T1 is shown as
			// "Tea  (T1)".
			String cutcode = "";
			if (cur.getString(16) != null)
				if (!cur.getString(16).equals(""))
					cutcode = "  (" + cur.getString(16) + ")";

			pli.setProductname(cur.getString(10) + cutcode);
			pli.setProductcategid(cur.getLong(14));
			pli.setProductcategname(cur.getString(15));

			// For names containing this fixed text, the raw balances and exponents are logged
			// before normalizing and again after; it is logging only. The exponents are logged
			// through getLong, so any fraction is not shown.
			if (pli.getProductname().contains("الافراح")) {
				Log.w("checklistbefore", "PI" + String.valueOf(pli.getProductitemid())
						+ "B:" + String.valueOf(cur.getDouble(4)) + "L:"
						+ String.valueOf(cur.getDouble(5)) + "M:"
						+ String.valueOf(cur.getDouble(6)) + " LE:"
						+ String.valueOf(cur.getLong(12)) + " ME:"
						+ String.valueOf(cur.getLong(13)));
			}

			ProductBalance prodbal = calcBalance(cur.getDouble(4),
					cur.getDouble(5), cur.getDouble(6), cur.getDouble(12),
					cur.getDouble(13));
			if (pli.getProductname().contains("الافراح")) {
				Log.w("checklistafter", "PI" + String.valueOf(pli.getProductitemid())
						+ "B:" + String.valueOf(prodbal.getBasebalance()) + "L:"
						+ String.valueOf(prodbal.getLessbalance()) + "M:"
						+ String.valueOf(prodbal.getMorebalance()) + " LE:"
						+ String.valueOf(cur.getLong(12)) + " ME:"
						+ String.valueOf(cur.getLong(13)));
			}

			// The base currency is fetched again for every row and is only passed on to the
			// formatter.
			Currency basecurrency = new CurrencyDAO(datautils)
					.getByCurrencyID(CurrentCompany.baseCurrency);

			String fdbalance = ProductDAO.formatBalanceWithUnit(prodbal,
					cur.getString(0), cur.getString(1), cur.getString(2),
					basecurrency);

			pli.setBalance(fdbalance);
			prods.add(pli);

			cur.moveToNext();
		}

		cur.close();
		return prods;
	}

	/**
	 * Joins columns 0 to 23 of the current row with "<f>" after each one, the last included.
	 * Column 1 goes through getLong and the rest through getString. On an allColumns cursor this
	 * covers _id through reorder_quantity. A null string column appears as the text "null",
	 * because Java string concatenation prints it that way.
	 */
	public String cursorToString(Cursor cursor) {
		String result = "";
		result = result + cursor.getString(0) + "<f>";
		result = result + String.valueOf(cursor.getLong(1))
				+ "<f>";

		result = result + cursor.getString(2) + "<f>";
		result = result + cursor.getString(3) + "<f>";
		result = result + cursor.getString(4) + "<f>";
		result = result + cursor.getString(5) + "<f>";
		result = result + cursor.getString(6) + "<f>";
		result = result + cursor.getString(7) + "<f>";
		result = result + cursor.getString(8) + "<f>";
		result = result + cursor.getString(9) + "<f>";
		result = result + cursor.getString(10) + "<f>";
		result = result + cursor.getString(11) + "<f>";
		result = result + cursor.getString(12) + "<f>";
		result = result + cursor.getString(13) + "<f>";
		result = result + cursor.getString(14) + "<f>";
		result = result + cursor.getString(15) + "<f>";
		result = result + cursor.getString(16) + "<f>";
		result = result + cursor.getString(17) + "<f>";
		result = result + cursor.getString(18) + "<f>";
		result = result + cursor.getString(19) + "<f>";
		result = result + cursor.getString(20) + "<f>";
		result = result + cursor.getString(21) + "<f>";
		result = result + cursor.getString(22) + "<f>";
		result = result + cursor.getString(23) + "<f>";

		return result;
	}

	/**
	 * Returns a cost row first (localized title, the product's three cost prices, flagged as
	 * cost), then one row per price type in PriceTypeDAO.getAll order. For a saved product with a
	 * stored price, each unit gets price and profit = price - cost; base price 12 with base cost 9
	 * gives profit 3. A new product, or a price type with no stored price, gives a row with only
	 * the type's name and id.
	 */
	public ArrayofProductPriceSummary getPrices(Product prod) {
		ArrayofProductPriceSummary prodprices = new ArrayofProductPriceSummary();
		ArrayofPriceType prices = new PriceTypeDAO(datautils).getAll();
		PriceType price;
		ProductPriceDAO ppdao = new ProductPriceDAO(datautils);
		
		ProductPriceSummary prodpricesummary = new ProductPriceSummary();

		prodpricesummary.setPricetypename(datautils.cxt.getResources().getString(R.string.COST_TITLE));
		prodpricesummary.setBaseprice(prod.getBasecostprice());
		prodpricesummary.setLessprice(prod.getLesscostprice());
		prodpricesummary.setMoreprice(prod.getMorecostprice());
		prodpricesummary.setIsCostPrice(true);

		prodprices.add(prodpricesummary);
		
		Log.w("prices", String.valueOf(prices.size()));
		// Each price type gets its own ProductPriceSummary; reusing the cost row object would
		// change the entry already added.
		for (int i = 0; i < prices.size(); i++) {

			price = prices.get(i);
			prodpricesummary = new ProductPriceSummary();
			prodpricesummary.setPricetypename(price.getPricetypename());
			prodpricesummary.setPricetypeid(price.getId());
			Log.w("prices", price.getPricetypename()  );

			if (prod.getId() != 0) {
				ProductPrice pp = ppdao.getByProductID(prod.getId(),
						price.getId());
				
				
				if (pp!=null) {
					prodpricesummary.setBaseprice(pp.getBaseprice());
					prodpricesummary.setBaseprofit(pp.getBaseprice()
							- prod.getBasecostprice());
					prodpricesummary.setLessprice(pp.getLessprice());
					prodpricesummary.setLessprofit(pp.getLessprice()
							- prod.getLesscostprice());
					prodpricesummary.setMoreprice(pp.getMoreprice());
					prodpricesummary.setMoreprofit(pp.getMoreprice()
							- prod.getMorecostprice());
					prodpricesummary.setProductpriceid(pp.getId());

				}
			}
			Log.w("prices added", price.getPricetypename()  );
			prodprices.add(prodpricesummary);
			 
		}
		Log.w("prices", String.valueOf(prodprices.size()));
		return prodprices;
	}

	/**
	 * A COUNT query always returns one row, so count stays 0 only if the table is empty.
	 */
	public long getCount() {

		String sql = "Select Count(*) from Product";

		Cursor cur = datautils.database.rawQuery(sql, null);
		long count = 0;
		if (cur.moveToFirst()) {
			count = cur.getLong(0);
		}
		cur.close();

		return count;
	}

	/**
	 * Sets the product's cost prices from recent bill items and saves them. The setting
	 * Cost_Prod_Price (default "1") picks the mode. With 0, each unit's cost comes from the latest
	 * bill item with a nonzero amount in that unit. Otherwise the latest priced item of any unit
	 * sets one unit and the other two are derived through the exponents. Only bill kinds 1 and 3
	 * and positive prices count. A unit with no matching item keeps its old cost.
	 */
	public Product ApplyLastCostPrice(Product prod, boolean IsUploaded) {
 
		SettingDAO sdao = new SettingDAO(datautils.database);
		Currency basecurrency = new CurrencyDAO(datautils)
				.getByCurrencyID(CurrentCompany.baseCurrency);
		int whichpriceforcost = MibeVo_2.parseInt(sdao.getSettingByKey("Cost_Prod_Price", "1").getSetting_value());
		if (whichpriceforcost == 0) {

			String sql = "Select price, P._id Product_ID , currency_rate rate  "
					+ " from Bill_Item BI, Bill B, Bill_Type BT, Product_In_Store PIS, Product_Item PI, Product P  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id = PI._id and PIS._id = PI.product_in_store_id and PIS.product_id = P._id and P._id=? "
					+ " and BI.base_amount<>0 " +
					" and BI.price>0 " +
					" and BT.bill_kind in (1, 3) " +
					" order by bill_date, B._id";

			Cursor cur = datautils.database
					.rawQuery(
							sql,
							new String[] { String.valueOf(prod.getId()) });
			// Rows are ordered oldest first, so the last row is the latest bill. On an empty
			// result isAfterLast is true and the cost is left unchanged.
			cur.moveToLast();
			if (!cur.isAfterLast()) {
				// The price is converted by the bill's currency_rate, then passed through the base
				// currency's formatValue and ParseValue before it is stored as the base cost.
				prod.setBasecostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) * cur.getDouble(2))));
			}

			cur.close();
			
			sql = "Select price, P._id Product_ID, currency_rate rate  "
					+ " from Bill_Item BI, Bill B, Bill_Type BT, Product_In_Store PIS, Product_Item PI, Product P  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id = PI._id and PIS._id = PI.product_in_store_id and PIS.product_id = P._id and P._id=? "
					+ " and BI.less_amount<>0 " +
					" and BI.price>0 " +
					" and BT.bill_kind in (1, 3) " +
					" order by bill_date, B._id";

			cur = datautils.database
					.rawQuery(
							sql,
							new String[] { String.valueOf(prod.getId()) });
			cur.moveToLast();
			if (!cur.isAfterLast()) {
				prod.setLesscostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) * cur.getDouble(2))));
			}

			cur.close();
			
			sql = "Select price, P._id  Product_ID, currency_rate rate  "
					+ " from Bill_Item BI, Bill B, Bill_Type BT, Product_In_Store PIS, Product_Item PI, Product P  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id = PI._id and PIS._id = PI.product_in_store_id and PIS.product_id = P._id and P._id=? "
					+ " and BI.more_amount<>0 " +
					" and BI.price>0 " +
					" and BT.bill_kind in (1, 3) " +
					" order by bill_date, B._id";

			cur = datautils.database
					.rawQuery(
							sql,
							new String[] { String.valueOf(prod.getId()) });
			cur.moveToLast();
			if (!cur.isAfterLast()) {
				prod.setMorecostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) * cur.getDouble(2))));
			}

			cur.close();
		}
		else {
			// One query over all units; the latest row decides, and which unit was traded is read
			// from whether its base, less or more amount (indices 2 to 4) is nonzero.
			String sql = "Select price, P._id Product_ID,   BI.base_amount,  BI.less_amount,  BI.more_amount, currency_rate rate  "
					+ " from Bill_Item BI, Bill B, Bill_Type BT, Product_In_Store PIS, Product_Item PI, Product P  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id = PI._id and PIS._id = PI.product_in_store_id and PIS.product_id = P._id and P._id=? "
					+ " and BI.price > 0 " + 
					" and BT.bill_kind in (1, 3) " +
					" order by bill_date, B._id";
			Cursor cur = datautils.database
					.rawQuery(
							sql,
							new String[] { String.valueOf(prod.getId())});

			cur.moveToLast();
			if (!cur.isAfterLast()) {

				// A base-unit item sets the base cost, then less cost = base / less_exp and more
				// cost = base × more_exp. Example: base 24, less_exp 12 and more_exp 10 give less
				// 2 and more 240, matching how calcBalance relates the units.
				if (cur.getDouble(2) != 0) {
					prod.setBasecostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) * cur.getDouble(5))));
					if (prod.getLessexp() != 0)
						prod.setLesscostprice(prod.getBasecostprice()
								/ prod.getLessexp());
					if (prod.getMoreexp() != 0)
						prod.setMorecostprice(prod.getBasecostprice()
								* prod.getMoreexp());
				} else if (cur.getDouble(3) != 0) {

					// A less-unit item sets the less cost, then base = less × less_exp and more
					// from that base. Example: less 2 with less_exp 12 gives base 24, then more
					// 240 when more_exp is 10.
					prod.setLesscostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) *  cur.getDouble(5)      )));
					if (prod.getLessexp() != 0)
						prod.setBasecostprice(prod.getLesscostprice()
								* prod.getLessexp());
					if (prod.getMoreexp() != 0)
						prod.setMorecostprice(prod.getBasecostprice()
								* prod.getMoreexp());
				} else {

					// A more-unit item sets the more cost, then base = more / more_exp and less =
					// base / less_exp. Example: more 240, more_exp 10 and less_exp 12 give base 24
					// and less 2. A zero exponent skips that derivation and leaves the old cost.
					prod.setMorecostprice(basecurrency.ParseValue(basecurrency.formatValue(cur.getDouble(0) *  cur.getDouble(5)      )));
					if (prod.getMoreexp() != 0)
						prod.setBasecostprice(prod.getMorecostprice()
								/ prod.getMoreexp());
					if (prod.getLessexp() != 0)
						prod.setLesscostprice(prod.getBasecostprice()
								/ prod.getLessexp());

				}

			}

			cur.close();
		}

		ModifyProduct(prod, IsUploaded);
		return prod;
	}

	/**
	 * Computes weighted average cost per unit by walking every bill line of the product from the
	 * epoch to now in statement order, then stores the three averages and saves through
	 * ModifyProduct. A line whose amounts are all zero or positive adds to the running stock. When
	 * such a line's bill kind is 1, 3 or 6, it also updates the averages. Lines with any negative
	 * amount only lower the running stock, so later averages weigh new cost against the reduced
	 * stock.
	 */
	public Product ApplyAverageCostPrice(Product prod, boolean IsUploaded) {

		// Date(0) is the epoch, so the range covers every bill up to the current moment.
		Cursor bicur = getProductStatementCursor(prod.getId(), new Date(0),
				new Date(Calendar.getInstance().getTimeInMillis()));

		bicur.moveToFirst();

		Currency basecurrency = new CurrencyDAO(datautils)
				.getByCurrencyID(CurrentCompany.baseCurrency);
		double averagecostbase = 0;
		double averagecostless = 0;
		double averagecostmore = 0;
		double accumultatedbase = 0;
		double accumultatedless = 0;
		double accumultatedmore = 0;

		while (!bicur.isAfterLast()) {
			double base_balance = bicur.getDouble(13);
			double less_balance = bicur.getDouble(14);
			double more_balance = bicur.getDouble(15);
			// prodbal is the normalized quantity of this line alone, used as the incoming weight
			// for each unit.
			ProductBalance prodbal = calcBalance(base_balance, less_balance,
					more_balance, prod.getLessexp(), prod.getMoreexp());

			Log.w("average", String.valueOf(averagecostbase));

			if ((bicur.getDouble(13) >= 0) & (bicur.getDouble(14) >= 0)
					& (bicur.getDouble(15) >= 0)) {

				// Normalized stock before this line, computed before the totals are increased; it
				// weights the old average.
				ProductBalance prodbalaccumultaed = calcBalance(
						accumultatedbase, accumultatedless, accumultatedmore,
						prod.getLessexp(), prod.getMoreexp());

				accumultatedbase = accumultatedbase + base_balance;
				accumultatedless = accumultatedless + less_balance;
				accumultatedmore = accumultatedmore + more_balance;

				// Normalized stock after adding this line; it is the divisor of the new average.
				ProductBalance prodbalaccumultaedafter = calcBalance(
						accumultatedbase, accumultatedless, accumultatedmore,
						prod.getLessexp(), prod.getMoreexp());
				
				// Index 25 is bill_kind from getProductStatementCursor; other kinds still change
				// the stock but never the average.
				if ((bicur.getDouble(25) == 1) | (bicur.getDouble(25) == 3) |  bicur.getDouble(25) == 6 )
				{
					// Line price (index 17) converted by the bill's currency_rate (index 24),
					// passed through the base currency's format and parse methods.
					double cost_price = basecurrency.ParseValue(
							basecurrency.formatValue(bicur.getDouble(17) * bicur.getDouble(24)));

					if (bicur.getDouble(13) != 0) {
						// Weighted mean: (item qty × cost + old average × qty before) / qty after.
						// Example: 10 units in stock at average 5, then 10 more at cost 8, gives
						// (10×8 + 5×10) / 20 = 6.5. When the item's normalized base is not
						// positive or the after-total is 0, the average is simply reset to this
						// line's cost.
						if (prodbal.getBasebalance() > 0 && prodbalaccumultaedafter.getBasebalance() != 0) {
							averagecostbase = basecurrency
									.ParseValue(basecurrency.formatValue((
											(prodbal.getBasebalance() * cost_price) + averagecostbase
											* prodbalaccumultaed
													.getBasebalance())
											/ prodbalaccumultaedafter
													.getBasebalance()));
						} else {
							averagecostbase = cost_price;
						}
					}
					// The less and more averages follow the same formula, but they divide only
					// when the normalized after-total is positive and otherwise take this line's
					// cost.
					if (prodbal.getLessbalance() != 0) {
						if (prodbalaccumultaedafter.getLessbalance() > 0) {
							averagecostless = basecurrency
									.ParseValue(basecurrency.formatValue((
											(prodbal.getLessbalance() * cost_price)+ averagecostless
											* prodbalaccumultaed
													.getLessbalance())
											/ prodbalaccumultaedafter
													.getLessbalance()));
						} else {
							averagecostless = cost_price;
						}
					}
					if (prodbal.getMorebalance() != 0) {
						if (prodbalaccumultaedafter.getMorebalance() > 0) {
							averagecostmore = basecurrency
									.ParseValue(basecurrency.formatValue((
											(prodbal.getMorebalance() * cost_price) + averagecostmore
											* prodbalaccumultaed
													.getMorebalance())
											/ prodbalaccumultaedafter
													.getMorebalance()));
						} else {
							
							averagecostmore = cost_price;
						}
					}

				}
				ProductBalance prodbalaccumultaedafteraftercalc = calcBalance(
						accumultatedbase, accumultatedless, accumultatedmore,
						prod.getLessexp(), prod.getMoreexp());

				
			} else {
				// A line with any negative amount reduces the running stock used as weights later,
				// but does not change any average.
				accumultatedbase = accumultatedbase + base_balance;
				accumultatedless = accumultatedless + less_balance;
				accumultatedmore = accumultatedmore + more_balance;

				calcBalance(accumultatedbase, accumultatedless,
						accumultatedmore, prod.getLessexp(), prod.getMoreexp());

				calcBalance(accumultatedbase, accumultatedless,
						accumultatedmore, prod.getLessexp(), prod.getMoreexp());
				
				 
			}

			bicur.moveToNext();

		}
		bicur.close();

		prod.setBasecostprice(averagecostbase);
		prod.setLesscostprice(averagecostless);
		prod.setMorecostprice(averagecostmore);

		ModifyProduct(prod, IsUploaded);
		return prod;
	}

	/**
	 * Returns the localized duplicate-name message followed by a newline when another row (_id
	 * different from id) has exactly the same product_name, and an empty string otherwise. Pass
	 * the product's own _id when editing so that row is not counted, or 0 for a new product.
	 */
	public String checkProductName(String productname, long id) {
		String validerrormsg = "";
		String selection = "_id" + "<> ? and "
				+ "product_name" + "=?";
		String[] selectionArgs = { Long.toString(id), productname };

		Cursor cursor = datautils.database.query("Product",
				allColumns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			Log.w("productid", cursor.getString(0));
			validerrormsg = datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.DUPLICATE_PRODUCT_NAME) + "\n";

		}
		cursor.close();

		return validerrormsg;

	}

	/**
	 * Same check as checkProductName but on the shortcut column, with its own message.
	 */
	public String checkProductShortcut(String productshortcut, long id) {
		String validerrormsg = "";
		String selection = "_id" + "<> ? and "
				+ "shortcut" + "=?";
		String[] selectionArgs = { Long.toString(id), productshortcut };

		Cursor cursor = datautils.database.query("Product",
				allColumns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			Log.w("productid", cursor.getString(0));
			validerrormsg = datautils.cxt.getApplicationContext()
					.getResources().getString(R.string.DUPLICATE_SHORTCUT)
					+ "\n";

		}
		cursor.close();

		return validerrormsg;

	}

	/**
	 * Reports a duplicate when another row has this barcode in any of its base, less or more
	 * barcode columns, so one code cannot be shared across products in any unit.
	 */
	public String checkBarcode(String barcode, long id) {
		String validerrormsg = "";
		String selection = "_id"
				+ "<> ? and ("
				+ "base_barcode"
				+ "=? or "
				+ "less_barcode"
				+ "=? or "
				+ "more_barcode" + "=? )";
		String[] selectionArgs = { Long.toString(id), barcode, barcode, barcode };

		Cursor cursor = datautils.database.query("Product",
				allColumns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			Log.w("productid", cursor.getString(0));
			validerrormsg = datautils.cxt.getApplicationContext()
					.getResources().getString(R.string.DUPLICATE_BARCODE_TITLE)
					+ "\n";

		}
		cursor.close();

		return validerrormsg;

	}

	/**
	 * Collects every problem as localized messages each ending in a newline, and returns an empty
	 * string when the product is valid. Name, shortcut and all three barcodes must be non-null
	 * because they are trimmed or compared directly. Example: a less unit set with less_exp 0 adds
	 * the MISSIG_LESS_EXP message. Duplicate name and shortcut checks run only while the
	 * AddSameProductName and AddSameProductShortcut settings read as 0, their defaults.
	 */
	public String checkValidity(Product prod) {
		String validerrormsg = "";
		if (prod.getProductname().trim().equals("")) {
			validerrormsg = datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.MISSING_PRODUCT_NAME) + "\n";
		}

		if (prod.getProductcategid() == 0) {
			validerrormsg = validerrormsg
					+ datautils.cxt
							.getApplicationContext()
							.getResources()
							.getString(R.string.MISSING_PRODUCT_CATEGORY) + "\n";
		}

		if (prod.getBaseunitid() == 0) {
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.MISSIG_BASE_UNIT) + "\n";
		}

		// A unit with an expansion factor of 0 or less would stop calcBalance from converting that
		// unit, so a set less or more unit needs a positive factor.
		if ((prod.getLessunitid() != 0) & (prod.getLessexp() <= 0))
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.MISSIG_LESS_EXP) + "\n";

		if ((prod.getMoreunitid() != 0) & (prod.getMoreexp() <= 0))
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.MISSIG_MORE_EXP) + "\n";

		// Each pair test needs the second unit to be set; two unset units (both 0) are never
		// reported as the same.
		if ((prod.getLessunitid() != 0)
				& (prod.getBaseunitid() == prod.getLessunitid())) {
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.SAME_BASE_LESS_UNIT_ERROR)
					+ "\n";
		}
		if ((prod.getMoreunitid() != 0)
				& (prod.getBaseunitid() == prod.getMoreunitid())) {
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.SAME_BASE_MORE_UNIT_ERROR)
					+ "\n";
		}

		if ((prod.getMoreunitid() != 0)
				& (prod.getLessunitid() == prod.getMoreunitid())) {
			validerrormsg = validerrormsg
					+ datautils.cxt.getApplicationContext().getResources()
							.getString(R.string.SAME_LESS_MORE_UNIT_ERROR)
					+ "\n";
		}

		// Empty barcodes are skipped, so several products may leave a barcode blank.
		if (!prod.getBasebarcode().equals("")) {
			validerrormsg = validerrormsg
					+ checkBarcode(prod.getBasebarcode(), prod.getId());
		}
		if (!prod.getLessbarcode().equals("")) {
			validerrormsg = validerrormsg
					+ checkBarcode(prod.getLessbarcode(), prod.getId());
		}
		if (!prod.getMorebarcode().equals("")) {
			validerrormsg = validerrormsg
					+ checkBarcode(prod.getMorebarcode(), prod.getId());
		}
		SettingDAO sdao = new SettingDAO(datautils.database);
		int addsameproductname = MibeVo_2.parseInt(sdao.getSettingByKey(
				"AddSameProductName", "0").getSetting_value());

		int addsameproductshortcut = MibeVo_2
				.parseInt(sdao
						.getSettingByKey("AddSameProductShortcut", "0")
						.getSetting_value());

		if (addsameproductname == 0 & !prod.getProductname().trim().equals("")) {
			validerrormsg = validerrormsg
					+ checkProductName(prod.getProductname(), prod.getId());
		}

		if (addsameproductshortcut == 0 & !prod.getShortcut().trim().equals("")) {
			validerrormsg = validerrormsg
					+ checkProductShortcut(prod.getShortcut(), prod.getId());
		}

		return validerrormsg;
	}

	/**
	 * The id is compared with BI.product_item_id, so callers must pass a Product_Item _id, not a
	 * product _id. Returns true when at least one bill line uses it; with normalbillsonly, lines
	 * on bills of kind 6 are ignored.
	 */
	public boolean usedinBills(long productid, boolean normalbillsonly) {
		String sql = "";
		if (normalbillsonly) {
			sql = "Select * from Bill_Item BI, Bill B, Bill_Type BT  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id=? ";
			sql = sql + " and BT.bill_kind <> 6 ";
		} else {
			sql = "Select * from Bill_Item BI, Bill B, Bill_Type BT  "
					+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and BI.product_item_id=? ";

		}
		Cursor cur = datautils.database.rawQuery(sql,
				new String[] { String.valueOf(productid) });

		cur.moveToFirst();

		boolean retvalue = false;
		if (!cur.isAfterLast())
			retvalue = true;

		cur.close();

		return retvalue;
	}
	
	/**
	 * Unlike usedinBills, this takes a product _id and reaches its items through Product_In_Store
	 * and Product_Item. Lines on kind 6 bills are not counted.
	 */
	public boolean productusedinBills(long productid) {
		String sql = "Select * from " +
				"Bill_Item BI, Bill B, Product_Item PI, Product_In_Store PIS, Bill_Type BT  "
				+ "where BI.bill_id = B._id and B.bill_type_id = BT._id and PIS.product_id=? " +
				" and BI.product_item_id = PI._id and PI.product_in_store_id = PIS._id " +
				" and BT.bill_kind <> 6 ";
			
			
		Cursor cur = datautils.database.rawQuery(sql,
				new String[] { String.valueOf(productid) });

		cur.moveToFirst();

		boolean retvalue = false;
		if (!cur.isAfterLast())
			retvalue = true;

		cur.close();

		return retvalue;
	}
	
	/**
	 * Values all stock at current cost: the sum over every item of cost price times balance for
	 * each of the three units. An aggregate query returns one row even when there are no items.
	 */
	public double getTotalAmountofEndStock()
	{
		double retvalue;
		String str = "Select sum(p.base_cost_price * pi.base_balance " +
				" + p.less_cost_price* pi.less_balance + p.more_cost_price* pi.more_balance) " +
				" from Product p ,Product_In_Store pis, Product_Item pi " +
				" where pis.product_id= p._id and pis._id =  pi.product_in_store_id";
		Cursor c = this.datautils.database.rawQuery(str,	null);
		  
		  retvalue = 0;
		  if (c.moveToFirst())
		  {
			  retvalue = c.getDouble(0);
		  }
		  
		  c.close();
		  
		  return retvalue; 
	}

}
