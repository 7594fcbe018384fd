/*
 * Binds a list of Bill objects to rows of the billrow layout for an Android list. For each
 * position, getView reuses a recycled row or inflates a new one. It fills in the bill's currency
 * from the database when it is still missing, then writes the number, type, date, debit and credit
 * names, comment, currency code and formatted total into the row's text views. Finally it picks a
 * background from selectedPosition and row parity. The starting value -1 of selectedPosition
 * matches no position, so nothing is highlighted until the caller sets an index.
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
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class BillAdapter extends ArrayAdapter<Bill>{
	private List<Bill> bills;
	private LayoutInflater vi;
    private Context cxt;
    /**
     * Read on every getView call, so a new value only shows on rows drawn after it is assigned.
     */
    public int selectedPosition = -1;
	
    public BillAdapter(Context context, int textViewResourceId, List<Bill> bills) {
         super(context, textViewResourceId, bills);
         this.bills = bills;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         // Only a null convertView costs an inflate; a recycled row keeps its old texts, so every
         // field below has to be overwritten to avoid showing a previous bill's values.
         if (v == null) {
             v = vi.inflate(R.layout.billrow, null);
         }    

         // The position indexes the same list that was handed to the superclass; a null element
         // skips all binding but still gets a background below.
         Bill bill = bills.get(position);
         if (bill != null) {
        	 
        	 TextView lblBillDate = (TextView) v.findViewById(R.id.txtBillDate);
        	 TextView lblBillNo = (TextView) v.findViewById(R.id.txtBillNo);
              TextView lblBillType = (TextView) v.findViewById(R.id.txtBillType);             
              TextView lblDebit = (TextView) v.findViewById(R.id.lblDebit);
              TextView lblCredit = (TextView) v.findViewById(R.id.lblCredit);
              TextView lblAmount = (TextView) v.findViewById(R.id.lblAmount);
              TextView txtCurrency = (TextView) v.findViewById(R.id.txtCurrency);
              TextView lblComment = (TextView) v.findViewById(R.id.lblComment);
              
              TextView txtCommentTitle = (TextView) v.findViewById(R.id.txtCommentTitle);
              TextView txtDebitTtitle = (TextView) v.findViewById(R.id.txtDebitTitle);
              TextView txtCreditTitle = (TextView) v.findViewById(R.id.txtCreditTitle);
              TextView txtBillTypeTitle = (TextView) v.findViewById(R.id.txtBillTypeTitle);
              TextView txtBillDateTitle = (TextView) v.findViewById(R.id.txtBillDateTitle);
              TextView txtBillNoTitle = (TextView) v.findViewById(R.id.txtBillNoTitle);

              // The currency is looked up once and cached on the bill itself, so the database is
              // opened only the first time a given bill is drawn; formatValue below depends on it
              // being set.
              if (bill.currency==null)
              {
            	  DataUtils dop = new DataUtils(cxt);
            	  dop.open();
              	CurrencyDAO cur = new CurrencyDAO(dop);
              	bill.currency = cur.getByCurrencyID(bill.getCurrencyid());
              	dop.close();
              }
              
              // The colour scheme is applied only when the row contains the debit title view;
              // lblAmount and the other title views are then used without their own null checks.
              if (txtDebitTtitle!=null)
              {
            	  lblAmount.setTextColor(Color.BLUE);
            	  txtDebitTtitle.setTextColor(Color.GRAY);
            	  txtCreditTitle.setTextColor(Color.GRAY);
            	  txtBillTypeTitle.setTextColor(Color.GRAY);
            	  txtBillDateTitle.setTextColor(Color.GRAY);
            	  txtBillNoTitle.setTextColor(Color.GRAY);
            	  txtCommentTitle.setTextColor(Color.GRAY);
            	  lblComment.setTextColor(Color.DKGRAY);
              }

              if (lblAmount != null){
            	  lblAmount.setText(bill.currency.formatValue(bill.getTotalvalue()));
              }

              lblBillNo.setText(String.valueOf(bill.getBillno()));
              lblBillType.setText(bill.getBilltypename());
              
              lblBillDate.setText(MibeVo_2.formatDate(bill.getBilldate()));
              
              if (lblDebit != null){
            	  lblDebit.setText(bill.getDebitname());
              }
              
              if (lblCredit != null){
            	  lblCredit.setText(bill.getCreditname());
              }
              
              if (lblComment != null){
            	  // Both comment parts are joined with no separator, e.g. "ab" and "cd" show as
            	  // "abcd".
            	  lblComment.setText(bill.getComment1() + bill.getComment2());
              }
              
              if (txtCurrency != null)
            	  txtCurrency.setText(bill.getCurrencyid());

         }
         // Selection overrides striping; otherwise even positions (0, 2, 4…) get
         // listview_selector_1 and odd ones listview_selector_2.
         if(position==this.selectedPosition){
             v.setBackgroundResource(R.drawable.list_item_selected_selector);
         }else{
         	if (position%2==0){
         		v.setBackgroundResource(R.drawable.listview_selector_1);
             }else{
             	v.setBackgroundResource(R.drawable.listview_selector_2);
             }
         }

         MibeVo_2.changeFonts((ViewGroup)v);
         return v;
	}
    
    

    
}
