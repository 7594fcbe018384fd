/*
 * Shows a ledger for currentAccount. Each list entry is a string that DailyDAO.ParseString turns
 * into a Daily. It is bound as the counterpart account name, a debit or credit amount, a running
 * balance with a side marker, a date and a comment. currentAccount and its currency must be set
 * before the list is drawn.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.DailyDAO;

import java.util.ArrayList;

public class AccountViewAdapter extends ArrayAdapter<String> {

	private Context cxt;
	
	public ArrayList<String> accountviewlist;
    private LayoutInflater vi;
    
    public Account currentAccount;

	public AccountViewAdapter(Context context, int textViewResourceId,
			ArrayList<String> accountviewlist) {
        super(context, textViewResourceId, accountviewlist);
        this.accountviewlist = accountviewlist;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cxt = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = vi.inflate(R.layout.account_view_row, null);
            TextView name = (TextView) v.findViewById(R.id.txtAccountName);
            // Stores the layout's original gravity on the view so each bind can restore it; a
            // centered row would otherwise leave its gravity on a recycled view.
            name.setTag(R.id.txtAccountName, name.getGravity());
        }

        String acc = accountviewlist.get(position);

        if (acc != null) {
            TextView txtDebit = (TextView) v.findViewById(R.id.txtDebit);
            TextView txtCredit = (TextView) v.findViewById(R.id.txtCredit);
            TextView txtBalance = (TextView) v.findViewById(R.id.txtBalance);
            TextView txtDailyDate = (TextView) v.findViewById(R.id.txtDailyDate);
            TextView txtAccountName = (TextView) v.findViewById(R.id.txtAccountName);
            TextView txtComment = (TextView) v.findViewById(R.id.txtComment);
            // Zeros and empty text are written first, so a row whose parse or binding fails shows
            // zero amounts and blank text, not a recycled row's values.
            txtAccountName.setGravity((Integer) txtAccountName.getTag(R.id.txtAccountName));
            txtAccountName.setText("");
            txtDailyDate.setText("");
            txtComment.setText("");
            txtDebit.setText(currentAccount.currency.formatValue(0.0));
            txtCredit.setText(currentAccount.currency.formatValue(0.0));
            txtBalance.setText(currentAccount.currency.formatValue(0.0));
            Daily daily=DailyDAO.ParseString(acc);
            try{
            // When currentAccount is the debit side, the other party is the credit account and the
            // amount goes in the debit column. Otherwise the debit account is named and the amount
            // goes in the credit column.
            if (daily.getDebitid()==currentAccount.getId())
            {
                txtAccountName.setText(daily.getCreditname().toString());
                txtDebit.setText(currentAccount.currency.formatValue(daily.getAmount()));
            }
            else{
                  txtAccountName.setText(daily.getDebitname().toString());
                  txtCredit.setText(currentAccount.currency.formatValue(daily.getAmount()));
            }

            String ref="";
            // A line with neither a debit nor a credit account id has its name centered.
            if ((daily.getCreditid()==0)&(daily.getDebitid()==0))
                txtAccountName.setGravity(Gravity.CENTER);
            // The configured balance markers get a trailing space unless they are a bare + or -,
            // so a word stays apart from the number while a sign sits against it.
            String removelead=CurrentCompany.MovingBalanceDebit;
            if (!((removelead.equals("+"))|removelead.equals("-")))
            removelead=removelead+" ";

            String removelead2=CurrentCompany.MovingBalanceCredit;
            if (!((removelead2.equals("+"))|removelead2.equals("-")))
                removelead2=removelead2+" ";

            // Positive balances take the credit marker, negative ones the debit marker, and zero
            // gets none; the number itself is shown as an absolute value. With a debit marker of
            // -, a balance of -30 shows as - followed by formatValue(30).
            if (daily.getBalance()>0) ref=removelead2;
            else   if (daily.getBalance()<0) ref=removelead;

            txtBalance.setText(ref+currentAccount.currency.formatValue(Math.abs(daily.getBalance())));

            // A null date, or one at epoch time 0, leaves the date cell empty.
            if ((daily.getDailydate()!=null)&&(daily.getDailydate().getTime()!=0)) {

                txtDailyDate.setText(MibeVo_2.formatDate(daily.getDailydate()));
            }
            else txtDailyDate.setText("");

            txtComment.setText(daily.getComments());
            }
            catch (Exception e){}

        }
        if (position%2==0)
            v.setBackgroundResource(R.drawable.listview_selector_1);
        else
            v.setBackgroundResource(R.drawable.listview_selector_2);
    	
    	MibeVo_2.changeFonts((ViewGroup)v);
        return v;
	}
}
