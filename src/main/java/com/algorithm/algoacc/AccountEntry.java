/*
 * Lets the user create a new account, or edit one whose id arrives in the "accountid" extra,
 * together with its optional opening balance. onCreate loads the account and its opening-balance
 * Daily entry through displayAccount, or sets defaults for a new one. The selectCurrency and
 * selectAccCateg dialogs write the shared fields currencyid, accCategId and accCateg. saveAccount
 * reads those fields and the form, then in one database transaction writes the account and
 * creates, changes or deletes its opening-balance entry against the CAPITAL account of the same
 * currency. Finally it returns the ids to the calling activity.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.sql.Date;

public class AccountEntry extends AppCompatActivity {
	private EditText edtAccountName, edtBalance, edtEmail, edtFax, edtMobile,
			edtPhone, edtWeb, edtAddress;
	private Button btnShowHide,btnAccCateg,btnCurrency;
	public CheckBox chkShowInSummary;
	private RadioButton rdDebit, rdCredit;
	private LinearLayout loContactInfo, loContactDetails,loBalanceInfo;
	/**
	 * accCategId 0 means no category is chosen yet; OPENING_BALANCE_ENTRY_TYPE together with the
	 * account id as link id is how the account's opening-balance Daily entry is created and found
	 * again.
	 */
	private long accCategId = 0, OPENING_BALANCE_ENTRY_TYPE = 10;
	private long[] acccategids;
	private String acccategname = "";
	private String[] acccategs;
	/**
	 * 0 means a new account is being entered; saveAccount checks it again to decide whether to add
	 * the "create" extra.
	 */
	private long oldaccountid;
	private AccCateg accCateg;
	private String currencyid="";
	private Currency currency;
	private Context thiscontext;
	private DataUtils datautils;
	private AccountDAO accountDao;
	private AccCategDAO acccategDao;
	private CurrencyDAO currencyDao;
	/**
	 * Date given to newly created opening-balance entries; a modified entry keeps its own stored
	 * date.
	 */
	private Date balancingdate;
	private Account oldAccount;
	private String[] currencies;
	private String defaultcurrency=CurrentCompany.baseCurrency;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acount_entry);
		thiscontext=this;
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_acount_entry), CurrentCompany.CompanyName);
		MibeVo_2.setupUI(findViewById(android.R.id.content),this );
		balancingdate=CurrentCompany.financeBeginDate;
		GetControls();
		Intent intent = getIntent();
		accCategId = intent.getLongExtra("accCategId", 0);
		oldaccountid = intent.getLongExtra("accountid", 0);
		datautils=new DataUtils(this);
		acccategDao=new AccCategDAO(datautils);
		// The connection stays open until after displayAccount, which queries DailyDAO on this
		// same datautils.
		datautils.open();
		if (oldaccountid != 0) {
			oldAccount=new AccountDAO(datautils).getByID(oldaccountid);


			accCateg=acccategDao.getByID(oldAccount.getAcc_categ_id());
			// An existing account keeps its stored currency: the picker is disabled, so currencyid
			// stays as displayAccount sets it.
			btnCurrency.setEnabled(false);
			displayAccount();
			if (oldAccount !=null)
			{
				// CAPITAL and EXCHANGE accounts get no opening-balance panel; CAPITAL is the
				// counter account saveAccount posts opening balances against.
				if (oldAccount.getMain_symbol().equals("CAPITAL") | oldAccount.getMain_symbol().equals("EXCHANGE"))
					loBalanceInfo.setVisibility(View.GONE);
				else
					loBalanceInfo.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			accCateg=acccategDao.getByID(accCategId);
			// New accounts start in the company base currency until the user picks another.
			currencyid=CurrentCompany.baseCurrency;
			defaultcurrency=CurrentCompany.baseCurrency;
			btnCurrency.setText(defaultcurrency);
			if (accCateg!=null)
				btnAccCateg.setText(accCateg.getCateg_name());
		}
		datautils.close();
		if (accCateg!= null)
		{
			// Shown only when the category's flag equals 1; otherwise the panel keeps the
			// visibility set in the layout.
			if (accCateg.getHas_contact_info() ==1)
			loContactInfo.setVisibility(View.VISIBLE);
		}
		btnAccCateg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				selectAccCateg();
			}
		});
		btnCurrency.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				selectCurrency();
			}
		});
	}

	/**
	 * Must run before anything that touches the widget fields, as onCreate does before
	 * displayAccount and setText calls.
	 */
	public void GetControls() {
		btnShowHide=(Button)findViewById(R.id.btnShowContact);
		loContactInfo = (LinearLayout) findViewById(R.id.loContactInfo);
		loBalanceInfo=(LinearLayout)findViewById(R.id.loBalanceInfo);
		loContactDetails = (LinearLayout) findViewById(R.id.loContactDetails);
		edtAccountName = (EditText) findViewById(R.id.edtAccountName);
		chkShowInSummary = (CheckBox) findViewById(R.id.chkShowInSummary);
		chkShowInSummary.setChecked(false);
		edtBalance = (EditText) findViewById(R.id.edtBalance);
		edtPhone = (EditText) findViewById(R.id.edtPhoneNo);
		edtMobile = (EditText) findViewById(R.id.edtMobileNo);
		edtFax = (EditText) findViewById(R.id.edtFaxNo);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtWeb = (EditText) findViewById(R.id.edtWeb);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		rdDebit = (RadioButton) findViewById(R.id.rbDebit);
		rdCredit = (RadioButton) findViewById(R.id.rbCredit);
		btnAccCateg = (Button) findViewById(R.id.btnAccCateg);
		btnCurrency=(Button)findViewById(R.id.btnCurrency);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.acount_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			case android.R.id.home:onBackPressed();return true;
			default:return  super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Toggles the contact details block and swaps the button caption; the (View) parameter fits an
	 * android:onClick layout handler.
	 */
	public void showHideContact(View view)
	{
		if (loContactDetails.getVisibility()==View.VISIBLE)
		{
			loContactDetails.setVisibility(View.GONE);
			btnShowHide.setText(getResources().getString(R.string.SHOW_CONTACT_DETAILS));
		}
		else
		{
			loContactDetails.setVisibility(View.VISIBLE);
			btnShowHide.setText(getResources().getString(R.string.HIDE_CONTACT_DETAILS));
		}
	}

	public void saveAccount(View view) {
		// A fresh DataUtils is built per save and closed in the outer finally, even when
		// validation fails.
		datautils=new DataUtils(this);
		accountDao = new AccountDAO(datautils);
		CurrencyDAO currencyDao=new CurrencyDAO(datautils);
		Account account;
		// Editing reuses the loaded object so its id is kept; every form field below overwrites
		// the stored value.
		if (oldAccount == null)
			account = new Account();
		else
			account=oldAccount;
		account.setAcc_categ_id(accCategId);
		account.setCurrency_id(currencyid);
		account.setAccount_name(edtAccountName.getText().toString());
		account.setTel_number(edtPhone.getText().toString());
		account.setMobil_number(edtMobile.getText().toString());
		account.setFax_number(edtFax.getText().toString());
		account.setEmail_address(edtEmail.getText().toString());
		account.setWeb_address(edtWeb.getText().toString());
		account.setAddress(edtAddress.getText().toString());
		if (chkShowInSummary.isChecked())
		 account.setShow_in_summary(1);
		else
		 account.setShow_in_summary(0);
		try {
			datautils.open();
			account.currency=currencyDao.getByCurrencyID(currencyid);
			double amount;
			try {
				// Parsing uses the chosen currency's rules. On failure a message is shown and
				// amount becomes 0, so the save still continues; when editing, an existing opening
				// entry is then deleted.
				amount=account.currency.ParseValue(edtBalance.getText().toString());
			}
			catch (Exception ex)
			{
				MibeVo_2.showMessage(this, getResources().getString(R.string.app_name), getResources().getString(R.string.INVALID_NUMBERIC_VALUE));
				amount=0;
			}
			// checkValidity returns a message; the save runs only when it is the empty string,
			// otherwise the message is shown and nothing is written.
			String validitycheck=accountDao.checkValidity(account);
			if (validitycheck=="") {


				try {
					// The account row and its opening entry are committed together or not at all.
					datautils.database.beginTransaction();
					DailyDAO dailyDao = new DailyDAO(datautils);
					if (oldAccount == null) {
						account = accountDao.createAccount(account);
						// A zero amount creates no opening entry.
						if (amount != 0) {
							Account amuntresultant = accountDao.getByMainSymbol("CAPITAL", currencyid);
							Account debitaccount, creditaccount;
							// Debit checked posts Dr account / Cr CAPITAL, e.g. 500 gives the
							// account a 500 debit balance. With Credit checked, or neither, the
							// sides are reversed.
							if (rdDebit.isChecked()) {
								debitaccount = account;
								creditaccount = amuntresultant;
							} else {
								debitaccount = amuntresultant;
								creditaccount = account;
							}
							// The new account's id is stored as the link id so getByLinkIDandType
							// can find this entry on later edits.
							dailyDao.createDailyCompletely(balancingdate, amount, debitaccount, creditaccount, getResources().getString(R.string.OPENING_BALANCE), OPENING_BALANCE_ENTRY_TYPE, account.getId(), 0, false);
						}
					} else {
						accountDao.ModifyAccount(account, true);
						// Three outcomes follow: amount 0 deletes any existing entry; a nonzero
						// amount modifies the existing entry, keeping its date and comments; or,
						// if none exists, it creates one at balancingdate.
						Daily oldDaily = dailyDao.getByLinkIDandType(account.getId(), OPENING_BALANCE_ENTRY_TYPE);
						Account amountaccount = accountDao.getByMainSymbol("CAPITAL", currencyid);
						if (amount == 0) {
							if (oldDaily != null) {
								dailyDao.deleteDailyCompletely(oldDaily, false);
							}
						} else {
							Account debitaccount, creditaccount;
							if (rdDebit.isChecked()) {
								debitaccount = account;
								creditaccount = amountaccount;
							} else {
								debitaccount = amountaccount;
								creditaccount = account;
							}
							if (oldDaily != null) {
								dailyDao.ModifyDailyCompletely(oldDaily, oldDaily.getDailydate(), amount, debitaccount, creditaccount, oldDaily.getComments(), false);
							} else {
								dailyDao.createDailyCompletely(balancingdate, amount, debitaccount, creditaccount, getResources().getString(R.string.OPENING_BALANCE), OPENING_BALANCE_ENTRY_TYPE, account.getId(), 0, false);
							}
						}
					}
					// Reached only when no exception occurred; without this mark, endTransaction
					// in the finally rolls the changes back.
					datautils.database.setTransactionSuccessful();
				}
				finally {
					if (datautils.database.inTransaction())
						datautils.database.endTransaction();
				}
				// The caller receives the saved id and category, plus "create"=true only for a new
				// account.
				Intent result=new Intent();
				result.putExtra("account_id", account.getId());
				result.putExtra("acc_categ_id",account.getAcc_categ_id());
				if (oldaccountid == 0)
					result.putExtra("create",true);
				setResult(RESULT_OK,result);
				finish();

			} else
				MibeVo_2.showMessage(this, getTitle().toString(), validitycheck);
		}
		catch (Exception ex)
		{
			// Any failure during the save shows the exception text and leaves the activity open
			// for another try.
			MibeVo_2.showMessage(this, getTitle().toString(), ex.toString());
		}
		finally {
			try {
				datautils.close();
			}
			catch (Exception ex)
			{
				MibeVo_2.showMessage(this, getTitle().toString(), ex.toString());
			}

		}
	}

	public void cancelAccount(View view) {
		finish();
	}
	/**
	 * Requires oldAccount to be non-null and datautils to be open, as onCreate arranges.
	 */
	public void displayAccount()
	{
		accCategId=oldAccount.getAcc_categ_id();
		accCateg=acccategDao.getByID(accCategId);
		currencyid=oldAccount.getCurrency_id();
		defaultcurrency=currencyid;
		edtAccountName.setText(oldAccount.getAccount_name().toString());
		edtPhone.setText(oldAccount.getTel_number().toString());
		edtMobile.setText(oldAccount.getMobil_number().toString());
		edtFax.setText(oldAccount.getFax_number().toString());
		edtEmail.setText(oldAccount.getEmail_address().toString());
		edtWeb.setText(oldAccount.getWeb_address().toString());
		edtAddress.setText(oldAccount.getAddress().toString());
		btnCurrency.setText(currencyid);
		if (oldAccount.getShow_in_summary()==1)
			chkShowInSummary.setChecked(true);
		else
			chkShowInSummary.setChecked(false);
		if (accCateg!=null)
			btnAccCateg.setText(accCateg.getCateg_name());
		DailyDAO dailyDao=new DailyDAO(datautils);
			Daily oldDaily=dailyDao.getByLinkIDandType(oldAccount.getId(),OPENING_BALANCE_ENTRY_TYPE);
		if (oldDaily!=null) {
			// Shows the raw double (e.g. 500.0), not a currency-formatted value.
			edtBalance.setText(String.valueOf(oldDaily.getAmount()));
			// The side is taken from the entry: if this account is its debit id, Debit is checked,
			// else Credit.
			if (oldDaily.getDebitid()==oldAccount.getId())
				rdDebit.setChecked(true);
			else
				rdCredit.setChecked(true);
		}
	}
	/**
	 * Loads every currency id, preselects the current one, and on a tap stores the choice in
	 * currencyid and defaultcurrency.
	 */
	public void selectCurrency()
	{
		android.content.DialogInterface.OnClickListener listner;
		int selitem=0;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thiscontext);
		alertDialogBuilder.setTitle(getApplicationContext().getResources()
				.getString(R.string.CURRENCY_TITLE));
 		listner=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                defaultcurrency=currencies[which];
				currencyid=defaultcurrency;
                btnCurrency.setText(currencyid);
                dialog.dismiss();
            }
        };
		datautils= new DataUtils(this);
		currencyDao=new CurrencyDAO(datautils);
		datautils.open();
		currencies= currencyDao.getAll();
		datautils.close();
		// If currencyid is not in the list, selitem stays 0 and the first currency is preselected.
		int i=0;
		for (String currency:currencies
				) {if (currency.equals(currencyid)) {selitem=i;break;}else i=i+1;
		}
		alertDialogBuilder.setSingleChoiceItems(currencies, selitem,listner);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();

	}


	/**
	 * Lists only categories with a nonzero parent id, in the DAO's order, and preselects the
	 * current category.
	 */
	public void selectAccCateg()

	{
		android.content.DialogInterface.OnClickListener listner;
		int selitem=0;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thiscontext);
		alertDialogBuilder.setTitle(getApplicationContext().getResources()
				.getString(R.string.ACC_CATEG_TITLE));
		listner=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped name is resolved back to a category by a name lookup, reusing the
				// datautils built when the dialog was set up.
				acccategname=acccategs[which];
				acccategDao=new AccCategDAO(datautils);
				datautils.open();
				accCateg=acccategDao.getByAccCategName(acccategname);
				accCategId=0;
				if (accCateg!=null)
				accCategId=accCateg.getId();
				btnAccCateg.setText(accCateg.getCateg_name());
				datautils.close();
				dialog.dismiss();
			}
		};
		datautils= new DataUtils(this);
		acccategDao=new AccCategDAO(datautils);
		datautils.open();
		ArrayofAccCateg allCategs = acccategDao.getAllOrdered();
		datautils.close();
		// The first pass only counts matching categories so both arrays can be sized exactly; the
		// second pass fills them.
		int i = 0;
		for (AccCateg acccateg : allCategs) {
			if (acccateg.getParent_id() != 0) {
				i = i + 1;
			}
		}
		acccategs=new String[i];
		acccategids=new long[i];
		i = 0;
		for (AccCateg acccateg : allCategs) {
			if (acccateg.getParent_id() != 0) {
				acccategs[i] = acccateg.getCateg_name();
				acccategids[i] = acccateg.getId();
				// With no current category, or none matching, index 0 is preselected.
				if (accCateg!=null)
					if (accCateg.getId()==acccateg.getId())
						selitem=i;
				i = i + 1;
			}
		}

		alertDialogBuilder.setSingleChoiceItems(acccategs, selitem,listner);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();

	}

}
