/*
 * Edit screen for one bill-type entry. It loads the entry named by the "BillTypeEntryid" extra and
 * shows its bill type name and its debit and credit account names on two buttons. A touch listener
 * on each button tells a tap from a horizontal swipe: a tap opens AccountList for a result, and a
 * swipe clears that side. The clickedbutton field records which button started the pick, so
 * onActivityResult knows whether to fill debit or credit. The chosen account ids survive
 * recreation through the instance state bundle. onSaveClick writes them into the loaded entry
 * inside a database transaction and then closes the screen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;

public class Bill_type_entry_entry extends AppCompatActivity {

	/**
	 * onActivityResult matches this request code before it accepts an account.
	 */
	private static final int PICK_ACCOUNT_REQUEST = 1;
	private CheckBox chkDebit;
	private Button btnDebit;
	private Button btnCredit;
	private TextView txtBillType;
	private Intent intent;
	/**
	 * Holds the view id of the button last pressed. It is set on ACTION_DOWN and in SelectAccount,
	 * and read when AccountList returns.
	 */
	private int clickedbutton;
	/**
	 * debit and credit are null while no account is chosen; saving and instance state both store
	 * that as id 0.
	 */
	private Account debit;
	private Account credit;
	private DataUtils datautils;
	private BillTypeEntryDAO oBillTypeEntrydao;
	/**
	 * Loaded once in initActivity and changed in place by onSaveClick.
	 */
	private BillTypeEntry oBillTypeEntry;
	long BillTypeEntryid=0;

	/**
	 * The x position at ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
	 * swipe.
	 */
	private double m_downXValue;
	
	protected void initActivity()
	{
		intent = getIntent();
		// When the extra is missing the id is 0.
		long billTypeEntryId = intent.getLongExtra("BillTypeEntryid",0);			
		txtBillType = (TextView) findViewById(R.id.txtBillType);
		btnDebit	= (Button) findViewById(R.id.btnDebit);
		btnCredit	= (Button) findViewById(R.id.btnCredit);
		// Both buttons act through this touch listener, which opens the picker on ACTION_UP.
		btnDebit.setOnTouchListener(touchListener);
		btnCredit.setOnTouchListener(touchListener);
		
		try {
			datautils= new DataUtils(this);
			datautils.open();
			oBillTypeEntrydao= new BillTypeEntryDAO(datautils);
			oBillTypeEntry = oBillTypeEntrydao.getByID(billTypeEntryId);
			
			// The bill type name is shown only for a nonzero id whose entry was found.
			if( (billTypeEntryId!=0) && (oBillTypeEntry!=null) ) {	
				BillTypeDAO oBilltypedao= new BillTypeDAO(datautils);
				BillType oBillType= oBilltypedao.getByID(oBillTypeEntry.getBilltypeid());
				if (oBillType != null) txtBillType.setText(oBillType.getBilltypename());
			}
			
			MibeVo_2.SetCustomizedTitleBar(this, getApplicationContext().getResources().getString(R.string.title_activity_bill_type_entry_entry), CurrentCompany.CompanyName);
			// Both buttons start with the select text, which is replaced below when an account is
			// found.
			btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
			btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
			AccountDAO oAccountdao=new AccountDAO(datautils);
			// With no entry loaded this call throws, and the catch below only prints the stack
			// trace, so both buttons keep the select text.
			debit = oAccountdao.getByID(oBillTypeEntry.getDebitaccinfoid());    
			credit = oAccountdao.getByID(oBillTypeEntry.getCreditaccinfoid());
			if ( credit	   != null ) btnCredit.setText(credit.getAccount_name());
			if ( debit     != null ) btnDebit.setText(debit.getAccount_name());
		}
		catch ( Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			// The connection is closed whether loading succeeded or failed.
			if (datautils != null) datautils.close();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_type_entry_entry);
		initActivity();
	}

	/**
	 * Records which button asked, then starts AccountList with the base currency extra. The chosen
	 * account comes back through onActivityResult under PICK_ACCOUNT_REQUEST.
	 */
	public void SelectAccount(View source)
	{
		clickedbutton = source.getId();
		Intent myIntent = new Intent(Bill_type_entry_entry.this, AccountList.class);
		myIntent.putExtra("defaultcurrency",CurrentCompany.baseCurrency);
		Bill_type_entry_entry.this.startActivityForResult(myIntent,PICK_ACCOUNT_REQUEST);
	}



	private View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
	            {
	            	m_downXValue = event.getX();
	            	clickedbutton = v.getId();
	            	break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	            	final double currentX = event.getX();
	                // A horizontal move of more than 30 in either direction counts as a swipe. For
	                // example, a press at x=100 released at 140 moves 40 and clears the side,
	                // while a release at 120 moves 20 and opens the picker.
	                if(m_downXValue - currentX > 30 || 
	                		currentX - m_downXValue > 30){
	                
	                    // swipe clears the selected account
	                    switch (clickedbutton) {
						case R.id.btnDebit:
							btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
							debit = null;
							btnDebit.setOnClickListener(null);
							break;
						case R.id.btnCredit:
							btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
							credit = null;
							btnCredit.setOnClickListener(null);
							break;
	
						default:
							break;
						}
	                }
	                else		// not intended to use swipe , but click
	                {
	                     switch (clickedbutton) {
	                 	case R.id.btnDebit:
	                 		SelectAccount(btnDebit);
	                 		break;
	                 	case R.id.btnCredit:
	                 		SelectAccount(btnCredit);
	                 		break;
	                 	default:
	                 		break;
	                 	}
	                }
	                break;//case MotionEvent.ACTION_UP:
	            }
	            case MotionEvent.ACTION_MOVE:
	            {
	                break;
	            }
        	}
        	// Returning false leaves the event unconsumed, so the button still runs its own touch
        	// handling.
        	return false;
        }
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)

		{
			onBackPressed();
			return true;
		} else {

			return super.onOptionsItemSelected(item);
		}
	}
	
	  @Override
		protected void onActivityResult( int requestCode, int resultCode, Intent returnIntent ) 
		{
			// Only a non-null returned intent with the pick request code changes an account. The
			// result code is not consulted.
			if( ( returnIntent != null )  )	{
				if ( requestCode == PICK_ACCOUNT_REQUEST ) {
		    		DataUtils  datautils = new DataUtils(this);
		            datautils.open();
					AccountDAO oAccountdao=new AccountDAO(datautils);
					// The account id arrives as the "account_id" long extra, with 0 when it is
					// absent.
					Account newAcc = oAccountdao.getByID(returnIntent.getLongExtra("account_id", 0));
					datautils.close();
					// clickedbutton, recorded before the picker opened, decides which side
					// receives the account.
					switch (clickedbutton) {
						case R.id.btnDebit:
							btnDebit.setText(newAcc.getAccount_name());
							debit = newAcc;
							break;
						case R.id.btnCredit:
							btnCredit.setText(newAcc.getAccount_name());
							credit = newAcc;
							break;
	
						default:
							break;
					}
	   	
				}
			} 
			
			super.onActivityResult(requestCode, resultCode, returnIntent);
	}

	
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
		long topid,leftid;

		// A missing account is saved as 0, and onRestoreInstanceState skips reloading for 0.
		topid = (debit    == null ? 0 : debit.getId() );
		leftid = (credit  == null ? 0 : credit.getId());

		savedInstanceState.putLong("debitid", topid);	
		savedInstanceState.putLong("creditid", leftid);	
		
        super.onSaveInstanceState(savedInstanceState);
     };
     
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reloads each saved nonzero id from the database. If that account no longer exists, the
		// button falls back to the select text.
		DataUtils datautils = new DataUtils(this);
		datautils.open();
    	AccountDAO alazarAccount = new AccountDAO(datautils);
		long borrowervalue = savedInstanceState.getLong("debitid");
		if( borrowervalue !=0  )
		{
			debit = alazarAccount.getByID(borrowervalue);
			if (debit != null) btnDebit.setText(debit.getAccount_name());
			else btnDebit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
		}
		long Lenderid = savedInstanceState.getLong("creditid");
		if( Lenderid !=0  )
		{
			credit = alazarAccount.getByID(Lenderid);
			if (credit != null) btnCredit.setText(credit.getAccount_name());
			else btnCredit.setText(getApplicationContext().getResources().getString(R.string.SELECT_ACCOUNT));
		}
		datautils.close();
     	
        super.onRestoreInstanceState(savedInstanceState);
    };
    
	public void onSaveClick(View source)
	{
		// isnew is set to true and never changed, so ModifyBillTypeEntry is always called with
		// true.
		Boolean isnew = true;
		datautils = new DataUtils(this);

	      try
	      {
	      try{
	    	  datautils.open();
	    	  oBillTypeEntrydao=new BillTypeEntryDAO(datautils);
	    	  // An unset account is written as id 0, the same value the edit screen starts from
	    	  // when an id is absent.
	    	  if ( debit !=null)
	      			oBillTypeEntry.setDebitaccinfoid(debit.getId());
	    	  else oBillTypeEntry.setDebitaccinfoid(0);
	    	  if( credit != null)
	      			oBillTypeEntry.setCreditaccinfoid(credit.getId());
	    	  else oBillTypeEntry.setCreditaccinfoid(0);
	    	  // The write commits only when setTransactionSuccessful runs before endTransaction.
	    	  // If ModifyBillTypeEntry throws, the finally block ends the still-open transaction
	    	  // unmarked, and SQLite rolls it back.
	    	  datautils.database.beginTransaction();
	    	  if(isnew){
				  oBillTypeEntrydao.ModifyBillTypeEntry(oBillTypeEntry,isnew);
	    	  }
	    	  datautils.database.setTransactionSuccessful();
	    	  datautils.database.endTransaction();
	      } 
	      finally{
	    	  if (datautils.database.inTransaction()) {
	    		  datautils.database.endTransaction();
	              }
	    		datautils.close();
	      }
	      
	    	  // Reached only when the save raised no exception.
	    	  finish();
	      }
	      catch ( Exception e) 
	      {
	    	  // No error closes the screen. Constraint, PRIMARY or unique errors and all other
	    	  // errors reach the dialog.
	    	  MibeVo_2.showMessage(this, getTitle().toString(), e.toString());
	    	  
	      }       
		
	}
	
	/**
	 * Closes without writing, since the entry itself is changed only in onSaveClick.
	 */
	public void oncancelClick(View source)
	{
		finish();
	}
	
	  /**
	   * Receives only touches that no child view consumed. It logs them and returns true for down,
	   * move and up, and false for any other action.
	   */
	  @Override
	  public boolean onTouchEvent(MotionEvent motionEvent)
	  {
	     // Get the x and y of the motionEvent.
	     float x = motionEvent.getX();
	     float y = motionEvent.getY();

	     // React to it when the user touches the screen.
	     switch(motionEvent.getAction())
	     {
	        // It's now touching the screen.
	        case MotionEvent.ACTION_DOWN:
	        {
	           Log.w("Touch Event", "Finger is on Screen");
	           return true;
	        }

	        // It's moving while still touching the screen.
	        case MotionEvent.ACTION_MOVE:
	        {
	           Log.w("Touch Event", "Finger is moving");
	           return true;
	        }

	        // It's no longer touching the screen.
	        case MotionEvent.ACTION_UP:
	        {	
	           Log.w("Touch Event", "Finger is out of screen");
	           return true;
	        }
	     }

	     return false;
	  }
}
