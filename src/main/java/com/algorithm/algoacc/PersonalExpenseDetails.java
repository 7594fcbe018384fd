/*
 * Shows one month of personal expenses as a list, in one of three modes chosen by the "kind"
 * extra: "overview", "average" or "details". onCreate only reads the intent extras into fields,
 * and onResume calls refreshReport, which loads the rows through DailyDAO, sets the title bar and
 * wires row clicks. Overview rows reopen this activity in details mode for the tapped category,
 * and details rows open ShortAccountView for the tapped account. The prior and next menu items
 * move the month and year fields by one month and rebuild the report.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.PersonalExpenseAdapter;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.MonthlyAccountDetail;
import com.algorithm.algoacc.bll.serializable.ArrayofMonthlyAccountDetail;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonalExpenseDetails extends AppCompatActivity {
	
	
    /**
     * Category whose rows the details mode lists; 0 when the intent carries no "acccategid".
     */
    private long acccategid;
	private String subtitle,maintitle;
	private String kind;
	private Context context;
	/**
	 * Rebuilt on each refresh; the click listeners read this field when a row is tapped, so they
	 * always index into the list currently shown.
	 */
	ArrayofMonthlyAccountDetail details;
	/**
	 * month is a zero-based Calendar.MONTH value, and it is passed back the same way in the extras
	 * of every screen this activity opens.
	 */
	private int month,year;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent dailyintent= getIntent();
		context=this;
		setContentView(R.layout.activity_personal_expense_details);
		Calendar mycal=Calendar.getInstance();
		kind=dailyintent.getStringExtra("kind");
		// Without extras the current month and year apply, for example for the average mode
		// started from the miAvg item, which sends only "kind".
		month=dailyintent.getIntExtra("month", mycal.get(Calendar.MONTH));
		year=dailyintent.getIntExtra("year", mycal.get(Calendar.YEAR));
		acccategid=dailyintent.getLongExtra("acccategid", 0);
		Log.w("detailsacccategid2",String.valueOf(acccategid));
		
	}
	
	/**
	 * Reloads the list for the current kind, month and year; runs on every resume and after each
	 * prior or next step.
	 */
	public void refreshReport(){
		 Calendar nowCal = Calendar.getInstance();
		 // Four or more pattern letters give the full month name.
		 SimpleDateFormat  sdf = new SimpleDateFormat("MMMMMMMMM");
		 Calendar CurrCal = Calendar.getInstance();
		 // Day 1 keeps the date valid: on the 31st, setting month alone to a 30-day month would
		 // roll over into the following month.
		 CurrCal.set(year, month, 1);
		 String monthname=sdf.format(CurrCal.getTime()); 
		 // the year is only shown when it differs from the current one
		 if(CurrCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR))
			 monthname=monthname+""+" "+String.valueOf(CurrCal.get(Calendar.YEAR));
		 DataUtils mydatautils=new DataUtils(this);
		 // The database stays open only while the rows and titles are read; the finally block
		 // closes it even if a DAO call throws.
		 try{
			 mydatautils.open();
			 DailyDAO mydailydao=new DailyDAO(mydatautils);
			 CurrencyDAO mycurrencydao=new CurrencyDAO(mydatautils);
			 AccCategDAO myacccategdao =new AccCategDAO(mydatautils);
			 Currency currency=mycurrencydao.getByCurrencyID(CurrentCompany.baseCurrency);
			 if(kind.equalsIgnoreCase("overview")){
				details= mydailydao.getPersonalExpenseOverview(month,year);
				maintitle=getResources().getString(R.string.title_activity_personal_expenses);
				subtitle=monthname;
				
			 }else if(kind.equalsIgnoreCase("average")){
				details=mydailydao.getPersonalExpenseAvg();
				maintitle=getResources().getString(R.string.title_activity_personal_expenses);
				subtitle=getResources().getString(R.string.AVG_PERSONAL_EXPENSES);
				
			 }else if(kind.equalsIgnoreCase("details")){
				 subtitle=monthname;
				 Log.w("details","yes");
				 AccCateg mycategacc=myacccategdao.getByID(acccategid);
				 // This title is replaced by the final title call once the adapter is attached.
				 MibeVo_2.SetCustomizedTitleBar(this, mycategacc.getCateg_name(), CurrentCompany.CompanyName);
				 details=mydailydao.getPersonalExpenseDetails(mycategacc.getId(),month,year);
				 maintitle=mycategacc.getCateg_name();
			 }
			 PersonalExpenseAdapter myadapter=new PersonalExpenseAdapter(this, R.layout.personal_expense_row, details);
			 myadapter.currency=currency;
			 ListView mylistview=(ListView) findViewById(R.id.lvPersonalExpense);
			 // Only overview and details rows react to taps; the average list has no click
			 // listener.
			 if(kind.equalsIgnoreCase("overview")){
			 mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					MonthlyAccountDetail item=details.get(position);
					// Rows with year 0 or with an account id of 0 or less open nothing.
					boolean view = (item.getYear()!=0) & (item.getAccountid()>0);
				if(view){
						Intent showDetails=new Intent(context,PersonalExpenseDetails.class);
						// In overview mode the row's account id is the category id, which the new
						// instance reads back as "acccategid".
						showDetails.putExtra("acccategid", item.getAccountid());
						// month and year are read at tap time, so after prior or next the detail
						// screen opens on the month now shown.
						showDetails.putExtra("month", month);
						showDetails.putExtra("year", year);
						showDetails.putExtra("kind", "details");
						Log.w("detailsacccategid",String.valueOf(item.getAccountid()));
						startActivity(showDetails);
					}
				}
				});
			 }else if (kind.equalsIgnoreCase("details")){
				 mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						MonthlyAccountDetail item=details.get(position);
						boolean view = (item.getYear()!=0) & (item.getAccountid()>0);
					if(view){
							Intent showDetails=new Intent(context,ShortAccountView.class);
							showDetails.putExtra("accountid", item.getAccountid());
							showDetails.putExtra("month", month);
							showDetails.putExtra("year", year);
							startActivity(showDetails);
						}
					}
					});
			 }
			 
			 mylistview.setAdapter(myadapter);
			 // Sets the final title: the month name for overview and details, or the average
			 // label.
			 MibeVo_2.SetCustomizedTitleBar(this, maintitle, subtitle);
			 
		 }finally{
			mydatautils.close(); 
		 }
	 }
	 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_personal_expense_details, menu);
		return true;
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item){
		Intent intent;
		int itemid=item.getItemId();
		// Prior and next change month and year in place and redraw; miAvg starts a new instance
		// instead.
		switch (itemid) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.miAvg:
			 intent=new Intent(context,PersonalExpenseDetails.class);
			 intent.putExtra("kind", "average");
			 startActivity(intent);
			return true;
		case R.id.miNext:
			 Calendar nextCal=Calendar.getInstance();
			 // Day 1 again avoids rollover. Adding one month carries into the year: December (11)
			 // of year Y becomes January (0) of Y+1.
			 nextCal.set(year, month, 1);
			 nextCal.add(Calendar.MONTH, 1);
			 year=nextCal.get(Calendar.YEAR);
			 month=nextCal.get(Calendar.MONTH);
			 refreshReport();
			 return true;
			
		case R.id.miPrior:
			 Calendar priorCal=Calendar.getInstance();
			 priorCal.set(year, month, 1);
			 // Subtracting a month from January (0) of year Y gives December (11) of Y-1.
			 priorCal.add(Calendar.MONTH, -1);
			 year=priorCal.get(Calendar.YEAR);
			 month=priorCal.get(Calendar.MONTH);
			 refreshReport();
			 return true;

		default:
				return super.onOptionsItemSelected(item);
		}
	 
	 }

	@Override
	protected void onResume() {
		context=this;
		// Refreshing on every resume reloads the rows when the user returns from a detail screen.
		refreshReport();
		super.onResume();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.w("prepareing","yes");
		// The average mode hides every item, the details mode hides only miAvg, and the overview
		// mode keeps all of them.
		for(int i=0;i<menu.size();i++){
			if(kind.equals("average")){
				
				(menu.getItem(i)).setVisible(false);
			}else if(kind.equals("details")){
				
				if(menu.getItem(i).getItemId()==R.id.miAvg){
					(menu.getItem(i)).setVisible(false);
				}
			}
		}
		return true;
	}

	
}
