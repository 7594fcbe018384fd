/*
 * Lets the user enter or edit a composite journal entry of up to ten rows, where each row holds a
 * debit or a credit amount against one chosen account, and saves each row as a Daily record that
 * pairs that account with the currency's "MENTIONED" account. onCreate builds the form through
 * initActivity. When a PartnerApp extra is present it prefills rows from intent extras, and when a
 * complexentryid extra names a stored entry it calls loadBooking. Account picks come back through
 * onActivityResult, routed by the clickedbutton field, and a shared TextWatcher keeps the debit
 * and credit totals current. saveEntry checks balance, date, missing and repeated accounts, then
 * writes the header and its entry lines in one database transaction; the account fields, the date
 * fields and defaultcurrency are the state all these steps share.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofDaily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Each of the ten rows is spread over four parallel members with the same suffix (noDebitN,
 * noCreditN, btnAccountN and accountN), so any change to how one row is handled has to be repeated
 * for all ten.
 */
public class CompositeEntry extends AppCompatActivity {

	// Instance data fields
	private EditText noEntryNo;
	/**
	 * Shows the currency code; the partner block, initActivity, loadBooking and the currency
	 * dialog each set this text together with defaultcurrency.
	 */
	private Button btnCurrency;
	private Button btnDailyDate;
	private TextView lblDebitTitle;
	private TextView lblCreditTitle;
	private TextView lblDebitTotal;
	private TextView lblCreditTotal;
	/**
	 * Amount fields of the debit column; row N is read together with accountN, and a row is saved
	 * only if one of its two amount fields is non-zero and accountN is set.
	 */
	private EditText noDebit1;
	private EditText noDebit2;
	private EditText noDebit3;
	private EditText noDebit4;
	private EditText noDebit5;
	private EditText noCredit1;
	private EditText noCredit2;
	private EditText noCredit3;
	private EditText noCredit4;
	private EditText noCredit5;
	private EditText txtComment;
	/**
	 * Date of the entry in the form Calendar and DatePickerDialog use, so mMonth is zero-based;
	 * updateDisplay and saveEntry add one when they build the date string.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private EditText noDebit6;
	private EditText noDebit7;
	private EditText noDebit8;
	private EditText noDebit9;
	private EditText noDebit10;
	private EditText noCredit6;
	private EditText noCredit7;
	private EditText noCredit8;
	private EditText noCredit9;
	private EditText noCredit10;
	private Daily oldEntry1;
	private Daily oldEntry2;
	private Daily oldEntry3;
	private Daily oldEntry4;
	private Daily oldEntry5;
	private Daily oldEntry6;
	private Daily oldEntry7;
	private Daily oldEntry8;
	private Daily oldEntry9;
	private Daily oldEntry10;
	/**
	 * Id of the entry being edited; 0 means a new entry, and saveEntry uses it to choose between
	 * modifying oldComplexEntry and creating a new header.
	 */
	private long complexentryid = 0;
	private Intent intent;
	private Button btnAccount1;
	private Button btnAccount2;
	private Button btnAccount3;
	private Button btnAccount4;
	private Button btnAccount5;
	private Button btnAccount6;
	private Button btnAccount7;
	private Button btnAccount8;
	private Button btnAccount9;
	private Button btnAccount10;
	/**
	 * Account chosen for each row, or null when none is picked; set by onActivityResult,
	 * loadBooking, the partner block, onRestoreInstanceState and the currency dialog.
	 */
	private Account account1;
	private Account account2;
	private Account account3;
	private Account account4;
	private Account account5;
	private Account account6;
	private Account account7;
	private Account account8;
	private Account account9;
	private Account account10;
	/**
	 * Counter-account of every saved entry line, looked up by the main symbol "MENTIONED" in the
	 * current currency; loadBooking uses it to tell which side of a stored line belongs to the
	 * row.
	 */
	private Account mentioned;
	/**
	 * Header of the entry: loaded by loadBooking when editing, and set to the newly created header
	 * in saveEntry when adding.
	 */
	private ComplexEntry oldComplexEntry;
	/**
	 * Currency of the entry; it is passed to AccountList, decides which "MENTIONED" account is
	 * used on save, and is the key for remapping accounts in selectCurrency.
	 */
	private String defaultcurrency;
	/**
	 * View id of the account button that started the picker, kept between SelectAccount and
	 * onActivityResult because the returned data does not say which row asked.
	 */
	private int clickedbutton;
	private static final int PICK_ACCOUNT_REQUEST = 1; // The request code
	/**
	 * Currency codes loaded once in initActivity and shown by selectCurrency; the index the user
	 * selects maps straight back into this array.
	 */
	private String[] currencylist;
	/**
	 * Holds the activity so the anonymous dialog listener in selectCurrency can build DataUtils
	 * and cast to AppCompatActivity, where this would mean the listener.
	 */
	private Activity thiscontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initActivity, because initActivity looks up every view
		// with findViewById.
		setContentView(R.layout.activity_composite_entry);

        thiscontext = this;
        // initActivity sets defaults (base currency, placeholder button texts, today's or the
        // defaultDate date) that the partner block and loadBooking below overwrite, so this call
        // has to stay first.
        initActivity();

		// 0 is both the default for a missing extra and the marker for a new entry.
		complexentryid = getIntent().getLongExtra("complexentryid", 0);
		// Partner mode: a PartnerApp string extra switches the static CurrentCompany state to the
		// company whose id arrives as a string extra, then prefills rows from further extras.
		if (getIntent().getStringExtra("PartnerApp")!=null)
        {
            CurrentCompany.ver="partnerApp";
            String mCompanyid=getIntent().getStringExtra("companyid");
            // The company id and the values copied from its Company record are static, so they
            // stay in effect for later activities and for the ver check at the end of saveEntry.
            CurrentCompany.companyId=MibeVo_2.parseLong(mCompanyid);
            AlgoAccSQLiteHelper.setCompanyId(CurrentCompany.companyId);
            CompanyDataUtils cusdatasource = new CompanyDataUtils(this) ;
            cusdatasource.open();
            Company company=new CompanyDAO(cusdatasource).getByID(CurrentCompany.companyId);
            cusdatasource.close();
            CurrentCompany.baseCurrency=company.getBasecurrency();
            CurrentCompany.financeBeginDate=company.getFinancebegindate();
            CurrentCompany.CompanyName=company.getCompanyname();
            CurrentCompany.syncCompany=false;
            DataUtils cusdatasource1 = new DataUtils(this);
            cusdatasource1.open();

		    // The intent's currency replaces the base currency set by initActivity, and the
		    // account lookups below search within that currency.
		    btnCurrency.setText(getIntent().getStringExtra("currencyid"));
            defaultcurrency=getIntent().getStringExtra("currencyid");
            AccountDAO accdatasource = new AccountDAO(cusdatasource1);
		    // The single debit goes to row 1's debit column, and credits 1 to 6 go to the credit
		    // column of rows 2 to 7; row 1's credit field and the debit fields of the other rows
		    // stay empty.
		    noDebit1.setText(getIntent().getStringExtra("debitAmount"));
		    btnAccount1.setText(getIntent().getStringExtra("debit"));

            // Accounts are found by name within the currency; if the lookup yields null, the row
            // keeps its amount and name text but has no account, and saveEntry refuses a row with
            // an amount and no account.
            account1=accdatasource.getByAccountName(getIntent().getStringExtra("debit"),getIntent().getStringExtra("currencyid"));
            noCredit2.setText(getIntent().getStringExtra("credit1Amount"));
            btnAccount2.setText(getIntent().getStringExtra("credit1"));
            account2=accdatasource.getByAccountName(getIntent().getStringExtra("credit1"),getIntent().getStringExtra("currencyid"));

            noCredit3.setText(getIntent().getStringExtra("credit2Amount"));
            btnAccount3.setText(getIntent().getStringExtra("credit2"));
            account3=accdatasource.getByAccountName(getIntent().getStringExtra("credit2"),getIntent().getStringExtra("currencyid"));
            noCredit4.setText(getIntent().getStringExtra("credit3Amount"));
            btnAccount4.setText(getIntent().getStringExtra("credit3"));
            account4=accdatasource.getByAccountName(getIntent().getStringExtra("credit3"),getIntent().getStringExtra("currencyid"));
            noCredit5.setText(getIntent().getStringExtra("credit4Amount"));
            btnAccount5.setText(getIntent().getStringExtra("credit4"));
            account5=accdatasource.getByAccountName(getIntent().getStringExtra("credit4"),getIntent().getStringExtra("currencyid"));
            noCredit6.setText(getIntent().getStringExtra("credit5Amount"));
            btnAccount6.setText(getIntent().getStringExtra("credit5"));
            account6=accdatasource.getByAccountName(getIntent().getStringExtra("credit5"),getIntent().getStringExtra("currencyid"));
            noCredit7.setText(getIntent().getStringExtra("credit6Amount"));
            btnAccount7.setText(getIntent().getStringExtra("credit6"));
            account7=accdatasource.getByAccountName(getIntent().getStringExtra("credit6"),getIntent().getStringExtra("currencyid"));
            // The seventh credit is optional and fills row 8 only when its name extra exists; rows
            // 9 and 10 are never prefilled here.
            if (getIntent().getStringExtra("credit7")!=null)
            {
                noCredit8.setText(getIntent().getStringExtra("credit7Amount"));
                btnAccount8.setText(getIntent().getStringExtra("credit7"));
                account8=accdatasource.getByAccountName(getIntent().getStringExtra("credit7"),getIntent().getStringExtra("currencyid"));
            }
            cusdatasource1.close();

             // Shows the text of the PartnerApp extra itself to the user.
             Toast.makeText(this, getIntent().getStringExtra("PartnerApp"), Toast.LENGTH_LONG).show();
        }
		// Runs after the partner block, so when both extras are present the stored entry
		// overwrites the currency and every row it has a stored line for.
		if (complexentryid != 0 ) {
			// an existing entry was passed to the activity, load it for editing
			loadBooking();
		}

	}// ///////////////////////////////////////////////////////////////////////////

    /**
     * Starts AccountList for a result, passing defaultcurrency, and notes the clicked button's id
     * in clickedbutton so onActivityResult knows which row to fill.
     */
    public void SelectAccount(View view) {
        clickedbutton = view.getId();
        Intent intent = new Intent(this, AccountList.class);
        intent.putExtra("defaultcurrency", defaultcurrency);
        startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
    }

    /**
     * Only results that carry data and the PICK_ACCOUNT_REQUEST code are handled; resultCode is
     * not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (data != null)
            if (requestCode == PICK_ACCOUNT_REQUEST) {

                // A data source is opened and closed just for this one lookup.
                DataUtils cusdatasource = new DataUtils(this);
                AccountDAO accdatasource = new AccountDAO(cusdatasource);
				cusdatasource.open();
                // The account id comes from the "account_id" extra, with 0 if it is absent.
                Account sel_account = accdatasource.getByID(data.getLongExtra("account_id", 0));
                cusdatasource.close();
                // The remembered button id picks the row; an id that is not one of the ten buttons
                // leaves every row as it was.
                switch (clickedbutton) {
                    case R.id.btnAccount1:
                        // The button shows the account name, while the field keeps the whole
                        // Account for saving and for the duplicate check.
                        btnAccount1.setText(sel_account.getAccount_name());
                        account1 = sel_account;
                        break;
                    case R.id.btnAccount10:
                        btnAccount10.setText(sel_account.getAccount_name());
                        account10 = sel_account;
                        break;
                    case R.id.btnAccount2:
                        btnAccount2.setText(sel_account.getAccount_name());
                        account2 = sel_account;
                        break;
                    case R.id.btnAccount3:
                        btnAccount3.setText(sel_account.getAccount_name());
                        account3 = sel_account;
                        break;
                    case R.id.btnAccount4:
                        btnAccount4.setText(sel_account.getAccount_name());
                        account4 = sel_account;
                        break;
                    case R.id.btnAccount5:
                        btnAccount5.setText(sel_account.getAccount_name());
                        account5 = sel_account;
                        break;
                    case R.id.btnAccount6:
                        btnAccount6.setText(sel_account.getAccount_name());
                        account6 = sel_account;
                        break;
                    case R.id.btnAccount7:
                        btnAccount7.setText(sel_account.getAccount_name());
                        account7 = sel_account;
                        break;
                    case R.id.btnAccount8:
                        btnAccount8.setText(sel_account.getAccount_name());
                        account8 = sel_account;
                        break;
                    case R.id.btnAccount9:
                        btnAccount9.setText(sel_account.getAccount_name());
                        account9 = sel_account;
                        break;


                }

            }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_composite_entry, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	// /////////////////////////////////////////////////////////////////////
	// updates the date in the UI
	private void updateDisplay() {
			// Builds a year-month-day string from the fields, turning the zero-based month into a
			// calendar month; for example mMonth 0 and mDay 5 give the parts "1" and "5", which
			// java.sql.Date.valueOf accepts without leading zeros.
			java.sql.Date date = java.sql.Date.valueOf (Integer.toString(this.mYear)+"-"+Integer.toString(this.mMonth+1)+"-"+Integer.toString(this.mDay));
			// Formatted with the default locale's date style, so the button text depends on the
			// device language.
			this.btnDailyDate.setText(DateFormat.getDateInstance().format(date));
	}

	// ///////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	protected void initActivity() {

		// Starts from the company's base currency; in partner mode this runs before the partner
		// block sets the new company statics, and the block then replaces the value with the
		// intent's currency.
		defaultcurrency = CurrentCompany.baseCurrency;
		MibeVo_2.setupUI(findViewById(android.R.id.content),this);


		
		this.intent = getIntent();
		this.noEntryNo = (EditText) findViewById(R.id.edtEntryNo);
		this.btnCurrency = (Button) findViewById(R.id.btnCurrency);
		this.btnDailyDate = (Button) findViewById(R.id.btnEntryDate);
		this.lblDebitTitle = (TextView) findViewById(R.id.lblDebitTitle);
		this.lblCreditTitle = (TextView) findViewById(R.id.lblCreditTitle);
		this.txtComment = (EditText) findViewById(R.id.edtComments);
		this.lblDebitTotal = (TextView) findViewById(R.id.lblDebitTotal);
		this.lblCreditTotal = (TextView) findViewById(R.id.lblCreditTotal);
		this.noDebit1 = (EditText) findViewById(R.id.edtDebit1);
		this.noDebit2 = (EditText) findViewById(R.id.edtDebit2);
		this.noDebit3 = (EditText) findViewById(R.id.edtDebit3);
		this.noDebit4 = (EditText) findViewById(R.id.edtDebit4);
		this.noDebit5 = (EditText) findViewById(R.id.edtDebit5);
		this.noDebit6 = (EditText) findViewById(R.id.edtDebit6);
		this.noDebit7 = (EditText) findViewById(R.id.edtDebit7);
		this.noDebit8 = (EditText) findViewById(R.id.edtDebit8);
		this.noDebit9 = (EditText) findViewById(R.id.edtDebit9);
		this.noDebit10 = (EditText) findViewById(R.id.edtDebit10);
		
		
		// recalculates the totals whenever an amount changes
		TextWatcher watcher= new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				calcTotal();
			}
		};
		
		// Watchers are attached before any text is set, so the later setText calls in onCreate and
		// loadBooking also refresh the totals.
		this.noDebit1.addTextChangedListener(watcher);
		this.noDebit2.addTextChangedListener(watcher);
		this.noDebit3.addTextChangedListener(watcher);
		this.noDebit4.addTextChangedListener(watcher);
		this.noDebit5.addTextChangedListener(watcher);
		this.noDebit6.addTextChangedListener(watcher);
		this.noDebit7.addTextChangedListener(watcher);
		this.noDebit8.addTextChangedListener(watcher);
		this.noDebit9.addTextChangedListener(watcher);
		this.noDebit10.addTextChangedListener(watcher);
		
		
		
		
		
		
		
		// Credit fields get the same watcher as the debit fields, so both labels move together.
		this.noCredit1 = (EditText) findViewById(R.id.edtCredit1);
		this.noCredit2 = (EditText) findViewById(R.id.edtCredit2);
		this.noCredit3 = (EditText) findViewById(R.id.edtCredit3);
		this.noCredit4 = (EditText) findViewById(R.id.edtCredit4);
		this.noCredit5 = (EditText) findViewById(R.id.edtCredit5);
		this.noCredit6 = (EditText) findViewById(R.id.edtCredit6);
		this.noCredit7 = (EditText) findViewById(R.id.edtCredit7);
		this.noCredit8 = (EditText) findViewById(R.id.edtCredit8);
		this.noCredit9 = (EditText) findViewById(R.id.edtCredit9);
		this.noCredit10 = (EditText) findViewById(R.id.edtCredit10);

		this.noCredit1.addTextChangedListener(watcher);
		this.noCredit2.addTextChangedListener(watcher);
		this.noCredit3.addTextChangedListener(watcher);
		this.noCredit4.addTextChangedListener(watcher);
		this.noCredit5.addTextChangedListener(watcher);
		this.noCredit6.addTextChangedListener(watcher);
		this.noCredit7.addTextChangedListener(watcher);
		this.noCredit8.addTextChangedListener(watcher);
		this.noCredit9.addTextChangedListener(watcher);
		this.noCredit10.addTextChangedListener(watcher);
		
		this.btnAccount1 = (Button) findViewById(R.id.btnAccount1);
		this.btnAccount2 = (Button) findViewById(R.id.btnAccount2);
		this.btnAccount3 = (Button) findViewById(R.id.btnAccount3);
		this.btnAccount4 = (Button) findViewById(R.id.btnAccount4);
		this.btnAccount5 = (Button) findViewById(R.id.btnAccount5);
		this.btnAccount6 = (Button) findViewById(R.id.btnAccount6);
		this.btnAccount7 = (Button) findViewById(R.id.btnAccount7);
		this.btnAccount8 = (Button) findViewById(R.id.btnAccount8);
		this.btnAccount9 = (Button) findViewById(R.id.btnAccount9);
		this.btnAccount10 = (Button) findViewById(R.id.btnAccount10);

		// Opens the dialog registered as DATE_DIALOG_ID; onCreateDialog builds it and
		// onPrepareDialog syncs it with the date fields on each showing.
		btnDailyDate.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});

		// The date defaults to now unless a non-zero "defaultDate" extra gives a time in
		// milliseconds.
		final Calendar c = Calendar.getInstance();
		// you can specify a default date for categories without day and month
		long def_date_time= getIntent().getLongExtra("defaultDate", 0);
		// A value of 0 means no default was passed, so the calendar keeps the current time.
		if (def_date_time!=0)
		c.setTime(new java.sql.Date(def_date_time));
		
		
		
		// Calendar.MONTH is zero-based, which is why mMonth is kept zero-based everywhere in this
		// class.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		this.updateDisplay();

		// A failure anywhere in this block is only printed, and the steps after the failing one
		// are skipped.
		try {
			DataUtils cusdatasource = new DataUtils(this);
			cusdatasource.open();
			CurrencyDAO currdatasource = new CurrencyDAO(cusdatasource);
			// Loaded once here; the currency dialog reuses this array on every opening.
			currencylist = currdatasource.getAll();
			btnCurrency.setText(defaultcurrency);
			
			AccountDAO accdatasource = new AccountDAO(cusdatasource);
			accdatasource.getAllForCurrency(defaultcurrency);
			
			// The title shows the currency in parentheses plus the company name, and
			// selectCurrency rebuilds it the same way after a change.
			MibeVo_2.SetCustomizedTitleBar(this,
					getApplicationContext().getResources().getString(R.string.title_activity_composite_entry) +"(" + defaultcurrency + ")",CurrentCompany.CompanyName);
			
			// Every account button starts with the placeholder title; the currency dialog puts
			// this text back when a row loses its account.
			btnAccount1.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount2.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount3.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount4.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount5.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount6.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount7.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount8.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount9.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			btnAccount10.setText( getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
			

			cusdatasource.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sums each column and writes both sums as text; with 100 and 50 in debit fields, 150 in a
	 * credit field and zero read from the rest, both labels read 150.0. It only displays the
	 * totals; saveEntry repeats the sums and enforces the balance.
	 */
	private void calcTotal(){

		double vcalc=0,vDebit=0,vCredit=0;
		// Both sums share one try: if a debit field fails to parse, both totals show 0.0, and if
		// only a credit field fails, the debit total is still shown while the credit total shows
		// 0.0.
		try {
			vDebit=MibeVo_2.parseDouble(noDebit1.getText().toString())+
					MibeVo_2.parseDouble(noDebit2.getText().toString())+
					MibeVo_2.parseDouble(noDebit3.getText().toString())+
					MibeVo_2.parseDouble(noDebit4.getText().toString())+
					MibeVo_2.parseDouble(noDebit5.getText().toString())+
					MibeVo_2.parseDouble(noDebit6.getText().toString())+
					MibeVo_2.parseDouble(noDebit7.getText().toString())+
					MibeVo_2.parseDouble(noDebit8.getText().toString())+
					MibeVo_2.parseDouble(noDebit9.getText().toString())+
					MibeVo_2.parseDouble(noDebit10.getText().toString());
			vCredit=MibeVo_2.parseDouble(noCredit1.getText().toString())+
					MibeVo_2.parseDouble(noCredit2.getText().toString())+
					MibeVo_2.parseDouble(noCredit3.getText().toString())+
					MibeVo_2.parseDouble(noCredit4.getText().toString())+
					MibeVo_2.parseDouble(noCredit5.getText().toString())+
					MibeVo_2.parseDouble(noCredit6.getText().toString())+
					MibeVo_2.parseDouble(noCredit7.getText().toString())+
					MibeVo_2.parseDouble(noCredit8.getText().toString())+
					MibeVo_2.parseDouble(noCredit9.getText().toString())+
					MibeVo_2.parseDouble(noCredit10.getText().toString());

		}
		catch (Exception e){

		}
		vcalc=vDebit;
		this.lblDebitTotal.setText(String.valueOf(vcalc));
		vcalc=vCredit;
		this.lblCreditTotal.setText(String.valueOf(vcalc));
	}

	/**
	 * A call-back for when the user picks a date in the date picker.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date is stored in the three fields and the button is redrawn; nothing
			// reaches the database until saveEntry.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	// ///////////////////////
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Creates the date picker dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID yields a dialog; the framework keeps the built dialog, so the
		// starting date passed here is used just once.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// ///////////////////////
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so the kept picker shows the current fields even after
		// loadBooking, onRestoreInstanceState or an earlier pick changed them.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// An item id of 0 is reported as not handled; the home arrow acts as the back key, and
		// every other item is reported as handled without any action.
		if (id == 0) {
			return false;
		} else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return true;
	}

	/**
	 * Fills the form from the stored entry complexentryid: header values, date, currency and up to
	 * ten entry lines in the order getAllByLinkIDandType returns them; lines after the tenth are
	 * not shown.
	 */
	protected void loadBooking() {

		DataUtils cusdatasource = new DataUtils(this);
		cusdatasource.open();

		// This currency is overwritten a few statements below by the entry's own currency.
		defaultcurrency = CurrentCompany.baseCurrency;
		btnCurrency.setText(defaultcurrency);

		AccountDAO accdatasource = new AccountDAO(cusdatasource);
		DailyDAO dailydatasource = new DailyDAO(cusdatasource);

		ComplexEntryDAO complexEntrydatasource = new ComplexEntryDAO(cusdatasource);
		// The header is read first because its currency decides which "MENTIONED" account is used
		// and its id selects the entry lines.
		oldComplexEntry = complexEntrydatasource.getByID(complexentryid);

		noEntryNo.setText(String.valueOf(oldComplexEntry.getEntryno()));
		txtComment.setText(oldComplexEntry.getComments());
		defaultcurrency = oldComplexEntry.getCurrencyid();
		btnCurrency.setText(defaultcurrency);

		// The date's string form is cut by position, so it must read year-month-day with four, two
		// and two digits: characters 0 to 4 give the year, 5 to 7 the month (minus one for the
		// zero-based field), and 8 to 10 the day.
		String date = String.valueOf(oldComplexEntry.getEntrydate());
		mDay = Integer.parseInt(date.substring(8, 10));
		mMonth = Integer.parseInt(date.substring(5, 7)) - 1;
		mYear = Integer.parseInt(date.substring(0, 4));

		// Looked up in the entry's currency, the same side saveEntry wrote each entry line
		// against.
		mentioned = accdatasource.getByMainSymbol("MENTIONED", defaultcurrency);

		// Type 1 selects the entry lines saveEntry writes for a composite entry, linked by the
		// header's id.
		ArrayofDaily complexList = dailydatasource.getAllByLinkIDandType(oldComplexEntry.getId(), 1);

		// each line is stored against the "MENTIONED" account; show the other side
		Daily oldentry1 = (complexList.size() > 0 ? complexList.get(0) : null);
		// If the stored debit account is not "MENTIONED", the entry line was a debit row and its
		// amount goes to the debit column; otherwise it was a credit row and the credit account
		// becomes the row's account. For example, a line of 200 that debits an expense account and
		// credits "MENTIONED" shows 200 under debit with that expense account.
		if (oldentry1 != null) {
			Account debitAccount = accdatasource.getByID(oldentry1.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry1.getCreditid());

			// Accounts are compared by id, so separately loaded Account objects still match.
			if (debitAccount.getId() != mentioned.getId()) {
				noDebit1.setText(String.valueOf(oldentry1.getAmount()));
				account1 = debitAccount;
			} else {
				noCredit1.setText(String.valueOf(oldentry1.getAmount()));
				account1 = creditAccount;
			}
			btnAccount1.setText(account1.getAccount_name());
		}

		// Rows 2 to 10 repeat the same mapping for list positions 1 to 9; the size checks leave
		// rows without a stored line untouched.
		Daily oldentry2 = (complexList.size() > 1 ? complexList.get(1) : null);
		if (oldentry2 != null) {
			Account debitAccount = accdatasource.getByID(oldentry2.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry2.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit2.setText(String.valueOf(oldentry2.getAmount()));
				account2 = debitAccount;
			} else {
				noCredit2.setText(String.valueOf(oldentry2.getAmount()));
				account2 = creditAccount;
			}
			btnAccount2.setText(account2.getAccount_name());
		}
		Daily oldentry3 = (complexList.size() > 2 ? complexList.get(2) : null);

		if (oldentry3 != null) {
			Account debitAccount = accdatasource.getByID(oldentry3.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry3.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit3.setText(String.valueOf(oldentry3.getAmount()));
				account3 = debitAccount;
			} else {
				noCredit3.setText(String.valueOf(oldentry3.getAmount()));
				account3 = creditAccount;
			}
			btnAccount3.setText(account3.getAccount_name());
		}

		Daily oldentry4 = (complexList.size() > 3 ? complexList.get(3) : null);
		if (oldentry4 != null) {
			Account debitAccount = accdatasource.getByID(oldentry4.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry4.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit4.setText(String.valueOf(oldentry4.getAmount()));
				account4 = debitAccount;
			} else {
				noCredit4.setText(String.valueOf(oldentry4.getAmount()));
				account4 = creditAccount;
			}
			btnAccount4.setText(account4.getAccount_name());
		}
		Daily oldentry5 = (complexList.size() > 4 ? complexList.get(4) : null);
		if (oldentry5 != null) {
			Account debitAccount = accdatasource.getByID(oldentry5.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry5.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit5.setText(String.valueOf(oldentry5.getAmount()));
				account5 = debitAccount;
			} else {
				noCredit5.setText(String.valueOf(oldentry5.getAmount()));
				account5 = creditAccount;
			}
			btnAccount5.setText(account5.getAccount_name());
		}
		Daily oldentry6 = (complexList.size() > 5 ? complexList.get(5) : null);
		if (oldentry6 != null) {
			Account debitAccount = accdatasource.getByID(oldentry6.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry6.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit6.setText(String.valueOf(oldentry6.getAmount()));
				account6 = debitAccount;
			} else {
				noCredit6.setText(String.valueOf(oldentry6.getAmount()));
				account6 = creditAccount;
			}
			btnAccount6.setText(account6.getAccount_name());
		}
		Daily oldentry7 = (complexList.size() > 6 ? complexList.get(6) : null);
		if (oldentry7 != null) {
			Account debitAccount = accdatasource.getByID(oldentry7.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry7.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit7.setText(String.valueOf(oldentry7.getAmount()));
				account7 = debitAccount;
			} else {
				noCredit7.setText(String.valueOf(oldentry7.getAmount()));
				account7 = creditAccount;
			}
			btnAccount7.setText(account7.getAccount_name());
		}
		Daily oldentry8 = (complexList.size() > 7 ? complexList.get(7) : null);
		if (oldentry8 != null) {
			Account debitAccount = accdatasource.getByID(oldentry8.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry8.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit8.setText(String.valueOf(oldentry8.getAmount()));
				account8 = debitAccount;
			} else {
				noCredit8.setText(String.valueOf(oldentry8.getAmount()));
				account8 = creditAccount;
			}
			btnAccount8.setText(account8.getAccount_name());
		}
		Daily oldentry9 = (complexList.size() > 8 ? complexList.get(8) : null);
		if (oldentry9 != null) {
			Account debitAccount = accdatasource.getByID(oldentry9.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry9.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit9.setText(String.valueOf(oldentry9.getAmount()));
				account9 = debitAccount;
			} else {
				noCredit9.setText(String.valueOf(oldentry9.getAmount()));
				account9 = creditAccount;
			}
			btnAccount9.setText(account9.getAccount_name());
		}
		Daily oldentry10 = (complexList.size() > 9 ? complexList.get(9) : null);
		if (oldentry10 != null) {
			Account debitAccount = accdatasource.getByID(oldentry10.getDebitid());
			Account creditAccount = accdatasource.getByID(oldentry10.getCreditid());

			if (debitAccount.getId() != mentioned.getId()) {
				noDebit10.setText(String.valueOf(oldentry10.getAmount()));
				account10 = debitAccount;
			} else {
				noCredit10.setText(String.valueOf(oldentry10.getAmount()));
				account10 = creditAccount;
			}
			btnAccount10.setText(account10.getAccount_name());
		}
		// The watchers already refreshed the totals as text was set; this call and updateDisplay
		// make sure the labels and the date button match the loaded entry.
		calcTotal();
		updateDisplay();
		cusdatasource.close();

	}


	/**
	 * Only the account ids, the date fields and the currency go into the bundle; a null account
	 * writes no key, which reads back as 0 on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (account1 != null)
			outState.putLong("account1id", account1.getId());
		if (account2 != null)
			outState.putLong("account2id", account2.getId());
		if (account3 != null)
			outState.putLong("account3id", account3.getId());
		if (account4 != null)
			outState.putLong("account4id", account4.getId());
		if (account5 != null)
			outState.putLong("account5id", account5.getId());
		if (account6 != null)
			outState.putLong("account6id", account6.getId());
		if (account7 != null)
			outState.putLong("account7id", account7.getId());
		if (account8 != null)
			outState.putLong("account8id", account8.getId());
		if (account9 != null)
			outState.putLong("account9id", account9.getId());
		if (account10 != null)
			outState.putLong("account10id", account10.getId());
		// mMonth is saved zero-based and restored the same way.
		outState.putInt("year", mYear);
		outState.putInt("month", mMonth);
		outState.putInt("day", mDay);
		outState.putString("defaultcurrency", defaultcurrency);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so the values restored here replace the defaults or loaded values set
	 * there.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		DataUtils cusdatasource = new DataUtils(this);
		cusdatasource.open();
		AccountDAO accdatasource = new AccountDAO(cusdatasource);

		// Bundle.getLong returns 0 for a missing key, so 0 means the row had no account when the
		// state was saved.
		long account1id = savedInstanceState.getLong("account1id");
		if (account1id != 0) {
			account1 = accdatasource.getByID(account1id);
			btnAccount1.setText(account1.getAccount_name());
		}
		long account2id = savedInstanceState.getLong("account2id");
		if (account2id != 0) {
			account2 = accdatasource.getByID(account2id);
			btnAccount2.setText(account2.getAccount_name());
		}
		long account3id = savedInstanceState.getLong("account3id");
		if (account3id != 0) {
			account3 = accdatasource.getByID(account3id);
			btnAccount3.setText(account3.getAccount_name());
		}
		long account4id = savedInstanceState.getLong("account4id");
		if (account4id != 0) {
			account4 = accdatasource.getByID(account4id);
			btnAccount4.setText(account4.getAccount_name());
		}
		long account5id = savedInstanceState.getLong("account5id");
		if (account5id != 0) {
			account5 = accdatasource.getByID(account5id);
			btnAccount5.setText(account5.getAccount_name());
		}
		long account6id = savedInstanceState.getLong("account6id");
		if (account6id != 0) {
			account6 = accdatasource.getByID(account6id);
			btnAccount6.setText(account6.getAccount_name());
		}
		long account7id = savedInstanceState.getLong("account7id");
		if (account7id != 0) {
			account7 = accdatasource.getByID(account7id);
			btnAccount7.setText(account7.getAccount_name());
		}
		long account8id = savedInstanceState.getLong("account8id");
		if (account8id != 0) {
			account8 = accdatasource.getByID(account8id);
			btnAccount8.setText(account8.getAccount_name());
		}
		long account9id = savedInstanceState.getLong("account9id");
		if (account9id != 0) {
			account9 = accdatasource.getByID(account9id);
			btnAccount9.setText(account9.getAccount_name());
		}
		long account10id = savedInstanceState.getLong("account10id");
		if (account10id != 0) {
			account10 = accdatasource.getByID(account10id);
			btnAccount10.setText(account10.getAccount_name());
		}

		defaultcurrency = savedInstanceState.getString("defaultcurrency");

		cusdatasource.close();

		mYear = savedInstanceState.getInt("year");
		mMonth = savedInstanceState.getInt("month");
		mDay = savedInstanceState.getInt("day");

		// Redraws the date button from the restored fields; the picker catches up in
		// onPrepareDialog.
		this.updateDisplay();
		super.onRestoreInstanceState(savedInstanceState);
	}
	// end restore instance state

	// //////////////////////////////////////////////////////////////////////////
	// records the account id at vindex; returns true if it was already used
	public boolean isDup(long[] pData, Account account, int vindex) {
		// A null account is neither checked nor recorded and gives false. Otherwise the id is
		// compared with every slot and, if no slot matches, stored at vindex; rows with account
		// ids 7, 9 and 7 fill slots 0 and 1, and the third call returns true.
		if (account != null) {
			for (long element : pData) {
				if (element == account.getId()) {
					return true;// duplication found
				}
			}
			// Recorded only after the scan, so an account is never matched against its own slot.
			pData[vindex] = account.getId();
		}
		return false;
	}

	/**
	 * Checks the form and, if every check passes, writes the entry in one transaction and closes
	 * the activity; otherwise it shows the collected messages and keeps the form open for
	 * correction.
	 */
	public void saveEntry(View view) {

		java.sql.Date date;
		// verify collects messages; once it is non-empty, each later row check is skipped because
		// each one first tests verify.equals("").
		String verify = "";
		DataUtils cusdatasource = new DataUtils(this);

		// The inner try and finally end any open transaction and close the data source; the outer
		// catch prints any exception and shows its text to the user.
		try {
		try {
			cusdatasource.open();

			DailyDAO dailydatasource = new DailyDAO(cusdatasource);
			ComplexEntryDAO complexEntrydatasource = new ComplexEntryDAO(cusdatasource);
			AccountDAO accdatasource = new AccountDAO(cusdatasource);
			btnCurrency.getText().toString();
			String comment = txtComment.getText().toString();

            double debit = 0;
            double credit = 0;
            // Same sums as calcTotal; if a parse throws, the sums keep whatever was assigned
            // before the failure, which is 0 for a column not yet summed.
            try {
				debit = MibeVo_2.parseDouble(noDebit1.getText().toString())
						+ MibeVo_2.parseDouble(noDebit2.getText().toString())
						+ MibeVo_2.parseDouble(noDebit3.getText().toString())
						+ MibeVo_2.parseDouble(noDebit4.getText().toString())
						+ MibeVo_2.parseDouble(noDebit5.getText().toString())
						+ MibeVo_2.parseDouble(noDebit6.getText().toString())
						+ MibeVo_2.parseDouble(noDebit7.getText().toString())
						+ MibeVo_2.parseDouble(noDebit8.getText().toString())
						+ MibeVo_2.parseDouble(noDebit9.getText().toString())
						+ MibeVo_2.parseDouble(noDebit10.getText().toString());
				credit = MibeVo_2.parseDouble(noCredit1.getText().toString())
						+ MibeVo_2.parseDouble(noCredit2.getText().toString())
						+ MibeVo_2.parseDouble(noCredit3.getText().toString())
						+ MibeVo_2.parseDouble(noCredit4.getText().toString())
						+ MibeVo_2.parseDouble(noCredit5.getText().toString())
						+ MibeVo_2.parseDouble(noCredit6.getText().toString())
						+ MibeVo_2.parseDouble(noCredit7.getText().toString())
						+ MibeVo_2.parseDouble(noCredit8.getText().toString())
						+ MibeVo_2.parseDouble(noCredit9.getText().toString())
						+ MibeVo_2.parseDouble(noCredit10.getText().toString());
            }
            catch (Exception e){

            }

			// Built the same way as in updateDisplay, so the saved date is the one the button
			// shows.
			date = java.sql.Date.valueOf(Integer.toString(mYear) + "-"
					+ Integer.toString(mMonth + 1) + "-"
					+ Integer.toString(mDay));			

			// A date before CurrentCompany.financeBeginDate adds the DAILY_DATE_BEFORE_BEGIN_DATE
			// message.
			if (date.before(CurrentCompany.financeBeginDate) ) {
				verify = verify
						+ cusdatasource.cxt.getApplicationContext().getResources()
								.getString(R.string.DAILY_DATE_BEFORE_BEGIN_DATE) + "\n";

			}

			// The columns must be equal and non-zero: debits 100 and 50 against a credit of 150
			// pass, while 150 against 140, or zero on both sides, add the VERIFY_COMPOSITE_ENTRY
			// message.
			if (debit != credit)
			{
				verify = verify
						+ cusdatasource.cxt.getApplicationContext().getResources()
								.getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			} else {
				if (debit == 0) {
					verify = verify
							+ cusdatasource.cxt.getApplicationContext().getResources()
									.getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
				}
			}

			// check if there are any missing accounts
			// (account1|(debit!=0 && credit !=0) && account1==null)
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit1.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit1.getText().toString()) != 0)) & (account1 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";

			// Like the row 1 test just above, rows 2 to 10 each need an account when either amount
			// is non-zero, checked in order until the first failure. The non-short-circuit | and &
			// evaluate every parse in each condition.
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit2.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit2.getText().toString()) != 0)) & (account2 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";

			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit3.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit3.getText().toString()) != 0)) & (account3 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit4.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit4.getText().toString()) != 0)) & (account4 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					((((MibeVo_2.parseDouble(noDebit5.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit5.getText().toString()) != 0)) & (account5 == null))))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit6.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit6.getText().toString()) != 0)) & (account6 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit7.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit7.getText().toString()) != 0)) & (account7 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit8.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit8.getText().toString()) != 0)) & (account8 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit9.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit9.getText().toString()) != 0)) & (account9 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") &&
					(((MibeVo_2.parseDouble(noDebit10.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit10.getText().toString()) != 0)) & (account10 == null)))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";

			// duplicate of account
			long[] pData = new long[10];
			// Each non-null account is recorded in pData at its row index; the same account in two
			// rows adds the message, so one account cannot fill two rows.
			if (verify.equals("") && isDup(pData, account1, 0))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account2, 1))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account3, 2))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account4, 3))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account5, 4))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account6, 5))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account7, 6))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account8, 7))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account9, 8))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			if (verify.equals("") && isDup(pData, account10, 9))
				verify = verify + cusdatasource.cxt.getApplicationContext().getResources().getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n";
			// Saving starts only when no check added a message.
			if (verify == "") {
				// Looked up in defaultcurrency at save time, so after a currency change the entry
				// lines pair with that currency's "MENTIONED" account.
				mentioned = accdatasource.getByMainSymbol("MENTIONED", defaultcurrency);
				// The header update, the removal of old entry lines and the creation of new ones
				// all run in this transaction; if anything throws before setTransactionSuccessful,
				// the finally block ends it unmarked so none of it is kept.
				cusdatasource.database.beginTransaction();
				long entryid = 0;
				// Editing keeps the header's id and rewrites its values, then deletes every type 1
				// line linked to it so the form's rows replace them.
				if (complexentryid != 0) {//modify complexentry
					oldComplexEntry.setComments(comment);
					oldComplexEntry.setEntrydate(date);
					oldComplexEntry.setEntryno(MibeVo_2.parseLong(noEntryNo.getText()
							.toString()));
					oldComplexEntry.setCurrencyid(defaultcurrency);
					complexEntrydatasource.ModifyComplexEntry(oldComplexEntry,true);
					// first delete the old lines, they are recreated below
					ArrayofDaily daily_List = dailydatasource.getAllByLinkIDandType(oldComplexEntry.getId(), 1);
					// Old entry lines are removed one by one with deleteDailyCompletely, the
					// counterpart of the createDailyCompletely calls below.
					for(Daily v_daily : daily_List) {
						dailydatasource.deleteDailyCompletely(v_daily,false);
					}
				}
				else {
					// A new header is created and kept in oldComplexEntry, so its id links the
					// entry lines created below.
					oldComplexEntry = complexEntrydatasource.createComplexEntry(0, date,
							defaultcurrency,
							MibeVo_2.parseLong(noEntryNo.getText().toString()), 0,
							comment,true);
				}
				// entryid is the header's id in both the edit and the new case.
				entryid = oldComplexEntry.getId();
				// Modelitem numbers only the rows that are saved, so gaps in the form close up:
				// with rows 1 and 3 filled they become items 0 and 1.
				int Modelitem = 0;
				// A row is saved when either amount is non-zero and it has an account; if both
				// amounts are non-zero only the debit amount is used, because the debit test comes
				// first.
				if ((((MibeVo_2.parseDouble(noDebit1.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit1.getText().toString()) != 0)) & (account1 != null))) {

					Account debitAccount, creditAccount;
					double amount;
					// A debit row debits the row's account and credits "MENTIONED"; a credit row
					// does the reverse, so every entry line has "MENTIONED" on one side, which
					// loadBooking relies on.
					if (MibeVo_2.parseDouble(noDebit1.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit1.getText().toString());
						debitAccount = account1;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit1.getText().toString());
						debitAccount = mentioned;
						creditAccount = account1;
					}
					// When editing, both accounts are fetched again by id, after the old entry
					// lines were deleted in this transaction, instead of passing the objects held
					// by the form.
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					 
					// Each entry line carries type 1 and the header id, which
					// getAllByLinkIDandType reads back in loadBooking and in the edit path above.
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				// Rows 2 to 10 repeat row 1's steps with their own fields and account.
				if ((((MibeVo_2.parseDouble(noDebit2.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit2.getText().toString()) != 0)) & (account2 != null))) {

					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit2.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit2.getText().toString());
						debitAccount = account2;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit2.getText().toString());
						debitAccount = mentioned;
						creditAccount = account2;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit3.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit3.getText().toString()) != 0)) & (account3 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit3.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit3.getText().toString());
						debitAccount = account3;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit3.getText().toString());
						debitAccount = mentioned;
						creditAccount = account3;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit4.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit4.getText().toString()) != 0)) & (account4 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit4.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit4.getText().toString());
						debitAccount = account4;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit4.getText().toString());
						debitAccount = mentioned;
						creditAccount = account4;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit5.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit5.getText().toString()) != 0)) & (account5 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit5.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit5.getText().toString());
						debitAccount = account5;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit5.getText().toString());
						debitAccount = mentioned;
						creditAccount = account5;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit6.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit6.getText().toString()) != 0)) & (account6 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit6.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit6.getText().toString());
						debitAccount = account6;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit6.getText().toString());
						debitAccount = mentioned;
						creditAccount = account6;
					}
					if (this.complexentryid != 0){						
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit7.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit7.getText().toString()) != 0)) & (account7 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit7.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit7.getText().toString());
						debitAccount = account7;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit7.getText().toString());
						debitAccount = mentioned;
						creditAccount = account7;
					}

					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit8.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit8.getText().toString()) != 0)) & (account8 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit8.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit8.getText().toString());
						debitAccount = account8;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit8.getText().toString());
						debitAccount = mentioned;
						creditAccount = account8;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				if ((((MibeVo_2.parseDouble(noDebit9.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit9.getText().toString()) != 0)) & (account9 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit9.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit9.getText().toString());
						debitAccount = account9;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit9.getText().toString());
						debitAccount = mentioned;
						creditAccount = account9;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

					Modelitem += 1;
				}
				// The last row does not advance Modelitem, since no row follows it.
				if ((((MibeVo_2.parseDouble(noDebit10.getText().toString()) != 0) | (MibeVo_2.parseDouble(noCredit10.getText().toString()) != 0)) & (account10 != null))) {
					Account debitAccount, creditAccount;
					double amount;
					if (MibeVo_2.parseDouble(noDebit10.getText().toString()) != 0) {
						amount = MibeVo_2.parseDouble(noDebit10.getText().toString());
						debitAccount = account10;
						creditAccount = mentioned;
					} else {
						amount = MibeVo_2.parseDouble(noCredit10.getText().toString());
						debitAccount = mentioned;
						creditAccount = account10;
					}
					if (this.complexentryid != 0){
						debitAccount=accdatasource.getByID(debitAccount.getId());
						creditAccount=accdatasource.getByID(creditAccount.getId());
					}
					dailydatasource.createDailyCompletely(date, amount,
							debitAccount, creditAccount,
							comment, 1, entryid, Modelitem,false);

				}

				// Marked successful only after every entry line was created; endTransaction then
				// keeps the writes.
				cusdatasource.database.setTransactionSuccessful();
				cusdatasource.database.endTransaction();
				// In partner mode the company summary is opened before this activity closes.
				if (CurrentCompany.ver.equals("partnerApp"))
					this.startActivity(new Intent(this,CompanySummary.class));

				this.finish();

			} else {

				// The collected messages are shown and nothing is written; no transaction was
				// begun on this path.
				MibeVo_2.showMessage(this, (this.getTitle()).toString(), verify);
			}

		} finally {
			// True only when an exception skipped the commit above; ending here without the
			// success mark discards the partial writes.
			if (cusdatasource.database.inTransaction()) {
				cusdatasource.database.endTransaction();
			}

			// The data source is closed on every path, including failed checks.
			cusdatasource.close();
		}
		} catch (Exception e) {
			// The exception's text is shown in a dialog titled with the activity title.
			e.printStackTrace();
			MibeVo_2.showMessage(this, (this.getTitle()).toString(), e.toString());
		}
	}

	// cancel entry
	public void cancelEntry(View view) {
		// Closes without saving; nothing is written before saveEntry.
		this.finish();
	}

	/**
	 * Offers currencylist as a single-choice dialog with the current currency preselected; picking
	 * one changes the currency and maps each chosen account to the account of the same name in the
	 * new currency.
	 */
	public void selectCurrency(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				thiscontext);
		builder.setTitle(getApplicationContext().getResources().getString(
				R.string.CURRENCY_TITLE));

		// x ends at the last entry whose text contains defaultcurrency, or 0 if none does; for the
		// list "USD", "EUR" and currency "EUR", x is 1.
		int i = 0;
		int x = 0;
		for (String cur : currencylist) {
			if (cur.contains(defaultcurrency))
				x = i;
			i = i + 1;
		}

		// Tapping an item runs the listener at once; there is no separate confirm button.
		builder.setSingleChoiceItems(currencylist, x,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selected) {
						// The currency changes before the database work, so it stays changed even
						// if the lookups below throw.
						defaultcurrency = currencylist[selected];
						try {

							DataUtils cusdatasource = new DataUtils(thiscontext);
							cusdatasource.open();

							AccountDAO accdatasource = new AccountDAO(
									cusdatasource);

							// The button and the title show the new currency right away.
							btnCurrency.setText(defaultcurrency);
							MibeVo_2.SetCustomizedTitleBar(
									(AppCompatActivity) thiscontext,
									getApplicationContext().getResources()
											.getString(
													R.string.title_activity_composite_entry)
											+ "(" + defaultcurrency + ")",CurrentCompany.CompanyName);

							// map the chosen accounts to their counterparts in the new currency
							if (account1 != null) {
								// The account is replaced by the same-named account in the new
								// currency; if none exists the row loses its account and its
								// button shows the placeholder again, while its amounts stay as
								// typed. When a match exists the button text is left alone, since
								// the name is the same.
								account1 = accdatasource.getByAccountName(
										account1.getAccount_name(), defaultcurrency);
								if (account1 == null)
									btnAccount1.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							// Rows 2 to 10 repeat the same remapping.
							if (account2 != null) {
								account2 = accdatasource.getByAccountName(
										account2.getAccount_name(), defaultcurrency);
								if (account2 == null)
									btnAccount2.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account3 != null) {
								account3 = accdatasource.getByAccountName(
										account3.getAccount_name(), defaultcurrency);
								if (account3 == null)
									btnAccount3.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account4 != null) {
								account4 = accdatasource.getByAccountName(
										account4.getAccount_name(), defaultcurrency);
								if (account4 == null)
									btnAccount4.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account5 != null) {
								account5 = accdatasource.getByAccountName(
										account5.getAccount_name(), defaultcurrency);
								if (account5 == null)
									btnAccount5.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account6 != null) {
								account6 = accdatasource.getByAccountName(
										account6.getAccount_name(), defaultcurrency);
								if (account6 == null)
									btnAccount6.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account7 != null) {
								account7 = accdatasource.getByAccountName(
										account7.getAccount_name(), defaultcurrency);
								if (account7 == null)
									btnAccount7.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account8 != null) {
								account8 = accdatasource.getByAccountName(
										account8.getAccount_name(), defaultcurrency);
								if (account8 == null)
									btnAccount8.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account9 != null) {
								account9 = accdatasource.getByAccountName(
										account9.getAccount_name(), defaultcurrency);
								if (account9 == null)
									btnAccount9.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}
							if (account10 != null) {
								account10 = accdatasource.getByAccountName(
										account10.getAccount_name(), defaultcurrency);
								if (account10 == null)
									btnAccount10.setText(getApplicationContext().getResources().getString(R.string.ACCOUNT_TITLE));
							}

							cusdatasource.close();

							// The dialog closes only after the lookups succeed; if one throws, it
							// stays open and the error is only printed.
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

}
