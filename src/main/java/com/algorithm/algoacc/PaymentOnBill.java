/*
 * Adds or edits one payment against a bill and posts a matching journal entry for it. The
 * "paymentid" intent extra picks the mode: nonzero edits that payment, zero creates a new one for
 * the bill in "billid". InitActivity loads the bill, its type and currency, pre-fills the fields
 * and picks the debit and credit accounts. The date lives in mYear/mMonth/mDay, which the date
 * picker sets and instance state keeps. save validates the entry, then writes the payment row and
 * its journal entry in one database transaction.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillPaymentDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.util.Calendar;

public class PaymentOnBill extends AppCompatActivity {
	private Intent intent;
	/**
	 * Zero means a new payment; any other value is the id of the payment being edited.
	 */
	private long paymentid = 0;
	/**
	 * Read only when paymentid is zero; in edit mode the bill comes from the payment's own bill
	 * id.
	 */
	private long billid = 0;
	private BillDAO billdao;
	private BillPaymentDAO billpaymentdao;
	private BillTypeDAO billtypedao;
	private DailyDAO dailydao;
	private AccountDAO accountdao;
	private BillPayment billPayment;
	/**
	 * Journal entry already linked to the edited payment, looked up in save.
	 */
	private Daily oldPaymentEntry;
	private CurrencyDAO currencydao;
	private DataUtils datautils;
	private EditText noPayment;
	private Button btnDate;
	/**
	 * Set in InitActivity and used by both the validity check and the journal entry that save
	 * writes.
	 */
	private Account debit;
	private Account credit;
	private BillType billtype;
	private Currency billcurrency;
	private Bill bill;
	private EditText txtComment;
	private TextView txtCurrency; 
	/**
	 * Zero-based month as returned by Calendar, so it is shifted by one wherever a date string is
	 * built.
	 */
	private int mYear; 
	private int mMonth; 
	private int mDay; 
	static final int DATE_DIALOG_ID = 0;
	private Activity thiscontext;
	// date and time
    private  DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

				// Stores the picked date and refreshes the button text; save reads these same
				// fields.
				public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_on_bill);
		MibeVo_2.SetCustomizedTitleBar(this, 
				getResources().getString(R.string.title_activity_paymenton_bill),
				com.algorithm.algoacc.bll.CurrentCompany.CompanyName);
        View root = findViewById(android.R.id.content);
        MibeVo_2.setupUI(root,this);
		this.getControls();
		intent = getIntent();
		paymentid =  intent.getLongExtra("paymentid", 0);
		billid =  intent.getLongExtra("billid", 0);
		 // Defaults the date to today; this must follow getControls because updateDisplay writes
		 // into btnDate.
		 final Calendar c = Calendar.getInstance();
         mYear = c.get(Calendar.YEAR);
         mMonth = c.get(Calendar.MONTH);
         mDay = c.get(Calendar.DAY_OF_MONTH);
         updateDisplay();
		// Runs after the extras are read, since it branches on paymentid.
		this.InitActivity();
	}
	
	private void getControls(){
		txtCurrency= (TextView)findViewById(R.id.txtCurrency);
		txtComment= (EditText)findViewById(R.id.txtComments);
		noPayment= (EditText)findViewById(R.id.txtAmount);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(new View.OnClickListener(){  
			 	@Override  
				public void onClick(View v) {  
			 		showDialog(DATE_DIALOG_ID);  
			 		
			 	}  
			 });  
	}

	/**
	 * Every DAO shares this one DataUtils, so a single open or close by the caller covers all of
	 * them.
	 */
	private void InitDatabase(){
		datautils = new DataUtils(this);
		billdao = new BillDAO(datautils);
		billtypedao= new BillTypeDAO(datautils);
		currencydao= new CurrencyDAO(datautils);
		dailydao =new DailyDAO(datautils);
		accountdao = new AccountDAO(datautils);
		billpaymentdao =new BillPaymentDAO(datautils);
	}
	
	private void InitActivity(){
		getControls();
		InitDatabase();
		datautils.open();
		
		// Edit mode loads the payment first and reaches the bill, type and currency through it.
		if (paymentid !=0){
			//Update Old Payments for the bill
			billPayment = billpaymentdao.getByID(paymentid);
			bill =billdao.getByID(billPayment.getBillid());
			billtype =billtypedao.getByID(bill.getBilltypeid());
			billcurrency= currencydao.getByCurrencyID(bill.getCurrencyid());
			txtComment.setText(billPayment.getComment());
			txtCurrency.setText(billcurrency.getCurrency_id());
			// The stored amount is shown in the bill currency's own format.
			noPayment.setText(billcurrency.formatValue(billPayment.getPayment()));
		}else{
			//New Payment for the bill
			bill =billdao.getByID(billid);
			billtype =billtypedao.getByID(bill.getBilltypeid());
			billcurrency= currencydao.getByCurrencyID(bill.getCurrencyid());
			// A new payment's comment defaults to PAYMENT_COMMENT_TITLE filled with the bill
			// number.
			txtComment.setText(String.format(getResources().getString(R.string.PAYMENT_COMMENT_TITLE), bill.getBillno()));
			txtCurrency.setText(billcurrency.getCurrency_id());
			}
		
		// For bill kind 2 the cash account in the bill's currency is debited and the bill's debit
		// account is credited; for every other kind cash is credited and the bill's credit account
		// is debited.
		if(billtype.getBillkind()==2){
			debit=accountdao.getByMainSymbol("CASH",billcurrency.getCurrency_id());
			credit=accountdao.getByID(bill.getDebitaccid());
		}else{
			credit=accountdao.getByMainSymbol("CASH",billcurrency.getCurrency_id());
			debit=accountdao.getByID(bill.getCreditaccid());
		}
		// The database is closed once loading ends; the loaded entities stay in fields for save.
		datautils.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_payment_on_bill, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	private void updateDisplay() {
		 // The month is shifted by one, so Calendar's 0 becomes 1 in the string; the button shows
		 // the date in the default locale format.
		 java.sql.Date dt =java.sql.Date.valueOf(Integer.toString(mYear)+"-"+Integer.toString(mMonth+1)+"-"+Integer.toString(mDay) );
		 btnDate.setText(java.text.DateFormat.getDateInstance().format(dt));
		 
	}

	public void save(View view) {
		// Opens a fresh DataUtils and DAOs on each save.
		this.InitDatabase();
		try{
		try{
		datautils.open();
		datautils.database.beginTransaction();
		String comment =txtComment.getText().toString();
		double paymentNO=0D;
		// Text that fails to parse leaves the amount at 0, which then goes to the validity check.
		try{
		paymentNO =billcurrency.ParseValue(noPayment.getText().toString());
			}catch(Exception ex){	
		}
		java.sql.Date selecteddate=java.sql.Date.valueOf(Integer.toString(mYear)+"-"+Integer.toString(mMonth+1)+"-"+Integer.toString(mDay));
		String valValue="";
         	// checkValidity returns an empty string when the entry passes; otherwise it returns
         	// the message shown below.
         	valValue = dailydao.checkValidity(debit,credit,paymentNO,
				billcurrency.getCurrency_id(), selecteddate);

		if (valValue == "") {
		if(paymentid == 0){
			//Save New Payment
			billPayment = billpaymentdao.createBillPayment(0, bill.getId(), paymentNO,selecteddate
					,bill.getCurrencyid(), billcurrency.getRate(), comment);
			// The entry is keyed by bill id, type 5 and payment id, the same key used to find it
			// when editing or deleting.
			dailydao.createDailyCompletely(selecteddate, paymentNO, debit, credit
					, comment, 5, bill.getId(), billPayment.getId(),false);
		}else{
			//Modify Payment
			billPayment.setPayment(paymentNO);
			billPayment.setComment(comment);
			billPayment.setCurrencyid(billcurrency.getCurrency_id());
			billPayment.setCurrencyrate(billcurrency.getRate());
			billpaymentdao.ModifyBillPayment(billPayment);
			// If no linked entry exists, one is created so the payment still has a journal entry.
			oldPaymentEntry = dailydao.getByLinkIDandType(bill.getId(), 5, billPayment.getId());
			if (oldPaymentEntry != null) {
				dailydao.ModifyDailyCompletely(oldPaymentEntry,selecteddate,paymentNO,debit,credit,comment,false);
			}else{
				dailydao.createDailyCompletely(selecteddate, paymentNO, debit, credit
						, comment, 5, bill.getId(), billPayment.getId(),false);
			}
		}
		// Committing before finish means leaving the screen only happens after both writes
		// succeed.
		datautils.database.setTransactionSuccessful();
		datautils.database.endTransaction();
		PaymentOnBill.this.finish();
	    }else{
			// The screen stays open, and the transaction is ended in finally without being marked
			// successful.
			MibeVo_2.showMessage(PaymentOnBill.this, getTitle().toString(), valValue);	
		}
		}finally {
			// Ends any transaction not yet committed, such as after an exception, so it rolls back
			// before close.
			if (datautils.database.inTransaction()) {
				datautils.database.endTransaction();
			}
			datautils.close();
		}
		}catch(Exception ex){	
			ex.printStackTrace();
			MibeVo_2.showMessage(PaymentOnBill.this, getTitle().toString(), ex.toString());
		}
	}

	public void cancel(View view) {
		this.finish();
	}
	
	/**
	 * Called through showDialog; the picker opens on the date currently held in the fields.
	 */
	protected Dialog onCreateDialog(int id) {
		 switch (id) {
	     case DATE_DIALOG_ID:
	    	 return new DatePickerDialog(this, mDateSetListener,
	                						mYear, mMonth, mDay);
	    	 }
	     return null;
	 }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the picked date across activity recreation; onRestoreInstanceState reads it back
		// and redraws the button.
		outState.putInt("year", mYear);
		outState.putInt("month", mMonth);
		outState.putInt("day", mDay);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		mYear = outState.getInt("year");
		mMonth = outState.getInt("month");
		mDay = outState.getInt("day");
		super.onRestoreInstanceState(outState);
		updateDisplay();
	}
}
