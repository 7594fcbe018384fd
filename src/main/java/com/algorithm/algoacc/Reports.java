/*
 * Shows a tappable list of reports and opens the report screen that matches the tapped row.
 * onCreate reads the "reporttype" extra, wires the row click listener and title bar, then calls
 * refreshReports. refreshReports fills the list with KeyValueInformation rows: the four
 * final-account reports when the extra matches the FINAL_ACCOUNTS_ACC_CATEG string, otherwise
 * receivable aging, payable aging and store inventory. A tap passes the row's key to
 * ResponseToSettingClick, which starts the matching activity, or for store inventory calls
 * selectStore to choose a store first.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.KeyValueInformationAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofKeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;
import com.algorithm.algoacc.dao.StoreDAO;
import com.google.zxing.integration.android.IntentIntegrator;

public class Reports extends AppCompatActivity {
    public int selecteditem = 0;
    public ListView myList;
    /**
     * Created in refreshReports; the click listener looks up the tapped row in it.
     */
    public KeyValueInformationAdapter adapter;
    public KeyValueInformation stringKV;
    public Context thiscontext;
    private String reporttype;
    /**
     * Position of the last tapped row; refreshReports scrolls back to it when it rebuilds the
     * list.
     */
    private int itempostion = 0;
    /**
     * stores, storelist and storeidlist are parallel and refilled by each selectStore call: dialog
     * entry i shows storelist[i] and opens storeidlist[i].
     */
    private ArrayofStore stores;
    private String[] storelist;
    private long[] storeidlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        myList = (ListView) findViewById(R.id.myList);
        this.thiscontext = this;
        reporttype = this.getIntent().getStringExtra("reporttype");

        // A missing extra becomes "", so the equals test in refreshReports cannot meet null and
        // falls to the aging/inventory list.
        if (reporttype == null) {
            reporttype = "";
        }
        // Registered before refreshReports assigns the adapter; this causes no problem because the
        // adapter is read only when a row is tapped.
        myList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        KeyValueInformation selectedData = adapter.getItem(position);
                        itempostion = position;
                        ResponseToSettingClick(selectedData);
                    }
                });
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_reports), CurrentCompany.CompanyName);
        refreshReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scan item is matched by its title against the BARCODE_TITLE string, not by its id,
        // and handling then continues to the home check and super.
        if (item.getTitle() != null && item.getTitle().equals(getResources().getString(R.string.BARCODE_TITLE))) {
            try {
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            } catch (Exception e) {
                // A scanner that cannot be started is reported in a message dialog instead of
                // ending the activity.
                MibeVo_2.showMessage(this, "", e.getLocalizedMessage().toString());
            }
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_reports, menu);
        return true;
    }

    /**
     * Each key is tested case-insensitively in its own if. Keys that start no activity leave
     * myintent null: StoreInventory, whose selectStore starts StoreView itself, and any unknown
     * key.
     */
    public void ResponseToSettingClick(KeyValueInformation selectedsetting) {
        Intent myintent = null;
        if (selectedsetting.getKey().equalsIgnoreCase("ProfitandLoss"))


            myintent = new Intent(this, Profit_and_loss.class);

        if (selectedsetting.getKey().equalsIgnoreCase("BalanceSheet"))
            myintent = new Intent(this, balance_sheet.class);

        if (selectedsetting.getKey().equalsIgnoreCase("TrialBalance"))
            myintent = new Intent(this, TrialBalance.class);

        if (selectedsetting.getKey().equalsIgnoreCase("TradeAccount"))
            myintent = new Intent(this, TradeAccount.class);

        if (selectedsetting.getKey().equalsIgnoreCase("StoreInventory")){
            selectStore();

        }

        if (selectedsetting.getKey().equalsIgnoreCase("AgingReceivable")){
            myintent = new Intent(this, AgedPayableReceivable.class);
            // The "state" extra tells AgedPayableReceivable which side to show: "R" for the
            // receivable row, "C" for the payable row below.
            myintent.putExtra("state","R");
        }
        if (selectedsetting.getKey().equalsIgnoreCase("AgingPayable")){
            myintent = new Intent(this, AgedPayableReceivable.class);
            myintent.putExtra("state","C");
        }

        if (myintent != null) {
            startActivity(myintent);
        }

    }

    /**
     * The keys set here must match the strings tested in ResponseToSettingClick; a row whose key
     * matches none of them does nothing when tapped.
     */
    private void refreshReports() {
        ArrayofKeyValueInformation mysettings = new ArrayofKeyValueInformation();
        // The extra is compared with the localized resource text, so the caller must send that
        // same string; any other value, including "", gives the aging/inventory list.
        if (reporttype.equals(getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG))) {
            KeyValueInformation newsetting = new KeyValueInformation();
            newsetting.setKey("TrialBalance");
            newsetting.setValue(getResources().getString(R.string.title_activity_trial_balance));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);

            newsetting = new KeyValueInformation();
            newsetting.setKey("TradeAccount");
            newsetting.setValue(getResources().getString(R.string.title_Trade_Account));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);

            newsetting = new KeyValueInformation();
            newsetting.setKey("ProfitandLoss");
            newsetting.setValue(getResources().getString(R.string.title_activity_profit_and_loss));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);
            newsetting = new KeyValueInformation();
            newsetting.setKey("BalanceSheet");
            newsetting.setValue(getResources().getString(R.string.title_activity_balance_sheet));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);

        } else {
            KeyValueInformation newsetting = new KeyValueInformation();
            newsetting.setKey("AgingReceivable");
            newsetting.setValue(getResources().getString(R.string.RECEIVABLE_AGING_TITLE));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);
            newsetting = new KeyValueInformation();
            newsetting.setKey("AgingPayable");
            newsetting.setValue(getResources().getString(R.string.PAYABLE_AGING_TITLE));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);

            newsetting = new KeyValueInformation();
            newsetting.setKey("StoreInventory");
            newsetting.setValue(getResources().getString(R.string.STOCK_INVENTORY_TITLE));
            newsetting.setTitle(" ");
            newsetting.setIsbutton(true);
            mysettings.add(newsetting);
        }

        adapter = new KeyValueInformationAdapter(this, R.layout.keyvalue_title_row, mysettings);
        myList.setAdapter(adapter);
        // itempostion starts at 0 and only ever takes a list position, so this restores the last
        // tapped row after a rebuild.
        if (itempostion >= 0) {
            myList.setSelection(itempostion);
        }

    }
    /**
     * Loads all stores through StoreDAO and closes the connection before any dialog is built, then
     * copies names and ids into the parallel arrays.
     */
    public void selectStore() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(thiscontext);

        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.STOCK_INVENTORY_TITLE));

        DataUtils myDataUtils = new DataUtils(thiscontext);
        myDataUtils.open();


        StoreDAO storeDAO = new StoreDAO(myDataUtils);
        int counter = 0;
        stores = storeDAO.getAll();
        myDataUtils.close();
        storelist = new String[stores.size()];
        storeidlist = new long[stores.size()];
        for (Store mystore : stores) {
            storelist[counter] = mystore.getStorename();
            storeidlist[counter] = mystore.getId();
            counter++;
        }
        // if one store then go to store view.
        if (stores.size()==1){
            final Intent myintent = new Intent(thiscontext, StoreView.class);
            myintent.putExtra("storeId", storeidlist[0]);
            startActivity(myintent);
        }else {
            // Item 0 starts checked. There is no confirm button: tapping any entry opens StoreView
            // and dismisses the dialog at once.
            alertDialog.setSingleChoiceItems(storelist, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface di, int which) {
                    try {
                        final int selectedPosition = which;
                        final Intent myintent = new Intent(thiscontext, StoreView.class);
                        myintent.putExtra("storeId", storeidlist[selectedPosition]);
                        startActivity(myintent);
                        di.dismiss();


                    } catch (Exception e) {
                        // A failure to open the store view is only logged, and the dialog stays
                        // open.
                        e.printStackTrace();
                    }

                }

            });

            AlertDialog mydialog = alertDialog.create();
            mydialog.show();

        }




    }


}
