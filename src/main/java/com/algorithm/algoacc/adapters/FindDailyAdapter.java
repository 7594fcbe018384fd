/*
 * Binds each Daily record to a row of the findbookingrow layout, reusing recycled rows, and fills
 * in amount, account names, comment, currency id and date. The record's currency is loaded from
 * the database the first time it is missing and kept on the Daily itself. When the layout has the
 * cash-in, cash-out and others fields, both accounts are also looked up and the amount is placed
 * in one of those three columns. Rows are striped by position parity.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class FindDailyAdapter extends ArrayAdapter<Daily> {

	public List<Daily> dailys;
	private LayoutInflater inflater;
	private Context cxt; 
	
	public FindDailyAdapter(Context context, int resourceId,
			List<Daily> objects) {
		super(context, resourceId, objects);
		dailys = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;


		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.findbookingrow, null);
		}
		Daily daily = dailys.get(position);
		// A null entry leaves a recycled row showing its previous contents; only the background
		// and fonts are still set.
		if (daily != null) {	
			TextView lblAmount = (TextView) rowView.findViewById(R.id.lblAmount);
			TextView txtCashIn = (TextView) rowView.findViewById(R.id.txtCashIn);
			TextView txtCashOut = (TextView) rowView.findViewById(R.id.txtCashOut);
			TextView txtOthers = (TextView) rowView.findViewById(R.id.txtOthers);

			TextView txtDailyDate = (TextView) rowView.findViewById(R.id.txtDailyDate);			
			TextView lblDebit = (TextView) rowView.findViewById(R.id.lblDebit);
			TextView lblCredit = (TextView) rowView.findViewById(R.id.lblCredit);
			TextView lblComment = (TextView) rowView.findViewById(R.id.lblComment);
			TextView txtCommentTitle = (TextView) rowView.findViewById(R.id.txtCommentTitle);
			TextView txtCurrency = (TextView) rowView.findViewById(R.id.txtCurrency);
			TextView txtDebitTitle = (TextView) rowView.findViewById(R.id.txtDebitTitle);			
			TextView txtCreditTitle = (TextView) rowView.findViewById(R.id.txtCreditTitle);			

			// The currency is fetched by the record's currency id only once per Daily and stored
			// on it, so later redraws of the same row skip the database.
			if (daily.currency == null) {
				DataUtils db = new DataUtils(cxt);
				db.open();
				daily.currency = ((new CurrencyDAO(db)).getByCurrencyID(daily.getCurrencyid()));
				db.close();
			}

			// The presence of lblAmount is taken to mean the title and comment labels exist too,
			// so they are colored in the same block.
			if (lblAmount != null) {
				lblAmount.setText(daily.currency.formatValue(daily.getAmount()));					
				lblAmount.setTextColor(Color.BLUE);
				txtDebitTitle.setTextColor(Color.GRAY);
				txtCreditTitle.setTextColor(Color.GRAY);
				txtCommentTitle.setTextColor(Color.GRAY);
				lblComment.setTextColor(Color.DKGRAY);
			}

			// Runs only when all three cash columns exist in the inflated layout; each call opens
			// its own connection for the two account lookups and closes it before any text is set.
			if (txtCashIn != null & txtCashOut != null & txtOthers != null) {


				DataUtils db = new DataUtils(cxt);
				db.open();

				AccountDAO aDAO  = new AccountDAO(db);
				Account debitAccount = aDAO.getByID(daily.getDebitid());
				Account creditAccount = aDAO.getByID(daily.getCreditid());
				db.close();				

				// All three columns are reset to a formatted zero first, because a recycled row
				// may still show another record's amount.
				txtCashIn.setText(daily.currency.formatValue(0));
				txtCashOut.setText(daily.currency.formatValue(0));				
				txtOthers.setText(daily.currency.formatValue(0));				

				Log.w("debitMainSymbol",debitAccount.getMain_symbol());
				// Debit wins: a CASH debit puts the amount in cash-in even if the credit is also
				// CASH; otherwise a CASH credit puts it in cash-out, and anything else goes to
				// others. Example: debit CASH, credit SALES, amount 50 shows 50 in cash-in and
				// zero in the other two.
				if (debitAccount.getMain_symbol().toString().equals("CASH")){
					txtCashIn.setText(daily.currency.formatValue(daily.getAmount()));
				}else{
					if (creditAccount.getMain_symbol().toString().equals("CASH")){
						txtCashOut.setText(daily.currency.formatValue(daily.getAmount()));
					}else{
						txtOthers.setText(daily.currency.formatValue(daily.getAmount()));					
					}
				}

			}

			if (lblDebit!=null){
				lblDebit.setText(daily.getDebitname());
			}

			if (lblCredit!=null){
				lblCredit.setText(daily.getCreditname());
			}

			if (lblComment!=null){
				lblComment.setText(daily.getComments());
			}

			if (txtCurrency!=null){
				txtCurrency.setText(daily.getCurrencyid());
			}

			if (txtDailyDate!=null){
				txtDailyDate.setText(MibeVo_2.formatDate(daily.getDailydate()));
			}
		}
		
		// Set on every call because recycled views keep their old background: even positions get
		// listview_selector_1, odd ones listview_selector_2.
		if (position%2==0){
			rowView.setBackgroundResource(R.drawable.listview_selector_1);
		}else{
			rowView.setBackgroundResource(R.drawable.listview_selector_2);
		}		

		MibeVo_2.changeFonts((ViewGroup) rowView);
		return rowView;
}
	

}
