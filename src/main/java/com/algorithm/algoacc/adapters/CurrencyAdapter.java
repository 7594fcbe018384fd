/*
 * Binds Currency records to currency_row rows, showing the id, name, rate and display-format
 * string. The rate is formatted by the row's own Currency object rather than by a shared one.
 * Backgrounds alternate by position parity, and there is no selection state.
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
import com.algorithm.algoacc.bll.Currency;

import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<Currency>{
	private List<Currency> currencys;
	private LayoutInflater vi;
    private Context cxt;
	
    public CurrencyAdapter(Context context, int textViewResourceId, List<Currency> currencys) {
         super(context, textViewResourceId, currencys);
         this.currencys = currencys;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             v = vi.inflate(R.layout.currency_row, null);
         }

         // A null element leaves the row's texts untouched but still gets a background below.
         Currency curr = currencys.get(position);
         if (curr != null) {

              TextView txtCurrencyID = (TextView) v.findViewById(R.id.txtCurrencyID);
              TextView txtCurrencyName = (TextView) v.findViewById(R.id.txtCurrencyName);
              TextView txtRate = (TextView) v.findViewById(R.id.txtRate);
              TextView txtDisplayFormat = (TextView) v.findViewById(R.id.txtDisplayFormat);
              
              txtCurrencyID.setText(String.valueOf(curr.getCurrency_id()));
              txtCurrencyName.setText(curr.getCurrency_name());
              // Each rate is formatted by its own currency, so two rows can display rates with
              // different formatting.
              txtRate.setText(curr.formatValue(curr.getRate()));
              txtDisplayFormat.setText(curr.getCurrency_format());
              
         }
         
         // Parity striping: position 0 gets listview_selector_1, position 1 gets
         // listview_selector_2, and so on.
         if (position%2==0){
     		v.setBackgroundResource(R.drawable.listview_selector_1);
         }else{
         	v.setBackgroundResource(R.drawable.listview_selector_2);
         }
         
        MibeVo_2.changeFonts((ViewGroup) v);

         return v;
	}
    
}
