/*
 * Shows a per-product stock report for one product category and can print or share it as an HTML
 * file. The launching intent's "productcategoryId" extra picks the category.
 * refreshProductCategoryViewReport opens the database, shows a progress dialog and starts a worker
 * thread running loadProductCategoryViewReport. That thread builds one report row per cursor row
 * and posts progress messages to the main-thread handler, ending with an empty message that makes
 * ShowAccountViewDetails sum the totals, install the list adapter and close the database. Print
 * and Send both go through prepareHTML, which reads the adapter and the two total TextViews, so
 * they need loading to have finished first.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProductCategoryViewAdapter;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.bll.report.ProductCategoryViewReport;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategorViewReport;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;

public class ProductCategoryView extends AppCompatActivity {

    private ListView myList;
    public ProductCategoryViewAdapter adapter;

    /**
     * Report rows built on the worker thread; read on the main thread only after the completion
     * message arrives.
     */
    ArrayofProductCategorViewReport prodcategs;
    public ProductCategory prodCateg;
    public HorizontalScrollView hsv;


    private String currencyid;
    /**
     * Category id from the intent extra; 0 when the extra is absent.
     */
    private long prodCategid;



    /**
     * Opened in refreshProductCategoryViewReport and closed in ShowAccountViewDetails, so each
     * refresh opens a fresh connection.
     */
    private DataUtils datautils;
    private ProductCategoryDAO productcategorydao;
    private ProductCategory prodcateg;



    private CurrencyDAO Currencydao;
    public Currency basecurrency;



    public Context context;
    public ProgressDialog progressBar;
    /**
     * rowCount is written by the worker thread; refreshProductCategoryViewReport reads it before
     * the worker runs, so on the first load it is still 0 there and the real maximum arrives later
     * in the header message.
     */
    public int row, rowCount;
    public Cursor cursor;

    public Button btnStartProgress;
    /**
     * Created with the activity, so runnables posted to it run on the main thread alongside
     * handleMessage.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Latest row index from a progress message, read when the posted runnable actually runs, which
     * may already be a later row.
     */
    private int progressBarStatus = 0;
    private TextView tvTotalbalance,tvValueTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category_view);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE),
                CurrentCompany.CompanyName);
        context = this;
        InitAcivity();

    }

    public void InitAcivity(){

        myList = (ListView) findViewById(R.id.lvProductCategoryView);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ProductCategoryViewReport prodrep = (ProductCategoryViewReport) adapter.getItem(position);
            }
        });

        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        tvTotalbalance = (TextView) findViewById(R.id.txtBalanceTotal);
        tvValueTotal = (TextView) findViewById(R.id.txtTotalValueTotal);

        MibeVo_2.lockOrientationAsLandscape(this);
        Intent aintent = getIntent();
        if (aintent != null) {

            // A missing extra yields id 0, which is still passed on to the DAO lookup.
            prodCategid = aintent.getLongExtra("productcategoryId", 0);

            Log.w("productcategoryId", String.valueOf(prodCategid));
            currencyid = CurrentCompany.baseCurrency;
            refreshProductCategoryViewReport();

        }
        String language =  getResources().getConfiguration().locale.getLanguage();
        // The test is a substring check on the language code, not an exact match.
        if( language.contains("ar")) {
            // Right-to-left layout: start scrolled to the far end
            hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the scroll happen once, on the first
                    // layout pass, not on every later layout.
                    hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The target overshoots by 1000 pixels; HorizontalScrollView clamps scrollTo
                    // to its maximum, so the view lands at its right edge. Example: child 2400
                    // wide on a 1080-wide display asks for 2320 and is clamped to the largest
                    // valid offset.
                    hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth() + 1000, 0);
                }
            });
        }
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
        switch(id){

            case android.R.id.home:
                onBackPressed();
                return true;


            case R.id.miPrint:
                // Both menu actions rebuild the HTML file from the adapter and totals currently on
                // screen.
                Print();
                return true;

            case R.id.miSend:
                Send();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    public void Print() {

        try {
            // On any IOException from prepareHTML nothing is started; the stack trace is only
            // printed.
            File htmlfile = prepareHTML();
            Intent i = new Intent(this, PrintDialogActivity.class);

            i.setDataAndType(Uri.fromFile(htmlfile), "text/html");

            i.putExtra("title", getResources().getString(R.string.ACCOUNT_VIEW_TITLE));

            startActivity(i);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs ShowAccountViewDetails to have run, since it reads adapter.currentProductCategory,
     * adapter.prodcategReports, adapter.baseCurrency and the total TextViews. Writes a fixed file
     * name in the external storage root, so each call overwrites the previous report.
     */
    public File prepareHTML() throws IOException {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());

        String language =  getResources().getConfiguration().locale.getLanguage();
        File htmlfile = null;
        File outputDir = Environment.getExternalStorageDirectory();
        htmlfile = new File(outputDir,"ProdCategView" + ".html");

        FileWriter writer = null;
        try {
            writer = new FileWriter(htmlfile);

            // Arabic locales get a right-to-left document, matching the scroll handling in
            // InitAcivity.
            if (language.contains("ar")){
                writer.append("<html DIR=\"RTL\">");
            } else {
                writer.append("<html>");
            }
            writer.append("<head>");
            writer.append("<style>");
            writer.append("p.serif{font-family:Tahoma, Geneva, sans-serif;}");
            writer.append("p.sansserif{font-family:Arial,Helvetica,sans-serif;}");
            writer.append("table");
            writer.append("{");
            writer.append("border-collapse:collapse;");
            writer.append("}");
            writer.append("table, td, th");
            writer.append("{");
            writer.append("border:1px solid silver;");
            writer.append("}");
            writer.append("td");
            writer.append("{");
            writer.append("padding:3px;");
            writer.append("font-size:15px;");
            writer.append("}");
            writer.append("th");
            writer.append("{");
            writer.append("background-color:gray;");
            writer.append("color:white;");
            writer.append("font-size:15px;");
            writer.append("}");
            writer.append("</style>");

            writer.append("</head>");
            writer.append("<meta charset=\"utf-8\" />");

            writer.append("<body bgcolor=\"#E6E6FA\">");

            writer.append("<h2>" + getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE) + "</h2>");

            // Text taken from data goes through escapeHtml so characters such as & or < cannot
            // break the markup.
            writer.append("<h3>" + escapeHtml(adapter.currentProductCategory.getProdcategname()) + "</h3>");
            writer.append("<table border=\"1\">");

            writer.append("<tr style=\"background-color:silver\">");

                // Twelve header cells; every data row and the totals row below also emit exactly
                // twelve cells in the same order.
                writer.append("<th>" + getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.STORE_NAME_TITLE) + " </th>");
               writer.append("<th>" + getResources().getString(R.string.MORE_INFO) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.PRODUCT_CATEGORY_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.PRODUCT_SHORTCUT_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.BALANCE_WITH_UNIT) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.BALANCE_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.PRICE_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.BASE_BALANCE_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.PROFIT_TITLE) + " </th>");
                writer.append("<th>" + getResources().getString(R.string.COMMENTS_TITLE) + " </th>");

                writer.append("</td>");

                writer.append("</tr>");


            int i;

            for(i = 0; i < adapter.prodcategReports.size(); i++){
                writer.append("<tr>");

                ProductCategoryViewReport prodReport = adapter.prodcategReports.get(i);
                writer.append("<td width=\"200\" >" + escapeHtml(prodReport.getProductname().toString()) + "</td>");
                writer.append("<td width=\"130\" >" + escapeHtml(prodReport.getStorename().toString()) + "</td>");
                writer.append("<td width=\"200\" >" + escapeHtml(prodReport.getOthers().toString()) + "</td>");
                writer.append("<td width=\"150\" >" + escapeHtml(prodReport.getProductcategoryname().toString()) + "</td>");
                writer.append("<td width=\"100\" >" + escapeHtml(prodReport.getShortcut().toString()) + "</td>");
                writer.append("<td width=\"200\" >" + escapeHtml(prodReport.getBalancewithunit().toString()) + "</td>");
                writer.append("<td width=\"110\" >" + escapeHtml(prodReport.getBalance().toString()) + "</td>");
                // Money columns are formatted with the base currency and written without escaping,
                // unlike the text columns.
                writer.append("<td  width=\"100\" align=\"right\">" + adapter.baseCurrency.formatValue(prodReport.getPrice()) + "</td>");
                writer.append("<td  width=\"100\" align=\"right\">" + adapter.baseCurrency.formatValue(prodReport.getBasebalance()) + "</td>");
                writer.append("<td  width=\"110\" align=\"right\">" + adapter.baseCurrency.formatValue(prodReport.getTotalvalue()) + "</td>");
                writer.append("<td  width=\"100\" align=\"right\">" + adapter.baseCurrency.formatValue(prodReport.getProfit()) + "</td>");

                writer.append("<td width=\"300\" >" + escapeHtml(prodReport.getRemark()) + "</td>");
                writer.append("</tr>");

            }
            // The totals row fills only column 7 (balance) and column 10 (total value), copying
            // the already formatted TextView texts.
            writer.append("<tr style=\"background-color:silver\">");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td align=\"right\">" + tvTotalbalance.getText() + "</td>");
            writer.append("<td></td>");
            writer.append("<td></td>");
            writer.append("<td align=\"right\">" + tvValueTotal.getText() + "</td>");
            writer.append("<td></td>");
            writer.append("<td></td>");

            writer.append("</tr>");
            writer.append("</table>");

            writer.append("</body>");
            writer.append("</html>");
            writer.close();
            // html file end
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown when the file cannot be created, so callers never build a Uri from null.
            throw e;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        return htmlfile;
    }

    private static String escapeHtml(Object value) {
        // String.valueOf turns null into the text "null" before encoding. Example: "A&B" becomes
        // "A&amp;B".
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    public void Send() {

        try {
            SendReport();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void SendReport() throws IOException {

        File htmlfile = null;
        // Reuses the same file written for printing; it is attached as EXTRA_STREAM below.
        htmlfile = prepareHTML();
        Intent sendintent = new Intent (android.content.Intent.ACTION_SEND);
        String subject = getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE) + " - " + adapter.currentProductCategory.getProdcategname();
        sendintent.setType("text/html");
        sendintent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri uri = Uri.fromFile(htmlfile);
        sendintent.putExtra(Intent.EXTRA_STREAM, uri);
        sendintent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.SENT_BY_ALGO_ACC));

        String choosertitle = getResources().getString(R.string.SEND_TITLE) + " (" + getResources().getString(R.string.ACCOUNT_CATEGORY_VIEW_TITLE) + ")";
        startActivity(Intent.createChooser(sendintent, choosertitle));
    }



    /**
     * Runs on the worker thread started by refreshProductCategoryViewReport, so it touches no
     * views. It reports through SendMessage and ends with sendEmptyMessage(1), whose null obj is
     * what handleMessage treats as completion.
     */
    public void loadProductCategoryViewReport(long idd){

        cursor = productcategorydao.getProductCategoryStatementCursor(idd);

        cursor.moveToFirst();
        String[] bindprod = new String[1];
        rowCount = cursor.getCount();

        // Header message: a non-empty process text makes SendMessage set arg1 = -1 and arg2 =
        // rowCount, so the handler sets the dialog maximum and title.
        SendMessage(handler, getApplicationContext().getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE), "", rowCount, 0);

        row = 0;

        prodcategs = new ArrayofProductCategorViewReport();
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            bindprod[0] = Long.toString(cursor.getLong(0));
            Log.w("ProdCateg", "after query");
            // A second query per product; only column 0 of its first row is used, as the amount
            // subtracted when computing profit.
            Cursor profitcursor = productcategorydao.getProductItemProfitCusor(cursor.getLong(0));
            Log.w("ProdCateg", "before query");
            profitcursor.moveToFirst();
            double quantity = cursor.getDouble(10);
            String unitname = cursor.getString(11);
            double unitratio = cursor.getDouble(12);
            String subunitname = cursor.getString(13);
            double subunitratio = cursor.getDouble(14);
            String currencyshortname = cursor.getString(15);
            double subunittinyratio = cursor.getDouble(20);
            double currencyexchangerate = cursor.getDouble(21);
            // Quantity and ratios from columns 10, 12, 14, 20 and 21 are turned into a balance
            // once, then formatted two ways: with units for one column and plain for another.
            ProductBalance proBal = ProductDAO.calcBalance(quantity, unitratio, subunitratio, subunittinyratio, currencyexchangerate);
            String strBal = ProductDAO.formatBalanceWithUnit(proBal, unitname, subunitname, currencyshortname, basecurrency);
            String balance = ProductDAO.formatBalance(proBal, unitname, subunitname, currencyshortname, basecurrency);
            final ProductCategoryViewReport prodSalerep = new ProductCategoryViewReport();
            prodSalerep.setProductname(cursor.getString(18));
            prodSalerep.setStorename(cursor.getString(9));
            Date Others;
            Others = new Date(cursor.getLong(5));
            String otherstr = "";
            // A date is shown only for a positive timestamp in column 5; otherwise the text starts
            // directly with columns 6 and 7.
            if(cursor.getLong(5) > 0){
                otherstr = MibeVo_2.formatDate(Others);
            }
            prodSalerep.setOthers(otherstr + cursor.getString(6) + cursor.getString(7));
            prodSalerep.setProductcategoryname(cursor.getString(8));
            prodSalerep.setShortcut(cursor.getString(19));
            prodSalerep.setBalancewithunit(strBal);
            prodSalerep.setBalance(balance);
            prodSalerep.setPrice(cursor.getDouble(4));
            prodSalerep.setBasebalance(cursor.getDouble(10));
            // Example: price 4 and base balance 10 give total value 40; with 25 from the profit
            // cursor, profit is 40 − 25 = 15.
            prodSalerep.setTotalvalue(prodSalerep.getPrice() * prodSalerep.getBasebalance());
            prodSalerep.setProfit(prodSalerep.getPrice() * prodSalerep.getBasebalance() -
                    profitcursor.getDouble(0));
            prodSalerep.setRemark(cursor.getString(1));
            // Column 10 plus two optional terms, each skipped when its divisor or factor is zero,
            // as ProductDAO.calcBalance counts units. Example: col10 = 5, col12 = 6, col20 = 12,
            // col14 = 2, col21 = 10 gives 5 + 6/12 + 2*10 = 25.5.
            double totalbal = cursor.getDouble(10);
            if(cursor.getDouble(20) != 0) {
                totalbal = totalbal + cursor.getDouble(12) / cursor.getDouble(20);
            }
            if(cursor.getDouble(21) != 0) {
                totalbal = totalbal + cursor.getDouble(14) * cursor.getDouble(21);
            }
            prodSalerep.setTotalbalance(totalbal);
            row = row + 1;

            // Row message: empty process and zero max make SendMessage put the 1-based row number
            // in arg1, so the dialog advances one step per product.
            SendMessage(handler, "", prodSalerep.getProductname(), 0, row);

            prodcategs.add(prodSalerep);
            // Each profit cursor is closed inside the loop, so only the main cursor stays open
            // across iterations.
            profitcursor.close();
            cursor.moveToNext();
        }
        cursor.close();
        // Completion signal: obj stays null, which handleMessage checks, not the what value 1.
        handler.sendEmptyMessage(1);

    }

    /**
     * Runs on the main thread from the handler. Sums total value and total balance over all rows.
     * An empty report shows zero totals and an empty list.
     */
    public void ShowAccountViewDetails(){

        double totalValue = 0;
        double totalbalance = 0;
        ProductCategoryViewReport prodSalerep;

        for(int m = 0; m < prodcategs.size(); m++) {
            prodSalerep = prodcategs.get(m);
            totalValue = totalValue + prodSalerep.getTotalvalue();
            totalbalance = totalbalance + prodSalerep.getTotalbalance();
        }

        // The balance total is formatted without a currency, while the value total uses the base
        // currency.
        tvTotalbalance.setText(MibeVo_2.formatValue(totalbalance));
        tvValueTotal.setText(basecurrency.formatValue(totalValue));

        adapter = new ProductCategoryViewAdapter(this,
                R.layout.product_category_view_row, prodcategs);
        // prepareHTML and SendReport read these two adapter fields, so they must be set before
        // either is used.
        adapter.currentProductCategory = prodcateg;
        adapter.baseCurrency = basecurrency;

        myList.setAdapter(adapter);
        // Closes the connection opened in refreshProductCategoryViewReport; the worker has already
        // closed its cursors by the time the completion message is handled.
        datautils.close();

    }

    public void refreshProductCategoryViewReport(){

        datautils = new DataUtils(this);
        productcategorydao = new ProductCategoryDAO(datautils);
        Currencydao = new CurrencyDAO(datautils);
        datautils.open();
        // The base currency comes from CurrentCompany.baseCurrency via currencyid, set in
        // InitAcivity before this call.
        basecurrency = Currencydao.getByCurrencyID(currencyid);

        prodcateg = productcategorydao.getByID(prodCategid);

        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE) + " - " + prodcateg.getProdcategname(),
                CurrentCompany.CompanyName);
        progressBar = new ProgressDialog(this.context);
        // Not cancelable, so the user waits until the completion message dismisses it.
        progressBar.setCancelable(false);

        progressBar.setMessage(getApplicationContext().getResources().getString(R.string.PRODUCT_CATEGORY_VIEW_TITLE));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        // rowCount still holds the previous load's count (0 the first time); the worker's header
        // message replaces it.
        progressBar.setMax(rowCount);
        progressBar.show();

        //reset progress bar status
        progressBarStatus = 0;

        // The query loop runs off the main thread; results come back only through the handler
        // messages.
        new Thread(new Runnable() {
            public void run() {
                loadProductCategoryViewReport(prodCategid);

            }
        }).start();

    }

    /**
     * Two message shapes. Header: non-empty process or non-zero Max gives obj = process, arg1 =
     * -1, arg2 = Max. Row: obj = product name (null becomes ""), arg1 = row, arg2 left 0. Both
     * operands of | are always evaluated.
     */
    public void SendMessage(Handler handler, String process, String addmessage, int Max, int row){
        Message message = new Message();

        if(process != "" | Max != 0){
            message.obj = process; message.arg1 = -1; message.arg2 = Max;
        }else{
            message.obj = addmessage == null ? "" : addmessage; message.arg1 = row;
        }

        handler.sendMessage(message);

    }

    /**
     * Bound to the looper of the thread that constructs the activity (the main thread), so
     * handleMessage can update views for the worker thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            String mess;

            // A null obj marks completion: build the list and totals, then dismiss the dialog,
            // ignoring any failure such as an already closed window.
            if(message.obj == null){
                ShowAccountViewDetails();
                try {
                    progressBar.dismiss();
                } catch (Exception e) {
                    // ignored
                }

            }else{
                // A positive arg2 comes only from a header message and sets the real maximum, e.g.
                // 37 rows gives max 37.
                if(message.arg2 > 0){
                    progressBar.setMax(message.arg2);
                }
                // An arg2 of -1 fills the bar completely: maximum 100, progress 100.
                if(message.arg2 == -1){
                    progressBar.setMax(100);
                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(100);
                        }
                    });
                }

                // Row messages carry a row index in arg1 and update both the text and the bar.
                // Header messages carry -1 there and set the dialog title instead. With zero rows
                // only the title changes before completion.
                if(message.arg1 != -1){
                    if(message.obj != null){
                        mess = message.obj.toString();
                    }else{
                        mess = "";
                    }

                    progressBar.setMessage(mess);
                    progressBarStatus = message.arg1;
                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                }else{
                    progressBar.setTitle(message.obj.toString());
                }

            }

        }
    };
}
