/*
 * Draws each row of a balance sheet whose list mixes main categories, categories, grouped lines
 * and plain accounts. getView loads the base currency per row through a DataUtils connection and
 * writes the account name and its balance in the debit or credit column. It then styles the row by
 * kind: main categories get white text on custom_btn_seagull, grouped or category lines get
 * custom_btn_opal, and plain accounts alternate stripes by position.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Color;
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

public class balancesheetAdapter extends ArrayAdapter<Account> {
	private List<Account> accounts;
	private LayoutInflater vi;
	
	private Context cxt;
	public balancesheetAdapter(Context context, int resource, List<Account> objects) {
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
			v = vi.inflate(R.layout.balance_sheet_row, null);
		}

		Account i = accounts.get(position);
		
		DataUtils du = new DataUtils(cxt);
    	du.open();
    	Currency c = new CurrencyDAO(du).getByCurrencyID(CurrentCompany.baseCurrency);
    	du.close();
		if (i != null &c != null) {
			TextView txtAccountName = (TextView)v.findViewById(R.id.txtAccountName);
			TextView txtDebit = (TextView)v.findViewById(R.id.txtDebit);
			TextView txtCredit = (TextView)v.findViewById(R.id.txtCredit);

			
			
			if (txtAccountName!=null)
				txtAccountName.setText(i.getAccount_name());
			
			txtDebit.setText(c.formatValue(0));
			txtCredit.setText(c.formatValue(0));
			
			// A balance of -40 shows 40 under debit, and a balance of 40 or 0 shows under credit;
			// the other column keeps the formatted zero set just above.
			if (txtDebit!=null & i.getBalance()<0)
				txtDebit.setText(c.formatValue(i.getBalance()*-1));
		    if (txtCredit!=null & i.getBalance()>=0)
		    	txtCredit.setText(c.formatValue(i.getBalance()));
		    
		    // Text color is set in both branches so a recycled row that last showed a main
		    // category goes back to black.
		    if (i.isMaincategory())
		    {

		    	txtDebit.setTextColor(Color.WHITE);
				txtCredit.setTextColor(Color.WHITE);
				txtAccountName.setTextColor(Color.WHITE);
		    }
		    else
		    {
		    	txtDebit.setTextColor(Color.BLACK);
				txtCredit.setTextColor(Color.BLACK);
				txtAccountName.setTextColor(Color.BLACK);
		    }
		    
		}

			
		// This background check runs even when the fields were skipped. A main category takes
		// priority over a grouped or category line, and both take priority over the position
		// stripe.
		if (i.isMaincategory())
			v.setBackgroundResource(R.drawable.custom_btn_seagull);
		else
		{
			if (i.isGrouped() | i.isCategory())
				v.setBackgroundResource(R.drawable.custom_btn_opal);
			else
			{
				if (position % 2 == 0)
					v.setBackgroundResource(R.drawable.listview_selector_1);
				else
					v.setBackgroundResource(R.drawable.listview_selector_2);
			}
		}
		
		MibeVo_2.changeFonts((ViewGroup) v);// apply font to newly inflated layout
		return v;

	}
	}
