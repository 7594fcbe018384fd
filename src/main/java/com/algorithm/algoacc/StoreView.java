/*
 * Shows a stock report for one store and can share it as HTML/PDF. InitActivity reads the store id
 * from the intent, then refreshProductCategoryViewReport opens a shared DataUtils, loads the base
 * currency and the store, shows a non-cancelable horizontal progress dialog and starts a
 * background thread running loadProductCategoryViewReport. That thread turns each cursor row into
 * a report item in prodcategs and reports progress only through SendMessage to handler. Its final
 * empty message makes handler call ShowAccountViewDetails on the main thread, which sums the
 * totals, binds the list adapter and closes the DataUtils. The Send menu item reads that adapter
 * and the total text views, so it needs a finished load.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProductCategoryViewAdapter;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.bll.report.ProductCategoryViewReport;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategorViewReport;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.StoreDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;

public class StoreView extends AppCompatActivity {
    public Currency basecurrency;
    private CurrencyDAO Currencydao;
    private StoreDAO storedao;
    private Store store;
    private ProductCategoryDAO productcategorydao;
    /**
     * Filled from CurrentCompany.baseCurrency and used only to look up basecurrency before the
     * load starts.
     */
    private String currencyid;
    private DataUtils datautils;
    private ListView myList;
    private TextView tvTotalbalance;
    private TextView tvValueTotal;
    /**
     * Read from the "storeId" extra; 0 when the extra is missing.
     */
    private long storeid;
    public ProductCategory prodCateg;
    /**
     * Replaced with a new list on each load by the worker thread, and read by
     * ShowAccountViewDetails only after the worker's final message arrives.
     */
    ArrayofProductCategorViewReport prodcategs;
    public Cursor cursor;
    public ProductCategoryViewAdapter adapter;
    public Context context;
    public HorizontalScrollView hsv;
    public int row;
    /**
     * Set from the cursor count inside the load; the dialog maximum set in
     * refreshProductCategoryViewReport reads it before the load, so the first real maximum comes
     * from the load's first message.
     */
    public int rowCount;
    public ProgressDialog progressBar;
    /**
     * Created on the main thread with the activity, so runnables posted to it update the dialog on
     * the UI thread.
     */
    private Handler progressBarHandler = new Handler();
    public Button btnStartProgress;
    /**
     * Written by handler and read later by the runnable it posts, which uses whatever value the
     * field holds when it runs.
     */
    private int progressBarStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_store_view);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.STOCK_INVENTORY_TITLE), CurrentCompany.CompanyName);
        context = this;
        InitActivity();
    }

    public void InitActivity(){
        myList = findViewById(R.id.lvStoreView);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                ProductCategoryViewReport item = adapter.getItem(index);
            }
        });
        hsv = findViewById(R.id.horizontalScrollView1);
        tvTotalbalance = (TextView) findViewById(R.id.txtBalanceTotal);
        tvValueTotal = (TextView) findViewById(R.id.txtTotalValueTotal);
        MibeVo_2.lockOrientationAsLandscape(this);
        Intent intent = getIntent();
        // The report is loaded only when an intent is present; otherwise the list stays empty and
        // adapter stays null.
        if (intent != null) {
            storeid = intent.getLongExtra("storeId", 0);
            Log.w("storeId", String.valueOf(storeid));
            currencyid = CurrentCompany.baseCurrency;
            refreshProductCategoryViewReport();
        }
        // For Arabic the table is scrolled to its right end so a right-to-left reader starts at
        // the first column; the extra 1000 overshoots, and HorizontalScrollView clamps the
        // position to its scroll range.
        if (getResources().getConfiguration().locale.getLanguage().contains("ar"))
            hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call so the forced scroll happens once, after the first
                    // layout gives the child a measured width, and not on every later layout pass.
                    hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth() + 1000, 0);
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product_category_view, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.miSend:
                Send();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any IOException from SendReport is only printed; the user gets no message.
     */
    public void Send(){
        try {
            SendReport();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void SendReport() throws IOException {
        // The file sits at the root of external storage under a fixed name, so each send
        // overwrites the previous one.
        File baseDir = Environment.getExternalStorageDirectory();
        final File file = new File(baseDir, "storeView.html");
        try {
            final FileWriter writer = new FileWriter(file);
            final StringBuilder builder = new StringBuilder();
            // The inner finally closes the writer even if building the HTML throws.
            try {

            if (getResources().getConfiguration().locale.getLanguage().contains("ar"))
                builder.append("<html DIR=\"RTL\">");
            else
                builder.append("<html>");
            builder.append("<meta charset=\"utf-8\" />");
            builder.append("<body bgcolor=\"#E6E6FA\">");
            builder.append("<h1>" + getResources().getString(R.string.STOCK_INVENTORY_TITLE) + "</h1>");
            // store is loaded in refreshProductCategoryViewReport; its name and the text columns
            // below are HTML-escaped before insertion.
            builder.append("<h1>" + TextUtils.htmlEncode(String.valueOf(store.getStorename())) + "</h1>");
            builder.append("<table border=\"1\">");
            builder.append("<tr style=\"background-color:silver\">");
            builder.append("<th>" + getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.STORE_NAME_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.MORE_INFO) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.PRODUCT_CATEGORY_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.PRODUCT_SHORTCUT_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.BALANCE_WITH_UNIT) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.BALANCE_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.PRICE_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.BASE_BALANCE_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.PROFIT_TITLE) + " </th>");
            builder.append("<th>" + getResources().getString(R.string.COMMENTS_TITLE) + " </th>");
            builder.append("</tr>");
            // Rows come from the adapter, which exists only after ShowAccountViewDetails has run
            // at the end of the background load.
            for (ProductCategoryViewReport prodCateg : adapter.prodcategReports) {
                builder.append("<tr>");
                builder.append("<td width=\"350\" >");
                builder.append(TextUtils.htmlEncode(prodCateg.getProductname().toString()));
                builder.append("</td>");
                builder.append("<td width=\"250\" >");
                builder.append(TextUtils.htmlEncode(prodCateg.getStorename().toString()));
                builder.append("</td>");
                builder.append("<td width=\"250\" >");
                builder.append(TextUtils.htmlEncode(prodCateg.getOthers().toString()));
                builder.append("</td>");
                builder.append("<td width=\"250\" >");
                builder.append(TextUtils.htmlEncode(prodCateg.getProductcategoryname().toString()));
                builder.append("</td>");
                builder.append("<td width=\"200\" >");
                builder.append(TextUtils.htmlEncode(prodCateg.getShortcut().toString()));
                builder.append("</td>");
                builder.append("<td width=\"250\" >");
                builder.append(prodCateg.getBalancewithunit().toString());
                builder.append("</td>");
                builder.append("<td width=\"200\" >");
                builder.append(prodCateg.getBalance().toString());
                builder.append("</td>");
                builder.append("<td  width=\"200\" align=\"right\">");
                // Money columns use the adapter's currency, the same basecurrency the on-screen
                // list was built with.
                builder.append(adapter.baseCurrency.formatValue(prodCateg.getPrice()));
                builder.append("</td>");
                builder.append("<td  width=\"200\" align=\"right\">");
                builder.append(adapter.baseCurrency.formatValue(prodCateg.getBasebalance()));
                builder.append("</td>");
                builder.append("<td  width=\"200\" align=\"right\">");
                builder.append(adapter.baseCurrency.formatValue(prodCateg.getTotalvalue()));
                builder.append("</td>");
                builder.append("<td  width=\"150\" align=\"right\">");
                builder.append(adapter.baseCurrency.formatValue(prodCateg.getProfit()));
                builder.append("</td>");
                builder.append("<td width=\"200\" >");
                builder.append(prodCateg.getRemark());
                builder.append("</td>");
                builder.append("</tr>");
            }
            // Footer row of twelve cells matching the twelve headers: the total balance goes under
            // the seventh (balance) column and the total value under the tenth (total value)
            // column.
            builder.append("<tr style=\"background-color:silver\">");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td align=\"right\">");
            // The totals are copied from the text views as already formatted on screen, not
            // recalculated.
            builder.append(tvTotalbalance.getText());
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td align=\"right\">");
            builder.append(tvValueTotal.getText());
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("<td>");
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</table>");
            builder.append("</body>");
            builder.append("</html>");

            writer.append(builder.toString());
            } finally {
            writer.close();
            }

            String title = getResources().getString(R.string.STOCK_INVENTORY_TITLE) + " - " +  store.getStorename();
            // The same HTML that was written to the file is handed on for PDF conversion and
            // sharing, with the store name in the title.
            new MibeVo_2().CreatePDFAndShare(builder.toString(), "StoreView", this, title);// convert the html to pdf and share it

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread. Each row of the store statement cursor becomes one report item:
     * column 0 keys the profit query, 1 is the remark, 4 the price, 5 a date in milliseconds, 6
     * and 7 extra text, 8 the category name, 9 the store name, 10/12/14 quantities with unit names
     * in 11/13/15, 18 the product name, 19 the shortcut, and 20/21 the factors passed to the
     * balance calculation.
     */
    public void loadProductCategoryViewReport(long storeId) {
        cursor = productcategorydao.getStoreStatementCursor(storeId);
        cursor.moveToFirst();
        rowCount = cursor.getCount();
        // Header message with a title and the row count: handler sets the dialog title and, when
        // the count is above 0, the maximum. With 0 rows the loop is skipped and the final message
        // shows an empty list.
        SendMessage(handler, getApplicationContext().getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE), "", rowCount, 0);
        ProductCategoryViewReport prodCateg;
        row = 0;
        prodcategs= new ArrayofProductCategorViewReport() ;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = Long.toString(cursor.getLong(0));
            Log.w("ProdCateg", "after query");
            Cursor cursorTotalProductProfit = productcategorydao.getProductItemProfitCusor(cursor.getLong(0));
            Log.w("ProdCateg", "before query");
            // Column 0 of this per-row cursor is subtracted from the stock value to get the
            // profit.
            cursorTotalProductProfit.moveToFirst();
            double qty1 = cursor.getDouble(10);
            String unit1name = cursor.getString(11);
            double qty2 = cursor.getDouble(12);
            String unit2name = cursor.getString(13);
            double qty3 = cursor.getDouble(14);
            String unit3name = cursor.getString(15);
            ProductBalance productBalance = ProductDAO.calcBalance(qty1, qty2, qty3, cursor.getDouble(20),
                    cursor.getDouble(21));
            String BalanceUnitsprefix = ProductDAO.formatBalanceWithUnit(productBalance, unit1name, unit2name, unit3name, basecurrency);
            String BalanceUnits = ProductDAO.formatBalance(productBalance, unit1name, unit2name, unit3name, basecurrency);


            prodCateg = new ProductCategoryViewReport();
            prodCateg.setProductname(cursor.getString(18));
            prodCateg.setStorename(cursor.getString(9));
            // The date is formatted only when positive, so a 0 date adds nothing; the two text
            // columns are appended directly after it with no separator.
            java.sql.Date dEntryDate = new java.sql.Date((cursor.getLong(5)));
            String sEstimatedDate = "";
            if (cursor.getLong(5) > 0)
                sEstimatedDate = MibeVo_2.formatDate(dEntryDate);
            prodCateg.setOthers(sEstimatedDate + cursor.getString(6) + cursor.getString(7));
            prodCateg.setProductcategoryname(cursor.getString(8));
            prodCateg.setShortcut(cursor.getString(19));
            prodCateg.setBalancewithunit(BalanceUnitsprefix);
            prodCateg.setBalance(BalanceUnits);
            prodCateg.setPrice(cursor.getDouble(4));
            prodCateg.setBasebalance(cursor.getDouble(10));
            // Value is price times the column 10 quantity, e.g. 2.5 × 40 = 100.
            prodCateg.setTotalvalue(prodCateg.getPrice() * prodCateg.getBasebalance());
            // Profit is that same value minus the profit cursor's first column, e.g. 100 − 70 =
            // 30.
            prodCateg.setProfit((prodCateg.getPrice() * prodCateg.getBasebalance())
                    - cursorTotalProductProfit.getDouble(0));
            prodCateg.setRemark(cursor.getString(1));
            // Total balance = column 10 + column 12 / column 20 + column 14 × column 21, e.g. 10 +
            // 6 / 3 + 2 × 12 = 36; each term is skipped when its factor is 0, so no division by
            // zero occurs.
            double encalcbalance = cursor.getDouble(10);
            if (cursor.getDouble(20) != 0) {
                encalcbalance = encalcbalance + (cursor.getDouble(12) / cursor.getDouble(20));
            }
            if (cursor.getDouble(21) != 0) {
                encalcbalance = encalcbalance + (cursor.getDouble(14) * cursor.getDouble(21));
            }
            prodCateg.setTotalbalance(encalcbalance);
            row = row + 1;
            // Progress message with an empty title and zero rows, so SendMessage puts the product
            // name in obj and the row number in arg1 for the progress bar.
            SendMessage(handler, "", prodCateg.getProductname(), 0, row);
            prodcategs.add(prodCateg);
            // Each per-row cursor is closed before moving on, so only the outer cursor stays open
            // across the loop.
            cursorTotalProductProfit.close();
            cursor.moveToNext();
        }
        cursor.close();
        // obj stays null in an empty message, which is handler's signal to build the list; it must
        // come after the loop so prodcategs is complete.
        handler.sendEmptyMessage(1);

    }

    /**
     * Runs on the main thread from handler. The balance total sums the per-item combined balance
     * and is formatted without a currency; the value total uses basecurrency.
     */
    public void ShowAccountViewDetails() {
        double TotalValue = 0.0;
        double Totalbalance = 0.0;

        for (ProductCategoryViewReport prodCateg : prodcategs) {
            TotalValue += prodCateg.getTotalvalue();
            Totalbalance += prodCateg.getTotalbalance();
        }
        tvTotalbalance.setText(MibeVo_2.formatValue(Totalbalance));
        tvValueTotal.setText(basecurrency.formatValue(TotalValue));
        adapter = new ProductCategoryViewAdapter(this, R.layout.product_category_view_row, prodcategs);
        adapter.baseCurrency = basecurrency;
        myList.setAdapter(adapter);
        // Closes the DataUtils opened in refreshProductCategoryViewReport, which stays open for
        // the whole background load.
        datautils.close();
    }
    /**
     * Message protocol: obj null ends the load; otherwise arg2 above 0 sets the maximum, arg2 of
     * -1 fills the bar to 100, arg1 of -1 makes obj the title, and any other arg1 is the progress
     * with obj as its message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                ShowAccountViewDetails();
                // Any exception from dismissing the dialog is ignored, so the list is shown either
                // way.
                try {
                    progressBar.dismiss();
                } catch (Exception ex) {

                }
            } else {
                if (msg.arg2 > 0)
                    progressBar.setMax(msg.arg2);
                if (msg.arg2 == -1) {
                    progressBar.setMax(100);
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(100);
                        }
                    });
                }
                if (msg.arg1 != -1) {
                    String sMessage = "";
                    if (msg.obj != null) {
                        sMessage = msg.obj.toString();
                    }
                    progressBar.setMessage(sMessage);

                    progressBarStatus = msg.arg1;
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                } else {
                    progressBar.setTitle(msg.obj.toString());
                }
            }
        }

    };
    /**
     * Order matters: every DAO shares one DataUtils, which must be open before the currency and
     * store lookups, and basecurrency must be set before the thread starts because the load and
     * ShowAccountViewDetails both use it.
     */
    public void refreshProductCategoryViewReport() {
        datautils = new DataUtils(this);
        storedao = new StoreDAO(datautils);
        productcategorydao = new ProductCategoryDAO(datautils);
        Currencydao = new CurrencyDAO(datautils) ;
        datautils.open();
        this.basecurrency = Currencydao.getByCurrencyID(this.currencyid);
        this.store= storedao.getByID(storeid);
        MibeVo_2.SetCustomizedTitleBar(this,
                getResources().getString(R.string.STOCK_INVENTORY_TITLE) + " - "  + store.getStorename(),
                CurrentCompany.CompanyName);
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(false);
        progressBar.setMessage(getApplicationContext().getResources().getString((R.string.STOCK_INVENTORY_TITLE)));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(rowCount);
        progressBar.show();
        progressBarStatus = 0;
        // The load runs off the main thread and touches the UI only through handler messages.
        new Thread(new Runnable() {
            public void run() {
                loadProductCategoryViewReport(storeid);
            }
        }).start();
    }

    /**
     * A call with a title or a nonzero row count builds a header message (obj title, arg1 -1, arg2
     * rows); otherwise it builds a progress message with the text in obj, null turned into "", and
     * the row number in arg1.
     */
    public void SendMessage(Handler handler, String title, String message, int rows, int row) {
        Message msg = new Message();

        if (title != "" | rows != 0) {
            msg.obj = title;
            msg.arg1 = -1;
            msg.arg2 = rows;
        } else {
            msg.obj = message == null ? "" : message;
            msg.arg1 = row;
        }
        handler.sendMessage(msg);
    }

}
