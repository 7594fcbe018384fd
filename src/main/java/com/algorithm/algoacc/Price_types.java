/*
 * Lists all price types and lets the user create, edit or delete them. Tapping a row marks it
 * through adapter.selectedPosition and opens an action bar with edit and delete; a long press
 * offers the same two actions as a context menu. Edit opens Price_type_entry with the row's id and
 * create passes 0. Delete asks for confirmation, removes the record in a transaction and reloads
 * the list. onResume reloads the list, so changes saved on the entry screen show up on return.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.PriceTypeAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.serializable.ArrayofPriceType;
import com.algorithm.algoacc.dao.PriceTypeDAO;

public class Price_types extends AppCompatActivity {
	/**
	 * Created anew by each refresh and reused by the delete listener, so deleting relies on a
	 * refresh having run first.
	 */
	private DataUtils datautils;
	private ListView myList;
	private PriceTypeAdapter adapter;
	public Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_types);
		MibeVo_2.SetCustomizedTitleBar(this,
				getResources().getString(R.string.title_activity_price_types),
				CurrentCompany.CompanyName);
		ctx=this;

		myList = (ListView) findViewById(R.id.lvPriceTypes);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemposition = position;
				adapter.selectedPosition = position;
				// Redrawing lets the adapter paint the newly selected row.
				runOnUiThread(new Runnable() {
					public void run() {
						myList.invalidateViews();
					}
				});
				mMode = startActionMode(new AnActionMode());
			}
		});

		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		registerForContextMenu(myList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		switch (itemid) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	public void CreatePriceTypeClick(View view) {
		ShowPriceTypeEntry(0);
	}

	@Override
	protected void onResume() {
		refreshPriceTypes();
		super.onResume();
	}

	public void refreshPriceTypes() {
		datautils = new DataUtils(this);
		PriceTypeDAO opricetypedao = new PriceTypeDAO(datautils);
		try {
			datautils.open();
			ArrayofPriceType aPriceTypes = opricetypedao.getAll();
			adapter = new PriceTypeAdapter(this, R.layout.price_type_row,
					aPriceTypes);
			myList.setAdapter(adapter);
		} finally {
			datautils.close();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The two items carry no ids; onContextItemSelected tells them apart by comparing titles
		// with the same strings.
		menu.add(getApplicationContext().getResources().getString(R.string.edit));
		menu.add(getApplicationContext().getResources().getString(R.string.delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ignores menu items whose info does not describe a list row.
		if (!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo())) {
			return false;
		}

		AdapterView.AdapterContextMenuInfo menuInfo;
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ListView lv = (ListView) findViewById(R.id.lvPriceTypes);
		PriceType selectedPriceType = (PriceType) lv
				.getItemAtPosition(menuInfo.position);
		itemposition = menuInfo.position;
		// The edit and delete checks are independent; a title matching neither does nothing.
		if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete))) {
			DeletePriceType(selectedPriceType);
		}

		if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit))) {
			try {
				ShowPriceTypeEntry(selectedPriceType.getId());
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(),
						Toast.LENGTH_LONG).show();
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Holds the row between the confirmation question and the answer, since the dialog listener
	 * receives only the button.
	 */
	public PriceType deletedPriceType;

	public void DeletePriceType(PriceType selectedPriceType) {
		deletedPriceType = selectedPriceType;
		MibeVo_2.showYesNo(
				this,
				"",
				String.format(
						getResources().getString(
								R.string.SURE_DELETE_Price_Type),
						selectedPriceType.getPricetypename()),
				deletePriceTypeListener);

	}

	/**
	 * Only the positive button deletes. A failed delete is shown as a message; either way the
	 * finally block rolls back any open transaction, closes the database and reloads the list.
	 */
	private DialogInterface.OnClickListener deletePriceTypeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				try {
					// Reopens the DataUtils made by the last refresh.
					datautils.open();
					PriceTypeDAO opricetypedao = new PriceTypeDAO(datautils);
					try {
						datautils.database.beginTransaction();
						opricetypedao.deletePriceType(deletedPriceType, true);
						datautils.database.setTransactionSuccessful();
						datautils.database.endTransaction();
					} catch (Exception e) {
						MibeVo_2.showMessage(
								ctx,
								((Activity) ctx).getTitle().toString(),
								e.toString());
					}
				} finally {
					if (datautils.database.inTransaction()) {
						datautils.database.endTransaction();
					}
					datautils.close();
					refreshPriceTypes();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;

			}
		}
	};

	/**
	 * An id of 0 tells the entry screen to create a new price type.
	 */
	public void ShowPriceTypeEntry(long priceTypeId) {
		Intent priceTypeIntent = new Intent(Price_types.this,
				Price_type_entry.class);
		priceTypeIntent.putExtra("pricetypeid", priceTypeId);
		startActivity(priceTypeIntent);
	}

	private int itemposition = -1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", itemposition);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		itemposition = savedInstanceState.getInt("position");
		super.onRestoreInstanceState(savedInstanceState);

	}

	private ActionMode mMode;

	/**
	 * Action bar started by a row tap; it acts on the row stored in adapter.selectedPosition
	 * rather than on a position it receives.
	 */
	private final class AnActionMode implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(getApplicationContext().getResources().getString(R.string.edit)).setIcon(android.R.drawable.ic_menu_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(getApplicationContext().getResources().getString(R.string.delete))
					.setIcon(android.R.drawable.ic_menu_delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu built in onCreateActionMode needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			PriceType selectedPriceType = (PriceType) myList
					.getItemAtPosition(adapter.selectedPosition);
			if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete))) {
				DeletePriceType(selectedPriceType);
			}

			if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit))) {
				try {
					ShowPriceTypeEntry(selectedPriceType.getId());
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
			// Closes the action bar after either action.
			mode.finish();
			return true;
		}

	}

}
