package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;

import java.util.List;

/**
 * Trial balance rows format amounts in each account's own currency, not the base currency.
 */
public class TrialBalanceAdapter extends ArrayAdapter<Account> {

	private List<Account> accounts;
	private LayoutInflater vi;
	
	private Context cxt;
	public TrialBalanceAdapter(Context context, int resource, List<Account> objects) {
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
			v = vi.inflate(R.layout.trial_balance_row, null);
		}

		// The list must not be null, since position indexes it directly.
		Account i = accounts.get(position);
		
		
		if (i != null) {
			TextView txtAccountName = (TextView)v.findViewById(R.id.txtAccountName);
			TextView txtDebit = (TextView)v.findViewById(R.id.txtDebit);
			TextView txtCredit = (TextView)v.findViewById(R.id.txtCredit);

			if (txtAccountName!=null)
				txtAccountName.setText(i.getAccount_name() );
			// i.currency must be set on every account, since it is used without a check.
			txtDebit.setText(i.currency.formatValue(0));
			txtCredit.setText(i.currency.formatValue(0));
			
			
			// A negative balance goes to debit with its sign flipped, so -40 shows as debit 40.
			// Zero and positive balances go to credit, so 0 shows as credit 0.
			if (txtDebit!=null & i.getBalance()<0)
				txtDebit.setText(i.currency.formatValue(i.getBalance()*-1));
		    if (txtCredit!=null & i.getBalance()>=0)
		    	txtCredit.setText(i.currency.formatValue(i.getBalance()));

		}
		
		if (position % 2 == 0)
			v.setBackgroundResource(R.drawable.listview_selector_1);
		else
			v.setBackgroundResource(R.drawable.listview_selector_2);
		
		MibeVo_2.changeFonts((ViewGroup) v);// apply font to newly inflated layout
		return v;

	}
	}
