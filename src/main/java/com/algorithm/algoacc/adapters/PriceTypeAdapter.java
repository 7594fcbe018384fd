/*
 * Lists price types with their name and remark, striping rows by position and highlighting the row
 * at selectedPosition.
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
import com.algorithm.algoacc.bll.PriceType;

import java.util.List;

public class PriceTypeAdapter extends ArrayAdapter<PriceType> {

	private List<PriceType> PriceTypes;
	private LayoutInflater inflater;
	private Context cxt;
	
	/**
	 * Index of the highlighted row; -1 matches no position. A change shows only when rows are next
	 * redrawn.
	 */
	public int selectedPosition = -1;
	
	public PriceTypeAdapter(Context context, int resourceId,
			List<PriceType> objects) {
		super(context, resourceId, objects);
		PriceTypes = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.price_type_row, null);
		}
		

		PriceType priceType = PriceTypes.get(position);

		
		if (priceType != null) {	
			TextView txtPriceType = (TextView) rowView.findViewById(R.id.txtPriceType);
			TextView txtRemarks = (TextView) rowView.findViewById(R.id.txtRemarks);
		
			txtPriceType.setText(priceType.getPricetypename());
			txtRemarks.setText(priceType.getRemark());				

		}

		// highlight the selected position
		if (position != selectedPosition) {
			if (position%2==0){
				rowView.setBackgroundResource(R.drawable.listview_selector_1);
			}else{
				rowView.setBackgroundResource(R.drawable.listview_selector_2);
			}

		} else {
			rowView.setBackgroundResource(R.drawable.list_item_selected_selector);
		}
					
		MibeVo_2.changeFonts((ViewGroup) rowView);
		
		return rowView;

	}

}
