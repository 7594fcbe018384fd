/*
 * Fills each row of a product movement list from a ProductViewReport. getView reuses or inflates a
 * product_view_row and copies the report's in and out values and amounts, price, unit, running
 * balance, debit and credit names and bill details into its text fields. It then sets a striped
 * background by position. The constructor keeps the same list the base adapter holds, and getView
 * reads rows from it by position.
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
import com.algorithm.algoacc.bll.report.ProductViewReport;

import java.util.List;

public class ProductViewAdapter  extends ArrayAdapter<ProductViewReport> {
	
	public List<ProductViewReport> productsReports;
	private LayoutInflater vi;
	public Product currentProduct;
	public Currency baseCurrency;
	
	private Context cxt;
	public ProductViewAdapter(Context context, int resource, List<ProductViewReport> objects) {
		super(context, resource, objects);
		this.productsReports = objects;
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
			v = vi.inflate(R.layout.product_view_row, null);
		}

		// A null report skips the field filling, so a recycled row keeps the text of whatever row
		// it last showed.
		ProductViewReport i = productsReports.get(position);
		
		
		if (i != null) {
			TextView txtInValue = (TextView)v.findViewById(R.id.txtInValue);
			TextView txtOutValue = (TextView)v.findViewById(R.id.txtOutValue);
			TextView txtPrice = (TextView)v.findViewById(R.id.txtPrice);
			TextView txtInAmount = (TextView)v.findViewById(R.id.txtInAmount);
			TextView txtOutAmount = (TextView)v.findViewById(R.id.txtOutAmount);
			TextView txtUnitName = (TextView)v.findViewById(R.id.txtUnitName);
			TextView txtBalance = (TextView)v.findViewById(R.id.txtBalance);	
			TextView txtDebitName = (TextView)v.findViewById(R.id.txtDebitName);
			TextView txtCreditName = (TextView)v.findViewById(R.id.txtCreditName);
			TextView txtBillNumnber = (TextView)v.findViewById(R.id.txtBillNumnber);
			TextView txtBillDate = (TextView)v.findViewById(R.id.txtBillDate);
			TextView txtBillType = (TextView)v.findViewById(R.id.txtBillType);
			TextView txtComment = (TextView)v.findViewById(R.id.txtComment);
			
			
			
			txtInValue.setText(i.getInvalue());
			txtOutValue.setText(i.getOutvalue());
			txtPrice.setText(i.getPrice());
			txtInAmount.setText(i.getInamount());
			txtOutAmount.setText(i.getOutamount());
			txtUnitName.setText(i.getUnit());
			txtBalance.setText(i.getMovingbalance());
			txtDebitName.setText(i.getDebitname());
			txtCreditName.setText(i.getCreditname());
			// The bill number goes through String.valueOf because TextView.setText with an int
			// treats the int as a string resource id rather than as text.
			txtBillNumnber.setText(String.valueOf(i.getBillno()));
			// With no bill date, the date field is cleared.
			if (i.getBilldate() != null)
			txtBillDate.setText(MibeVo_2.formatDate(i.getBilldate()));
			else
			txtBillDate.setText("");
			txtBillType.setText(i.getBilltype());
			txtComment.setText(i.getRemark());

		
		}
		
		// Even positions get listview_selector_1 and odd ones get listview_selector_2, so rows 0,
		// 2 and 4 share one background and rows 1 and 3 the other. The background is set on every
		// call so a recycled row takes the stripe of its new position.
		if (position % 2 == 0)
			v.setBackgroundResource(R.drawable.listview_selector_1);
		else
			v.setBackgroundResource(R.drawable.listview_selector_2);
		
		
		MibeVo_2.changeFonts((ViewGroup) v);
		return v;

	}
}
