/*
 * Builds a read-only summary list for the current company and shows it through
 * KeyValueInformationAdapter. refreshSummary opens DataUtils once and appends title rows, each
 * followed by its table rows. The sections are currency rates, cash balance per currency, flagged
 * accounts, flagged product stock and record counts. It then closes DataUtils and sets the
 * adapter. The account and product titles are removed when their sections turn out empty, which
 * works because the title is then the last row added. The OK button and the home button both leave
 * the screen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.KeyValueInformationAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.bll.report.ProductQuantitySummary;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.bll.serializable.ArrayofKeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;

public class CompanySummary extends AppCompatActivity {
    public ListView myList;
    public KeyValueInformationAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_summary);
        myList = (ListView) findViewById(R.id.myList);
        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CompanySummary.this.finish();
            }
        });
// The subtitle comes from CurrentCompany.CompanyName, so the current company must already be set
// before this screen opens.
MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.title_activity_company_summary), CurrentCompany.CompanyName);
        refreshSummary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_company_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list on each call; all reads happen between a single open and close of
     * DataUtils.
     */
    private void refreshSummary() {
        DataUtils datautils = new DataUtils(this);
        datautils.open();
        ArrayofKeyValueInformation items = new ArrayofKeyValueInformation();

        CurrencyDAO currencydao = new CurrencyDAO(datautils);
        ArrayofCurrency currencies = currencydao.getAll("");
        // Rates appear only when more than one currency exists; with a single currency the whole
        // section, title included, is skipped.
        if (currencies.size() > 1) {
            KeyValueInformation currencyrate = new KeyValueInformation();
            currencyrate.setTitle(this.getResources().getString(R.string.CURRENCIES_RATE_TITLE));
            items.add(currencyrate);
            for (Currency currency : currencies) {
                currencyrate = new KeyValueInformation();
                currencyrate.setId(currency.getSync_id());
                currencyrate.setKey(currency.getCurrency_id());
                currencyrate.setDisplayedvalue(currency.formatValue(currency.getRate()));
                currencyrate.setIstable(true);
                items.add(currencyrate);
            }
        }

        AccountDAO accountdao = new AccountDAO(datautils);
        DailyDAO dailydao = new DailyDAO(datautils);
        BillDAO billdao = new BillDAO(datautils);
        ProductDAO productdao = new ProductDAO(datautils);
        KeyValueInformation kv=new KeyValueInformation();
        kv.setTitle(this.getResources().getString(R.string.CASH_BALANCE_TITLE));items.add(kv);
        // One row per currency that has an account found by main symbol "CASH"; currencies without
        // one add no row, and this title stays even when no row follows it.
        for (Currency currency : currencies)
        {
            kv = new KeyValueInformation();
            Account cashaccount = accountdao.getByMainSymbol("CASH", currency.getCurrency_id());
            if (cashaccount != null)
            {
                kv.setId(cashaccount.getId());
                kv.setKey(cashaccount.getAccount_name() + " (" +currency.getCurrency_id()+")");
                // The absolute balance is shown and the sign becomes a colour: zero or negative is
                // blue, positive is red. The account section below uses the opposite mapping.
                kv.setDisplayedvalue( currency.formatValue(Math.abs(cashaccount.getBalance())));
                if(cashaccount.getBalance() <=0)
                {
                    kv.setTextcolor(Color.BLUE);
                }
                else
                {
                    kv.setTextcolor(Color.RED);
                }
                kv.setIstable(true);
                items.add(kv);
            }
        }
        kv=new KeyValueInformation();
        kv.setTitle(this.getResources().getString(R.string.ACCOUNT_BALANCES)); items.add(kv);
        // Set in both colour branches, so it records whether any account row followed the title.
        boolean haveitem=false;
        for (Account item : accountdao.getAll("")) {
            kv=new KeyValueInformation();
            // Only accounts whose show_in_summary value is 1 get a row.
            if (item.getShow_in_summary()==1)
            {
                // Each balance is formatted with the account's own currency, fetched once per
                // account.
                Currency currency = currencydao.getByCurrencyID(item.getCurrency_id());
                kv.setId(item.getId());
                kv.setKey( item.getAccount_name() + " ("+item.getCurrency_id()+")");
                kv.setDisplayedvalue( currency.formatValue(Math.abs(item.getBalance())));
                if(item.getBalance() <=0)
                {
                    kv.setTextcolor(Color.RED);
                    haveitem=true;
                }
                else
                {
                    kv.setTextcolor(Color.BLUE);
                    haveitem=true;
                }
                kv.setIstable(true);
                items.add(kv);
            }
        }
        // With no account rows, the title just added is the last item, so removing the last
        // element drops it.
        if (!haveitem)
        {
            items.remove(items.size()-1);
        }

        kv=new KeyValueInformation();
        kv.setTitle(this.getResources().getString(R.string.PRODUCT_BALANCES)); items.add(kv);
        boolean haveproduct=false;
        ArrayofProduct products  = productdao.getAll(false);
        ProductUnitDAO productunitdao = new ProductUnitDAO(datautils);

        ProductUnit baseunit;
        ProductUnit moreunit;
        ProductUnit lessunit;
        String baseunitname="";
        String lessunitname="";
        String moreunitname="";
        for (Product product : products)
        {
            if (product.getShow_in_summary()==1) {
                // One row per store balance of the product; a product with no balances adds
                // nothing.
                for (ProductQuantitySummary balance : productdao.getBalances(product.getId())) {
                    kv = new KeyValueInformation();
                    kv.setId(balance.getProductitemid());
                    kv.setKey( product.getProductname() + " (" + balance.getStorename()+")");
                    // Combines the base, less and more unit amounts using the product's lessexp
                    // and moreexp values into one balance for formatting.
                    ProductBalance productbalance = ProductDAO.calcBalance(balance.getBaseamount(),
                            balance.getLessamount(),
                            balance.getMoreamount(),
                            product.getLessexp(),
                            product.getMoreexp());
                    // Names are reset for each row, so a missing unit shows as empty instead of
                    // the previous product's unit name.
                    baseunitname="";
                    lessunitname="";
                    moreunitname="";
                    baseunit=  productunitdao.getByID(product.getBaseunitid());
                    if (baseunit!=null){baseunitname=baseunit.getProdunitname();}
                    lessunit=  productunitdao.getByID(product.getLessunitid());
                    if (lessunit!=null){lessunitname=lessunit.getProdunitname();}
                    moreunit=  productunitdao.getByID(product.getMoreunitid());
                    if (moreunit!=null){moreunitname=moreunit.getProdunitname();}
                    // Values are formatted with the CurrentCompany base currency, looked up again
                    // for every row.
                    kv.setDisplayedvalue(ProductDAO.formatBalanceWithUnit(productbalance, baseunitname, lessunitname, moreunitname, currencydao.getByCurrencyID(CurrentCompany.baseCurrency)));
                    kv.setIstable(true);
                    items.add(kv);
                    haveproduct=true;
                }
            }
        }
        // As with accounts, the product title is the last item when no row followed it, so it is
        // removed.
        if (!haveproduct)
        {
            items.remove(items.size()-1);
        }



        // The record-count section always appears; its rows use id 0, unlike the rows built from
        // database records.
        kv=new KeyValueInformation();
        kv.setTitle(this.getResources().getString(R.string.RECORD_COUNTS_TITLE)); items.add(kv);
        kv=new KeyValueInformation();
        kv.setId(0);kv.setKey(getResources().getString(R.string.JOURNAL_ENTRIES_TITLE));
        kv.setDisplayedvalue(String.valueOf(dailydao.getCount()));
        kv.setIstable(true);
        items.add(kv);
        kv=new KeyValueInformation();
        kv.setId(0);kv.setKey(getResources().getString(R.string.BILLS_TITLE));
        kv.setDisplayedvalue(String.valueOf(billdao.getCount()));
        kv.setIstable(true);
        items.add(kv);
        kv=new KeyValueInformation();
        kv.setId(0);kv.setKey(getResources().getString(R.string.ACCOUNTS_TITLE));
        kv.setDisplayedvalue(String.valueOf(accountdao.getCount()));
        kv.setIstable(true);
        items.add(kv);
        kv=new KeyValueInformation();
        kv.setId(0);kv.setKey(getResources().getString(R.string.PRODUCTS_TITLE));
        kv.setDisplayedvalue(String.valueOf(productdao.getCount()));
        kv.setIstable(true);
        items.add(kv);
        // Closed before the adapter is built, since every value is already held in items.
        datautils.close();
        Log.w("items",String.valueOf(items.size()));
        adapter = new KeyValueInformationAdapter(
                this, R.layout.keyvalue_title_row, items);
        myList.setAdapter(adapter);
    }
}
