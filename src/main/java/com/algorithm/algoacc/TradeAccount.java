/*
 * Shows the trade account report: a list of trade accounts with credit, debit and net profit or
 * loss totals in one currency. RefreshBrowser sets the title, shows a modal progress dialog and
 * starts a background thread that runs LoadReport. LoadReport reads the accounts through the DAOs,
 * sums the totals into fields and then posts a message to the handler. The handler draws the
 * totals and list through showProfitAndLossDetails, closes the dialog and shows any error text.
 * The selected currency id lives in defualtcurrency; it is reloaded on each resume, changed from
 * menu items and kept across instance-state saves.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProfitAndLossAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class TradeAccount extends AppCompatActivity {
	private ListView myList;
	List<Account> accounts;
	private DataUtils datautils;
	private AccountDAO accountdao;
	private TextView txtCredit;
	private TextView txtDebit;
	double credit;
	double debit;
	private TextView txtAccountName;
	Currency currency;
	public ProgressDialog progressBar;
	public ProfitAndLossAdapter adapter;
	public Context context;
	public HorizontalScrollView hsv;
	public String error = "";	
	private String defualtcurrency = CurrentCompany.baseCurrency;
	/**
	 * Created with the activity, so it receives the loader thread's completion message on the
	 * thread that built the activity and the views are updated there. Only messages with a null
	 * obj are acted on.
	 */
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.obj == null) {

				// pass data from thread to main activity here
				if (currency != null) {
					// currency stays null when LoadReport found no matching currency, or when it
					// failed before the lookup, and in that case the views are left as they were.
					showProfitAndLossDetails();
				}

				try {
					progressBar.dismiss();
				} catch (Exception e) {

				}
				// error is filled only by the exception path of LoadReport and is cleared at the
				// start of each RefreshBrowser, so a stale message is not shown again.
				if (!error.equals("")) {
					MibeVo_2.showMessage(context, ((AppCompatActivity) context)
							.getTitle().toString(), error);

				}
			}

		}

	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_account);
		MibeVo_2.lockOrientationAsLandscape(this);
		context = this;

		myList = (ListView) findViewById(R.id.lvProfitAndLoss);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The adapter holds the rows last drawn, so position maps to the account shown in
				// that row, and its id is what AccountView receives.
				Account objDemo=adapter.getItem(position);
				Intent accountViewIntent = new Intent( context

			     , AccountView.class);
				accountViewIntent.putExtra("accountid",objDemo.getId()); 
			   
				startActivity(accountViewIntent);
				
			}
			
		});
		currency = null;
		
		txtCredit = (TextView) findViewById(R.id.txtCreditTotal);
		txtDebit = (TextView) findViewById(R.id.txtDebitTotal);		
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		txtAccountName =(TextView) findViewById(R.id.txtAccountNameTotal);
		defualtcurrency = CurrentCompany.baseCurrency;
		
		Boolean isArabic = getResources().getConfiguration().locale
				.getLanguage().contains("ar");

		// In an Arabic locale the scroll view is moved to its right end after its first layout, so
		// the right-to-left columns start in view. For example, content 1800 px wide on a 1280 px
		// display scrolls to x = 520.
		if (isArabic) {
			hsv.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Removing the listener first makes the scroll happen once instead of
							// on every later layout pass.
							hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth(), 0);
						}
					});
		}
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from AccountView shows current balances.
		RefreshBrowser();
		super.onResume();
	}
	public void LoadReport(String currencyid) {
		try {

			// Runs on the background thread; the totals, accounts and currency fields written here
			// are read later by the handler.
			datautils = new DataUtils(this);
			datautils.open();
			// The totals are fields that persist between refreshes, so they must be reset before
			// summing.
			debit = 0.0;
			credit = 0.0;
			
			
			
		    CurrencyDAO currencydao = new CurrencyDAO(datautils);
			// Load currency
			 currency = currencydao.getByCurrencyID(currencyid);
			 // An unknown currency id returns early, so the totals are
			 // not redrawn.
			 if (currency == null ){
				 datautils.close();
				 SendMessage(handler);
				 return;
			 }
			 accountdao = new AccountDAO(datautils);
			// get trade accounts
			 accounts=accountdao.getTradeAccount();
				 
				
				for (Account account : accounts) {
					// Positive balances are summed as credit and zero or negative ones as debit,
					// stored as positive values: balances 150, -40 and 0 give credit 150 and debit
					// 40.
					if (account.getBalance()>0 ){
					    credit+=account.getBalance();
					}else {
						 debit+=(-1*account.getBalance());
					}
				}
				
				
				

			datautils.close();
			SendMessage(handler);

		} catch (Exception ex) {
			// The message is still sent, so the handler closes the progress dialog and shows this
			// text.
			error = ex.toString();
			ex.printStackTrace();
			SendMessage(handler);
			try {
				datautils.close();
			} catch (Exception e) {

			}

		}
	}


	public void RefreshBrowser() {

		error = "";
		String title= getResources().getString(R.string.title_Trade_Account)+ " ("+ defualtcurrency +")";
		MibeVo_2.SetCustomizedTitleBar(TradeAccount.this,
				title,
				CurrentCompany.CompanyName);
		
		// The dialog cannot be cancelled, so the screen stays blocked until the handler dismisses
		// it.
		progressBar = new ProgressDialog(context);
		progressBar.setCancelable(false);
		progressBar.setMessage(getApplicationContext().getResources().getString(R.string.title_Trade_Account));
		progressBar.show();

		new Thread(new Runnable() {
			public void run() {
				LoadReport(defualtcurrency);

			}
		}).start();

	}
	public void SendMessage(Handler handler) {
		Message msg = new Message();
		// A null obj is what the handler treats as a finished load.
		msg.obj = null;
		handler.sendMessage(msg);

	}

	public void showProfitAndLossDetails() {
	
			txtDebit.setText(currency.formatValue(debit));
			txtCredit.setText(currency.formatValue(credit));
			
			// The net result is credit minus debit. With credit 150 and debit 40 the label shows
			// the profit title and 110 in blue. When debit is larger, the loss title and debit
			// minus credit appear in red. Equal totals show the combined title with zero.
			if (debit< credit){
				txtAccountName.setText(getApplicationContext().getResources().getString(R.string.title_Total_profit)
						+" "		
				+ currency.formatValue(credit -debit));
				txtAccountName.setTextColor(Color.BLUE);
			}else if (debit > credit ){
				txtAccountName.setText(getApplicationContext().getResources().getString(R.string.title_Total_loss)
						+" "				
						+ currency.formatValue(debit -credit));
				txtAccountName.setTextColor(Color.RED);
			}
			else {
				txtAccountName.setText(getApplicationContext().getResources().getString(R.string.title_Total_profit_loss)
						+" "				
						+ currency.formatValue(credit -debit));
				txtAccountName.setTextColor(Color.BLUE);
			}
			adapter = new ProfitAndLossAdapter(TradeAccount.this,
					R.layout.trade_account_row, accounts);
			myList.setAdapter(adapter);
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		   if (item.getItemId() == android.R.id.home) {
	            onBackPressed();

	        } else{
		// Every item other than home is treated as a currency choice: its title text becomes the
		// currency id and the report reloads.
		defualtcurrency = item.getTitle().toString();
		RefreshBrowser();
	        }

		return super.onOptionsItemSelected(item);
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate has reset the currency to the company base, so the saved choice
		// wins before onResume reloads.
		defualtcurrency =	savedInstanceState.getString("defualtcurrency");
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("defualtcurrency", defualtcurrency);
		super.onSaveInstanceState(outState);
	}	
}
