/*
 * Binds the BillItem lines of one bill to billitemrow rows. getView writes the product name with
 * an optional shortcut suffix, the store, quantity, price, discount, remark and line total. It
 * takes one branch for stock items and another for services, which show a quantity of 1 and the
 * price as the total. Money values are formatted with billCurrency, which the caller must assign
 * before any row is drawn, because it is dereferenced with no null check. selectedPosition, -1 by
 * default, picks the highlighted row; the other rows alternate backgrounds by parity.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.Currency;

import java.util.List;

public class BillItemAdapter extends ArrayAdapter<BillItem>{
	/**
	 * The same list reference that is passed to the superclass, so rows read here line up with the
	 * adapter's item count.
	 */
	public List<BillItem> billitems;
	private LayoutInflater vi;
    private Context cxt;
    /**
     * Currency of the whole bill; every line's total and discount are formatted with it rather
     * than with a per-item currency.
     */
    public Currency billCurrency;
    public int selectedPosition = -1;
	
    public BillItemAdapter(Context context, int textViewResourceId, List<BillItem> billitems) {
         super(context, textViewResourceId, billitems);
         this.billitems = billitems;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             v = vi.inflate(R.layout.billitemrow, null);
         }    

         // A null element skips all binding but still receives a background below.
         BillItem item = billitems.get(position);
         
         if (item != null) {
        	 TextView lblTotalValue = (TextView) v.findViewById(R.id.lblTotalValue);
        	 TextView txtProductName = (TextView) v.findViewById(R.id.txtProductName);
              TextView txtStoreName = (TextView) v.findViewById(R.id.txtStoreName);
              TextView txtAmount = (TextView) v.findViewById(R.id.txtAmount);
              TextView lblPrice = (TextView) v.findViewById(R.id.lblPrice);
              TextView lblDiscount = (TextView) v.findViewById(R.id.lblDiscount);
              TextView lblComment = (TextView) v.findViewById(R.id.lblComment);
              
              TextView txtproductNameTitle = (TextView) v.findViewById(R.id.txtProductNameTitle);
              TextView txtStoreNameTitle = (TextView) v.findViewById(R.id.txtStoreNameTitle);
              TextView txtAmountTitle = (TextView) v.findViewById(R.id.txtAmountTitle);
              TextView txtPriceTitle = (TextView) v.findViewById(R.id.txtPriceTitle);
              TextView txtDiscountTitle = (TextView) v.findViewById(R.id.txtDiscountTitle);
              TextView txtCommentTitle = (TextView) v.findViewById(R.id.txtCommentTitle);
  
              
              // The presence of the product title view decides whether label colours are applied;
              // the other title views and lblComment are then assumed to exist.
              if (txtproductNameTitle!=null)
              {
            	  txtAmountTitle.setTextColor(Color.BLUE);
            	  txtproductNameTitle.setTextColor(Color.GRAY);
            	  txtStoreNameTitle.setTextColor(Color.GRAY);
            	  txtPriceTitle.setTextColor(Color.GRAY);
            	  txtDiscountTitle.setTextColor(Color.GRAY);
            	  txtCommentTitle.setTextColor(Color.GRAY);
            	  lblComment.setTextColor(Color.DKGRAY);
              }
              
              // The shortcut is appended in brackets after two spaces, and only when it is
              // non-null and non-empty; e.g. product "Sugar" with shortcut "SG" shows "Sugar
              // (SG)".
              String sh = "";
          	 if (item.getShortcut()!=null && !item.getShortcut().equals(""))
          	 	sh = "  (" + item.getShortcut() + ")";

          	 txtProductName.setText(item.getProductname() + sh);
          	 
          	 // Services have no store, so the field is cleared explicitly; otherwise a recycled
          	 // row would keep a previous item's store name.
          	 if (!item.isService())
          		 txtStoreName.setText(item.getStorename());
          	 else
          		 txtStoreName.setText("");

              if (!item.isService())
              {
                  // The field is cleared first, then each nonzero amount overwrites it in the
                  // order base, less, more, so only the last nonzero one is shown with its unit.
                  // E.g. base 12 with more 1 shows the more amount and more unit; all zeros leave
                  // the field empty.
                  if (txtAmount != null) {
                	 txtAmount.setText("");
                	 if (Math.abs(item.getBaseamount())>0) 
                		 txtAmount.setText(MibeVo_2.formatValue(Math.abs(item.getBaseamount())) + " " + item.getBaseunit());
                	 if (Math.abs(item.getLessamount())>0) 
                		 txtAmount.setText(MibeVo_2.formatValue(Math.abs(item.getLessamount())) + " " + item.getLessunit());
                	 if (Math.abs(item.getMoreamount())>0) 
                		 txtAmount.setText(MibeVo_2.formatValue(Math.abs(item.getMoreamount())) + " " + item.getMoreunit());
                  }
                  // Line total is |base + less + more| × price + item tax − discount. E.g. amounts
                  // 2, 0, 0, price 5, tax 1 and discount 0.5 give 2 × 5 + 1 − 0.5 = 10.5. Only the
                  // summed quantity is made positive, not the whole total.
                  if (lblTotalValue != null)
                 		 lblTotalValue.setText(billCurrency.formatValue(Math.abs(item.getBaseamount() + item.getLessamount() +  item.getMoreamount())*item.getPrice() + item.getItemtax() - item.getDiscount()));
                  // Price goes through MibeVo_2.formatValue, not billCurrency, unlike the total
                  // and the discount.
                  if (lblPrice != null)
                     lblPrice.setText(MibeVo_2.formatValue(item.getPrice()));
                  if (lblDiscount != null)
                     lblDiscount.setText(billCurrency.formatValue(item.getDiscount()));
                  if (lblComment != null)
                	  lblComment.setText(item.getRemark());
              }
              else
              {
            	  // A service counts as a single unit and its price is also its total; item tax
            	  // and discount are not applied, and the discount field is cleared.
            	  if (txtAmount != null)
                  	 txtAmount.setText("1");
            	  
            	  if (lblTotalValue != null)
                  	 lblTotalValue.setText(billCurrency.formatValue(item.getPrice()));
                  if (lblPrice != null)
                  	 lblPrice.setText(billCurrency.formatValue(item.getPrice()));
                  if (lblDiscount != null)
                  	 lblDiscount.setText("");
                  if (lblComment != null)
                 	 lblComment.setText(item.getRemark());
            	  
              }
         }
         // The highlight takes precedence over the even/odd striping used for every other row.
         if(position==this.selectedPosition){
             v.setBackgroundResource(R.drawable.list_item_selected_selector);
         }else{
         	if (position%2==0){
         		v.setBackgroundResource(R.drawable.listview_selector_1);
             }else{
             	v.setBackgroundResource(R.drawable.listview_selector_2);
             }
         }
         
         MibeVo_2.changeFonts((ViewGroup)v);
         return v;
	}
    
}
