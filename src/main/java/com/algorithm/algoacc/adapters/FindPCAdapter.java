/*
 * Lists PcIP entries, each row showing the IP address and PC name plus a found icon that is
 * visible only when algoFound is set; rows are recycled and striped by position parity.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.report.PcIP;

import java.util.List;

public class FindPCAdapter extends ArrayAdapter<PcIP> {

	private List<PcIP> pcIPs;
	private LayoutInflater inflater;
	private Context cxt; 
	
	public FindPCAdapter(Context context, int resourceId,
			List<PcIP> objects) {
		super(context, resourceId, objects);
		pcIPs = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.find_pc_row, null);
		}
		PcIP pcip = pcIPs.get(position);
		if (pcip != null) {	
			TextView tvIP = (TextView) rowView.findViewById(R.id.tvIP);
			TextView txtPCName = (TextView) rowView.findViewById(R.id.txtPCName);
			ImageView imgFound = (ImageView) rowView.findViewById(R.id.imgFound);
			
			tvIP.setText(pcip.ipAddress);
			txtPCName.setText(pcip.pcName);			
			// Visibility is set in both branches because a recycled row may still carry the
			// previous entry's setting; GONE also removes the icon's space.
			if (pcip.algoFound){
				imgFound.setVisibility(View.VISIBLE);
			}else{
				imgFound.setVisibility(View.GONE);
			}
		}
		// Even positions use listview_selector_1 and odd ones listview_selector_2.
		if (position%2==0){
			rowView.setBackgroundResource(R.drawable.listview_selector_1);
		}else{
			rowView.setBackgroundResource(R.drawable.listview_selector_2);
		}		
		MibeVo_2.changeFonts((ViewGroup) rowView);
		return rowView;
}
	

}
