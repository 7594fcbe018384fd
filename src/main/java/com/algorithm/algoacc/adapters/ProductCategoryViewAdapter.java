/*
 * Binds each ProductCategoryViewReport to a product_category_view_row showing its product, store,
 * category, balance, price, value, profit and remark. getView reuses the recycled row when one is
 * given and reads the report at the same position from prodcategReports. Price and base balance
 * are formatted by MibeVo_2.formatValue, while total value and profit go through the baseCurrency
 * field. The row's background is chosen by position parity before its fonts are changed.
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
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.report.ProductCategoryViewReport;

import java.util.List;

public class ProductCategoryViewAdapter extends ArrayAdapter<ProductCategoryViewReport> {
	private Context cxt;
    private LayoutInflater vi;
    /**
     * This is the same list handed to the superclass, so the row count and the lookup in getView
     * index the same data.
     */
    public List<ProductCategoryViewReport> prodcategReports;
    public ProductCategory currentProductCategory;
    /**
     * The caller must assign this before the list draws, because getView calls formatValue on it
     * for every non-null report with no null check.
     */
    public Currency baseCurrency;
    
	public ProductCategoryViewAdapter(Context context, int tvResId, List<ProductCategoryViewReport> reports){
        super(context, tvResId, reports);
        this.prodcategReports=reports;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cxt=context;
	}
	
	@Override
    public View getView (int position, View convertView, ViewGroup parent){
		View view = convertView;
		
        if (view == null) {
        	// Inflated with no parent, so the row is created on first use and only its text is
        	// rewritten when the list recycles it.
        	view = vi.inflate(R.layout.product_category_view_row, null);
        }
        
        ProductCategoryViewReport prodcategReport = prodcategReports.get(position);
        // For a null entry no text is set, and a recycled row keeps the text it last had; the
        // background and fonts are still applied below.
        if (prodcategReport != null) {
        	TextView txtProductName= (TextView) view.findViewById(R.id.txtProductName);
        	TextView txtStoreName= (TextView) view.findViewById(R.id.txtStoreName);
        	TextView txtOthers= (TextView) view.findViewById(R.id.txtOthers);
        	TextView txtProdCategName=(TextView)view.findViewById(R.id.txtProdCategName);
        	TextView txtShortcut=(TextView) view.findViewById(R.id.txtShortcut);
        	TextView txtUnitBalance=(TextView) view.findViewById(R.id.txtUnitBalance);
        	TextView txtBalance= (TextView) view.findViewById(R.id.txtBalance);
        	TextView txtPrice=(TextView)view.findViewById(R.id.txtPrice);
        	TextView txtBaseBalance=(TextView)view.findViewById(R.id.txtBaseBalance);
     	    TextView txtTotalValue=(TextView)view.findViewById(R.id.txtTotalValue);
     	    TextView txtProdProfit=(TextView)view.findViewById(R.id.txtProdProfit);
        	TextView txtComment= (TextView) view.findViewById(R.id.txtComment);
        	
        	txtProductName.setText(prodcategReport.getProductname());
        	txtStoreName.setText(prodcategReport.getStorename());
        	txtOthers.setText(prodcategReport.getOthers());
        	txtShortcut.setText(prodcategReport.getShortcut());
        	txtProdCategName.setText(prodcategReport.getProductcategoryname());
        	txtUnitBalance.setText(prodcategReport.getBalancewithunit());
        	txtBalance.setText(prodcategReport.getBalance());
        	txtPrice.setText(MibeVo_2.formatValue(prodcategReport.getPrice()));
        	txtBaseBalance.setText(MibeVo_2.formatValue(prodcategReport.getBasebalance()));
        	txtTotalValue.setText(baseCurrency.formatValue(prodcategReport.getTotalvalue()));
        	txtProdProfit.setText(baseCurrency.formatValue(prodcategReport.getProfit()));
        	txtComment.setText(prodcategReport.getRemark());
        }
        
      //Set the alternate colors of the list
        if((position % 2)==0){
        	// Even positions get listview_selector_1 and odd positions get listview_selector_2, so
        	// position 4 gets the first and position 5 the second. Both branches set a background
        	// because a recycled row may carry the other selector.
        	view.setBackgroundResource(R.drawable.listview_selector_1);
        }else {
        	view.setBackgroundResource(R.drawable.listview_selector_2);  	
        }
        // The cast assumes the row layout's root is a ViewGroup. It runs last, after every text
        // above has been set.
        MibeVo_2.changeFonts((ViewGroup)view);
		return view;
	}
}
