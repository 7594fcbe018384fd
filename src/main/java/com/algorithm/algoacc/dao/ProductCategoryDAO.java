/*
 * Reads and writes product categories in the Prod_Categ table through the SQLite database held by
 * DataUtils, mapping each row to a ProductCategory and optionally recording inserts, updates and
 * deletes with DataChangeLogDAO. Subtree work loads categories with getAll, collects descendants
 * depth-first with BuildCategChild, and joins their _id values into a comma list that is spliced
 * into SQL IN clauses for visibility updates and stock reports. Report methods join items, stores,
 * products and units into balance, value and profit rows. The static TreeNode helpers keep a flat
 * list as an expandable tree, relying on each expanded node's children sitting directly after it.
 */
package com.algorithm.algoacc.dao;

import MibeVo.MibeVo_2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.report.ProductCategoryViewReport;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategorViewReport;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategory;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ProductCategoryDAO {
	/**
	 * Shared handle whose database field runs every query here and whose cxt field supplies the
	 * validation message strings.
	 */
	public DataUtils datautils;

	/**
	 * Column order is a positional contract: cursorToProductCategory reads these by index 0 to 13,
	 * so adding or reordering a name here means changing every index there.
	 */
	private String[] allColumns = { "_id",
			"prod_categ_id", "prod_categ_name",
			"parent_id", "has_serial_no",
			"has_expire_date", "has_lot",
			"has_less_unit", "has_more_unit",
			"has_dimentions", "has_tax",
			"remark", "visible",
			"synced_with" };

	public ProductCategoryDAO(DataUtils datautils) {
		this.datautils = datautils;
	}

	/**
	 * Expects the cursor to be positioned on a row queried with allColumns. A NULL parent_id
	 * leaves the parent unset on the new object rather than reading it as 0, and a NULL remark
	 * becomes an empty string.
	 */
	public ProductCategory cursorToProductCategory(Cursor c) {
		ProductCategory ProdCateg = new ProductCategory();

		ProdCateg.setId(c.getLong(0));
		ProdCateg.setProdcategid(c.getLong(1));
		ProdCateg.setProdcategname(c.getString(2));
		if (!c.isNull(3)) {
			ProdCateg.setParentid(c.getLong(3));
		}

		ProdCateg.setHasserialno(c.getInt(4));
		ProdCateg.setHasexpiredate(c.getInt(5));
		ProdCateg.setHaslot(c.getInt(6));
		ProdCateg.setHaslessunit(c.getInt(7));
		ProdCateg.setHasmoreunit(c.getInt(8));
		ProdCateg.setHasdimentions(c.getInt(9));
		ProdCateg.setHastax(c.getInt(10));
		if (c.getString(11) != null)
			ProdCateg.setRemark(c.getString(11));
		else
			ProdCateg.setRemark("");
		ProdCateg.setVisible(c.getInt(12));
		ProdCateg.setSyncedWith(c.getString(13));
		return ProdCateg;
	}

	/**
	 * Inserts a row and then re-reads it by the generated _id, so the returned object holds what
	 * the table actually stored, including columns such as synced_with that are not set here.
	 * insertOrThrow raises an SQLException on a failed insert, so no change-log entry is written
	 * in that case.
	 */
	public ProductCategory createProductCategory(String categname,
			long prodcategid, long parentid, int hasserialno,
			int hasexpiredate, int haslot, int haslessunit, int hasmoreunit,
			int hasdimentions, int hastax, String remark, int visible,
			boolean logEvent) {
		ContentValues values = new ContentValues();
		values.put("prod_categ_id", prodcategid);
		values.put("prod_categ_name", categname);
		values.put("parent_id", parentid);
		values.put("has_serial_no", hasserialno);
		values.put("has_expire_date", hasexpiredate);
		values.put("has_lot", haslot);
		values.put("has_less_unit", haslessunit);
		values.put("has_more_unit", hasmoreunit);
		values.put("has_dimentions", hasdimentions);
		values.put("has_tax", hastax);
		values.put("visible", visible);
		values.put("remark", remark);
		long insertId = datautils.database.insertOrThrow(
				"Prod_Categ", null, values);
		Cursor cursor = datautils.database.query(
				"Prod_Categ", allColumns, "_id=?",
				new String[] { Long.toString(insertId) }, null, null, null);
		cursor.moveToFirst();
		ProductCategory newProdCateg = cursorToProductCategory(cursor);
		Log.w("created", newProdCateg.getProdcategname()
				+ String.valueOf(newProdCateg.getProdcategid())
				+ String.valueOf(newProdCateg.getId()));
		cursor.close();
		if (logEvent)
			DataChangeLogDAO.logInsertOperation(datautils,
					"Prod_Categ", newProdCateg.getId());

		return newProdCateg;
	}

	/**
	 * Overwrites every category column of the row whose _id matches, including synced_with, so the
	 * object should be fully loaded first (for example from getByID) or unset fields are written
	 * over. The change log is written only when logEvent is true.
	 */
	public void ModifyProductCategory(ProductCategory prodcateg,
			boolean logEvent) {
		ContentValues values = new ContentValues();
		values.put("prod_categ_id", prodcateg.getProdcategid());
		values.put("prod_categ_name", prodcateg.getProdcategname());
		values.put("parent_id", prodcateg.getParentid());
		values.put("has_serial_no", prodcateg.getHasserialno());
		values.put("has_expire_date", prodcateg.getHasexpiredate());
		values.put("has_lot", prodcateg.getHaslot());
		values.put("has_less_unit", prodcateg.getHaslessunit());
		values.put("has_more_unit", prodcateg.getHasmoreunit());
		values.put("has_dimentions", prodcateg.getHasdimentions());
		values.put("has_tax", prodcateg.getHastax());
		values.put("visible", prodcateg.getVisible());
		values.put("remark", prodcateg.getRemark());
		values.put("synced_with", prodcateg.getSyncedWith());
		datautils.database.update("Prod_Categ", values,
				"_id=?",
				new String[] { Long.toString(prodcateg.getId()) });

		if (logEvent)
			DataChangeLogDAO.logUpdateOperation(datautils,
					"Prod_Categ", prodcateg.getId());

	}

	/**
	 * Removes only this category's row by _id. Child categories and products are not touched here.
	 * The delete is logged only when logEvent is true and prod_categ_id is non-zero, and the entry
	 * carries the synced_with value.
	 */
	public void deleteProductCategory(ProductCategory prodcateg,
			boolean logEvent) {

		datautils.database
				.delete("Prod_Categ", "_id=?",
						new String[] { Long.toString(prodcateg.getId()) });
		System.out.println(prodcateg.toString() + " prodcateg deleted");

		// log event if condtion is met
		if (logEvent)
			if (prodcateg.getProdcategid() != 0)

				DataChangeLogDAO.logDeleteOperation(datautils,
						"Prod_Categ", 0,
						prodcateg.getSyncedWith());
	}

	/**
	 * Empties the whole table and writes no change-log entries.
	 */
	public void deleteAllProductCategory() {
		datautils.database
				.delete("Prod_Categ", null,
						null);
	}

	/**
	 * Builds display labels in list order, with the optional first option taking index 0. For
	 * example, three categories plus "All" give a four-element array with "All" first.
	 */
	public static String[] convertoArray(ArrayofProductCategory list,
			String firstoption) {

		String Products[] = new String[(firstoption != null) ? list.size() + 1
				: list.size()];
		int i = 0;

		if (firstoption != null) {
			Products[i] = firstoption;
			i++;
		}

		for (ProductCategory prodcateg : list) {
			Products[i] = prodcateg.getProdcategname();
			i++;
		}
		return Products;
	}

	/**
	 * fullDetail decides whether hidden rows (visible other than 1) are included. A search matches
	 * case-insensitively on any part of the name, wrapped in % wildcards, and is ordered by
	 * parent_id and then name. The unfiltered queries order only by parent_id.
	 */
	public ArrayofProductCategory getAll(String searchtext, boolean fullDetail) {
		ArrayofProductCategory ProductCategories = new ArrayofProductCategory();

		Cursor cursor;
		if (searchtext == "") {
			if (fullDetail) {
				cursor = datautils.database.query(
						"Prod_Categ", allColumns, null, null,
						null, null, "parent_id");
			} else {
				cursor = datautils.database.query(
						"Prod_Categ", allColumns,
						"visible = 1", null, null, null, "parent_id");
			}
		} else {
			String strCondition = "Upper(prod_categ_name) like Upper(?)";
			if (!fullDetail) {
				strCondition += " and visible = 1";
			}

			cursor = datautils.database.query(
					"Prod_Categ", allColumns,
					strCondition, new String[] { "%" + searchtext + "%" },
					null, null, "parent_id, prod_categ_name");

		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductCategory ProductCategory = cursorToProductCategory(cursor);
			ProductCategories.add(ProductCategory);
			cursor.moveToNext();
		}
		cursor.close();
		return ProductCategories;
	}

	// categories below the first level (parent_id <> 0)
	public ArrayofProductCategory getAllWithoutFirstLevel() {
		ArrayofProductCategory ProductCategories = new ArrayofProductCategory();

		Cursor cursor;
		cursor = datautils.database.query("Prod_Categ",
				allColumns, "parent_id<>0",
				null, null, null, "prod_categ_name");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductCategory ProductCategory = cursorToProductCategory(cursor);
			ProductCategories.add(ProductCategory);
			cursor.moveToNext();
		}
		cursor.close();

		return ProductCategories;
	}

	/**
	 * Applies one visible value to the category, all its descendants, and every product whose
	 * prod_categ_id lies in that subtree. For example, category 5 with children 7 and 9 gives the
	 * list "5, 7, 9" for both updates.
	 */
	public void setAllSubChildVisibility(long prodcategid, int status) {
		String teeIds = getSubTreeIds(prodcategid, true);

		ContentValues values = new ContentValues();
		values.put("visible", status);

		int result = datautils.database.update(
				"Prod_Categ", values, "_id"
						+ String.format(" in (%s) ", teeIds), null);

		Log.w("visiblecateg", String.valueOf(result));

		result = datautils.database.update("Product", values,
				"prod_categ_id"
						+ String.format(" in (%s) ", teeIds), null);

		Log.w("visibleprod", String.valueOf(result));

	}

	/**
	 * Returns the selected _id first, followed by its descendants in depth-first order. With
	 * withHidden true, hidden categories are walked too, so hidden branches are still covered. An
	 * id that matches no row still yields its children if any rows point to it.
	 */
	public String getSubTreeIds(long prodcateg, boolean withHidden) {
		// /prepare child nodes of selected category
		// get all ProductCategory
		ArrayofProductCategory allProduct_Categories = getAll("", withHidden);
		ArrayofProductCategory allSubProduct_Categories = new ArrayofProductCategory();

		for (ProductCategory product_Category : allProduct_Categories) {
			// the selected category itself
			if (product_Category.getId() == prodcateg) {
				allSubProduct_Categories.add(product_Category);
			}

		}

		// get ProductCategory child
		BuildCategChild(allProduct_Categories, allSubProduct_Categories,
				prodcateg);

		String strLevels = "";
		String id;

		for (ProductCategory product_Category2 : allSubProduct_Categories) {
			id = String.valueOf(product_Category2.getId());
			if (strLevels == "")
				strLevels += id;
			else
				strLevels += ", " + id;
		}

		return strLevels;
	}

	/**
	 * Appends every category whose parent is parentId and then recurses into it before moving on,
	 * so each child is followed directly by its own descendants. A category whose parent is itself
	 * would recurse without end, which checkValidity guards against.
	 */
	public void BuildCategChild(ArrayofProductCategory allcateg,
			ArrayofProductCategory parent, long parentId) {
		for (ProductCategory Product_Category : allcateg) {

			if (Product_Category.getParentid() == parentId) {

				parent.add(Product_Category);

				BuildCategChild(allcateg, parent, Product_Category.getId());
			}
		}

	}

	/**
	 * Looks up by the prod_categ_id column rather than the local _id. It returns the first
	 * matching row, or null when none matches.
	 */
	public ProductCategory getByProdCategID(long prodcategId) {
		ProductCategory ProdCateg = null;
		String strWhere = "prod_categ_id=?";
		Cursor cursor = datautils.database.query("Prod_Categ",
				allColumns, strWhere,
				new String[] { Long.toString(prodcategId) }, null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				ProdCateg = cursorToProductCategory(cursor);
			}
		} finally {

			cursor.close();
		}

		return ProdCateg;

	}

	/**
	 * Matches the whole name ignoring case and returns the first hit or null. This lets callers
	 * detect duplicate names regardless of letter case.
	 */
	public ProductCategory getByProductCategoryName(String productCategoryName) {
		ProductCategory ProdCateg = null;
		String strWhere = "Upper(prod_categ_name)=upper(?)";
		Cursor cursor = datautils.database.query("Prod_Categ",
				allColumns, strWhere, new String[] { productCategoryName },
				null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				ProdCateg = cursorToProductCategory(cursor);
			}
		} finally {

			cursor.close();
		}
		return ProdCateg;

	}

	public ProductCategory getByID(long id) {
		ProductCategory ProdCateg = null;
		Cursor cursor = datautils.database.query("Prod_Categ",
				allColumns, "_id=?",
				new String[] { Long.toString(id) }, null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				ProdCateg = cursorToProductCategory(cursor);
			}
		} finally {
			// Make sure you're always closing the cursor,
			// especially in cases where errors can occur
			cursor.close();
		}
		return ProdCateg;
	}

	/**
	 * Counts hidden children as well, because no visible filter is applied. The result is true as
	 * soon as any row has this parent_id.
	 */
	public boolean hasSubCategory(long P_categId) {
		boolean result = false;
		Cursor cursor = datautils.database.query("Prod_Categ",
				allColumns, "parent_id=?",
				new String[] { Long.toString(P_categId) }, null, null, null);
		try {
			cursor.moveToFirst();
			result = !cursor.isAfterLast();
		} finally {
			// Make sure you're always closing the cursor,
			// especially in cases where errors can occur
			cursor.close();
		}
		return result;
	}

	/**
	 * Sets depth by walking down from parentId: children of parentId get level, grandchildren get
	 * level + 1, and so on. Because it mutates the shared objects, a call with parentId 0 and
	 * level 0 marks roots 0 and their children 1.
	 */
	public void SetProductCategoryLevel(ArrayofProductCategory allProductCategory,
			long parentId, int level) {
		// get first grand
		for (ProductCategory category : allProductCategory) {
			if (category.getParentid() == parentId) {
				category.setLevel(level);

				SetProductCategoryLevel(allProductCategory, category.getId(),
						level + 1);
			}
		}

	}

	/**
	 * Yields each root (parent_id 0) immediately followed by its whole subtree in depth-first
	 * order. Roots appear in the order getAll returns them, and levels are then assigned from
	 * depth.
	 */
	public ArrayofProductCategory getAllOrdered(boolean haveHidden) {
		ArrayofProductCategory allProduct_Categories = getAll("", haveHidden);
		ArrayofProductCategory allSubProduct_Categories = new ArrayofProductCategory();

		for (ProductCategory product_Category : allProduct_Categories) {
			// root categories, each followed by its subtree
			if (product_Category.getParentid() == 0) {
				allSubProduct_Categories.add(product_Category);
				BuildCategChild(allProduct_Categories,
						allSubProduct_Categories, product_Category.getId());
			}
			Log.w("productcateg", product_Category.getProdcategname());

		}

		SetProductCategoryLevel(allSubProduct_Categories, 0, 0);

		return allSubProduct_Categories;
	}

	/**
	 * Builds one report row per product item for the category and its descendants. The SQL selects
	 * columns positionally: 4 base cost, 5 expire date, 6 serial, 7 lot, 8 category, 9 store, 10
	 * to 15 balance and unit name pairs (base, less, more), 18 product name, 19 shortcut, 20
	 * less_exp, 21 more_exp.
	 */
	public ArrayofProductCategorViewReport getProductCategoryView(long prodcateg) {

		String strLevels = getSubTreeIds(prodcateg, true);

		Log.w("ProdCateg", strLevels);

		ArrayofProductCategorViewReport reportViews = new ArrayofProductCategorViewReport();

		String query = String
				.format("Select PI._id, P.remark, more_cost_price, less_cost_price, base_cost_price"
						+ ", expire_date, serial_no, lot_no, prod_categ_name, store_name, Sum(base_balance ) base_balance, bu.prod_unit_name"
						+ ", Sum(less_balance) less_balance, lu.prod_unit_name, Sum(more_balance) more_Balance, mu.prod_unit_name"
						+ ", base_begin_balance, less_begin_balance, product_name, shortcut, less_exp, more_exp, more_begin_balance "
						+ "from Product_Item PI, Product_In_Store PIS, Store S, Prod_Categ PC, Product P Left outer join Prod_Unit bu on bu._id = base_unit_id "
						+ "Left outer join Prod_Unit lu on lu._id = less_unit_id Left outer join Prod_Unit mu on mu._id = more_unit_id where PI.product_in_store_id = PIS._id and PIS.product_id = P._id and P."
						+ "prod_categ_id = PC._id and P.prod_categ_id in (%s) and PIS.store_id = S.store_id"
						+ " Group by PI._id, P.remark, more_cost_price, less_cost_price"
						+ ", base_cost_price, expire_date, serial_no, lot_no"
						+ ", prod_categ_name, store_name, base_begin_balance, less_begin_balance, more_begin_balance"
						+ ", bu.prod_unit_name, lu.prod_unit_name,"
						+ " mu.prod_unit_name, product_name, shortcut, less_exp, more_exp "
						+ "Order by store_name, prod_categ_name, product_name", strLevels);

		Cursor cursor = datautils.database.rawQuery(query, null);

		cursor.moveToFirst();

		ProductCategoryViewReport prodcategview;
		while (!cursor.isAfterLast()) {

			// A second cursor per item holds the billed total for that item. It is closed at the
			// end of each iteration.
			Cursor Profit = getProductItemProfitCusor(cursor.getLong(0));
			Log.w("ProdCateg", "before query");

			Profit.moveToFirst();

			// Composes the less part, then base, then more, each only when its unit name is
			// present. For example, base 10 pc, less 2 g and more 1 box give "2 g 10 pc 1 box".
			String baseBalanceWithUnit = "";
			if (cursor.getString(11) != null) {
				baseBalanceWithUnit = cursor.getString(10) + " "
						+ cursor.getString(11);
			}

			if (cursor.getString(13) != null) {
				if (!baseBalanceWithUnit.equals("")) {
					baseBalanceWithUnit = " " + baseBalanceWithUnit;
				}
				baseBalanceWithUnit = cursor.getString(12) + " "
						+ cursor.getString(13) + baseBalanceWithUnit;
			}

			if (cursor.getString(15) != null) {
				if (!baseBalanceWithUnit.equals("")) {
					baseBalanceWithUnit += " ";
				}
				baseBalanceWithUnit += cursor.getString(14) + " "
						+ cursor.getString(15);

			}

			// Same order without unit names and with " : " between parts, so the example above
			// gives "2 : 10 : 1".
			String baseBalance = "";
			if (cursor.getString(11) != null) {
				baseBalance = "" + cursor.getString(10);
			}
			if (cursor.getString(13) != null) {
				if (!baseBalance.equals("")) {
					baseBalance = " : " + baseBalance;
				}
				baseBalance = cursor.getString(12) + baseBalance;
			}

			if (cursor.getString(15) != null) {
				if (!baseBalance.equals("")) {
					baseBalance += " : ";
				}
				baseBalance += cursor.getString(14);

			}

			prodcategview = new ProductCategoryViewReport();
			prodcategview.setProductname(cursor.getString(18));
			prodcategview.setStorename(cursor.getString(9));

			// An expire date of 0 or below means no date, so only positive millisecond values are
			// formatted. Serial and lot text are appended directly after it.
			Date expirelongdate = new Date(cursor.getLong(5));

			String othervalue = "";
			if (cursor.getLong(5) > 0)
				othervalue = MibeVo_2.formatDate(expirelongdate);
			othervalue += cursor.getString(6) + cursor.getString(7);

			prodcategview.setOthers(othervalue);
			prodcategview.setProductcategoryname(cursor.getString(8));
			prodcategview.setShortcut(cursor.getString(19));
			prodcategview.setBalancewithunit(baseBalanceWithUnit);
			prodcategview.setBalance(baseBalance);
			prodcategview.setPrice(cursor.getDouble(4));
			prodcategview.setBasebalance(cursor.getDouble(10));
			prodcategview.setTotalvalue(prodcategview.getPrice()
					* prodcategview.getBasebalance());
			// Profit is the stock value at base cost price minus the summed price times base
			// amount from bill items for this item.
			prodcategview.setProfit((prodcategview.getPrice() * prodcategview
					.getBasebalance()) - Profit.getDouble(0));
			prodcategview.setRemark(cursor.getString(1));

			// The base balance is combined with the other two balances: column 14 is divided by
			// column 21 and column 12 is multiplied by column 20, each only when that divisor or
			// factor is non-zero. For example, base 10, column 14 = 24 with column 21 = 12, and
			// column 12 = 3 with column 20 = 5 give 10 + 2 + 15 = 27.
			double totalbalance = cursor.getDouble(10);
			if (cursor.getDouble(21) != 0) {
				// has less unit
				totalbalance += cursor.getDouble(14) / cursor.getDouble(21);
			}

			if (cursor.getDouble(20) != 0) {
				// has more unit
				totalbalance += cursor.getDouble(12) * cursor.getDouble(20);
			}
			prodcategview.setTotalbalance(totalbalance);

			reportViews.add(prodcategview);
			Profit.close();
			cursor.moveToNext();

		}

		cursor.close();

		return reportViews;
	}

	/**
	 * Returns an open cursor with one aggregate row for the given item, and the caller must close
	 * it. The item id is passed as a bound argument.
	 */
	public Cursor getProductItemProfitCusor(long productitemid) {
		String strSQl = "Select Sum(BI.price * Bi.base_amount)"
				+ " from Product_Item PI, Bill_Item"
				+ " BI where PI._id = BI.product_item_id"
				+ " and BI.product_Item_id"
				+ " = ? ";

		String strWhere[] = new String[] { Long.toString(productitemid) };
		Log.w("ProdCateg", "after query");
		Cursor prof = datautils.database.rawQuery(strSQl, strWhere);
		return prof;
	}

	/**
	 * Returns the same column layout as getProductCategoryView, covering the category subtree with
	 * hidden categories included. The cursor is unread and must be closed by the caller.
	 */
	public Cursor getProductCategoryStatementCursor(long prodcateg) {

		String strLevels = getSubTreeIds(prodcateg, true);

		Log.w("cIn", strLevels);
		String query = String
				.format("Select PI._id, P.remark, more_cost_price, less_cost_price, base_cost_price"
						+ ", expire_date, serial_no, lot_no, prod_categ_name, store_name, Sum(base_balance ) base_balance, bu.prod_unit_name"
						+ ", Sum(less_balance) less_balance, lu.prod_unit_name, Sum(more_balance) more_Balance, mu.prod_unit_name"
						+ ", base_begin_balance, less_begin_balance, product_name, shortcut, less_exp, more_exp, more_begin_balance "
						+ "from Product_Item PI, Product_In_Store PIS, Store S, Prod_Categ PC, Product P Left outer join Prod_Unit bu on bu._id = base_unit_id "
						+ "Left outer join Prod_Unit lu on lu._id = less_unit_id Left outer join Prod_Unit mu on mu._id = more_unit_id where PI.product_in_store_id = PIS._id and PIS.product_id = P._id and P."
						+ "prod_categ_id = PC._id and P.prod_categ_id"
						+ " in (%s) and PIS.store_id = S._id"
						+ " Group by PI._id, P.remark, more_cost_price, less_cost_price"
						+ ", base_cost_price, expire_date, serial_no, lot_no"
						+ ", prod_categ_name, store_name, base_begin_balance, less_begin_balance, more_begin_balance"
						+ ", bu.prod_unit_name, lu.prod_unit_name,"
						+ " mu.prod_unit_name, product_name, shortcut, less_exp, more_exp "
						+ "Order by store_name, prod_categ_name, product_name",
						strLevels);
		Cursor cursor = datautils.database.rawQuery(query, null);

		return cursor;

	}

	/**
	 * Returns an empty string when the category is valid; otherwise each problem adds one
	 * localized message followed by a newline. A new category (id 0) skips the self-parent check.
	 */
	public String checkValidity(ProductCategory prodCateg) {
		String result = "";
		if (prodCateg.getProdcategname().trim().equals("")) {
			result = datautils.cxt.getApplicationContext().getResources()
					.getString(R.string.MISSING_PRODUCT_CATEGORY_NAME);
			result += "\n";
		}

		if ((prodCateg.getId() != 0)
				&& (prodCateg.getParentid() == prodCateg.getId())) {
			result += datautils.cxt.getApplicationContext().getResources()
					.getString(R.string.PRODUCT_CATEG_SELF_PARENT);
			result += "\n";
		}
		return result;
	}

	/**
	 * Walks backward so removals do not shift indices still to be visited. Only direct children
	 * match parentid, so expandable children recurse first to drop their own descendants. Those
	 * descendants sit after the child at higher indices, so x stays valid after the recursive
	 * removals.
	 */
	public static List<TreeNode> removenodeChilds(long parentid,
			List<TreeNode> list) {
		for (int x = list.size() - 1; x > 0; x--) {
			if (list.get(x).getParentid() == parentid) {
				// check for any childs

				if ((list.get(x)).isIsexpandable()) {
					// has any subnodes

					removenodeChilds(((TreeNode) list.get(x)).getId(), list);
				}

				list.remove(x);

			}
		}

		return list;

	}

	/**
	 * Removes the first category node with this id found from the end, after first removing all
	 * nodes beneath it. The expandable flag tells a category node apart from a product node that
	 * has the same numeric id.
	 */
	public static List<TreeNode> removeExpandablenode(long nodeId,
			List<TreeNode> list) {
		for (int i = list.size() - 1; i >= 0; i--) {

			if ((list.get(i).getId() == nodeId)
					& (list.get(i).isIsexpandable())) {

				// has any subnodes
				removenodeChilds(list.get(i).getId(), list);

				list.remove(i);
				break;

			}
		}
		return list;
	}

	/**
	 * Removes a single product (leaf) node with this id. Leaf nodes have no children, so nothing
	 * else needs removing.
	 */
	public static List<TreeNode> removeNotExpandablenode(long nodeId,
			List<TreeNode> list) {
		for (int i = list.size() - 1; i > 0; i--) {
			if ((list.get(i).getId() == nodeId)
					& !(list.get(i).isIsexpandable())) {
				// remove the leaf node
				list.remove(i);
				break;
			}
		}
		return list;

	}

	/**
	 * Keeps the node itself but marks it collapsed and drops everything beneath it. The loop
	 * breaks right after the list is changed, so the iterator is not advanced over the modified
	 * list.
	 */
	public static List<TreeNode> collapseNode(long nodeId, List<TreeNode> list) {
		for (TreeNode treenod : list) {

			if ((treenod).getId() == nodeId) {
				(treenod).setIsexpanded(false);
				list = removenodeChilds((treenod).getId(), list);
				break;
			}
		}
		return list;
	}

	/**
	 * Makes sure ParentNodeID is shown and expanded. If it is absent, its ancestors are opened
	 * first by recursion, which inserts it, or it is added as a level-0 root. For chain 1 → 4 → 9
	 * on an empty list, node 1 is added and expanded, adding 4; 4 is expanded, adding 9; then 9 is
	 * expanded.
	 */
	public static List<TreeNode> ExpandeAllParentNode(
			ArrayofProductCategory allproductCateg, ArrayofProduct allproduct,
			long ParentNodeID, List<TreeNode> list, boolean collapse) {
		// first serach if the node enabled and not expanded
		boolean bfound = false;
		for (TreeNode node : list) {
			if ((node.getId() == ParentNodeID) & (node.isIsexpandable())) {
				// The node is existed
				bfound = true;
				if (node.isExpanded()) {
					if (collapse) {
						// collapse the node then expand it again so its
						// childs are rebuilt
						collapseNode(ParentNodeID, list);
						list = ExpandNode(allproductCateg, allproduct,
								node.getId(), list);
					}
				} else {
					// expand this node
					list = ExpandNode(allproductCateg, allproduct, node.getId(),
							list);
				}
				break;
			}
		}
		if (!bfound) {
			// the expanded node is not found then none of its parents are be
			// expanded
			for (ProductCategory category : allproductCateg) {
				Log.w("expandall", "check renderning new node"
						+ String.valueOf(ParentNodeID) + "?="
						+ String.valueOf(category.getId())
						+ " " + category.getProdcategname());
				if (category.getId() == ParentNodeID) {
					// this is the parent node add it and then go up for higher
					// order

					Log.w("expand",
							"rendering new node "
									+ category.getProdcategname());
					if (category.getParentid() != 0) {

						// not a root yet
						list = ExpandeAllParentNode(allproductCateg,
								allproduct, category.getParentid(), list,
								collapse);
					} else {

						TreeNode ProductCategoryNode = new TreeNode();

						ProductCategoryNode.setId(category.getId());
						ProductCategoryNode.setDisplaytext(category.getProdcategname());
						ProductCategoryNode.setParentid(category.getParentid());
						ProductCategoryNode.setIsexpandable(true);
						ProductCategoryNode.setIsexpanded(false);
						ProductCategoryNode.setVisible(category.getVisible());
						ProductCategoryNode.setLevel(0);

						list.add(ProductCategoryNode);
					}
					break;
				}
			}
		}

		// This runs for every path: after the ancestor recursion inserts this node collapsed, it
		// is the step that actually opens it.
		if (list != null) {
			// expand the node if it is still collapsed

			for (TreeNode Node : list) {
				if ((Node.getId() == ParentNodeID) & !(Node.isExpanded())
						& (Node.isIsexpandable())) {

					list = ExpandNode(allproductCateg, allproduct,
							Node.getId(), list);
					break;
				}
			}
		}

		return list;

	}

	/**
	 * Inserts a node's direct child categories, then its products, at consecutive positions right
	 * after it, one level deeper. An already expanded node returns the list unchanged. If the id
	 * is not in the list, for example 0 on an empty or null list, i ends at the last index and
	 * intLevel at -1, so children are appended at the end with level 0.
	 */
	public static List<TreeNode> ExpandNode(
			ArrayofProductCategory allproductCateg, ArrayofProduct allproduct,
			long nodeId, List<TreeNode> list) {
		// ///find the nodes of parent.
		Log.w("tree parent", String.valueOf(nodeId));

		if (list == null)
			list = new ArrayList<TreeNode>();

		int i = -1;
		int intLevel = -1;
		for (TreeNode treeNode : list) {
			i++;
			if ((treeNode.getId() == nodeId) & (treeNode.isIsexpandable())) {
				// the node is found and it is expandble
				if (treeNode.isExpanded()) {
					// the node is already expanded
					return list;
				} else {
					treeNode.setIsexpanded(true);
					intLevel = treeNode.getLevel();
					Log.w("tree this", String.valueOf(nodeId));
					break;
				}
			}

		}
		Log.w("nodeindex", String.valueOf(i));

		for (ProductCategory product_Category : allproductCateg) {
			if (product_Category.getParentid() == nodeId) {
				Log.w("tree child", String.valueOf(nodeId));
				TreeNode ProductCategoryNode = new TreeNode();

				ProductCategoryNode.setId(product_Category.getId());
				ProductCategoryNode
						.setDisplaytext(product_Category.getProdcategname());
				ProductCategoryNode.setParentid(nodeId);
				ProductCategoryNode.setIsexpandable(true);
				ProductCategoryNode.setIsexpanded(false);
				ProductCategoryNode.setVisible(product_Category.getVisible());
				ProductCategoryNode.setLevel(intLevel + 1);
				i++;
				list.add(i, ProductCategoryNode);
			}

		}

		for (Product product : allproduct) {
			if (product.getProductcategid() == nodeId) {

				TreeNode ProductCategoryNode = new TreeNode();

				ProductCategoryNode.setId(product.getId());
				ProductCategoryNode.setDisplaytext(product.getProductname());
				ProductCategoryNode.setParentid(nodeId);
				ProductCategoryNode.setIsexpandable(false);
				ProductCategoryNode.setIsexpanded(false);
				ProductCategoryNode.setVisible(product.getVisible());
				ProductCategoryNode.setLevel(intLevel + 1);
				i++;

				list.add(i, ProductCategoryNode);
			}

		}

		for (TreeNode treenode : list) {
			Log.w("tree", treenode.getDisplaytext() + " "
					+ String.valueOf(treenode.getParentid()) + " "
					+ String.valueOf(treenode.isIsexpandable()));

		}

		return list;
	}

	/**
	 * Rebuilds the tree from scratch: root categories (and products with category 0) come first,
	 * then every node expanded in the old list is expanded again in old-list order. Because
	 * children follow their parents in the old list, a parent is re-expanded before its children
	 * are looked up.
	 */
	public static List<TreeNode> refreshTree(
			ArrayofProductCategory allproductCateg, ArrayofProduct allproduct,
			List<TreeNode> list) {
		List<TreeNode> newdatalist = new ArrayList<TreeNode>();
		long nodeid = 0;
		newdatalist = ExpandNode(allproductCateg, allproduct, nodeid, null);
		if (list != null) {
			for (TreeNode treeNode : list) {
				if ((treeNode).isIsexpandable()) {
					if ((treeNode).isExpanded()) {
						// refreshNodes
						newdatalist = ExpandNode(allproductCateg, allproduct,
								treeNode.getId(), newdatalist);
					}
				}
			}
		}
		return newdatalist;
	}
	
	
	/**
	 * Returns the same column layout as the category statement, limited to one store. The numeric
	 * store id is formatted straight into the SQL, and the caller must close the returned cursor.
	 */
	public Cursor getStoreStatementCursor(long storeId) {

		String query = String
				.format("Select PI._id, P.remark, more_cost_price, less_cost_price, base_cost_price"
						+ ", expire_date, serial_no, lot_no, prod_categ_name, store_name, Sum(base_balance ) base_balance, bu.prod_unit_name"
						+ ", Sum(less_balance) less_balance, lu.prod_unit_name, Sum(more_balance) more_Balance, mu.prod_unit_name"
						+ ", base_begin_balance, less_begin_balance, product_name, shortcut, less_exp, more_exp, more_begin_balance "
						+ "from Product_Item PI, Product_In_Store PIS, Store S, Prod_Categ PC, Product P Left outer join Prod_Unit bu on bu._id = base_unit_id "
						+ "Left outer join Prod_Unit lu on lu._id = less_unit_id Left outer join Prod_Unit mu on mu._id = more_unit_id where PI.product_in_store_id = PIS._id and PIS.product_id = P._id and P."
						+ "prod_categ_id = PC._id and S._id"
						+ "= %s and PIS.store_id = S._id"
						+ " Group by PI._id, P.remark, more_cost_price, less_cost_price"
						+ ", base_cost_price, expire_date, serial_no, lot_no"
						+ ", prod_categ_name, store_name, base_begin_balance, less_begin_balance, more_begin_balance"
						+ ", bu.prod_unit_name, lu.prod_unit_name,"
						+ " mu.prod_unit_name, product_name, shortcut, less_exp, more_exp "
						+ "Order by store_name, prod_categ_name, product_name",
				 storeId);
		Cursor cursor = datautils.database.rawQuery(query, null);

		return cursor;

	}

}
