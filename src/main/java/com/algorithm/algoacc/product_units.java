/*
 * Lists the stored product units and lets the user add, edit or delete them. The list is reloaded
 * from the database on every resume, so changes made in the entry screen appear on return. Tapping
 * a row records its position in the adapter and opens an action bar with edit and delete, and a
 * long press offers the same choices in a context menu. Edit opens the entry screen with the
 * unit's id, while the add button passes 0. Delete first asks for confirmation, keeps the chosen
 * unit in deletedProductUnit, and the confirm listener removes it inside a transaction before
 * reloading.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.ProductUnitAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.serializable.ArrayofProductUnit;
import com.algorithm.algoacc.dao.ProductUnitDAO;

public class product_units extends AppCompatActivity
{
	private ProductUnitAdapter adapter;
	private ListView myList;
	/**
	 * Replaced by each refresh; the delete listener reopens this same instance, so a refresh must
	 * have run before any delete is confirmed.
	 */
	private DataUtils datautils;
	public Context ctx;
	public ProductUnit deletedProductUnit;
	/**
	 * Last tapped row, saved and restored across instance-state changes; -1 means no row has been
	 * tapped.
	 */
	private int itemposition = -1;
	private ActionMode mMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_units);
		Log.w("hi", "bye");
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_product_units), CurrentCompany.CompanyName);
		ctx = this;
		myList = (ListView) findViewById(R.id.lvProductUnits);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				itemposition = position;
				// The action-mode handler reads this adapter field, not itemposition, to find the
				// unit.
				adapter.selectedPosition = position;

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Redraws the visible rows so they reflect the new selectedPosition.
						myList.invalidateViews();
					}
				});

				mMode = startActionMode(new AnActionMode());
			}
		});
		registerForContextMenu(myList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void CreateProductUnitClick(View v)
	{
		// Id 0 is what the entry screen receives for a new unit.
		ShowProductUnitEntry(0);
	}

	@Override
	protected void onResume()
	{
		// Reloading here makes edits and additions made in the entry screen visible as soon as the
		// user returns.
		refreshProductUnits();
		super.onResume();
	}

	public void refreshProductUnits()
	{
		datautils = new DataUtils(product_units.this);
		ProductUnitDAO dao = new ProductUnitDAO(datautils);
		try
		{
			datautils.open();
			ArrayofProductUnit list = dao.getAll();
			// A new adapter is built on each load, which resets whatever the previous adapter held
			// as its selected position.
			adapter = new ProductUnitAdapter(product_units.this, R.layout.product_unit_row,list);
			myList.setAdapter(adapter);
		}
		finally
		{
			datautils.close();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(getApplicationContext().getResources().getString(R.string.edit));
		menu.add(getApplicationContext().getResources().getString(R.string.delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem)
	{
		// Only menus built for list rows carry an AdapterContextMenuInfo; other menu items are
		// left unhandled.
		if (!AdapterView.AdapterContextMenuInfo.class.isInstance(aItem.getMenuInfo()))
		{
			return false;
		}

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
		ListView lv = (ListView) findViewById(R.id.lvProductUnits);

		ProductUnit selected = (ProductUnit) lv.getItemAtPosition(info.position);

		// Items are matched by title text, so the edit and delete strings must be different for
		// both actions to be reachable.
		if(aItem.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete)))
		{
			DeleteProductUnit(selected);
		}
		if(aItem.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit)))
		{
			try
			{
				ShowProductUnitEntry(selected.getId());
			}
			catch (Exception ex)
			{
				Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
			}
		}

		return super.onContextItemSelected(aItem);
	}

	public void DeleteProductUnit(ProductUnit productUnit)
	{
		deletedProductUnit = productUnit;
		MibeVo_2.showYesNo(this, "", String.format(getResources().getString(R.string.SURE_DELETE_Product_Unit), productUnit.getProdunitname()), deleteProductUnitListener);
	}

	private DialogInterface.OnClickListener deleteProductUnitListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				try
				{
					datautils.open();
					ProductUnitDAO dao = new ProductUnitDAO(datautils);
					try
					{
						// If the delete throws, setTransactionSuccessful is skipped; the finally
						// block then ends the transaction without it, so SQLite rolls the change
						// back.
						datautils.database.beginTransaction();
						dao.deleteProductUnit(deletedProductUnit,true);
						datautils.database.setTransactionSuccessful();
						datautils.database.endTransaction();
					}
					catch (Exception ex)
					{
						MibeVo_2.showMessage(ctx, ((Activity) ctx).getTitle().toString(), ex.toString());
					}
				}
				finally
				{
					// After a successful delete the transaction has already ended, so this check
					// stops a second endTransaction.
					if (datautils.database.inTransaction())
					{
						datautils.database.endTransaction();
					}
					datautils.close();
					// Reloads the list whether or not the delete succeeded.
					refreshProductUnits();
				}
			}
		}
	};

	public void ShowProductUnitEntry(long productUnitId)
	{
		Intent intent = new Intent(this, Product_unit_entry.class);
		intent.putExtra("productunitid",productUnitId);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("position", itemposition);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// getInt returns 0 if the key is missing.
		itemposition = savedInstanceState.getInt("position");
		super.onRestoreInstanceState(savedInstanceState);
	}

	private final class AnActionMode implements ActionMode.Callback
	{

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			MenuItem mi = menu.add(getApplicationContext().getResources().getString(R.string.edit));
			mi.setIcon(android.R.drawable.ic_menu_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mi = menu.add(getApplicationContext().getResources().getString(R.string.delete));
			mi.setIcon(android.R.drawable.ic_menu_delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Returning false tells the framework the menu needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			ListView lv = (ListView) findViewById(R.id.lvProductUnits);

			// Uses the position recorded by the last tap, which identifies the row that opened
			// this action mode.
			ProductUnit selected = (ProductUnit) lv.getItemAtPosition(adapter.selectedPosition);

			if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete)))
			{
				DeleteProductUnit(selected);
			}
			if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit)))
			{
				try
				{
					ShowProductUnitEntry(selected.getId());
				}
				catch (Exception ex)
				{
					Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
				}
			}
			mode.finish(); // Action picked, so close the CAB
			return true;
		}
	}
}
