package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This activity synchronises records between the local database, through the DAO classes, and the
 * PC database, through a JDBC connection. Each step returns false on failure and leaves the
 * exception text in syncError.
 */
public class SyncAlgoAcc extends AppCompatActivity {
    private DataUtils datautilsforTrans;
    private Connection sqlConnection = null;
    private Timestamp lastsyncdate;
    private String cDate;
    private CheckBox chkRefetchAllFromAndroid;

    private ProductDAO productdaoTrans;
    private ProductUnitDAO productunitdaoTrans;

    /**
     * These counters are shared by all sync steps. totalpassed grows across steps, so progress is
     * cumulative over the whole sync.
     */
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    /**
     * This holds the text of the latest failure. A step that succeeds does not reset it.
     */
    public String syncError = "";

    /**
     * The push loops check this flag and return false as soon as it is cleared.
     */
    private boolean syncworking = false;

    /**
     * This pulls price types from the PC database into the local one. It returns false without
     * setting syncError when there is no connection.
     */
    public boolean GetPriceTypeFromAlgoAccFB (Handler progressinitiator, String pcalgoaccid){
        boolean success = false;
        try{
            PriceTypeDAO pricetypedao = new PriceTypeDAO(datautilsforTrans);
            PriceType pricetypetoaddormod;
            String selectSqlString, countSqlString;

            if (sqlConnection == null) {
                return false;
            }
            Statement statement = sqlConnection.createStatement();
            // a zero last sync date means a full fetch, otherwise only records changed since then
            if (lastsyncdate.getTime() == 0){
                selectSqlString = "Select price_type_id, StringToUniCode(Price_Type_Name) " +
                        "Price_Type_Name, StringToUniCode(Remark) Remark from Price_Type";
                countSqlString = "Select Count(*) from Price_Type";
            }else {
                // Operation 2 marks a deletion, so the incremental pull skips deleted rows. A
                // record logged several times is returned once per log row, in operation time
                // order, so its latest change is written last.
                selectSqlString = String.format("Select price_type_id, StringToUniCode(Price_Type_Name) " +
                        "Price_Type_Name, StringToUniCode(Remark) Remark from Price_Type A, " +
                        "DataChangeLog D where A.Price_Type_ID = D.RECORDID and Upper(D.OnTable) = Upper('Price_Type') " +
                        " and D.OPERATIONTIME >= '%s' and operation <> 2 Order by D.OperationTime",
                        cDate);
                // This counts change log rows, not distinct records, so it can exceed the number
                // of distinct records written.
                countSqlString = String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Price_Type')" +
                                " and OPERATIONTIME >= '%s'  and operation <> 2",
                        cDate);
            }
            ResultSet resultSet = statement.executeQuery(countSqlString);
            resultSet.next();
            SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.FETCHING_PRICE_TYPE)
                    + "(" + pcalgoaccid + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            resultSet.close();
            resultSet = statement.executeQuery(selectSqlString);
            try {
                while (resultSet.next()) {
                    // This counts each row read, including rows that the priority check then
                    // leaves unchanged.
                    totalpassed += 1;
                    SendMessage(progressinitiator, "", getApplicationContext().getResources().getString(R.string.WRITING_PRICE_TYPE)
                            + "\n" + MibeVo_2.UnicodeToString(resultSet.getString("price_type_name")), 0, totalpassed);
                    // Matching by PC id first and then by name lets a locally created price type
                    // with the same name be adopted instead of duplicated.
                    pricetypetoaddormod = pricetypedao.getByPriceTypeID(resultSet.getLong("price_type_ID"));
                    if (pricetypetoaddormod == null){
                        pricetypetoaddormod = pricetypedao.getByPriceTypeName(MibeVo_2.UnicodeToString(resultSet.getString("price_type_name")));
                    }
                    if (pricetypetoaddormod == null) {
                        pricetypedao.createPriceType(resultSet.getLong("price_type_id"),
                                MibeVo_2.UnicodeToString(resultSet.getString("price_type_name")),
                                MibeVo_2.UnicodeToString(resultSet.getString("remark")), false);
                    } else {
                        // When the priority check fails, the local row keeps its values, including
                        // its PC id.
                        if (checkPriorityConflictOKfor("Price_Type", pricetypetoaddormod.getId())) {
                            pricetypetoaddormod.setPricetypeid(resultSet.getLong("price_type_id"));
                            pricetypetoaddormod.setPricetypename(MibeVo_2.UnicodeToString(resultSet.getString("price_type_name")));
                            pricetypetoaddormod.setRemark(MibeVo_2.UnicodeToString(resultSet.getString("remark")));
                            pricetypedao.ModifyPriceType(pricetypetoaddormod, false);
                        }
                    }
                }
            }finally {
                statement.close();
                resultSet.close();
            }
            success = true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This pulls Detail rows into local settings keyed by detail name. It maps store and price
     * type ids from PC ids to local ids before saving.
     */
    public boolean GetSettingDetailFromAlgoAccFB (Handler progressinitiator, String pcalgoaccid){
        boolean success = false;
        try {
            Setting settingtoaddormod;
            SettingDAO settingdao = new SettingDAO(datautilsforTrans.database);
            String selectSqlString, countSqlString;
            if (sqlConnection == null) {
                return false;
            }
            Statement statement = sqlConnection.createStatement();
            if (lastsyncdate.getTime() == 0){
                selectSqlString = "Select detail_id, StringToUniCode(Active_Value_String) Active_Value_String,"
                        + " Detail_Name from Detail";
                countSqlString = "Select Count(*) from Detail";
            }else{
                selectSqlString = String.format("Select detail_id, StringToUniCode(Active_Value_String) Active_Value_String,"
                        + " Detail_Name from detail A, DataChangeLog D where A.Detail_ID = D.RECORDID and Upper(D.OnTable) = Upper('Detail')"
                        + "  and D.OPERATIONTIME >= '%s' and operation <> 2 Order by D.OperationTime", cDate);
                countSqlString = String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Detail')"
                        +" and OPERATIONTIME >= '%s'  and operation <> 2", cDate);
            }
            ResultSet resultSet = statement.executeQuery(countSqlString);
            resultSet.next();
            SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.FETCHING_SETTINGS)
                    + "(" + pcalgoaccid + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            resultSet.close();
            resultSet = statement.executeQuery(selectSqlString);
            try {
                while (resultSet.next()){
                    totalpassed += 1;
                    SendMessage(progressinitiator, "", getApplicationContext().getResources().getString(R.string.WRITING_SETTINGS)
                            + "\n" + MibeVo_2.UnicodeToString(resultSet.getString("detail_Name")), 0, totalpassed);
                    settingtoaddormod = settingdao.getSettingByKey(resultSet.getString("detail_name"), "");
                    // The value is set before the id mapping below because the mapping reads it
                    // back.
                    settingtoaddormod.setSetting_value(MibeVo_2.UnicodeToString(resultSet.getString("Active_Value_String")));
                    // store and price type settings hold PC ids; map them to local ids
                    if (settingtoaddormod.getSetting_key().equalsIgnoreCase("DefaultStoreID")) {
                        Store gettingStore = new StoreDAO(datautilsforTrans).getByStoreID(MibeVo_2.parseLong(settingtoaddormod.getSetting_value()));
                        if (gettingStore != null){
                            settingtoaddormod.setSetting_value(String.valueOf(gettingStore.getId()));
                        }
                    }
                    if (settingtoaddormod.getSetting_key().equalsIgnoreCase("CustomerPriceID")){
                        PriceType gettingPriceType
                                = new PriceTypeDAO(datautilsforTrans).getByPriceTypeID(MibeVo_2.parseLong(settingtoaddormod.getSetting_value()));
                        if (gettingPriceType != null) {
                            settingtoaddormod.setSetting_value(String.valueOf(gettingPriceType.getId()));
                        }
                    }
                    Log.w("gsetting", settingtoaddormod.getSetting_key() + " " + settingtoaddormod.getSetting_value() + " " + String.valueOf(settingtoaddormod.getSetting_id()));
                    // A setting id of 0 means the key is not yet stored locally. That is the case
                    // for a key fetched for the first time with the "" default.
                    if (settingtoaddormod.getSetting_id() == 0){
                        settingdao.createSetting(settingtoaddormod);
                    }else{
                        settingdao.updateSetting(settingtoaddormod);
                    }
                }
            } finally {
                statement.close();
                resultSet.close();
            }
            success = true;
        } catch (Exception e) {
            success = false;
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This writes the three cost prices onto the PC Product row with the product's PC id.
     * Non-finite prices are first replaced by 0.
     */
    public boolean UpdateProductCostPrice(long dataformulaID, Product productToUpdate){
        boolean success = false;
        try {
            Statement statement = sqlConnection.createStatement();
            Log.w("NAN", String.valueOf(productToUpdate.getLesscostprice()) + " " + String.valueOf(productToUpdate.getMorecostprice()) + " "
            + String.valueOf(productToUpdate.getBasecostprice()));
            // NaN and Infinity cannot be written to the database
            if ((String.valueOf(productToUpdate.getBasecostprice()).contains("NaN"))
                    | (String.valueOf(productToUpdate.getBasecostprice()).contains("Infinity"))) {
                productToUpdate.setBasecostprice(0);
            }
            if ((String.valueOf(productToUpdate.getLesscostprice()).contains("NaN"))
                    | (String.valueOf(productToUpdate.getLesscostprice()).contains("Infinity"))) {
                productToUpdate.setLesscostprice(0);
            }
            if ((String.valueOf(productToUpdate.getMorecostprice()).contains("NaN"))
                    | (String.valueOf(productToUpdate.getMorecostprice()).contains("Infinity"))) {
                productToUpdate.setMorecostprice(0);
            }
            statement.executeUpdate(String.format("update Product set less_cost_price = %s," +
                            " more_cost_price = %s, base_cost_price = %s where Product_ID = %s",
                    productToUpdate.getLesscostprice(), productToUpdate.getMorecostprice(), productToUpdate.getBasecostprice(),
                    productToUpdate.getProductid()));
            statement.close();
            success = true;
            Log.w("updateproduct", "PI done");
        } catch (Exception e) {
            success = false;
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The NewCostPrice setting selects the method: 1 is last cost, 2 is average cost, and any
     * other value, including the default 0, changes nothing and returns true. The progress total
     * grows by the number of products.
     */
    public boolean checkPriceToApply(long dataformulaID, Handler progressinitiator, String pcalgoaccid){
        boolean success = false;
        try {
            boolean applyMode1 = false, applyMode2 = false;
            int applyMode = MibeVo_2.parseInt(new SettingDAO(datautilsforTrans.database).getSettingByKey("NewCostPrice", "0").getSetting_value());
            applyMode1 = applyMode == 1;
            applyMode2 = applyMode == 2;
            if (applyMode1 | applyMode2) {
                ArrayofProduct gettingProducts = productdaoTrans.getAll(true);
                SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_COST_PRICES)
                        + "(" + pcalgoaccid + ")", "", androidtotalrecordcount + pctotalrecordcount + gettingProducts.size(), 0);
                Product productAfterCalculation;
                if (applyMode1) { //last price
                    Log.w("cost", "last");

                    for (Product product : gettingProducts) {
                        if (product.getProductid() == 137) {
                            Log.d("", "");
                        }
                        productAfterCalculation = productdaoTrans.ApplyLastCostPrice(product, false);
                        // A failed product update sets syncError but does not stop the loop or
                        // change this method's result.
                        UpdateProductCostPrice(dataformulaID, productAfterCalculation);
                        totalpassed += 1;
                        SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_COST_PRICES)
                                + "(" + pcalgoaccid + ") " + productAfterCalculation.getProductname(), "", 0, totalpassed);
                    }
                } else { // average cost
                    Log.w("cost", "average");
                    for (Product product : gettingProducts) {
                        if (product.getProductid() == 137) {
                            Log.d("", "");
                        }
                        productAfterCalculation = productdaoTrans.ApplyAverageCostPrice(product, false);
                        UpdateProductCostPrice(dataformulaID, productAfterCalculation);
                        totalpassed += 1;
                        SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_COST_PRICES)
                                + "(" + pcalgoaccid + ") " + productAfterCalculation.getProductname(), "", 0, totalpassed);
                    }
                }
            }
            success = true;
        } catch (Exception e) {

            success = false;
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This pushes local setting changes logged since the last sync to the matching Detail rows,
     * mapping local store and price type ids back to PC ids. It returns false if syncworking is
     * cleared or a write fails.
     */
    public boolean UpdateSettingsInAlgoAcc (long dataformulaID, Handler progressinitiator, String pcalgoaccid){
        ArrayofDataChangeLog DataChangeLogarray = DataChangeLogDAO.getAll(datautilsforTrans, "Setting", lastsyncdate);
        Setting settingtomod;
        SettingDAO settingdao = new SettingDAO(datautilsforTrans.database);
        try {
            Statement statement;
            if (DataChangeLogarray.size() != 0) {
                SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.UPDATE_SETTINGS_IN_ALGOACC)
                        + "(" + pcalgoaccid + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            }
            for (DataChangeLog datachangelog : DataChangeLogarray) {
                if (datachangelog.getOperation() != 2) {
                    if (!syncworking){
                        return false;
                    }
                    totalpassed += 1;
                    // The change log holds local setting ids. A setting deleted since it was
                    // logged only advances the progress.
                    settingtomod = settingdao.getByID(datachangelog.getRecord_id());
                    if (settingtomod != null) {
                        // store and price type settings hold local ids; map them to PC ids
                        if (settingtomod.getSetting_key().equalsIgnoreCase("DefaultStoreID")) {
                            Store gettingStore = new StoreDAO(datautilsforTrans).getByID(MibeVo_2.parseLong(settingtomod.getSetting_value()));
                            if (gettingStore != null){
                                settingtomod.setSetting_value(String.valueOf(gettingStore.getStoreid()));
                            }
                        }
                        if (settingtomod.getSetting_key().equalsIgnoreCase("CustomerPriceID")){
                            PriceType gettingPriceType = new PriceTypeDAO(datautilsforTrans).getByID(MibeVo_2.parseLong(settingtomod.getSetting_value()));
                            if (gettingPriceType != null) {
                                settingtomod.setSetting_value(String.valueOf(gettingPriceType.getPricetypeid()));
                            }
                        }
                        try{
                            int intVal = 0;
                            double doubleVal = 0;
                            // Unparseable values leave the numeric columns at 0. For example, "3"
                            // gives 3 and 3.0, "1.5" gives 0 and 1.5, and "abc" gives 0 and 0.0.
                            // The string column always receives the text form.
                            try {intVal = Integer.parseInt(settingtomod.getSetting_value());
                            }catch (Exception e){
                            }
                            try {doubleVal = Double.parseDouble(settingtomod.getSetting_value());
                            }catch (Exception e){
                            }
                            // The value is encoded by StringToUnicode here and decoded by the
                            // database's UnicodeToString, the reverse of the pull queries'
                            // pairing. Detail rows are matched by case-insensitive name.
                            PreparedStatement updateDetail = sqlConnection.prepareStatement("update Detail set Active_Value_String = UnicodeToString(?),"
                                    + " Active_Value_integer = ?, Active_Value_double = ? where upper(detail_name) = upper(?)");
                            try {
                                updateDetail.setString(1, MibeVo_2.StringToUnicode(settingtomod.getSetting_value()));
                                updateDetail.setInt(2, intVal);
                                updateDetail.setDouble(3, doubleVal);
                                updateDetail.setString(4, settingtomod.getSetting_key());
                                updateDetail.executeUpdate();
                            } finally {
                                updateDetail.close();
                            }
                            return true;
                        } catch (Exception e) {
                            syncError = e.toString();
                            getStack(e.getStackTrace());
                            Log.e("FB database 3", e.toString());
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        SendMessage(progressinitiator, "", getApplicationContext().getResources().getString(R.string.UPDATE_SETTINGS_IN_ALGOACC)
                                + " ", 0, totalpassed);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This deletes the Prod_Unit row with the given id. A constraint failure still returns false
     * but leaves syncError as it was.
     */
    public boolean DeleteProductUnit(long dataformulaID, long ProductUnitID){
        boolean success = false;
        try {
            Statement statement = sqlConnection.createStatement();
            statement.executeUpdate(String.format("Delete from Prod_Unit where Prod_Unit_id = %s", ProductUnitID));
            statement.close();
            success = true;
        } catch (Exception e) {
            // a constraint violation means the unit is still in use and is not reported as a sync error
            if (!e.toString().toLowerCase().contains("constraint")){
                success = false;
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This inserts or updates a unit in the PC Prod_Unit table. It matches by PC id, then by name,
     * and otherwise inserts with a new id. It returns false and sets syncError on failure.
     */
    public boolean UpdateProductUnit(long dataformulaID, ProductUnit Productunit){
        boolean success = false, goodstoupdate = false;
        try {
            Statement updatestatement = sqlConnection.createStatement();
            Statement selectstatement = sqlConnection.createStatement();
            Statement insertstatement = sqlConnection.createStatement();
            PreparedStatement selectbynamestatement = sqlConnection.prepareStatement(
                    "Select * from Prod_Unit where upper(Prod_Unit_Name) = Upper(UniCodeToString(?))");
            selectbynamestatement.setString(1, MibeVo_2.StringToUnicode(Productunit.getProdunitname()));
            ResultSet resultSet;
            long productunitIDtofind = 0;
            // A unit id of 0 means the unit has no PC id yet, so only a name match can find it.
            if (Productunit.getProdunitid() == 0) {
                resultSet = selectbynamestatement.executeQuery();
                goodstoupdate = resultSet.next();
            } else {
                resultSet = selectstatement.executeQuery(String.format(
                        "Select * from Prod_Unit where Prod_Unit_ID = %s",String.valueOf(Productunit.getProdunitid()), Productunit.getUnitprecision()));
                goodstoupdate = resultSet.next();
                // fall back to matching by name when the id is unknown on the PC side
                if (!goodstoupdate) {
                    resultSet = selectbynamestatement.executeQuery();
                    goodstoupdate = resultSet.next();
                }
            }
            if (!goodstoupdate) {
                // Gen_Id adds the step to the generator and returns the new value, and the step
                // here is the highest existing id plus one. So the new id is always above every
                // current Prod_Unit_ID while the generator is not negative. For example, a
                // generator at 5 with a highest id of 7 advances by 8 and returns 13.
                ResultSet resultSet2 = insertstatement.executeQuery("Select Gen_Id(Prod_Unit_GENID, (Select Coalesce(max(Prod_Unit_id),  0) from Prod_Unit) + 1) from dual");
                resultSet2.next();
                productunitIDtofind = resultSet2.getLong(1);
                resultSet2.close();
                PreparedStatement insertunitstatement = sqlConnection.prepareStatement(
                        "Insert Into Prod_Unit (Prod_Unit_ID, Prod_Unit_name, unit_precision) values " +
                                "  (?,   UniCodeToString(?), ?)");
                try {
                    insertunitstatement.setLong(1, productunitIDtofind);
                    insertunitstatement.setString(2, MibeVo_2.StringToUnicode(Productunit.getProdunitname()));
                    insertunitstatement.setObject(3, Productunit.getUnitprecision());
                    insertunitstatement.executeUpdate();
                } finally {
                    insertunitstatement.close();
                }
            } else {
                // After the name fallback, resultSet is the name query's result, so the id comes
                // from whichever row matched.
                productunitIDtofind = resultSet.getLong("Prod_Unit_ID");
                PreparedStatement updateunitstatement;
                // Units without a PC id are updated by case-insensitive name, and others by their
                // PC id.
                if (Productunit.getProdunitid() == 0) {
                    updateunitstatement = sqlConnection.prepareStatement("update Prod_Unit set Prod_Unit_name = UniCodeToString(?)," +
                                    " unit_precision = ? where Upper(Prod_Unit_Name) = Upper(UniCodeToString(?))");
                    updateunitstatement.setString(3, MibeVo_2.StringToUnicode(Productunit.getProdunitname()));
                } else {
                    updateunitstatement = sqlConnection.prepareStatement("update Prod_Unit set Prod_Unit_name = UniCodeToString(?)," +
                                    " unit_precision = ? where Prod_Unit_ID = ?");
                    updateunitstatement.setLong(3, Productunit.getProdunitid());
                }
                try {
                    updateunitstatement.setString(1, MibeVo_2.StringToUnicode(Productunit.getProdunitname()));
                    updateunitstatement.setObject(2, Productunit.getUnitprecision());
                    updateunitstatement.executeUpdate();
                } finally {
                    updateunitstatement.close();
                }
            }
            resultSet.close();
            selectbynamestatement.close();
            updatestatement.close();
            selectstatement.close();
            insertstatement.close();
            success = true;
            Log.w("ProductUnitID", String.valueOf(productunitIDtofind));
            Log.w("ProductUnitID", String.valueOf(Productunit.getProdunitid()));
            // keep the local unit in step with the id used on the PC side
            if (Productunit.getProdunitid() != productunitIDtofind){
                Productunit.setProdunitid(productunitIDtofind);
                productunitdaoTrans.ModifyProductUnit(Productunit, false);
            }
        } catch (Exception e) {
            success = false;
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.e("FB database 4", e.toString());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This pushes unit changes to the PC database, either those logged since the last sync or all
     * units when a full refetch is checked. Failures inside UpdateProductUnit and
     * DeleteProductUnit do not change this method's result.
     */
    public boolean UpdateProductUnitInAlgoAcc(long dataformulaID, Handler progressinitiator, String pcalgoaccid){
        boolean success = false;
        ProductUnitDAO productunitdao = new ProductUnitDAO(datautilsforTrans);
        ArrayofDataChangeLog DataChangeLogarray = new ArrayofDataChangeLog();
        if (!chkRefetchAllFromAndroid.isChecked()) {
            DataChangeLogarray = DataChangeLogDAO.getAll(datautilsforTrans, "Prod_Unit", lastsyncdate);
        }else{
            // treat every local unit as modified
            for (ProductUnit productunit : productunitdao.getAll()){
                DataChangeLog dcl = new DataChangeLog();
                dcl.setOn_table_name("Prod_Unit");
                dcl.setRecord_id(productunit.getId());
                dcl.setOperation(1);
                DataChangeLogarray.add(dcl);
            }
        }
        ProductUnit productunittoUpdate;
        try {
            if (DataChangeLogarray.size() != 0) {
                SendMessage(progressinitiator, getApplicationContext().getResources().getString(R.string.UPDATE_TAX_IN_ALGOACC)
                        + "(" + pcalgoaccid + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
            }
            for (DataChangeLog datachangelog : DataChangeLogarray) {
                productunittoUpdate = productunitdao.getByID(datachangelog.getRecord_id());
                // A non-delete entry whose local unit no longer exists is skipped without progress
                // or error.
                if ((datachangelog.getOperation() != 2) & (productunittoUpdate != null)) {
                    if (!syncworking){
                        return false;
                    }
                    totalpassed += 1;
                    if (productunittoUpdate != null) {
                        UpdateProductUnit(dataformulaID, productunittoUpdate);
                        String producttaxname = productunittoUpdate.getProdunitname();
                        SendMessage(progressinitiator, "", getApplicationContext().getResources().getString(R.string.UPDATE_TAX_IN_ALGOACC)
                                + " " + producttaxname, 0, totalpassed);
                    }
                }else if (datachangelog.getOperation() == 2){
                    // Deletions pass the change log's record id, and the delete matches it against
                    // Prod_Unit_ID.
                    DeleteProductUnit(dataformulaID, datachangelog.getRecord_id());
                }
            }
            success = true;
        } catch (Exception e) {
            success = false;
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This deletes a Tax row. As with units, a constraint failure returns false without setting
     * syncError.
     */
    public boolean DeleteTax(long dataformulaID, long TaxID){
        boolean success = false;
        try {
            Statement statement = sqlConnection.createStatement();
            statement.executeUpdate(String.format("Delete from Tax where Tax_id = %s", TaxID));
            statement.close();
            success = true;
        } catch (Exception e) {
            if (!e.toString().toLowerCase().contains("constraint")){
                success = false;
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * This deletes a Complex_Entry row. A constraint failure returns false without setting
     * syncError.
     */
    public boolean DeleteComplexEntry(long dataformulaID, long ComplexID){
        boolean success = false;
        try {
            Statement statement = sqlConnection.createStatement();
            statement.executeUpdate(String.format("Delete from Complex_Entry where Complex_Entry_id = %s", ComplexID));
            statement.close();
            success = true;
        } catch (Exception e) {
            if (!e.toString().toLowerCase().contains("constraint")){
                success = false;
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();
        }
        return success;
    }
}
