/*
 * Binds each Aged_Payable_Recivable row to an aged_payable_receivable_row: account name, five
 * bucket balances and a total, all formatted in the company's base currency, with alternating
 * backgrounds. The base currency is fetched from the database on every getView call, opening and
 * closing a DataUtils connection around the lookup.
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
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.Aged_Payable_Recivable;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class AgedPayableRecivableAdapter extends ArrayAdapter<Aged_Payable_Recivable> {

	private Context cxt;
	
	private List<Aged_Payable_Recivable> Aged_Payable_Recivables;
    private LayoutInflater vi;

	public AgedPayableRecivableAdapter(Context context, int textViewResourceId,
			List<Aged_Payable_Recivable> Aged_Payable_Recivables) {
        super(context, textViewResourceId, Aged_Payable_Recivables);
        this.Aged_Payable_Recivables = Aged_Payable_Recivables;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cxt = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = vi.inflate(R.layout.aged_payable_receivable_row, null);
        }

        Aged_Payable_Recivable apr = Aged_Payable_Recivables.get(position);
        DataUtils data = new DataUtils(cxt);
        data.open();
        CurrencyDAO dao = new CurrencyDAO(data);
        // Looked up by CurrentCompany.baseCurrency at bind time, so a change of base currency
        // shows on the next redraw without rebuilding the adapter.
        Currency currency= dao.getByCurrencyID(CurrentCompany.baseCurrency);
        data.close();
        // Fields are written only when both the currency lookup and the row are non-null. &
        // evaluates both sides, which has no effect here since neither side has side effects.
        if ((currency != null) & (apr != null)) {
            TextView txtAccountName = (TextView) v.findViewById(R.id.txtAccountName);
            TextView txt014 = (TextView) v.findViewById(R.id.txt014);
            TextView txt1530 = (TextView) v.findViewById(R.id.txt1530);
            TextView txt3160 = (TextView) v.findViewById(R.id.txt3160);
            TextView txt6190 = (TextView) v.findViewById(R.id.txt6190);
            TextView txt91 = (TextView) v.findViewById(R.id.txt91);
            TextView txtTotal = (TextView) v.findViewById(R.id.txtTotal);

            // Each cell is null-checked, so a layout lacking a column still binds the rest;
            // getBalanceg1 to getBalanceg5 fill txt014 through txt91 in that order.
            if (txtAccountName != null) txtAccountName.setText(apr.getAccount_name());
            if (txt014 != null) txt014.setText(currency.formatValue(apr.getBalanceg1()));
            if (txt1530 != null) txt1530.setText(currency.formatValue(apr.getBalanceg2()));
            if (txt3160 != null) txt3160.setText(currency.formatValue(apr.getBalanceg3()));
            if (txt6190 != null) txt6190.setText(currency.formatValue(apr.getBalanceg4()));
            if (txt91 != null) txt91.setText(currency.formatValue(apr.getBalanceg5()));
            if (txtTotal != null) txtTotal.setText(currency.formatValue(apr.getTotal()));

        }
        // Striping runs even when the data was not bound: even positions use listview_selector_1,
        // odd ones listview_selector_2.
        if (position%2==0)
            v.setBackgroundResource(R.drawable.listview_selector_1);
        else
            v.setBackgroundResource(R.drawable.listview_selector_2);
    	
    	MibeVo_2.changeFonts((ViewGroup)v);
        return v;
	}
}
