/*
 * Binds each AccCategViewReport in the list to one acc_categ_view_row, then stripes the rows by
 * position. Debit, credit and last payment are written as amounts formatted by currentCurrency,
 * along with the last payment date, account name and category name. currentCurrency must be
 * assigned before the list is drawn, since every non-null row formats through it.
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
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.report.AccCategViewReport;

import java.util.List;

public class AccCategViewAdapter extends ArrayAdapter<AccCategViewReport>{

	private Context cxt;
	
	public List<AccCategViewReport> acccategReports;
    private LayoutInflater vi;
    
    public AccCateg currentAccCateg;
    /**
     * Assigned by the caller after construction; getView formats all three amounts of every row
     * with it.
     */
    public Currency currentCurrency;

	public AccCategViewAdapter(Context context, int textViewResourceId,
			List<AccCategViewReport> acccategReports) {
        super(context, textViewResourceId, acccategReports);
        this.acccategReports = acccategReports;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cxt = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflates only when the list offers no recycled row; a recycled row is overwritten field
        // by field below.
        if (v == null) {
            v = vi.inflate(R.layout.acc_categ_view_row, null);
        }

        AccCategViewReport r = acccategReports.get(position);
        if (r != null) {
            TextView txtDebit = (TextView) v.findViewById(R.id.txtDebit);
            TextView txtCredit = (TextView) v.findViewById(R.id.txtCredit);
            TextView txtLastPayment= (TextView) v.findViewById(R.id.txtLastPayment);
            TextView txtLastPaymentDate = (TextView) v.findViewById(R.id.txtLastPaymentDate);
            TextView txtAccountName = (TextView) v.findViewById(R.id.txtAccountName);
            TextView txtAccCateg = (TextView) v.findViewById(R.id.txtAccCateg);

            txtDebit.setText(currentCurrency.formatValue(r.getDebit()));
            txtCredit.setText(currentCurrency.formatValue(r.getCredit()));
            txtLastPayment.setText(currentCurrency.formatValue(r.getLast_payment()));
            // When the last payment amount is zero the date cell is cleared, so a recycled row
            // never keeps an earlier row's date.
            if (r.getLast_payment()!=0)
                txtLastPaymentDate.setText(MibeVo_2.formatDate(r.getLast_payment_date()));
            else txtLastPaymentDate.setText("");
            txtAccountName.setText(r.getAccount_name());
            txtAccCateg.setText(r.getCateg_name());
  

        }
        // Even positions get listview_selector_1 and odd ones listview_selector_2; position 3
        // gives 3%2==1, the second drawable. This runs even for a null report, so recycled rows
        // still alternate.
        if (position%2==0)
        	v.setBackgroundResource(R.drawable.listview_selector_1);
        else
        	v.setBackgroundResource(R.drawable.listview_selector_2);
        
        	
        MibeVo_2.changeFonts((ViewGroup)v);
        return v;
	}
}
