package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Store;

import java.util.List;

/**
 * Lists stores by name, with an optional highlighted row given by selectedPosition.
 */
public class StoreAdapter extends ArrayAdapter<Store> {
	
	private List<Store> Stores;
	private LayoutInflater vi;
	/**
	 * -1 means no selection. The list must be redrawn after changing it for the highlight to move.
	 */
	public int selectedPosition = -1;
	
	private Context cxt;
	public StoreAdapter(Context context, int resource, List<Store> objects) {
		super(context, resource, objects);
		this.Stores = objects;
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
			v = vi.inflate(R.layout.store_row, null);
		}

		Store i = Stores.get(position);
		
		if (i != null) {
			TextView txtStore = (TextView)v.findViewById(R.id.txtStore);
			
			txtStore.setText(i.getStorename());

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
