/*
 * Creates or edits one product. It loads the product with its category, units, tax, price rows and
 * per-store quantity rows, shows them, and writes them all back in one database transaction.
 * onCreate looks up the widgets in getControls, then InitActivity loads the data and renders it
 * through displayProduct and UpdateQuantityPrice while the database is open. Price and quantity
 * rows are edited in ProductPriceEntry and ProductQuantityEntry and come back through
 * onActivityResult, which changes only the in-memory lists prodprices and prodquantites. Nothing
 * reaches the database until save runs readProduct, saveProduct, saveProductPrices,
 * saveProductItems and updateOpeningBill in that order. The category, unit and tax pickers are
 * dialogs that change the same shared fields and re-render the screen.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProductPriceSummaryAdapter;
import com.algorithm.algoacc.adapters.ProductQuantitySummaryAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.ProductPrice;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.report.ProductPriceSummary;
import com.algorithm.algoacc.bll.report.ProductQuantitySummary;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategory;
import com.algorithm.algoacc.bll.serializable.ArrayofProductPriceSummary;
import com.algorithm.algoacc.bll.serializable.ArrayofProductQuantitySummary;
import com.algorithm.algoacc.bll.serializable.ArrayofProductUnit;
import com.algorithm.algoacc.bll.serializable.ArrayofTax;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductPriceDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.Date;
import java.util.List;

/**
 * All edit state lives in fields shared by the widget listeners, the picker dialogs and the save
 * steps. The DAO fields are rebuilt whenever initDatabase creates a fresh DataUtils.
 */
public class ProductEntry extends AppCompatActivity {

    /**
     * Request codes for the price and quantity editors. onActivityResult switches on them, so they
     * must stay distinct from each other and from the scanner request code handled in the same
     * switch.
     */
    private static final int ENTER_PRICE_RESULT = 1;
    private static final int ENTER_QUANTITY_RESULT = 2;

    /**
     * The product being edited. It is a new Product when productid is 0, and saveProduct replaces
     * it with the created record so later save steps can use its id.
     */
    private Product product;
    /**
     * Visibility flag as loaded, or 1 for a new product. save compares it with the flag being
     * saved and reports the difference to the caller as visibilitychanged.
     */
    private int oldvisible;
    private Product oldproduct;
    /**
     * Id from the launching intent. A value of 0 selects create mode in InitActivity, saveProduct
     * and the result that save returns.
     */
    private long productid;
    /**
     * Category of the product. It comes from the intent, is replaced when the user picks a
     * category, and readProduct writes it into the product.
     */
    private long productcategoryid;
    /**
     * One row per price type. Index 0 is treated as the cost-price row by the price-list click
     * handler and by readProduct.
     */
    private ArrayofProductPriceSummary prodprices;
    /**
     * One row per store, holding opening quantities in the base, less and more units. Rows are
     * edited in memory and written only by save.
     */
    private ArrayofProductQuantitySummary prodquantites;
    public ProductPriceSummaryAdapter priceadapter;
    public ProductQuantitySummaryAdapter quantityadapter;
    private Context context;
    private Activity thiscontext;
    private Currency baseCurrency;
    private DataUtils datautils;
    private ProductCategory productcategory;
    private Tax tax;
    private ProductUnit baseunit;
    private ProductUnit lessunit;
    private ProductUnit moreunit;
    private ProductCategoryDAO productcategorydao;
    private ProductDAO productdao;
    private ProductUnitDAO productunitdao;
    private TaxDAO taxdao;
    private CurrencyDAO currencydao;
    private StoreDAO storedao;
    private ProductInStoreDAO pisdao;
    private ProductItemDAO pidao;
    private ProductPriceDAO ppdao;
    private BillTypeDAO billtypedao;
    private BillTypeEntryDAO billtypeentrydao;
    private AccountDAO accountdao;
    private BillDAO billdao;
    private BillItemDAO billitemdao;
    private BillType billtype;
    private BillTypeEntry billtypeentry;
    private Bill openingBill;

    /**
     * View id of the scan button that last started a scan. onActivityResult compares it with the
     * four scan buttons to decide which field receives the scanned text.
     */
    private int clickedbutton;
    /**
     * Parallel arrays filled by selectProdCateg. Index i of the names matches index i of the ids,
     * and the dialog's chosen index is used to read both.
     */
    private long productcategoryids[];
    private String[] productcategs;
    /**
     * Parallel unit names and ids filled by selectUnit, indexed by the dialog position.
     */
    private String[] units;
    private long[] unitids;
    /**
     * Parallel tax names and ids filled by selectTax. Slot 0 is a blank entry with id 0, so the
     * real taxes start at index 1.
     */
    private String[] taxes;
    private long[] taxids;
    /**
     * View id of the unit button that opened selectUnit. It decides which of baseunit, lessunit or
     * moreunit the dialog reads and replaces.
     */
    private int unitbtnid;

    // def of widgets

    public EditText edtProductName;
    public Button btnProdCateg;
    public EditText edtShortcut;
    public ImageButton btnShortcutBarcode;
    public LinearLayout loMinMax;
    public EditText edtMin;
    public EditText edtMax;
    public Button btnBaseUnit;
    public EditText edtBaseBarcode;
    public ImageButton btnBaseBarcode;
    public LinearLayout loLessUnit;
    public Button btnLessUnit;
    public EditText edtLessBarcode;
    public TextView lblLessExpTitle;
    public EditText edtLessExp;
    public ImageButton btnLessBarcode;
    public LinearLayout loMoreUnit;
    public Button btnMoreUnit;
    public EditText edtMoreBarcode;
    public TextView lblMoreExpTitle;
    public EditText edtMoreExp;
    public ImageButton btnMoreBarcode;
    public LinearLayout loDim;
    public EditText edtLength;
    public EditText edtWidth;
    public EditText edtHeight;
    public EditText edtShelf;
    public EditText edtRow;
    public EditText edtColumn;
    public LinearLayout loTax;
    public Button btnTax;
    public CheckBox chkVisible;
    public CheckBox chkShowInSummary;
    public EditText edtRemark;
    public ScrollView vsv;
    private TextView lblPriceBaseUnitTitle;
    private TextView lblPriceLessUnitTitle;
    private TextView lblPriceLessProfitTitle;
    private TextView lblPriceMoreUnitTitle;
    private TextView lblPriceMoreProfitTitle;
    private ListView lvPrices;
    private ListView lvQuantity;
    private TextView lblBaseUnitTitle, lblLessUnitTitle, lblMoreUnitTitle;
    /**
     * Setting read in InitActivity. When the cost price changes, 1 adds each row's profit as a
     * percentage of cost and 0 adds it as an amount; any other value leaves non-cost prices
     * unchanged.
     */
    private int calcpricefromprofitper;
    private boolean scrolltoend = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_entry);
        thiscontext = this;
        MibeVo_2.lockOrientation(this);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_product_entry), CurrentCompany.CompanyName);
        MibeVo_2.setupUI(findViewById(android.R.id.content), this);
        Intent intent = getIntent();
        // A missing productid extra defaults to 0, which means a new product is being created.
        productid = intent.getLongExtra("productid", 0);
        // The extra key is read with a capital I, so the caller must use exactly this spelling.
        // The result intent from save uses an all-lowercase key.
        productcategoryid = intent.getLongExtra("productcategoryId", 0);
        // getControls must run before InitActivity, because displayProduct writes into the widgets
        // it looks up. An exception in either is printed and swallowed, so the activity stays open
        // with whatever state was reached.
        try {
            getControls();

            InitActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action-bar home button behaves like the back key and leaves without setting a
            // result.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Re-applies the unit names to the three unit buttons from the current unit fields, skipping
     * any unit that is null. It is called after unit changes and from the conversion-factor text
     * watchers.
     */
    private void updateUnitinfo() {
        lblLessExpTitle.setText(getResources().getString(R.string.EXP_TITLE));
        if (baseunit != null) {
            btnBaseUnit.setText(baseunit.getProdunitname());
        }
        if (lessunit != null) {
            btnLessUnit.setText(lessunit.getProdunitname());
        }
        if (moreunit != null) {
            btnMoreUnit.setText(moreunit.getProdunitname());
        }
        lblLessExpTitle.setText(getResources().getString(R.string.EXP_TITLE));
    }

    /**
     * Finds every widget and attaches the listeners. The scan, unit and tax buttons only record
     * which button was pressed and open a scanner or dialog; the results arrive later in
     * onActivityResult or in the dialog callbacks.
     */
    private void getControls() {
        vsv = (ScrollView) findViewById(R.id.scrollView1);
        edtProductName = (EditText) findViewById(R.id.edtProductName);
        btnProdCateg = (Button) findViewById(R.id.btnProdCateg);
        btnProdCateg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProdCateg();
            }
        });
        edtShortcut = (EditText) findViewById(R.id.edtShortcut);
        btnShortcutBarcode = (ImageButton) findViewById(R.id.btnShortcutBarcode);
        btnShortcutBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pressed button's id is stored before the scan starts, because the scan
                // result arrives in onActivityResult without saying which field asked for it.
                clickedbutton = view.getId();
                try {
                    // The scanner is started from this activity, so its result is delivered to
                    // onActivityResult here.
                    IntentIntegrator scanIntegrator = new IntentIntegrator(thiscontext);
                    scanIntegrator.initiateScan();
                } catch (Exception e) {
                }
            }
        });
        loMinMax = (LinearLayout) findViewById(R.id.loMinMax);
        edtMin = (EditText) findViewById(R.id.edtMin);
        edtMax = (EditText) findViewById(R.id.edtMax);
        btnBaseUnit = (Button) findViewById(R.id.btnBaseUnit);
        btnBaseUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unitbtnid must be set before selectUnit runs, because both the preselected entry
                // and the field the choice is written into depend on it. The less and more unit
                // buttons follow the same pattern.
                unitbtnid = v.getId();
                selectUnit();
            }
        });
        edtBaseBarcode = (EditText) findViewById(R.id.edtBaseBarcode);
        btnBaseBarcode = (ImageButton) findViewById(R.id.btnBaseBarcode);
        btnBaseBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedbutton = view.getId();
                try {
                    IntentIntegrator scanIntegrator = new IntentIntegrator(thiscontext);
                    scanIntegrator.initiateScan();
                } catch (Exception e) {
                    MibeVo_2.showMessage(thiscontext, "", e.getLocalizedMessage().toString());
                }
            }
        });
        loLessUnit = (LinearLayout) findViewById(R.id.loLessUnit);
        btnLessUnit = (Button) findViewById(R.id.btnLessUnit);
        btnLessUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitbtnid = v.getId();
                selectUnit();
            }
        });
        edtLessBarcode = (EditText) findViewById(R.id.edtLessBarcode);
        lblLessExpTitle = (TextView) findViewById(R.id.lblLessExpTitle);
        edtLessExp = (EditText) findViewById(R.id.edtLessExp);

        // Any edit to the less-unit conversion factor refreshes the unit labels through
        // updateUnitinfo. The typed value itself is read later, when a quantity row is opened and
        // when readProduct runs.
        edtLessExp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                updateUnitinfo();
            }
        });

        btnLessBarcode = (ImageButton) findViewById(R.id.btnLessBarcode);
        btnLessBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedbutton = view.getId();
                try {
                    IntentIntegrator scanIntegrator = new IntentIntegrator(thiscontext);
                    scanIntegrator.initiateScan();
                } catch (Exception e) {
                    MibeVo_2.showMessage(thiscontext, "", e.getLocalizedMessage().toString());
                }
            }
        });
        loMoreUnit = (LinearLayout) findViewById(R.id.loMoreUnit);
        btnMoreUnit = (Button) findViewById(R.id.btnMoreUnit);
        btnMoreUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitbtnid = v.getId();
                selectUnit();
            }
        });
        edtMoreBarcode = (EditText) findViewById(R.id.edtMoreBarcode);
        lblMoreExpTitle = (TextView) findViewById(R.id.lblMoreExpTitle);
        edtMoreExp = (EditText) findViewById(R.id.edtMoreExp);
        edtMoreExp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                updateUnitinfo();
            }
        });

        btnMoreBarcode = (ImageButton) findViewById(R.id.btnMoreBarcode);
        btnMoreBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedbutton = view.getId();
                try {
                    IntentIntegrator scanIntegrator = new IntentIntegrator(thiscontext);
                    scanIntegrator.initiateScan();
                } catch (Exception e) {
                    MibeVo_2.showMessage(thiscontext, "", e.getLocalizedMessage().toString());
                }
            }
        });
        loDim = (LinearLayout) findViewById(R.id.loDimension);
        edtLength = (EditText) findViewById(R.id.edtLength);
        edtWidth = (EditText) findViewById(R.id.edtWidth);
        edtHeight = (EditText) findViewById(R.id.edtHeight);
        edtShelf = (EditText) findViewById(R.id.edtShelf);
        edtRow = (EditText) findViewById(R.id.edtRow);
        edtColumn = (EditText) findViewById(R.id.edtColumn);
        loTax = (LinearLayout) findViewById(R.id.loTax);
        btnTax = (Button) findViewById(R.id.btnTax);
        btnTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTax();
            }
        });
        chkVisible = (CheckBox) findViewById(R.id.chkVisible);
        chkShowInSummary = (CheckBox) findViewById(R.id.chkShowInSummary);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        lblPriceBaseUnitTitle = (TextView) findViewById(R.id.lblPriceBaseUnitTitle);
        lblPriceLessUnitTitle = (TextView) findViewById(R.id.lblPriceLessUnitTitle);
        lblPriceLessProfitTitle = (TextView) findViewById(R.id.lblLessProfitTitle);
        lblPriceMoreUnitTitle = (TextView) findViewById(R.id.lblPriceMoreUnitTitle);
        lblPriceMoreProfitTitle = (TextView) findViewById(R.id.lblMoreProfitTitle);
        lblBaseUnitTitle = (TextView) findViewById(R.id.lblBaseUnitTitle);
        lblLessUnitTitle = (TextView) findViewById(R.id.lblLessUnitTitle);
        lblMoreUnitTitle = (TextView) findViewById(R.id.lblMoreUnitTitle);
        lvPrices = (ListView) findViewById(R.id.lvPrices);
        // Opens the price editor for the tapped row. The row position is sent along so the
        // returned values can be written back into the same prodprices entry.
        lvPrices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(thiscontext, ProductPriceEntry.class);
                ProductPriceSummary item = prodprices.get(i);
                // Row 0 is taken as the cost-price row. Its three prices are sent with every row,
                // whichever row was tapped.
                ProductPriceSummary costprice = prodprices.get(0);
                intent.putExtra("priceposition", i);
                intent.putExtra("pricetypename", item.getPricetypename());
                intent.putExtra("priceIsCost", item.isCostPrice());
                intent.putExtra("basecostprice", costprice.getBaseprice());
                Log.w("basecostprice", String.valueOf(costprice.getBaseprice()));
                intent.putExtra("lesscostprice", costprice.getLessprice());
                intent.putExtra("morecostprice", costprice.getMoreprice());
                intent.putExtra("baseprice", item.getBaseprice());
                intent.putExtra("baseprofit", item.getBaseprofit());
                intent.putExtra("lessprice", item.getLessprice());
                intent.putExtra("lessprofit", item.getLessprofit());
                intent.putExtra("moreprice", item.getMoreprice());
                intent.putExtra("moreprofit", item.getMoreprofit());
                // Unit names are sent only for units that are set. When lessunit or moreunit is
                // null, the has-unit flag is simply left out of the intent.
                if (baseunit != null) {
                    intent.putExtra("baseunitname", baseunit.getProdunitname());
                }
                if (lessunit != null) {
                    intent.putExtra("haslessunit", true);
                    intent.putExtra("lessunitname", lessunit.getProdunitname());
                }
                if (moreunit != null) {
                    intent.putExtra("hasmoreunit", true);
                    intent.putExtra("moreunitname", moreunit.getProdunitname());
                }
                startActivityForResult(intent, ENTER_PRICE_RESULT);
            }
        });
        lvQuantity = (ListView) findViewById(R.id.lvQuantities);
        // Opens the quantity editor for the tapped store row. The position is sent so
        // onActivityResult can update the same prodquantites entry.
        lvQuantity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(thiscontext, ProductQuantityEntry.class);
                ProductQuantitySummary item = prodquantites.get(i);
                intent.putExtra("quantityposition", i);
                intent.putExtra("storename", item.getStorename());
                // The name is taken from the text field, so an unsaved edit to the name is what
                // the editor receives.
                intent.putExtra("productname", edtProductName.getText());
                intent.putExtra("storeid", item.getStoreid());
                intent.putExtra("productitemid", item.getProductitemid());
                intent.putExtra("productid", item.getProductid());
                Log.w("basequantity", String.valueOf(item.getBaseamount()));
                intent.putExtra("basequantity", item.getBaseamount());
                intent.putExtra("lessquantity", item.getLessamount());
                intent.putExtra("morequantity", item.getMoreamount());
                // The conversion factors come from the current text fields rather than the stored
                // product, so factors the user has just changed are already used in the quantity
                // editor.
                intent.putExtra("lessexp", MibeVo_2.parseDouble(edtLessExp.getText().toString()));
                intent.putExtra("moreexp", MibeVo_2.parseDouble(edtMoreExp.getText().toString()));
                Log.w("moreexp", String.valueOf(MibeVo_2.parseDouble(edtMoreExp.getText().toString())));
                intent.putExtra("available", item.isPutInStore());
                if (baseunit != null) {
                    intent.putExtra("baseunitname", baseunit.getProdunitname());
                }
                if (lessunit != null) {
                    intent.putExtra("haslessunit", true);
                    intent.putExtra("lessunitname", lessunit.getProdunitname());
                }
                if (moreunit != null) {
                    intent.putExtra("hasmoreunit", true);
                    intent.putExtra("moreunitname", moreunit.getProdunitname());
                }
                startActivityForResult(intent, ENTER_QUANTITY_RESULT);
            }
        });


    }

    /**
     * Creates a fresh DataUtils and binds every DAO to it, replacing the previous instances held
     * in the fields. Callers must open datautils after this call and before any DAO call.
     */
    private void initDatabase() {

        datautils = new DataUtils(this);
        productcategorydao = new ProductCategoryDAO(datautils);
        productdao = new ProductDAO(datautils);
        productunitdao = new ProductUnitDAO(datautils);
        taxdao = new TaxDAO(datautils);
        currencydao = new CurrencyDAO(datautils);
        storedao = new StoreDAO(datautils);
        pisdao = new ProductInStoreDAO(datautils);
        pidao = new ProductItemDAO(datautils);
        ppdao = new ProductPriceDAO(datautils);
        billtypedao = new BillTypeDAO(datautils);
        billtypeentrydao = new BillTypeEntryDAO(datautils);
        accountdao = new AccountDAO(datautils);
        billdao = new BillDAO(datautils);
        billitemdao = new BillItemDAO(datautils);


    }


    /**
     * Loads everything the screen needs inside one open/close of the database. displayProduct and
     * UpdateQuantityPrice are called before the finally block because displayProduct looks up
     * units through productunitdao.
     */
    private void InitActivity() {
        try {
            initDatabase();
            datautils.open();

            SettingDAO sdao = new SettingDAO(datautils.database);
            // The price-calculation mode is stored as text and parsed. It defaults to "0", the
            // mode that adds profits as amounts.
            calcpricefromprofitper = MibeVo_2.parseInt(sdao.getSettingByKey("WinProdPriceAsPer","0").getSetting_value());

            // The category is loaded even for a new product, because displayProduct reads its
            // flags unconditionally.
            productcategory = productcategorydao.getByID(productcategoryid);
            if (productid != 0) {
                product = productdao.getByID(productid);
            }
            if (productid != 0) {
                if (product.getLessunitid() != 0) {
                    lessunit = productunitdao.getByID(product.getLessunitid());
                }
                if (product.getMoreunitid() != 0) {
                    moreunit = productunitdao.getByID(product.getMoreunitid());
                }
                long tbaseunitid = product.getBaseunitid();
                long tlessunitid = product.getLessunitid();
                long tmoreunitid = product.getMoreunitid();
                long taxid = product.getTaxid();
                // A missing tax record is replaced by a blank Tax, so later code can call
                // tax.getId() without a null check.
                tax = taxdao.getByID(taxid);
                if (tax == null) {
                    tax = new Tax();
                }
                oldvisible = product.getVisible();
            } else {
                // A new product starts visible with a blank tax, and oldvisible matches that
                // starting flag so an unchanged checkbox reports no visibility change.
                product = new Product();
                product.setVisible(1);
                tax = new Tax();
                oldvisible = 1;
            }
            // Price and balance rows are built from the product. For a new product this is the
            // unsaved Product object.
            prodprices = productdao.getPrices(product);
            prodquantites = productdao.getBalancesforEntry(product);
            // The base currency is kept for the price adapter and for creating the opening bill in
            // updateOpeningBill.
            baseCurrency = currencydao.getByCurrencyID(CurrentCompany.baseCurrency);

            Log.w("prices", String.valueOf(prodprices.size()));
            displayProduct();
            UpdateQuantityPrice();
        } finally {
            if (datautils != null) {
                datautils.close();
            }
        }
    }


    //display items and adjust the ui to the category configuration
    public void displayProduct() {
        // Also used after a category change, with readProduct run first so the values the user
        // typed are shown again rather than lost.
        btnProdCateg.setText(productcategory.getProdcategname());
        //region Managing the ui to adjust with category setting
        if (productcategory.getHasdimentions() == 1) {
            loDim.setVisibility(View.VISIBLE);
        } else {
            loDim.setVisibility(View.GONE);
        }
        if (productcategory.getHastax() == 1) {
            loTax.setVisibility(View.VISIBLE);
        } else {
            loTax.setVisibility(View.GONE);
        }
        // The less-unit section follows the category flag, but it stays visible when the product
        // already has a less unit. readProduct saves a unit id only while its section is visible,
        // so hiding it would clear the unit on save.
        if (productcategory.getHaslessunit() == 1) {
            loLessUnit.setVisibility(View.VISIBLE);
        } else {
            loLessUnit.setVisibility(View.GONE);
            if (product != null && product.getLessunitid() != 0) {
                loLessUnit.setVisibility(View.VISIBLE);
            }
        }
        // Same rule for the more unit. The section stays visible when the product already uses
        // one, even if the category does not enable it.
        if (productcategory.getHasmoreunit() == 1) {
            loMoreUnit.setVisibility(View.VISIBLE);
        } else {
            loMoreUnit.setVisibility(View.GONE);
            if (product != null && product.getMoreunitid() != 0) {
                loMoreUnit.setVisibility(View.VISIBLE);
            }
        }
//endregion

        edtProductName.setText(product.getProductname());
        edtShortcut.setText(product.getShortcut());
        edtMin.setText(MibeVo_2.formatValue(product.getMinlimit()));
        edtMax.setText(MibeVo_2.formatValue(product.getMaxlimit()));
        edtBaseBarcode.setText(product.getBasebarcode());
        edtLessBarcode.setText(product.getLessbarcode());
        edtMoreBarcode.setText(product.getMorebarcode());
        edtLessExp.setText(MibeVo_2.formatValue(product.getLessexp()));
        edtMoreExp.setText(MibeVo_2.formatValue(product.getMoreexp()));
        // The three units are always reloaded from the product's ids, which requires the database
        // to be open. Both callers open it before calling this method.
        baseunit = productunitdao.getByID(product.getBaseunitid());
        lessunit = productunitdao.getByID(product.getLessunitid());
        moreunit = productunitdao.getByID(product.getMoreunitid());
        updateUnitinfo();
        edtHeight.setText(product.getHeight());
        edtWidth.setText(product.getWidth());
        // The length field shows the product's depth value, and readProduct writes it back to
        // depth.
        edtLength.setText(product.getDepth());
        edtShelf.setText(String.valueOf(product.getShelf()));
        edtRow.setText(String.valueOf(product.getRow()));
        // The column field maps to the product's arrayposition.
        edtColumn.setText(String.valueOf(product.getArrayposition()));
        edtRemark.setText(product.getRemark());
        if (product.getVisible() == 0) {
            chkVisible.setChecked(false);
        } else {
            chkVisible.setChecked(true);
        }
        if (product.getShow_in_summary() == 1) {
            chkShowInSummary.setChecked(true);
        } else {
            chkShowInSummary.setChecked(false);
        }
        // The tax button label is changed only for a real tax. A blank Tax with id 0 leaves
        // whatever the button already shows.
        if (tax != null && tax.getId() != 0) {
            btnTax.setText(tax.getTaxname());
        }
    }

    /**
     * Copies the form back into product without touching the database, which is why save can call
     * it before opening the database. It also runs before a category change re-renders the form.
     */
    private void readProduct() {
        if (oldproduct != null) {
            product = oldproduct;
        }
        if (productcategory != null) {
            // The category id comes from the field, not from the category object. The object is
            // only checked for null.
            product.setProductcategid(productcategoryid);
        } else {
            product.setProductcategid(0);
        }
        product.setProductname(edtProductName.getText().toString());
        product.setShortcut(edtShortcut.getText().toString());
        product.setMinlimit(MibeVo_2.parseDouble(edtMin.getText().toString()));
        product.setMaxlimit(MibeVo_2.parseDouble(edtMax.getText().toString()));
        product.setBasebarcode(edtBaseBarcode.getText().toString());
        product.setLessbarcode(edtLessBarcode.getText().toString());
        product.setMorebarcode(edtMoreBarcode.getText().toString());
        product.setLessexp(MibeVo_2.parseDouble(edtLessExp.getText().toString()));
        product.setMoreexp(MibeVo_2.parseDouble(edtMoreExp.getText().toString()));
        product.setHeight(edtHeight.getText().toString());
        product.setWidth(edtWidth.getText().toString());
        product.setDepth(edtLength.getText().toString());
        // Shelf, row and column are parsed as integers; length, width and height are stored as the
        // raw text.
        product.setShelf(MibeVo_2.parseInt(edtShelf.getText().toString()));
        product.setRow(MibeVo_2.parseInt(edtRow.getText().toString()));
        product.setArrayposition(MibeVo_2.parseInt(edtColumn.getText().toString()));
        product.setRemark(edtRemark.getText().toString());
        if (chkVisible.isChecked()) {
            product.setVisible(1);
        } else {
            product.setVisible(0);
        }
        if (chkShowInSummary.isChecked()) {
            product.setShow_in_summary(1);
        } else {
            product.setShow_in_summary(0);
        }
        // The tax is saved only while the tax section is visible. For example, with a category
        // whose tax flag is off, loTax is gone and the tax id is saved as 0 even when a tax was
        // chosen. The same rule applies to the less and more units below.
        if (loTax.getVisibility() == View.VISIBLE & tax != null) {
            product.setTaxid(tax.getId());
        } else {
            product.setTaxid(0);
        }
        if (baseunit != null) {
            product.setBaseunitid(baseunit.getId());
        } else {
            product.setBaseunitid(0);
        }
        if (loLessUnit.getVisibility() == View.VISIBLE & lessunit != null) {
            product.setLessunitid(lessunit.getId());
        } else {
            product.setLessunitid(0);
        }
        if (loMoreUnit.getVisibility() == View.VISIBLE & moreunit != null) {
            product.setMoreunitid(moreunit.getId());
        } else {
            product.setMoreunitid(0);
        }
        // The cost row's three prices are copied into the product's cost prices. updateOpeningBill
        // later prices the opening bill lines from these values.
        if (prodprices.get(0) != null) {
            product.setBasecostprice(prodprices.get(0).getBaseprice());
            product.setLesscostprice(prodprices.get(0).getLessprice());
            product.setMorecostprice(prodprices.get(0).getMoreprice());
        }
    }

    /**
     * A new product is created and the returned object replaces product, so product.getId() is
     * valid for the price, item and bill steps that follow. An existing product is modified in
     * place.
     */
    private void saveProduct() {

        if (productid == 0) {
            product = productdao.createProduct(product, true);
        } else {
            productdao.ModifyProduct(product, true);
        }
    }

    /**
     * Writes back the price rows that are new (id 0) or were edited. The cost row is never written
     * here; its values reach the database through the product's cost prices set in readProduct.
     */
    private void saveProductPrices() {
        for (ProductPriceSummary pps : prodprices) {
            // The | and & operators evaluate both sides. The result is the same as "new or
            // modified, and not the cost row".
            if (((pps.getProductpriceid() == 0) | pps.isModified()) & !pps.isCostPrice()) {
                if (pps.getProductpriceid() == 0) {
                    // A new price record is created for this price type and product. The prices
                    // are passed in the order more, base, less and the profits in the order less,
                    // base, more.
                    ppdao.createProductPrice(0, pps.getPricetypeid(), product.getId(), pps.getMoreprice(), pps.getBaseprice(), pps.getLessprice(), pps.getLessprofit(), pps.getBaseprofit(), pps.getMoreprofit());
                }
                else {
                    // An existing record is loaded by id and its three prices and three profits
                    // are overwritten. The profits are stored through the win setters.
                    ProductPrice pp = ppdao.getByID(pps.getProductpriceid());
                    pp.setBaseprice(pps.getBaseprice());
                    pp.setBasewin(pps.getBaseprofit());
                    pp.setLessprice(pps.getLessprice());
                    pp.setLesswin(pps.getLessprofit());
                    pp.setMoreprice(pps.getMoreprice());
                    pp.setMorewin(pps.getMoreprofit());
                    ppdao.ModifyProductPrice(pp);
                }
            }
        }
    }

    /**
     * Keeps the opening bill in step with the opening quantities. The first opening bill found is
     * used, or one is created at the company's finance start date in the base currency. Then, for
     * each changed store row, one bill line per unit level is created, updated or deleted. Any
     * exception propagates to save, which then rolls back the whole transaction.
     */
    private void updateOpeningBill() throws Exception {

        billtype = billtypedao.getByBillKind(6L);
        // The bill type entry is looked up by the bill type's id. It supplies the debit and credit
        // accounts used for a new bill and for the ledger entries at the end.
        billtypeentry = billtypeentrydao.getByID(billtype.getId());
        List<Bill> openbilllist = billdao.getOpeningBill();
        if (openbilllist.size() > 0) {
            openingBill = openbilllist.get(0);
        }
        if (openingBill == null) {
            openingBill = billdao.createBill(0, billtype.getId(), CurrentCompany.financeBeginDate,
                    billtypeentry.getDebitaccinfoid(),
                    billtypeentry.getCreditaccinfoid(),
                    0, -1,
                    0, 0, 0,
                    baseCurrency.getCurrency_id(),
                    baseCurrency.getRate(),
                    0, 0, "", "", "", 0, true);
        }

        BillItem billitem;
        // Only rows that are new or were edited are processed. saveProductItems has already run,
        // so a row created there now carries its new item id.
        for (ProductQuantitySummary pqs : prodquantites) {
            if ((pqs.getProductitemid() == 0) | pqs.isModified()) {
                // Rows whose item lookup returns null are skipped entirely, so no bill lines
                // change for them.
                ProductItem pi = pidao.getByID(pqs.getProductitemid());
                if (pi != null) {
                    // Base-unit line. With no existing line and an amount of 5, a line is created
                    // for 5 at the product's base cost price. If that amount is later edited to 0,
                    // the existing line is deleted, and an amount of 0 with no line changes
                    // nothing.
                    billitem = billitemdao.getOpeningBaseBillItem(openingBill.getId(), pi.getId());
                    if (billitem == null) {
                        if (pqs.getBaseamount() != 0) {
                            billitemdao.createBillItem(0, openingBill.getId(), pi.getId(),
                                    pqs.getBaseamount(), 0, 0, 0, product.getBasecostprice(), product.getBasecostprice(), 0, 0, "", 0);
                        }
                    } else {
                        if (pqs.getBaseamount() != 0) {
                            billitem.setBaseamount(pqs.getBaseamount());
                            billitem.setPrice(product.getBasecostprice());
                            billitem.setCostprice(product.getBasecostprice());
                            billitemdao.ModifyBillItem(billitem);
                        } else {
                            billitemdao.deleteBillItem(billitem);
                        }
                    }
                    // Less-unit line, handled the same way as the base line using the less amount
                    // and the less cost price.
                    billitem = billitemdao.getOpeningLessBillItem(openingBill.getId(), pi.getId());
                    if (billitem == null) {
                        if (pqs.getLessamount() != 0) {
                            billitemdao.createBillItem(0, openingBill.getId(), pi.getId(),
                                    0, pqs.getLessamount(), 0, 0, product.getLesscostprice(), product.getLesscostprice(), 0, 0, "", 0);
                        }
                    } else {
                        if (pqs.getLessamount() != 0) {
                            billitem.setLessamount(pqs.getLessamount());
                            billitem.setPrice(product.getLesscostprice());
                            billitem.setCostprice(product.getLesscostprice());
                            billitemdao.ModifyBillItem(billitem);
                        } else {
                            billitemdao.deleteBillItem(billitem);
                        }
                    }
                    // More-unit line, handled the same way using the more amount and the more cost
                    // price.
                    billitem = billitemdao.getOpeningMoreBillItem(openingBill.getId(), pi.getId());
                    if (billitem == null) {
                        if (pqs.getMoreamount() != 0) {
                            billitemdao.createBillItem(0, openingBill.getId(), pi.getId(),
                                    0, 0, pqs.getMoreamount(), 0, product.getMorecostprice(), product.getMorecostprice(), 0, 0, "", 0);
                        }
                    } else {
                        if (pqs.getMoreamount() != 0) {
                            billitem.setMoreamount(pqs.getMoreamount());
                            billitem.setPrice(product.getMorecostprice());
                            billitem.setCostprice(product.getMorecostprice());
                            billitemdao.ModifyBillItem(billitem);
                        } else {
                            billitemdao.deleteBillItem(billitem);
                        }
                    }
                }
            }
        }
        Account daccinfo = accountdao.getByID(billtypeentry.getDebitaccinfoid());
        Account caccinfo = accountdao.getByID(billtypeentry.getCreditaccinfoid());

            // Totals are recalculated after all lines change and before the ledger entries are
            // written, because the entries are built from the bill.
            try {
                billdao.UpdateBillTotals(openingBill);
            } catch (Exception e) {
                throw e;
            }

        // Posts the bill's entries against the debit and credit accounts from the bill type entry
        // in the base currency.
        billdao.saveBillEntries(false, openingBill, baseCurrency, billtype, daccinfo, caccinfo);
    }

    /**
     * Makes the store records match each changed quantity row. A new row that is put in store
     * creates a product-in-store record and a product item. An existing row that is put in store
     * has its begin balances and item balances overwritten. A row not put in store has its item
     * and store record deleted.
     */
    private void saveProductItems() {
        ProductInStore pis;
        ProductItem pi;
        for (ProductQuantitySummary pqs : prodquantites) {
            if ((pqs.getProductitemid() == 0) | pqs.isModified()) {
                boolean createpi = (pqs.getProductitemid() == 0);
                // The & evaluates both sides; the branch runs only for a row that is put in store
                // and has no item yet.
                if (pqs.isPutInStore() & createpi) {
                    // The amounts are passed to the store record in the order base, more, less,
                    // but to the item in the order base, less, more.
                    pis = pisdao.createProductInStore(0, pqs.getStoreid(), product.getId(), pqs.getBaseamount(), pqs.getMoreamount(), pqs.getLessamount(), 0, 0, 0);
                    pi = pidao.createProductItem(0, pis.getId(), "", "", new Date(0L), pqs.getBaseamount(), pqs.getLessamount(), pqs.getMoreamount());
                    // The new item id is stored on the row so updateOpeningBill can find the item.
                    // If the save then fails, save resets this id so a retry creates the records
                    // again.
                    pqs.setProductitemid(pi.getId());
                } else if (pqs.isPutInStore()) {
                    pis = pisdao.getByID(pqs.getProductinstoreid());
                    pis.setBasebeginbalance(pqs.getBaseamount());
                    pis.setLessbeginbalance(pqs.getLessamount());
                    pis.setMorebeginbalance(pqs.getMoreamount());
                    pisdao.ModifyProductInStore(pis);
                    pi = pidao.getByID(pqs.getProductitemid());
                    pi.setBasebalance(pqs.getBaseamount());
                    pi.setLessbalance(pqs.getLessamount());
                    pi.setMorebalance(pqs.getMoreamount());
                    pidao.ModifyProductItem(pi);
                } else {
                    // Deletion happens only when an item exists. Both the item and its store
                    // record are then removed.
                    pi = pidao.getByID(pqs.getProductitemid());
                    if (pi != null) {
                        pidao.deleteProductItem(pi);
                        pis = pisdao.getByID(pqs.getProductinstoreid());
                        pis = pisdao.getByID(pqs.getProductinstoreid());
                        pisdao.deleteProductInStore(pis);
                    }
                }

            }
        }

    }

    /**
     * Button handler that writes the whole form in one transaction. Validation runs first. On
     * success the steps run in dependency order (product id, then prices, then items, then opening
     * bill), and the caller receives the product id, category id, visibility change and a create
     * flag.
     */
    public void save(View v) {
        // A fresh DataUtils and DAOs are made first, and the form is read before the database
        // opens because readProduct does no database work.
        initDatabase();
        readProduct();
        try {
            datautils.open();
            datautils.database.beginTransaction();
            // A non-empty message from checkValidity is shown to the user and nothing is written.
            String errmsg = productdao.checkValidity(product);
            if (errmsg == "") {
                try {
                    saveProduct();
                    saveProductPrices();
                    saveProductItems();
                    updateOpeningBill();
                    // The transaction is marked successful and ended here, so the finally block
                    // sees no open transaction and does not end it a second time.
                    datautils.database.setTransactionSuccessful();
                    datautils.database.endTransaction();

                    Intent intent = new Intent();
                    intent.putExtra("productid", product.getId());
                    intent.putExtra("productcategoryid", product.getProductcategid());
                    boolean visibilitychanged = product.getVisible() != oldvisible;
                    intent.putExtra("visibilitychanged", visibilitychanged);
                    // The create flag is set only when this screen started with productid 0.
                    if (productid == 0)
                        intent.putExtra("create", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    // The transaction will end without being marked successful, so its inserts do
                    // not persist. Rows whose store-record id is still 0 get their item id
                    // cleared, so the next save treats them as new again.
                    for (ProductQuantitySummary pqs : prodquantites) {
                        if (pqs.getProductinstoreid() == 0) {
                            pqs.setProductitemid(0);
                        }
                    }
                    MibeVo_2.showMessage(this, getTitle().toString(), e.toString());
                }
            } else {
                MibeVo_2.showMessage(this, getTitle().toString(), errmsg);
            }
        } finally {
            // Ends a transaction left open by a failure or an invalid product before the
            // connection is closed.
            if (datautils.database.inTransaction()) {
                datautils.database.endTransaction();
            }
            datautils.close();
        }
    }

    /**
     * Leaves without calling setResult, so the caller receives Android's cancelled result with no
     * data.
     */
    public void cancel(View v) {
        finish();
    }

    /**
     * Scrolls the page down toward the price and quantity lists and focuses the price list. The
     * offset is the content height minus the display height plus 700; for example, 3000 - 1920 +
     * 700 gives 1780.
     */
    public void scrolltoQuantityPrice() {

        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vsv.scrollTo(0, vsv.getChildAt(0).getMeasuredHeight() - getWindowManager().getDefaultDisplay().getHeight() + 700);
                    lvPrices.requestFocus();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent skips every branch, so a scan or editor that returns no data changes
        // nothing.
        if (intent != null) {
            final IntentResult scanningResult;
            switch (requestCode) {
                // barcode scanner result
                case 49374:
                    // A result code of 0, Android's cancelled code, is ignored. Otherwise the
                    // scanned text goes into the field matching clickedbutton.
                    if (resultCode != 0) {
                        scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                        if (scanningResult != null) {
                            String scanContent = scanningResult.getContents();
                            // Empty content is ignored, so the field keeps its previous text.
                            if (!scanContent.equals("")) {
                                if (clickedbutton == btnShortcutBarcode.getId()) {
                                    edtShortcut.setText(scanContent);
                                } else if (clickedbutton == btnBaseBarcode.getId()) {
                                    edtBaseBarcode.setText(scanContent);
                                } else if (clickedbutton == btnLessBarcode.getId()) {
                                    edtLessBarcode.setText(scanContent);
                                } else if (clickedbutton == btnMoreBarcode.getId()) {
                                    edtMoreBarcode.setText(scanContent);
                                }
                            }
                        }
                    }
                    break;
                case ENTER_PRICE_RESULT:
                    // The position sent by the price click handler selects the row, defaulting to
                    // 0 (the cost row) when the extra is missing.
                    ProductPriceSummary pps = prodprices.get(intent.getIntExtra("priceposition", 0));
                    boolean tempIsCost = intent.getBooleanExtra("priceIsCost", false);
                    pps.setModified(true);
                    pps.setBaseprice(intent.getDoubleExtra("baseprice", 0));
                    // Profits are taken from the result only for non-cost rows; the cost row's
                    // profit values are left as they were.
                    if (!tempIsCost) {
                        pps.setBaseprofit(intent.getDoubleExtra("baseprofit", 0));
                    }
                    pps.setLessprice(intent.getDoubleExtra("lessprice", 0));
                    if (!tempIsCost) {
                        pps.setLessprofit(intent.getDoubleExtra("lessprofit", 0));
                    }
                    pps.setMoreprice(intent.getDoubleExtra("moreprice", 0));
                    if (!tempIsCost) {
                        pps.setMoreprofit(intent.getDoubleExtra("moreprofit", 0));
                    }
                    // Changing the cost price marks every row modified and reprices every non-cost
                    // row from the new cost using that row's own profits.
                    if (tempIsCost) {
                        for (ProductPriceSummary pricesummary : prodprices) {
                            pricesummary.setModified(true);
                            // Percentage mode: with a cost of 10 and a profit of 25, the new price
                            // is 10 + 10 * 25 / 100 = 12.5. The less and more prices are computed
                            // the same way from their own cost and profit.
                            if (!pricesummary.isCostPrice() & calcpricefromprofitper==1) {
                                pricesummary.setBaseprice(pps.getBaseprice() + (pps.getBaseprice() * pricesummary.getBaseprofit() / 100));
                                pricesummary.setLessprice(pps.getLessprice() + (pps.getLessprice() * pricesummary.getLessprofit() / 100));
                                pricesummary.setMoreprice(pps.getMoreprice() + (pps.getMoreprice() * pricesummary.getMoreprofit() / 100));
                            } else if (!pricesummary.isCostPrice() & calcpricefromprofitper==0) {
                                pricesummary.setBaseprice(pps.getBaseprice() + pricesummary.getBaseprofit());
                                pricesummary.setLessprice(pps.getLessprice() + pricesummary.getLessprofit());
                                pricesummary.setMoreprice(pps.getMoreprice() + pricesummary.getMoreprofit());
                            }
                        }
                    }

                    // Only the in-memory rows and the list change here; save writes them later.
                    priceadapter.notifyDataSetChanged();
                    scrolltoend = true;
                    scrolltoQuantityPrice();
                    break;
                case ENTER_QUANTITY_RESULT:
                    // The returned amounts and store flag overwrite the row in memory and mark it
                    // modified, so saveProductItems and updateOpeningBill will process it.
                    ProductQuantitySummary pqs = prodquantites.get(intent.getIntExtra("quantityposition", 0));
                    pqs.setModified(true);
                    pqs.setPutInStore(intent.getBooleanExtra("available", false));
                    pqs.setBaseamount(intent.getDoubleExtra("basequantity", 0));
                    pqs.setLessamount(intent.getDoubleExtra("lessquantity", 0));
                    pqs.setMoreamount(intent.getDoubleExtra("morequantity", 0));
                    quantityadapter.notifyDataSetChanged();
                    scrolltoend = true;
                    scrolltoQuantityPrice();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Updates the unit column headers of both lists. The less and more headers are hidden when
     * that unit is null, and the adapters are rebuilt so the rows use the current units.
     */
    private void UpdateQuantityPrice() {
        Log.w("prices update", String.valueOf(prodprices.size()));
        if (baseunit != null) {
            lblBaseUnitTitle.setText(baseunit.getProdunitname());
            lblPriceBaseUnitTitle.setText(baseunit.getProdunitname());
        }
        if (lessunit == null) {
            lblLessUnitTitle.setVisibility(View.GONE);
            lblPriceLessUnitTitle.setVisibility(View.GONE);
            lblPriceLessProfitTitle.setVisibility(View.GONE);
        } else {
            lblLessUnitTitle.setVisibility(View.VISIBLE);
            lblPriceLessUnitTitle.setVisibility(View.VISIBLE);
            lblPriceLessProfitTitle.setVisibility(View.VISIBLE);
            lblLessUnitTitle.setText(lessunit.getProdunitname());
            lblPriceLessUnitTitle.setText(lessunit.getProdunitname());
        }
        if (moreunit == null) {
            lblMoreUnitTitle.setVisibility(View.GONE);
            lblPriceMoreUnitTitle.setVisibility(View.GONE);
            lblPriceMoreProfitTitle.setVisibility(View.GONE);
        } else {
            lblMoreUnitTitle.setVisibility(View.VISIBLE);
            lblPriceMoreUnitTitle.setVisibility(View.VISIBLE);
            lblPriceMoreProfitTitle.setVisibility(View.VISIBLE);
            lblMoreUnitTitle.setText(moreunit.getProdunitname());
            lblPriceMoreUnitTitle.setText(moreunit.getProdunitname());
        }
        updateAdapters();

    }

    /**
     * New adapters are built each time because the units and currency are copied into adapter
     * fields. Reusing the old adapters after a unit change would keep showing the old unit names.
     */
    private void updateAdapters() {

        priceadapter = new ProductPriceSummaryAdapter(this,
                R.layout.product_price_row, prodprices);
        priceadapter.baseCurrency = baseCurrency;
        priceadapter.baseunit = baseunit;
        priceadapter.lessunit = lessunit;
        priceadapter.moreunit = moreunit;
        lvPrices.setAdapter(priceadapter);
        quantityadapter = new ProductQuantitySummaryAdapter(this,
                R.layout.product_quantity_row, prodquantites);
        quantityadapter.baseunit = baseunit;
        quantityadapter.lessunit = lessunit;
        quantityadapter.moreunit = moreunit;
        // The quantity list also shows each store row's available flag.
        quantityadapter.showAvailable = true;
        lvQuantity.setAdapter(quantityadapter);

    }

    /**
     * Only the superclass state is kept. Fields such as prodprices, prodquantites and the chosen
     * units are not written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows all categories in a single-choice dialog, with the current category preselected.
     * Picking one reloads the category, keeps the typed values by calling readProduct before
     * displayProduct, and rebuilds the lists. The dialog runs with the database open because
     * displayProduct looks up units.
     */
    public void selectProdCateg() {

        AlertDialog.Builder bld = new AlertDialog.Builder(thiscontext);
        bld.setTitle(getApplicationContext().getResources().getString(R.string.PRODUCT_CATEGORY_TITLE));

        datautils = new DataUtils(this);
        productcategorydao = new ProductCategoryDAO(datautils);
        datautils.open();
        ArrayofProductCategory categs = productcategorydao.getAllOrdered(false);
        productcategs = new String[categs.size()];
        productcategoryids = new long[categs.size()];
        int c1 = 0;
        for (ProductCategory categ : categs) {
            productcategs[c1] = categ.getProdcategname();
            productcategoryids[c1] = categ.getId();
            c1++;
        }
        // The first entry is preselected when productcategoryid is 0 or is not found in the list.
        int selected = 0;
        if (productcategoryid != 0) {
            int i = 0;
            for (long id : productcategoryids) {
                if (productcategoryid == id) {
                    selected = i;
                    break;
                }
                i++;
            }
        }
        datautils.close();
        bld.setSingleChoiceItems(productcategs, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The id is read from the parallel array at the chosen index, and the category is
                // reloaded so displayProduct uses its flags.
                productcategoryid = productcategoryids[which];
                initDatabase();
                productcategorydao = new ProductCategoryDAO(datautils);
                datautils.open();
                productcategory = productcategorydao.getByID(productcategoryid);
                product.setProductcategid(productcategoryid);
                btnProdCateg.setText(productcategs[which]);
                readProduct();
                displayProduct();
                UpdateQuantityPrice();
                datautils.close();
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = bld.create();
        alert11.show();
    }

    /**
     * Lists every unit and preselects the one currently set for the button recorded in unitbtnid.
     * The database is closed before the dialog is shown and opened again only to load the picked
     * unit.
     */
    public void selectUnit() {
        AlertDialog.Builder bld = new AlertDialog.Builder(thiscontext);
        bld.setTitle(getApplicationContext().getResources().getString(R.string.SELECT_STORE));
        datautils = new DataUtils(this);
        productunitdao = new ProductUnitDAO(datautils);
        datautils.open();
        ArrayofProductUnit units = productunitdao.getAll();
        this.units = new String[units.size()];
        unitids = new long[units.size()];
        int c1 = 0;
        // Stays 0 when the target unit is null or is not among the listed units, so the first unit
        // is preselected.
        int selected = 0;
        for (ProductUnit unit : units) {
            this.units[c1] = unit.getProdunitname();
            unitids[c1] = unit.getId();
            if (unitbtnid == btnBaseUnit.getId() & (baseunit != null)) {
                if (baseunit.getId() == unit.getId()) {
                    selected = c1;
                }
            }
            if (unitbtnid == btnLessUnit.getId() & (lessunit != null)) {
                if (lessunit.getId() == unit.getId()) {
                    selected = c1;
                }
            }
            if (unitbtnid == btnMoreUnit.getId() & (moreunit != null)) {
                if (moreunit.getId() == unit.getId()) {
                    selected = c1;
                }
            }
            c1++;
        }
        datautils.close();

        bld.setSingleChoiceItems(this.units, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // initDatabase replaces productunitdao along with datautils, so the new datautils
                // is opened before the lookup. After the pick, the button text, unit labels and
                // list adapters are all refreshed.
                if (unitbtnid == btnBaseUnit.getId()) {
                    initDatabase();
                    datautils.open();
                    baseunit = productunitdao.getByID(unitids[which]);
                    datautils.close();
                    btnBaseUnit.setText(baseunit.getProdunitname());
                    updateUnitinfo();
                    UpdateQuantityPrice();
                } else if (unitbtnid == btnLessUnit.getId()) {
                    initDatabase();
                    datautils.open();
                    lessunit = productunitdao.getByID(unitids[which]);
                    datautils.close();
                    btnLessUnit.setText(lessunit.getProdunitname());
                    updateUnitinfo();
                    UpdateQuantityPrice();
                } else if (unitbtnid == btnMoreUnit.getId()) {
                    initDatabase();
                    datautils.open();
                    moreunit = productunitdao.getByID(unitids[which]);
                    datautils.close();
                    btnMoreUnit.setText(moreunit.getProdunitname());
                    updateUnitinfo();
                    UpdateQuantityPrice();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = bld.create();
        alert11.show();
    }

    /**
     * Lists the taxes behind a blank first entry, which lets the user clear the tax, and
     * preselects the current one. The chosen tax replaces the tax field; readProduct saves its id
     * only while the tax section is visible.
     */
    public void selectTax() {
        AlertDialog.Builder bld = new AlertDialog.Builder(thiscontext);
        bld.setTitle(getApplicationContext().getResources().getString(R.string.SELECT_STORE));
        datautils = new DataUtils(this);
        taxdao = new TaxDAO(datautils);
        datautils.open();
        ArrayofTax taxlist = taxdao.getAll();
        // The arrays are one longer than the tax list to hold the blank entry. With 3 taxes they
        // have 4 slots and the taxes fill slots 1 to 3.
        taxes = new String[taxlist.size() + 1];
        taxids = new long[taxlist.size() + 1];
        int c1 = 1;
        int selected = 0;
        taxes[0] = "";
        taxids[0] = 0;
        for (Tax tax : taxlist) {
            taxes[c1] = tax.getTaxname();
            taxids[c1] = tax.getId();
            // this.tax is the current selection, while the loop variable named tax is the entry
            // being listed. The field is never null here because InitActivity and the dialog
            // replace a missing tax with a blank one.
            if (this.tax.getId() == tax.getId()) {
                selected = c1;
            }
            c1++;
        }
        datautils.close();
        bld.setSingleChoiceItems(taxes, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initDatabase();
                datautils.open();
                // If the lookup returns null, for example for the blank entry's id 0, a blank Tax
                // takes its place, so the button shows its name and later getId calls still work.
                tax = taxdao.getByID(taxids[which]);
                if (tax == null) {
                    tax = new Tax();
                }
                datautils.close();
                btnTax.setText(tax.getTaxname());
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = bld.create();
        alert11.show();
    }

}
