/*
 * Lists the current company's bills between a from and a to date, optionally filtered by search
 * text, and lets the user create, edit or delete them. The range is held as six year/month/day
 * ints with zero-based months as in Calendar. onCreate seeds them, and the date-range picker or
 * saved state replaces them. refreshBillsReport turns them into SQL dates, reloads the list
 * through BillDAO and retitles the screen; onResume calls it every time, so returning from any
 * child screen shows fresh data. Edit and delete are offered both by a long-press context menu and
 * by an action mode started on tap, and deletion waits on a yes/no dialog that reads the bill
 * stored in deletedbill.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.BillAdapter;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofBill;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.sql.Date;
import java.util.Calendar;

@SuppressLint("NewApi")
@TargetApi(11)
public class Bills extends AppCompatActivity
{
	private ListView myList;
	private BillAdapter adapter;
	private DataUtils datautils;
	private BillDAO billdao;
	private ArrayofBill bills;
	public Context context;
	private String mSearchText;
	private TextView txtFindText;
	private SearchView mSearchView;
	/**
	 * Start of the report range; the month is a zero-based Calendar value, so refreshBillsReport
	 * adds 1 before building the date string.
	 */
	private int mfYear = 0, mfMonth = 0, mfDay = 0;
	/**
	 * End of the report range, encoded the same way as the start fields.
	 */
	private int mtYear = 0, mtMonth = 0, mtDay = 0;
	private Date ffromDate, ftoDate;
	private String fDateRangeText;
	/**
	 * Request codes that let onActivityResult tell the date picker's result from the new-bill
	 * header's result.
	 */
	private static final int PICK_DATE_RANGE = 1;
	private static final int CREATE_BILL_REQUEST = 2;
	private ActionMode mMode;
	/**
	 * Bill awaiting confirmation: DeleteBill sets it and deleteBillListener reads it, so only one
	 * pending deletion is tracked at a time.
	 */
	private Bill deletedbill;
	/**
	 * Row to scroll back to in onResume; -1 means none, and the value survives recreation through
	 * the saved instance state.
	 */
	private int itempostion = -1;
	public HorizontalScrollView hsv;

	/**
	 * Turns a null filter into an empty string, so refreshBillsReport always passes a non-null
	 * filter to BillDAO.getAll.
	 */
	public String getSearchText()
	{
		if (mSearchText != null)
		{
			return mSearchText;
		}
		else
		{
			return "";
		}
	}

	public void setSearchText(String searchText)
	{
		mSearchText = searchText;
		// txtFindText is assigned only in onCreate, so this setter must not run before it.
		txtFindText.setText(mSearchText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bills);
		context = this;
		myList = (ListView) this.findViewById(R.id.lvBills);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id)
			{
				// Records the tapped row for the adapter; invalidateViews forces the rows to
				// redraw with the new selection, and the action mode's buttons act on this same
				// position.
				adapter.selectedPosition = position;
				Bills.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						myList.invalidateViews();
					}
				});
				mMode = startActionMode(new AnActionMode());
			}
		});
		registerForContextMenu(myList);
		txtFindText = (TextView) this.findViewById(R.id.txtFindText);

		Calendar mCal = Calendar.getInstance();
		Calendar begindate = Calendar.getInstance();
		begindate.setTime(CurrentCompany.financeBeginDate);
		DataUtils dtu = new DataUtils(this);
		dtu.open();
		// The StartReportDate setting, default "0", chooses the range start: 0 uses the company's
		// finance begin date, any other value the first day of the current month. For example, a
		// nonzero setting while in the fourth month gives mfMonth 3 and mfDay 1.
		int status = MibeVo_2.parseInt(new SettingDAO(dtu.database)
		                .getSettingByKey("StartReportDate", "0")
		                .getSetting_value());
		// The database is opened only for this single setting read and closed right after it.
		dtu.close();
		begindate.setTime(CurrentCompany.financeBeginDate);
		if (status == 0)
		{
			mfYear = begindate.get(Calendar.YEAR);
			mfMonth = begindate.get(Calendar.MONTH);
			mfDay = begindate.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			mfYear = mCal.get(Calendar.YEAR);
			mfMonth = mCal.get(Calendar.MONTH);
			mfDay = 1;
		}

		// The range end defaults to today.
		mtYear = mCal.get(Calendar.YEAR);
		mtMonth = mCal.get(Calendar.MONTH);
		mtDay = mCal.get(Calendar.DAY_OF_MONTH);
		if (getResources().getConfiguration().locale.getLanguage()
		                .contains("ar"))
		{
			hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			if (hsv != null)
			{
				// Right-to-left layout: start scrolled to the far end
				hsv.getViewTreeObserver().addOnGlobalLayoutListener(
				                new ViewTreeObserver.OnGlobalLayoutListener()
				                {
					                @Override
					                public void onGlobalLayout()
					                {
						                // Removing the listener makes the scroll run only on the
						                // first layout pass, when child widths are known.
						                // Scrolling to childWidth - width lines up the content's
						                // right edge with the screen's; a 1500 px child on a 1080
						                // px display scrolls to 420.
						                hsv.getViewTreeObserver()
						                                .removeGlobalOnLayoutListener(
						                                                this);
						                final int childWidth = hsv
						                                .getChildAt(0)
						                                .getMeasuredWidth();
						                final int width = getWindowManager()
						                                .getDefaultDisplay()
						                                .getWidth();
						                hsv.scrollTo(childWidth - width, 0);
					                }
				                });
			}
		}
		Log.w("created", "ok");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the options menu from XML
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_bills, menu);

		// The SearchView action view is set up only on API 11 and above; older devices get the
		// find item hidden.
		if (Build.VERSION.SDK_INT >= 11)
		{
			// Get the SearchView and set the searchable configuration
			// SearchManager needed for searchable activity
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			// Assumes current activity is the searchable activity
			if (menu.findItem(R.id.miFind) != null)
			{
				mSearchView = (SearchView) menu.findItem(R.id.miFind)
				                .getActionView();
				mSearchView.setSearchableInfo(searchManager
				                .getSearchableInfo(getComponentName()));
				// Allow the search widget to range from iconified to expanded
				mSearchView.setIconifiedByDefault(true);

				// Define the listener
				setupSearchView(menu.findItem(R.id.miFind));
			}
		}
		else
		{
			menu.findItem(R.id.miFind).setVisible(false);
		}
		// The new-bill item is added in code with id 0, so onOptionsItemSelected recognises it by
		// its title string rather than by id.
		MenuItem newcamera = menu.add(Menu.NONE, 0, Menu.NONE, getResources()
		                .getString(R.string.NEW_BILL_TITLE));
		newcamera.setIcon(R.drawable.add);
		newcamera.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// This check does not return, so after starting the header screen, control still reaches
		// the switch and its default branch.
		if (item.getTitle() != null
		                && item.getTitle().equals(
		                                getResources().getString(
		                                                R.string.NEW_BILL_TITLE)))
		{
			startActivityForResult(new Intent(this, BillHeader.class),
			                CREATE_BILL_REQUEST);
		}
		switch (item.getItemId())
		{
			case R.id.miChangeDateRange:
				Intent intent = new Intent(this, SelectDateRange.class);
				// The current range is sent so the picker opens with it; the picker's result is
				// read back under the same six keys.
				intent.putExtra("mfDay", mfDay);
				intent.putExtra("mfMonth", mfMonth);
				intent.putExtra("mfYear", mfYear);
				intent.putExtra("mtDay", mtDay);
				intent.putExtra("mtMonth", mtMonth);
				intent.putExtra("mtYear", mtYear);
				startActivityForResult(intent, PICK_DATE_RANGE);
				return true;
			case R.id.miFind:
				this.onSearchRequested();
				return true;
			case android.R.id.home:
				this.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results, or results without data, leave the range and list unchanged.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			switch (requestCode)
			{
				case PICK_DATE_RANGE:
					mfDay = data.getIntExtra("mfDay", 0);
					mfMonth = data.getIntExtra("mfMonth", 0);
					mfYear = data.getIntExtra("mfYear", 0);
					mtDay = data.getIntExtra("mtDay", 0);
					mtMonth = data.getIntExtra("mtMonth", 0);
					mtYear = data.getIntExtra("mtYear", 0);
					// Reloads at once; onResume, which runs after this callback, reloads again.
					refreshBillsReport();
					break;
				case CREATE_BILL_REQUEST:
					final Intent i = new Intent(this, BillItems.class);
					// A returned billid of 0 is taken as no bill created, so the items screen
					// opens only for a nonzero id.
					long billid = data.getLongExtra("billid", 0);
					if (billid != 0)
					{
						i.putExtra("billid", billid);
						this.startActivity(i);
					}

					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void refreshBillsReport()
	{
		// Builds a year-month-day string for Date.valueOf, adding 1 to the zero-based month;
		// mfMonth 0 and mfDay 5 give the parts "1" and "5".
		ffromDate = Date.valueOf(Integer.toString(mfYear) + "-"
		                + Integer.toString(mfMonth + 1) + "-"
		                + Integer.toString(mfDay));
		ftoDate = Date.valueOf(Integer.toString(mtYear) + "-"
		                + Integer.toString(mtMonth + 1) + "-"
		                + Integer.toString(mtDay));
		fDateRangeText = MibeVo_2.formatDate(ffromDate) + " - "
		                + MibeVo_2.formatDate(ftoDate);
		MibeVo_2.SetCustomizedTitleBar(
		                this,
		                this.getResources().getString(R.string.title_activity_bills)
		                                + " - " + fDateRangeText,
		                CurrentCompany.CompanyName);
		// A new DataUtils is created on every refresh and stored in the field that
		// deleteBillListener also uses, so the dialog works with the instance from the latest
		// refresh.
		datautils = new DataUtils(this);
		billdao = new BillDAO(datautils);

		try
		{
			datautils.open();
			bills = billdao.getAll(ffromDate, ftoDate, true, getSearchText());
			adapter = new BillAdapter(this, R.layout.billrow, bills);
			myList.setAdapter(adapter);
			// Scrolls to the last row when the list is not empty; onResume may then move the
			// selection to itempostion.
			if (bills.size() - 1 >= 0)
			{
				myList.setSelection(bills.size() - 1);
			}

		}
		finally
		{
			// Closed in finally, so the database is released even when the query or the adapter
			// setup throws.
			datautils.close();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// onRestoreInstanceState runs before onResume, so the restored range is the one the next
		// refresh loads.
		mfYear = savedInstanceState.getInt("fyear");
		mfMonth = savedInstanceState.getInt("fmonth");
		mfDay = savedInstanceState.getInt("fday");
		mtYear = savedInstanceState.getInt("tyear");
		mtMonth = savedInstanceState.getInt("tmonth");
		mtDay = savedInstanceState.getInt("tday");
		itempostion = savedInstanceState.getInt("position");
		Log.w("itempositionafterrestore", String.valueOf(itempostion));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

		outState.putInt("fyear", mfYear);
		outState.putInt("fmonth", mfMonth);
		outState.putInt("fday", mfDay);
		outState.putInt("tyear", mtYear);
		outState.putInt("tmonth", mtMonth);
		outState.putInt("tday", mtDay);
		outState.putInt("position", itempostion);
		Log.w("stateissaveing", "ok");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		refreshBillsReport();

		Log.w("itemposition", String.valueOf(itempostion));
		// Only positive positions are applied; otherwise the list keeps the last-row selection set
		// by refreshBillsReport.
		if (itempostion > 0)
		{
			myList.setSelection(itempostion);
		}
		super.onResume();
	}

	// This method is the fallback search dialog method for handling the
	// launching of searches and receiving the ACTION_SEARCH Intent. This
	// intent is fired when you call startSearch or return true to
	// onSearchRequested.
	protected void HandleSearchIntent(Intent intent)
	{
		// Only below Honeycomb; newer devices filter through the SearchView listener instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			{
				Log.w("search", "intent");
				intent.getStringExtra(SearchManager.QUERY);
				setSearchText(intent.getStringExtra(SearchManager.QUERY));
				refreshBillsReport();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.w("newintent", "new intent");

		// Stores the new intent so later getIntent calls see the latest search instead of the
		// launch intent.
		setIntent(intent);
		HandleSearchIntent(intent);
	}

	private void setupSearchView(MenuItem searchItem)
	{
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
		{
			/**
			 * Filters the bill list as the search text changes.
			 */
			@Override
			public boolean onQueryTextChange(String newText)
			{
				Log.w("search", "text changed");
				// Every change of text re-queries the database with the new filter.
				setSearchText(newText);
				refreshBillsReport();
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				Log.w("search", "text submit");
				// Submitting adds nothing, since filtering already happened on each change;
				// returning false leaves the SearchView's default handling in place.
				return false;
			}

		};
		mSearchView
		                .setOnQueryTextListener((SearchView.OnQueryTextListener) queryTextListener);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	    ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items carry no ids; onContextItemSelected identifies them by comparing titles with these
		// same strings.
		menu.add(getApplicationContext().getResources().getString(R.string.edit));
		menu.add(getApplicationContext().getResources().getString(R.string.delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{

		// Items whose menu info is not adapter info, or is null, are ignored.
		if (!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
		{
			return false;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
		                .getMenuInfo();
		Bill itembill = (Bill) myList.getItemAtPosition(info.position);
		itempostion = info.position;
		if (item.getTitle() != null)
		{

			if (item.getTitle().toString().equals(getApplicationContext()
			                .getResources().getString(R.string.delete)))
			{
				// Bills with a nonzero getBillid are refused with the BILL_SYNCRONIZED_ERROR
				// message; only those with 0 reach DeleteBill.
				if (itembill.getBillid() != 0)
				{
					MibeVo_2.showMessage(this, this.getTitle().toString(),
					                getResources().getString(
					                                R.string.BILL_SYNCRONIZED_ERROR));
					return false;
				}
				// Steps back one row so the list scrolls to the neighbour of the deleted bill;
				// deleting row 3 restores row 2, while row 0 stays 0.
				if (itempostion > 0)
				{
					itempostion = itempostion - 1;
				}
				DeleteBill(itembill);
			}
			if (item.getTitle().toString().equals(getApplicationContext()
			                .getResources().getString(R.string.edit)))
			{

				try
				{
					final Intent i = new Intent(this, BillItems.class);
					// Editing passes getId, whereas the delete check looks at getBillid.
					i.putExtra("billid", itembill.getId());
					this.startActivity(i);
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), e.toString(),
					                Toast.LENGTH_LONG).show();
				}

			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Acts only on the positive button. The refresh sits in finally, so the list is reloaded
	 * whether the delete succeeded or failed, and any exception is shown as a message instead of
	 * propagating.
	 */
	private DialogInterface.OnClickListener deleteBillListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int choice)
		{
			if (choice == DialogInterface.BUTTON_POSITIVE)
			{
				// positive button - "Yes" selected
				try
				{
					datautils.open();
					new BillDAO(datautils).deleteBillCompletely(deletedbill);
				}
				catch (Exception e)
				{
					MibeVo_2.showMessage(context, "", e.toString());
				}
				finally
				{
					datautils.close();
					refreshBillsReport();
				}
			}
		}
	};

	public void DeleteBill(final Bill item)
	{
		deletedbill = item;
		// Only asks for confirmation; the delete itself happens in deleteBillListener once the
		// user answers yes.
		MibeVo_2.showYesNo(this, "",
		                String.format(
		                                getResources().getString(
		                                                R.string.SURE_DELETE_BILL),
		                                deletedbill.getComment1()),
		                deleteBillListener);
	}

	/**
	 * Action-mode version of the context menu, applying edit or delete to the row last tapped,
	 * held in adapter.selectedPosition.
	 */
	private final class AnActionMode implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			MenuItem edititem = menu
			                .add(getApplicationContext().getResources()
			                                .getString(R.string.edit));
			edititem.setIcon(android.R.drawable.ic_menu_edit).setShowAsAction(
			                MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuItem deleteitem = menu
			                .add(getApplicationContext().getResources()
			                                .getString(R.string.delete));
			deleteitem.setIcon(android.R.drawable.ic_menu_delete)
			                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Returning false reports that the menu built in onCreateActionMode needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			// Takes the row from the adapter's selection, not from menu info as the context menu
			// does.
			Bill itembill = (Bill) myList.getItemAtPosition(adapter.selectedPosition);
			itempostion = adapter.selectedPosition;
			if (item.getTitle().toString().equals(getApplicationContext()
			                .getResources().getString(R.string.delete)))
			{
				if (itembill.getBillid() != 0)
				{
					MibeVo_2.showMessage(
					                context,
					                ((Activity) context).getTitle().toString(),
					                getResources().getString(
					                                R.string.BILL_SYNCRONIZED_ERROR));
					return false;
				}
				if (itempostion > 0)
				{
					itempostion = itempostion - 1;
				}
				DeleteBill(itembill);
			}
			if (item.getTitle().toString().equals(getApplicationContext()
			                .getResources().getString(R.string.edit)))
			{
				try
				{
					final Intent i = new Intent(context, BillItems.class);
					i.putExtra("billid", itembill.getId());
					startActivity(i);
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), e.toString(),
					                Toast.LENGTH_LONG).show();
				}

			}
			// Ends the mode after either action; the refused-delete path returns early and leaves
			// the mode open.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
		}
	}
}
