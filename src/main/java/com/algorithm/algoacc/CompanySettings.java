/*
 * Builds a company settings screen from stored key/value settings and lets the user edit them in
 * place. refreshSettings opens the database and reads each setting, with a default, through
 * SettingDAO. It wraps each one in a KeyValueInformation row (section heading, on/off toggle,
 * choice row showing a resolved name, text row or navigation button), closes the database and
 * binds a new adapter. A tap goes through ResponseToSettingClick, which dispatches on the row's
 * key: toggles flip at once, choice rows open a single-choice dialog, text rows open an edit box
 * and button rows start another activity. Every save path inserts the setting when its id is 0,
 * otherwise updates it, and then calls refreshSettings so the list shows what the database now
 * holds.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.KeyValueInformationAdapter;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofBillType;
import com.algorithm.algoacc.bll.serializable.ArrayofKeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofPriceType;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;

/**
 * Activity whose list is rebuilt from the database after every change; the public fields below
 * carry state from the moment a dialog is built to the moment its button callbacks run.
 */
public class CompanySettings extends AppCompatActivity {

    /**
     * Shows every row, headings included; a row's index here is what itempostion records.
     */
    public ListView myList;
    /**
     * Replaced by a new instance on each refreshSettings call, so the click listener always reads
     * rows from the latest list.
     */
    public KeyValueInformationAdapter adapter;
    /**
     * Set to the activity in onCreate; the anonymous dialog listeners use it because inside them
     * this refers to the listener.
     */
    public Context thiscontext;
    /**
     * Parallel to billtypekindlist: the dialog shows the name at index i, and Save stores the bill
     * kind at the same index, not the name.
     */
    public String[] billtypelist;
    /**
     * Bill kind numbers in the same order as billtypelist; this is the value written to
     * DefaultBillType.
     */
    public int[] billtypekindlist;
    /**
     * Parallel to storeidlist: the name at index i belongs to the store id at the same index.
     */
    public String[] storelist;
    /**
     * Store ids in dialog order; Save writes the id at the selected index to DefaultStoreID.
     */
    public Long[] storeidlist;
    /**
     * Parallel to pricetypeidlist: price type names in the order the dialog shows them.
     */
    public String[] pricetypelist;
    /**
     * Price type ids in dialog order; Save writes the selected one to CustomerPriceID.
     */
    public Long[] pricetypeidlist;
    /**
     * Labels for the three NewCostPrice options, in the order of the codes in
     * costpriceresponseidlist.
     */
    public String[] costpriceresponselist;
    /**
     * Codes 0, 1 and 2 stored for NewCostPrice; refreshSettings maps them back to the same three
     * labels.
     */
    public int[] costpriceresponseidlist;
    /**
     * Labels for the two StartReportDate options, index-matched with reportstartresponseidlist.
     */
    public String[] reportstartresponselist;
    /**
     * Codes 0 and 1 stored for StartReportDate.
     */
    public int[] reportstartresponseidlist;
    /**
     * Labels for the three When_Product_Balance_is_Minus options, index-matched with
     * balanceviolationresponseidlist.
     */
    public String[] balanceviolationresponselist;
    /**
     * Codes 0, 1 and 2 stored for When_Product_Balance_is_Minus.
     */
    public int[] balanceviolationresponseidlist;
    /**
     * Shared by all six choice dialogs: each one sets it to its preselected index before showing,
     * each tap overwrites it, and Save reads it as an index into that dialog's id array at click
     * time.
     */
    public int selecteditem=0;
    /**
     * Row being edited by the text dialog, kept in a field so the Save listener can read its key.
     */
    public KeyValueInformation stringKV;
    /**
     * Edit box of the open text dialog; Save reads its text when clicked.
     */
    public EditText edtStringSetting;


    /**
     * Lifecycle: onResume follows onCreate, so the list is built here and again on first resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById can locate myList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_settings);
        myList=(ListView)findViewById(R.id.myList);
        thiscontext=this;
        // All row taps go through this one listener; the row type is decided later from the row's
        // flag and key.
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                // Reads the tapped row from the current adapter, which refreshSettings replaces on
                // every rebuild.
                KeyValueInformation kv=adapter.getItem(item);
                // Recorded before dispatch so the refresh that follows a save scrolls back to the
                // tapped row.
                itempostion=item;
                ResponseToSettingClick(kv);
            }
        });
        // Company name comes from a static field and is shown as a subtitle next to the screen
        // title.
        String company = CurrentCompany.CompanyName;
        String h_company = getResources().getString(R.string.title_activity_company_settings);

        // MibeVo_2.SetCustomizedTitleBar receives the activity, the localized screen title and the
        // company name.
        MibeVo_2.SetCustomizedTitleBar(this, h_company, company);
        // First fill of the list; without it the screen is empty until onResume.
        refreshSettings();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_company_settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    /**
     * The home (up) arrow behaves like the back key and closes this screen; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Closes this activity the same way the back key would.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Index of the last tapped row; 0 until the first tap, and reused by onResume and
     * refreshSettings to restore the scroll position.
     */
    private int itempostion=0;
    /**
     * Rebuilds the list on each resume, so changes made in the screens started from button rows
     * show when returning here.
     */
    protected void onResume()
    {
        refreshSettings();
        // Position 0 is already the top, so only a later row needs scrolling to.
        if(itempostion>0)
        {
            myList.setSelection(itempostion);
        }
        Log.w("resumed","yes");
        super.onResume();
    }


    /**
     * Reads each setting with getSettingByKey(key, default), so a setting not yet stored shows its
     * default and gets id 0. Rows are added in display order: a heading with only a title, then
     * that section's settings. Choice rows also get a displayed value, either a name looked up
     * through a DAO or a label chosen from the stored code. The list is then rebound with a new
     * adapter.
     */
    private void refreshSettings()
    {
        // One connection serves every DAO in this method and is closed only after the last read.
        DataUtils dbUtils=new DataUtils(this);
        dbUtils.open();
        // SettingDAO takes the database handle, while the other DAOs below take dbUtils itself.
        SettingDAO setdao = new SettingDAO(dbUtils.database);

        // Rows go into this collection in the exact order the list will show them.
        ArrayofKeyValueInformation kvs=new ArrayofKeyValueInformation();


//**************************** JOURNAL ENTRIES ****************************
        KeyValueInformation kv_journal=new KeyValueInformation();
        // Heading row: it has a title only, no key or value.
        kv_journal.setTitle(this.getResources().getString(R.string.JOURNAL_ENTRIES_TITLE));
        kvs.add(kv_journal);

        // Toggle row: the stored value is "0" or "1", and a tap flips it through
        // booleanSettingResponse.
        Setting sett=setdao.getSettingByKey("AlertOnRepeatEntry","0");
        KeyValueInformation kv=new KeyValueInformation();
        kv.setId(sett.getSetting_id());
        kv.setKey(sett.getSetting_key());
        kv.setValue(sett.getSetting_value());
        kv.setIsboolean(true);
        kv.setTitle(this.getResources().getString(R.string.ALERT_ON_REPEAT_DAILY));
        kvs.add(kv);

        // Text row whose default caption comes from a string resource; a tap opens
        // stringSettingResponse.
        sett=setdao.getSettingByKey("DebitCaption",this.getResources().getString(R.string.DEFAULT_DEBIT_CAPTION));
        kv=new KeyValueInformation();
        kv.setId(sett.getSetting_id());
        kv.setKey(sett.getSetting_key());
        kv.setValue(sett.getSetting_value());
        kv.setTitle(this.getResources().getString(R.string.DEBIT_CAPTION));
        kvs.add(kv);

        // Same pattern as the debit caption, using the credit resources.
        sett=setdao.getSettingByKey("CreditCaption",this.getResources().getString(R.string.DEFAULT_CREDIT_CAPTION));
        kv=new KeyValueInformation();
        kv.setId(sett.getSetting_id());
        kv.setKey(sett.getSetting_key());
        kv.setValue(sett.getSetting_value());
        kv.setTitle(this.getResources().getString(R.string.CREDIT_CAPTION));
        kvs.add(kv);

        // Toggle that defaults to off when the setting is not stored.
        sett=setdao.getSettingByKey("ShowCashInDaily","0");
        kv=new KeyValueInformation();
        kv.setId(sett.getSetting_id());
        kv.setKey(sett.getSetting_key());
        kv.setTitle(this.getResources().getString(R.string.SHOW_CASH_IN_DAILY));
        kv.setValue(sett.getSetting_value());

        kv.setIsboolean(true);
        kvs.add(kv);
//**************************** END JOURNAL ENTRIES ****************************
//**************************** BILLS ****************************
        KeyValueInformation kv_Bills=new KeyValueInformation();
        kv_Bills.setTitle(this.getResources().getString(R.string.BILLS_TITLE));
        kvs.add(kv_Bills);
        // Bill types are needed here only to turn the stored bill kind into a readable name.
        BillTypeDAO billtypedao=new BillTypeDAO(dbUtils);
        // The stored value is a bill kind number, the same value selectBillType writes.
        sett=setdao.getSettingByKey("DefaultBillType","0");
        KeyValueInformation kv_billtype=new KeyValueInformation();
        kv_billtype.setId(sett.getSetting_id());
        kv_billtype.setKey(sett.getSetting_key());
        kv_billtype.setValue(sett.getSetting_value());
        // billtid is reused below for the price type id and the store id.
        int billtid=0;
        try {
            // A value that does not parse leaves billtid at 0.
            billtid=Integer.parseInt(sett.getSetting_value());
        }catch (Exception e)
        {

        }
        // Looked up by bill kind, not by row id, matching what the dialog stores.
        BillType btype=billtypedao.getByBillKind(billtid);
        // With no match, the row gets no displayed value.
        if(btype!=null) {
            kv_billtype.setDisplayedvalue(btype.getBilltypename());
        }
        kv_billtype.setTitle(this.getResources().getString(R.string.DEFAULT_BILL_TYPE));
        kvs.add(kv_billtype);

        // Defaults to "2" when the setting is not stored; billtid now holds a price type id.
        sett=setdao.getSettingByKey("CustomerPriceID","2");
        try {
            // A value that does not parse leaves billtid unchanged.
            billtid=Integer.parseInt(sett.getSetting_value());
        }catch (Exception e)
        {

        }
        PriceTypeDAO ptypedao=new PriceTypeDAO(dbUtils);
        KeyValueInformation kv_pricetype=new KeyValueInformation();
        kv_pricetype.setId(sett.getSetting_id());
        kv_pricetype.setKey(sett.getSetting_key());
        // Looked up by id, the value selectDefaultPriceType stores.
        PriceType ptype=ptypedao.getByID(billtid);
        kv_pricetype.setValue(sett.getSetting_value());
        if(ptype!=null)
        {
            kv_pricetype.setDisplayedvalue(ptype.getPricetypename());
        }
        else {
            // A single space is shown when no price type has that id.
            kv_pricetype.setDisplayedvalue(" ");
        }
        kv_pricetype.setTitle(this.getResources().getString(R.string.DEFAULT_PRICE_TYPE));
        kvs.add(kv_pricetype);

        // Default store id setting; billtid now holds a store id.
        sett=setdao.getSettingByKey("DefaultStoreID","0");
        try {
            // A value that does not parse leaves billtid unchanged.
            billtid=Integer.parseInt(sett.getSetting_value());
        }catch (Exception e)
        {

        }
        StoreDAO sdao=new StoreDAO(dbUtils);
        KeyValueInformation kv_store=new KeyValueInformation();
        kv_store.setId(sett.getSetting_id());
        kv_store.setKey(sett.getSetting_key());
        kv_store.setValue(sett.getSetting_value());
        // Resolves the stored id to a store so its name can be shown.
        Store st=sdao.getByID(billtid);
        // Blank placeholder, replaced below only when the store is found.
        kv_store.setDisplayedvalue(" ");
        if(st!=null)
        {
            kv_store.setDisplayedvalue(st.getStorename());
        }

        kv_store.setTitle(this.getResources().getString(R.string.DEFAULT_STORE));
        kvs.add(kv_store);

        // Toggle that defaults to on ("1") when not stored.
        sett=setdao.getSettingByKey("ShowMsgifPriceLessThanCost","1");
        KeyValueInformation keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALERT_ON_COST_VIOLATION));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

        // Toggle that defaults to off when not stored.
        sett=setdao.getSettingByKey("EnabledZeroPrice","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALLOW_ZERO_PRICE));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

        // Toggle that defaults to off when not stored.
        sett=setdao.getSettingByKey("LetBillNumRepeated","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALLOW_REPEAT_BILL_NO));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

//**************************** END BILLS ****************************

//**************************** COSTING ****************************
        KeyValueInformation kv_costing=new KeyValueInformation();
        // Heading row for the costing section.
        kv_costing.setTitle(this.getResources().getString(R.string.COSTING_TITLE));
        kvs.add(kv_costing);

        // Three-way code, the same ones selectCostPriceResponse offers: "0" keeps the old price,
        // "1" applies the last price, any other value applies the average; for example "2" shows
        // the average label.
        sett=setdao.getSettingByKey("NewCostPrice","1");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        if(sett.getSetting_value().equals("0"))
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.KEEP_OLD_COST_PRICE));
        else if(sett.getSetting_value().equals("1"))
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.APPLY_LAST_COST_PRICE));
        else
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.APPLY_AVERAGE_COST_PRICE));

        // No isboolean flag, so a tap reaches the NewCostPrice dialog instead of toggling.
        keyValueInformation.setTitle(this.getResources().getString(R.string.APPLY_COST_SOURCE_ON_BUY));
        kvs.add(keyValueInformation);


        // Toggle that defaults to on when not stored.
        sett=setdao.getSettingByKey("Cost_Prod_Price","1");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.APPLY_COST_PRICE_ON_OTHER_UNIT));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);


//**************************** PRODUCTS ****************************
        KeyValueInformation kv_Products=new KeyValueInformation();
        // Heading row for the products section.
        kv_Products.setTitle(this.getResources().getString(R.string.PRODUCTS_TITLE));
        kvs.add(kv_Products);

        // Toggle that defaults to off; the key is used exactly as spelled.
        sett=setdao.getSettingByKey("DoNotShowProduct_Zero_Balanes","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setIsboolean(true);
        keyValueInformation.setTitle(this.getResources().getString(R.string.HIDE_PRODUCT_WITH_ZERO_BALANCE_FROM_LIST));
        kvs.add(keyValueInformation);

        // Toggle that defaults to off when not stored.
        sett=setdao.getSettingByKey("MinAndMaxProduct","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALERT_ON_MIN_MAX_VIOLATION));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

        // Defaults to "1"; "0" shows allow, "1" shows alert, any other value shows deny, matching
        // codes 0–2 of selectBalanceViolationResponse.
        sett=setdao.getSettingByKey("When_Product_Balance_is_Minus","1");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        if(sett.getSetting_value().equals("0"))
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_ALLOW));
        else if(sett.getSetting_value().equals("1"))
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_ALERT));
        else
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_DENY));
        keyValueInformation.setTitle(this.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE));
        kvs.add(keyValueInformation);

        // Toggle that defaults to off when not stored.
        sett=setdao.getSettingByKey("AddSameProductName","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALLOW_REPEAT_PRODUCT_NAME));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

        // Toggle that defaults to off when not stored.
        sett=setdao.getSettingByKey("AddSameProductShortcut","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.ALLOW_REPEAT_PRODUCT_SHORTCUT));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

        // Toggle that defaults to off; the key is used exactly as spelled.
        sett=setdao.getSettingByKey("WinProdPriceAsPer","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        keyValueInformation.setTitle(this.getResources().getString(R.string.PRDOUCT_PRICE_FROM_PROFIT_PER));
        keyValueInformation.setIsboolean(true);
        kvs.add(keyValueInformation);

//**************************** GENERAL ****************************
        KeyValueInformation kv_General=new KeyValueInformation();
        // Heading row for the general section.
        kv_General.setTitle(this.getResources().getString(R.string.GENERAL_TITLE));
        kvs.add(kv_General);

        // "0" shows the finance-start label, and any other value shows the month label.
        sett=setdao.getSettingByKey("StartReportDate","0");
        keyValueInformation=new KeyValueInformation();
        keyValueInformation.setId(sett.getSetting_id());
        keyValueInformation.setKey(sett.getSetting_key());
        keyValueInformation.setValue(sett.getSetting_value());
        if(sett.getSetting_value().equals("0"))
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.START_REPORT_DATE_FINANCE));
        else
            keyValueInformation.setDisplayedvalue(this.getResources().getString(R.string.START_REPORT_DATE_MONTH));
        keyValueInformation.setTitle(this.getResources().getString(R.string.START_REPORT_DATE));
        kvs.add(keyValueInformation);

//**************************** Tables Maintenance ****************************
        KeyValueInformation kv_TableMaintenances=new KeyValueInformation();
        // Heading for rows that open other screens rather than holding a setting.
        kv_TableMaintenances.setTitle(this.getResources().getString(R.string.TABLE_MAINTENANCE_TITLE));
        kvs.add(kv_TableMaintenances);

        // Button rows have id 0 and a key that ResponseToSettingClick matches to an activity; this
        // one has key CURRENCIES.
        KeyValueInformation kv_table_billtype=new KeyValueInformation();
        kv_table_billtype.setId(0L);
        kv_table_billtype.setKey("CURRENCIES");
        kv_table_billtype.setIsbutton(true);
        kv_table_billtype.setTitle(this.getResources().getString(R.string.title_activity_currencies));
        // For button rows the value is just the text shown on the row, not a stored setting.
        kv_table_billtype.setValue(this.getResources().getString(R.string.title_activity_currencies));
        kvs.add(kv_table_billtype);

        // Key STORES opens the store list screen.
        KeyValueInformation kv_table_store=new KeyValueInformation();
        kv_table_store.setId(0L);
        kv_table_store.setKey("STORES");
        kv_table_store.setIsbutton(true);
        kv_table_store.setTitle(this.getResources().getString(R.string.title_activity_stores));
        kv_table_store.setValue(this.getResources().getString(R.string.STORE_DEFINITION_TITLE));
        kvs.add(kv_table_store);

        // Key PRICES opens the price type screen.
        KeyValueInformation kv_table_pricetype=new KeyValueInformation();
        kv_table_pricetype.setId(0L);
        kv_table_pricetype.setKey("PRICES");
        kv_table_pricetype.setIsbutton(true);
        kv_table_pricetype.setTitle(this.getResources().getString(R.string.title_activity_price_types));
        kv_table_pricetype.setValue(this.getResources().getString(R.string.PRICE_DEFINITION_TITLE));
        kvs.add(kv_table_pricetype);

        // Key UNITS opens the product units screen.
        KeyValueInformation kv_units=new KeyValueInformation();
        kv_units.setId(0L);
        kv_units.setKey("UNITS");
        kv_units.setTitle(this.getResources().getString(R.string.title_activity_product_units));
        kv_units.setValue(this.getResources().getString(R.string.UNIT_DEFINITION_TITLE));
        kv_units.setIsbutton(true);
        kvs.add(kv_units);

        // Key TAXES opens the taxes screen.
        KeyValueInformation kv_taxes=new KeyValueInformation();
        kv_taxes.setId(0L);
        kv_taxes.setKey("TAXES");
        kv_taxes.setTitle(this.getResources().getString(R.string.title_activity_taxes));
        kv_taxes.setValue(this.getResources().getString(R.string.TAX_DEFINITION_TITLE));
        kv_taxes.setIsbutton(true);
        kvs.add(kv_taxes);

        // Key BILLENTRIES opens the bill type entries screen.
        KeyValueInformation kv_costing_reportandexamination=new KeyValueInformation();
        kv_costing_reportandexamination.setId(0L);
        kv_costing_reportandexamination.setKey("BILLENTRIES");
        kv_costing_reportandexamination.setIsbutton(true);
        kv_costing_reportandexamination.setTitle(this.getResources().getString(R.string.title_activity_bill_type_entries));
        kv_costing_reportandexamination.setValue(this.getResources().getString(R.string.BILL_ENTRY_DEFINITION_TITLE));
        kvs.add(kv_costing_reportandexamination);






        // All reads are done, so the connection closes before the adapter is built.
        dbUtils.close();
        // Logs the row count, headings and button rows included.
        Log.w("items", String.valueOf(kvs.size()));


        // A fresh adapter over the new rows replaces the previous one.
        adapter=new KeyValueInformationAdapter(this,R.layout.keyvalue_title_row,kvs);
        myList.setAdapter(adapter);
        // itempostion is 0 or a tapped index, so this scrolls to the last tapped row, or to the
        // top.
        if(itempostion>=0) {
            myList.setSelection(itempostion);
        }
    }

    /**
     * currentid is the stored bill kind. The method loads all bill types into the parallel name
     * and kind arrays, finds the index whose kind equals currentid, preselects it, and shows a
     * dialog whose Save writes the kind at selecteditem. Example: kinds {1, 3, 5} with currentid 3
     * preselect index 1, while an unknown kind such as 7 leaves index 0.
     */
    public void selectBillType(final long currentid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.DEFAULT_BILL_TYPE));
        int currenpos=0;
        // get the data
        DataUtils dbUtils=new DataUtils(thiscontext);
        dbUtils.open();
        BillTypeDAO billdao=new BillTypeDAO(dbUtils);
        ArrayofBillType bills=billdao.getAll(true);
        // Both arrays are sized to the query result so the indexes line up with the dialog items.
        billtypelist=new String[bills.size()];
        billtypekindlist=new int[bills.size()];
        int i=0;
        for(BillType bill:bills)
        {
            billtypelist[i]=bill.getBilltypename();
            billtypekindlist[i]=bill.getBillkind();
            i++;
        }
        // Closed before the dialog shows; the Save listener opens its own connection when clicked.
        dbUtils.close();
        // end getting the data
        if(currentid!=0)
        {
            // Linear search for the stored kind; it is skipped when currentid is 0, which leaves
            // the first entry selected.
            i=0;
            for(int id:billtypekindlist)
            {
                // The int kind is widened to long for the comparison.
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;
        // Save re-reads the setting with a new connection and writes the kind at selecteditem. It
        // inserts the setting when its id is 0, otherwise updates it, then rebuilds the list. An
        // exception skips the remaining steps, including the refresh, and only prints the stack
        // trace.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    Setting sett=setdao.getSettingByKey("DefaultBillType","0");
                    // Stores the kind number, not the name, which is what refreshSettings looks up
                    // with getByBillKind.
                    sett.setSetting_value(String.valueOf(billtypekindlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the row shows the newly chosen bill type name.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Preselects currenpos; taps only move selecteditem, and nothing is stored until Save.
        builder.setSingleChoiceItems(billtypelist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();

    }

    /**
     * Same flow as selectBillType, but over stores and their ids: currentid is the stored
     * DefaultStoreID, and Save writes the id at selecteditem. Example: ids {4, 9} with currentid 9
     * preselect index 1.
     */
    public void selectDefaultStore(final long currentid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.DEFAULT_STORE));
        int currenpos=0;
        // get the data
        DataUtils dbUtils=new DataUtils(thiscontext);
        dbUtils.open();
        StoreDAO storedao=new StoreDAO(dbUtils);
        ArrayofStore stores=storedao.getAll();
        storelist=new String[stores.size()];
        // Boxed Long ids, index-matched with storelist.
        storeidlist=new Long[stores.size()];
        int i=0;
        for(Store store:stores)
        {
            storelist[i]=store.getStorename();
            storeidlist[i]=store.getId();
            i++;
        }
        // Closed before the dialog shows; Save opens its own connection.
        dbUtils.close();
        // end getting the data
        if(currentid!=0)
        {
            i=0;
            // Each Long is unboxed to long for the comparison; an id that is not found leaves
            // index 0 selected.
            for(long id:storeidlist)
            {
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;
        // Save writes the store id at selecteditem to DefaultStoreID, inserting or updating, then
        // refreshes.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Log.w("change","yes");
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    Setting sett=setdao.getSettingByKey("DefaultStoreID","0");
                    // Stores the id, which refreshSettings resolves with StoreDAO.getByID.
                    sett.setSetting_value(String.valueOf(storeidlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the store row shows the new name.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Taps only update selecteditem; the value is stored on Save.
        builder.setSingleChoiceItems(storelist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();

    }

    /**
     * Same flow over price types: currentid is the stored CustomerPriceID, and Save writes the
     * price type id at selecteditem.
     */
    public void selectDefaultPriceType(final long currentid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.DEFAULT_PRICE_TYPE));
        int currenpos=0;
        // get the data
        DataUtils dbUtils=new DataUtils(thiscontext);
        dbUtils.open();
        PriceTypeDAO pricdao=new PriceTypeDAO(dbUtils);
        ArrayofPriceType prices=pricdao.getAll();
        pricetypelist=new String[prices.size()];
        // Boxed ids in the same order as pricetypelist.
        pricetypeidlist=new Long[prices.size()];
        int i=0;
        for(PriceType price:prices)
        {
            pricetypelist[i]=price.getPricetypename();
            pricetypeidlist[i]=price.getId();
            i++;
        }
        // Closed before the dialog shows; Save opens its own connection.
        dbUtils.close();
        // end getting the data
        if(currentid!=0)
        {
            i=0;
            // Finds the index of the stored id; no match leaves index 0 selected.
            for(long id:pricetypeidlist)
            {
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;
        // Save writes the chosen id to CustomerPriceID, inserting or updating, then refreshes the
        // list.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    // The default "0" only fills in a setting not yet stored, and the next line
                    // overwrites its value anyway.
                    Setting sett=setdao.getSettingByKey("CustomerPriceID","0");
                    sett.setSetting_value(String.valueOf(pricetypeidlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the price row shows the chosen type's name.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Taps only move selecteditem until Save.
        builder.setSingleChoiceItems(pricetypelist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();
    }

    /**
     * Fixed three-option dialog whose codes equal their indexes, so a stored 0, 1 or 2 preselects
     * that same position. Example: currentid 2 preselects index 2 (average), while 7 matches
     * nothing and leaves index 0.
     */
    public void selectCostPriceResponse(final long currentid)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.APPLY_COST_SOURCE_ON_BUY));
        int currenpos=0;
        // get the data
        costpriceresponselist=new String[3];
        costpriceresponselist[0]=thiscontext.getResources().getString(R.string.KEEP_OLD_COST_PRICE);
        costpriceresponselist[1]=thiscontext.getResources().getString(R.string.APPLY_LAST_COST_PRICE);
        costpriceresponselist[2]=thiscontext.getResources().getString(R.string.APPLY_AVERAGE_COST_PRICE);
        // Code order must match the label order above and the mapping in refreshSettings.
        costpriceresponseidlist=new int[]{0,1,2};

        // end getting the data
        if(currentid!=0)
        {
            int i=0;
            // Each int code is widened to long to compare with currentid.
            for(long id:costpriceresponseidlist)
            {
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;

        // Save writes the code at selecteditem to NewCostPrice, inserting or updating, then
        // refreshes.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    Setting sett=setdao.getSettingByKey("NewCostPrice","0");
                    sett.setSetting_value(String.valueOf(costpriceresponseidlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the row label follows the new code.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Taps only move selecteditem until Save.
        builder.setSingleChoiceItems(costpriceresponselist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();

    }

    /**
     * Two-option dialog for StartReportDate with codes 0 and 1 at matching indexes; any other
     * stored value leaves index 0 preselected.
     */
    public void selectRepostStartDateResponse(final long currentid)
    {
        Log.w("changing",String.valueOf(currentid));
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.START_REPORT_DATE));
        int currenpos=0;
        // get the data
        reportstartresponselist=new String[2];
        reportstartresponselist[0]=thiscontext.getResources().getString(R.string.START_REPORT_DATE_FINANCE);
        reportstartresponselist[1]=thiscontext.getResources().getString(R.string.START_REPORT_DATE_MONTH);
        // Code order matches the label order, and refreshSettings maps 0 to finance and anything
        // else to month.
        reportstartresponseidlist=new int[]{0,1};

        // end getting the data
        if(currentid!=0)
        {
            int i=0;
            // Each int code is widened to long for the comparison.
            for(long id : reportstartresponseidlist)
            {
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;

        // Save writes the chosen code to StartReportDate, inserting or updating, then refreshes.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    Setting sett=setdao.getSettingByKey("StartReportDate","0");
                    sett.setSetting_value(String.valueOf(reportstartresponseidlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the row shows the label for the new code.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Taps only move selecteditem until Save.
        builder.setSingleChoiceItems(reportstartresponselist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();

    }

    /**
     * Three-option dialog for When_Product_Balance_is_Minus: allow, alert and deny map to codes 0,
     * 1 and 2 at the same indexes. Example: currentid 1 preselects alert.
     */
    public void selectBalanceViolationResponse(final long currentid)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(this.getApplicationContext().getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE));
        int currenpos=0;
        // get the data
        balanceviolationresponselist=new String[3];
        balanceviolationresponselist[0]=thiscontext.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_ALLOW);
        balanceviolationresponselist[1]=thiscontext.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_ALERT);
        balanceviolationresponselist[2]=thiscontext.getResources().getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_DENY);
        // Code order must match the labels and refreshSettings' mapping ("0" allow, "1" alert,
        // other deny).
        balanceviolationresponseidlist=new int[]{0,1,2};


        // end getting the data
        if(currentid!=0)
        {
            int i=0;
            // Each int code is widened to long; an unmatched id leaves index 0.
            for(long id:balanceviolationresponseidlist)
            {
                if(id==currentid)
                {
                    currenpos=i;
                    break;
                }
                i++;
            }
        }
        // saving without a new choice keeps the preselected entry
        selecteditem=currenpos;

        // Save writes the code at selecteditem, inserting or updating, then refreshes.
        builder.setPositiveButton(R.string.SAVE_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    DataUtils dbUtils=new DataUtils(thiscontext);
                    dbUtils.open();
                    SettingDAO setdao = new SettingDAO(dbUtils.database);
                    Setting sett=setdao.getSettingByKey("When_Product_Balance_is_Minus","0");
                    sett.setSetting_value(String.valueOf(balanceviolationresponseidlist[selecteditem]));
                    if(sett.getSetting_id()==0)
                        setdao.createSetting(sett);
                    else
                        setdao.updateSetting(sett);
                    dbUtils.close();
                    dialog.dismiss();
                    // Rebuild so the row shows the new response label.
                    refreshSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel writes nothing.
        builder.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Taps only move selecteditem until Save.
        builder.setSingleChoiceItems(balanceviolationresponselist, currenpos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selecteditem=item;
            }
        });
        builder.create().show();

    }


    /**
     * Toggles a setting at once, with no dialog: it reads the setting, writes "1" when it was "0"
     * and "0" otherwise, saves it and rebuilds the list. Example: "1" becomes "0", and any value
     * other than "0" also becomes "0".
     */
    public void booleanSettingResponse(KeyValueInformation kv)
    {
        Log.w("boolean","yes");
        DataUtils dbUtils=new DataUtils(thiscontext);
        dbUtils.open();
        SettingDAO setdao = new SettingDAO(dbUtils.database);
        // Reads the stored value again instead of trusting the row, so the toggle works from what
        // is in the database; a setting not stored yet starts from the default the row shows.
        Setting sett=setdao.getSettingByKey(kv.getKey(),kv.getValue());
        // Only the exact string "0" counts as off, so any other stored value is treated as on and
        // switched off.
        if(sett.getSetting_value().equals("0"))
            sett.setSetting_value("1");
        else
            sett.setSetting_value("0");

                // Id 0 means the setting was not stored yet, so it is inserted; otherwise the
                // existing record is updated.
                if(sett.getSetting_id()==0)
                    setdao.createSetting(sett);
                else
                    setdao.updateSetting(sett);
                dbUtils.close();
        // Rebuild so the toggle row shows the new value.
        refreshSettings();
    }

    /**
     * Opens an edit box prefilled with the row's current value. On Save it writes the typed text
     * to the row's key, inserting or updating, and rebuilds the list. The row and edit box go into
     * fields so the listener can reach them.
     */
    public void stringSettingResponse(KeyValueInformation kv,String title)
    {
        // Kept in a field because the Save listener runs later, after this method has returned.
        stringKV=kv;
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(title);

        edtStringSetting= new EditText(thiscontext);
        // Prefilled with the stored value, or with the default that refreshSettings used when
        // nothing is stored.
        edtStringSetting.setText(kv.getValue());

        builder.setView(edtStringSetting);
        builder.setPositiveButton(this.thiscontext.getResources().getString(R.string.SAVE_TITLE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DataUtils dbUtils=new DataUtils(thiscontext);
                dbUtils.open();
                SettingDAO setdao = new SettingDAO(dbUtils.database);
                // The default argument only fills in a setting that is not stored, and the next
                // line replaces its value anyway.
                Setting sett=setdao.getSettingByKey(stringKV.getKey(),stringKV.getDisplayedvalue());
                // The text is stored exactly as typed.
                sett.setSetting_value(edtStringSetting.getText().toString());
                Log.w("changing",stringKV.getKey()+" "+edtStringSetting.getText().toString());
                if(sett.getSetting_id()==0)
                    setdao.createSetting(sett);
                else
                    setdao.updateSetting(sett);
                dbUtils.close();
                // Rebuild so the row shows the new caption.
                refreshSettings();

            }
        });
        // Cancel closes the dialog without writing.
        builder.setNegativeButton(thiscontext.getResources().getString(R.string.CANCEL_TITLE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Dispatches a tapped row. The isboolean flag sends toggles to booleanSettingResponse; every
     * other check compares the key, ignoring case. Each check is a separate if, so a row runs
     * every branch it matches, and the keys listed here are distinct. Choice rows pass their
     * stored value, parsed by MibeVo_2.parseLong, as the id to preselect.
     */
    public void ResponseToSettingClick(KeyValueInformation kv)
    {
        Log.w("changing",kv.getKey());
        Log.w("changing",kv.getIsboolean()+"");
        // Toggle rows are picked by their flag, not their key, so any row marked boolean flips
        // immediately.
        if(kv.getIsboolean())
        {
            Log.w("changing","boolean");
            booleanSettingResponse(kv);
        }

        // The stored bill kind becomes the preselection for the dialog.
        if(kv.getKey().equalsIgnoreCase("DefaultBillType"))
        {
            selectBillType(MibeVo_2.parseLong(kv.getValue()));
        }

        // The stored store id becomes the preselection.
        if(kv.getKey().equalsIgnoreCase("DefaultStoreID"))
        {
            selectDefaultStore(MibeVo_2.parseLong(kv.getValue()));
        }

        // The stored price type id becomes the preselection.
        if(kv.getKey().equalsIgnoreCase("CustomerPriceID"))
        {
            selectDefaultPriceType(MibeVo_2.parseLong(kv.getValue()));
        }

        // The stored code 0–2 becomes the preselected option.
        if(kv.getKey().equalsIgnoreCase("NewCostPrice"))
        {
            selectCostPriceResponse(MibeVo_2.parseLong(kv.getValue()));
        }

        // The stored code 0–2 becomes the preselected option.
        if(kv.getKey().equalsIgnoreCase("When_Product_Balance_is_Minus"))
        {
            selectBalanceViolationResponse(MibeVo_2.parseLong(kv.getValue()));
        }

        // The stored code 0 or 1 becomes the preselected option.
        if(kv.getKey().equalsIgnoreCase("StartReportDate"))
        {
            selectRepostStartDateResponse(MibeVo_2.parseLong(kv.getValue()));
        }

        // Text row: the dialog title is the same caption label the row shows.
        if(kv.getKey().equalsIgnoreCase("DebitCaption"))
        {
            stringSettingResponse(kv, this.getResources().getString(R.string.DEBIT_CAPTION));
        }
        // Same text dialog for the credit caption.
        if(kv.getKey().equalsIgnoreCase("CreditCaption"))
        {
            stringSettingResponse(kv,this.getResources().getString(R.string.CREDIT_CAPTION));
        }
        // Button rows open another screen; on return, onResume rebuilds this list.
        if(kv.getKey().equalsIgnoreCase("CURRENCIES"))
        {
            Intent icur= new Intent(this,Currencies.class);
            startActivity(icur);
        }
        // Opens the store list, whose changes can affect the default store row after resume.
        if(kv.getKey().equalsIgnoreCase("STORES"))
        {
            Intent icur= new Intent(this,Stores.class);
            startActivity(icur);
        }
        // Opens the price types screen.
        if(kv.getKey().equalsIgnoreCase("PRICES"))
        {
            Intent icur= new Intent(this,Price_types.class);
            startActivity(icur);
        }
        // Opens the product units screen.
        if(kv.getKey().equalsIgnoreCase("UNITS"))
        {
            Intent iunit = new Intent(this,product_units.class);
            startActivity(iunit);
        }

        // Opens the taxes screen.
        if(kv.getKey().equalsIgnoreCase("TAXES"))
        {
            Intent itax = new Intent(this,Taxes.class);
            startActivity(itax);
        }

        // Opens the bill type entries screen.
        if(kv.getKey().equalsIgnoreCase("BILLENTRIES"))
        {
            Intent ibt = new Intent(this,Bill_type_entries.class);
            startActivity(ibt);
        }


    }
}
