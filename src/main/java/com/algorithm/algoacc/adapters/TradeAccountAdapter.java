/*
 * Shows each account of a trading account list with its name, category and balance split into
 * debit and credit columns, formatted in the base currency given by CurrentCompany.baseCurrency.
 * Every getView call opens a DataUtils connection, loads that currency through CurrencyDAO, and
 * closes the connection before any row fields are written.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class TradeAccountAdapter extends ArrayAdapter<Account>{

	private List<Account> accounts;
	private LayoutInflater vi;
	
	private Context cxt;
	public TradeAccountAdapter(Context context, int resource, List<Account> objects) {
		super(context, resource, objects);
		this.accounts = objects;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;


		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			v = vi.inflate(R.layout.trade_account_row, null);
		}

		Account i = null;
		if (accounts != null)
			i = accounts.get(position);
		
		DataUtils du = new DataUtils(cxt);
    	du.open();
    	Currency c;
    	// The finally block closes the connection even when the lookup throws; the exception then
    	// leaves getView.
    	try {
    		c = new CurrencyDAO(du).getByCurrencyID(CurrentCompany.baseCurrency);
    	} finally {
    		du.close();
    	}
		// Without both an account and a currency the fields are not touched, so a recycled row
		// keeps its old text.
		if (i != null &c != null) {
			TextView txtAccountName = (TextView)v.findViewById(R.id.txtAccountName);
			TextView txtCategoryName = (TextView)v.findViewById(R.id.txtCategoryName);
			TextView txtDebit = (TextView)v.findViewById(R.id.txtDebit);
			TextView txtCredit = (TextView)v.findViewById(R.id.txtCredit);
			
			if (txtAccountName!=null)
				txtAccountName.setText(i.getAccount_name());
			if (txtCategoryName!=null)
				txtCategoryName.setText(i.getCateg_Name());
			
			// Negative balances go to debit as a positive amount and zero or positive ones go to
			// credit, with the other column at a formatted zero. A balance of -80 shows 80 and
			// zero; a balance of 80 shows zero and 80.
			txtDebit.setText(c.formatValue(0));
			txtCredit.setText(c.formatValue(0));
			
			if (txtDebit!=null & i.getBalance()<0)
				txtDebit.setText(c.formatValue(i.getBalance()*-1));
		    if (txtCredit!=null & i.getBalance()>=0)
		    	txtCredit.setText(c.formatValue(i.getBalance()));

		}
		
		if (position % 2 == 0)
			v.setBackgroundResource(R.drawable.listview_selector_1);
		else
			v.setBackgroundResource(R.drawable.listview_selector_2);
		
		
		MibeVo_2.changeFonts((ViewGroup) v);// apply font to newly inflated layout
		return v;

	}

}
