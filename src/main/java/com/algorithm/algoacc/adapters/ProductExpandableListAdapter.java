/*
 * Feeds an expandable list in which product categories are the groups and their products are the
 * children. Groups are read from prodCateg by position. Children are found on every call by
 * filtering the products field through ProductDAO.SelectForProductCategory with the group's
 * category id, so products must be set before any group is counted or expanded. Both kinds of row
 * are indented by the category's level, and level-0 categories get a bold label and the rootcateg
 * icon.
 */
package com.algorithm.algoacc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategory;
import com.algorithm.algoacc.dao.ProductDAO;

import java.util.List;

public class ProductExpandableListAdapter extends BaseExpandableListAdapter{
	/**
	 * The group list, indexed by group position. It is the same object passed to the constructor,
	 * so addItem also changes the caller's collection.
	 */
	public ArrayofProductCategory prodCateg;
	/**
	 * The constructor does not set this; the caller must assign it before any child count or child
	 * row is requested.
	 */
	public ArrayofProduct products;
	public String currencyid;
	private List<View> mGroupViews;
	
	private Context context;
	private  View gview;

	 public ProductExpandableListAdapter(Context context, ArrayofProductCategory prodcategories) {
		 // The value of CurrentCompany.baseCurrency is copied once, when the adapter is created.
		 currencyid=CurrentCompany.baseCurrency;
	   this.context = context;
	   prodCateg=prodcategories;
	 }

	 /**
	  * The category is added as a new group only when contains reports that it is absent, so the
	  * same category is never listed twice.
	  */
	 public  void addItem(Product prod, ProductCategory prodcateg) { 
		 if (!prodCateg.contains(prodcateg)) {  
			 prodCateg.add(prodcateg);  
		 }
	 }
	  
	 
	 @Override
	 public Object getChild(int groupPosition, int childPosition) { 
		 // The category filter runs again on every call and the childPosition-th match is taken.
		 // Child order is therefore the order that SelectForProductCategory returns.
		 Product prod=ProductDAO.SelectForProductCategory(products, prodCateg.get(groupPosition).getId()).get(childPosition);
	  return prod;
	 }

	 @Override
	 public long getChildId(int groupPosition, int childPosition) { 
	  // Child ids are plain positions, which matches hasStableIds returning false.
	  return childPosition;
	 }

	 @Override
	 public View getChildView(int groupPosition, int childPosition,
	   boolean isLastChild, View convertView, ViewGroup parent) {
	  Product child = 
	   (Product) getChild(groupPosition, childPosition);
	  ProductCategory parentnode=(ProductCategory) getGroup(groupPosition);
	  String prntlnth="";
	  for( int i=0; i< parentnode.getLevel(); i++){
	     prntlnth +="   ";
	  } 
	  if(convertView == null) {
	    LayoutInflater vi = 
	    (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	    convertView = vi.inflate(R.layout.tree_product_detail_row, null);
	  }
	   TextView txtProductName=(TextView)convertView.findViewById(R.id.txtProductName);
	  
	   LinearLayout ldinfla=(LinearLayout)convertView.findViewById(R.id.loProduct);
	   
	   // Product rows are indented 10 px per category level on both sides, so a level 2 category's
	   // products get 20 px of padding.
	   ldinfla.setPadding(parentnode.getLevel()*10, 2,parentnode.getLevel()*10, 0);
	   
	  txtProductName.setText(child.getProductname());
	  return convertView;
	 }

	 @Override
	 public int getChildrenCount(int groupPosition) {
		 // The whole product list is filtered again each time a group's count is asked for.
		 int rtnval=ProductDAO.SelectForProductCategory(products, prodCateg.get(groupPosition).getId()).size();
	  return rtnval;
	 }

	 @Override
	 public Object getGroup(int groupPosition) { 
	  return prodCateg.get(groupPosition);
	 }

	 @Override
	 public int getGroupCount() { 
	  return prodCateg.size();
	 }

	 @Override
	 public long getGroupId(int groupPosition) { 
	  return groupPosition;
	 }

	 @Override
	 public View getGroupView(int groupPosition, boolean isExpanded, 
	   View convertView, ViewGroup parent) {

	  ProductCategory prdctCateg = (ProductCategory) getGroup(groupPosition);
	  ImageView treeimage =null;
	  TextView lbliddetail =null;
	  if(convertView == null) {
	    LayoutInflater vi = 
	     (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	   convertView = vi.inflate(R.layout.tree_prod_categ_row, null);
	  }
	  treeimage=(ImageView)convertView.findViewById(R.id.imgTreeNode);
	  lbliddetail = (TextView)convertView.findViewById(R.id.txtProdCateg);
	  LinearLayout idlyot=(LinearLayout)convertView.findViewById(R.id.loCateg);
	  
	  // Groups are indented 8 px per level, so a level 2 group gets 16 px against its products' 20
	  // px and the products sit deeper.
	  idlyot.setPadding(prdctCateg.getLevel()*8, 2,prdctCateg.getLevel()*8, 0);
	  String labelnames="";
	  
	  labelnames=prdctCateg.getProdcategname();
	  labelnames=labelnames.toString();
	  
	  lbliddetail.setText("" +labelnames);
	  
	  // Both branches set the typeface and the icon, because a recycled row may come from a
	  // category of the other kind.
	  if(prdctCateg.getLevel()==0){
		  treeimage.setImageDrawable((this.context.getResources().getDrawable(R.drawable.rootcateg)));
		  lbliddetail.setTypeface(null, Typeface.BOLD);
	  }else{
		  lbliddetail.setTypeface(null, Typeface.NORMAL);
		  treeimage.setImageDrawable((this.context.getResources().getDrawable(R.drawable.maincateg)));
	  }
	  
	  return convertView;
	 }

	 @Override
	 public boolean hasStableIds() { 
	  return false;
	 }

	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) { 
	  return true;
	 }
}
