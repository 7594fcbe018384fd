/*
 * Shows a sync summary for the current company: record counts per table and cash balances per
 * currency, each as PC and Android values. All numbers come from the starting intent's extras, and
 * the company name comes from the company database. The two lists are filled once in onCreate and
 * bound to two list views; OK closes the screen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.SyncDataAdapter;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.SyncData;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.ArrayList;
import java.util.List;

public class SyncSummary extends AppCompatActivity {
	public ListView lvCashes;
	public ListView lvCounts;
	public TextView txtCompanyName;
	public SyncDataAdapter cashadapter;
	public SyncDataAdapter countadapter;
	/**
	 * Filled once in onCreate and wrapped by refreshSummary; nothing here changes them later.
	 */
	public List<SyncData> cashbalances;
	public List<SyncData> tablescount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_summary);
		lvCashes=(ListView)this.findViewById(R.id.lvCashes);
		lvCounts=(ListView)this.findViewById(R.id.lvCounts);
		txtCompanyName=(TextView)this.findViewById(R.id.txtCompanyName);
		Button btnOK=(Button)this.findViewById(R.id.btnOK);
		tablescount=new ArrayList<SyncData>();
		cashbalances=new ArrayList<SyncData>();
		Intent intent= getIntent();
		DataUtils datautils=new DataUtils(this);
		// The company database is read by this open connection for the currency list; the company
		// name comes from a separate CompanyDataUtils connection.
		datautils.open();
		CurrencyDAO currdao=new CurrencyDAO(datautils);
		ArrayofCurrency arrcurr=currdao.getAll("");
		CompanyDataUtils comutil=new CompanyDataUtils(this);
		comutil.open();
		CompanyDAO comdao=new CompanyDAO(comutil);
		Company com=comdao.getByID(CurrentCompany.companyId);
		txtCompanyName.setText(com.getCompanyname());
		comutil.close();
		// When the intent is null, both lists stay empty, but the company name is still shown.
		if(intent!=null){
		   SyncData data=new SyncData();
		   data.setTablename("Account");
		   // Keys are the company id, a side tag and a table name; for company 7 this reads
		   // "7_PC_Account". A missing extra gives 0.
		   data.setPc_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_PC_Account", 0));
		   data.setAndroid_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_ANDROID_Account", 0));
		   tablescount.add(data);
		   data=new SyncData();
		   data.setTablename("Daily");
		   data.setPc_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_PC_Daily", 0));
		   data.setAndroid_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_ANDROID_Daily", 0));
		   tablescount.add(data);
		   data=new SyncData();
		   data.setTablename("Bill");
		   data.setPc_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_PC_Bill", 0));
		   data.setAndroid_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_ANDROID_Bill", 0));
		   tablescount.add(data);
		   data=new SyncData();
		   data.setTablename("Product");
		   data.setPc_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_PC_Product", 0));
		   data.setAndroid_recordcount(intent.getLongExtra(String.valueOf(CurrentCompany.companyId)+"_ANDROID_Product", 0));
		   tablescount.add(data);
		   // One cash row per currency, keyed by the currency id instead of a table name, and
		   // formatted by that currency for display.
		   for(Currency curr:arrcurr){
			   data=new SyncData();
			   data.setTablename(String.format(this.getResources().getString(R.string.CASH_TITLE), curr.getCurrency_id()));
			   data.setPc_balance(intent.getDoubleExtra(String.valueOf(CurrentCompany.companyId)+"_PC_"+curr.getCurrency_id(), 0));
			   data.setPc_formatedbalance(curr.formatValue(data.getPc_balance()));
			   data.setAndroid_balance(intent.getDoubleExtra(String.valueOf(CurrentCompany.companyId)+"_ANDROID_"+curr.getCurrency_id(), 0));
			   data.setAndroid_formatedbalance(curr.formatValue( data.getAndroid_balance()));
			   cashbalances.add(data);
		   }
		}
		// Closed only after the loop, which still uses the currencies read through this
		// connection.
		datautils.close();
		btnOK.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish(); 
        	}
         });
		MibeVo_2.SetCustomizedTitleBar(this, this.getResources().getString(R.string.SYNC_SUMMARY_TITLE), "");
		refreshSummary();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_sync_summary, menu);
		return true;
	}
	/**
	 * Both lists use the same row layout and adapter type, differing only in their data.
	 */
	private void refreshSummary() {
		cashadapter= new SyncDataAdapter(this,R.layout.sync_table_row, cashbalances);
		lvCashes.setAdapter(cashadapter);	
		countadapter=new SyncDataAdapter(this, R.layout.sync_table_row, tablescount);
		lvCounts.setAdapter(countadapter);
	}
	
}
