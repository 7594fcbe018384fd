/*
 * Shows the menu of operations as rows pairing each string with an icon. The icon is picked by
 * comparing the row text with localized string resources, so list entries must be built from those
 * same resources for any icon to match.
 */
package com.algorithm.algoacc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.algorithm.algoacc.R;

import java.util.List;

public class OperationAdapter extends ArrayAdapter<String> {

	private List<String> Strings;
	private LayoutInflater inflater;
	private Context cxt; 
	
	public OperationAdapter(Context context, int resourceId,
			List<String> objects) {
		super(context, resourceId, objects);
		Strings = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.operation_row, null);
		}
		String str = Strings.get(position);
		// A null string skips text and icon, so a recycled row keeps showing its previous
		// operation.
		if (str != null) {	
			TextView tvOperation = (TextView) rowView.findViewById(R.id.tvOperation);
			ImageView imgOperation = (ImageView) rowView.findViewById(R.id.imgOperation);
			
			tvOperation.setText(str);
			// The text color is forced to black on every bind rather than left to the layout.
			tvOperation.setTextColor(Color.BLACK);
			
			// Matching uses exact String.equals, so case and spacing must agree with the resource.
			// The checks are independent ifs rather than an else-if chain; a string matching none
			// of them leaves the image the row already had from the layout or an earlier binding.
			if (str.equals(cxt.getResources().getString(R.string.title_activity_bookings))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.daily));
			}
			if (str.equals(cxt.getResources().getString(R.string.title_activity_accounts))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.accounts));
			}
			if (str.equals(cxt.getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.finals));
			}
			if (str.equals(cxt.getResources().getString(R.string.BACKUP_TITEL))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.backup));
			}
			if (str.equals(cxt.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.integritycheck48));
			}
			if (str.equals(cxt.getResources().getString(R.string.title_activity_reports))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.reports));
			}
			if (str.equals(cxt.getResources().getString(R.string.title_activity_product_list))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.products));
			}
			if (str.equals(cxt.getResources().getString(R.string.title_activity_bills))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.bills));
			}
			if (str.equals(cxt.getResources().getString(R.string.title_activity_company_summary))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.statistics));
			}		
			// This is the last of ten label-to-icon pairs; a new operation needs its own pair here
			// to get an icon.
			if (str.equals(cxt.getResources().getString(R.string.title_activity_personal_expenses))){
				imgOperation.setImageDrawable(cxt.getResources().getDrawable(R.drawable.personal));
			}
			
		}
		return rowView;

	}

}
