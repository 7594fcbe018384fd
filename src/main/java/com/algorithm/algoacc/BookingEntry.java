/*
 * Lets the user enter or edit one booking: an amount taken from a credit account into a debit
 * account, in one currency, on one date, with a comment. onCreate runs initActivity to read
 * settings, captions and the entry type from the launching intent. If a bookingid extra was
 * passed, loadBooking then fills the form from the stored Daily record. The account buttons open
 * AccountList for a result, and onActivityResult stores the picked account as debit or credit
 * according to clickedbutton. Changing the currency, from the options menu or the currency dialog,
 * looks the accounts up again for that currency. saveEntry validates through DailyDAO and then
 * creates or modifies the record, first asking the user when the duplicate alert finds a match.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;

public class BookingEntry extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

	private Intent intent;
	/**
	 * Menu item id that opened this screen, read from the EntryType extra. miCashin and miCashout
	 * fix one side to the CASH account; any other value leaves both sides free to pick.
	 */
	private int entrytype;
	/**
	 * Zero means a new entry. Any other value is the id of the Daily row being edited, and it
	 * makes save modify that row instead of creating one.
	 */
	private long bookingid = 0;
	/**
	 * View id of the account button pressed last, kept so onActivityResult knows which side the
	 * returned account belongs to.
	 */
	private int clickedbutton;
	private Button btnDebit;
	private Button btnCredit;
	private TextView noAmount;
	private LinearLayout creditlayout;
	private LinearLayout debitlayout;
	private TextView lblDebitTitle;
	private TextView lblCreditTitle;
	private TextView txtComment;
	/**
	 * The accounts chosen so far. Each stays null until picked, and onSaveInstanceState stores
	 * null as id 0.
	 */
	private Account debit;
	private Account credit;
	/**
	 * The record loaded in loadBooking; save passes it to ModifyDailyCompletely when bookingid is
	 * nonzero.
	 */
	private Daily oldDailyEntry;
	private Account oldDebit;
	private Account oldCredit;
	/**
	 * Epoch milliseconds from the defaultDate extra; 0 means start from today.
	 */
	private long defaultDate;
	/**
	 * Currency id shown on btnCurrency. Account lookups, the AccountList request and the menu
	 * check mark all use this value.
	 */
	private String defaultcurrency;
	private Activity thiscontext;
	private Button btnCurrency;
	private String[] currencylist;
	private Button btnDailyDate;
	/**
	 * Selected date with a zero-based month, as Calendar and DatePicker use it, so January is 0.
	 * Every conversion to a Date string adds 1 back.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 0; // for date picker
	/**
	 * Nonzero when the AlertOnRepeatEntry setting is on, which makes saveEntry check for
	 * duplicates before saving.
	 */
	private long alertforduplicate;

	/**
	 * Finds the views and sets the default state. It must run before loadBooking and the restore
	 * step, because both write into the views found here.
	 */
	protected void initActivity() {
		defaultcurrency = CurrentCompany.baseCurrency;
		MibeVo_2.setupUI(
				(View) findViewById(android.R.id.content),
				this);

		intent = getIntent();
		entrytype = intent.getIntExtra("EntryType",
				R.id.miNewEntry);
		btnCurrency = (Button) findViewById(R.id.btnCurrency);
		txtComment = (TextView) findViewById(R.id.txtComments);
		lblDebitTitle = (TextView) findViewById(R.id.lblDebitTitle);
		lblCreditTitle = (TextView) findViewById(R.id.lblCreditTitle);
		noAmount = (TextView) findViewById(R.id.txtAmount);
		btnDebit = (Button) findViewById(R.id.btnDebit);
		btnCredit = (Button) findViewById(R.id.btnCredit);
		btnDailyDate = (Button) findViewById(R.id.btnDailyDate);

		btnDailyDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});


		// Starts from today unless the caller passed a date. A defaultDate of 0 keeps the current
		// date.
		final Calendar c = Calendar.getInstance();
		defaultDate = intent.getLongExtra("defaultDate", 0);
		if (defaultDate != 0) {
			c.setTime((new Date(defaultDate)));
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// This call relies on btnDailyDate having been found above.
		updateDisplay();
		DataUtils dataUtil = new DataUtils(this);
		// All database steps share one open DataUtils, which the finally block closes even when a
		// lookup throws. Errors are only printed, so the screen still opens.
		try {
			dataUtil.open();
			CurrencyDAO currencyDAO = new CurrencyDAO(dataUtil);
			SettingDAO settingDAO = new SettingDAO(dataUtil.database);

			String debitcaption = settingDAO.getSettingByKey("debitCaption", "")
					.getSetting_value();
			String creditcaption = settingDAO.getSettingByKey("creditCaption",
					"").getSetting_value();
			alertforduplicate = MibeVo_2.parseLong(settingDAO.getSettingByKey("AlertOnRepeatEntry","0").getSetting_value()); //if non zero then option is ON


			// An empty setting leaves the caption from the layout in place.
			if (!debitcaption.equals(""))
				lblDebitTitle.setText(debitcaption);
			if (!creditcaption.equals(""))
				lblCreditTitle.setText(creditcaption);

			// fill in the currency list
			currencylist = currencyDAO.getAll();
			btnCurrency.setText(defaultcurrency);

			AccountDAO accountDAO = new AccountDAO(dataUtil);

			accountDAO.getAllForCurrency(defaultcurrency);

			// Both account areas start visible; asCashin or asCashout then hides the fixed side.
			this.creditlayout = (LinearLayout) this
					.findViewById(R.id.loCreditArea);
			this.creditlayout.setVisibility(View.VISIBLE);
			this.debitlayout = (LinearLayout) this
					.findViewById(R.id.loDebitArea);
			this.debitlayout.setVisibility(View.VISIBLE);
			MibeVo_2
					.SetCustomizedTitleBar(
							this,
							getApplicationContext()
									.getResources()
									.getString(
											R.string.title_activity_booking_entry)
									+ "(" + defaultcurrency + ")",
							CurrentCompany.CompanyName);
			btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
			btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
			// setup entry type
			switch (entrytype) {
			case R.id.miNewEntry:

				break;
			// For cash entries, the CASH account in the current currency fills one side first,
			// because asCashin and asCashout read its name from that field.
			case R.id.miCashin:
				debit = accountDAO.getByMainSymbol("CASH",
						defaultcurrency);

				asCashin();
				break;
			case R.id.miCashout:
				credit = accountDAO.getByMainSymbol("CASH",
						defaultcurrency);

				asCashout();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dataUtil.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the debit picker because cash is fixed as the debit, and shows the CASH_IN title with
	 * the currency. debit must already be set.
	 */
	protected void asCashin() {
		// set cash in title, with cash as debit
		debitlayout.setVisibility(View.GONE);
		MibeVo_2.SetCustomizedTitleBar(this, getApplicationContext()
				.getResources().getString(R.string.CASH_IN)
				+ "(" + defaultcurrency + ")", CurrentCompany.CompanyName);
		btnDebit.setText(debit.getAccount_name());
	}

	/**
	 * Mirror of asCashin: cash is fixed as the credit, and the credit picker is hidden.
	 */
	protected void asCashout() {
		// set cash out title, with cash as credit
		creditlayout.setVisibility(View.GONE);
		MibeVo_2.SetCustomizedTitleBar(this, getApplicationContext()
				.getResources().getString(R.string.CASH_OUT)
				+ "(" + defaultcurrency + ")", CurrentCompany.CompanyName);
		btnCredit.setText(credit.getAccount_name());
	}

	/**
	 * Fills the form from the record with id bookingid. Both sides are looked up by the record's
	 * account ids, and the shown currency becomes the record's own currency instead of the base
	 * currency.
	 */
	protected void loadBooking() {
		DataUtils dataUtil = new DataUtils(this);
		dataUtil.open();
		// get default currency
		defaultcurrency = CurrentCompany.baseCurrency;
		btnCurrency.setText(defaultcurrency);
		AccountDAO accountDAO = new AccountDAO(dataUtil);
		DailyDAO dailyDAO = new DailyDAO(dataUtil);
		oldDailyEntry = dailyDAO.getByID(bookingid);
		oldDebit = accountDAO.getByID(oldDailyEntry.getDebitid());
		debit = accountDAO.getByID(oldDailyEntry.getDebitid());
		credit = accountDAO.getByID(oldDailyEntry.getCreditid());
		oldCredit = accountDAO.getByID(oldDailyEntry.getCreditid());
		noAmount.setText(String.valueOf(oldDailyEntry.getAmount()));
		txtComment.setText(oldDailyEntry.getComments());

		// show currency and correct amount
		defaultcurrency = oldDailyEntry.getCurrencyid();

		btnCurrency.setText(defaultcurrency);
		// Relies on the date's string form being year-month-day with fixed widths. Characters 0–3
		// give the year, 5–6 the month (minus 1 for the zero-based form) and 8–9 the day.
		String dailydate = String.valueOf(oldDailyEntry.getDailydate());

		// set date
		mDay = Integer.parseInt(dailydate.substring(8, 10));
		mMonth = Integer.parseInt(dailydate.substring(5, 7)) - 1;
		mYear = Integer.parseInt(dailydate.substring(0, 4));

		// load account name into button
		btnCredit.setText(credit.getAccount_name());
		btnDebit.setText(debit.getAccount_name());
		updateDisplay();
		dataUtil.close();
		// A stored debit whose main symbol contains CASH shows the form as cash in, and a credit
		// with CASH shows it as cash out. These run after close because they only touch views and
		// fields.
		if (debit.getMain_symbol().contains("CASH"))
			asCashin();
		if (credit.getMain_symbol().contains("CASH"))
			asCashout();

	}

	/**
	 * Order matters. initActivity assigns intent, which is then read for bookingid, and
	 * loadBooking overwrites the defaults that initActivity set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_entry);
		thiscontext = this;
		initActivity();
		bookingid = intent.getLongExtra("bookingid", 0);
		if (bookingid != 0)
			loadBooking();
		Log.w("clicked (create)", String.valueOf(clickedbutton) + " Debit : "
				+ String.valueOf(btnDebit.getId()) + " Credit : "
				+ String.valueOf(btnCredit.getId()));
	}

	// updates the date in the TextView
	private void updateDisplay() {
		// Builds year-month-day text from the fields, adding 1 to the month, and parses it with
		// Date.valueOf. The button shows the result in the default locale's date format.
		Date indate = Date.valueOf(Integer.toString(mYear) + "-"
				+ Integer.toString(mMonth + 1) + "-"
				+ Integer.toString(mDay));

		btnDailyDate.setText(DateFormat.getDateInstance().format(
				indate));
	}

	/**
	 * Managed dialog opened by showDialog(DATE_DIALOG_ID). It is created once, so onPrepareDialog
	 * resets its date each time it is shown, keeping it in line with dates set by loadBooking or
	 * the restore step.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		// Any other id has no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
		}
	}

	// the call back received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				// DatePicker already gives a zero-based month, so it is stored as is.
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDisplay();
				}
			};


	/**
	 * Adds a submenu with one checkable item per currency in group 1, with the current currency
	 * checked. Passing exclusive true to setGroupCheckable makes the items act as a single choice.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.booking_entry, menu);
		// add currency into menu
		DataUtils dataUtil = new DataUtils(this);
		dataUtil.open();
		SubMenu currencyMenu = menu.addSubMenu(getApplicationContext()
				.getResources().getString(R.string.CURRENCY_TITLE));

		CurrencyDAO currencyDAO = new CurrencyDAO(dataUtil);
		MenuItem item;
		if (defaultcurrency == null)
			defaultcurrency = CurrentCompany.baseCurrency; // use base currency by default
		// add menu item
		int i = 1;
		for (String currency : currencyDAO.getAll()) {
			item = currencyMenu.add(1, i, i, currency);
			item.setCheckable(true);
			// check if this item is the default
			if (defaultcurrency.contentEquals(currency))
				item.setChecked(true);
			i++;
		}
		currencyMenu.setGroupCheckable(1, true, true);

		dataUtil.close();

		return true;
	}

	/**
	 * Any item other than id 0 and home is treated as a currency choice, and its title becomes the
	 * new currency.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// get number
		if (item.getItemId() == 0)
			return false; // it is not array menu of accoutns
		//appcompat - handle back button
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		}

		defaultcurrency = item.getTitle().toString();
		try {
			item.setChecked(!item.isChecked());

			DataUtils dataUtil = new DataUtils(this);
			dataUtil.open();
			AccountDAO accountDAO = new AccountDAO(dataUtil);
			btnCurrency.setText(defaultcurrency);
			MibeVo_2
					.SetCustomizedTitleBar(
							this,
							getApplicationContext()
									.getResources()
									.getString(
											R.string.title_activity_booking_entry)
									+ "(" + defaultcurrency + ")",
							CurrentCompany.CompanyName);

			// setup entry type
			switch (entrytype) {
			case R.id.miNewEntry:

				break;
			case R.id.miCashin:
				MibeVo_2.SetCustomizedTitleBar(this, getApplicationContext()
						.getResources().getString(R.string.CASH_IN)
						+ "(" + defaultcurrency + ")",
						CurrentCompany.CompanyName);
				debit = accountDAO.getByMainSymbol("CASH",
						defaultcurrency);
				btnDebit.setText(debit.getAccount_name());
				break;
			case R.id.miCashout:
				MibeVo_2.SetCustomizedTitleBar(this, getApplicationContext()
						.getResources().getString(R.string.CASH_OUT)
						+ "(" + defaultcurrency + ")",
						CurrentCompany.CompanyName);
				credit = accountDAO.getByMainSymbol("CASH", defaultcurrency);
				btnCredit.setText(credit.getAccount_name());
				break;
			default:
				// check if there is account having same name in selected
				// currency
				credit = accountDAO.getByAccountName(credit.getAccount_name(),
						defaultcurrency);
				if (credit == null)
					btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
				debit = accountDAO.getByAccountName(debit.getAccount_name(),
						defaultcurrency);
				if (debit == null)
					btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
				break;
			}

			dataUtil.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Stores the accounts by id, with 0 meaning none chosen, together with the date and currency,
	 * so onRestoreInstanceState can reload them from the database.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		long debitid = 0;
		if (debit != null)
			debitid = debit.getId();
		long creditid = 0;
		if (credit != null)
			creditid = credit.getId();

		outState.putLong("debitid", debitid);
		outState.putLong("creditid", creditid);
		outState.putInt("year", mYear);
		outState.putInt("month",mMonth);
		outState.putInt("day", mDay);
		outState.putString("defaultcurrency",defaultcurrency);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so the restored values override those set by initActivity and
	 * loadBooking. An id of 0 leaves that side as it was.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DataUtils dataUtil = new DataUtils(this);
		dataUtil.open();
		AccountDAO accountDAO = new AccountDAO(dataUtil);
		long debitid = savedInstanceState.getLong("debitid");
		if (debitid!=0){
			debit = accountDAO.getByID(debitid);
			btnDebit.setText(debit.getAccount_name());

		}
		long creditid = savedInstanceState.getLong("creditid");
		if (creditid!=0) {
			credit = accountDAO.getByID(creditid);
			btnCredit.setText(credit.getAccount_name());
		}
		defaultcurrency=savedInstanceState.getString("defaultcurrency");
		dataUtil.close();
		mYear = savedInstanceState.getInt("year");
		mMonth = savedInstanceState.getInt("month");
		mDay = savedInstanceState.getInt("day");
		updateDisplay();


		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Required by OnItemSelectedListener; it does nothing here.
	 */
	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	private static final int PICK_ACCOUNT_REQUEST = 1; // The request code

	/**
	 * Click handler for both account buttons. It records which button was pressed and opens
	 * AccountList for the current currency; the reply comes back to onActivityResult with
	 * PICK_ACCOUNT_REQUEST.
	 */
	public void SelectAccount(View view) {
		clickedbutton = view.getId();
		Log.w("clicked", String.valueOf(clickedbutton) + " Debit : "
				+ String.valueOf(btnDebit.getId()) + " Credit : "
				+ String.valueOf(btnCredit.getId()));
			Intent intent = new Intent(this, AccountList.class);
			intent.putExtra("defaultcurrency", defaultcurrency);

			startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
	}

	/**
	 * Only replies that carry data are handled, so a pick that returns no data leaves both
	 * accounts unchanged. The account is loaded by its account_id extra and given to the side
	 * whose button id matches clickedbutton.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case PICK_ACCOUNT_REQUEST:
				// change the button title and account
				DataUtils dataUtil = new DataUtils(this);
				AccountDAO accountDAO = new AccountDAO(dataUtil);
				dataUtil.open();
				Account resultaccount = accountDAO.getByID(data.getLongExtra(
						"account_id", 0));
				dataUtil.close();
				Log.w("clicked",
						String.valueOf(clickedbutton) + " Debit : "
								+ String.valueOf(btnDebit.getId()) + " Credit : "
								+ String.valueOf(btnCredit.getId()));
				switch (clickedbutton) { // check which button was clicked

				case R.id.btnCredit:
					btnCredit.setText(resultaccount.getAccount_name());
					credit = resultaccount;
					break;
				case R.id.btnDebit:
					btnDebit.setText(resultaccount.getAccount_name());
					debit = resultaccount;
					break;
				// Any other clicked id is ignored.
				default:
					;
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes the currency from the button caption and reads the comment and amount, builds the
	 * date, and asks DailyDAO.checkValidity for an error message; an empty message means valid.
	 * With bookingid 0 a new record is created, otherwise the loaded record is modified, and then
	 * the screen closes. Any exception is shown to the user through MibeVo_2.showMessage.
	 */
	public void save() {
		// do saving data
		DataUtils dataUtil = new DataUtils(this);
		try {
			dataUtil.open();
			DailyDAO dailyDAO = new DailyDAO(dataUtil);
			// check validity
			String curid = btnCurrency.getText().toString();
			String comment = txtComment.getText().toString();
			double amount = 0;
			// Text that does not parse leaves amount at 0, which is then judged by checkValidity.
			try {
				amount = Double.parseDouble(noAmount.getText()
						.toString());
			} catch (Exception ex) {
			}

			String errormsg;

			Date date = Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay));

			errormsg = dailyDAO.checkValidity(debit, credit, amount,
					curid, date);

			if (errormsg == "") { // no error, can save

				if (bookingid == 0) { // if new record then create a new record
					dailyDAO.createDailyCompletely(date, amount, debit,
							credit, comment,0, 0, 0, true);
				} else { // else modify old one
					dailyDAO.ModifyDailyCompletely(oldDailyEntry, date, amount,
							debit, credit, comment,true);

				}

				finish();
			} else {// show message to user as notice box
				MibeVo_2.showMessage(this, getTitle().toString(),
						errormsg);

			}
		} catch (Exception ex) {
			MibeVo_2.showMessage(this, getTitle().toString(),
					ex.toString());
		} finally {
			try {
				dataUtil.close();
			} catch (Exception ex) {
				MibeVo_2.showMessage(this, getTitle().toString(),
						ex.toString());
			}

		}

	}

	/**
	 * Button handler. With the duplicate alert off it saves at once; otherwise checkDuplication
	 * decides.
	 */
	public void saveEntry(View view) {
		if (alertforduplicate==0) save(); //if no checking is needed, jsut save and done
		else checkDuplication(); // else check
	}

	private DialogInterface.OnClickListener duplicateResponseListener;
	/**
	 * Repeats the validity check from save, then asks DailyDAO.checkDuplication whether a matching
	 * entry exists. It passes bookingid so the record being edited can be told apart. On a match a
	 * yes/no prompt appears; otherwise save runs directly and validates again on its own
	 * connection.
	 */
	public void checkDuplication() {
		// Only the positive button leads to save; the negative button does nothing.
		duplicateResponseListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						save();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						break;
				}
			}
		};

		DataUtils dataUtil = new DataUtils(this);
		try {
			dataUtil.open();
			DailyDAO dailyDAO = new DailyDAO(dataUtil);
			// check validity
			String curid = btnCurrency.getText().toString();
			String comment = txtComment.getText().toString();
			double amount = 0;
			try {
				amount = Double.parseDouble(noAmount.getText()
						.toString());
			} catch (Exception ex) {
			}

			String errormsg;

			Date date = Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay));

			errormsg = dailyDAO.checkValidity(debit, credit, amount,
					curid, date);
			if (errormsg == "") { // no error, can save

				if (dailyDAO.checkDuplication(bookingid,debit,
						credit,amount,curid,date,comment)){

					MibeVo_2.showYesNo(this,
							"",
							getResources().getString(R.string.DUPLICATE_ENTRY_IN_THE_SAME_DATE) ,
							duplicateResponseListener);
				} else {
					//not duplicated just save it
					save();
				}
			} else
				// show message to user as notice box
				MibeVo_2.showMessage(this, getTitle().toString(),
						errormsg);

		} catch (Exception ex) {
			MibeVo_2.showMessage(this, getTitle().toString(),
					ex.toString());
		} finally {
			try {
				dataUtil.close();
			} catch (Exception ex) {
				MibeVo_2.showMessage(this, getTitle().toString(),
						ex.toString());
			}

		}
	}

	/**
	 * Closes the screen without saving.
	 */
	public void cancelEntry(View view) {
		finish();
	}

	/**
	 * Handler for the currency button. It shows a single-choice dialog over currencylist, which
	 * initActivity loaded.
	 */
	public void showDialogButtonClick(View button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
		builder.setTitle(getApplicationContext().getResources().getString(
				R.string.CURRENCY_TITLE));

		// find the index of selected item first
		int i = 0;
		int selectedIndex = 0;
		for (String s : currencylist) {
			if (s.contains(defaultcurrency))
				selectedIndex = i;
			i++;
		}
		builder.setSingleChoiceItems(currencylist, selectedIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Looks the accounts up again just as onOptionsItemSelected does. The
						// dialog is dismissed only when this completes without an exception.
						defaultcurrency = currencylist[which];
						try {
							DataUtils dataUtil = new DataUtils(thiscontext);
							dataUtil.open();
							AccountDAO accountDAO = new AccountDAO(dataUtil);

							btnCurrency.setText(defaultcurrency);
							MibeVo_2.SetCustomizedTitleBar(
									(AppCompatActivity) thiscontext,
									getApplicationContext()
											.getResources()
											.getString(
													R.string.title_activity_booking_entry)
											+ "(" + defaultcurrency + ")",
									CurrentCompany.CompanyName);

							switch (entrytype) {
							case R.id.miNewEntry:
								break;
							case R.id.miCashin:
								MibeVo_2.SetCustomizedTitleBar(
										(AppCompatActivity) thiscontext,
										getApplicationContext().getResources()
												.getString(R.string.CASH_IN)
												+ "(" + defaultcurrency + ")",
										CurrentCompany.CompanyName);
								debit = accountDAO.getByMainSymbol("CASH",
										defaultcurrency);
								btnDebit.setText(debit.getAccount_name());
								break;
							case R.id.miCashout:
								MibeVo_2.SetCustomizedTitleBar(
										(AppCompatActivity) thiscontext,
										getApplicationContext().getResources()
												.getString(R.string.CASH_OUT)
												+ "(" + defaultcurrency + ")",
										CurrentCompany.CompanyName);
								credit = accountDAO.getByMainSymbol("CASH",
										defaultcurrency);
								btnCredit.setText(credit.getAccount_name());
								break;
							default:
								// check if there is account having same name in selected
								// currency
								credit = accountDAO.getByAccountName(credit.getAccount_name(),
										defaultcurrency);
								if (credit == null)
									btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
								debit = accountDAO.getByAccountName(debit.getAccount_name(),
										defaultcurrency);
								if (debit == null)
									btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
								break;
							}

							dataUtil.close();
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Required by OnItemSelectedListener; selection changes are not acted on here.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

	}

}
