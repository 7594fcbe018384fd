/*
 * Builds per-company sync comparison records from counts and balances carried in the launching
 * intent, lists the company names, and forwards the chosen company's records to SyncSummary.
 * onCreate reads every company and every currency, then for each company adds four record-count
 * entries (Account, Daily, Bill, Product) and one balance entry per currency to syncinfo.
 * companieslist and companiesidlist are filled in the same order, so a list position maps straight
 * to a company id. On a tap, the matching entries are written back as extras under the same key
 * pattern and SyncSummary is started.
 */
package com.algorithm.algoacc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.report.SyncData;
import com.algorithm.algoacc.bll.serializable.ArrayofCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.ArrayList;
import java.util.List;

public class SyncSummarySelector extends AppCompatActivity {

    public String[] companieslist;
    public ListView lvCompanies;
    public Context cxt;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the entries of all companies in one list; the click handler filters them by company
     * id.
     */
    public List<SyncData> syncinfo;
    /**
     * Parallel to companieslist: index i holds the id of the company whose name is shown at list
     * position i.
     */
    public long[] companiesidlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_summary_selector);
        cxt=this;
        lvCompanies = (ListView) findViewById(R.id.lvReports);



        // Companies come from the database opened through CompanyDataUtils and currencies from the
        // one opened through DataUtils; both are closed only after the loop below.
        CompanyDataUtils companyutils=new CompanyDataUtils(this);

        companyutils.open();

        ArrayofCompany ocomp;
        CompanyDAO odd=new CompanyDAO(companyutils);
        ocomp =odd.getAll();

        // Both arrays are sized to the company count, so loopcount can index them once per
        // company.
        companieslist=new String[ocomp.size()];
        companiesidlist=new long[ocomp.size()];


        DataUtils dutils;
        dutils= new DataUtils(this);
        dutils.open();

        CurrencyDAO ocurrdao=new CurrencyDAO(dutils);
        ArrayofCurrency mcurrency =ocurrdao.getAll("");


        syncinfo=new ArrayList<>();
        Intent intent=getIntent();


        int loopcount=0;
        for (Company comp:ocomp)
        {
            companieslist[loopcount]=comp.getCompanyname();
            companiesidlist[loopcount]=comp.getCompanyid();


            // Extras use keys of the form <companyid>_PC_<table> and <companyid>_ANDROID_<table>,
            // and a missing key yields 0; for company 7 the PC Account count is read from
            // "7_PC_Account".
            if(intent!=null)
            {

                    SyncData newEntity=new SyncData();
                    newEntity.setTablename("Account");
                    newEntity.setCompanyid(comp.getCompanyid());
                    newEntity.setPc_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_PC_Account", 0));
                    newEntity.setAndroid_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_ANDROID_Account", 0));

                syncinfo.add(newEntity);
                newEntity=new SyncData();

                newEntity.setTablename("Daily");
                newEntity.setCompanyid(comp.getCompanyid());
                newEntity.setPc_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_PC_Daily", 0));
                newEntity.setAndroid_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_ANDROID_Daily", 0));
                syncinfo.add(newEntity);

                newEntity=new SyncData();
                newEntity.setTablename("Bill");
                newEntity.setCompanyid(comp.getCompanyid());
                newEntity.setPc_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_PC_Bill", 0));
                newEntity.setAndroid_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_ANDROID_Bill", 0));
                syncinfo.add(newEntity);

                newEntity=new SyncData();
                newEntity.setTablename("Product");
                newEntity.setCompanyid(comp.getCompanyid());
                newEntity.setPc_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_PC_Product", 0));
                newEntity.setAndroid_recordcount(intent.getLongExtra(String.valueOf(comp.getCompanyid())+"_ANDROID_Product", 0));
                syncinfo.add(newEntity);

                // One balance entry per currency, named by the currency id. Its PC record count is
                // set to -1, which the click handler uses to tell balance entries from count
                // entries.
                for(Currency currency:mcurrency) {

                    newEntity=new SyncData();
                    newEntity.setTablename(currency.getCurrency_id());
                    newEntity.setCompanyid(comp.getCompanyid());
                    newEntity.setPc_recordcount(-1);

                    // Balances are read as doubles under the same key pattern, then formatted by
                    // that currency for display.
                    newEntity.setPc_balance(intent.getDoubleExtra(String.valueOf(comp.getCompanyid()) +"_PC_"+currency.getCurrency_id(), 0));
                    newEntity.setPc_formatedbalance(currency.formatValue(newEntity.getPc_balance()));

                    newEntity.setAndroid_balance(intent.getDoubleExtra(String.valueOf(comp.getCompanyid())+"_ANDROID_"+currency.getCurrency_id(), 0));
                    newEntity.setAndroid_formatedbalance(currency.formatValue(newEntity.getAndroid_balance()));
                    syncinfo.add(newEntity);
                }

            }

            // Incremented even when there is no intent, so the name and id arrays stay aligned.
            loopcount+=1;

        }
        companyutils.close();
        dutils.close();


        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, companieslist);
        lvCompanies.setAdapter(adapter);
        lvCompanies.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String selectedReport = (String) adapter.getItem(position);
                Intent intent = new Intent(cxt, SyncSummary.class);
                for (SyncData sdata : syncinfo) {
                    // Only entries of the company at the tapped position are forwarded; the rest
                    // are skipped.
                    if(sdata.getCompanyid()==companiesidlist[position]) {


                        // Count entries are put as longs and balance entries (marked by -1) as
                        // doubles, so SyncSummary gets the same keys and types that were read in
                        // onCreate.
                        if(sdata.getPc_recordcount()!=-1)
                        {
                            intent.putExtra(String.valueOf(sdata.getCompanyid())+"_PC_" + sdata.getTablename(), sdata.getPc_recordcount());
                            intent.putExtra(String.valueOf(sdata.getCompanyid())+"_ANDROID_" + sdata.getTablename(), sdata.getAndroid_recordcount());
                        }
                        else
                        {

                            intent.putExtra(String.valueOf(sdata.getCompanyid())+"_PC_" + sdata.getTablename(), sdata.getPc_balance());
                            intent.putExtra(String.valueOf(sdata.getCompanyid())+"_ANDROID_" + sdata.getTablename(), sdata.getAndroid_balance());

                        }
                    }
                }
                startActivity(intent);
            }
        });


        Button btnOK= (Button) findViewById(R.id.btnOK);
        // OK only closes this screen.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_sync_summary_selector, menu);
        return true;
    }
}
