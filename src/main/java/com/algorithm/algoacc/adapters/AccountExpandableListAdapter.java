/*
 * Feeds an expandable list whose groups are the AccCateg entries in accCategs and whose children
 * are the accounts of each category. Children are not stored: getChildrenCount and getChild both
 * call AccountDAO.SelectForAccCateg on accounts with the group's category id each time. So
 * accounts must be assigned before a group is expanded and must not change between the count and
 * the fetch. Rows are indented by category level, and the child at selectedPosition is drawn with
 * the selected background.
 */
package com.algorithm.algoacc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;
import com.algorithm.algoacc.dao.AccountDAO;

import java.util.List;

public class AccountExpandableListAdapter extends BaseExpandableListAdapter {
    public String currencyid = CurrentCompany.baseCurrency;
    public ArrayofAccCateg accCategs;
    public ArrayofAccount accounts;
    /**
     * Child index to highlight; -1, the starting value, matches no child because child positions
     * start at 0.
     */
    public int selectedPosition=-1;
    private View gview;

    private Context context;
    private List<View> mGroupViews;

    public AccountExpandableListAdapter(Context context, ArrayofAccCateg accCategs) {
        this.context = context;
        this.accCategs=accCategs;
    }

    /**
     * Appends categ as a new group only if accCategs does not already contain it, so calling twice
     * with the same category adds one group.
     */
    public void addItem(Account acc,AccCateg categ){
        if (!accCategs.contains(categ)){
            accCategs.add(categ);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Runs the category query again and indexes its result, so childPosition must be below the
        // count getChildrenCount returned for the same group.
        return AccountDAO.SelectForAccCateg(accounts,accCategs.get(groupPosition).getId(),"").get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        TextView txtAccountName;
        TextView txtCurrency;
        View v=convertView;
        String sref="";
        final Account business = (Account) getChild(groupPosition, childPosition);
        AccCateg categ=(AccCateg)this.getGroup(groupPosition);
        for ( int i = 0; i < categ.getLevel(); i++) {
            sref=sref+"   ";
        }

        if (v==null){
            LayoutInflater infalInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.tree_account_detail_row, null);
        }
        txtAccountName=(TextView)v.findViewById(R.id.txtAccountName);
        txtCurrency=(TextView)v.findViewById(R.id.txtCurrency);
        LinearLayout loAccount=(LinearLayout) v.findViewById(R.id.loAccount);
        // Indent grows with category depth: a level-2 category gives 20 px of left and right
        // padding, level 0 gives none.
        loAccount.setPadding(categ.getLevel()*10, 2, categ.getLevel()*10, 0);
        txtAccountName.setText(business.getAccount_name());

        txtCurrency.setText(business.getCurrency_id());
        // Sets the selected state as well as the background so the selector drawable can show it;
        // every other child is reset, which clears state left on a recycled row.
        if (childPosition == selectedPosition){
            v.setBackgroundResource(R.drawable.list_item_selected_selector);
            v.setSelected(true);
            Log.w("childyes","0");
        }else {
            v.setBackgroundResource(R.drawable.list_item_selector);
            v.setSelected(false);
        }

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from a fresh SelectForAccCateg call on every request, with the same
        // arguments getChild uses.
        return  AccountDAO.SelectForAccCateg(accounts,accCategs.get(groupPosition).getId(),"").size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accCategs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return accCategs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TextView txtAccCateg;
        ImageView imgTreeNode;
        View v = convertView;
        AccCateg categ=(AccCateg)this.getGroup(groupPosition);
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.tree_acc_categ_row, null);
        }
        txtAccCateg = (TextView)v.findViewById(R.id.txtAccCateg);
        imgTreeNode = (ImageView) v.findViewById(R.id.imgTreeNode);
        LinearLayout loCateg=(LinearLayout) v.findViewById(R.id.loCateg);
        // Groups use 8 px per level, a little less than the 10 px used for their children; level 3
        // gives 24 px on each side.
        loCateg.setPadding(categ.getLevel()*8, 2, categ.getLevel()*8, 0);

        txtAccCateg.setText( "" + categ.getCateg_name().toString());
        // Top-level categories get the root icon and bold text, deeper ones the main-category icon
        // and normal text. Both are set explicitly so a recycled bold row is reset.
        if (categ.getLevel()==0) {
            imgTreeNode.setImageDrawable(this.context.getResources().getDrawable(R.drawable.rootcateg));
            txtAccCateg.setTypeface(null, Typeface.BOLD);
        }else {
            txtAccCateg.setTypeface(null, Typeface.NORMAL);
            imgTreeNode.setImageDrawable( this.context.getResources().getDrawable(R.drawable.maincateg));
        }

        return v;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
