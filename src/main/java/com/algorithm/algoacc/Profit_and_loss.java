/*
 * Shows a profit and loss report in a chosen currency: a list of accounts, total debit, total
 * credit and a profit or loss line. Each onResume calls RefreshBrowser, which shows a progress
 * dialog that cannot be cancelled and runs LoadReport on a new thread. LoadReport fills the
 * account list and the totals, then posts an empty message to handler. On the UI thread, the
 * handler fills the views, dismisses the dialog and shows any error text. The fields accounts,
 * debit, credit, currency and error pass from the worker thread to the handler in this order. The
 * chosen currency survives activity recreation through the saved instance state.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProfitAndLossAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.util.List;

public class Profit_and_loss extends AppCompatActivity {

    private DataUtils datautils ;
    private AccountDAO accountdao;
    List<Account> accounts;
    private ListView myList;
    public ProfitAndLossAdapter adapter;
    public Context context;
    /**
     * Totals reset at the start of each load. debit sums the magnitudes of negative balances and
     * credit sums the positive balances.
     */
    double debit;
    double credit;

    private TextView txtCredit,txtDebit;
    Currency currency;
    public HorizontalScrollView hsv;
    private TextView txtAccountName;
    /**
     * Cleared before each load and set from any exception. The handler shows it only when it is
     * non-empty.
     */
    public String error="";
    public ProgressDialog progressBar;
    /**
     * Currency id the report is loaded in. A menu choice or the saved instance state can replace
     * it.
     */
    private String defualtcurrency=CurrentCompany.baseCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_and_loss);
        MibeVo_2.lockOrientationAsLandscape(this);
        this.context=this;
        myList= (ListView) findViewById(R.id.lvProfitAndLoss);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Account item = adapter.getItem(position);
                // The row whose name equals the trade account string opens the trade account
                // screen. Every other row opens that account's view by its id.
                if(!(item.getAccount_name().equals(context.getResources().getString(R.string.title_Trade_Account))))
                {
                    Intent intent = new Intent(context, AccountView.class);
                    intent.putExtra("accountid", item.getId());
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, TradeAccount.class);
                    startActivity(intent);
                }
            }

        });
         currency=null;
         txtCredit=(TextView)findViewById(R.id.txtCreditTotal);
         txtDebit=(TextView)findViewById(R.id.txtDebitTotal);
         hsv=(HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
         txtAccountName=(TextView) findViewById(R.id.txtAccountNameTotal);
         defualtcurrency=CurrentCompany.baseCurrency;
        // for Arabic, start the report scrolled to its right end
        if(getResources().getConfiguration().locale.getLanguage().contains("ar"))
        {
            hsv.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    hsv.scrollTo(hsv.getChildAt( 0 ).getMeasuredWidth()-getWindowManager().getDefaultDisplay().getWidth(),0 ); //deprecated
                }
            } );
        }
     }

    @Override
    protected void onResume() {
        // onRestoreInstanceState runs before onResume, so a restored currency is already in place
        // when the report loads.
        RefreshBrowser();
        super.onResume();
    }

    public void LoadReport(String currencyid)
    {
        try
        {
            datautils=new DataUtils(this);
            datautils.open();
            debit=0;
            credit=0;
             currency=new CurrencyDAO(datautils).getByCurrencyID(currencyid);
            // An unknown currency id closes the database and dismisses the dialog without loading
            // any accounts.
            if(currency==null)
            {
                datautils.close();
                progressBar.dismiss();
                return;
            }
            accountdao=new AccountDAO(datautils);
             accounts=accountdao.getProfitAndLoss();
             // Positive balances add to credit, and negative ones add their magnitude to debit.
             // For example, balances 500 and -200 give credit 500 and debit 200.
             for(Account account:accounts)
             {
                 if(account.getBalance()>0)
                      credit=credit+ account.getBalance();
                 else
                     debit=debit+ (-1*account.getBalance());
             }
            datautils.close();
            SendMessage(handler);
        }
        catch (Exception ex)
        {
            // On failure the message is still sent, so the handler dismisses the dialog and shows
            // the error.
            error=ex.toString();
            SendMessage(handler);
            try {
                datautils.close();
            } catch (Exception e) {
            }
        }
    }

    public void RefreshBrowser()
    {
        MibeVo_2.SetCustomizedTitleBar(Profit_and_loss.this, this.getResources().getString(R.string.title_activity_profit_and_loss) + " (" + defualtcurrency +")", CurrentCompany.CompanyName);
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(false);
        progressBar.setMessage(this.getApplicationContext().getResources().getString(R.string.title_activity_profit_and_loss));
        progressBar.show();
        error="";
        // the report is loaded off the UI thread; the handler shows it when done
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadReport(defualtcurrency);
            }
        }).start();
    }

    public void SendMessage(Handler handler)
    {
        Message msg = new Message();
        msg.obj=null;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the thread that created the activity, so view updates made here are on the UI
     * thread.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message message)
        {

            if(message.obj==null)
            {
                // currency stays null when the lookup found nothing, and in that case the details
                // are skipped.
                if (currency != null) {
                    showProfitAndLossDetails();
                }
                try {
                    progressBar.dismiss();
                }catch (Exception ex){}
                if(!error.equals(""))
                    MibeVo_2.showMessage(context, ((AppCompatActivity)context).getTitle().toString(),error);

            }
        }
    };

    public void showProfitAndLossDetails()
    {
        txtDebit.setText(currency.formatValue(debit));
        txtCredit.setText(currency.formatValue(credit));
        // Credit above debit is a profit: credit 500 and debit 200 give a profit line of 300 in
        // blue. Debit above credit is a loss, shown in red. Equal totals show the combined title
        // with a value of zero.
        if(debit<credit)
        {
            txtAccountName.setText(this.getApplicationContext().getResources().getString(R.string.title_profit) + " " + currency.formatValue(credit-debit));
            txtAccountName.setTextColor(Color.BLUE);
        }
        else if(debit>credit)
        {
            txtAccountName.setText(this.getApplicationContext().getResources().getString(R.string.title_loss) +  " " + currency.formatValue(debit-credit));
            txtAccountName.setTextColor(Color.RED);
        }
        else
        {
            txtAccountName.setText(this.getApplicationContext().getResources().getString(R.string.title_profit_loss) +  " " +currency.formatValue(credit - debit));
            txtAccountName.setTextColor(Color.BLUE);
        }
        // The adapter is rebuilt on every load from the list filled on the worker thread.
        adapter = new ProfitAndLossAdapter(this, R.layout.profit_and_loss_row, accounts );
        myList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home)
        {
            this.onBackPressed();
        }
        else
        {
            // Any item other than home is treated as a currency choice. Its title becomes the
            // currency id, and the report reloads in that currency.
            defualtcurrency=item.getTitle().toString();
            RefreshBrowser();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        defualtcurrency=savedInstanceState.getString("defualtcurrency");
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("defualtcurrency",defualtcurrency);
        super.onSaveInstanceState(outState);
    }

}
