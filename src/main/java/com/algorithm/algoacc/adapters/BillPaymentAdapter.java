/*
 * Binds BillPayment records to payment_list_row rows. Each row shows the payment amount formatted
 * in billCurrency, its comment and its date. billCurrency must be assigned by the caller before
 * any row is drawn. Backgrounds alternate by position parity, and no row has a selected state.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.Currency;

import java.util.List;

public class BillPaymentAdapter extends ArrayAdapter<BillPayment>{
	private List<BillPayment> BillPayments;
	private LayoutInflater vi;
    private Context cxt;
    /**
     * The single currency used to format every payment amount in the list.
     */
    public Currency billCurrency;
	
	
    public BillPaymentAdapter(Context context, int textViewResourceId, List<BillPayment> BillPayments) {
         super(context, textViewResourceId, BillPayments);
         this.BillPayments = BillPayments;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             v = vi.inflate(R.layout.payment_list_row, null);
         }

         // A null element skips binding, including the three text views, but still gets a striped
         // background.
         BillPayment p = BillPayments.get(position);
         if (p != null) {
        	
              TextView lblPaymentDate = (TextView) v.findViewById(R.id.lblPaymentDate);
              
              TextView lblPayment = (TextView) v.findViewById(R.id.lblPayment);
              TextView lblComment = (TextView) v.findViewById(R.id.lblComment);
              
              // Writes the raw payment value to the log under the tag "Payment" each time a row is
              // drawn.
              Log.w("Payment", String.valueOf(p.getPayment()));
              lblPayment.setText(billCurrency.formatValue(p.getPayment()));
              lblComment.setText(p.getComment());
              lblPaymentDate.setText(MibeVo_2.formatDate(p.getPaymentdate()));
         }
         // Even positions use listview_selector_1 and odd ones listview_selector_2; this adapter
         // never draws a row as selected.
         if (position%2==0){
     		v.setBackgroundResource(R.drawable.listview_selector_1);
         }else{
         	v.setBackgroundResource(R.drawable.listview_selector_2);
         }
         
         MibeVo_2.changeFonts((ViewGroup)v);
         return v;
	}
    
}
