/*
 * Shows each ProductUnit as a product_unit_row with its name and remark. The row at
 * selectedPosition gets a selected background, and every other row gets its background from
 * position parity; fonts are then changed on all rows.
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
import com.algorithm.algoacc.bll.ProductUnit;

import java.util.List;

public class ProductUnitAdapter extends ArrayAdapter<ProductUnit> {
	private List<ProductUnit> ProductUnits;
	private Context cxt;
	private LayoutInflater vi;
	/**
	 * A value of -1 highlights no row. Backgrounds are set only in getView, so the list must be
	 * redrawn for a change here to show.
	 */
	public  int  selectedPosition=-1; 

	public ProductUnitAdapter(Context context, int tvResId,
			List<ProductUnit> units) {
		super(context, tvResId, units);
		this.ProductUnits = units;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = vi.inflate(R.layout.product_unit_row, null);
		}

		ProductUnit prodUnit = ProductUnits.get(position);

		if (prodUnit != null) {
			TextView txtProductUnit = (TextView) view
					.findViewById(R.id.txtProductUnit);

			TextView txtRemarks = (TextView) view.findViewById(R.id.txtRemarks);
			txtProductUnit.setText(prodUnit.getProdunitname());
			txtRemarks.setText(prodUnit.getRemark());
		}
		
		// The selected row skips the parity backgrounds. With selectedPosition 3, row 3 gets
		// list_item_selected_selector, while rows 2 and 4 get listview_selector_1.
		if(position != selectedPosition){
		  //Set the alternate colors of the list
	        if((position % 2)==0){
	        	view.setBackgroundResource(R.drawable.listview_selector_1);
	        }else {
	        	view.setBackgroundResource(R.drawable.listview_selector_2);  	
	        }	
		}else{
			view.setBackgroundResource(R.drawable.list_item_selected_selector);
		}


		// change fonts of all the controls
		MibeVo_2.changeFonts((ViewGroup) view);
		// The row is returned after its text, background and fonts are set, whether it was newly
		// inflated or recycled.
		return view;
	}
}
