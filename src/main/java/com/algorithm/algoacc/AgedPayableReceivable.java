/*
 * Shows an aged receivables or payables report: "R" in the "state" extra picks receivables, and
 * any other value picks payables. Per-bucket totals are shown in the chosen currency.
 * RefreshBrowser sets the title, shows a non-cancellable progress dialog and starts a worker
 * thread that runs LoadReport. LoadReport reads the rows, sums their positive balances into six
 * totals, then posts to handler. A null message obj means success and triggers
 * showProfitAndLossDetails on the main thread; a non-null obj carries error text. The currency
 * comes from the title of any options item other than home, and it survives recreation through the
 * saved state.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.AgedPayableRecivableAdapter;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.Aged_Payable_Recivable;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;
import java.util.Locale;

public class AgedPayableReceivable extends AppCompatActivity {

    private ListView myList;
    private DataUtils datautils;
    private AccountDAO accountdao;
    public ProgressDialog progressBar;
    /**
     * Filled on the worker thread and read on the main thread after the handler message; it also
     * backs the adapter.
     */
    List<Aged_Payable_Recivable> Aged_Payable_Recivables;
    public AgedPayableRecivableAdapter adapter;
    private TextView txt014total;
    private TextView txt1530total;
    private TextView txt3160otal;
    private TextView txt6190total;
    private TextView txt91total;
    private TextView txttotal;
    public HorizontalScrollView hsv;
    private String defualtcurrency =CurrentCompany.baseCurrency;
    /**
     * Read with equals in several places, so the "state" extra must be present.
     */
    String stateReport;

    /**
     * Sums for balance groups g1 to g5 and for the row totals, shown in txt014total through
     * txttotal in that order.
     */
    double total014, total1530, total3160, total6190, total91, totaltotal;
    /**
     * Set by LoadReport for the selected code and used to format every total; it stays null until
     * a load finds the currency.
     */
    Currency currency;

    public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aged_payable_receivable);
        MibeVo_2.lockOrientationAsLandscape(this);

        context = this;

        myList = (ListView) findViewById(R.id.lvAged);


        myList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // The clicked row's id is sent to AccountView as "accountid".
                Aged_Payable_Recivable aged_payable_recive = (Aged_Payable_Recivable) adapter.getItem(i);
                Intent intent = new Intent(context, AccountView.class);
                intent.putExtra("accountid", aged_payable_recive.getId());
                AgedPayableReceivable.this.startActivity(intent);


            }

        });

        Intent intent = getIntent();
        stateReport = intent.getStringExtra("state");

        currency = null;
        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

        txt014total = (TextView) findViewById(R.id.txt014Total);
        txt1530total = (TextView) findViewById(R.id.txt1530Total);
        txt3160otal = (TextView) findViewById(R.id.txt3160Total);
        txt6190total = (TextView) findViewById(R.id.txt6190Total);
        txt91total  = (TextView) findViewById(R.id.txt91Total);
        txttotal = (TextView) findViewById(R.id.txtTotalTotal);

        currency = null;
        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        defualtcurrency =CurrentCompany.baseCurrency;

        // For Arabic-language locales the horizontal view is scrolled to its right end after the
        // first layout.
        Locale locale = getResources().getConfiguration().locale;

        if (locale.getLanguage().contains("ar")) {
            final ViewTreeObserver observer = hsv.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener makes the scroll happen only once; for example, a 1500
                    // px child on a 1080 px display gives scrollTo(420, 0).
                    hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth(),0);
                }
            });
        }

    }



    @Override
    protected void onResume() {
        // Each resume reloads the report in the background.
        RefreshBrowser();
        super.onResume();
    }


    /**
     * Runs on the worker thread started by RefreshBrowser, so it touches no views and reports back
     * only through handler.
     */
    public void LoadReport(String defualtcurrency) {
        try {

            datautils = new DataUtils(AgedPayableReceivable.this);
            datautils.open();
            // Reset on each load so that repeated refreshes do not add to the previous sums.
            total014 = 0.0;
            total1530 = 0.0;
            total3160 = 0.0;
            total6190 = 0.0;
            total91 = 0.0;
            totaltotal = 0.0;

            CurrencyDAO curDAO = new CurrencyDAO(datautils);
            currency = curDAO.getByCurrencyID(defualtcurrency);
            // An unknown currency ends the load early and closes the dialog.
            if (currency == null) {
                datautils.close();
                progressBar.dismiss();
                return;
            }
            accountdao = new AccountDAO(datautils);
            if (stateReport.equals("R")) {

                Aged_Payable_Recivables = accountdao.getAged_Recivable();
            } else {

                Aged_Payable_Recivables = accountdao.getAged_Payable();
            }

            for (Aged_Payable_Recivable aged_payable_recive : Aged_Payable_Recivables) {
                // Only positive values are summed, per bucket; g1 values of 100, -30 and 50 give
                // total014 = 150.
                if (aged_payable_recive.getBalanceg1() > 0) {
                    total014 = total014 + aged_payable_recive.getBalanceg1();
                }
                if (aged_payable_recive.getBalanceg2() > 0) {
                    total1530 = total1530 + aged_payable_recive.getBalanceg2();
                }
                if (aged_payable_recive.getBalanceg3() > 0) {
                    total3160 = total3160 + aged_payable_recive.getBalanceg3();
                }
                if (aged_payable_recive.getBalanceg4() > 0) {
                    total6190 = total6190 + aged_payable_recive.getBalanceg4();
                }
                if (aged_payable_recive.getBalanceg5() > 0) {
                    total91 = total91 + aged_payable_recive.getBalanceg5();
                }
                // totaltotal sums the positive row totals on its own, so it can differ from the
                // sum of the buckets: a row with g1 = 100, g2 = -30 and total = 70 adds 100, 0 and
                // 70.
                if (aged_payable_recive.getTotal() > 0) {
                    totaltotal = totaltotal + aged_payable_recive.getTotal();
                }

            }

            datautils.close();
            // This message is the only path to showProfitAndLossDetails.
            SendMessage(handler);
        } catch (Exception e) {
            datautils.close();
            // The handler shows the error on the main thread and closes the dialog.
            Message myMessage = new Message();
            myMessage.obj = e.toString();
            handler.sendMessage(myMessage);
        }
    }
    /**
     * Called from onResume and after a currency change; it uses whatever defualtcurrency holds at
     * that moment.
     */
    public void RefreshBrowser(){
        if (stateReport.equals("R")) {
            MibeVo_2.SetCustomizedTitleBar(AgedPayableReceivable.this, getResources().getString(R.string.RECEIVABLE_AGING_TITLE)+ " (" + defualtcurrency + ")", CurrentCompany.CompanyName);

        } else {
            MibeVo_2.SetCustomizedTitleBar(AgedPayableReceivable.this, getResources().getString(R.string.PAYABLE_AGING_TITLE)+ " (" + defualtcurrency + ")", CurrentCompany.CompanyName);

        }


        // A new dialog on each call, kept in progressBar so the handler can dismiss it.
        progressBar = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user. It is dismissed when the load ends: with
        // the data, an error or an unknown currency.
        progressBar.setCancelable(false);

        if (stateReport.equals("R")) {
            progressBar.setMessage(getApplicationContext().getResources().getString(R.string.RECEIVABLE_AGING_TITLE));
        } else {
            progressBar.setMessage(getApplicationContext().getResources().getString(R.string.PAYABLE_AGING_TITLE));
        }

        progressBar.show();

        // load the report in the background while the progress dialog is shown
        Thread tCus = new Thread(new Runnable() {

            @Override
            public void run() {

                // Reads the field when the thread runs, so the currency chosen just before this
                // call is used.
                LoadReport(defualtcurrency);

            }
        });
        tCus.start();


    }

    /**
     * A null obj is the success signal that handler tests for.
     */
    public void SendMessage(Handler handler) {

        Message myMessage = new Message();

        myMessage.obj = null;
        handler.sendMessage(myMessage);

    }

    /**
     * Must run on the main thread, after LoadReport has set currency, the totals and the row list.
     */
    public void showProfitAndLossDetails() {

        txt014total.setText(currency.formatValue(total014));
        txt1530total.setText(currency.formatValue(total1530));
        txt3160otal.setText(currency.formatValue(total3160));
        txt6190total.setText(currency.formatValue(total6190));
        txt91total.setText(currency.formatValue(total91));
        txttotal.setText(currency.formatValue(totaltotal));

        adapter = new AgedPayableRecivableAdapter(this, R.layout.aged_payable_receivable_row, Aged_Payable_Recivables);
        myList.setAdapter(adapter);
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj == null) {

                showProfitAndLossDetails();

                // Any failure while dismissing the dialog is ignored, so the results stay on
                // screen.
                try {
                    progressBar.dismiss();
                } catch (Exception e) {

                }

            } else {
                progressBar.dismiss();
                // Shows the exception text under the activity title.
                MibeVo_2.showMessage(AgedPayableReceivable.this, getTitle().toString(), msg.obj.toString());
            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else{
            // Any item other than home is treated as a currency code taken from its title.
            this.defualtcurrency = item.getTitle().toString();
            RefreshBrowser();
        }

        // Also reached after handling either case, so the superclass sees every item.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before onResume runs, so the reload uses the saved currency.
        this.defualtcurrency = savedInstanceState.getString("defualtcurrency");
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the selected currency
        outState.putString("defualtcurrency", this.defualtcurrency);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }
}
