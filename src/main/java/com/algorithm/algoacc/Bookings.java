/*
 * Shows the bookings recorded for one calendar day, held in mYear/mMonth/mDay, and lets the user
 * move between days, add entries, and edit or delete rows. Every date change goes through
 * updateDisplay, which relabels the date button and calls LoadDaily, which calls RefreshBrowser to
 * re-query DailyDAO and rebuild the list adapter. Rows are edited or deleted from either the
 * long-press context menu or the action mode a tap starts; both branch on the row's link type.
 * Deletions are confirmed in a yes/no dialog whose listener reads the shared deletedDaily field.
 * The datautils connection is opened and closed around each use.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.DailyAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that owns the day list, the date button, the optional cash-balance label and the menus
 * that start the entry, currency, search and bill screens.
 */
public class Bookings extends AppCompatActivity {



    /**
     * Row list for the current day. Its adapter is replaced on every reload in RefreshBrowser.
     */
    private ListView myList;
	private DailyDAO dailydao;
	private DataUtils datautils;
	/**
	 * Rebuilt by each RefreshBrowser call. The tap handler and the action mode read
	 * selectedPosition from it, so it must already exist when a row is tapped; onCreate ensures
	 * this by calling updateDisplay.
	 */
	public DailyAdapter adapter;
	/**
	 * Set by DeleteBooking and read later by deleteDailyListener, because the confirmation answer
	 * arrives outside the DeleteBooking call.
	 */
	public Daily deletedDaily;
	/**
	 * Zero-based month index as Calendar returns it; every conversion to a date string adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Button btnDailyDate;
	private TextView lblCashBalance;
	private TextView lblCashInTitle;
	/**
	 * Remembered row index, -1 when nothing is remembered. It is saved across instance-state
	 * changes and is used to reselect a row after reloads.
	 */
	private int itemposition = -1;
    /**
     * X coordinate at ACTION_DOWN on the date button, compared with the ACTION_UP X to tell a
     * swipe from a tap.
     */
    public double m_downXValue;//for touch listener
    public Context context;
    /**
     * Request codes that onActivityResult uses to tell which started screen is returning.
     */
    private static final int PICK_ACCOUNT_REQUEST = 1;
    private static final int FIND_ENTRY_REQUEST = 2;
    private static final int CREATE_BILL_REQUEST = 3;
    private ActionMode mMode;
    private ShakeListener mShaker;

    public HorizontalScrollView hsv;

	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	// date picker dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				// Stores the day picked in the date dialog and reloads the list for it.
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDisplay();
				}
			};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The calls that follow depend on setContentView, because every findViewById below looks
		// in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookings);

		context=this;

		myList = (ListView) findViewById(R.id.lvDailyEntry);
		// A tap marks the row as selected in the adapter, redraws the list so the highlight shows,
		// and opens the edit/delete action bar.
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				adapter.selectedPosition = position;

				Bookings.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						myList.invalidateViews();
					}
				});
				// The returned ActionMode is kept in mMode; AnActionMode.onActionItemClicked ends
				// it after any button.
				mMode = startActionMode(new AnActionMode());
			}
		});
		registerForContextMenu(myList);

		lblCashBalance = (TextView) findViewById(R.id.lblCashBalance);

		datautils = new DataUtils(this);


		btnDailyDate = (Button) findViewById(R.id.btnDailyDate);
		btnDailyDate.setOnTouchListener(tListener1);

		// The screen opens on today's date; updateDisplay then loads that day's rows and creates
		// the adapter.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);


		updateDisplay();

		registerForContextMenu(myList);

        // For Arabic locales the wide table is scrolled to its right end once the first layout has
        // measured it.
        if (getResources().getConfiguration().locale.getLanguage().contains("ar"))
        {
            hsv= (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

            if (hsv!=null) {
                ViewTreeObserver vto = hsv.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the scroll happens only after the
                        // first layout pass and not on every later one.
                        hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                         // Scrolls by the content width minus the display width; for example,
                         // content 1000 px wide on a 720 px display gives scrollTo(280, 0), which
                         // shows the rightmost part.
                         hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth()-getWindowManager().getDefaultDisplay().getWidth(), 0);

                    }
                });
            }
        }
	}
	/**
	 * Sets fixed pixel widths for the amount, currency and title columns, but only when the
	 * cash-in, cash-out and others views are all found in the current layout.
	 */
	private void updateWidth()
	{
        TextView txtCashIn = (TextView) findViewById(R.id.txtCashIn);
        TextView txtCashOut =(TextView) findViewById(R.id.txtCashOut);
        TextView txtOthers = (TextView) findViewById(R.id.txtOthers);
		TextView txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        TextView lblDebitTitle=(TextView)findViewById(R.id.lblDebitTitle);
        TextView lblCreditTitle= (TextView) findViewById(R.id.lblCreditTitle);

			// The non-short-circuit & still yields true only when all three views are non-null.
			boolean bool =(txtCashIn!=null & txtCashOut!=null & txtOthers != null);

            if (bool) {
				txtCashIn.getLayoutParams().width = 110;
				txtCashOut.getLayoutParams().width = 110;
				txtOthers.getLayoutParams().width = 110;
				txtCurrency.getLayoutParams().width = 90;

			lblDebitTitle.getLayoutParams().width=180;
			lblCreditTitle.getLayoutParams().width=180;
			}

	}

	/**
	 * Turns horizontal swipes on the date button into one-day steps and a short press into the
	 * date picker.
	 */
	private View.OnTouchListener tListener1 = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event){

			switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Remembers where the finger went down so ACTION_UP can measure the horizontal
                    // travel.
                    m_downXValue = event.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    double currentXPosition = event.getX();
                    // A move of more than 30 px to the left counts as a swipe. For example, down
                    // at 200 and up at 150 gives 50, so in a non-Arabic locale the date goes back
                    // one day, and in an Arabic locale it goes forward one day.
                    if ((m_downXValue-currentXPosition)> 30){
                        Log.w("Touch Button","Next Day");
                        Calendar cNewDate = Calendar.getInstance();
                        cNewDate.set(Calendar.DAY_OF_MONTH,mDay);
                        cNewDate.set(Calendar.MONTH,mMonth);
                        cNewDate.set(Calendar.YEAR, mYear);

                        //check locale
                        String lang = getResources().getConfiguration().locale.getLanguage();
                        // The direction is mirrored for Arabic so the swipe follows right-to-left
                        // reading order.
                        if (lang.contains("ar")) {
                            cNewDate.add(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            cNewDate.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        // Calendar.add has already rolled over the month and year, so stepping
                        // back from day 1 gives the last day of the previous month.
                        mDay = cNewDate.get(Calendar.DAY_OF_MONTH);
                        mMonth = cNewDate.get(Calendar.MONTH);
                        mYear = cNewDate.get(Calendar.YEAR);

                        cNewDate.set(mYear,mMonth,mDay);


                        updateDisplay();
                    }
                    else if ((currentXPosition-m_downXValue)> 30){
                        Log.w("Touch Button","Previous Day");
                        Calendar cNewDate = Calendar.getInstance();
                        cNewDate.set(Calendar.DAY_OF_MONTH,mDay);
                        cNewDate.set(Calendar.MONTH,mMonth);
                        cNewDate.set(Calendar.YEAR, mYear);

                        //check locale
                        String lang = getResources().getConfiguration().locale.getLanguage();
                        if (lang.contains("ar")) {
                            cNewDate.add(Calendar.DAY_OF_MONTH, -1);
                        } else {
                            cNewDate.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        mDay = cNewDate.get(Calendar.DAY_OF_MONTH);
                        mMonth = cNewDate.get(Calendar.MONTH);
                        mYear = cNewDate.get(Calendar.YEAR);

                        cNewDate.set(mYear,mMonth,mDay);


                        updateDisplay();
                    }
                    else {
                        // A travel of 30 px or less in either direction is treated as a tap and
                        // opens the date picker.
                        showDialog(DATE_DIALOG_ID);
                    } //If not enough movement

                    break;

                default:
                    break;
            }
			// Returning false leaves the event unconsumed, so the button still gets its own
			// handling of the touch.
			return false;
		}

	};

	/**
	 * Builds an HTML text with one paragraph per currency whose cash balance is non-zero, then
	 * passes it to MibeVo_2.showMessage under the cash-balance title.
	 */
	public void ShowCashes()
	{
		//open a small windows with list of all cash balance in each currency
		DataUtils  utils = new DataUtils(context);
		// Uses its own DataUtils opened on context, separate from the shared datautils field, and
		// closes it after the message is shown.
		AccountDAO adao = new AccountDAO(utils);


		CurrencyDAO cdao = new CurrencyDAO(utils);
		utils.open();
		String str="";
		ArrayofCurrency currencies = cdao.getAll("");
		str= str + "" +
				"<table border=\"1\">" ;

		for (Currency currency:currencies)
		{
			// Each currency's balance comes from the cash account found by the CASH symbol and
			// that currency's id. Zero balances are left out, and negative balances are shown in
			// red.
			double balance=adao.getByMainSymbol("CASH",currency.getCurrency_id()).getBalance();
			if (balance!=0) {
				str = str + "<p>";
				if (balance < 0)
					str = str + "<font color=\"red\">" + currency.formatValue(balance) + "</font>" + "  (" + currency.getCurrency_id() + ")";
				else
					str = str + "<font color=\"#728FCE\">" + currency.formatValue(balance) + "</font>" + "  (" + currency.getCurrency_id() + ")";
				str = str + "</p>";
			}


		}



		String sTitle= getResources().getString(R.string.CASH_BALANCE_TITLE);
		// Html.fromHtml converts the accumulated markup into styled text, so the font colours set
		// in the loop appear in the message.
		MibeVo_2.showMessage(context,sTitle,Html.fromHtml(str));

		utils.close();
	}





	/**
	 * Single point for date changes: it refreshes the button label and reloads the day's rows, so
	 * callers only need to set mYear, mMonth and mDay first.
	 */
	private void updateDisplay() {

		String showDate = Integer.toString(mYear) + "-"
				+ Integer.toString(mMonth + 1) + "-"
				+ Integer.toString(mDay);

		// The string is built as year-month-day without zero-padding; mMonth 0 and mDay 5 become
		// "-1-5" after the year.
		java.sql.Date d = java.sql.Date.valueOf(showDate);

		// The label combines the date as formatted by MibeVo_2.formatDate with the full weekday
		// name from the "EEEE" pattern.
		btnDailyDate.setText(MibeVo_2.formatDate(d) + " "
				+ DateFormat.format("EEEE", d));



		// load data of selected date
		LoadDaily();
	}

	/**
	 * Creates the date picker once, starting from the current date fields. Later showings reuse
	 * the same dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Because the dialog is reused, its date is reset to the current fields before each
		// showing; otherwise it would still show the date from its first creation.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Runs before the options menu is shown, so it counts currencies in the database each time.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		datautils = new DataUtils(this);
		datautils.open();
		CurrencyDAO cdao = new CurrencyDAO(datautils);
		int currencyCount = cdao.getAll().length;
		datautils.close();

		// With at most one currency, the exchange entry is hidden and every other item is made
		// visible. With more currencies, visibility is left as it was.
		if (currencyCount <= 1) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getItemId() == R.id.miExchangeEntry) {
					menu.getItem(i).setVisible(false);
				} else {
					menu.getItem(i).setVisible(true);
				}
			}
		}

		//version 97
		if (CurrentCompany.ver.equals("97"))
		{
			// When CurrentCompany.ver equals "97", the new-bill item is hidden, whatever the
			// currency count is.
			for (int i=0;i<menu.size();i++)
			{
				if (menu.getItem(i).getItemId() == R.id.miNewBill)
				{
					menu.getItem(i).setVisible(false);
				}
			}
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bookings, menu);
		return true;
	}

	/**
	 * Entry screens receive the currently shown day as epoch milliseconds under "defaultDate".
	 * Account, search and bill screens are started for a result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.miCashin:
			Intent cashin = new Intent(this, BookingEntry.class);

			cashin.putExtra("EntryType", R.id.miCashin);
			// Converts Calendar's zero-based month with +1 before Date.valueOf, the same way
			// updateDisplay does.
			cashin.putExtra("defaultDate", java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay)).getTime());
			startActivity(cashin);
			return true;
		case R.id.miCashout:
			Intent cashout = new Intent(this, BookingEntry.class);
			cashout.putExtra("EntryType", R.id.miCashout);
			cashout.putExtra("defaultDate", java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay)).getTime());
			startActivity(cashout);
			return true;
        case R.id.mipersonalexp:
            Intent mipersonalexp = new Intent(this,PersonalExpenses.class);
            startActivity(mipersonalexp);
            return true;
		case R.id.miCurrencies:
			Intent currencies = new Intent(this, Currencies.class);
			startActivity(currencies);
			return true;
		case R.id.miExchangeEntry:
			Intent exchangeEntry = new Intent(this, ExchangeEntry.class);
			exchangeEntry.putExtra("defaultDate", java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay)).getTime());
			startActivity(exchangeEntry);
			return true;
		case R.id.miFindEntry:
			Intent findEntry = new Intent(this, FindJournalEntry.class);
			startActivityForResult(findEntry,FIND_ENTRY_REQUEST);
			return true;
        case R.id.miAccountList:
            Intent accountList = new Intent(this, AccountExpandableList.class);
            startActivityForResult(accountList,PICK_ACCOUNT_REQUEST);
            return true;
        case R.id.miNewBill:
            Intent newbill = new Intent(this, BillHeader.class);
            startActivityForResult(newbill,CREATE_BILL_REQUEST);
            return true;
		case R.id.miNewCompositeEntry:
			Intent compositeEntry = new Intent(this, CompositeEntry.class);
			compositeEntry.putExtra("defaultDate", java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay)).getTime());
			startActivity(compositeEntry);
			return true;
		case R.id.miNewEntry:
			Intent newEntry = new Intent(this, BookingEntry.class);

			newEntry.putExtra("EntryType", R.id.miNewEntry);
			newEntry.putExtra("defaultDate", java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay)).getTime());
			startActivity(newEntry);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

    /**
     * Results are handled only when data is non-null; resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        if (data!=null)
        {
            switch (requestCode)
            {
                 case PICK_ACCOUNT_REQUEST:
                    AccountDAO ad=new AccountDAO(datautils);
                    datautils.open();
                    // A missing "account_id" extra reads as 0, and the account found is shown by
                    // name in a long toast.
                    Account a=ad.getByID(data.getLongExtra("account_id",0));
                    Toast t=Toast.makeText(getApplicationContext(),a.getAccount_name(),Toast.LENGTH_LONG);
                    t.show();
	                datautils.close();

                    break;
                case FIND_ENTRY_REQUEST:
                    // The search screen returns the entry's date as epoch milliseconds and its id.
                    // The date is split back into the three date fields so the list jumps to that
                    // day.
                    Date dialydate=new Date(data.getLongExtra("dailydate",0));
	                long selectedDaily=data.getLongExtra("dailyid",0);

                    Calendar cNewDate2 = Calendar.getInstance();

                    cNewDate2.setTime(dialydate);

	                mYear = cNewDate2.get(Calendar.YEAR);
                    mMonth = cNewDate2.get(Calendar.MONTH);
                    mDay = cNewDate2.get(Calendar.DAY_OF_MONTH);

                    // After the reload, the adapter holds that day's rows, which the loop below
                    // searches.
                    updateDisplay();
	                LoadDaily();

	                int pos=0;
	                // Finds the index of the row whose id matches the returned one, then remembers
	                // and selects it. If no row matches, itemposition and the selection are left
	                // unchanged.
	                for (Daily item: adapter.dailys){

                        if (item.getId()==selectedDaily)
                        {
                        itemposition=pos;
	                        myList.setSelection(pos);
                        break;}
        pos=pos+1;
                    }


                break;


                // A bill id of 0, which is also the default when the extra is missing, means no
                // bill was created, so the items screen is opened only for a non-zero id.
                case CREATE_BILL_REQUEST:
                    long billid=data.getLongExtra("billid",0);
                    if (billid!=0) {
                        Intent billItems = new Intent(this, BillItems.class);
                        billItems.putExtra("billid", billid);
                        startActivity(billItems);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reloads the rows for transtate into a new adapter, updates the cash label and selects the
     * last row. The shared datautils is closed in finally even if the query throws.
     */
    public void RefreshBrowser(Date transtate){

	    MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.title_activity_bookings),CurrentCompany.CompanyName);

		dailydao = new DailyDAO(datautils);
		List<Daily> dailys;
		try {
			datautils.open();
			// The query needs the connection opened on the previous line.
			dailys = dailydao.getAll(transtate);

			adapter = new DailyAdapter(this, R.layout
					.bookingrow,
					dailys);
			// Carries the remembered row into the new adapter so its highlight survives the
			// reload.
			adapter.selectedPosition = itemposition;
			SettingDAO setdao = new SettingDAO(datautils.database);

			myList.setAdapter(adapter);


			myList.setAdapter(adapter);

			// The cash label is optional in the layout. When present, it is filled only if the
			// "ShowCashInDaily" setting equals "1", and otherwise cleared.
			if(lblCashBalance != null)
			{
				//get cash balance
				if(setdao.getSettingByKey("ShowCashInDaily", "").getSetting_value().equals("1"))
				{
					// Stays 0 when no cash account exists for the base currency, so the label then
					// shows a zero amount.
					double balance1 = 0;
					Account ac = null;
					Currency c=null;
					AccountDAO adao = new AccountDAO(datautils);
					CurrencyDAO cdao = new CurrencyDAO(datautils);

					ac=adao.getByMainSymbol("CASH", CurrentCompany.baseCurrency);
					c=cdao.getByCurrencyID(CurrentCompany.baseCurrency);
					if( ac != null){
						balance1 = ac.getBalance();
					}

					// The label shows the absolute value; the sign is shown by colour instead: red
					// for zero or positive, blue for negative.
					lblCashBalance.setText(c.formatValue(Math.abs(balance1)));

					if(balance1 >= 0)
						lblCashBalance.setTextColor(Color.RED);
					else
						lblCashBalance.setTextColor(Color.BLUE);
				}
				else
				{
					lblCashBalance.setText("");
				}

			}



			// Scrolls to the last row when the day has any rows; an empty day skips the selection.
			if (dailys.size() - 1 >= 0) {
				myList.setSelection(dailys.size() - 1);
			}
		} finally {
			datautils.close();
		}
	}

	/**
	 * Builds the java.sql.Date for the current fields and refreshes the list. Any exception,
	 * including a date string that Date.valueOf rejects, is printed and not rethrown.
	 */
	public void LoadDaily() {
		try {
            Date transdate = Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay));
            RefreshBrowser(transdate);

		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Reloads on every return to the screen, so entries added or changed in other screens appear
	 * here.
	 */
	@Override
	protected void onResume() {
		LoadDaily();

		// RefreshBrowser has just selected the last row; a remembered position above 0 overrides
		// that selection.
		if ((itemposition) > 0)
			myList.setSelection(itemposition);
		Log.w("selected", String.valueOf(itemposition));
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Adds the edit and delete items; onContextItemSelected tells them apart by comparing their
	 * titles with the same string resources.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(getApplicationContext().getResources().getString(
				R.string.edit));
		menu.add(getApplicationContext().getResources().getString(
				R.string.delete));

	}
	/**
	 * Handles a long-press menu choice for the row given by the menu info, applying the same
	 * link-type rules as AnActionMode.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Menu items that do not carry adapter position info are not handled here.
		if(!(AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))) {
			return false;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// get selected Item
		ListView lvDailyEntry = (ListView) findViewById(R.id.lvDailyEntry);
		final Daily currentDaily =(Daily) lvDailyEntry.getItemAtPosition(info.position);
		// Remembering the row lets onResume and later reloads reselect it.
		itemposition = info.position;

		if (item.getTitle().toString().equals(getApplicationContext()
				.getResources().getString(R.string.delete))) {
            // Only link types 0, 1 and 2 can be deleted here; any other type gets the
            // SERVICE_BOOKING message instead.
            if (currentDaily.getLinktype() == 0 |currentDaily.getLinktype() == 2|currentDaily.getLinktype() == 1) {
			DeleteBooking(currentDaily);
            }
            else
            {
                MibeVo_2.showMessage(this,getResources().getString(R.string.app_name),getResources().getString(R.string.SERVICE_BOOKING));
            }
			// Moves the remembered row up by one so the selection lands near the removed row;
			// position 0 stays at 0.
			if (itemposition> 0)
				itemposition = itemposition - 1;

		}
		if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit))) {
            try
            {
			// Link type 0 opens the row itself in BookingEntry, type 1 opens the linked composite
			// entry by linkid, and types 3, 5, 6 and 11 open the linked bill's items.
			if (currentDaily.getLinktype() == 0) {

				Intent bookingEntry = new Intent(this, BookingEntry.class);
				bookingEntry.putExtra("EntryType", R.id.miNewEntry);

				bookingEntry.putExtra("bookingid",
						currentDaily.getId());

				startActivity(bookingEntry);


			} else if (currentDaily.getLinktype()==1) {

				Intent compositeEntry = new Intent(this,
						CompositeEntry.class);
				compositeEntry.putExtra("complexentryid",
						currentDaily.getLinkid());
				startActivity(compositeEntry);
            }
            else if (currentDaily.getLinktype() == 3|currentDaily.getLinktype()==5|currentDaily.getLinktype()==6|currentDaily.getLinktype()==11) {

                // check for opening balance
                DataUtils du=new DataUtils(context);

                try {

                    du.open();

                    BillDAO bdao = new BillDAO(du);
                    BillTypeDAO btdao=new BillTypeDAO(du);

                    // A missing bill skips the kind check and goes straight to the items screen.
                    Bill bill = bdao.getByID(currentDaily.getLinkid());
                    if (bill != null) {

                        // Bills whose type has kind 6 are read-only. The early return still closes
                        // du through the finally block.
                        if (btdao.getByID(bill.getBilltypeid()).getBillkind() == 6)//Opening balance
                        {

                            MibeVo_2.showMessage(this,getTitle().toString(), getResources().getString(R.string.READONLY_OPENING_BILL_TITLE));
                            return true;
                        }
                    }

                }
                finally {

                    du.close();
                }


				Intent billItems = new Intent(this,
						BillItems.class);
				billItems.putExtra("billid",
						currentDaily.getLinkid());
				startActivity(billItems);
			}
            else
            {
                // Any other link type cannot be edited from this list.
                MibeVo_2.showMessage(this,getResources().getString(R.string.app_name),getResources().getString(R.string.SERVICE_BOOKING));
            }
            }
            catch(Exception err)
            {
                // Any exception while opening an editor is shown in a long toast instead of ending
                // the activity.
                Toast.makeText(getApplicationContext(),err.toString(),Toast.LENGTH_LONG).show();
            }
		}
		// The edit and delete branches do not return true; the result comes from the superclass.
		return super.onContextItemSelected(item);

	}




	/**
	 * Asks for confirmation; the actual deletion is done by deleteDailyListener, which reads
	 * deletedDaily.
	 */
	public void DeleteBooking(final Daily d) {
        deletedDaily=d;
		// The amount is formatted with two decimals, followed by the currency id in parentheses
		// and the row's comments, for example "12.50 (id)" followed by the comment text.
		MibeVo_2.showYesNo(this, "", String.format(getResources().getString(R.string.SURE_DELETE_BOOKING),
				String.format("%.2f", d.getAmount()) + " (" + d.getCurrencyid() + ")" + d.getComments()), deleteDailyListener);
	}




    /**
     * Deletes deletedDaily according to its link type, but only when the positive button is
     * pressed.
     */
    private DialogInterface.OnClickListener deleteDailyListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
            // Any other button leaves the data and the list unchanged.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    datautils.open();
                    DailyDAO ddao = new DailyDAO(datautils);

                    // A standalone booking (type 0) is deleted with a single call, passing true as
                    // the second argument.
                    if (deletedDaily.getLinktype()==0)

                        ddao.deleteDailyCompletely(deletedDaily,true);
                    else if (deletedDaily.getLinktype()==2)
                    {
                        // A type 2 booking has a partner row under the same linkid. Both are
                        // deleted inside one transaction so neither half remains alone.
                        datautils.database.beginTransaction();

                            Daily sdy=null;
                            // The partner is the row with the opposite link index: index 0 looks
                            // up index 1, and any other index looks up index 0.
                            if (deletedDaily.getLinkindex() == 0)
                                sdy = ddao.getByLinkIDandType(deletedDaily.getLinkid(), 2, 1);
                            else
                                sdy = ddao.getByLinkIDandType(deletedDaily.getLinkid(), 2, 0);

                            ddao.deleteDailyCompletely(deletedDaily, false);
                            ddao.deleteDailyCompletely(sdy, false);

                            datautils.database.setTransactionSuccessful();
                            datautils.database.endTransaction();

                    }

                    else if(deletedDaily.getLinktype()==1)
                    {
                        // A type 1 row belongs to a complex entry. The entry and every row linked
                        // to it with type 1 are removed in one transaction.
                        datautils.database.beginTransaction();

                            ComplexEntryDAO pdao = new ComplexEntryDAO(
                                    datautils);
                            ComplexEntry p = pdao
                                    .getByID(deletedDaily.getLinkid());
                            pdao.deleteComplexEntry(p,true);

                            // The rows are looked up by p.getId() after the entry itself has been
                            // deleted on the line above.
                            for (Daily dy : ddao.getAllByLinkIDandType(
                                    p.getId(), 1))
                                ddao.deleteDailyCompletely(dy,false);


                        datautils.database.setTransactionSuccessful();
                        datautils.database.endTransaction();

                    }


                }
                finally {
                    // Reached with an open transaction only when an exception occurred before the
                    // explicit endTransaction. Ending it without setTransactionSuccessful rolls
                    // the changes back.
                    if (datautils.database.inTransaction())
                        datautils.database.endTransaction();

                    datautils.close();
                    // The list is reloaded even when the deletion threw, and the exception still
                    // propagates after this block.
                    LoadDaily();}

            }
        }
    };


	/**
	 * Keeps the shown day and the remembered row across recreation, under the keys that
	 * onRestoreInstanceState reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("year",mYear);
		outState.putInt("month",mMonth);
		outState.putInt("day",mDay);
		outState.putInt("position",itemposition);
		super.onSaveInstanceState(outState);

	}

	/**
	 * Restores the day and row saved by onSaveInstanceState, then reloads the list for that day
	 * through updateDisplay.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		mYear=savedInstanceState.getInt("year");
		mMonth=savedInstanceState.getInt("month");
		mDay=savedInstanceState.getInt("day");
		itemposition=savedInstanceState.getInt("position");

		updateDisplay();

		super.onRestoreInstanceState(savedInstanceState);

	}


	/**
	 * On the first call while the "firstrun" preference is still true, and only if assets contain
	 * AlgoAcc.bak, copies that file over the app's database file.
	 */
	public void  firstRun()
	{
		String sourcefile="AlgoAcc.bak";
		String targetpath="/data/data/com.algorithm.algoacc/databases/";

		// The target file path is the databases folder under the app's data directory plus
		// AlgoAccSQLiteHelper.DATABASE_NAME.
		String target=targetpath+AlgoAccSQLiteHelper.DATABASE_NAME;


		SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// Defaults to true, so a missing preference counts as the first run.
		boolean firstrun = prefs.getBoolean("firstrun", true);

		boolean isBakExist=false;
		String[] assets;

		try {
			// Lists the assets root to check for the backup file; if listing fails, isBakExist
			// stays false and nothing is copied.
			assets = getResources().getAssets().list("");
			List<String> lassets=Arrays.asList(assets);
			isBakExist=lassets.contains(sourcefile);




		} catch (IOException e) {
			e.printStackTrace();

		}


		// The database is opened and closed once, and the flag is committed as false before the
		// copy starts, so a failed copy is not tried again on a later call.
		if (firstrun && isBakExist)  // the bak file exist in assets folder
		{
            datautils=new DataUtils(this);
            datautils.open();
			datautils.close();

			prefs.edit().putBoolean("firstrun", false).commit();


		InputStream ins;
		try {
			// Copies the asset in 1024-byte chunks. A chunk count of 0 or -1 from read ends the
			// loop.
			ins = getAssets().open(sourcefile); // getting db using assets folder
			OutputStream myOutput = null;

			try {
				File f = new File(target);
				File dir=new File(targetpath);
				// Creates the databases folder when it is not already a directory, before the file
				// and the stream are created.
				if (!dir.isDirectory())
					dir.mkdir();

				f.createNewFile();

				myOutput = new FileOutputStream(
						target);// for custom db

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			byte[] buffer = new byte[1024];
			int length;
			try {
				while ((length = ins.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				myOutput.flush();
				myOutput.close();
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}


		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	}

	/**
	 * Logs down, up and move events and consumes them by returning true; any other action returns
	 * false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent)
	{
		switch (touchevent.getAction())
		{
			// when user first touches the screen
			case MotionEvent.ACTION_DOWN:
			{
				Log.w("Touch Event","Finger is on Screen");

				break;


				}

			case MotionEvent.ACTION_UP:
			{
				Log.w("Touch Event","Finger is out of screen");

				break;

			}

			case MotionEvent.ACTION_MOVE:
				Log.w("Touch Event","Finger is moving");


				break;

			default:
				return false;
		}

		return true;
	}




	/**
	 * Edit/delete bar started by a tap on a row. It acts on adapter.selectedPosition and applies
	 * the same link-type rules as onContextItemSelected.
	 */
	private final class AnActionMode implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(getApplicationContext().getResources().getString(R.string.edit)).setIcon(android.R.drawable.ic_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(getApplicationContext().getResources().getString(R.string.delete)).setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed, since onCreateActionMode
			// built it completely.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


			// The row comes from the adapter's selection set in the tap handler, not from menu
			// info as in the context menu.
			Daily currentDaily  = (Daily) myList.getItemAtPosition(adapter.selectedPosition);

            if (item.getTitle().toString().equals(getApplicationContext()
                    .getResources().getString(R.string.delete))) {
                // Delete is offered only for link types 0, 1 and 2; other types get the
                // SERVICE_BOOKING message.
                if (currentDaily.getLinktype() == 0 |currentDaily.getLinktype() == 2|currentDaily.getLinktype() == 1) {
                    DeleteBooking(currentDaily);
                }
                else
                {
                    MibeVo_2.showMessage(context,getResources().getString(R.string.app_name),getResources().getString(R.string.SERVICE_BOOKING));
                }
                // Moves the remembered row up by one, as in the context menu; position 0 stays at
                // 0.
                if (itemposition> 0)
                    itemposition = itemposition - 1;

            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit))) {
                try
                {
                    if (currentDaily.getLinktype() == 0) {

                        Intent bookingEntry = new Intent(context, BookingEntry.class);
                        bookingEntry.putExtra("EntryType", R.id.miNewEntry);

                        bookingEntry.putExtra("bookingid",
                                currentDaily.getId());

                        startActivity(bookingEntry);
                    }
                    else if (currentDaily.getLinktype()==1) {

                        Intent compositeEntry = new Intent(context,
                                CompositeEntry.class);
                        compositeEntry.putExtra("complexentryid",
                                currentDaily.getLinkid());
                        startActivity(compositeEntry);
                    }
                    else if (currentDaily.getLinktype() == 3|currentDaily.getLinktype()==5|currentDaily.getLinktype()==6|currentDaily.getLinktype()==11) {

                        // check for opening balance
                        DataUtils du=new DataUtils(context);

                        try {

                            du.open();

                            BillDAO bdao = new BillDAO(du);
                            BillTypeDAO btdao=new BillTypeDAO(du);

                            Bill bill = bdao.getByID(currentDaily.getLinkid());
                            if (bill != null) {

                                // Bills whose type has kind 6 are read-only; the early return
                                // skips mode.finish but still closes du through the finally block.
                                if (btdao.getByID(bill.getBilltypeid()).getBillkind() == 6)//Opening balance
                                {

                                    MibeVo_2.showMessage(context,getTitle().toString(), getResources().getString(R.string.READONLY_OPENING_BILL_TITLE));
                                    return true;
                                }
                            }

                        }
                        finally {

                            du.close();
                        }


                        Intent billItems = new Intent(context,BillItems.class);
                        billItems.putExtra("billid",currentDaily.getLinkid());
                        startActivity(billItems);
                    }
                    else
                    {
                        MibeVo_2.showMessage(context,getResources().getString(R.string.app_name),getResources().getString(R.string.SERVICE_BOOKING));
                    }
                }
                catch(Exception err)
                {
                    Toast.makeText(getApplicationContext(),err.toString(),Toast.LENGTH_LONG).show();
                }
            }
			// Closes the action bar after any button, whether or not an editor was opened.
			mode.finish();

			return true;
		}

	}


}
