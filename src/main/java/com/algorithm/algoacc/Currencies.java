/*
 * Lists the company's currencies, opens CurrencyEntry to add or edit one, and deletes one after a
 * yes/no prompt. refreshCurrencies reloads the list from the database on every onResume and after
 * each delete attempt, so changes made in the entry screen show up on return. DeleteCurrency
 * stores the chosen currency and a new DataUtils in fields, and the dialog listener reads them
 * once the user answers. On a positive answer it refuses when dailies still reference the
 * currency, and otherwise deletes it inside a transaction.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.CurrencyAdapter;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

public class Currencies extends AppCompatActivity{
	
	private ListView myList;
	private CurrencyAdapter adapter;
	/**
	 * Set by DeleteCurrency and read later by deleteCurrencyListener; the listener runs after
	 * DeleteCurrency has returned, so the currency is passed through this field.
	 */
	public Currency deletedCurrency;
	public Context ctx;
	/**
	 * Created afresh for each delete prompt, and opened and closed only inside the listener's
	 * positive branch.
	 */
	public DataUtils datautils;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currencies);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString( R.string.title_activity_currencies ), CurrentCompany.CompanyName);
		this.ctx = this;
		this.myList=(ListView)findViewById(R.id.lvCurrencies);
		// Registering the list lets a long press on a row raise the Edit/Delete menu built in
		// onCreateContextMenu.
		registerForContextMenu(myList);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_currencies, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home/Up button goes back.
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				{
					onBackPressed();
					}  return true;
					default: return super.onOptionsItemSelected(item);
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // The items carry titles only and no ids, so onContextItemSelected tells them apart by
	    // comparing the title text with these same string resources.
	    menu.add(getApplicationContext().getResources().getString(R.string.edit)); 
	    menu.add(getApplicationContext().getResources().getString(R.string.delete)); 

	    }
	
	  public boolean onContextItemSelected(MenuItem aItem) {
	        // When the menu did not come from a list row, its info is not of the adapter type;
	        // returning false leaves the event unhandled.
	        if(!AdapterView.AdapterContextMenuInfo.class.isInstance(aItem.getMenuInfo()))
	            return false;

	        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

	        ListView listView = (ListView) findViewById(R.id.lvCurrencies);
	        // The row object comes from the adapter set in refreshCurrencies, so the cast holds as
	        // long as that adapter holds Currency items.
	        Currency selectedCurrency = (Currency) listView.getItemAtPosition(menuInfo.position);

	        if (aItem.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete)) )
	        {
	        	DeleteCurrency(selectedCurrency);
	        }
	        if (aItem.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit)) ) 
	        {
	        	try
	        	{
	        		Intent i = new Intent(this, CurrencyEntry.class);
		        	// CurrencyEntry reads this extra to load the existing row and lock its code;
		        	// without the extra it creates a new currency.
		        	i.putExtra("currencyid", selectedCurrency.getCurrency_id());		        	
		        	startActivity(i);

	        	}
	        	catch (Exception e)
	        	{
	        		Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	        	}
	        }

	        return super.onContextItemSelected(aItem);
	    }
	  
	  
		 protected void onResume() { 
			 // Reloading before super.onResume means that a currency added or edited in
			 // CurrencyEntry appears as soon as this screen returns.
			 this.refreshCurrencies();
		  super.onResume(); 
		 }
	  
	public void refreshCurrencies()
	{
		DataUtils myutils = new DataUtils(this);
		CurrencyDAO currencydao = new CurrencyDAO(myutils);
		try
		{
			myutils.open();
			 // Each refresh wraps the fresh query result in a new adapter instead of updating the
			 // old one.
			 ArrayofCurrency currencies=currencydao.getAll("");
			  this.adapter= new CurrencyAdapter(this, R.layout.currency_row, currencies);
			  this.myList.setAdapter(this.adapter);

		}
		finally
		{
			// The connection is closed whether the query succeeds or throws; an exception still
			// propagates to onResume.
			myutils.close();
		}


		
	}
	public void DeleteCurrency(Currency mycurrency)
	{	
		this.deletedCurrency=mycurrency;
		this.datautils = new DataUtils(this);
		MibeVo_2.showYesNo(this,"", String.format(getResources().getString( R.string.SURE_DELETE_CURRENCY),mycurrency.getCurrency_id()), 
				deleteCurrencyListener);

	}
	
	private DialogInterface.OnClickListener deleteCurrencyListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        // Only the positive button does any work; any other button falls out of the switch and
	        // nothing happens.
	        case DialogInterface.BUTTON_POSITIVE:	            
	            try
	            {
	            	datautils.open();
	            	DailyDAO dailydao = new DailyDAO(datautils);
	            	// The number of dailies using this currency decides which branch runs below.
	            	int mycount = dailydao.getDailiesCountFor(deletedCurrency);
	            	// a currency used by dailies cannot be deleted
	            	if (mycount==0)
	            	{
	            		CurrencyDAO currencydao = new CurrencyDAO(datautils);
	            		try
	            		{

	            			datautils.database.beginTransaction();
	            			currencydao.deleteCurrency(deletedCurrency);
	            			datautils.database.setTransactionSuccessful();
	            			datautils.database.endTransaction();

	            		}
	            		catch (Exception e2)
	            		{
	            			MibeVo_2.showMessage(ctx , ((Activity) ctx).getTitle().toString(), e2.toString());
	            		}
	            	}
	            	else
	            	{
	            		MibeVo_2.showMessage(ctx , ((Activity) ctx).getTitle().toString(), ctx.getResources().getString( R.string.ERR_CURRENCY_COULD_NOT_BE_DELETED) );
	            	}
	            }
	            finally
	            {
	            	// Ends a transaction left open when deleteCurrency threw before
	            	// endTransaction, which rolls the delete back because it was never marked
	            	// successful.
	            	if (datautils.database.inTransaction())
	            	datautils.database.endTransaction();
	            	datautils.close();
	            	// The refresh runs on either branch, after close, because refreshCurrencies
	            	// opens its own DataUtils.
	            	refreshCurrencies();
	            }
	            
	            break;
	        }	       
	    }
	};
	
	public void CreateCurrencyClick (View v)
	{
		// No "currencyid" extra is added, so CurrencyEntry opens in create mode.
		Intent i = new Intent(this, CurrencyEntry.class);		
		startActivity(i);
		
	}	
}
