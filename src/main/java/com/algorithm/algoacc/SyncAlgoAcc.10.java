package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.ProductPrice;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillPaymentDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductPriceDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Activity that holds the sync state. The Get...FromAlgoAccFB methods copy rows from the remote
 * SQL connection into local tables through the DAOs, matching rows by their remote ids. Each
 * returns false on stop or error, with the message in syncError.
 */
public class SyncAlgoAcc extends AppCompatActivity {
    public String syncError="";
    /**
     * Every row loop checks this flag. When it is false the method returns false between rows, and
     * rows already written stay written.
     */
    private boolean syncworking=false;
    private String foundServerIP;
    /**
     * Counts rows visited across calls. Product-in-store, price and payment rows each add one;
     * item rows add nothing.
     */
    public int totalpassed=0;
    private DataUtils datautilsforTrans;
    private Connection sqlConnection =null;
    private BillDAO billdaoTrans;
    private String cDate;

    /**
     * Copies Product_In_Store rows for one product and then, for each row, its Product_Item rows.
     * Returns true only if every row and every item pull succeeded.
     */
    public boolean GetProductInStoreFromAlgoAccFB(long ProductID){
        try{
            java.sql.Statement aStatInAlgoAcc=null;
            ResultSet PISfromNet=null;


            String selectPIS="Select * from Product_In_Store where product_id = %s";
            aStatInAlgoAcc=sqlConnection.createStatement();
            selectPIS=String.format(selectPIS,ProductID);
            PISfromNet=aStatInAlgoAcc.executeQuery(selectPIS);
            ProductDAO productDAOAA=new ProductDAO(datautilsforTrans);
            StoreDAO storeDAOAA=new StoreDAO(datautilsforTrans);
            ProductInStoreDAO productinstoreDAOAA=new ProductInStoreDAO(datautilsforTrans);
            Product tempProduct;
            Store tempStore;
            ProductInStore tempPIS;
            Log.w("productid","PIS start");
            try{
                while (PISfromNet.next()) {
                    if (!syncworking) {
                        return false;
                    }
                    totalpassed++;
                    // Store and product must already exist locally. Their local ids from getId()
                    // are stored in place of the remote store_id and product_id.
                    tempProduct = productDAOAA.getByProductID(PISfromNet.getLong("product_id"));
                    tempStore = storeDAOAA.getByStoreID(PISfromNet.getLong("store_id"));
                    tempPIS = productinstoreDAOAA.getByStoreInStoreID(PISfromNet.getLong("product_in_store_id"));
                    Log.w("productid","PIS"+String.valueOf(PISfromNet.getLong("product_in_store_id")));
                    if (ProductID == 7) Log.w("pis7","start");
                    // Upsert keyed on product_in_store_id. A missing local row is created, and an
                    // existing one is written only when some field differs.
                    if (tempPIS == null) {
                        tempPIS = productinstoreDAOAA.createProductInStore(PISfromNet.getLong("product_in_store_id")
                                , tempStore.getId(),
                                tempProduct.getId(),
                                PISfromNet.getDouble("base_begin_balance"),
                                PISfromNet.getDouble("more_begin_balance"),
                                PISfromNet.getDouble("less_begin_balance"),
                                PISfromNet.getDouble("base_begin_price"),
                                PISfromNet.getDouble("more_begin_price"),
                                PISfromNet.getDouble("less_begin_price"));
                    } else {
                        Boolean needtoModified = false;
                        // The non-short-circuit | evaluates every comparison. Doubles are compared
                        // exactly, so any difference at all rewrites the whole row from the remote
                        // values.
                        needtoModified = (tempPIS.getStoreid() != tempStore.getId()) |
                                (tempPIS.getProductid() != tempProduct.getId()) |
                                (tempPIS.getBasebeginbalance() != PISfromNet.getDouble("base_begin_balance")) |
                                (tempPIS.getMorebeginbalance() != PISfromNet.getDouble("more_begin_balance")) |
                                (tempPIS.getLessbeginbalance() != PISfromNet.getDouble("less_begin_balance")) |
                                (tempPIS.getBasebeginprice() != PISfromNet.getDouble("base_begin_price")) |
                                (tempPIS.getMorebeginprice() != PISfromNet.getDouble("more_begin_price")) |
                                (tempPIS.getLessbeginprice() != PISfromNet.getDouble("less_begin_price"));
                        if (needtoModified) {
                            tempPIS.setProductinstoreid(PISfromNet.getLong("product_in_store_id"));
                            tempPIS.setStoreid(tempStore.getId());
                            tempPIS.setProductid(tempProduct.getId());
                            tempPIS.setBasebeginbalance(PISfromNet.getDouble("base_begin_balance"));
                            tempPIS.setMorebeginbalance(PISfromNet.getDouble("more_begin_balance"));
                            tempPIS.setLessbeginbalance(PISfromNet.getDouble("less_begin_balance"));
                            tempPIS.setBasebeginprice(PISfromNet.getDouble("base_begin_price"));
                            tempPIS.setMorebeginprice(PISfromNet.getDouble("more_begin_price"));
                            tempPIS.setLessbeginprice(PISfromNet.getDouble("less_begin_price"));
                            productinstoreDAOAA.ModifyProductInStore(tempPIS);
                        }
                    }
                    // Logging for ProductID 7 only; it does not affect the result.
                    Boolean isCreated=((ProductID==7)&(tempPIS!=null));
                    if (isCreated)Log.w("pis7","created");
                    Log.w("productid","PIS end");

                    // Items are fetched right after their product-in-store row is stored.
                    // GetProductItemsFromAlgoAccFB looks that row up locally by
                    // product_in_store_id, so this order is needed. One failed item pull stops the
                    // remaining stores of this product.
                    if (GetProductItemsFromAlgoAccFB(PISfromNet.getLong("product_in_store_id")) == false)
                    {
                        return false;
                    }
                }}
            finally{
                // Runs on every exit, including the early returns inside the loop.
                aStatInAlgoAcc.close();PISfromNet.close();
            }
            return true;
        }
        catch (Exception e) {
            // Any exception ends the method with false. The message is kept in syncError and the
            // trace is passed to getStack.
            syncError=e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Copies Product_Item rows for one product-in-store id, upserting by product_Item_id.
     */
    public boolean GetProductItemsFromAlgoAccFB(long PISid){
        try {
            java.sql.Statement aStatInAlgoAcc=null;
            ResultSet PIfromNet=null;
            String selectPIS="Select * from Product_Item where Product_In_Store_ID = %s";
            aStatInAlgoAcc=sqlConnection.createStatement();
            selectPIS=String.format(selectPIS,PISid);
            Log.w("SQL command",selectPIS);
            PIfromNet=aStatInAlgoAcc.executeQuery(selectPIS);
            ProductInStoreDAO productinstoreDAOAA=new ProductInStoreDAO(datautilsforTrans);
            ProductItemDAO productItemDAOAA=new ProductItemDAO(datautilsforTrans);
            ProductInStore tempPIS;
            ProductItem tempPI;

            try {
                // Probe the result set; on error 335544726 the outcome depends on whether the server is still reachable
                try{
                    PIfromNet.isAfterLast();
                }
                catch(Exception e)
                {
                    if (e.toString().contains("335544726"))
                    {
                        // If the server does not answer within 1000 ms, the error is recorded and
                        // the sync fails. If it does answer, the method returns true without
                        // reading any item rows for this store. A probe error without that code is
                        // dropped and the loop below runs as usual.
                        if (InetAddress.getByName(foundServerIP).isReachable(1000)==false) {
                            syncError=e.toString();
                            getStack(e.getStackTrace());
                            return false;
                        }
                        else{return true;}

                    }
                }
                while (PIfromNet.next()) {
                    if (!syncworking) {
                        return false;
                    }
                    // A null expire_date is stored as new Date(0), not null. The equality checks
                    // below compare against that value.
                    java.sql.Date expireDate=new java.sql.Date(0);
                    if (PIfromNet.getDate("expire_date")!=null)
                    {
                        // Rebuilds the date from the yyyy-mm-dd text of the column. Characters
                        // 0-4, 5-7 and 8-10 give year, month and day, joined with '-'.
                        expireDate=java.sql.Date.valueOf(PIfromNet.getDate("expire_date").toString().substring(0,4)+"-"+PIfromNet.getDate("expire_date").toString().substring(5,7)+"-"+PIfromNet.getDate("expire_date").toString().substring(8,10));
                    }
                    Log.w("ProductID","createproductitem"+String.valueOf(PIfromNet.getLong("product_Item_id")));
                    // The parent product-in-store must already exist locally.
                    // GetProductInStoreFromAlgoAccFB creates it just before calling this method.
                    tempPIS = productinstoreDAOAA.getByStoreInStoreID(PIfromNet.getLong("product_in_store_id"));
                    tempPI = productItemDAOAA.getByProductItemID(PIfromNet.getLong("product_Item_id"));
                    if (tempPI == null) {
                        productItemDAOAA.createProductItem(PIfromNet.getLong("product_Item_id"),
                                tempPIS.getId(),
                                PIfromNet.getString("serial_no"),
                                PIfromNet.getString("lot_no"),
                                expireDate,
                                PIfromNet.getDouble("base_balance"),
                                PIfromNet.getDouble("less_balance"),
                                PIfromNet.getDouble("more_balance"));
                    } else {
                        Boolean needtoModified = false;
                        // Strings and the date are compared with equals on the remote value. Any
                        // mismatch in one field causes all fields to be overwritten.
                        needtoModified = (tempPI.getProductitemid() != PIfromNet.getLong("product_Item_id"))|
                                (tempPI.getProductinstoreid() != tempPIS.getId())|
                                (!PIfromNet.getString("serial_no").equals(tempPI.getSerialno()))|
                                (!PIfromNet.getString("lot_no").equals(tempPI.getLotno()))|
                                (!expireDate.equals(tempPI.getExpiredate()))|
                                (PIfromNet.getDouble("base_balance")!=tempPI.getBasebalance())|
                                (PIfromNet.getDouble("less_balance")!=tempPI.getLessbalance())|
                                (PIfromNet.getDouble("more_balance")!=tempPI.getMorebalance())|
                                (! expireDate.equals(tempPI.getExpiredate()));
                        if (needtoModified) {
                            tempPI.setProductinstoreid(tempPIS.getId());
                            tempPI.setProductitemid(PIfromNet.getLong("product_Item_id"));
                            tempPI.setSerialno(PIfromNet.getString("serial_no"));
                            tempPI.setLotno(PIfromNet.getString("lot_no"));
                            tempPI.setExpiredate(expireDate);
                            tempPI.setBasebalance(PIfromNet.getDouble("base_balance"));
                            tempPI.setLessbalance(PIfromNet.getDouble("less_balance"));
                            tempPI.setMorebalance(PIfromNet.getDouble("more_balance"));
                            productItemDAOAA.ModifyProductItem(tempPI);
                        }
                    }
                    Log.w("connection","PI"+String.valueOf(PISid));
                }
            } finally {
                aStatInAlgoAcc.close();
                PIfromNet.close();
            }
            return true;
        }
        catch (Exception e) {
            syncError=e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Copies Product_Price rows for one product, upserting by product_Price_id. The price type and
     * the product must already exist locally.
     */
    public boolean GetProductPricesFromAlgoAccFB(long ProductID){
        try{
            java.sql.Statement aStatInAlgoAcc=null;
            ResultSet PricefromNet=null;


            String selectPrice="Select * from Product_Price where Product_Id = %s";
            aStatInAlgoAcc=sqlConnection.createStatement();
            selectPrice=String.format(selectPrice,ProductID);
            PricefromNet=aStatInAlgoAcc.executeQuery(selectPrice);
            ProductDAO productDAOAA=new ProductDAO(datautilsforTrans);
            ProductPriceDAO productPriceDAOAA=new ProductPriceDAO(datautilsforTrans);
            PriceTypeDAO priceTypeDAOAA=new PriceTypeDAO(datautilsforTrans);
            PriceType tempPriceType;
            Product tempProduct;
            ProductPrice tempProductPrice;
            try{
                while (PricefromNet.next()) {
                    // Here the counter is incremented before the stop check, so a stopped row is
                    // still counted.
                    totalpassed++;
                    if (!syncworking) {
                        return false;
                    }
                    tempProduct = productDAOAA.getByProductID(PricefromNet.getLong("product_id"));
                    tempPriceType = priceTypeDAOAA.getByPriceTypeID(PricefromNet.getLong("price_type_id"));
                    tempProductPrice = productPriceDAOAA.getByProductPriceID(PricefromNet.getLong("product_Price_id"));
                    // A missing local price is created. An existing one is rewritten only when a
                    // price, win or link field differs.
                    if (tempProductPrice == null) {
                        productPriceDAOAA.createProductPrice(PricefromNet.getLong("product_Price_id"),
                                tempPriceType.getId(),
                                tempProduct.getId(),
                                PricefromNet.getDouble("more_price"),
                                PricefromNet.getDouble("base_price"),
                                PricefromNet.getDouble("less_price"),
                                PricefromNet.getDouble("less_win"),
                                PricefromNet.getDouble("base_win"),
                                PricefromNet.getDouble("more_win"));
                    } else {
                        Boolean needtoModified = false;
                        needtoModified = (tempProductPrice.getPricetypeid() != tempPriceType.getId())|
                                (tempProductPrice.getProductid() != tempProduct.getId())|
                                (PricefromNet.getDouble("base_price")!=tempProductPrice.getBaseprice())|
                                (PricefromNet.getDouble("less_price")!=tempProductPrice.getLessprice())|
                                (PricefromNet.getDouble("more_price")!=tempProductPrice.getMoreprice())|
                                (PricefromNet.getDouble("base_win")!=tempProductPrice.getBasewin())|
                                (PricefromNet.getDouble("less_win")!=tempProductPrice.getLesswin())|
                                (PricefromNet.getDouble("more_win")!=tempProductPrice.getMorewin());

                        if (needtoModified) {
                            tempProductPrice.setPricetypeid(tempPriceType.getId());
                            tempProductPrice.setProductid(tempProduct.getId());
                            tempProductPrice.setBaseprice(PricefromNet.getDouble("base_price"));
                            tempProductPrice.setLessprice(PricefromNet.getDouble("less_price"));
                            tempProductPrice.setMoreprice(PricefromNet.getDouble("more_price"));
                            tempProductPrice.setBasewin(PricefromNet.getDouble("base_win"));
                            tempProductPrice.setLesswin(PricefromNet.getDouble("less_win"));
                            tempProductPrice.setMorewin(PricefromNet.getDouble("more_win"));
                            productPriceDAOAA.ModifyProductPrice(tempProductPrice);
                        }
                    }
                }}
            finally{
                // Closes the statement and the result set whether the loop finished, stopped early
                // or threw.
                aStatInAlgoAcc.close();PricefromNet.close();
            }
            return true;
        }
        catch (Exception e) {
            syncError=e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Copies Bill_Payment rows for one bill, upserting by Bil_Payment_ID.
     */
    public boolean GetBillPaymentsFromAlgoAccFB(long BillID){
        try
        {
            java.sql.Statement aStatInAlgoAcc=null;
            ResultSet BillPaymentsfromNet=null;
            String selectString;

            // Currency_ID and Comment are encoded on the server with StringToUniCode. They are
            // decoded with MibeVo_2.UnicodeToString before they are stored or compared. Rows
            // come ordered by payment id.
            selectString="Select StringToUniCode(BP.Currency_ID) Currency_ID, B.Bill_no, StringToUniCode(BP.Comment) Comment, BP.* from Bill B, Bill_Payment BP where B.Bill_ID = BP.Bill_ID and B.Bill_id = %s Order by B.Bill_ID, BP.Bil_Payment_ID";
            aStatInAlgoAcc=sqlConnection.createStatement();
            selectString=String.format(selectString,BillID);
            // selectString has no format specifiers left after the first String.format, so
            // String.format ignores the two cDate arguments.
            BillPaymentsfromNet=aStatInAlgoAcc.executeQuery(String.format(selectString, cDate, cDate));
            BillPaymentDAO billpaymentdaoAA=new BillPaymentDAO(datautilsforTrans);
            Bill tempBill;
            BillPayment tempBillPayment;
            java.sql.Date tempDate;
            try {
                while (BillPaymentsfromNet.next()) {
                    totalpassed++;
                    if (!syncworking) {
                        return false;
                    }
                    tempDate = java.sql.Date.valueOf(BillPaymentsfromNet.getDate("payment_date").toString().substring(0, 4) + "-" + BillPaymentsfromNet.getDate("payment_date").toString().substring(5, 7) + "-" + BillPaymentsfromNet.getDate("payment_date").toString().substring(8, 10));
                    Log.w("billpaymentdate", String.valueOf(tempDate));
                    // Uses the shared billdaoTrans rather than a new DAO. The bill must already be
                    // stored locally.
                    tempBill = billdaoTrans.getByBillID(BillPaymentsfromNet.getLong("bill_id"));
                    tempBillPayment = billpaymentdaoAA.getByBillPaymentID(BillPaymentsfromNet.getLong("Bil_Payment_ID"));

                    // Creation links the payment to the local bill id and stores the decoded
                    // currency and comment.
                    if (tempBillPayment == null) {
                        billpaymentdaoAA.createBillPayment(BillPaymentsfromNet.getLong("Bil_Payment_ID"),
                                tempBill.getId(),
                                BillPaymentsfromNet.getDouble("payment"),
                                tempDate,
                                MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("currency_id")),
                                BillPaymentsfromNet.getDouble("currency_rate"),
                                MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("comment")));
                    } else {
                        Boolean needtoModified = false;
                        needtoModified = (tempBillPayment.getBillpaymentid() != BillPaymentsfromNet.getLong("Bil_Payment_ID"))|
                                (tempBillPayment.getBillid() != BillPaymentsfromNet.getLong("bill_id"))|
                                (tempBillPayment.getPayment()!=BillPaymentsfromNet.getDouble("payment"))|
                                (!tempDate.equals(tempBillPayment.getPaymentdate()))|
                                (!tempBillPayment.getCurrencyid().equals(MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("currency_id"))))|
                                (tempBillPayment.getCurrencyrate()!=BillPaymentsfromNet.getDouble("currency_rate"))|
                                (!tempBillPayment.getComment().equals(MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("comment"))));
                        // When any field differs, all fields are rewritten and the row is saved
                        // through ModifyBillPayment.
                        if (needtoModified) {
                            tempBillPayment.setBillpaymentid(BillPaymentsfromNet.getLong("Bil_Payment_ID"));
                            tempBillPayment.setBillid(BillPaymentsfromNet.getLong("bill_id"));
                            tempBillPayment.setPayment(BillPaymentsfromNet.getDouble("payment"));
                            tempBillPayment.setPaymentdate(tempDate);
                            tempBillPayment.setCurrencyid(MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("currency_id")));
                            tempBillPayment.setCurrencyrate(BillPaymentsfromNet.getLong("currency_rate"));
                            tempBillPayment.setComment(MibeVo_2.UnicodeToString(BillPaymentsfromNet.getString("comment")));
                            billpaymentdaoAA.ModifyBillPayment(tempBillPayment);
                        }
                    }
                }
            }
            finally{
                aStatInAlgoAcc.close();
                BillPaymentsfromNet.close();
            }
            return true;
        }
        catch (Exception e) {
            syncError=e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

    }
}
