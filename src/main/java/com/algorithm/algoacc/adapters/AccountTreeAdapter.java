/*
 * Renders a flat list of TreeNode entries as an indented account tree. Nodes flagged expandable
 * are drawn as category rows with an expand arrow, all others as account rows with name and
 * currency text. Category rows measure their icon and store its width in categnodeimagewidth,
 * which later account rows reuse for their indent, so an account row bound before any category row
 * gets no indent. accCategs and accounts must be assigned before the list is drawn, since each
 * category row scans both to decide whether to show its arrow.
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
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;

import java.util.List;

public class AccountTreeAdapter extends ArrayAdapter<TreeNode> {

    public List<TreeNode>  treenodes;
    public ArrayofAccCateg accCategs;
    public ArrayofAccount accounts;
    public String currencyid = CurrentCompany.baseCurrency;
    /**
     * List position of the highlighted account row and, in selectedcategPosition, of the
     * highlighted category row; -1 highlights nothing.
     */
    public int selectedPosition=-1;
    public int selectedcategPosition=-1;
    public int categviewdrawable;

    private LayoutInflater vi;
    private Context cxt;

    /**
     * Last measured category icon width, shared across getView calls; starts at 0.
     */
    private int categnodeimagewidth=0;
    private int categnodeexpandwidth=0;

	public AccountTreeAdapter(Context context, int textViewResourceId,
			List<TreeNode> treenodes) {
        super(context, textViewResourceId, treenodes);
        this.treenodes = treenodes;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cxt = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = vi.inflate(R.layout.tree_acc_categ_row, null);
        }

        TreeNode acc = treenodes.get(position);


        if (acc != null) {
            if (acc.isIsexpandable()) {
                // Each branch inflates a fresh layout instead of reusing convertView, because a
                // recycled view may be of the other row kind.
                v = vi.inflate(R.layout.tree_acc_categ_row, null);
                LinearLayout loLevel = (LinearLayout) v.findViewById(R.id.loLevel);
                TextView txtAccCateg = (TextView) v.findViewById(R.id.txtAccCateg);
                ImageView imgTreeNode = (ImageView) v.findViewById(R.id.imgTreeNode);
                ImageView imgExpand = (ImageView) v.findViewById(R.id.imgExpand);
                LinearLayout loCateg=(LinearLayout) v.findViewById(R.id.loCateg);

                    txtAccCateg.setText( "" + acc.getDisplaytext().toString());
                if (acc.getLevel()==0) {
                    imgTreeNode.setImageDrawable(cxt.getResources().getDrawable(R.drawable.rootcateg));
                    txtAccCateg.setTypeface(null, Typeface.NORMAL);
                }else {
                    txtAccCateg.setTypeface(null, Typeface.NORMAL);
                    imgTreeNode.setImageDrawable(cxt.getResources().getDrawable(R.drawable.maincateg));
                }

                if (acc.isExpanded())
                    imgExpand.setImageDrawable(cxt.getResources().getDrawable(R.drawable.expanded));
                else
                    imgExpand.setImageDrawable(cxt.getResources().getDrawable(R.drawable.collapsed));


                // measure(0,0) passes UNSPECIFIED specs, so each image reports its natural width
                // before layout. The indent is that width times the level, so a 24 px icon at
                // level 2 gives a 48 px spacer.
                imgTreeNode.measure(0,0);
                imgExpand.measure(0,0);
                ViewGroup.LayoutParams params=loLevel.getLayoutParams();
                params.width=imgTreeNode.getMeasuredWidth()*acc.getLevel();
                loLevel.setLayoutParams(params);

                categnodeimagewidth=imgTreeNode.getMeasuredWidth();
                categnodeexpandwidth=imgExpand.getMeasuredWidth();

                // a category is expandable if it has child categories or accounts
                boolean hassubcategory=false;

                // A category has something to expand when some category names it as parent_id or,
                // failing that, some account has it as acc_categ_id; the first match ends each
                // scan.
                for (AccCateg ca:accCategs){
                    if (ca.getParent_id()==acc.getId())
                    {hassubcategory=true;break;}
                }
                if (!hassubcategory)
                {
                    for (Account account:accounts) if (account.getAcc_categ_id()==acc.getId()) {hassubcategory=true;break;}
                }

                if (position == selectedcategPosition) {
                    v.setBackgroundResource(R.drawable.metal_color_selected);


                    v.setSelected(true);
                    Log.w("childyes","0");
                }else {
                    v.setBackgroundResource(R.color.metal_silver);
                    v.setSelected(false);
                }

                // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned
                // whether or not a category has children.
                if (!hassubcategory) imgExpand.setVisibility(View.INVISIBLE);
                else imgExpand.setVisibility(View.VISIBLE);
                Log.w("categposition",String.valueOf(selectedcategPosition));
            }
            else {
                v = vi.inflate(R.layout.tree_account_detail_row, null);

                LinearLayout loLevel = (LinearLayout) v.findViewById(R.id.loLevel);
                TextView txtAccountName = (TextView) v.findViewById(R.id.txtAccountName);
                TextView txtCurrency = (TextView) v.findViewById(R.id.txtCurrency);
                LinearLayout loAccount = (LinearLayout) v.findViewById(R.id.loAccount);

                ViewGroup.LayoutParams params=loLevel.getLayoutParams();
                Log.w("level",String.valueOf(acc.getLevel()));
                // Uses the icon width stored by the last category row drawn, not a fresh
                // measurement, since account rows have no category icon to measure.
                params.width=categnodeimagewidth*acc.getLevel();
                loLevel.setLayoutParams(params);
                txtAccountName.setText(acc.getDisplaytext());
                txtCurrency.setText(acc.getDisplaytext2());


                // Account rows compare against selectedPosition, category rows against
                // selectedcategPosition. Both hold list positions, so they must be updated when
                // nodes expand or collapse and rows shift.
                if (position == selectedPosition){

                    v.setBackgroundResource(R.drawable.list_item_selected_selector);



                    v.setSelected(true);
                    Log.w("childyes","0");
                }else {
                    v.setBackgroundResource(R.drawable.list_item_selector);
                    v.setSelected(false);
                }
            }



        }
    	
    	MibeVo_2.changeFonts((ViewGroup)v);
        return v;
	}
}
