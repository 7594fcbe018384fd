package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Tax;

import java.util.List;

/**
 * Lists taxes as a name and a formatted percentage, with an optional highlighted row.
 */
public class TaxAdapter extends ArrayAdapter<Tax> {
	
	private List<Tax> taxes;
	private LayoutInflater vi;
	/**
	 * -1 means no row is highlighted.
	 */
	public int selectedPosition = -1;
	
	private Context cxt;
	public TaxAdapter(Context context, int resource, List<Tax> objects) {
		super(context, resource, objects);
		this.taxes = objects;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;
		
		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			v = vi.inflate(R.layout.tax_row, null);
		}

		Tax i = taxes.get(position);
		
		if (i != null) {
			TextView txtTaxDescription = (TextView)v.findViewById(R.id.txtTaxDescription);
			TextView txtTaxPercentage = (TextView)v.findViewById(R.id.txtTaxPercentage);

			txtTaxDescription.setText(i.getTaxname());
			// The percentage goes through MibeVo_2.formatValue rather than a currency, so it
			// carries no currency formatting.
			txtTaxPercentage.setText(MibeVo_2.formatValue(i.getTaxpercent()));

		}
		
		 
		// The selected row is highlighted; the others alternate by even or odd position.
		if (position == selectedPosition)
			v.setBackgroundResource(R.drawable.list_item_selected_selector);
		else
		{
			if (position % 2 == 0)
				v.setBackgroundResource(R.drawable.listview_selector_1);
			else
				v.setBackgroundResource(R.drawable.listview_selector_2);
		}
		
			
		
		MibeVo_2.changeFonts((ViewGroup) v);
		return v;

	}
}
