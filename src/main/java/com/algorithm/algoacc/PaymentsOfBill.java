/*
 * Lists the payments of one bill with their total, the bill type and the account on the other
 * side, and lets the user add, edit or delete payments. refreshBillPaymentReport reloads
 * everything from the database and rebuilds the list; it runs during onCreate and again on every
 * onResume, so changes made in PaymentOnBill show up on return. The add item and the edit and
 * delete context items appear only when the bill's getBillid() is 0. Add and edit open
 * PaymentOnBill. Delete asks for confirmation, then removes the payment and its linked journal
 * entry in one transaction and refreshes.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.BillPaymentAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofBillPayment;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillPaymentDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

public class PaymentsOfBill extends AppCompatActivity {

     private BillDAO billdao;
     private BillPaymentDAO billpaymentdao;
	 private BillTypeDAO billtypedao;
	 private CurrencyDAO currencydao;
	 private AccountDAO accountdao;
	 private DataUtils datautils;
	 /**
	  * Payments of the current bill from getAll, shown by the adapter and summed for the total.
	  */
	 ArrayofBillPayment billpayments;
	 private Context context;
     public BillPaymentAdapter adapter;
	 private long billid;
	 private ListView myList;
	 private Button btnDetails;
	 private TextView tvTotal;
	 private TextView tvBillType;
	 private TextView tvAccountTitle;
	 private TextView tvAccountName;
	 public Account account;
	 public Bill bill;
	 public BillType billtype;
     public Currency billcurrency;
	private String currencyid;
	/**
	 * Keeps the chosen payment between the confirmation prompt and its listener.
	 */
	private BillPayment deletedbillpayment;
	private int itempostion = 0;
	public android.widget.HorizontalScrollView hsv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payments_of_bill);
		MibeVo_2.SetCustomizedTitleBar(this, 
				getResources().getString(R.string.title_activity_payments_of_bill),
				com.algorithm.algoacc.bll.CurrentCompany.CompanyName);
		context=this;
		this.InitAcivity();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_payments_of_bill, menu);

		// Reads bill, so it depends on refreshBillPaymentReport having loaded it during onCreate.
		if(bill.getBillid()==0){
			MenuItem item = menu.add(0,0,0,
					getResources().getString(R.string.NEW_PAYMENT_TITLE));
			item.setIcon(R.drawable.add);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The item is found by its title because it was added with id 0; only billid is passed, so
	    // PaymentOnBill creates a new payment.
	    if (item.getTitle()!=null && item.getTitle().equals(getResources().getString(R.string.NEW_PAYMENT_TITLE))){
			Intent intent = new Intent(this, PaymentOnBill.class);
			intent.putExtra("billid", bill.getId());
			this.startActivity(intent);
		}

		// Home goes back, and the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public void InitAcivity(){
		myList= (ListView)findViewById(R.id.lvBillPaymets);
		// The list rows offer the edit and delete items built in onCreateContextMenu.
		registerForContextMenu(myList);
		
		this.tvTotal=(TextView)findViewById(R.id.lblPaymentTotal);
		this.tvBillType=(TextView)findViewById(R.id.lblBillType);
		this.tvAccountTitle=(TextView)findViewById(R.id.lblAccountTitle);
		this.tvAccountName=(TextView)findViewById(R.id.lblAccountName);
		
		Intent intent = getIntent();

		if (intent != null) {
    		billid = intent.getLongExtra("billid", 0);
			refreshBillPaymentReport();
		}

		// For Arabic locales, after the first layout the view scrolls to its right end: the
		// child's measured width minus the display width. The listener removes itself, so this
		// happens only once.
		if (getResources().getConfiguration().locale.getLanguage().contains("ar")) {
			hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

			if (hsv!=null) {
				hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Remove the listener before proceeding
						hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						// Compute the scroll range difference
						hsv.scrollTo(((HorizontalScrollView)hsv).getChildAt(0).getMeasuredWidth() -getWindowManager().getDefaultDisplay().getWidth(), 0);
					}
				});
			}
		}
	}
	
	public void refreshBillPaymentReport(){

		// Each refresh opens a new DataUtils and DAOs and closes them at the end.
		datautils =new DataUtils(this);
		billpaymentdao = new BillPaymentDAO(datautils);
		currencydao =new CurrencyDAO(datautils);
		billdao=new BillDAO(datautils);
		billtypedao= new BillTypeDAO(datautils);
		datautils.open();
		bill=billdao.getByID(billid);
		billtype=billtypedao.getByID(bill.getBilltypeid());
		billcurrency= currencydao.getByCurrencyID(bill.getCurrencyid());
		billpayments = billpaymentdao.getAll(bill.getId());
		accountdao=new AccountDAO(datautils);
		
		// Bill kinds 0, 2 and 5 show the bill's debit account under DEBIT_TITLE; any other kind
		// shows its credit account under CREDIT_TITLE.
		boolean flag = false;
		flag = billtype.getBillkind() == 0 ? true : false;
		flag = flag | (billtype.getBillkind() == 2 ? true : false);
		flag = flag | (billtype.getBillkind() == 5 ? true : false);
		if (flag) {
			account = accountdao.getByID(bill.getDebitaccid());
			this.tvAccountTitle.setText(getResources().getString(R.string.DEBIT_TITLE));
		}else{
			account = accountdao.getByID(bill.getCreditaccid());
			this.tvAccountTitle.setText(getResources().getString(R.string.CREDIT_TITLE));
		}
		this.tvAccountName.setText(account.getAccount_name());
		this.adapter = new BillPaymentAdapter(this, R.layout.payment_list_row, billpayments);
		// The adapter formats row amounts in the bill's currency.
		this.adapter.billCurrency = this.billcurrency;
		myList.setAdapter(adapter);
		MibeVo_2.SetCustomizedTitleBar(this,
				getResources().getString(R.string.title_activity_payments_of_bill) +
						" - " + 
						this.billtype.getBilltypename() + 
						getResources().getString(R.string.BILL_NO_TITLE) + " " +
						String.valueOf(this.bill.getBillno()), 
						com.algorithm.algoacc.bll.CurrentCompany.CompanyName);
					
		// Sums every payment amount; an empty list gives 0, which is still formatted in the bill
		// currency.
		double total;
		total=0;
		for (BillPayment pym : billpayments){
				total+=pym.getPayment();
		}
			this.tvTotal.setText(billcurrency.formatValue(total));
			this.tvBillType.setText(this.billtype.getBilltypename());
		datautils.close();
	}
	
	@Override
	protected void onResume() {
		// Reloading here picks up payments added, edited or deleted in other screens.
		refreshBillPaymentReport();
		super.onResume();
	}
	
	
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, 
				   ContextMenu.ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 // Same condition as the add item, so payments of other bills get no edit or delete
		 // entries.
		 if (bill.getBillid()==0) {
			 menu.add(getApplicationContext().getResources().getString(R.string.edit)); 
			 menu.add(getApplicationContext().getResources().getString(R.string.delete));
		 }
	 }

	 @Override
	 public boolean onContextItemSelected(MenuItem item) {

		 // Only long presses on adapter rows carry a position to act on.
		 if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)) { return false; }

		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		 BillPayment billpayment  = (BillPayment) myList.getItemAtPosition(info.position);
		 // Items are matched by their titles, since they were added without ids.
		 if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete)))
		 { DeleteBillPayment(billpayment); }
		 if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit)))
		 { try {
           // Both ids are passed; PaymentOnBill goes into edit mode because paymentid is nonzero.
           Intent intent = new Intent(this, PaymentOnBill.class);
		   intent.putExtra("paymentid", billpayment.getId());
           intent.putExtra("billid", billpayment.getBillid());
		   this.startActivity(intent);
		 	}catch (Exception ex){
			Toast.makeText(getApplicationContext(), ex.toString(),
					  Toast.LENGTH_LONG).show();
			
		 	}
		 }
		 return super.onContextItemSelected(item);
	 } 
		
	 /**
	  * The payment and a fresh DataUtils are stored in fields because the confirmation listener
	  * runs later and reads them.
	  */
	 private void DeleteBillPayment(BillPayment billpayment1) {
		deletedbillpayment= billpayment1;
		datautils = new DataUtils(this);
		MibeVo_2.showYesNo(this, "", 
		String.format(getResources().getString(R.string.SURE_DELETE_BILL_PAYMENT),
				billpayment1.getComment()),deleteBillPaymentListener);
	 } 
	 
	 /**
	  * Nothing is changed unless the user presses the positive button.
	  */
	 private DialogInterface.OnClickListener deleteBillPaymentListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int button) {
		    	if (button == DialogInterface.BUTTON_POSITIVE){
		    	 try{
			datautils.open();
			datautils.database.beginTransaction();
			DailyDAO dailydao = new DailyDAO(datautils);
			AccountDAO accountdao1 = new AccountDAO(datautils);
		 	billpaymentdao = new BillPaymentDAO(datautils);
		 	billpaymentdao.deleteBillPayment(deletedbillpayment);
		 	// Found by the same bill id, type 5 and payment id key that PaymentOnBill uses when it
		 	// writes the entry.
		 	Daily oldPaymentEntry = dailydao.getByLinkIDandType(bill.getId(), 5, deletedbillpayment.getId());
			if (oldPaymentEntry != null) {
				dailydao.deleteDailyCompletely(oldPaymentEntry,false);
			}
			datautils.database.setTransactionSuccessful();
			datautils.database.endTransaction();
		 	}catch(Exception ex){
			 MibeVo_2.showMessage(context, "", ex.toString());
		 	}finally {
		 		if (datautils.database.inTransaction()) {
					datautils.database.endTransaction();
				}
				datautils.close();
				refreshBillPaymentReport();
			}
		}
	}
	};	    
}
