/*
 * Binds BillTypeEntry items to bill_type_entry_row rows, each showing a bill type name with its
 * debit and credit names. getView reuses a recycled row when one is offered, fills the three text
 * views, and then sets the background. The row at selectedPosition gets the highlight drawable,
 * while the others alternate by parity. selectedPosition starts at -1, so no row is highlighted
 * until the caller sets it.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.BillTypeEntry;
import com.algorithm.algoacc.R;

import java.util.List;

public class BillTypeEntryAdapter extends ArrayAdapter<BillTypeEntry>{
	private List<BillTypeEntry> BillTypeEntries;
	private LayoutInflater vi;
    private Context cxt;
    public int selectedPosition = -1;
	
    public BillTypeEntryAdapter(Context context, int textViewResourceId, List<BillTypeEntry> BillTypeEntries) {
         super(context, textViewResourceId, BillTypeEntries);
         this.BillTypeEntries = BillTypeEntries;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         // Inflate only when no recycled row is offered; for non-null entries all three texts are
         // rewritten, so reuse shows no stale values.
         if (v == null) {
             v = vi.inflate(R.layout.bill_type_entry_row, null);
         }

         BillTypeEntry btentry = BillTypeEntries.get(position);
         if (btentry != null) {
        	
              TextView txtBillType = (TextView) v.findViewById(R.id.txtBillType);
              TextView txtDebit = (TextView) v.findViewById(R.id.txtDebit);
              TextView txtCredit = (TextView) v.findViewById(R.id.txtCredit);
              
              
              txtBillType.setText(btentry.getClcbilltypeName());
              txtDebit.setText(btentry.getClcdebitName());
              txtCredit.setText(btentry.getClccreditName());
              
         }
         // The highlight replaces striping for the selected row; e.g. with selectedPosition 3, row
         // 3 is highlighted while rows 2 and 4 use listview_selector_1.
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
