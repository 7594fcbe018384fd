/*
 * Binds Daily booking records to bookingrow rows. On first draw, getView caches the booking's
 * currency from the database. It then fills whichever views the inflated row contains: either a
 * single amount column, or three cash-in, cash-out and other columns chosen by looking up the
 * debit and credit accounts. Account names, comment and currency code are also filled in. The
 * background depends on selectedPosition, row parity and whether the booking has a nonzero link
 * id, which switches to a second set of drawables.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class DailyAdapter extends ArrayAdapter<Daily>{
	public List<Daily> dailys;
	private LayoutInflater vi;
    private Context cxt;
    public String debitCaption = "";
    public String creditCaption = "";
    /**
     * The value -1 matches no position, so nothing is highlighted until the caller sets an index.
     */
    public int selectedPosition = -1;
    public int amountwidth = 80;
    public int debitcreditwidth = 110;
    public int currencywdith = 55;
    
    
    public DailyAdapter(Context context, int textViewResourceId, List<Daily> dailys) {
         super(context, textViewResourceId, dailys);
         this.dailys = dailys;
         vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.cxt = context;
     }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = vi.inflate(R.layout.bookingrow, null);
        }

        Daily daily = dailys.get(position);
        if (daily != null) {
        	TextView txtAmount = (TextView) v.findViewById(R.id.lblAmount);
        	TextView txtCashIn = (TextView) v.findViewById(R.id.txtCashIn);
        	TextView txtCashOut = (TextView) v.findViewById(R.id.txtCashOut);
        	TextView txtOthers = (TextView) v.findViewById(R.id.txtOthers);
        	TextView txtDebit = (TextView) v.findViewById(R.id.lblDebit);
        	TextView txtCredit = (TextView) v.findViewById(R.id.lblCredit);
        	TextView txtComment = (TextView) v.findViewById(R.id.lblComment);
        	TextView txtCommentTitle = (TextView) v.findViewById(R.id.txtCommentTitle);
        	TextView txtCurrency = (TextView) v.findViewById(R.id.txtCurrency);
        	TextView txtDebitTtitle = (TextView) v.findViewById(R.id.txtDebitTitle);
            TextView txtCreditTitle = (TextView) v.findViewById(R.id.txtCreditTitle);
            
            // Cached on the Daily, so the database is opened only the first time each booking is
            // drawn; every amount below is formatted with this currency.
            if (daily.currency==null)
            {
          	  DataUtils dop = new DataUtils(cxt);
          	  dop.open();
            	CurrencyDAO cur = new CurrencyDAO(dop);
            	daily.currency = cur.getByCurrencyID(daily.getCurrencyid());
            	dop.close();
            }
            
            // When the row has an amount view, it is also expected to have the debit, credit and
            // comment title views and the comment view, which are coloured without their own null
            // checks.
            if (txtAmount != null){
          	  txtAmount.setText(daily.currency.formatValue(daily.getAmount()));
          	  txtAmount.setTextColor(Color.BLUE);
          	  txtDebitTtitle.setTextColor(Color.GRAY);
          	  txtCreditTitle.setTextColor(Color.GRAY);
          	  txtCommentTitle.setTextColor(Color.GRAY);
        	  txtComment.setTextColor(Color.DKGRAY);
           }

          // The three-column form is used only when all three column views exist; both accounts
          // are then read in one database session that is opened and closed for this row.
          if (txtCashIn != null & txtCashOut != null & txtOthers != null){
          
          		DataUtils dop = new DataUtils(cxt);
          		dop.open();
          		AccountDAO ad = new AccountDAO(dop);
          		Account da = ad.getByID(daily.getDebitid());
          		Account ca = ad.getByID(daily.getCreditid());
          		dop.close();
          		
	          	// All three columns start at a formatted zero so a recycled row never keeps an old
	          	// amount; exactly one of them is overwritten next.
	          	txtCashIn.setText(daily.currency.formatValue(0.0));
	            txtCashOut.setText(daily.currency.formatValue(0.0));
	            txtOthers.setText(daily.currency.formatValue(0.0));
	          
	          	Log.w("debitMainSymbol", da.getMain_symbol());
            	// A debit to a CASH account counts as cash in; failing that, a credit from a CASH
            	// account counts as cash out; anything else goes to others. E.g. amount 50 with a
            	// debit main symbol of CASH shows 50 under cash in and zero in the other two
            	// columns, even if the credit account is also CASH.
            	if (da.getMain_symbol().toString().equals("CASH")) 
            		txtCashIn.setText(daily.currency.formatValue(daily.getAmount()));
          		else
          		{
          			if (ca.getMain_symbol().toString().equals("CASH"))
          				txtCashOut.setText(daily.currency.formatValue(daily.getAmount()));
          			else
          				txtOthers.setText(daily.currency.formatValue(daily.getAmount()));
          		}
          }
            
              
              if (txtDebit != null)
            	  txtDebit.setText(daily.getDebitname());
              
              if (txtCredit != null)
            	  txtCredit.setText(daily.getCreditname());
              
              if (txtComment != null)
            	  txtComment.setText(daily.getComments());
              
              if (txtCurrency != null)
            	  txtCurrency.setText(daily.getCurrencyid());
              

         }
         // Linked bookings (nonzero link id) use list_item_selected_selector_2 when selected and
         // listview_selector_3/4 when striped; unlinked bookings or a null item use the usual
         // drawables. E.g. an unselected linked booking at position 5 gets listview_selector_4.
         if(position==this.selectedPosition){
             if(daily==null || daily.getLinkid()==0){
                 v.setBackgroundResource(R.drawable.list_item_selected_selector);
             }else{
                 v.setBackgroundResource(R.drawable.list_item_selected_selector_2);
             }
         }else{


                 if(daily==null || daily.getLinkid()==0){
                	if (position%2==0){
                		v.setBackgroundResource(R.drawable.listview_selector_1);            	
                    }else{
                    	v.setBackgroundResource(R.drawable.listview_selector_2);
                    }

                  }else {
                		if (position%2==0){
                    		v.setBackgroundResource(R.drawable.listview_selector_3);            	
                        }else{
                        	v.setBackgroundResource(R.drawable.listview_selector_4);
                        }
                }
         }

         MibeVo_2.changeFonts((ViewGroup)v);
         return v;
	}
    
    

}
