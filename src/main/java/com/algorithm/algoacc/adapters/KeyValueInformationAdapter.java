/*
 * Renders KeyValueInformation entries, each picking its own row layout: a title row for null
 * entries and group headers (empty key), or else a table, button or plain data row. Since layouts
 * differ between rows, convertView is ignored and a new row is inflated on every call. Data rows
 * label themselves with the title when one is set, otherwise the key, and show the value either as
 * a checkbox or as text, preferring the displayed value over the raw one.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.report.KeyValueInformation;

import java.util.List;

public class KeyValueInformationAdapter extends ArrayAdapter<KeyValueInformation> {

	public List<KeyValueInformation> keyvalues;
	private LayoutInflater inflater;
	private Context cxt; 
	private int pos = -1;

	private ListView kvList;

	public KeyValueInformationAdapter(Context context, int resourceId,
			List<KeyValueInformation> objects) {
		super(context, resourceId, objects);
		keyvalues = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView;
		kvList = (ListView) parent;
		KeyValueInformation keyvalue = keyvalues.get(pos);

		// rows have different layouts, so a fresh view is inflated each time
		if (keyvalue==null){				
			rowView = inflater.inflate(R.layout.keyvalue_title_row, null);
		} else {				
			// The checks run in order: empty key, then istable, then isbutton, so an entry flagged
			// both table and button gets the table layout.
			if (keyvalue.getKey().equals("")){   // group
				rowView = inflater.inflate(R.layout.keyvalue_title_row, null);
			}else{
				if (keyvalue.isIstable()){
					rowView = inflater.inflate(R.layout.keyvalue_table_row, null);					
				} else {
					if (keyvalue.isIsbutton()){
						rowView = inflater.inflate(R.layout.keyvalue_button_row, null);
					} else {
						rowView = inflater.inflate(R.layout.keyvalue_data_row, null);
					}							
				}										
			}				
		}			

		this.pos = pos;

		if (keyvalue != null) {	

			// Headers only set lblTitle; a null entry gets the title layout but no text, so the
			// layout's default shows.
			if (keyvalue.getKey().equals("")){   // group
				Log.w("title", keyvalue.getTitle());
				TextView lblTitle = (TextView) rowView.findViewById(R.id.lblTitle);				
				if (lblTitle != null){
					lblTitle.setText(keyvalue.getTitle());
				}
			}else{					
				Log.w("data", keyvalue.getKey());
				TextView lblKey = (TextView) rowView.findViewById(R.id.lblKey);
				if (lblKey != null){
					if (keyvalue.getTitle().equals("")){
						lblKey.setText(keyvalue.getKey());
					} else {
						lblKey.setText(keyvalue.getTitle());
					}
				}
				TextView lblValue = (TextView) rowView.findViewById(R.id.lblValue);
				CheckBox chkValue = (CheckBox) rowView.findViewById(R.id.chkValue);
				TextView txtValue = (TextView) rowView.findViewById(R.id.txtValue);



				// Button rows write only to txtValue and skip the checkbox and lblValue handling.
				if (keyvalue.isIsbutton()){
					if (!keyvalue.getDisplayedvalue().equals("")){
						txtValue.setText(keyvalue.getDisplayedvalue());
					}else{
						txtValue.setText(keyvalue.getValue());
					}

				} else {


					if (keyvalue.getIsboolean()){
						chkValue.setVisibility(View.VISIBLE);
						chkValue.setChecked(false);
						// Only the exact string "1" checks the box; it is cleared first, so any
						// other value, such as "0" or "true", shows unchecked.
						if (keyvalue.getValue().equals("1")){
							chkValue.setChecked(true);
						}
						if (lblValue != null){							
							lblValue.setVisibility(View.GONE);						
						}

					} else {

						chkValue.setVisibility(View.GONE);
						if (lblValue != null){
							lblValue.setVisibility(View.VISIBLE);

							if (!keyvalue.getDisplayedvalue().equals("")){
								lblValue.setText(keyvalue.getDisplayedvalue());
							}else{							
								lblValue.setText(keyvalue.getValue());
							}							

							// A text color of 0 is treated as unset, leaving the layout's color.
							if (keyvalue.getTextcolor() != 0){
								lblValue.setTextColor(keyvalue.getTextcolor());
							}							

						}
					}					
				}				

			}
		}

		// All rows share one background selector, with no striping.
		rowView.setBackgroundResource(R.drawable.listview_selector_1);

		MibeVo_2.changeFonts((ViewGroup) rowView);
		return rowView;
	}

}
