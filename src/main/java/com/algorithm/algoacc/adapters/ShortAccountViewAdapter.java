/*
 * Lists journal entries for one account, each held as a string that getView turns into a Daily
 * with DailyDAO.ParseString before showing its amount, its date with the weekday name, and its
 * comments. Callers must set currentAccount before the list draws, since its currency formats
 * every amount. They may also set selectedPosition to highlight one row.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.DailyDAO;

import java.util.ArrayList;

public class ShortAccountViewAdapter extends ArrayAdapter<String> {
	
	public ArrayList<String> accountviewlist;
	private LayoutInflater vi;
	public Account currentAccount;
	private Context cxt;
	/**
	 * -1 matches no position, so no row is highlighted until a caller sets it.
	 */
	public int selectedPosition = -1;

	public ShortAccountViewAdapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);
		this.accountviewlist = objects;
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
			v = vi.inflate(R.layout.short_account_view_row, null);
		}

		String str = accountviewlist.get(position);
		
		if (str != null) {
			TextView txtAmount = (TextView)v.findViewById(R.id.txtAmount);
			TextView txtDailyDate = (TextView)v.findViewById(R.id.txtDailyDate);
			TextView txtComment = (TextView)v.findViewById(R.id.txtComment);

			// A formatted zero is written before parsing so the amount has a value if parsing or
			// reading the entry throws. The catch below swallows such exceptions and leaves the
			// date and comment fields as they were.
			txtAmount.setText(currentAccount.currency.formatValue(0));

			Daily d = DailyDAO.ParseString(str);
			try{
				if (d.getDebitid()==currentAccount.getId()){
					txtAmount.setText(currentAccount.currency.formatValue(d.getAmount()));
				}else
				{
					txtAmount.setText(currentAccount.currency.formatValue(d.getAmount()));
				}
				
				// A missing date, or one at epoch time 0, clears the field; otherwise the field
				// shows the formatted date followed by the full weekday name from the "EEEE"
				// pattern.
				if (d.getDailydate() != null && d.getDailydate().getTime() != 0) 
					txtDailyDate.setText(MibeVo_2.formatDate(d.getDailydate()) + " " +  DateFormat.format("EEEE", d.getDailydate()));
				else
					txtDailyDate.setText("");
					

				txtComment.setText(d.getComments());
			}catch(Exception e)
			{}
		
		}
		
		if (position == selectedPosition)
			v.setBackgroundResource(R.drawable.list_item_selected_selector);
		else
		{
			if (position % 2 == 0)
				v.setBackgroundResource(R.drawable.listview_selector_1);
			else
				v.setBackgroundResource(R.drawable.listview_selector_2);
		}
		MibeVo_2.changeFonts((ViewGroup) v);// apply font to newly inflated layout
		return v;

	}

}
