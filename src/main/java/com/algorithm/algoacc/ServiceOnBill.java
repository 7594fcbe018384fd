/*
 * Screen for adding or editing one service charge attached to a bill. onCreate reads a service id
 * and a bill id from the launching intent. A nonzero service id loads that service record and its
 * bill into the form; otherwise the bill id loads the bill and the form starts with a default
 * comment. The user picks a service account from a single-choice dialog listing the service
 * accounts in the bill's currency. save then validates and, in one transaction, writes the service
 * and its linked daily entry, recomputes the bill's totals and entries, and closes the screen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillService;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillServiceDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.sql.Date;

public class ServiceOnBill extends AppCompatActivity {
    private static final int PICK_ACCOUNT_REQUEST = 1;
    private EditText txtComment;
    private TextView txtCurrency;
    private EditText noService;

    private BillServiceDAO billservicedao;
    private AccountDAO accountdao;
    private CurrencyDAO currencydao;
    private DailyDAO dailydao;
    private Intent intent;
    private DataUtils datautils;


    private BillDAO billdao;

    private Account billDebit;
    private Account billCredit;
    private Activity thiscontext;
    private Bill bill;
    private Currency billcurrency;
    private BillService billService;
    private Button btnService;

    /**
     * Parallel to serviceidlist: the dialog shows these names, and the same index in serviceidlist
     * gives the chosen account's id.
     */
    private String[] servicelist;

    private long[] serviceidlist;

    private Daily oldServiceEntry;
    /**
     * 0 means a new service is being added; any other value is the id of the record being edited,
     * and save and InitActivity branch on it.
     */
    private long serviceid = 0;
    /**
     * Used only in add mode; in edit mode the bill is found through the service record's own bill
     * id.
     */
    private long billid = 0;
    private BillService oldbillService;
    /**
     * The chosen service account, set from the stored record in edit mode, from the selection
     * dialog, or from saved instance state; save reads it for both validation and writing.
     */
    private Account serviceAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_on_bill);
        MibeVo_2.setupUI(findViewById(android.R.id.content), this);

        MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.title_activity_service_on_bill), CurrentCompany.CompanyName);


        getControls();
        thiscontext = this;
        intent = getIntent();
        // A missing extra reads as 0, which puts InitActivity into add mode.
        serviceid = intent.getLongExtra("serviceid", 0);
        billid = intent.getLongExtra("billid", 0);

        InitActivity();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_service_on_bill, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void getControls() {
        txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        txtComment = (EditText) findViewById(R.id.txtComments);
        noService = (EditText) findViewById(R.id.txtAmount);
        btnService=(Button)findViewById(R.id.btnService);
        btnService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ServiceOnBill.this.SelectAccount(v);
            }
        });
    }

    /**
     * Builds a new helper and DAOs that all share it. Callers must open it themselves, and each
     * database use (init, save, selection, restore) calls this first and closes the helper
     * afterwards.
     */
    private void InitDatabase(){
        this.datautils = new DataUtils(this);
        billdao = new BillDAO(this.datautils);
        currencydao = new CurrencyDAO(this.datautils);
        dailydao = new DailyDAO(this.datautils);
        accountdao = new AccountDAO(this.datautils);
        billservicedao = new BillServiceDAO(this.datautils);
    }
    private void InitActivity() {
        this.getControls();
        this.InitDatabase();

        datautils.open();
        // Edit mode fills every field from the stored service; add mode fills only the default
        // comment and the currency.
        if (this.serviceid != 0) {
            //Get Service Record
            this.billService = billservicedao.getByID(this.serviceid);
            this.oldbillService = billservicedao.getByID(this.serviceid);
            this.bill = this.billdao.getByID(this.billService.getBillid());
            this.billcurrency = currencydao.getByCurrencyID(this.bill.getCurrencyid());
            this.serviceAccount = accountdao.getByID(this.billService.getAccountid());
            txtComment.setText(this.billService.getRemark());
            txtCurrency.setText(billcurrency.getCurrency_id());
            noService.setText(billcurrency.formatValue(this.billService.getServiceprice()));
            btnService.setText(serviceAccount.getAccount_name());
        } else {
            this.bill = this.billdao.getByID(this.billid);
            this.billcurrency = currencydao.getByCurrencyID(this.bill.getCurrencyid());
            // The comment template gets the bill number formatted into it.
            txtComment.setText(String.format(getResources().getString(R.string.SERVICE_COMMENT_TITLE), this.bill.getBillno()));
            txtCurrency.setText(billcurrency.getCurrency_id());
        }

        // The bill's credit account is the other side of the service's daily entry in save; the
        // debit account is only passed on to saveBillEntries.
        this.billCredit = this.accountdao.getByID(this.bill.getCreditaccid());
        this.billDebit = this.accountdao.getByID(this.bill.getDebitaccid());

        // Only service accounts in the bill's currency are offered, so a chosen service always
        // matches the bill's currency.
        ArrayofAccount tempservice = accountdao.getServiceAccounts(this.bill.getCurrencyid());
        servicelist = new String[tempservice.size()];
        serviceidlist = new long[tempservice.size()];
        int i = 0;
        for (Account temp : tempservice) {
            servicelist[i] = temp.getAccount_name();
            serviceidlist[i] = temp.getId();
            i++;
        }

        datautils.close();
    }

    public void save(View v)
    {
        this.InitDatabase();
        try {
            try {
                datautils.open();
                // Every write below either commits together or is rolled back when finally ends
                // the transaction without it being marked successful.
                datautils.database.beginTransaction();

                String comment = txtComment.getText().toString();
                double serviceprice=0;
                try {
                    // Empty or unparsable text leaves the price at 0, so it reaches the validity
                    // checks as 0 instead of throwing.
                    serviceprice = Double.parseDouble(noService.getText().toString());
                } catch(Exception ex){

                }

                Date billdate = this.bill.getBilldate();

                // The daily check runs only when the service check returned an empty string; any
                // non-empty message is shown and nothing is committed.
                String err = billservicedao.checkValidity(serviceAccount, serviceprice, billdate);
                if (err.equals("")) {
                    err = dailydao.checkValidity(billCredit, serviceAccount, serviceprice, this.billcurrency.getCurrency_id(), billdate);
                }

                if (err.equals("")) {
                    // A new service is inserted first so its generated id can be stored on the
                    // daily entry together with the bill id and type code 6.
                    if (this.serviceid == 0) {
                        this.billService = billservicedao.createBillService(0, this.bill.getId(), this.serviceAccount.getId(), serviceprice, comment);
                        dailydao.createDailyCompletely(billdate, serviceprice, billCredit, serviceAccount, comment, 6L, this.bill.getId(), this.billService.getId(), false);
                    } else {
                        this.billService.setAccountid(this.serviceAccount.getId());
                        this.billService.setServiceprice(serviceprice);
                        this.billService.setRemark(comment);
                        billservicedao.ModifyBillService(this.billService);

                        // The entry is found by the same bill id, type code 6 and service id used
                        // when it was created. If none exists, one is created, so an edited
                        // service always ends up with an entry.
                        oldServiceEntry = dailydao.getByLinkIDandType(this.bill.getId(), 6L, this.billService.getId());
                        if (oldServiceEntry != null) {
                            dailydao.ModifyDailyCompletely(oldServiceEntry, billdate, serviceprice, billCredit, serviceAccount, comment, false);
                        } else {
                            dailydao.createDailyCompletely(billdate, serviceprice, billCredit, serviceAccount, comment, 6L, this.bill.getId(), this.billService.getId(), false);
                        }
                    }

                    // Totals are recomputed after the service change, and then the bill's own
                    // entries are rewritten using its bill type.
                    billdao.UpdateBillTotals(this.bill);
                    BillTypeDAO bd = new BillTypeDAO(this.datautils);
                    BillType billtype = bd.getByID(this.bill.getBilltypeid());

                    billdao.saveBillEntries(false, this.bill, billcurrency, billtype, billDebit, billCredit);
                    // Ending the transaction here means the inTransaction check in finally finds
                    // nothing open and does not end it a second time.
                    datautils.database.setTransactionSuccessful();
                    datautils.database.endTransaction();

                    // The screen closes only after a commit; on a validation message it stays open
                    // with the user's input.
                    finish();
                } else {
                    MibeVo_2.showMessage(this, getTitle().toString(), err);
                }
            } finally {
                if (datautils.database.inTransaction()) {
                    datautils.database.endTransaction();

                }
                datautils.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            MibeVo_2.showMessage(this,getTitle().toString(),ex.toString());
        }
    }

    public void cancel(View v) {
        finish();
    }

    public void SelectAccount(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.SERVICE_NAME_TITLE));
        // Preselects the row whose name matches the current account, falling back to the first
        // row. Example: names {"A","B"} with the current account "B" gives checkedItem 1.
        int checkedItem = 0;
        if (this.serviceAccount != null) {
            int i = 0;
            for (String station : servicelist) {
                if (station.equals(this.serviceAccount.getAccount_name())) {
                    checkedItem = i;
                    break;
                }
                i += 1;
            }
        }
        builder.setSingleChoiceItems(servicelist, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    InitDatabase();
                    datautils.open();
                    // which indexes both parallel arrays, so the id at that position belongs to
                    // the name the user tapped.
                    serviceAccount = accountdao.getByID(serviceidlist[which]);
                    btnService.setText(serviceAccount.getAccount_name());
                    datautils.close();
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onSaveInstanceState(Bundle outstate){
        // 0 is stored when no account has been chosen, and restore treats it as nothing to reload.
        long id = 0;
        if(this.serviceAccount!=null) {
            id = this.serviceAccount.getId();
        }
        outstate.putLong("serviceaccountid",id);
        super.onSaveInstanceState(outstate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedstate){
        DataUtils du = new DataUtils(this);
        du.open();
        AccountDAO ad = new AccountDAO(du);
        long id = savedstate.getLong("serviceaccountid");
        if(id!=0) {
            this.serviceAccount = ad.getByID(id);
            // The button already exists here because this callback runs after onCreate has found
            // the controls.
            this.btnService.setText(this.serviceAccount.getAccount_name());
        }
        du.close();
        super.onRestoreInstanceState(savedstate);
    }
}
