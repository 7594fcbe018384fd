/*
 * Shows one row per synchronized table, comparing what the PC side and the Android side hold.
 * getView fills the table name and the two counts from a SyncData item. For each side it prefers
 * the formatted balance text and falls back to the record count when that text is empty.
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
import com.algorithm.algoacc.bll.report.SyncData;

import java.util.List;

public class SyncDataAdapter  extends ArrayAdapter<SyncData> {
	
	public List<SyncData> syncdatas;
	
	private LayoutInflater vi;
	
	private Context cxt;
	public SyncDataAdapter(Context context, int resource, List<SyncData> objects) {
		super(context, resource, objects);
		this.syncdatas = objects;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyncData i = syncdatas.get(position);
		View v = null;
		// always inflate a fresh row, the recycled view is not reused
			v = vi.inflate(R.layout.sync_table_row, null);
		
		if (i != null) {
			TextView txtTableName = (TextView)v.findViewById(R.id.txtTableName);
			TextView txtPCCount = (TextView)v.findViewById(R.id.txtPCCount);
			TextView txtAndroidCount = (TextView)v.findViewById(R.id.txtAndroidCount);
			
			// For example, an empty formatted balance with 12 records shows "12", while non-empty
			// formatted text is shown as it is.
			if (i.getPc_formatedbalance().equals("")) 
				txtPCCount.setText(String.valueOf(i.getPc_recordcount()));
			else
				txtPCCount.setText(i.getPc_formatedbalance());
			
			if (i.getAndroid_formatedbalance().equals("")) 
				txtAndroidCount.setText(String.valueOf(i.getAndroid_recordcount()));
			else
				txtAndroidCount.setText(i.getAndroid_formatedbalance());
			
			
			// The raw table name is shown first and then replaced by a localized title for Daily,
			// Account, Bill or Product, matched ignoring case; any other name stays as given.
			txtTableName.setText(i.getTablename());
			if (i.getTablename().equalsIgnoreCase("Daily"))
				txtTableName.setText(cxt.getResources().getString(R.string.JOURNAL_ENTRIES_TITLE));
			if (i.getTablename().equalsIgnoreCase("Account"))
				txtTableName.setText(cxt.getResources().getString(R.string.ACCOUNTS_TITLE));
			if (i.getTablename().equalsIgnoreCase("Bill"))
				txtTableName.setText(cxt.getResources().getString(R.string.BILLS_TITLE));
			if (i.getTablename().equalsIgnoreCase("Product"))
				txtTableName.setText(cxt.getResources().getString(R.string.PRODUCTS_TITLE));
		}
		
		// All rows share listview_selector_1, so this list is not striped.
		v.setBackgroundResource(R.drawable.listview_selector_1);
		
		MibeVo_2.changeFonts((ViewGroup) v);// apply font to newly inflated layout
		return v;

	}
}
