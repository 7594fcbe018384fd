package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.serializable.ArrayofProductInStore;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Activity that pulls product, price and product-in-store data from a server database over
 * sqlConnection and writes it into the local tables through the DAO fields below.
 */
public class SyncAlgoAcc extends AppCompatActivity {

    /**
     * A time of 0 selects a full copy of every product; any other value switches to the change-log
     * queries filtered by cDate.
     */
    private Timestamp lastsyncdate;

    /**
     * Pasted as a quoted literal into the queries and compared with DataChangeLog.OperationTime,
     * so its text must be in a form the server reads as a timestamp.
     */
    private String cDate;

    private DataUtils datautilsforTrans;

    private ProductDAO productdaoTrans;
    private ProductCategoryDAO productcategdaoTrans;
    private ProductInStoreDAO productinstoredaoTrans;
    private StoreDAO storedaoTrans;

    /**
     * Checked on every row; once false, the loops stop and the methods return false.
     */
    private boolean syncworking = false;

    private Connection sqlConnection = null;
    public String syncError = "";
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    /**
     * Removal of product-in-store rows after a product is synced runs only while this is 0.
     */
    private int syncConflictResponse = 0;




    /**
     * Copies server products into the local database, creating missing ones and updating changed
     * ones. Prices and store rows follow each product. Returns false on cancel or on any failure,
     * with the message in syncError.
     */
    public boolean GetProductFromAlgoAccFB(long person, Handler handler, String type)
    {

        try
        {
            String strQuery ="";
            // The converted Remark, Product_Name, Info and Description columns come before A.*, so
            // the result also holds the raw columns under the same names. JDBC lookup by name
            // returns the first match, so getString reads the converted text. Keep this column
            // order. The Info and Description texts are cut to 2000 characters.
            if (lastsyncdate.getTime() == 0)
                strQuery = "Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Product_Name) Product_Name, " +
                        "StringToUniCode(SubString(A.Info from 1 for 2000)) Info, " +
                        "StringToUniCode(SubString(A.Description1 from 1 for 2000)) Description1, " +
                        " StringToUniCode(SubString(A.Description2 from 1 for 2000)) Description2, " +
                        " StringToUniCode(SubString(A.Description3 from 1 for 2000)) " +
                        " Description3, " +
                        " A.* from Product A order by A.Product_ID";
            else
                strQuery = String.format("Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Product_Name) Product_Name, " +
                                "StringToUniCode(SubString(A.Info from 1 for 2000)) Info, " +
                                "StringToUniCode(SubString(A.Description1 from 1 for 2000)) Description1, " +
                                " StringToUniCode(SubString(A.Description2 from 1 for 2000)) Description2, " +
                                " StringToUniCode(SubString(A.Description3 from 1 for 2000)) " +
                                " Description3, " +
                                " A.* " +
                                "  , D.OperationTime  from Product A, DataChangeLog D  where A.Product_ID = D.RECORDID and " +
                                "Upper(D.OnTable) = Upper('Product') and D.OPERATIONTIME >= '%s'  and D.Operation <> 2 " +
                                " union " +
                                " Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Product_Name) Product_Name, " +
                                "StringToUniCode(SubString(A.Info from 1 for 2000)) Info, " +
                                "StringToUniCode(SubString(A.Description1 from 1 for 2000)) Description1, " +
                                " StringToUniCode(SubString(A.Description2 from 1 for 2000)) Description2, " +
                                " StringToUniCode(SubString(A.Description3 from 1 for 2000)) " +
                                " Description3, " +
                                " A.* " +
                                " , D.OperationTime  from Product A, DataChangeLog D , Product_Price PP " +
                                " where (A.Product_ID = PP.Product_ID and PP.Product_Price_ID = D.RECORDID and Upper(D.OnTable) = Upper('Product_Price')) "+
                                " and D.OPERATIONTIME >= '%s'  and D.Operation <> 2 " +
                                " union " +
                                " Select StringToUniCode(A.Remark) Remark, StringToUniCode(A.Product_Name) Product_Name, " +
                                "StringToUniCode(SubString(A.Info from 1 for 2000)) Info, " +
                                "StringToUniCode(SubString(A.Description1 from 1 for 2000)) Description1, " +
                                " StringToUniCode(SubString(A.Description2 from 1 for 2000)) Description2, " +
                                " StringToUniCode(SubString(A.Description3 from 1 for 2000)) " +
                                " Description3, " +
                                " A.* " +
                                "  , D.OperationTime  from Product A, DataChangeLog D , Product_In_Store PIS " +
                                " where A.Product_ID = PIS.Product_ID and PIS.Product_In_Store_ID = D.RECORDID and Upper(D.OnTable) = Upper('Product_In_Store') " +
                                " and D.OPERATIONTIME >= '%s'  and D.Operation <> 2" +
                                " Order by 44 ", cDate, cDate ,cDate);

            String strQueryGetCount;
            if (lastsyncdate.getTime() == 0)
                strQueryGetCount = "Select Count(*) from Product";
            else
                strQueryGetCount = String.format("Select Count(*) from DataChangeLog D where (Upper(D.OnTable) = Upper('Product') " +
                                "or Upper(D.OnTable) = Upper('Product_Price') or Upper(D.OnTable) = Upper('Product_In_Store'))" +
                                " and OPERATIONTIME >= '%s' and operation <> 2",
                        cDate);

            Statement cstmt = sqlConnection.createStatement();
            ResultSet rs = cstmt.executeQuery(strQueryGetCount);
            rs.next();

            // Progress total is the sum of both record counters, not the count fetched above.
            SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_PRODUCT) + "(" + type + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);


            ResultSet rsPerson;
            rsPerson = cstmt.executeQuery(strQuery);
            ProductUnit transunit;
            Product trans;
            Tax transtax;
            ProductCategory transprodcateg;
            TaxDAO taxdao = new TaxDAO(datautilsforTrans);
            ProductUnitDAO unitdao = new ProductUnitDAO(datautilsforTrans);
            Log.w("productid","start");
            try {
                while(rsPerson.next())
                {
                    Log.w("productid", rsPerson.getString("product_id"));
                    if (!syncworking) {cstmt.close(); rsPerson.close(); return false;}
                    // Cumulative over the whole sync; nothing in this method resets it.
                    totalpassed ++;
                    SendMessage(handler, "",  getApplicationContext().getResources().getString(R.string.WRITING_PRODUCT) + "\n" + MibeVo_2.UnicodeToString(rsPerson.getString("product_name")), 0,totalpassed );
                    trans = productdaoTrans.getByProductID(rsPerson.getLong("product_id"));
                    transprodcateg= productcategdaoTrans.getByProdCategID(rsPerson.getLong("prod_categ_id"));
                    if (transprodcateg == null)
                        Log.w("null", MibeVo_2.UnicodeToString(rsPerson.getString("product_name")) + String.valueOf(rsPerson.getLong("prod_categ_id")));
                    transtax = taxdao.getByTaxID(rsPerson.getLong("tax_id"));
                    // A tax, unit or category the local database does not know is stored as id 0
                    // rather than failing the row.
                    final long taxid = transtax == null ? 0 : transtax.getId();
                    transunit = unitdao.getByProductUnitID(rsPerson.getLong("base_unit_id"));
                    ProductUnit transless = unitdao.getByProductUnitID(rsPerson.getLong("less_unit_id"));
                    ProductUnit transmore = unitdao.getByProductUnitID(rsPerson.getLong("more_unit_id"));
                    // Stands in for an unknown category so the getId() calls below do not throw on
                    // null.
                    if (transprodcateg == null) transprodcateg = new ProductCategory();
                    final long unitid = transunit == null ? 0 : transunit.getId();
                    final long unitlessid = transless == null ? 0 : transless.getId();
                    final long unitmoreid = transmore == null ? 0 : transmore.getId();

                    if (trans == null) {
                        trans = productdaoTrans.createProduct(rsPerson.getLong("product_id"), transprodcateg.getId(), MibeVo_2.UnicodeToString(rsPerson.getString("product_name")),
                                MibeVo_2.UnicodeToString(rsPerson.getString("shortcut")),
                                unitid,
                                unitlessid,
                                unitmoreid,
                                rsPerson.getDouble("less_exp"),
                                rsPerson.getDouble("more_exp"),
                                taxid,
                                rsPerson.getDouble("less_cost_price"),
                                rsPerson.getDouble("more_cost_price"),
                                rsPerson.getDouble("base_cost_price"),
                                rsPerson.getString("width"),
                                rsPerson.getString("height"),
                                rsPerson.getString("depth"),
                                MibeVo_2.UnicodeToString(rsPerson.getString("remark")),
                                MibeVo_2.UnicodeToString(rsPerson.getString("info")),
                                rsPerson.getString("diameter"),
                                rsPerson.getDouble("max_limit"),
                                rsPerson.getDouble("min_limit"),
                                rsPerson.getDouble("reorder_level"),
                                rsPerson.getDouble("reorder_quantity"),
                                rsPerson.getString("base_barcode"),
                                rsPerson.getString("less_barcode"),
                                rsPerson.getString("more_barcode"),
                                MibeVo_2.UnicodeToString(rsPerson.getString("description1")),
                                MibeVo_2.UnicodeToString(rsPerson.getString("description2")),
                                MibeVo_2.UnicodeToString(rsPerson.getString("description3")),
                                rsPerson.getInt("shelf"),
                                rsPerson.getInt("row"),
                                rsPerson.getInt("array_position"),
                                rsPerson.getInt("visible"));

                        Log.w("productid","end");
                    }
                    else
                    {
                        // Any single difference marks the product as changed. The
                        // non-short-circuit | evaluates every comparison, and doubles are compared
                        // exactly. Description1 to Description3 are compared and stored as read,
                        // without the UnicodeToString step used on create.
                        boolean changed = !trans.getProductname().equals(MibeVo_2.UnicodeToString(rsPerson.getString("product_name")))
                                | !trans.getRemark().equals(MibeVo_2.UnicodeToString(rsPerson.getString("remark")))
                                | !(trans.getProductcategid() == transprodcateg.getId())
                                | !(trans.getShortcut().equals(MibeVo_2.UnicodeToString(rsPerson.getString("shortcut"))))
                                | !(trans.getBaseunitid() == unitid)
                                | !(trans.getLessunitid() == unitlessid)
                                | !(trans.getMoreunitid() == unitmoreid)
                                | !(trans.getLessexp() == rsPerson.getDouble("less_exp"))
                                | !(trans.getMoreexp() == rsPerson.getDouble("more_exp"))
                                | !(trans.getTaxid() == taxid)
                                | !(trans.getLesscostprice() == rsPerson.getDouble("less_cost_price"))
                                | !(trans.getMorecostprice() == rsPerson.getDouble("more_cost_price"))
                                | !(trans.getBasecostprice() == rsPerson.getDouble("base_cost_price"))
                                | !(trans.getWidth().equals(rsPerson.getString("width")))
                                | !(trans.getHeight().equals(rsPerson.getString("height")))
                                | !(trans.getDepth().equals(rsPerson.getString("depth")))
                                | !(trans.getInfo().equals(MibeVo_2.UnicodeToString(rsPerson.getString("info"))))
                                | !(trans.getDiameter().equals(rsPerson.getString("diameter")))
                                | !(trans.getMaxlimit() == rsPerson.getDouble("max_limit"))
                                | !(trans.getMinlimit() == rsPerson.getDouble("min_limit"))
                                | !(trans.getReorderlevel() == rsPerson.getDouble("reorder_level"))
                                | !(trans.getReorderquantity() == rsPerson.getDouble("reorder_quantity"))
                                | !(trans.getBasebarcode().equals(rsPerson.getString("base_barcode")))
                                | !(trans.getLessbarcode().equals(rsPerson.getString("less_barcode")))
                                | !(trans.getMorebarcode().equals(rsPerson.getString("more_barcode")))
                                | !(trans.getDescription1().equals(rsPerson.getString("description1")))
                                | !(trans.getDescription2().equals(rsPerson.getString("description2")))
                                | !(trans.getDescription3().equals(rsPerson.getString("description3")))
                                | !(trans.getShelf() == rsPerson.getInt("shelf"))
                                | !(trans.getRow() == rsPerson.getInt("row"))
                                | !(trans.getArrayposition() == rsPerson.getInt("array_position"))
                                | !(trans.getVisible() == rsPerson.getInt("visible"))
                                ;

                        // check priority and update
                        if (checkPriorityConflictOKfor("Product", trans.getId()) & changed) {
                            // The `&` above evaluates checkPriorityConflictOKfor even when nothing
                            // changed. The local row is overwritten only when both are true.
                            trans.setProductid(rsPerson.getLong("product_id"));
                            trans.setProductcategid(transprodcateg.getId());
                            trans.setProductname(MibeVo_2.UnicodeToString(rsPerson.getString("product_name")));
                            trans.setShortcut(MibeVo_2.UnicodeToString(rsPerson.getString("shortcut")));

                            trans.setBaseunitid(unitid);
                            trans.setLessunitid(unitlessid);
                            trans.setMoreunitid(unitmoreid);

                            trans.setLessexp(rsPerson.getDouble("less_exp"));
                            trans.setMoreexp(rsPerson.getDouble("more_exp"));
                            trans.setTaxid(taxid);
                            trans.setLesscostprice(rsPerson.getDouble("less_cost_price"));
                            trans.setMorecostprice(rsPerson.getDouble("more_cost_price"));
                            trans.setBasecostprice(rsPerson.getDouble("base_cost_price"));
                            trans.setWidth(rsPerson.getString("width"));
                            trans.setHeight(rsPerson.getString("height"));
                            trans.setDepth(rsPerson.getString("depth"));
                            trans.setRemark(MibeVo_2.UnicodeToString(rsPerson.getString("remark")));
                            trans.setInfo(MibeVo_2.UnicodeToString(rsPerson.getString("info")));
                            trans.setDiameter(rsPerson.getString("diameter"));
                            trans.setMaxlimit(rsPerson.getDouble("max_limit"));
                            trans.setMinlimit(rsPerson.getDouble("min_limit"));
                            trans.setReorderlevel(rsPerson.getDouble("reorder_level"));
                            trans.setReorderquantity(rsPerson.getDouble("reorder_quantity"));
                            trans.setBasebarcode(rsPerson.getString("base_barcode"));
                            trans.setLessbarcode(rsPerson.getString("less_barcode"));
                            trans.setMorebarcode(rsPerson.getString("more_barcode"));
                            trans.setDescription1(rsPerson.getString("description1"));
                            trans.setDescription2(rsPerson.getString("description2"));
                            trans.setDescription3(rsPerson.getString("description3"));
                            trans.setShelf(rsPerson.getInt("shelf"));
                            trans.setRow(rsPerson.getInt("row"));
                            trans.setArrayposition(rsPerson.getInt("array_position"));
                            trans.setVisible(rsPerson.getInt("visible"));
                            productdaoTrans.ModifyProduct(trans, false);
                        }
                   }

                    Log.w("productid", "PP");
                    // Runs for every product row, whether or not the product itself was written. A
                    // price failure aborts the whole product sync.
                    if (!GetProductPricesFromAlgoAccFB(rsPerson.getLong("product_id"))) {cstmt.close();rs.close(); rsPerson.close(); return false;}
                    Log.w("productid", "PIS");
                    if (GetProductInStoreFromAlgoAccFB(rsPerson.getLong("product_id"))) {
                        Log.w("productid", "R PIS");

                        // Passes the local id from trans; removeProductsnotInStore uses its
                        // argument both in the server query and for the local product lookup.
                        if (syncConflictResponse == 0) {
                            // remove the product-in-store rows of stores that no longer hold this product
                            removeProductsnotInStore(trans.getId());
                        }
                    } else {cstmt.close();rs.close(); rsPerson.close();return false;}
                }
            } catch (Throwable e) {
                // release the statement and result set before the error reaches the outer handler
                cstmt.close();
                rsPerson.close();
                // Only Exceptions are caught by the outer handler; an Error rethrown here leaves
                // the method.
                throw e;
            }
            cstmt.close();
            rs.close(); rsPerson.close();
            return true;
        }

        catch (Exception ex) {
            // Holds only the latest error text; each failure overwrites it.
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }

    }
    /**
     * Removes local products whose change-log entries since cDate have Operation 2, in log order.
     * This query uses cDate even when lastsyncdate is 0. Entries for products not present locally
     * are skipped.
     */
    public boolean DeleteProductFromAlgoAccFB(long person, Handler handler, String type)
    {

        try
        {
            String strQuery;

            strQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Product') and operation = 2 order by DataChangeLogID",
                    cDate);

            Statement cstmt = sqlConnection.createStatement();
            ResultSet rsPerson = cstmt.executeQuery(strQuery);

            Product trans;

            while(rsPerson.next())
            {
                if (!syncworking) return false;
                long recnum = rsPerson.getLong("recordID");
                trans = productdaoTrans.getByProductID(recnum);
                if (trans != null)
                {
                    // A product is deleted only when checkPriorityConflictOKfor allows it.
                    if (checkPriorityConflictOKfor("Product", trans.getId()))
                    {
                        String c = trans.getProductname();
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.delete) + "\n" + c, 0,0 );
                        // A failed delete is swallowed and the loop moves on, so the method still
                        // returns true.
                        try {
                            productdaoTrans.deleteProduct(trans, false);
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
            rsPerson.close();cstmt.close();
            return true;
        }

        catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }

    }
    /**
     * For the given product, deletes local product-in-store rows belonging to stores that the
     * server has no Product_In_Store row for. Errors go to syncError and are not reported to the
     * caller.
     */
    public void removeProductsnotInStore(long prodid)
    {
        // selects the server stores that have no Product_In_Store row for this product;
        // the local product-in-store rows of the product in those stores are then deleted
        String query = String.format("select * from Store s where not exists (Select pis.Store_Id from Product_In_Store pis where Product_id = %s and pis.store_id = s.store_id)", prodid);
        // Without a connection nothing is removed and no error is recorded.
        if (sqlConnection == null) return;
        try {
            Statement cstmt = sqlConnection.createStatement();
            ResultSet rsPerson = cstmt.executeQuery(query);
            try {
                Product prd;
                Store str;
                ArrayofProductInStore deletelists;
                while (rsPerson.next()) {
                    // Same lookup on every store row; the product does not change inside the loop.
                    prd = productdaoTrans.getByProductID(prodid);
                    deletelists = null;
                    if (prd != null) {
                        deletelists = productinstoredaoTrans.getForPrdouct(prd.getId());
                    }
                    str = storedaoTrans.getByStoreID(rsPerson.getLong("store_id"));
                    if (deletelists != null && str != null) {
                        for (ProductInStore item : deletelists) {
                            // Matches on the local store id, because str was looked up from the
                            // server store_id.
                            if (item.getStoreid() == str.getId()) {
                                productinstoredaoTrans.deleteProductInStore(item);
                                Log.w("deletePIS", String.valueOf(item.getProductid()));
                            }
                        }
                    }
                }
            }
            finally {
                cstmt.close();
                rsPerson.close();
            }

        } catch (Exception ex)
        {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
        }
    }

}
