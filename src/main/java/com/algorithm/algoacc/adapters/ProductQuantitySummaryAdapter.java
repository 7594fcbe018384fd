/*
 * Lists ProductQuantitySummary rows, one per store, each with the amount in the base, less and
 * more units and an optional availability checkbox. Which unit columns show depends on the
 * adapter-wide lessunit and moreunit fields, and the checkbox depends on showAvailable; the caller
 * sets all three. Amounts are formatted with MibeVo_2.formatValue. Each row's background is chosen
 * by parity before its fonts are changed.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.report.ProductQuantitySummary;

import java.util.List;

public class ProductQuantitySummaryAdapter extends ArrayAdapter<ProductQuantitySummary> {
	private Context cxt;
    private LayoutInflater vi;
    public List<ProductQuantitySummary> prodquanitities;
    public Currency baseCurrency;
    public ProductUnit baseunit;
    public ProductUnit lessunit; 
    public ProductUnit moreunit;
    /**
     * This defaults to false, so the checkbox stays hidden unless the caller turns it on.
     */
    public boolean showAvailable; 
    
	public ProductQuantitySummaryAdapter(Context context, int tvResId, List<ProductQuantitySummary> qntty){
        super(context, tvResId, qntty);
        this.prodquanitities=qntty;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cxt=context;
	}
	
	@Override
    public View getView (int position, View convertView, ViewGroup parent){
		View view = convertView;
		
        if (view == null) {
        	view = vi.inflate(R.layout.product_quantity_row, null);
        }
        ProductQuantitySummary prodquantity = prodquanitities.get(position);
        if (prodquantity != null) {
        	TextView lblStore= (TextView) view.findViewById(R.id.lblStore);
        	TextView lblBaseUnit= (TextView) view.findViewById(R.id.lblBaseUnit);
        	TextView lblLessUnit= (TextView) view.findViewById(R.id.lblLessUnit);
        	TextView lblMoreUnit= (TextView) view.findViewById(R.id.lblMoreUnit);
        	CheckBox chkAvailable=(CheckBox)view.findViewById(R.id.chkAvailable);
        	// Both branches set visibility so that a recycled row does not keep a column shown or
        	// hidden from its last use.
        	if(lessunit==null){
        		lblLessUnit.setVisibility(View.GONE);
        	}else{
        		lblLessUnit.setVisibility(View.VISIBLE);
        	}
        	
        	if(moreunit==null){
        		lblMoreUnit.setVisibility(View.GONE);
        	}else{
        		lblMoreUnit.setVisibility(View.VISIBLE);
        	}
        	
        	// findViewById returns null when the inflated row has no such view, and in that case
        	// the checkbox is skipped. When the checkbox exists, its checked state follows
        	// isPutInStore even while it is hidden.
        	if(chkAvailable!=null){
        	  if(showAvailable){
        		  chkAvailable.setVisibility(View.VISIBLE);
         	    }else{
        	 	  chkAvailable.setVisibility(View.GONE);
          	    }
        	
        	  chkAvailable.setChecked(prodquantity.isPutInStore());
        	}
  
        	lblStore.setText(prodquantity.getStorename());
        	lblBaseUnit.setText(MibeVo_2.formatValue(prodquantity.getBaseamount()));
        	lblLessUnit.setText(MibeVo_2.formatValue(prodquantity.getLessamount()));
        	lblMoreUnit.setText(MibeVo_2.formatValue(prodquantity.getMoreamount()));
        }
        
        //Set the alternate colors of the list
        if((position % 2)==0){
        	// Row 0 gets listview_selector_1 and row 1 gets listview_selector_2, alternating down
        	// the list.
        	view.setBackgroundResource(R.drawable.listview_selector_1);
        }else {
        	view.setBackgroundResource(R.drawable.listview_selector_2);  	
        }
        
      //change fonts of all the controls
        MibeVo_2.changeFonts((ViewGroup)view);
        
		return view;
	}
}
