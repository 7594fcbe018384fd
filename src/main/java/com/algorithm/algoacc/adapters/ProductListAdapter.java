/*
 * Shows each ProductListInfo as a product_list_row with its product name, store name and balance,
 * reusing recycled rows. The public hidestore flag lets the caller remove the store label. The
 * background is chosen by position parity, and fonts are changed on every row.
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
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.report.ProductListInfo;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<ProductListInfo> {
	private Context cxt;
    private LayoutInflater vi;
    public List<ProductListInfo> productsReports;
    public Product currentProduct;
    public Currency baseCurrency;
    /**
     * When this is true, getView sets the store label to GONE so it takes no space. Its text is
     * still set.
     */
    public boolean hidestore=false;
    
	public ProductListAdapter(Context context, int tvResId, List<ProductListInfo> reports){
        super(context, tvResId, reports);
        this.productsReports=reports;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cxt=context;
	}
	
	@Override
    public View getView (int position, View convertView, ViewGroup parent){
		View view = convertView;
		
        if (view == null) {
        	view = vi.inflate(R.layout.product_list_row, null);
        }
        
        ProductListInfo productReport = productsReports.get(position);
        if (productReport != null) {
        	TextView lblProductName= (TextView) view.findViewById(R.id.lblProductName);
        	TextView lblStoreName= (TextView) view.findViewById(R.id.lblStoreName);
        	TextView lblBalance= (TextView) view.findViewById(R.id.lblBalance);
        	
        	lblProductName.setText(productReport.getProductname());
        	if(hidestore){
        		lblStoreName.setVisibility(View.GONE);
        	}
        	lblStoreName.setText(productReport.getStorename());
        	lblBalance.setText(productReport.getBalance());
        }
        
        
        //Set the alternate colors of the list
        if((position % 2)==0){
        	// Position parity picks the selector: row 0 gets listview_selector_1 and row 1 gets
        	// listview_selector_2.
        	view.setBackgroundResource(R.drawable.listview_selector_1);
        }else {
        	view.setBackgroundResource(R.drawable.listview_selector_2);  	
        }
        
      //change fonts of all the controls
        MibeVo_2.changeFonts((ViewGroup)view);
        
		return view;
	}

}
