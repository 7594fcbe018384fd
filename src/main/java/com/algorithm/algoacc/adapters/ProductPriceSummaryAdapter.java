/*
 * Lists ProductPriceSummary rows, one per price type. Each row shows the price and profit for the
 * base unit, and optionally for the less and more units. Whether the less and more columns appear
 * depends on the adapter-wide lessunit and moreunit fields, not on the row data, so the caller
 * sets them before the list draws. All money values are formatted with baseCurrency. Rows reuse
 * recycled views, take their background from position parity and then have their fonts changed.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.report.ProductPriceSummary;

import java.util.List;

public class ProductPriceSummaryAdapter extends ArrayAdapter<ProductPriceSummary> {
	private Context cxt;
    private LayoutInflater vi;
    public List<ProductPriceSummary> prodprices;
    public Currency baseCurrency;
    public ProductUnit baseunit;
    /**
     * When this is null, the less-unit price and profit columns are hidden in every row; moreunit
     * does the same for the more-unit columns.
     */
    public ProductUnit lessunit; 
    public ProductUnit moreunit;
    
	public ProductPriceSummaryAdapter(Context context, int tvResId, List<ProductPriceSummary> prices){
        super(context, tvResId, prices);
        this.prodprices=prices;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cxt=context;
	}
	
	@Override
    public View getView (int position, View convertView, ViewGroup parent){
		View view = convertView;
		
        if (view == null) {
        	view = vi.inflate(R.layout.product_price_row, null);
        }
        
        ProductPriceSummary prodprice = prodprices.get(position);
        
        // Writes a warning-level log entry each time a row is bound.
        Log.w("price", "getview");
        if (prodprice != null) {
        	TextView lblPriceType= (TextView) view.findViewById(R.id.lblPriceType);
        	TextView lblPriceBaseUnit= (TextView) view.findViewById(R.id.lblPriceBaseUnit);
        	TextView lblBaseProfit= (TextView) view.findViewById(R.id.lblBaseProfit);
        	
        	TextView lblPriceLessUnit= (TextView) view.findViewById(R.id.lblPriceLessUnit);
        	TextView lblLessProfit= (TextView) view.findViewById(R.id.lblLessProfit);
        	
        	TextView lblPriceMoreUnit= (TextView) view.findViewById(R.id.lblPriceMoreUnit);
        	TextView lblMoreProfit= (TextView) view.findViewById(R.id.lblMoreProfit);
        	
        	// Visibility is set in both branches because a recycled row keeps its last visibility.
        	// GONE also frees the space the hidden columns would take.
        	if(lessunit==null){
        		lblPriceLessUnit.setVisibility(View.GONE);
        		lblLessProfit.setVisibility(View.GONE);
        	}else{
        		lblPriceLessUnit.setVisibility(View.VISIBLE);
        		lblLessProfit.setVisibility(View.VISIBLE);
        	}
        	
        	if(moreunit==null){
        		lblPriceMoreUnit.setVisibility(View.GONE);
        		lblMoreProfit.setVisibility(View.GONE);
        	}else{
        		lblPriceMoreUnit.setVisibility(View.VISIBLE);
        		lblMoreProfit.setVisibility(View.VISIBLE);
        	}
        	
        	lblPriceType.setText(prodprice.getPricetypename());
        	
        	lblPriceBaseUnit.setText(baseCurrency.formatValue(prodprice.getBaseprice()));
        	lblBaseProfit.setText(baseCurrency.formatValue(prodprice.getBaseprofit()));
        	
        	// The less and more values are formatted even when their columns are hidden, so
        	// baseCurrency must be non-null either way.
        	lblPriceLessUnit.setText(baseCurrency.formatValue(prodprice.getLessprice()));
        	lblLessProfit.setText(baseCurrency.formatValue(prodprice.getLessprofit()));
        	
        	lblPriceMoreUnit.setText(baseCurrency.formatValue(prodprice.getMoreprice()));
        	lblMoreProfit.setText(baseCurrency.formatValue(prodprice.getMoreprofit()));
        }
        
        //Set the alternate colors of the list
        if((position % 2)==0){
        	// Even positions get listview_selector_1 and odd positions get listview_selector_2;
        	// for example, row 2 gets the first and row 3 the second.
        	view.setBackgroundResource(R.drawable.listview_selector_1);
        }else {
        	view.setBackgroundResource(R.drawable.listview_selector_2);  	
        }
        
      //change fonts of all the controls
        MibeVo_2.changeFonts((ViewGroup)view);
        
		return view;
	}
}
