/*
 * Binds Company records to company_row rows, showing id, name, base currency, finance start date
 * and, when present, the last sync time. The default company's name is drawn in blue. Other rows
 * restore the name's original colours, which are saved in a view tag the first time a row view is
 * bound, so recycled rows can return from blue. The sync section is hidden when there is no sync
 * date, and rows alternate backgrounds by parity with no selected state.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Company;

import java.util.List;

public class CompanyAdapter extends ArrayAdapter<Company>{
	private List<Company> companys;
	private LayoutInflater vi;
    private Context cxt;
	
    public CompanyAdapter(Context context, int textViewResourceId, List<Company> companys) {
         super(context, textViewResourceId, companys);
         this.companys = companys;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             v = vi.inflate(R.layout.company_row, null);
         }

         Company com = companys.get(position);
         // Here the row is passed to MibeVo_2.changeFonts before its texts are set, whereas the
         // other adapters call it last.
         MibeVo_2.changeFonts((ViewGroup) v);

         if (com != null) {

              TextView txtCompanyID = (TextView) v.findViewById(R.id.txtCompanyID);
              TextView txtCompanyName = (TextView) v.findViewById(R.id.txtCompanyName);
              TextView txtBaseCurrency = (TextView) v.findViewById(R.id.txtBaseCurrency);
              TextView txtFinanceStartDate = (TextView) v.findViewById(R.id.txtFinanceStartDate);
              
              LinearLayout loLastSyncDate = (LinearLayout) v.findViewById(R.id.loLastSyncDate);
              // The tag keyed by the view's own id holds the name's original ColorStateList. It is
              // captured only at the first bind of a view, before any blue is applied, so a
              // recycled row that was blue never saves blue as its default.
              if (txtCompanyName.getTag(R.id.txtCompanyName) == null)
            	  txtCompanyName.setTag(R.id.txtCompanyName, txtCompanyName.getTextColors());
              // Only the value 1 marks the default company; any other value restores the saved
              // colours.
              if (com.getDefaultcompany()==1)
            	  txtCompanyName.setTextColor(Color.BLUE);
              else
            	  txtCompanyName.setTextColor((ColorStateList) txtCompanyName.getTag(R.id.txtCompanyName));
              
              txtCompanyID.setText(String.valueOf(com.getCompanyid()));
              txtCompanyName.setText(com.getCompanyname());
              txtBaseCurrency.setText(com.getBasecurrency());
              txtFinanceStartDate.setText(MibeVo_2.formatDate(com.getFinancebegindate()));
              
              // Last sync
			  if (com.getLastsyncdate() == null || com.getLastsyncdate().getTime() == 0)
				  loLastSyncDate.setVisibility(View.GONE);
		      else 
		      {
		    	  // Reached only when the sync date is non-null with a nonzero time; a null or 0
		    	  // date sets the section to GONE so it takes no space. Visibility is set in both
		    	  // branches because the same row view may have been recycled from the other case.
		    	  loLastSyncDate.setVisibility(View.VISIBLE);
		    	  TextView txtLastSyncIn = (TextView) v.findViewById(R.id.txtLastSyncIn);
		    	  
				  // A sync timestamp, when present, is shown in preference to the bare date.
				  if (com.getLastsynctime() == null)
					  txtLastSyncIn.setText(MibeVo_2.formatDate(com.getLastsyncdate()));
				  else
					  txtLastSyncIn.setText(MibeVo_2.formatTimeStamp(com.getLastsynctime()));

		      }
         
         }
         
         if (position%2==0){
     		v.setBackgroundResource(R.drawable.listview_selector_1);
         }else{
         	v.setBackgroundResource(R.drawable.listview_selector_2);
         }
         
         return v;
	}
    
}
