/*
 * Lists Daily records as an account statement seen from currentAccount: the other side's account
 * name, the amount under debit or credit, the running balance, date and comment. currentAccount
 * must be assigned before rows are bound, since every value is formatted through its currency.
 */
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
import com.algorithm.algoacc.bll.Daily;

import java.util.List;

public class OldAccountViewAdapter extends ArrayAdapter<Daily> {

	public List<Daily> dailys;
	private LayoutInflater inflater;
	private Context cxt; 
	public Account currentAccount;
	
	public OldAccountViewAdapter(Context context, int resourceId,
			List<Daily> objects) {
		super(context, resourceId, objects);
		dailys = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;


		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.account_view_row, null);
		}
		Daily daily = dailys.get(position);
		if (daily != null) {	
			TextView txtDebit = (TextView) rowView.findViewById(R.id.txtDebit);
			TextView txtCredit = (TextView) rowView.findViewById(R.id.txtCredit);
			TextView txtBalance = (TextView) rowView.findViewById(R.id.txtBalance);
			TextView txtDailyDate = (TextView) rowView.findViewById(R.id.txtDailyDate);			
			TextView txtAccountName = (TextView) rowView.findViewById(R.id.txtAccountName);
			TextView txtComment = (TextView) rowView.findViewById(R.id.txtComment);
			
			// Debit, credit and balance are reset to zero first so a recycled row does not keep an
			// amount in the wrong column.
			txtDebit.setText(currentAccount.currency.formatValue(0));
			txtCredit.setText(currentAccount.currency.formatValue(0));
			txtBalance.setText(currentAccount.currency.formatValue(0));
						
			// Matching is by account id: when the current account is the debit side, the row names
			// the credit account and puts the amount under debit; every other record counts as
			// credit. Example: debit id 7, credit id 3, current id 7 shows the credit account's
			// name with the amount under debit.
			if (daily.getDebitid() == currentAccount.getId() ){
				txtAccountName.setText(daily.getCreditname().toString());
				txtDebit.setText(currentAccount.currency.formatValue(daily.getAmount()));
			}else { // Credit
				txtAccountName.setText(daily.getDebitname().toString());
				txtCredit.setText(currentAccount.currency.formatValue(daily.getAmount()));
			}			

			txtBalance.setText(currentAccount.currency.formatValue(daily.getBalance()));
			
			// A missing date clears the field instead of leaving a recycled row's date.
			if (daily.getDailydate() != null ){
				txtDailyDate.setText(MibeVo_2.formatDate(daily.getDailydate()));
			}else{
				txtDailyDate.setText("");
			}			
			txtComment.setText(daily.getComments());
		}
		
		return rowView;

	}

}
