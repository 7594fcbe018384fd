/*
 * Draws a flattened tree of TreeNode entries as one list: expandable nodes are product categories
 * and the other nodes are products. getView inflates a category or product row for each node,
 * indents it by level using the measured width of the category icon, and picks the normal or
 * hidden icon from the node's visible flag. A category row shows its expand arrow only when
 * prodCateg holds a child category or products holds a product in that category, so both lists
 * must be set before drawing. Separate selection fields highlight one category row and one product
 * row.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategory;

import java.util.List;

public class ProductTreeAdapter extends ArrayAdapter<TreeNode> {
	private Context cxt;
	private LayoutInflater vi;
	public List<TreeNode> treenodes;
	public ArrayofProductCategory prodCateg;
	public ArrayofProduct products;
	public String currencyid;
	/**
	 * A value of -1 means no product row is highlighted. Both selection fields are positions in
	 * treenodes.
	 */
	public int selectedPosition=-1;
	public int selectedcategPosition=-1;
	
	/**
	 * Holds the category icon width measured in the last category row drawn. Product rows reuse it
	 * for their indent, so it stays 0 until a category row has been bound.
	 */
	private int categnodeimagewidth=0;
	private int categnodeexpandwidth=0;
	

	public ProductTreeAdapter(Context context, int tvResId,
			List<TreeNode> paccounts) {
		super(context, tvResId, paccounts);
		this.treenodes = paccounts;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
		currencyid = CurrentCompany.baseCurrency;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = vi.inflate(R.layout.tree_prod_categ_row, null);
		}
		TreeNode tpnode = treenodes.get(position);
		// Logs the node count at warning level for every row bound.
		Log.w("tree position", String.valueOf(treenodes.size()));
		if (tpnode != null) {
			if(tpnode.isIsexpandable()){
				// A new category row is inflated here whatever convertView holds, so the row
				// layout always matches the node kind.
				view = vi.inflate(R.layout.tree_prod_categ_row, null);
				
				LinearLayout catlo = (LinearLayout) view
						.findViewById(R.id.loLevel);
				TextView lblpcnode = (TextView) view
						.findViewById(R.id.txtProdCateg);
				
				ImageView imgTreeeNode = (ImageView) view
						.findViewById(R.id.imgTreeNode);
				ImageView imgExpand = (ImageView) view
						.findViewById(R.id.imgExpand);
				LinearLayout loCateg = (LinearLayout) view
						.findViewById(R.id.loCateg);
				
				boolean haschild = false;
				
				Log.w("level", String.valueOf(tpnode.getLevel()));
				lblpcnode.setText("" + tpnode.getDisplaytext().toString());
				if (tpnode.getLevel() == 0) {
					// A visible flag of 1 selects the normal icon; any other value selects the
					// hidden variant.
					if(tpnode.getVisible()==1){
						imgTreeeNode.setImageDrawable((cxt.getResources().getDrawable(
								R.drawable.rootcateg)));
					}else{
						imgTreeeNode.setImageDrawable((cxt.getResources().getDrawable(
								R.drawable.hiddenrootcateg)));
					}


					lblpcnode.setTypeface(null, Typeface.NORMAL);
				} else {
					lblpcnode.setTypeface(null, Typeface.NORMAL);
					if(tpnode.getVisible()==1){
						imgTreeeNode.setImageDrawable((cxt.getResources().getDrawable(
								R.drawable.maincateg)));
					}else{
						imgTreeeNode.setImageDrawable((cxt.getResources().getDrawable(
								R.drawable.hiddenmaincateg)));
					}
				}
				
				// Measuring with spec 0 (unspecified, size 0) makes each image report its natural
				// width before layout. For example, a 32 px icon at level 3 gives a 96 px indent
				// spacer.
				imgTreeeNode.measure(0, 0);
				imgExpand.measure(0, 0);
				
				ViewGroup.LayoutParams lparam=(ViewGroup.LayoutParams) catlo.getLayoutParams();
				lparam.width=imgTreeeNode.getMeasuredWidth()*tpnode.getLevel();
				catlo.setLayoutParams(lparam);
				
				categnodeimagewidth=imgTreeeNode.getMeasuredWidth();
				categnodeexpandwidth=imgExpand.getMeasuredWidth();
				if(	tpnode.isExpanded() ){
					imgExpand.setImageDrawable((cxt.getResources().getDrawable(
							R.drawable.expanded)));
				}else{
					imgExpand.setImageDrawable((cxt.getResources().getDrawable(
							R.drawable.collapsed)));
				}
				
				
				// First looks for a subcategory whose parentid equals this node's id, then for a
				// product in this category. Each loop stops at the first match.
				for(ProductCategory pcategx : prodCateg){
					if(pcategx.getParentid()==tpnode.getId()){
						haschild=true;
						break;
					}
				}
				
				if(!haschild){
					for(Product prd : products){
						if(prd.getProductcategid()==tpnode.getId()){
							haschild=true;
							break;
						}
					}
				}
				
				if(!haschild){
					 // INVISIBLE, unlike GONE, keeps the arrow's space, so categories without
					 // children line up with expandable ones.
					 imgExpand.setVisibility(View.INVISIBLE);
				}else{
					 imgExpand.setVisibility(View.VISIBLE);
				}
				// Category and product selection are tracked in separate fields, so one category
				// row and one product row can be highlighted at the same time.
				if (position == selectedcategPosition) {
					view.setBackgroundResource(R.drawable.metal_color_selected);
					view.setSelected(true);
					Log.w("childyes", "0");

				} else {
					view.setBackgroundResource(R.color.metal_silver);
					view.setSelected(false);
				}

			}else{
				// Product nodes also get a freshly inflated row, here the product detail layout.
				view = vi.inflate(R.layout.tree_product_detail_row, null);
				TextView txtProductName = (TextView) view
						.findViewById(R.id.txtProductName);

				LinearLayout catlo = (LinearLayout) view
						.findViewById(R.id.loLevel);
				ViewGroup.LayoutParams lparam=(ViewGroup.LayoutParams) catlo.getLayoutParams();
				Log.w("level", String.valueOf(tpnode.getLevel()));
				// A product row is indented by the stored category icon width times its level;
				// with a 32 px icon at level 2 the indent is 64 px.
				lparam.width=categnodeimagewidth*tpnode.getLevel();
				
				catlo.setLayoutParams(lparam);
				
				ImageView lblpcnode = (ImageView) view
						.findViewById(R.id.imgTreeNode);
				
				// A visible flag of 1 shows the account icon; any other value shows hiddenaccount.
				if(tpnode.getVisible()==1){
					lblpcnode.setImageDrawable((cxt.getResources().getDrawable(
							R.drawable.account)));
				}else{
					lblpcnode.setImageDrawable((cxt.getResources().getDrawable(
							R.drawable.hiddenaccount)));
				}
				
				LinearLayout loProduct = (LinearLayout) view
						.findViewById(R.id.loProduct);

				txtProductName.setText(tpnode.getDisplaytext());

				
				if (position == selectedPosition) {
					view.setBackgroundResource(R.drawable.list_item_selected_selector);
					view.setSelected(true);
					Log.w("childyes", "0");

				} else {
					view.setBackgroundResource(R.drawable.list_item_selector);
					view.setSelected(false);
				}

			}
		}

		// change fonts of all the controls
		MibeVo_2.changeFonts((ViewGroup) view);
		return view;
	}
}
