/*
 * Shows the balance sheet in one currency, with liabilities on the left and assets on the right
 * and a total for each. RefreshBrowser sets the title, shows a modal progress dialog and runs
 * LoadReport on a new thread. LoadReport reads and prepares the balance rows, sums the totals into
 * fields and posts a message to the handler. A message with a null obj means success and draws the
 * rows; any other message only closes the dialog. Tapping a row opens profit and loss, an account
 * view, or a category view once a currency is chosen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.balancesheetAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class balance_sheet extends AppCompatActivity {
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
	public balancesheetAdapter adapter;
	public Context context;
	public HorizontalScrollView hsv;
	private String defualtcurrency = CurrentCompany.baseCurrency;
	/**
	 * Created with the activity, so drawing happens on the thread that built it. The progress
	 * dialog is dismissed for every message, including failure messages whose obj is Boolean.FALSE
	 * or the exception.
	 */
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.obj == null) {

				// pass data from thread to main activity here
					showProfitAndLossDetails();

			}

				try {
					progressBar.dismiss();
				} catch (Exception e) {

				}

		}

	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_sheet);
		context = this;

		myList = (ListView) findViewById(R.id.lvProfitAndLoss);
		// The two column headings of the layout are relabelled so the left column reads
		// liabilities and the right reads assets.
		TextView left_data_title = (TextView) findViewById(R.id.txtCredit);
		TextView right_data_title =(TextView) findViewById(R.id.txtDebit);
		left_data_title.setText(getResources().getString(R.string.LIABLITIES_ACC_CATEG));
		right_data_title.setText(getResources().getString(R.string.ASSETS_ACC_CATEG));
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Account objDemo=adapter.getItem(position);
				// A row with main symbol WIN_LOSS holds the period result, so it opens the profit
				// and loss report instead of an account.
				if (objDemo.getMain_symbol().equals("WIN_LOSS")){
					Intent profitandlossIntent = new Intent( context

						     , Profit_and_loss.class);
					startActivity(profitandlossIntent);
				}
				else if (objDemo.isCategory() | objDemo.isGrouped() | objDemo.isMaincategory()){
				 accCategViewIntent = new Intent( context

				     , AccCategView.class);
				 accCategViewIntent.putExtra("accCategid", objDemo.getId()); 
			     
				showCurrencySelectDialog();
				}
				else{
				Intent accountViewIntent = new Intent( context

				     , AccountView.class);
					accountViewIntent.putExtra("accountid",objDemo.getId()); 
				  
				startActivity(accountViewIntent);
				}
				
			}
			
		});
		currency = null;
		
		txtCredit = (TextView) findViewById(R.id.txtCreditTotal);
		txtDebit = (TextView) findViewById(R.id.txtDebitTotal);		
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		txtAccountName =(TextView) findViewById(R.id.txtAccountNameTotal);
		defualtcurrency = CurrentCompany.baseCurrency;
		// The Arabic-locale scroll to the right end is set up only when the layout has the scroll
		// view.
		if (hsv !=null){
		Boolean isArabic = getResources().getConfiguration().locale
				.getLanguage().contains("ar");

		if (isArabic) {
			hsv.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth(), 0);
						}
					});
		}
		}
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from a detail screen shows current balances.
		RefreshBrowser();
		super.onResume();
	}
	public void LoadReport(String currencyid) {
		try {

			// Runs on the loader thread; the fields written here are read by
			// showProfitAndLossDetails only after the handler message arrives.
			datautils = new DataUtils(this);
			datautils.open();
		    debit = 0.0;
		    credit = 0.0;
			
			
			
		    CurrencyDAO currencydao = new CurrencyDAO(datautils);
			// Load currency
			 currency = currencydao.getByCurrencyID(currencyid);
			 // An unknown currency id returns after posting a non-null message to the handler, so
			 // nothing is redrawn.
			 if (currency == null ){
				 datautils.close();
				 handler.sendMessage(handler.obtainMessage(0, Boolean.FALSE));
				 return;
			 }
			 accountdao = new AccountDAO(datautils);
			// get balance sheet accounts
			 accounts=accountdao.prepareBalanceSheet(accountdao.getBalances());
				 
			
				// Category and main category rows are skipped. Liability balances add to credit as
				// they are, and every other row adds its negated balance to debit. A liability at
				// 500 and an asset at -300 give credit 500 and debit 300.
				for (Account account : accounts) {
					 // only plain accounts count towards the totals
					 if ((account.isCategory() |account.isMaincategory())) {
					     } 
					 else { 
					 Log.w("total", account.getAccount_name()+" "+ String.valueOf(account.getBalance()));
					     if (account.isLiability()){
					    	 credit+=account.getBalance();
					    	
					     }
					     else {
							
							 debit+=(-1*account.getBalance());
										 }

				}
			
				
			
				}
				
				

			datautils.close();
			SendMessage(handler);

		} catch (Exception ex) {
			if (datautils != null) {
				datautils.close();
			}
			// The exception is posted as obj, so the handler closes the dialog without drawing.
			handler.sendMessage(handler.obtainMessage(0, ex));
		}
	}


	public void RefreshBrowser() {
		MibeVo_2.SetCustomizedTitleBar(balance_sheet.this,
				 getResources().getString(R.string.title_activity_balance_sheet)+ " (" +defualtcurrency +")",
				CurrentCompany.CompanyName);
		// The dialog cannot be cancelled, so input stays blocked until the handler dismisses it.
		progressBar = new ProgressDialog(context);
		progressBar.setCancelable(false);
		progressBar.setMessage(getApplicationContext().getResources().getString(R.string.title_activity_balance_sheet));
		progressBar.show();

		new Thread(new Runnable() {
			public void run() {
				LoadReport(defualtcurrency);

			}
		}).start();

	
		
		
	}
	public void SendMessage(Handler handler) {
		Message msg = new Message();
		msg.obj = null;
		handler.sendMessage(msg);

	}

	public void showProfitAndLossDetails() {
	
			// currency is non-null here, because a null-obj message is sent only after a
			// successful load.
			txtDebit.setText(currency.formatValue(debit));
			txtCredit.setText(currency.formatValue(credit));
			adapter = new balancesheetAdapter(balance_sheet.this,
					R.layout.balance_sheet_row, accounts);
			myList.setAdapter(adapter);
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		   if (item.getItemId() == android.R.id.home) {
	            onBackPressed();

	        } else{
		// Every item other than home is treated as a currency choice: its title becomes the
		// currency id, and the title bar and totals reload.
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

	public void showCurrencySelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// set title
		builder.setTitle(
				getApplicationContext().getResources().getString(
						R.string.RESTORE_SELECTION_TITLE));

		DataUtils datautils = new DataUtils(this);
		CurrencyDAO dao = new CurrencyDAO(datautils);
		datautils.open();
		// currencyList is stored in a field so that the click callback below can map the chosen
		// index back to a currency id.
		currencyList = dao.getAll();
		datautils.close();
		int selectedIndex = 0;

		// With exactly one currency the dialog is skipped and that currency is used at once.
		// Otherwise a single-choice list is shown with the current currency preselected, matched
		// ignoring case, or the first entry if none matches.
		if (currencyList.length != 1) {

			int i = 0;
			for (String currency : currencyList) {
				if (currency.equalsIgnoreCase(defualtcurrency)) {
					selectedIndex = i;
					break;
				}
				i++;
			}
			builder.setSingleChoiceItems(currencyList, selectedIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The intent saved by the row click gets the chosen currency; picking
							// index 1 of a list holding USD and EUR adds currencyid EUR.
							accCategViewIntent.putExtra("currencyid", currencyList[which]); 
							startActivity(accCategViewIntent);
							

						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else if (currencyList.length == 1) {
			
			accCategViewIntent.putExtra("currencyid", currencyList[0]); 

			startActivity(accCategViewIntent);
		}
	}

/**
 * Assigned by the row click and completed by showCurrencySelectDialog, so a category tap must set
 * it before the dialog reads it.
 */
public Intent accCategViewIntent;;
public  String[] currencyList;;
	

}
