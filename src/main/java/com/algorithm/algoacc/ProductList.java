/*
 * Shows a searchable list of product balances and hands the chosen product back to the calling
 * activity. The calling activity can set the extras `salebill` and `showhidden`. `RefreshBrowser`
 * rebuilds the list from the current search text, store, zero-balance flag and hidden flag. It
 * opens a fresh `DataUtils` connection for each query and closes it afterwards. Tapping a row
 * returns the product, item and category ids with `RESULT_OK` and finishes the activity. A barcode
 * scan fills the search box, and `onResume` returns the product straight away when the scan
 * matches exactly one row.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProductListAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.ProductListInfo;
import com.algorithm.algoacc.bll.serializable.ArrayofProductListInfo;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ProductList extends AppCompatActivity {

    private Context thiscontext;
    private ListView myList;
    private TextView txtFind;
    private Button btnStores;
    private StoreDAO storedao;
    private DataUtils datautils;
    private ProductDAO productdao;
    /**
     * Assigned again in `onCreate`, so it holds the company's base currency at the time the
     * activity is created.
     */
    private String defaultcurrency=CurrentCompany.baseCurrency;
    /**
     * Result of the latest `RefreshBrowser` query; `onResume` reads it to decide whether a scan
     * matched a single product.
     */
    private ArrayofProductListInfo productlistinfos;
    /**
     * Set only by a successful scan in `onActivityResult` and cleared on every `onResume`, so
     * automatic selection happens once per scan.
     */
    private boolean barcoderead=false;
    /**
     * Store filter passed to the product query. It starts at 0, the same id as the blank first
     * entry in the store dialog.
     */
    private long storeid=0;
    private boolean hidezerobalances=false;
    private ProductListAdapter adapter;
    /**
     * Parallel arrays built by `selectStore`: `storenames[i]` is shown in the dialog and
     * `storeids[i]` is the id used when that entry is picked.
     */
    private String[] storenames;
    private long[] storeids;
    private String storename="";
    private boolean salebill=false;
    private boolean showhidden=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list);

        thiscontext=this;


        Intent intent=getIntent();
        if (intent!=null) {
            // Both flags default to false when the extra is absent. `salebill` only matters inside
            // `selectStore`, and `showhidden` is passed to every product query.
            salebill =intent.getBooleanExtra("salebill",false);
            showhidden=intent.getBooleanExtra("showhidden",false);
        }

        MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.title_activity_product_list), CurrentCompany.CompanyName);
        MibeVo_2.setupUI(findViewById(android.R.id.content),this);

        defaultcurrency=CurrentCompany.baseCurrency;
        myList=(ListView)findViewById(R.id.lvProductList);
        myList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> av, View v, int pos,long id) {

                // Reads the row object from the list rather than indexing `productlistinfos`, so
                // it always matches the adapter currently attached.
                ProductListInfo productlist_info=(ProductListInfo)myList.getItemAtPosition(pos);
                Intent output=new Intent();
                output.putExtra("productitemid", productlist_info.getProductitemid());
                output.putExtra("productid",productlist_info.getProductid());
                output.putExtra("productcategoryid",productlist_info.getProductcategid());
                Log.w("findproductid", String.valueOf(productlist_info.getProductid()));
                Log.w("findcategid", String.valueOf(productlist_info.getProductcategid()));
                // The same three extras are returned on the barcode path in `onResume`, so callers
                // can handle both paths the same way.
                setResult(RESULT_OK,output);
                finish();
            }

        });

        txtFind=(TextView)findViewById(R.id.txtFind);
        txtFind.addTextChangedListener(new TextWatcher() {//Re-populate the list whenever the search text changes

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // `setText` from a barcode scan also fires this watcher, so the list is requeried
                // before `onResume` checks for a single match.
                RefreshBrowser();
            }
        });


        btnStores=(Button)findViewById(R.id.btnStore);
        btnStores.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectStore();

            }
        });

        // Fills the list once at startup, with an empty search text and store id 0.
        RefreshBrowser();

    }

    @SuppressWarnings("deprecation")
    public void RefreshBrowser(){

        // Creates a new connection and new DAOs on every refresh, and closes the connection at the
        // end of the method.
        datautils=new DataUtils(this);
        productdao = new ProductDAO(datautils);
        storedao= new StoreDAO(datautils);

        datautils.open();
        productlistinfos = productdao.getProductBalancesList(txtFind.getText().toString(),storeid,hidezerobalances,showhidden);

        adapter = new ProductListAdapter(this, R.layout.product_list_row , productlistinfos);
        // Setting `hidestore` tells the adapter when exactly one store exists; with zero or
        // several stores it stays false.
        adapter.hidestore=(storedao.getAll().size()==1);
        myList.setAdapter(adapter);

        datautils.close();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_list, menu);

        // Added in code with id 0; `onOptionsItemSelected` recognises it by its title, not by its
        // id.
        MenuItem m1=menu.add(0,0,0,getResources().getString(R.string.BARCODE_TITLE));
        m1.setIcon(R.drawable.barcode);
        m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Compares against the same string resource used for the title in `onCreateOptionsMenu`.
        // The scan result comes back through `onActivityResult`.
        if (item.getTitle()!=null && item.getTitle().equals(getResources().getString(R.string.BARCODE_TITLE)))
        {
            try {

                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            } catch (Exception e) {

                // Any failure to start the scanner is shown as a message instead of crashing the
                // activity.
                MibeVo_2.showMessage(this,"",e.getLocalizedMessage().toString());
            }
        }

        // The home button behaves like Back, which finishes without setting a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){

        if (requestCode == 49374)//barcode scanner request code
        {
            // A cancelled scan leaves the search text and `barcoderead` unchanged.
            if (resultCode != RESULT_CANCELED) {

                IntentResult Barcoderesult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (Barcoderesult != null) {
                    String contents = Barcoderesult.getContents();// handle scan result

                    // Filtering on the scanned code refreshes the list through the text watcher.
                    // `barcoderead` then lets `onResume` pick the result automatically.
                    txtFind.setText(contents);
                    barcoderead=true;

                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        if (barcoderead)
        {
            // With zero or several matches, the filtered list stays on screen for the user to
            // choose from.
            if (productlistinfos.size() == 1)
            {
                Intent output = new Intent();

                output.putExtra("productid", productlistinfos.get(0).getProductid());
                output.putExtra("productitemid", productlistinfos.get(0).getProductitemid());
                output.putExtra("productcategoryid", productlistinfos.get(0).getProductcategid());

                setResult(RESULT_OK, output);
                finish();
            }
        }

        // Cleared on every resume so that an ordinary return to this screen never selects a
        // product automatically.
        barcoderead=false;

        super.onResume();
    }

    /**
     * Public and taking a `View`, the usual signature for a click handler declared in a layout; it
     * starts the same scan as the menu item.
     */
    public void readBarcode(View view)
    {
        new IntentIntegrator(this).initiateScan();
    }

    public void selectStore(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.thiscontext);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.SELECT_STORE));

        datautils=new DataUtils(this);
        storedao=new StoreDAO(datautils);
        datautils.open();
        int selected=0;
        int i=1;
        SettingDAO sd = new SettingDAO(datautils.database);
        // Each time the dialog opens, `storeid` is reset to the saved default store. The list is
        // only requeried after the user picks an entry.
        storeid =   MibeVo_2.parseLong(sd.getSettingByKey("DefaultStoreID", "0").getSetting_value());
        // The zero-balance filter is read only for sale bills. A setting value of 1 hides zero
        // balances and any other value shows them.
        if (this.salebill)
        {
            long doNotShowProduct_zero_balances=MibeVo_2.parseLong(sd.getSettingByKey("DoNotShowProduct_Zero_Balanes", "0").getSetting_value());
            if(doNotShowProduct_zero_balances==1)
            {
                hidezerobalances=true;
            }
            else
            {
                hidezerobalances=false;
            }
        }
        ArrayofStore temp = storedao.getAll();

        // Each array has one extra slot so that index 0 can be a blank entry with id 0 ahead of
        // the real stores.
        storenames=new String[temp.size() + 1];
        storeids=new long[temp.size() + 1];

        storenames[0] = "";
        storeids[0] = 0;


        for (Store lpi : temp) {

            storenames[i]=lpi.getStorename();
            storeids[i]=lpi.getId();

            // Preselects the default store. Example: stores with ids 5 and 9 and a default of 9
            // give ids [0,5,9], so `selected` is 2. If no store matches, the blank entry stays
            // selected.
            if (storeid== lpi.getId()) {
                selected=i;
            }

            i++;
        }

        datautils.close();
        builder.setSingleChoiceItems(storenames, selected, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {


                // `which` indexes both parallel arrays, so the button label and the query filter
                // always refer to the same store.
                storename=storenames[which];
                storeid=storeids[which];

                btnStores.setText(storename);
                RefreshBrowser();

                dialog.dismiss();

            }
        });

        builder.create().show();

    }




}
