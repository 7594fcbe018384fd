/*
 * Shows the trial balance for one currency: each row with its balance, plus total debit and
 * credit. The data is loaded synchronously on the UI thread by RefreshBrowser, which looks up the
 * currency, fetches and prepares the rows through AccountDAO, sums the totals and binds a
 * TrialBalanceAdapter. The options menu lists one checkable item per currency; choosing one stores
 * its title in defualtcurrency and reloads, and onResume reloads with the current choice. Rows
 * marked DEBITS or CREDITS open the category view, and other rows open the single-account view.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.TrialBalanceAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class TrialBalance extends AppCompatActivity {
	private ListView myList;
	private DataUtils datautils;
	private AccountDAO accountdao;
	private TextView txtCredit;
	private TextView txtDebit;
	private TextView txtAccountName;
	
	public Context context;
	private String defualtcurrency =CurrentCompany.baseCurrency;
	public TrialBalanceAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trialbalance);

		setContentView(R.layout.trialbalance);

		context = this;

		myList = (ListView) findViewById(R.id.lvTrialBalance);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Account a=adapter.getItem(position);
				
				Intent accountViewIntent;
				
				// Summary rows whose main symbol is DEBITS or CREDITS, in any letter case, open
				// the category view, which also needs the currency. Other rows pass only the
				// account id.
				if ((a.getMain_symbol().equalsIgnoreCase("DEBITS")
						|(a.getMain_symbol().equalsIgnoreCase("CREDITS"))
						) ){
					accountViewIntent = new Intent(

						     context , AccCategView.class);
					accountViewIntent.putExtra("accCategid", a.getId()); 
					accountViewIntent.putExtra("currencyid", defualtcurrency);
					
				}else{
					
					accountViewIntent = new Intent(

						     context , AccountView.class);
						     accountViewIntent.putExtra("accountid", a.getId()); 
				}
				
				
				startActivity(accountViewIntent);
				
			}
			
		});
		txtCredit = (TextView) findViewById(R.id.txtCreditTotal);
		txtDebit = (TextView) findViewById(R.id.txtDebitTotal);
		txtAccountName = (TextView) findViewById(R.id.txtAccountNameTotal);
		defualtcurrency = CurrentCompany.baseCurrency;
		Log.w("Trial","Created");
	
	}

	

	@Override
	protected void onResume() {
		// Reloads on every resume, using the currency restored from saved state if there was one.
		RefreshBrowser(defualtcurrency);
		Log.w("Trial","resumed" +defualtcurrency);
		super.onResume();
	}



	public void RefreshBrowser(String currencyid) {
		Log.w("Trial","refreshed" +currencyid);
		// Load Accounts
		datautils = new DataUtils(this);
		accountdao = new AccountDAO(datautils);
		CurrencyDAO currencydao= new CurrencyDAO(datautils);
		
		datautils.open();
		Currency currobj = currencydao.getByCurrencyID(currencyid);
		// With no matching currency the method stops before the title, totals or list are changed.
		if (currobj == null) return ;
		MibeVo_2.SetCustomizedTitleBar(TrialBalance.this,
				getResources().getString(R.string.title_activity_trial_balance)+ " ("+ defualtcurrency +")" ,
				CurrentCompany.CompanyName);
		
		// The list returned by prepareTrialBalance from the raw rows of getTrialBalance is the one
		// both summed below and shown in the list.
		List<Account> tb = accountdao.prepareTrialBalance(accountdao.getTrialBalance(currencyid));
		
		double credit = 0;
		double debit = 0;
		for (Account tbRow : tb) {

			// Positive balances add to credit, and the others add their magnitude to debit;
			// balances 200 and -75 give credit 200 and debit 75.
			if (tbRow.getBalance() > 0.0) {
				credit += tbRow.getBalance();

			} else {
				debit += -1.0 * tbRow.getBalance();

			}

		}

		txtDebit.setText(currobj.formatValue(debit));
		txtCredit.setText(currobj.formatValue(credit));
		// The name slot of the totals row shows the currency id.
		txtAccountName.setText(currobj.getCurrency_id());
		adapter = new TrialBalanceAdapter(TrialBalance.this,
				R.layout.trial_balance_row, tb);
		myList.setAdapter(adapter);
		

		datautils.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trialbalance, menu);
		
		DataUtils datautils= new DataUtils(this);
		
		datautils.open();
		CurrencyDAO dao = new CurrencyDAO(datautils);
		
		String[] currencylist =dao.getAll();	
		 MenuItem item ;
		Log.w("defaultcurrency", defualtcurrency);
		
		// Each currency becomes a checkable item with id 0 in group 0. Since none has the home id,
		// onOptionsItemSelected treats any of them as a currency choice. The item equal to the
		// current currency starts checked.
		for (String c : currencylist) {
			  item = menu.add(0, 0, 0, c);
			 item.setCheckable(true);
			 if (defualtcurrency.equals(c)){	
			 Log.w("Trial", "Selecting" +defualtcurrency );
			 item.setChecked(true);		
			 
			 
			 Log.w("Selected", c);
			 }
			 
			 
			 
		}
		datautils.close();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		   if (item.getItemId() == android.R.id.home) {
	            onBackPressed();

	        } else{
		// The item title is the currency id, so picking an item reloads the report in that
		// currency.
		defualtcurrency= item.getTitle().toString();
		RefreshBrowser(defualtcurrency);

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
