package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.report.SyncData;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that pushes Android-side changes to the PC database over the JDBC sqlConnection and
 * reports progress through a Handler; syncworking acts as a cancel flag that the per-record loops
 * check before each record.
 */
public class SyncAlgoAcc extends AppCompatActivity {

    private Connection sqlConnection = null;
    private StoreDAO storedaoTrans;
    private ProductDAO productdaoTrans;
    private ProductCategoryDAO productcategdaoTrans;
    private AccCategDAO accCategdaoTrans;
    private AccountDAO accountdaoTrans;
    private BillDAO billdaoTrans;
    private ComplexEntryDAO complexEntrydaoTrans;
    private CurrencyDAO currencydaoTrans;
    private DailyDAO dailydaoTrans;
    private PriceTypeDAO pricetypedaoTrans;
    private TaxDAO taxdaoTrans;
    private List<Product> androidProducts;

    private DataUtils datautilsforTrans;

    private String cDate;

    private Timestamp lastsyncdate;
    public ArrayofDataChangeLog androidtablerecord;
    private boolean syncworking = false;
    public String[] companiesidlist;
    public String syncError = "";
    private CheckBox chkRefetchAllFromAndroid;
    public List<SyncData> androidtables;
    public List<SyncData> pctables;
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    public boolean UpdateStore(long companyID, Store store) {
        try {
            Statement st = sqlConnection.createStatement();
            Statement st1 = sqlConnection.createStatement();
            Statement st2 = sqlConnection.createStatement();
            Statement st3 = sqlConnection.createStatement();
            Statement st4 = sqlConnection.createStatement();
            ResultSet rs1;
            boolean hasRow = false;
            // A store with ID 0 has never been matched to a PC row, so it is looked up by name
            // only, case-insensitively; names go through StringToUnicode here and UniCodeToString
            // on the server so non-ASCII text survives the SQL literal.
            if (store.getStoreid() == 0) {
                rs1 = st1.executeQuery(String.format(
                        "Select * from Store where upper(Store_Name) = Upper(UniCodeToString('%s'))",
                        MibeVo_2.StringToUnicode(store.getStorename())));
                hasRow = rs1.next();
            }else{
                rs1 = st1.executeQuery(String.format("Select * from Store where Store_ID = %s", String.valueOf(store.getStoreid())));
                hasRow = rs1.next();

                // An ID that no longer exists on the PC falls back to a name match, so a store
                // renamed nowhere but re-created on the PC is still reused rather than duplicated.
                if(!hasRow) {
                    rs1 = st1.executeQuery(String.format(
                            "Select * from Store where upper(Store_Name) = Upper(UniCodeToString('%s'))",
                            MibeVo_2.StringToUnicode(store.getStorename())));
                    hasRow = rs1.next();
                }
            }

            long new_StoreID  = 0;

            if(hasRow == false){
                //INSERT
                ResultSet rsGenID = st.executeQuery("Select Gen_Id(Store_GENID, (Select Coalesce(max(store_id),  0) from Store) + 1) from dual");
                rsGenID.next();
                new_StoreID = rsGenID.getLong(1);
                rsGenID.close();
                st3.executeUpdate(String.format("Insert Into Store (Store_ID, Store_name) values   (%s,   UniCodeToString('%s'))", new_StoreID, MibeVo_2.StringToUnicode(store.getStorename())));
            }else{
                //UPDATE
                new_StoreID = rs1.getLong("Store_ID");

                if (store.getStoreid() == 0) {
                    st3.executeUpdate(String.format(
                            "update Store set Store_name = UniCodeToString('%s') where Upper(Store_Name) = Upper(UniCodeToString('%s'))",
                            MibeVo_2.StringToUnicode(store.getStorename()), MibeVo_2.StringToUnicode(store.getStorename())));
                }else{
                    st3.executeUpdate(String.format(
                            "update Store set Store_name = UniCodeToString('%s') where Store_ID = %s",
                            MibeVo_2.StringToUnicode(store.getStorename()), store.getStoreid()));
                }
            }

            rs1.close();

            Log.w("StoreID", String.valueOf(new_StoreID));
            Log.w("StoreID", String.valueOf(store.getStoreid()));

            // Writes the PC ID back to the local row so the next sync finds the store by ID
            // instead of by name; ModifyStore is called with false here.
            if(store.getStoreid() != new_StoreID){
                //UPDATE the Store ID to the latest ID
                store.setStoreid(new_StoreID);
                storedaoTrans.ModifyStore(store, false);
            }

            st.close();
            st1.close();
            st2.close();
            st3.close();
            st4.close();

            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.e("FB database 4", e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends Store inserts, updates and deletes recorded since lastsyncdate, or every local store
     * when a full refetch is requested.
     */
    public boolean UpdateStoreInAlgoAcc(long companyId, Handler handler,  String onTable){
        StoreDAO dao = new StoreDAO(this.datautilsforTrans);
        ArrayofDataChangeLog operations = new ArrayofDataChangeLog();

        //Check if fetch all from beginning is not checked
        if(!chkRefetchAllFromAndroid.isChecked()){
            operations = DataChangeLogDAO.getAll(this.datautilsforTrans, "Store", lastsyncdate);
        }else{//Fetch all from beginning if checked
            // A full refetch ignores the change log and turns every local store into an operation
            // 1 entry, so nothing is deleted in this mode.
            for (Store storetemp : dao.getAll()) {
                DataChangeLog dcl = new DataChangeLog();
                dcl.setOn_table_name("Store");
                dcl.setRecord_id(storetemp.getId());
                dcl.setOperation(1);
                operations.add(dcl);
            }
        }

        try {
            if (operations.size() != 0){
                // The header total is the sum of both sides' counts, so it only matches the later
                // progress values when both load methods ran first.
                SendMessage(handler,getApplicationContext().getResources().getString(R.string.UPDATE_STORES_IN_ALGOACC) + "(" + onTable + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            }
            for (DataChangeLog log : operations) {
                // A log entry whose store can no longer be loaded locally falls through both
                // branches and is skipped.
                Store store = dao.getByID(log.getRecord_id());
                // Operation 2 marks a delete; any other operation value is sent as an insert or
                // update.
                if (log.getOperation() != 2 & store != null) {
                    //UPDATE & INSERT
                    if(!this.syncworking)return false;

                    this.totalpassed++;
                    if(store != null) {
                        this.UpdateStore(companyId, store);
                        String productstr = store.getStorename();
                        SendMessage(handler, "",getApplicationContext().getResources().getString(R.string.UPDATE_STORES_IN_ALGOACC) + " " + productstr, 0, totalpassed);
                    }
                }else if(log.getOperation() == 2 & store != null){
                    //DELETE
                    DeleteStore(companyId, store);
                }
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends product inserts and updates only; deletes go through DeleteProductsInAlgoAcc.
     */
    public boolean UpdateProductsInAlgoAcc(long companyid, Handler handler,  String onTable){
        ProductDAO dao = new ProductDAO(this.datautilsforTrans);
        ArrayofDataChangeLog operations = new ArrayofDataChangeLog();

        //Check if fetch all from beginning is not checked
        if(!chkRefetchAllFromAndroid.isChecked()){
            operations = DataChangeLogDAO.getAll(this.datautilsforTrans, "Product", lastsyncdate);
        }else{//Fetch all from beginning if checked
            for (Product producttemp : dao.getAll(true)) {
                DataChangeLog dcl = new DataChangeLog();
                dcl.setOn_table_name("Product");
                dcl.setRecord_id(producttemp.getId());
                dcl.setOperation(1);
                operations.add(dcl);
            }
        }

        try{
            if(operations.size() != 0){
                SendMessage(handler,getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_IN_ALGOACC) + "(" + onTable + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            }

            // androidProducts is refreshed before the loop so UpdateProduct sees the current local
            // product list.
            androidProducts = productdaoTrans.getAll(true);

            for(DataChangeLog log : operations){
                Product product = dao.getByID(log.getRecord_id());
                if((log.getOperation() != 2) & product != null){
                    //UPDATE or INSERT
                    if(!this.syncworking)return false;

                    this.totalpassed++;
                    if(product != null){
                        // The first product that fails to update stops the whole pass and returns
                        // false.
                        if(!this.UpdateProduct(companyid, product))return false;
                        String productstr = product.getProductname();
                        SendMessage(handler,"", getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_IN_ALGOACC) + " " + productstr, 0, this.totalpassed);
                    }
                }
            }
        }catch (Exception e){
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Always reads the change log since lastsyncdate, whether or not a full refetch is requested,
     * because deleted rows exist only there.
     */
    public boolean DeleteProductsInAlgoAcc(long companyid, Handler handler,  String onTable){
        ArrayofDataChangeLog operations = DataChangeLogDAO.getAll(this.datautilsforTrans, "Product", lastsyncdate);
        ProductDAO dao = new ProductDAO(this.datautilsforTrans);

        try{
            for(DataChangeLog log : operations){
                if(log.getOperation() == 2){
                    //DELETE
                    if(!this.syncworking)return false;

                    // Deletes go by record ID since the local row is already gone; entries with ID
                    // 0 are skipped.
                    if(log.getRecord_id() != 0){
                        if(!this.DeleteProduct(companyid, log.getRecord_id()))return false;
                    }
                }
            }
        }catch (Exception e){
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // A header message (arg1 = -1) carries the total in arg2; otherwise arg1 is the progress
    public void SendMessage(Handler handler, String message1, String message2, int max, int progress){
        Message msg = new Message();
        if((message1 != "") | (max != 0)){
            msg.obj = message1;
            msg.arg1 = -1;
            msg.arg2 = max;
        }else{
            msg.obj = message2;
            msg.arg1 = progress;
        }

        handler.sendMessage(msg);
    }

    /**
     * IDs in companiesidlist are parsed on each call; a non-numeric entry throws
     * NumberFormatException and a null list throws NullPointerException.
     */
    public boolean mobileCompanyFoundInPc(long compid) {
        boolean ans = false;
        for (int i = 0; i < companiesidlist.length; i++) {
            if (Integer.parseInt(companiesidlist[i]) == compid) {
                ans = true;
                break;
            }
        }

        return ans;
    }

    private void loadAndroidTablesToSync(){
        // Adding the column fails once it exists, and the exception is swallowed, so this runs
        // safely on every sync; the backfill runs only right after the column was added.
        try {
            datautilsforTrans.database.execSQL("alter table DataChangeLog add synced_with text");
            datautilsforTrans.database.execSQL("update DataChangeLog set synced_with = '' where synced_with is null ");
        }catch (Exception e){

        }


        androidtablerecord = DataChangeLogDAO.getAllTables(datautilsforTrans, lastsyncdate);
        String ontable = "";
        androidtables = new ArrayList<>();
        SyncData sync = new SyncData();
        // Per-table counts for the Android side; in change-log mode they come from DataChangeLog
        // entries since lastsyncdate, in refetch mode from whole-table sizes.
        androidtotalrecordcount = (int)(androidtotalrecordcount + 0);
        if(!this.chkRefetchAllFromAndroid.isChecked()) {
            for (com.algorithm.algoacc.bll.DataChangeLog changelog : androidtablerecord) {
                // Counting starts a new SyncData only when the table name changes, so it relies on
                // getAllTables returning entries grouped by table; a table appearing in two runs
                // would be listed twice.
                if (!ontable.equals(changelog.getOn_table_name())) {
                    sync = new SyncData();
                    sync.setTablename(changelog.getOn_table_name());
                    ontable = changelog.getOn_table_name();
                    sync.setAndroid_recordcount(1);
                    androidtables.add(sync);
                    androidtotalrecordcount = (int) (androidtotalrecordcount + sync.getAndroid_recordcount());
                } else {
                    sync.setAndroid_recordcount(sync.getAndroid_recordcount() + 1);
                }
            }
        }else{
            String onTable;
            SyncData syncdata;

            // Refetch mode lists a fixed set of tables; a table missing here gets no Android
            // count.
            onTable = "Acc_Categ";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.accCategdaoTrans.getAll("").size());
            androidtables.add(syncdata);

            onTable = "Account";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.accountdaoTrans.getAll("").size());
            androidtables.add(syncdata);

            onTable = "Bill";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.billdaoTrans.getAll().size());
            androidtables.add(syncdata);

            BillTypeDAO billTypeDAO = new BillTypeDAO(datautilsforTrans);
            onTable = "Bill_Type";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(billTypeDAO.getAll(false).size());
            androidtables.add(syncdata);

            onTable = "Complex_Entry";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.complexEntrydaoTrans.getAll().size());
            androidtables.add(syncdata);

            onTable = "Currency";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.currencydaoTrans.getAll("").size());
            androidtables.add(syncdata);

            onTable = "Daily";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.dailydaoTrans.getAll(null).size());
            androidtables.add(syncdata);

            onTable = "Price_Type";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.pricetypedaoTrans.getAll().size());
            androidtables.add(syncdata);

            onTable = "Product";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.productdaoTrans.getAll(true).size());
            androidtables.add(syncdata);

            onTable = "Prod_Categ";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.productcategdaoTrans.getAll("", true).size());
            androidtables.add(syncdata);

            onTable = "Store";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.storedaoTrans.getAll().size());
            androidtables.add(syncdata);

            SettingDAO settingdao = new SettingDAO(this.datautilsforTrans.database);
            onTable = "Setting";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(settingdao.getAll().size());
            androidtables.add(syncdata);

            onTable = "Tax";
            syncdata = new SyncData();
            syncdata.setTablename(onTable);
            syncdata.setAndroid_recordcount(this.taxdaoTrans.getAll().size());
            androidtables.add(syncdata);
        }

        for(SyncData syncdata: androidtables){
            this.androidtotalrecordcount = (int)(this.androidtotalrecordcount + syncdata.getAndroid_recordcount());
            Log.w("onTableandroid", syncdata.getTablename() + " " + String.valueOf(syncdata.getAndroid_recordcount()));
        }
    }

    /**
     * Clears every stored PC ID in the local database, so the next sync treats each row as new and
     * matches by name where it can, as UpdateStore does for ID 0.
     */
    private void checkWrongSyncIds() throws Exception{
        Statement st = sqlConnection.createStatement();

        try {
            datautilsforTrans.database.execSQL("update account set account_id = 0");
            datautilsforTrans.database.execSQL("update acc_categ set acc_categ_id = 0");
            datautilsforTrans.database.execSQL("update daily set dailyid = 0");
            datautilsforTrans.database.execSQL("update complex_entry set complex_entry_id = 0");
            datautilsforTrans.database.execSQL("update bill set bill_id = 0");
            datautilsforTrans.database.execSQL("update bill_item set bill_item_id = 0");
            datautilsforTrans.database.execSQL("update bill_service set bill_service_id = 0");
            datautilsforTrans.database.execSQL("update bill_payment set bill_payment_id = 0");
            datautilsforTrans.database.execSQL("update bill_type set bill_type_id = 0");
            datautilsforTrans.database.execSQL("update bill_type_entry set bill_type_entry_id = 0");
            datautilsforTrans.database.execSQL("update store set store_id = 0");
            datautilsforTrans.database.execSQL("update product set product_id = 0");
            datautilsforTrans.database.execSQL("update product_item set product_item_id = 0");
            datautilsforTrans.database.execSQL("update product_in_store set product_in_store_id = 0");
            datautilsforTrans.database.execSQL("update price_type set price_type_id = 0");
            datautilsforTrans.database.execSQL("update prod_categ set prod_categ_id = 0");
            datautilsforTrans.database.execSQL("update product_price set product_price_id = 0");
            datautilsforTrans.database.execSQL("update store set store_id = 0");
            datautilsforTrans.database.execSQL("update tax set tax_id = 0");
        }finally {
            st.close();
        }
    }

    /**
     * Per-table counts of PC-side changes, used by thereIsChangesInPC to decide which tables to
     * pull.
     */
    private void loadPCTablesCountToSync() {
        String query;

        if(!this.chkRefetchAllFromAndroid.isChecked()) {
            // A lastsyncdate of 0 means no earlier sync, so whole tables are counted instead of
            // change-log rows since cDate.
            if (lastsyncdate.getTime() != 0) {
                query = String.format("Select Count(*) recordcount, onTable from DataChangeLog  where OPERATIONTIME >= '%s' group by onTable", cDate);
            } else {
                // Each name is cast to varchar(100) so every branch of the union yields the same
                // column type for onTable.
                query = "Select Count(*) recordcount, Cast('Acc_Categ' as varchar(100)) onTable from Acc_Categ "
                        + "union all "
                        + "Select Count(*), Cast('Account' as varchar(100)) from Account "
                        + "union all "
                        + "Select Count(*), Cast('Bill' as varchar(100)) from Bill "
                        + "union all "
                        + "Select Count(*), Cast('Bill_Item' as varchar(100)) from Bill_Item "
                        + "union all "
                        + "Select Count(*), Cast('Bill_Payment' as varchar(100)) from Bill_Payment "
                        + "union all "
                        + "Select Count(*), Cast('Bill_Service' as varchar(100)) from Bill_Service "
                        + "union all "
                        + "Select Count(*), Cast('Bill_Type' as varchar(100)) from Bill_Type "
                        + "union all "
                        + "Select Count(*), Cast('Bill_Type_Entry' as varchar(100)) from Bill_Type_Entry "
                        + "union all "
                        + "Select Count(*), Cast('Currency' as varchar(100)) from Currency "
                        + "union all "
                        + "Select Count(*), Cast('Daily' as varchar(100)) from Daily "
                        + "union all "
                        + "Select Count(*), Cast('Price_Type' as varchar(100)) from Price_Type "
                        + "union all "
                        + "Select Count(*), Cast('Prod_Categ' as varchar(100)) from Prod_Categ "
                        + "union all "
                        + "Select Count(*), Cast('Prod_Unit' as varchar(100)) from Prod_Unit "
                        + "union all "
                        + "Select Count(*), Cast('Product' as varchar(100)) from Product "
                        + "union all "
                        + "Select Count(*), Cast('Product_In_Store' as varchar(100)) from Product_In_Store "
                        + "union all "
                        + "Select Count(*), Cast('Product_Item' as varchar(100)) from Product_Item "
                        + "union all "
                        + "Select Count(*), Cast('Product_Price' as varchar(100)) from Product_Price "
                        + "union all "
                        + "Select Count(*), Cast('Store' as varchar(100)) from Store "
                        + "union all "
                        + "Select Count(*), Cast('Tax' as varchar(100)) from Tax "
                        + "union all "
                        + "Select Count(*), Cast('Complex_Entry' as varchar(100)) from Complex_Entry "
                        + "union all "
                        + "Select Count(*), Cast('Detail' as varchar(100)) from Detail ";

            }
        }else{
            // In refetch mode the PC side is treated as having no changes: the list is empty and
            // the total is 0.
            pctables = new ArrayList<>();
            pctotalrecordcount = 0;
            return;
        }

        try {
            Log.w("sql", query);

            Statement statement_readDataChangeLogpc = sqlConnection.createStatement();
            ResultSet rs_readDataChangeLogpc = null;

            try {
                rs_readDataChangeLogpc = statement_readDataChangeLogpc.executeQuery(query);
                pctables = new ArrayList<>();
                pctotalrecordcount = 0;
                while (rs_readDataChangeLogpc.next()) {
                    SyncData sync = new SyncData();
                    sync.setTablename(rs_readDataChangeLogpc.getString("onTable"));
                    sync.setPc_recordcount(rs_readDataChangeLogpc.getInt("recordcount"));

                    pctables.add(sync);
                    this.pctotalrecordcount = (int)(this.pctotalrecordcount + sync.getPc_recordcount());
                }

            } finally {
                if (rs_readDataChangeLogpc != null) {
                    rs_readDataChangeLogpc.close();
                }

                statement_readDataChangeLogpc.close();
            }
        }catch (Exception e){
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return;
        }

        for(SyncData syncdata: pctables){
            Log.w("onTablePC", syncdata.getTablename() + " " + String.valueOf(syncdata.getPc_recordcount()));
        }
    }

    /**
     * Table names are matched ignoring case; a table with no entry counts as unchanged.
     */
    private boolean thereIsChangesInPC(String table){
        for(SyncData syncdata: this.pctables){
            if(syncdata.getTablename().equalsIgnoreCase(table)){
                if(syncdata.getPc_recordcount() != 0){
                    return true;
                }
            }
        }

        return false;
    }

    private boolean thereIsChangesInAndroid(String table){
        // A full refetch treats every Android table as changed, whatever the counts say.
        if(this.chkRefetchAllFromAndroid.isChecked()){
            return true;
        }
        Log.w("check changes", table);
        for(SyncData syncdata: this.androidtables){
            Log.w("check is", syncdata.getTablename());
            if(syncdata.getTablename().equalsIgnoreCase(table)){
                if(syncdata.getAndroid_recordcount() != 0){
                    Log.w("check changes ok", table);
                    return true;
                }
            }
        }

        return false;
    }

}
