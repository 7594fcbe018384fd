package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;

public class SyncAlgoAcc extends AppCompatActivity {

    private List<Product> androidProducts;
    private boolean syncworking = false;
    private Connection sqlConnection = null;
    private ProductCategoryDAO productcategdaoTrans;
    private ProductDAO productdaoTrans;
    private TaxDAO taxdaoTrans;
    private ProductUnitDAO productunitdaoTrans;
    private ProductInStoreDAO productinstoredaoTrans;
    private ProductItemDAO productitemdaoTrans;
    private DataUtils datautilsforTrans;
    public String syncError = "";
    public int totalpassed = 0;
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    private Timestamp lastsyncdate;

    private CheckBox chkRefetchAllFromAndroid;


    public boolean UpdateProdCategsInAlgoAcc(final long companyId, Handler UIHandler, String categoryname) {
        ArrayofDataChangeLog thedatachangeLogsToupdate = new ArrayofDataChangeLog();
        if (chkRefetchAllFromAndroid.isChecked()) {
            List<ProductCategory> allProdCateg = productcategdaoTrans.getAll("", true);
            for (int i = 0; i < allProdCateg.size(); i++) {
                DataChangeLog theDataChange = new DataChangeLog();
                theDataChange.setOn_table_name("Prod_Categ");
                theDataChange.setRecord_id(allProdCateg.get(i).getId());
                theDataChange.setOperation(1);
                thedatachangeLogsToupdate.add(theDataChange);
            }
        } else {
            thedatachangeLogsToupdate = DataChangeLogDAO.getAll(datautilsforTrans, "Prod_Categ", lastsyncdate);
        }
        ArrayofDataChangeLog allDatachangeLogs = new ArrayofDataChangeLog();
        prodCategParentFirst(thedatachangeLogsToupdate, allDatachangeLogs, 0);
        if (allDatachangeLogs.size() != 0) {
            SendMessage(UIHandler, getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_CATEGORY_IN_ALGOACC) + "(" + categoryname + ")", "", (androidtotalrecordcount + pctotalrecordcount), 0);
        }
        try {
            for (DataChangeLog theDatachange : allDatachangeLogs) {
                ProductCategory theProdCateg = productcategdaoTrans.getByID(theDatachange.getRecord_id());
                if (theDatachange.getOperation() != 2 & theProdCateg != null) {
                    if (syncworking) {
                        totalpassed++;
                        String currentcategName = "";
                        if (theProdCateg != null) {
                            if (!UpdateProdCateg(companyId, theProdCateg))
                                return false;
                            currentcategName = theProdCateg.getProdcategname();
                        }

                        SendMessage(UIHandler, "", getApplicationContext().getResources().getString(R.string.UPDATE_PRODUCT_CATEGORY_IN_ALGOACC) + " " + currentcategName, 0, totalpassed);
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean DeleteProdCategsInAlgoAcc(final long CompanyID, Handler UiHandler, String categoryname) {
        ArrayofDataChangeLog thedatachangeLogstoUpdate = DataChangeLogDAO.getAll(datautilsforTrans, "Prod_Categ", lastsyncdate);
        ArrayofDataChangeLog allDatachangeLogs = new ArrayofDataChangeLog();
        prodCategParentFirst(thedatachangeLogstoUpdate, allDatachangeLogs, 0);
        try {
            for (DataChangeLog theDatachange : allDatachangeLogs) {
                if (theDatachange.getOperation() == 2) {
                    if (syncworking) {
                        if (theDatachange.getRecord_id() != 0) {
                            if (!DeleteProdCateg(CompanyID, theDatachange.getRecord_id()))
                                return false;
                        }
                    } else
                        return false;
                }
            }
        } catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean UpdateProduct(final long companyId, Product theProduct) {
        Statement stmt = null;
        Statement stmt5 = null;
        Statement stmt3 = null;
        Statement stmt4 = null;
        Statement stmt6 = null;
        ResultSet rs = null;
        long theIDproduct = 0;
        try {

            stmt = sqlConnection.createStatement();
            stmt4 = sqlConnection.createStatement();
            stmt6 = sqlConnection.createStatement();
            stmt3 = sqlConnection.createStatement();
            stmt5 = sqlConnection.createStatement();

            boolean productfound = false;
            if (theProduct.getProductid() != 0) {
                rs = stmt4.executeQuery(String.format("Select * from Product where Product_ID = %s", String.valueOf(theProduct.getProductid())));
                productfound = rs.next();
                if (!productfound) {
                    rs = stmt4.executeQuery(String.format("Select StringToUniCode(Product_Name) Product_Name, product.* from Product where upper(Product_Name) = Upper(UniCodeToString('%s'))", MibeVo_2.StringToUnicode(theProduct.getProductname())));
                    productfound = rs.next();
                }
            } else {
                rs = stmt4.executeQuery(String.format("Select StringToUniCode(Product_Name) Product_Name, product.* from Product where upper(Product_Name) = Upper(UniCodeToString('%s'))", MibeVo_2.StringToUnicode(theProduct.getProductname())));
                productfound = false;
                // the last matching row decides: its ID is kept, and it counts as found unless an Android product with that name already holds it
                while (rs.next()) {
                    theIDproduct = rs.getLong("Product_ID");
                    boolean doesThisProductNameExistInANDROID = true;
                    for (Product theProduct_ : androidProducts) {
                        if (MibeVo_2.replaceToEnglishDigit(theProduct_.getProductname()).equals(MibeVo_2.replaceToEnglishDigit(theProduct.getProductname()))) {
                            if (theProduct_.getProductid() == rs.getLong("product_id"))
                                doesThisProductNameExistInANDROID = false;
                        }
                    }

                    productfound = doesThisProductNameExistInANDROID;
                }
            }

            long productcategid = 0;
            if (theProduct.getProductcategid() != 0) {
                productcategid = productcategdaoTrans.getByID(theProduct.getProductcategid()).getProdcategid();
            }
            String baseUnitid = "null";
            if (theProduct.getBaseunitid() != 0)
                baseUnitid = String.valueOf(productunitdaoTrans.getByID(theProduct.getBaseunitid()).getProdunitid());
            String lessunitid = "null";
            if (theProduct.getLessunitid() != 0)
                lessunitid = String.valueOf(productunitdaoTrans.getByID(theProduct.getLessunitid()).getProdunitid());
            String moreunitid = "null";
            if (theProduct.getMoreunitid() != 0)
                moreunitid = String.valueOf(productunitdaoTrans.getByID(theProduct.getMoreunitid()).getProdunitid());
            String taxid = "null";
            if (theProduct.getTaxid() != 0)
                taxid = String.valueOf(taxdaoTrans.getByID(theProduct.getTaxid()).getTaxid());
            if (!productfound) {
                ResultSet rsNewID = stmt.executeQuery("Select gen_id(Product_GENID, 1) from dual ");
                rsNewID.next();
                long newID = rsNewID.getLong(1);
                rsNewID.close();

                PreparedStatement insertStmt = sqlConnection.prepareStatement(String.format("Insert Into Product (Product_ID, Prod_categ_ID, Product_name" +
                                "\t        , abs_Product_name\t        ,  shortcut            ,  base_unit_id," +
                                "less_unit_id , more_unit_id, less_exp, more_exp, tax_id, less_cost_price, more_cost_price," +
                                " base_cost_price, width, height, depth, visible, remark               , max_limit," +
                                " min_limit, base_barcode, less_barcode, more_barcode, shelf, row, array_position) values" +
                                "   (%s  \t   , %s           , UniCodeToString('%s')   , UniCodeToString('%s')     , " +
                                "UniCodeToString('%s'),  %s\t   \t  ,%s           , %s          , %s      , %s\t" +
                                "  , %s\t  , %s\t           , %s\t            , %s             , ? , ?  ," +
                                " ? , %s     , UniCodeToString('%s'), %s       , %s       , ?        ," +
                                " ?        , ?        , %s   , %s , %s)"
                        , newID
                        , productcategid
                        , MibeVo_2.StringToUnicode(theProduct.getProductname())
                        , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getProductname()))
                        , MibeVo_2.StringToUnicode(theProduct.getShortcut())
                        , baseUnitid
                        , lessunitid
                        , moreunitid
                        , theProduct.getLessexp()
                        , theProduct.getMoreexp()
                        , taxid
                        , theProduct.getLesscostprice()
                        , theProduct.getMorecostprice()
                        , theProduct.getBasecostprice()
                        , theProduct.getVisible()
                        , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getRemark()))
                        , theProduct.getMaxlimit()
                        , theProduct.getMinlimit()
                        , theProduct.getShelf()
                        , theProduct.getRow()
                        , theProduct.getArrayposition()));
                bindProductTexts(insertStmt, theProduct);
                insertStmt.executeUpdate();
                insertStmt.close();
                theIDproduct = newID;
            } else {
                if (theProduct.getProductid() != 0) {
                        if (theIDproduct != theProduct.getProductid()) {
                            theProduct.setProductid(theIDproduct);
                        }
                    PreparedStatement updateStmt = sqlConnection.prepareStatement(String.format("update Product set Prod_categ_ID = %s, Product_name" +
                                    " = UniCodeToString('%s'), Abs_Product_name = UniCodeToString('%s'), " +
                                    "shortcut = UniCodeToString('%s'), base_unit_id = %s, less_unit_id = %s," +
                                    " more_unit_id = %s, less_exp = %s, more_exp = %s, Tax_id = %s, less_cost_price" +
                                    " = %s, more_cost_price = %s, base_cost_price = %s, width =?, height =?," +
                                    " depth = ?, visible = %s, Remark = UniCodeToString('%s'), Max_limit =" +
                                    " %s, min_limit = %s, base_barcode = ?, less_barcode = ?, more_barcode" +
                                    " = ?, shelf = %s, row = %s, array_position = %s where Product_ID = %s"
                            , productcategid
                            , MibeVo_2.StringToUnicode(theProduct.getProductname())
                            , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getProductname()))
                            , MibeVo_2.StringToUnicode(theProduct.getShortcut())
                            , baseUnitid
                            , lessunitid
                            , moreunitid
                            , theProduct.getLessexp()
                            , theProduct.getMoreexp()
                            , taxid
                            , theProduct.getLesscostprice()
                            , theProduct.getMorecostprice()
                            , theProduct.getBasecostprice()
                            , theProduct.getVisible()
                            , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getRemark()))
                            , theProduct.getMaxlimit()
                            , theProduct.getMinlimit()
                            , theProduct.getShelf()
                            , theProduct.getRow()
                            , theProduct.getArrayposition()
                            , theProduct.getProductid()));
                    bindProductTexts(updateStmt, theProduct);
                    updateStmt.executeUpdate();
                    updateStmt.close();

                } else {
                    PreparedStatement updateByNameStmt = sqlConnection.prepareStatement(String.format("update Product set Prod_categ_ID = %s, Product_name" +
                                    " = UniCodeToString('%s'), Abs_Product_name = UniCodeToString('%s'), shortcut =" +
                                    " UniCodeToString('%s'), base_unit_id = %s, less_unit_id = %s, more_unit_id = %s," +
                                    " less_exp = %s, more_exp = %s, Tax_id = %s, less_cost_price = %s, more_cost_price" +
                                    " = %s, base_cost_price = %s, width =?, height =?, depth = ?, visible = %s," +
                                    " Remark = UniCodeToString('%s'), Max_limit = %s, min_limit = %s, base_barcode =" +
                                    " ?, less_barcode = ?, more_barcode = ?, shelf = %s, row = %s, " +
                                    "array_position = %s where Upper(Product_name) = Upper(UniCodeToString('%s'))"
                            , productcategid
                            , MibeVo_2.StringToUnicode(theProduct.getProductname())
                            , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getProductname()))
                            , MibeVo_2.StringToUnicode(theProduct.getShortcut())
                            , baseUnitid
                            , lessunitid
                            , moreunitid
                            , theProduct.getLessexp()
                            , theProduct.getMoreexp()
                            , taxid
                            , theProduct.getLesscostprice()
                            , theProduct.getMorecostprice()
                            , theProduct.getBasecostprice()
                            , theProduct.getVisible()
                            , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getRemark()))
                            , theProduct.getMaxlimit()
                            , theProduct.getMinlimit()
                            , theProduct.getShelf()
                            , theProduct.getRow()
                            , theProduct.getArrayposition()
                            , MibeVo_2.StringToUnicode(theProduct.getProductname())));
                    bindProductTexts(updateByNameStmt, theProduct);
                    updateByNameStmt.executeUpdate();
                    updateByNameStmt.close();
                }


            }
            rs.close();
            stmt.close();
            stmt4.close();
            stmt6.close();
            stmt3.close();
            stmt5.close();
            if (theProduct.getProductid() != theIDproduct) {
                theProduct.setProductid(theIDproduct);
                productdaoTrans.ModifyProduct(theProduct, false);
                for (Product theProduct_ : androidProducts) {
                    if (theProduct_.getId() == theProduct.getId()) {
                        theProduct_.setProductid(theIDproduct);
                        break;
                    }
                }
            }
            Log.w("updateproduct", "PIS");
            List<ProductInStore> theproductinstores = productinstoredaoTrans.getForPrdouct(theProduct.getId());

            for (ProductInStore theproductinstore : theproductinstores) {
                if (!UpdateProductInStore(companyId, theproductinstore))
                    return false;
                List<ProductItem> theproductitems = productitemdaoTrans.getForeProductInStore(theproductinstore.getId());
                for (ProductItem theproductItem : theproductitems) {
                    Log.w("pis", String.valueOf(theproductinstore.getProductinstoreid()));
                    if (!UpdateProductItem(companyId, theproductItem, theproductinstore.getProductinstoreid()))
                        return false;
                }
            }
            Log.w("updateproduct", "PIS done");
// remove any productInStore in algoAcc that is not in Android
            List<Store> thestores = productinstoredaoTrans.getStoresMissingProduct(theProduct.getId());
            for (Store theStore : thestores) {
                Log.w("deleted stores", theStore.getStorename());
                if (!DeleteProductInStore(companyId, theProduct.getProductid(), theStore.getStoreid())) {
                    return false;
                }
            }
            Log.w("updateproduct", "PI done");


        } catch (Exception ex) {
            Log.w("arith error", String.format("update Product set Prod_categ_ID = %s, Product_name" +
                            " = UniCodeToString('%s'), Abs_Product_name = UniCodeToString('%s'), " +
                            "shortcut = UniCodeToString('%s'), base_unit_id = %s, less_unit_id = %s," +
                            " more_unit_id = %s, less_exp = %s, more_exp = %s, Tax_id = %s, less_cost_price" +
                            " = %s, more_cost_price = %s, base_cost_price = %s, width ='%s', height ='%s'," +
                            " depth = '%s', visible = %s, Remark = UniCodeToString('%s'), Max_limit =" +
                            " %s, min_limit = %s, base_barcode = '%s', less_barcode = '%s', more_barcode" +
                            " = '%s', shelf = %s, row = %s, array_position = %s where Upper(Product_name) = Upper(UniCodeToString('%s'))"
                    , 0
                    , MibeVo_2.StringToUnicode(theProduct.getProductname())
                    , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getProductname()))
                    , MibeVo_2.StringToUnicode(theProduct.getShortcut())
                    , 0
                    , 0
                    , 0
                    , theProduct.getLessexp()
                    , theProduct.getMoreexp()
                    , 0
                    , theProduct.getLesscostprice()
                    , theProduct.getMorecostprice()
                    , theProduct.getBasecostprice()
                    , theProduct.getWidth()
                    , theProduct.getHeight()
                    , theProduct.getDepth()
                    , theProduct.getVisible()
                    , MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(theProduct.getRemark()))
                    , theProduct.getMaxlimit()
                    , theProduct.getMinlimit()
                    , theProduct.getBasebarcode()
                    , theProduct.getLessbarcode()
                    , theProduct.getMorebarcode()
                    , theProduct.getShelf()
                    , theProduct.getRow()
                    , theProduct.getArrayposition()
                    , MibeVo_2.StringToUnicode(theProduct.getProductname())));
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            Log.e("FB database 4", ex.toString());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    private static void bindProductTexts(PreparedStatement ps, Product theProduct) throws SQLException {
        ps.setString(1, String.valueOf(theProduct.getWidth()));
        ps.setString(2, String.valueOf(theProduct.getHeight()));
        ps.setString(3, String.valueOf(theProduct.getDepth()));
        ps.setString(4, String.valueOf(theProduct.getBasebarcode()));
        ps.setString(5, String.valueOf(theProduct.getLessbarcode()));
        ps.setString(6, String.valueOf(theProduct.getMorebarcode()));
    }


}
