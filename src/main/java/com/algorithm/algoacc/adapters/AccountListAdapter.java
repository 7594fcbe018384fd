/*
 * Shows each Account as a name and balance row. The first time an account is bound, its Currency
 * is loaded from the database and cached on the Account, so later binds skip the query. The
 * balance is shown without sign, in red for zero or negative and blue for positive.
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
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<Account> {

	private Context cxt;
	
	private List<Account> accounts;
    private LayoutInflater vi;

	public AccountListAdapter(Context context, int textViewResourceId,
			List<Account> accounts) {
        super(context, textViewResourceId, accounts);
        this.accounts = accounts;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cxt = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = vi.inflate(R.layout.account_row, null);
        }

        Account acc = accounts.get(position);

        if (acc != null) {
            TextView txtAccountName = (TextView) v.findViewById(R.id.txtAccountName);
            TextView txtBalance = (TextView) v.findViewById(R.id.txtBalance);
            txtAccountName.setText(acc.getAccount_name().toString());

            // load the account's currency on first use
            if (acc.currency == null) {
                // Opens the database only for the lookup and closes it right after, so no
                // connection stays open between rows.
                DataUtils data = new DataUtils(cxt);
                data.open();
                CurrencyDAO currencyDAO = new CurrencyDAO(data);
                acc.currency = currencyDAO.getByCurrencyID(acc.getCurrency_id());
                data.close();
            }
            // Written first as a formatted zero; both branches below replace it.
            txtBalance.setText(acc.currency.formatValue(0.0));
            // Balances of zero or less are negated before formatting: -50 shows as formatValue(50)
            // in red, and 0 also shows in red.
            if ((txtBalance != null)&(acc.getBalance() <= 0)) {
              txtBalance.setText(acc.currency.formatValue(-1*acc.getBalance()));
              txtBalance.setTextColor(Color.RED);
            }
            else {
                txtBalance.setText(acc.currency.formatValue(acc.getBalance()));
                txtBalance.setTextColor(Color.BLUE);
            }

        }
    	
    	MibeVo_2.changeFonts((ViewGroup)v);
        return v;
	}
}
