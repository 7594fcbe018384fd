/*
 * Shows one account's statement for a chosen date range and exports it as HTML, PDF or images.
 * onCreate reads the account id and picks a default range. onResume calls
 * refreshAccountViewReport, which opens the database, shows a progress dialog and runs
 * loadAccountViewReport on a worker thread. That thread builds statement lines and running totals
 * in shared fields and reports progress through the handler, whose final message calls
 * ShowAccountViewDetails to fill the footer and list on the main thread. Print, Send and Share
 * each call prepareHTML, which writes the shown list and footer totals to an HTML file and,
 * through createPDF, to a PDF.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.AccountViewAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.ElementHandler;
import com.itextpdf.tool.xml.Writable;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.pipeline.WritableElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Screen state lives in fields shared between the main thread and the worker thread started by
 * refreshAccountViewReport; the worker fills dailys and the totals, and only the handler's final
 * message reads them back.
 */
public class AccountView extends AppCompatActivity {
	private Date ffromDate;
	private Date ftoDate;
	public Account account;
	/**
	 * Statement cursor opened by loadAccountViewReport on the worker thread and closed there once
	 * the rows are read.
	 */
	public Cursor cursor;
	/**
	 * Statement lines in the string form that DailyDAO.ParseString reads back; built by the
	 * worker, then handed to a new AccountViewAdapter by ShowAccountViewDetails.
	 */
	public ArrayList<String> dailys;
	
	/**
	 * Connection opened by refreshAccountViewReport, used by the worker through dailydao and
	 * billitemdao, and closed by ShowAccountViewDetails when the load finishes; a new one is made
	 * on each refresh.
	 */
	private DataUtils datautils;
	private DailyDAO dailydao;
	/**
	 * Readable range shown in the title bar and in the exported report heading.
	 */
	private String fDateRangeText;
	/**
	 * Running debit and credit totals and the signed balance for the loaded range;
	 * ShowAccountViewDetails treats a positive balance as credit and a negative one as debit.
	 */
	public double accountdebit;
	public double accountcredit;
	public double accountbalance;
	private ListView myList;
	public AccountViewAdapter adapter;
	/**
	 * Account being shown, taken from the "accountid" intent extra; 0 when the extra is missing.
	 */
	private long accountid;
	public Context context;
	public Button btnStartProgress;
	/**
	 * Request code that onActivityResult uses to recognise the SelectDateRange result.
	 */
	private static final int PICK_DATE_RANGE = 1;	
	/**
	 * Start date parts; the month follows Calendar.MONTH, so it is zero-based and 1 is added when
	 * the date string is built.
	 */
	private int mfYear=0;
	private int mfMonth=0;
	private int mfDay=0;
	/**
	 * End date parts, kept with the same zero-based month as the start parts.
	 */
	private int mtYear=0;
	private int mtMonth=0;
	private int mtDay=0;
	private BillItemDAO billitemdao;
	private int workingDialog;

	// Progress Dialog Handler
	public ProgressDialog progressBar;
	/**
	 * Latest progress value from a handler message, read by the Runnable posted to
	 * progressBarHandler.
	 */
	private int progressBarStatus=0;
	private Handler progressBarHandler=new Handler();	
	/**
	 * Row count of the statement cursor; refreshAccountViewReport uses the value left from the
	 * previous load as the first dialog maximum, and the worker then sends the new count.
	 */
	public int rowCount;
	public int row;
	/**
	 * Last tapped list position, selected again after the list is rebuilt so returning from a
	 * booking or bill keeps the user near the same row.
	 */
	private int itemposition=0;
	/**
	 * Last HTML text written by prepareHTML.
	 */
	public String HTML="";	
	/**
	 * Detailed mode adds each bill's items under the bill's statement line; toggled from the menu
	 * and kept across recreation.
	 */
	private boolean detailed=false;
	/**
	 * Menu cached so invalidOptionsMenuHelper can rebuild it on platforms without
	 * invalidateOptionsMenu.
	 */
	private Menu mOptionsMenu;
	/**
	 * PDF written by createPDF and attached by Share.
	 */
	private File pdfFile;
	// number of tables met while building the PDF
	private int tables=0;
	// true while a report load is running on the worker thread
	private boolean loading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_view);
		context=this;
		// Views and default range are set here; the report itself is loaded by onResume, which
		// follows onCreate.
		InitAcivity();
	}
		
	/**
	 * Wires the list tap handler, looks up the footer views and sets the default range from the
	 * launching intent and the StartReportDate setting; onRestoreInstanceState or onActivityResult
	 * may overwrite these date fields before onResume loads the report.
	 */
	public void InitAcivity()
	{
		myList=(ListView) findViewById(R.id.lvAccountView);
	    myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
	          	// Remembered so the handler can scroll back to this row after the next refresh.
	          	itemposition=position;
				// Each adapter item is a serialized statement line; its link type decides which
				// screen opens.
				Daily daily = DailyDAO.ParseString( adapter.getItem(position));
		    	// Link type 0 is a plain booking, opened in BookingEntry; a line whose id is 0
		    	// opens nothing.
		    	if (daily.getLinktype()==0)
		    	{
		    		if (daily.getId()!=0)
		    		{	    		
			 			Intent i=new Intent(AccountView.this,BookingEntry.class);
			 			i.putExtra("EntryType" ,R.id.miNewEntry);
			 			i.putExtra("bookingid",daily.getId());
		    			startActivity(i);			    		    
		    		}
		    	}
		    	else
		    	{
		    		// Link types 3, 5, 6 and 11 are bill-backed lines and open the bill's items;
		    		// any other non-zero link type only shows a message.
		    		if (daily.getLinktype()==5|daily.getLinktype()==3|daily.getLinktype()==6|daily.getLinktype()==11)
		    		{
						// Short-lived connection just for the bill lookup, closed in the finally
						// block even when the method returns early.
						DataUtils datautils = new DataUtils(context);
						try {
							datautils.open();
							BillDAO billdao = new BillDAO(datautils);
							BillTypeDAO billtypedao = new BillTypeDAO(datautils);
							Bill bill = billdao.getByID(daily.getLinkid());
							// bill kind 6 is the read-only opening balance bill
							if (bill!=null && billtypedao.getByID(bill.getBilltypeid()).getBillkind() == 6) {
								// Returning here keeps BillItems from opening for this bill.
								MibeVo_2.showMessage(context, getTitle().toString(), getResources().getString(R.string.READONLY_OPENING_BILL_TITLE));
								return;
							}
						}finally {
							datautils.close();
						}

		    			// open Bill details
		    			Intent i=new Intent(AccountView.this,BillItems.class);
	    			    // The line's link id is the bill id passed to BillItems.
	    			    i.putExtra("billid", daily.getLinkid());
	        	        startActivity(i);		    			
		    		}
		    		else
		    		{
		    			// open ServiceBooking details
		    			MibeVo_2.showMessage(AccountView.this,getResources().getString(R.string.app_name),getResources().getString(R.string.SERVICE_BOOKING));
		    		}
		    	}				
	    	}
	    });		


	    //  horiz scrolling
	    hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);

		// Footer views that ShowAccountViewDetails fills and prepareHTML copies into the exported
		// total row.
		tvDebitTotal =(TextView) findViewById(R.id.txtDebitTotal);
		tvCreditTotal =(TextView) findViewById(R.id.txtCreditTotal);
		tvBalanceTotal =(TextView) findViewById(R.id.txtBalanceTotal);
		tvDailyDateTotal =(TextView) findViewById(R.id.txtDailyDateTotal);

     	Intent i = this.getIntent();
     	MibeVo_2.lockOrientationAsLandscape(this);
		if (i!=null) {
		accountid= i.getLongExtra("accountid",0);
		Calendar c = Calendar.getInstance();
		// Defaults to now, so when no finance begin date is set the finance-begin branch below
		// starts the range today.
		Calendar cfinanceBegin = Calendar.getInstance();	
		if (CurrentCompany.financeBeginDate!=null) {
			cfinanceBegin.setTime(CurrentCompany.financeBeginDate);
		}
		
		DataUtils datautils2=new DataUtils(this);
		datautils2.open();
		Account selectedaccount=new AccountDAO(datautils2).getByID(accountid);
		SettingDAO settingdao= new SettingDAO(datautils2.database);
		// StartReportDate falls back to "0" when the setting is absent.
		int StartReportDateValue=MibeVo_2.parseInt(settingdao.getSettingByKey("StartReportDate", "0").getSetting_value());
		datautils2.close();
		// Example: a non-CASH account with StartReportDate 0 starts at the finance begin date; a
		// CASH account, or any account when the setting is non-zero, starts on day 1 of the
		// current month. The end date is today in both cases.
		if ((selectedaccount.getMain_symbol().equals("CASH")==false)&(StartReportDateValue==0))
		{
			mfYear=cfinanceBegin.get(Calendar.YEAR);
			mfMonth=cfinanceBegin.get(Calendar.MONTH);
			mfDay=cfinanceBegin.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			mfYear=c.get(Calendar.YEAR);
			mfMonth=c.get(Calendar.MONTH);
			mfDay=1;						
		}
		mtYear=c.get(Calendar.YEAR);
		mtMonth=c.get(Calendar.MONTH);
		mtDay=c.get(Calendar.DAY_OF_MONTH);	
		
		// scrool to end at the right side
		if (getResources().getConfiguration().locale.getLanguage().contains("ar")==true) {
			// For Arabic the content runs right to left, so the view scrolls to its right end once
			// widths are known; the listener removes itself so this runs only once.
			hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The offset is content width minus screen width, the largest scroll that
					// still fills the screen.
					hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth()-getWindowManager().getDefaultDisplay().getWidth(),0);
				}});
		}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.account_view, menu);
		mOptionsMenu=menu; // caching for pre api 11		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		
	        case android.R.id.home:
	            onBackPressed();
	            return true;
		case R.id.miPrint:
			Print();
			return true;			
		case R.id.miSend:
			Send();			
			return true;			
		case R.id.miShare:
			Share();			
			return true;			
		// Switching mode reloads the report and refreshes the menu so onPrepareOptionsMenu offers
		// the other toggle.
		case R.id.miDetailed:
			detailed=true;
			refreshAccountViewReport(detailed);
			invalidOptionsMenuHelper();
			return true;			
		case R.id.miSummary:
			detailed=false;
			refreshAccountViewReport(detailed);
			invalidOptionsMenuHelper();
			return true;								
		// The current range is passed in so the picker opens on it; the picked range comes back
		// through onActivityResult.
		case R.id.miChangeDateRange:
			Intent i= new Intent(this,SelectDateRange.class);
			i.putExtra("mfDay", mfDay);
			i.putExtra("mfMonth", mfMonth);
			i.putExtra("mfYear", mfYear);
			i.putExtra("mtDay", mtDay);
			i.putExtra("mtMonth", mtMonth);
			i.putExtra("mtYear", mtYear);
			startActivityForResult(i, PICK_DATE_RANGE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
			
		}		
	}
	
	 /**
	  * Asks for the menu to be rebuilt: on Honeycomb and later the platform does it; before that,
	  * the cached menu is cleared and inflated again directly.
	  */
	 @SuppressLint("NewApi")
	private void invalidOptionsMenuHelper() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        invalidateOptionsMenu();
	    else {
	    	if (mOptionsMenu!=null) {
	    		// Cleared first so inflating again does not add the items a second time.
	    		mOptionsMenu.clear();
	        	onCreateOptionsMenu(mOptionsMenu); // creates a new menu from scratch
	        }
	    }
	}	
	
	/**
	 * Runs before onResume, so the refresh in onResume already uses the picked range.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Each part becomes 0 when its extra is missing.
			if ((data!=null)&&(requestCode == PICK_DATE_RANGE))
			{
				mfDay=data.getIntExtra("mfDay", 0);
				mfMonth=data.getIntExtra("mfMonth", 0);
				mfYear=data.getIntExtra("mfYear", 0);
				mtDay=data.getIntExtra("mtDay", 0);
				mtMonth=data.getIntExtra("mtMonth", 0);
				mtYear=data.getIntExtra("mtYear", 0);				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Synchronous load on the calling thread with no progress dialog: the list from
	 * getAccountStatement carries the opening balance as its last element, which is removed and
	 * turned into the balance shown in the footer.
	 */
	public void RefreshAccountView()
	{
		// Date.valueOf accepts one-digit month and day, so month index 2 and day 5 end the string
		// in "-3-5" without padding.
		ffromDate = Date.valueOf(Integer.toString(mfYear)+"-"+Integer.toString(mfMonth+1)+"-"+Integer.toString(mfDay));
		ftoDate = Date.valueOf(Integer.toString(mtYear)+"-"+Integer.toString(mtMonth+1)+"-"+Integer.toString(mtDay));
		fDateRangeText = MibeVo_2.formatDate(ffromDate) +" / "+MibeVo_2.formatDate(ftoDate);
		datautils = new DataUtils(this);
		dailydao = new DailyDAO(datautils);
		datautils.open();
		AccountDAO accountdao = new AccountDAO(datautils);
		account = accountdao.getByID(accountid);
		MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+" - "+account.getAccount_name()+"("+account.getCurrency_id()+") "+fDateRangeText,CurrentCompany.CompanyName);

		ArrayList<String> DailyList = dailydao.getAccountStatement(accountid,ffromDate,ftoDate);

		double Opening_Balance=0;
		double totalBalance=0;
		if (DailyList.size()!=0)
		{
			// The last element is the opening balance line; it is taken out so the list shows only
			// movements.
			Daily openingDaily = DailyDAO.ParseString(DailyList.get(DailyList.size()-1));
			DailyList.remove(DailyList.size()-1);			// remove opening balance 
			Opening_Balance = openingDaily.getAmount();
			// When this account is the opening line's debit side the balance is negative (debit),
			// otherwise positive (credit). Example: an opening amount of 100 with this account as
			// debit gives -100, shown as 100 in red under the debit title.
			if (openingDaily.getDebitid()==accountid)
			{
				totalBalance=0 - Opening_Balance;
			}
			else
			{
				totalBalance=Opening_Balance;
			}
		}
		tvDebitTotal.setText(account.currency.formatValue(dailydao.totalStatementdebit));
		tvCreditTotal.setText(account.currency.formatValue(dailydao.totalStatementcredit));
								
				
				// Positive totals show in blue as credit, negative ones in red as debit with the
				// sign dropped, and zero as balanced.
				if (totalBalance>0)
				{
					tvBalanceTotal.setText(account.currency.formatValue(totalBalance));
					tvDailyDateTotal.setText(getResources().getString(R.string.CREDIT_TITLE));
		    		tvBalanceTotal.setTextColor(Color.BLUE);				
		    		tvDailyDateTotal.setTextColor(Color.BLUE);
				}
				else
				{
					if (totalBalance<0)
					{
						tvBalanceTotal.setText(account.currency.formatValue(-1*totalBalance));
						tvDailyDateTotal.setText(getResources().getString(R.string.DEBIT_TITLE));
						tvBalanceTotal.setTextColor(Color.RED);				
						tvDailyDateTotal.setTextColor(Color.RED);
					}
					else
					{
						tvBalanceTotal.setText(account.currency.formatValue(0));
						tvDailyDateTotal.setText(getResources().getString(R.string.BALANCED));					
					}
				}
			
		// The adapter keeps the account so rows and exports can tell which side of each line is
		// this account.
		adapter = new AccountViewAdapter(this, R.layout.account_view_row, DailyList);
		adapter.currentAccount=account;

		myList.setAdapter(adapter);
		// Closed only after the adapter is set, since the DAO calls above need the connection
		// open.
		datautils.close();
	}
	
	/**
	 * Wraps SendReport so menu handling does not deal with IOException; a failure only prints a
	 * stack trace.
	 */
	public void Send()  {
		try {
			SendReport();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exports the statement and shares it as a PDF, or as PNG images of the PDF pages when
	 * CurrentCompany.shareType is not "0".
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void Share()
	{
		try {
			// prepareHTML also writes the PDF and sets pdfFile.
			prepareHTML();
			if (pdfFile==null){
				return;
			}
			if (CurrentCompany.shareType.equals("0")){
				Intent share = new Intent(Intent.ACTION_SEND);
				String Subject = getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+" - "+adapter.currentAccount.getAccount_name()+"("+adapter.currentAccount.getCurrency_id()+")";
				share.setType("application/pdf");
				share.putExtra(Intent.EXTRA_SUBJECT, Subject);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				startActivity(Intent.createChooser(share,getResources().getString(R.string.SHARE_TITLE)+" ("+getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+")"));
			}else{
				// Each PDF page becomes one bitmap, written as Invoice0.png, Invoice1.png and so
				// on in the storage root, replacing earlier files of the same name.
				List bitmaps = MibeVo_2.pdfToBitmap(this, pdfFile);
				File dir = Environment.getExternalStorageDirectory();
				String Subject = getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+" - "+adapter.currentAccount.getAccount_name()+"("+adapter.currentAccount.getCurrency_id()+")";
				ArrayList<Uri> uris = new ArrayList<>();
				List<File> files = new ArrayList<>();
				for(int i = 0; i < bitmaps.size(); i++){
					File file = new File(dir, String.format("Invoice%s.png", i));
					files.add(file);
					// try-with-resources closes the stream; an error on one page is printed and
					// the loop goes on, and that page's file is already in the share list.
					try  (FileOutputStream out = new FileOutputStream(file)){
						((Bitmap) bitmaps.get(i)).compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// No chooser here; ACTION_SEND_MULTIPLE carries all page images in one intent.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT , Subject);
				shareIntent.setType("image/png");
				for (File f : files) {
					uris.add(Uri.fromFile(f));
				}

				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				startActivity(shareIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the HTML file to PrintDialogActivity; nothing happens when prepareHTML returns null.
	 */
	public void Print()
	{
		try {
			File HTMLFile=prepareHTML();
			if (HTMLFile==null)
				return;
			Intent i= new Intent(this,PrintDialogActivity.class);
			i.setDataAndType(Uri.fromFile(HTMLFile), "text/html");
			i.putExtra("title", getResources().getString(R.string.ACCOUNT_VIEW_TITLE));
			startActivity(i);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}    
	/**
	 * Emails the HTML file; the account's address is filled in as recipient only when it contains
	 * "@", otherwise the user enters one in the mail app.
	 */
	public void SendReport() throws IOException{
		
	    File HTMLFile=prepareHTML();
	    if (HTMLFile==null)
	    	return;
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    String Subject = getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+" - "+adapter.currentAccount.getAccount_name()+"("                        +adapter.currentAccount.getCurrency_id()+")";
	    
		emailIntent.setType("text/html");
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);		         	    
	    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(HTMLFile));
	    if (adapter.currentAccount.getEmail_address().contains("@"))
	    {
			String myemails[] = {adapter.currentAccount.getEmail_address()};
			emailIntent.putExtra(Intent.EXTRA_EMAIL, myemails);	    
	    }
		emailIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.SENT_BY_ALGO_ACC));
		startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.SEND_TITLE)+" ("+getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+")"));                    
	}
	
	/**
	 * Runs on the main thread when the handler gets the final message; it closes the connection
	 * opened by refreshAccountViewReport and shows the totals and lines the worker left in
	 * accountbalance, accountdebit, accountcredit and dailys.
	 */
	public void ShowAccountViewDetails()
	{
		datautils.close();		
		double totalBalance=0;
		// With no lines the footer shows balanced; otherwise the worker's running balance is used
		// as is.
		if (dailys.size()!=0)
			{
			if (accountbalance<0)
			  	totalBalance=  accountbalance ;
			else				
				totalBalance=  accountbalance ;
			}
		else
			totalBalance=0;				

		tvDebitTotal.setText(account.currency.formatValue(accountdebit));
		tvCreditTotal.setText(account.currency.formatValue(accountcredit));
				
				// Same colouring as RefreshAccountView: positive is credit in blue, negative is
				// debit in red with the sign removed, zero is balanced.
				if (totalBalance>0)
				{
					tvBalanceTotal.setText(account.currency.formatValue(totalBalance));
					tvDailyDateTotal.setText(getResources().getString(R.string.CREDIT_TITLE));
		    		tvBalanceTotal.setTextColor(Color.BLUE);				
		    		tvDailyDateTotal.setTextColor(Color.BLUE);
				}
				else
				{
					if (totalBalance<0)
					{
						tvBalanceTotal.setText(account.currency.formatValue(-1*totalBalance));
						tvDailyDateTotal.setText(getResources().getString(R.string.DEBIT_TITLE));
						tvBalanceTotal.setTextColor(Color.RED);				
						tvDailyDateTotal.setTextColor(Color.RED);
					}
					else
					{
						tvBalanceTotal.setText(account.currency.formatValue(0));
						tvDailyDateTotal.setText(getResources().getString(R.string.BALANCED));					
					}
				}
			

		// A new adapter replaces the old one on each load, so the list scroll position is restored
		// by the handler from itemposition.
		adapter = new AccountViewAdapter(context, R.layout.account_view_row, dailys);
		adapter.currentAccount=account;

		myList.setAdapter(adapter);						
	}
	
	/**
	 * Worker-thread load: reads the balance carried in from before pfromdate, then walks the
	 * statement cursor, updating the running balance and totals per row, building dailys and
	 * reporting progress to handler; the empty message at the end tells the handler to show the
	 * result.
	 */
	public void loadAccountViewReport(long paccountid,Date pfromdate,Date ptodate)
	{
		double Balance=0;
		try {
			if (datautils.database==null)
			{
				Log.w("database", "null1");
			}
			// A failure here is printed and leaves the carried balance at 0.
			Balance =dailydao.getAccountStatementOldBalance(paccountid, pfromdate);
			if (datautils.database==null)
			{
				Log.w("database", "null2");
			}					
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (datautils.database==null)
		{
			Log.w("database", "null3");
		}
		// Reads through the connection opened by refreshAccountViewReport, which stays open until
		// the handler's final step.
		cursor = dailydao.getAccountStatementCursor(paccountid, pfromdate,ptodate);
		cursor.moveToFirst();
		rowCount=cursor.getCount();
		// The first message carries the title and the row count so the dialog can size its bar
		// before rows are reported.
		SendMessage(handler, getApplicationContext().getResources().getString(R.string.ACCOUNT_VIEW_TITLE), "", rowCount,0);
		row =0;
		dailys = new ArrayList<String>();
		

		// The running balance starts from the carried balance, and that balance is also counted
		// once into the matching total. Example: a carried balance of -100 gives accountdebit 100
		// and accountcredit 0 before any row is read.
		accountbalance =Balance;
		accountdebit=0;
		accountcredit=0;
		
		Log.w("BalanceOld", String.valueOf(Balance)+" before"+pfromdate);
		if (Balance>0)
		{
			accountcredit=Balance;
		}
		else
		{
			accountdebit=0-Balance;
		}
		
		// A carried balance of 0 adds no opening line.
		if (Balance!=0)
		{
			String a =dailydao.cursorToString(null, Balance,0,paccountid);				
			dailys.add(a);		
		}
				
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			// Rows where this account is the debit side lower the balance and add to debit; all
			// others raise it and add to credit. Example: from -100, a debit of 50 gives -150,
			// then a credit of 200 gives 50, shown as 50 credit.
			if (dailydao.GetDebitId(cursor)==paccountid)
			{
				accountbalance=accountbalance-dailydao.GetAmount(cursor);
				accountdebit=accountdebit+dailydao.GetAmount(cursor);
			}
			else
			{
				accountbalance=accountbalance+dailydao.GetAmount(cursor);				
				accountcredit=accountcredit+dailydao.GetAmount(cursor);
			}
						
			// The line text holds the running balance after this row.
			String a=dailydao.cursorToString(cursor, accountbalance,2,(long)0);						
			Date dailydate = (dailydao.GetDailyDate(cursor));
			// The first row dated after ftoDate ends the loop, so it and any later rows are not
			// added to dailys.
			if (dailydate.after(ftoDate)){
				Log.w("breaked", "yes  "+ftoDate);
				break;
			}
			dailys.add(a);					
			Daily daily = DailyDAO.ParseString(a);								      
			
			if (detailed)
			{						    		
				// Bill-linked lines, the same link types the tap handler treats as bills, are
				// followed by one line per bill item.
				if (daily.getLinktype()==3 |daily.getLinktype()==5|daily.getLinktype()==6|daily.getLinktype()==11)						    		
				{
	    			for (BillItem billItem : billitemdao.getAll(daily.getLinkid())) {
	    				dailys.add(dailydao.BillItemToString(billItem,account.currency));
	    			}
				}
			}
			
			// The progress step uses the row's date as dialog text; the empty title makes
			// SendMessage build a content message.
			row=row+1; 	
			SendMessage(handler, "", MibeVo_2.formatDate(dailydate) ,0,row);				

			Log.w("BalanceNew", String.valueOf(accountbalance));

			cursor.moveToNext();					
		}		
		// The cursor is closed here, but the connection is left for ShowAccountViewDetails to
		// close.
		cursor.close();
		// A message with no obj is the handler's signal that loading is done.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Starts an asynchronous reload with the current range and mode; the loading flag makes calls
	 * during a running load return at once, and the handler's final step clears it.
	 */
	public void refreshAccountViewReport(boolean pdetailed)
	{
		if (loading)
			return;
		loading=true;
		// Dates are rebuilt from the parts on each call, so a range from onActivityResult or
		// restored state takes effect here.
		ffromDate = Date.valueOf(Integer.toString(mfYear)+"-"+Integer.toString(mfMonth+1)+"-"+Integer.toString(mfDay));
		ftoDate = Date.valueOf(Integer.toString(mtYear)+"-"+Integer.toString(mtMonth+1)+"-"+Integer.toString(mtDay));
		fDateRangeText = getResources().getString(R.string.FROM_DATE_TITLE)+MibeVo_2.formatDate(ffromDate) +" "+getResources().getString(R.string.TO_DATE_TITLE)+
		MibeVo_2.formatDate(ftoDate);
		// A fresh connection and DAOs are made for this load and shared with the worker.
		datautils = new DataUtils(this);
		dailydao = new DailyDAO(datautils);
		billitemdao = new BillItemDAO(datautils);
		datautils.open();
		AccountDAO accountdao = new AccountDAO(datautils);
		account = accountdao.getByID(accountid);
		MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+" - "+account.getAccount_name()+"("+account.getCurrency_id()+") "+fDateRangeText,CurrentCompany.CompanyName);		

		progressBar = new ProgressDialog(this);
		// Not cancelable, so the user cannot leave the dialog while the worker is still writing
		// shared fields.
		progressBar.setCancelable(false);
		progressBar.setMessage(getApplicationContext().getResources().getString(R.string.ACCOUNT_VIEW_TITLE));             
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		// rowCount still holds the previous load's count (0 the first time); the worker's first
		// message sets the real maximum.
		progressBar.setMax(rowCount);
		progressBar.show();
		progressBarStatus=0;
		
		// The worker only fills fields and sends messages; views are touched by the handler on the
		// main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				loadAccountViewReport(accountid,ffromDate,ftoDate);
			}
		});
		t.start();		  		
	}
	
	// METHOD: SEND MESSAGE TO PROGRESS BAR
	public void SendMessage(Handler pProgressBarHandler,String pMessageTitle,String pMessageContent,int pMessageMax,int pMessageStatus){
	       // Builds one progress message: given a title or a maximum, it becomes a title message
	       // with arg1 -1 and the maximum in arg2; otherwise it carries the content text and the
	       // step in arg1. Example: a title with max 40 gives arg1 -1, arg2 40; an empty title
	       // with step 3 gives arg1 3.
	       Message m;
	       m=new Message();
	       if (pMessageTitle != ""|pMessageMax != 0)
	       {	    	   
		       m.obj=pMessageTitle;
		       m.arg1=-1;
		       m.arg2=pMessageMax;
	       }else{
		       m.obj=pMessageContent;
		       m.arg1=pMessageStatus;
	       }
	       pProgressBarHandler.sendMessage(m);			
	}
	
	/**
	 * Created on the main thread when the activity is built, so its messages are handled there
	 * even when the worker sends them.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Messages with an obj are progress updates; the one with no obj is the load-finished
			// signal.
			if (msg.obj!=null){
				Log.w("break", "here");	
				// A positive arg2 sets the bar maximum to the row count.
				if (msg.arg2>0)
					progressBar.setMax(msg.arg2);
				
	            // A maximum of -1 switches the bar to a 0 to 100 scale filled at once.
	            if (msg.arg2==-1){
	            progressBar.setMax(100);
	            progressBarHandler.post(new Runnable(){ public void run(){
	            	progressBar.setProgress(100);
	            }
	            });
	            }
	            // arg1 -1 marks a title message; any other value is a step, shown as the new
	            // progress with obj as the message text.
	            if (msg.arg1!=-1){
		            String strMessage="";
		               if (msg.obj!=null)
		            	   strMessage=msg.obj.toString();
		                       	                      
		            progressBar.setMessage(strMessage);
		            progressBarStatus=msg.arg1;
		            progressBarHandler.post(new Runnable(){ public void run(){
		            progressBar.setProgress(progressBarStatus);
		            }
		            });	                	
	            }else{
	            	progressBar.setTitle(msg.obj.toString());	            	
	            }
			}
			else
			{
				Log.w("break", "finished1");	
				// Cleared before the totals are shown so a later refresh can start a new load.
				loading=false;
				// Reads the fields the worker wrote; the worker has finished with them once it
				// sends this empty message.
				ShowAccountViewDetails();
				Log.w("break", "finished2");
				try {
					progressBar.cancel();
					Log.w("break", "finished3");
					
					// Position 0 is already the top, so only later positions are selected again.
					if (itemposition>0)
		           		myList.setSelection(itemposition);
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		context=this;		
		// Reloads on each resume unless a load is already running, so changes made in BookingEntry
		// or BillItems, or a new date range, show up.
		refreshAccountViewReport(detailed);	
		super.onResume();
	}		
		
	//  horiz scrolling
	public HorizontalScrollView hsv ;	
	public TextView tvDebitTotal;
	public TextView tvCreditTotal;
	public TextView tvBalanceTotal;
	public TextView tvDailyDateTotal;

	/**
	 * Of the Summary and Detailed items, Summary is shown in detailed mode and Detailed otherwise,
	 * so the menu offers the mode not in use.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.w("prepareing", "yes");		    	
	    int  M = menu.size();
		MenuItem menuItem;	 
		for (int i = 0; i < M; i++) {				 				
			if (detailed)
			{
				for (int j = 0; j <M; j++) {			
					
					menuItem=menu.getItem(j);
					if (menuItem.getItemId()==R.id.miSummary)
						menu.getItem(j).setVisible(true);
					if (menuItem.getItemId()==R.id.miDetailed)
						menu.getItem(j).setVisible(false);
				}
			}
			else 
			{
				for (int j = 0; j <M; j++) {			
					menuItem=menu.getItem(j);
					if (menuItem.getItemId()==R.id.miSummary)
						menu.getItem(j).setVisible(false);
					if (menuItem.getItemId()==R.id.miDetailed )
						menu.getItem(j).setVisible(true);			
				}
			}
		}
	    return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    outState.putBoolean("detailed", detailed);
	    // Range parts are saved with the zero-based month as held in the fields.
	    outState.putInt("fyear", mfYear);
	    outState.putInt("fmonth", mfMonth);
	    outState.putInt("fday", mfDay);

	    outState.putInt("tyear", mtYear);
	    outState.putInt("tmonth", mtMonth);
	    outState.putInt("tday", mtDay);
	    
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Runs after onCreate and before onResume, so the restored range and mode replace the
	    // defaults InitAcivity set and are used by the first reload.
	    mfYear=savedInstanceState.getInt("fyear");
	    mfMonth=savedInstanceState.getInt("fmonth");
	    mfDay=savedInstanceState.getInt("fday");    

		mtYear=savedInstanceState.getInt("tyear");
		mtMonth=savedInstanceState.getInt("tmonth");
		mtDay=savedInstanceState.getInt("tday");	
		detailed=savedInstanceState.getBoolean("detailed");
	    // Always call the superclass so it can restore the view hierarchy
	    super.onRestoreInstanceState(savedInstanceState);
	}	
	/**
	 * Copies the whole source from position 0 into dst with a channel transfer; both channels are
	 * closed in finally even when the transfer fails.
	 */
	public void copyFdToFile(FileDescriptor src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		try
		{
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally
		{
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	/**
	 * Writes the statement as AccountView.html, then calls createPDF with the same text, and
	 * returns the HTML file; it returns null when FileWriter throws FileNotFoundException, while
	 * other IO errors reach the caller. It reads the adapter and footer views, so a load must have
	 * finished first.
	 */
	public File prepareHTML() throws IOException {
		  StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
		  
		        StrictMode.setVmPolicy(vmPolicy);		    	

			File dir = Environment.getExternalStorageDirectory();
			String state = Environment.getExternalStorageState();
			// When external storage is not mounted the HTML goes to the app's external cache
			// directory instead; the PDF and images still use the storage root.
			if (!Environment.MEDIA_MOUNTED.equals(state)) {  
				dir= context.getExternalCacheDir();
				Toast.makeText(context,"external cache dir",1000).show();
			}
			File file = new File(dir,  "AccountView.html");
			System.out.println(dir);
		            try {
		                FileWriter writer = new FileWriter(file);
		                
		                StringBuilder result = new StringBuilder();
						// The Arabic locale makes the page right to left; the same check reverses
						// the column order below.
						if (getResources().getConfiguration().locale.getLanguage().contains("ar") == true)
							result.append("<html DIR=\"RTL\">");
						else
							result.append("<html>");
		                result.append("<head>");
		                result.append("<style>");
		                result.append(".table0 {");
		                result.append("border-collapse: collapse;");
		                result.append("}");
		                result.append(".table0 th, td {");
		                result.append("border: 1px solid gray;");
		                result.append("padding: 2px;");
		                result.append("}");
		                
					result.append(".table1 {");
					result.append("border-collapse: collapse; ;");
					result.append("}");
					result.append(".table1 th, td {");
					result.append("border: 0px clear;");
					result.append("align: center;");
					result.append("padding: 2px;");
					result.append("}");

					result.append(".table2 {");
					result.append("border-collapse: collapse; ;");
					result.append("}");
					result.append(".table2 th, td {");
					result.append("border: 0px clear;");
					result.append("align: center;");
					result.append("padding: 2px;");
					result.append("}");

		                
				result.append("</style>");
		             result.append("</head>");
		                result.append("<meta charset=\"utf-8\" />");
		                // The PDF does not rely on this font family: createPDF sets every chunk to
		                // the trado.ttf font.
		                result.append("<body  style=\"font-family: NotoNaskhArabic-Regular\">");
				// The logo table is added only when CompanyLogo.png exists in the storage root;
				// createPDF uses the same check to find which table is the statement.
				File logo = new File(Environment.getExternalStorageDirectory() + File.separator + "CompanyLogo.png");
				if (logo.exists()) {
					result.append("<table width=\"100%\" border=\"0\" id=\"table2\">");
					result.append("<tr><td></td></tr>");
					result.append("<tr>");
					result.append("<td></td>");
					result.append("<td>");
					try{
						result.append(String.format("<img src=\"%s\" width=\"300px\" height=\"50px\"/>", Environment.getExternalStorageDirectory() + File.separator + "CompanyLogo.png"));
					}catch(Exception e) {
						e.printStackTrace();
					}
					result.append("</td>");
					result.append("</tr>");
					result.append("</table>");
				}

				// Heading table with the report title, the HTML-encoded account name with
				// currency, and the date range.
				result.append("<table width=\"100%\" id= \"table1\"  border=\"0\" >" );
				result.append("<tr><th>"+ getResources().getString(R.string.ACCOUNT_VIEW_TITLE) + "</th></tr>" );
				result.append("<tr><th>" + TextUtils.htmlEncode(String.valueOf(adapter.currentAccount.getAccount_name())) + " (" + adapter.currentAccount.getCurrency_id() + ")</th></tr>" );
				result.append("<tr><th>"+ fDateRangeText + "</th></tr>" );
				result.append("</table>" );
				result.append("<br/>");				
				// Statement table; its header, rows and total row reverse column order for Arabic
				// so the page reads right to left.
				result.append("<table width=\"100%\">" );
				result.append("<tr style=\"background-color:silver\">");
				if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {

					result.append("<th>" + getResources().getString(R.string.COMMENTS_TITLE) + " </th>");
					result.append("<th>" + getResources().getString(R.string.ACCOUNT_TITLE) + " </th>");
					result.append("<th>" + getResources().getString(R.string.DATE_TITLE) + " </th>");
					result.append("<th>" + getResources().getString(R.string.BALANCE_TITLE) + " </th>");
					result.append("<th>" + getResources().getString(R.string.CREDIT_TITLE) + " </th>");
					result.append("<th>" + getResources().getString(R.string.DEBIT_TITLE) + " </th>");

				}
				else{
					result.append("<th>"+getResources().getString(R.string.DEBIT_TITLE)+" </th>");
					result.append("<th>"+getResources().getString(R.string.CREDIT_TITLE)+" </th>");
					result.append("<th>"+getResources().getString(R.string.BALANCE_TITLE)+" </th>");
					result.append("<th>"+getResources().getString(R.string.DATE_TITLE)+" </th>");
					result.append("<th>"+getResources().getString(R.string.ACCOUNT_TITLE)+" </th>");
					result.append("<th>"+getResources().getString(R.string.COMMENTS_TITLE)+" </th>");
				}
		            result.append("</tr>" );
		            
			// Rows come from the adapter, so the export matches the list now shown, detailed lines
			// included.
			for (int idx=0;idx<=adapter.accountviewlist.size()-1;idx++)
			{
				Daily daily = DailyDAO.ParseString(adapter.accountviewlist.get(idx));
				// Every line is written except a first line with amount 0.
				if ((idx!=0)|(daily.getAmount()!=0))
				{									
					result.append("<tr>");
					if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {

						result.append("<td width=\"450\" >" + TextUtils.htmlEncode(String.valueOf(daily.getComments())) + "</td>");//comments
						// The account column shows the other side of the entry: the credit account
						// when this account is debited, else the debit account.
						if (daily.getDebitid() == adapter.currentAccount.getId()) {
							result.append("<td width=\"200\" >" + TextUtils.htmlEncode(daily.getCreditname().toString()) + "</td>"); //account
						} else {
							result.append("<td width=\"200\" >" + TextUtils.htmlEncode(daily.getDebitname().toString()) + "</td>" ); //account
						}

						// Date
						if (daily.getDailydate()!=null)
						{
							// A null date or a time of 0 leaves the cell empty; spaces become
							// &nbsp; so the date stays on one line.
							if (!(daily.getDailydate().getTime()==0)) {
								result.append( "<td width=\"110\" >" + MibeVo_2.formatDate(daily.getDailydate()).replace(" ", "&nbsp;").replace("/", "&#47;") + "</td>" ); 
							}
							else
								result.append( "<td width=\"110\" ></td>" ); 
						}
						else
							result.append( "<td width=\"110\" ></td>" ); 

						// Balance
						if (daily.getCreditid()!=0|daily.getDebitid()!=0|daily.getBalance()!=0)
							result.append("<td width=\"110\" align=\"right\">" + adapter.currentAccount.currency.formatValue(daily.getBalance()) + "</td>" );
						else
							result.append("<td width=\"110\" align=\"right\"></td>" );
						 
						// The amount goes in the debit or credit cell by which side is this
						// account, with 0 in the other; lines where neither side is this account
						// get two empty cells.
						if (daily.getDebitid() == adapter.currentAccount.getId()) {
							result.append("<td  width=\"110\" >"+adapter.currentAccount.currency.formatValue(0)+"</td>" );										 
							result.append("<td  width=\"110\" >"+ adapter.currentAccount.currency.formatValue(daily.getAmount()) + "</td>" );
						} else if (daily.getCreditid() == adapter.currentAccount.getId()) {
							result.append("<td width=\"110\" >"+ adapter.currentAccount.currency.formatValue(daily.getAmount()) + "</td>" );
							result.append("<td width=\"110\" >"+adapter.currentAccount.currency.formatValue(0)+"</td>");									 
						}									
						else
						{
							result.append("<td width=\"110\"></td>" );
							result.append("<td width=\"110\"></td>" );
						}
					}
					else
					{
						// Debit & Credit
						if (daily.getDebitid() == adapter.currentAccount.getId()) {
							result.append("<td  width=\"110\" >"+ adapter.currentAccount.currency.formatValue(daily.getAmount()) + "</td>" );
							result.append("<td  width=\"110\" >"+adapter.currentAccount.currency.formatValue(0)+"</td>" );										 
						} else if (daily.getCreditid() == adapter.currentAccount.getId()) {
							result.append("<td width=\"110\" >"+adapter.currentAccount.currency.formatValue(0)+"</td>" );
							result.append("<td width=\"110\" >"+ adapter.currentAccount.currency.formatValue(daily.getAmount()) + "</td>" );
						}									
						else
						{
							result.append("<td width=\"110\"></td>" );
							result.append("<td width=\"110\"></td>" );
						}									

						// Balance
						if (daily.getCreditid()!=0|daily.getDebitid()!=0|daily.getBalance()!=0)
							result.append("<td width=\"110\">"+ adapter.currentAccount.currency.formatValue(daily.getBalance()) + "</td>" );										 
						else
							result.append("<td width=\"110\"></td>" );
						
						// Date
						if (daily.getDailydate()!=null)
						{
							if (!(daily.getDailydate().getTime()==0)) {
								result.append( "<td width=\"110\" >" + MibeVo_2.formatDate(daily.getDailydate()).replace(" ", "&nbsp;").replace("/", "&#47;") + "</td>" ); 
							}
							else
								result.append( "<td width=\"110\" ></td>" ); 
						}
						else
							result.append( "<td width=\"110\" ></td>" ); 

						if (daily.getDebitid() == adapter.currentAccount.getId()) {
							result.append("<td width=\"200\" >" + TextUtils.htmlEncode(daily.getCreditname().toString()) + "</td>" ); //account
						} else {
							result.append("<td width=\"200\" >" + TextUtils.htmlEncode(daily.getDebitname().toString()) + "</td>" );	//account
						}
					}				
					result.append("</tr>");				
				}
			}
	                          
		            // The total row copies the footer views' text, so it shows what
		            // ShowAccountViewDetails set.
		            result.append( "<tr style=\"background-color:silver\">" );									 
					if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {
						result.append("<th> </th>");
						result.append("<th> </th>");

						result.append("<th>" + tvDailyDateTotal.getText() + "</th>");
						result.append("<th align=\"right\">" + tvBalanceTotal.getText() + "</th>");
						result.append("<th align=\"right\">" + tvCreditTotal.getText() + "</th>");
						result.append("<th align=\"right\">" + tvDebitTotal.getText() + "</th>");
					}else {
						result.append("<th>" + tvDebitTotal.getText() + "</th>");
						result.append("<th>" + tvCreditTotal.getText() + "</th>");
						result.append("<th>" + tvBalanceTotal.getText() + "</th>");
						result.append("<th>" + tvDailyDateTotal.getText() + "</th>");
						result.append("<th> </th>");
						result.append("<th> </th>");
					}
				result.append("</tr>" );
		            
		            result.append("</table>");
				result.append("<br/>");
				// Closing table with the app logo; createPDF counts it as a table too.
				result.append("<table width=\"100%\" border=\"0\" id=\"table2\">");
				result.append("<tr><td></td></tr>");
				result.append("<tr>");
				result.append("<td></td>");
				result.append("<td>");
				ImageView logotrado = (ImageView) findViewById(R.id.image);
				try{
					// createPDF loads trado.ttf from the storage root and the img below points at
					// algologo1.png there; if a call here throws, it is printed and the img tag is
					// not added.
					MibeVo_2.copyAssets(this, "trado.ttf");
					MibeVo_2.copyAssets(this, "algologo1.png");
					result.append(String.format("<img src=\"%s\" width=\"150px\" height=\"30px\"/>", Environment.getExternalStorageDirectory() + File.separator + "algologo1.png"));
				}catch(Exception e) {
					e.printStackTrace();
				}
				result.append("</td>");
				result.append("</tr>");
				result.append("</table>");

				result.append("</body>");
		            	            	          
		                result.append("</html>");
		                HTML = result.toString();
		                writer.append(result.toString());
		                writer.flush();
		                writer.close();
		                // The PDF is built from the in-memory string, so it does not depend on
		                // which directory the HTML went to.
		                createPDF(result.toString());
		                return file;
		            } catch (final FileNotFoundException e) {
		                e.printStackTrace();
		            }
		    return null;
		}

	/**
	 * Converts the HTML to AccountView.pdf in the storage root with iText XMLWorker: each parsed
	 * element passes through the handler below, which sets the embedded font, widths and run
	 * direction before adding it to the document. Errors are printed, and the document and stream
	 * are closed in finally.
	 */
	private void createPDF(String results) {
		OutputStream file = null;
		Document pdfDocument = null;
		try {
			// Reset so each export counts tables from 1 in the order XMLWorker hands them over.
			tables = 0;
			File dir = Environment.getExternalStorageDirectory();
			// Assigned here so Share can attach the file.
			pdfFile = new File(dir, "AccountView.pdf");
			// With the logo, tables arrive as logo, heading, statement, app logo, so the statement
			// is third; without it the heading comes first and the statement second.
			final int statementTable = new File(dir, "CompanyLogo.png").exists() ? 3 : 2;
			file = new FileOutputStream(pdfFile);
			String FONT = Environment.getExternalStorageDirectory() + File.separator + "trado.ttf";
			// IDENTITY_H with embedding lets Unicode text, Arabic included, be drawn with glyphs
			// from trado.ttf.
			BaseFont bf = BaseFont.createFont(FONT, BaseFont.IDENTITY_H, true);
			ByteArrayInputStream bis = new ByteArrayInputStream(results.getBytes(Charset.forName("UTF-8")));
			// 9-point font given to every paragraph chunk so text renders with the embedded font.
			final Font font = new Font(bf, 9, Font.NORMAL);
			Rectangle paperSize = PageSize.A4;
			// sharePageSize "1" selects A5; any other value keeps A4.
			if (CurrentCompany.sharePageSize.equals("1")) {
				paperSize = PageSize.A5;
			}
			Document document = new Document(paperSize);
			pdfDocument = document;
			document.setHtmlStyleClass("");
			document.setMargins(25, 25, 25, 25);
			// The writer is bound before open so pages go to the file stream.
			PdfWriter writer = PdfWriter.getInstance(document, file);
			document.open();
			document.newPage();
			XMLWorkerHelper helper = XMLWorkerHelper.getInstance();
			helper.getDefaultCssResolver(false);
			ColumnText columnText = new ColumnText(writer.getDirectContent());
			columnText.setSimpleColumn(36, 770, 569, 36);
			columnText.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			// Called by XMLWorker for each parsed block: PdfPTable elements are adjusted and then
			// added through the final else branch, a Paragraph is wrapped in a one-cell borderless
			// table and added, and any other non-null element is added as is.
			ElementHandler htmlElements = new ElementHandler() {
				public void add(Writable w) {
					if (w instanceof WritableElement) {
						for (Element elem : ((WritableElement) w).elements()) {
							if (elem instanceof PdfPTable) {
								// The counter is compared with statementTable to pick out the
								// statement table.
								tables++;
								PdfPTable t = (PdfPTable) elem;
								t.setFooterRows(1);
								t.setWidthPercentage(100);
								if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {
									t.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								}
								PdfPRow row = null;
								Iterator<PdfPRow> rowIt = t.getRows().iterator();

								while (rowIt.hasNext()) {
									row = rowIt.next();
									PdfPCell[] cells = row.getCells();
									for (PdfPCell cell1 : cells) {
										// Only cells of the statement table get this border value.
										if (tables == statementTable) {
											cell1.setBorder(255);
										}
										if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {
											cell1.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
											cell1.getColumn().setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
										}
										// Text inside each cell gets the embedded font and left
										// alignment.
										if (cell1.getColumn().getCompositeElements() != null) {
											for (Element column : cell1.getColumn().getCompositeElements()) {
												if (column instanceof Paragraph) {
													Paragraph p = (Paragraph) column;
													for (Chunk chunk : p.getChunks()) {
														chunk.setFont(font);
														p.setAlignment(Paragraph.ALIGN_LEFT);
														System.out.println(chunk.getContent());
													}
												}
											}
										}
										// A cell canvas, when present, uses the same base font at
										// 12 points.
										if (cell1.getColumn().getCanvas() != null) {
											cell1.getColumn().getCanvas().setFontAndSize(bf, 12);
										}
									}
								}
							}
							// In iText right-to-left text is laid out only inside tables or column
							// text, so each paragraph goes into a full-width one-cell table with
							// no border.
							if (elem instanceof Paragraph) {
								Paragraph p = (Paragraph) elem;
								for (Chunk c : p.getChunks()) {
									c.setFont(font);
									System.out.println(c.getContent());
								}
								PdfPTable table = new PdfPTable(1);
								table.setWidthPercentage(new Float(100));
								if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {
									table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								}
								table.setHeaderRows(0);
								PdfPCell cell = new PdfPCell();
								cell.setBorder(Rectangle.NO_BORDER);
								if (context.getResources().getConfiguration().locale.getLanguage().contains("ar") == true) {
									cell.getColumn().setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								}
								cell.addElement(elem);
								table.addCell(cell);
								try {
									document.add(table);
								} catch (DocumentException e) {
									e.printStackTrace();
								}

								System.out.println(p.getContent());
							} else {
								if (elem != null) {
									try {
										document.add(elem);
									} catch (DocumentException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			};
			// Parsing drives the handler, which adds each element to the document as it is found.
			helper.parseXHtml(htmlElements, bis, Charset.forName("UTF-8"));
			// Closing the document finishes the PDF before the stream is closed.
			document.close();
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes a document left open when an exception cut the normal path short.
				if (pdfDocument != null && pdfDocument.isOpen()) {
					pdfDocument.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	}
