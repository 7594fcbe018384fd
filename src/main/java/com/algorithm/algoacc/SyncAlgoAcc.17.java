package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.BillService;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillPaymentDAO;
import com.algorithm.algoacc.dao.BillServiceDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SyncAlgoAcc extends AppCompatActivity {

    private long           userid         = 0;
    private Connection     sqlConnection  = null;
    public String          syncError      = "";

    private DataUtils      datautilsforTrans;
    private AccountDAO     accountdaoTrans;
    private BillDAO        billdaoTrans;

    /**
     * Binds values to parameters 1..n in argument order, so the argument order must match the
     * order of the ? markers in the SQL.
     */
    private static void bindAll(PreparedStatement ps, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
    }

    /**
     * Copies one local bill, with its items, payments and services, to the server connection. It
     * then points the Daily and Ledger links at the new server id and saves that id on the local
     * bill. Returns true on success. On any exception it stores the text in syncError and returns
     * false; this method issues no rollback of rows already written.
     */
    public boolean UpdateBill(long UserID, Bill bll, String message) {
        Statement st1 = null;
        Statement st2 = null;
        Statement st3 = null;
        Statement st4 = null;
        Statement st5 = null;
        Statement st6 = null;
        Statement st7 = null;
        Statement st8 = null;
        ResultSet rs1 = null;
        String    sql = "";
        long productiditem = 0;
        Log.w("sync8", "update bill " + bll.getId());

        try {
            st1 = sqlConnection.createStatement();
            st2 = sqlConnection.createStatement();
            st3 = sqlConnection.createStatement();
            st4 = sqlConnection.createStatement();
            st5 = sqlConnection.createStatement();
            st6 = sqlConnection.createStatement();
            st7 = sqlConnection.createStatement();
            st8 = sqlConnection.createStatement();

            // Locale.US keeps ASCII digits and the MM/dd/yyyy order whatever the device locale.
            // The bill date, entry date and payment dates all use this one pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String dt           = sdf.format(bll.getBilldate()).toString();
            String entrydt      = sdf.format(Calendar.getInstance().getTime()).toString();

            Account ac         = accountdaoTrans.getByID(bll.getDebitaccid());
            Account ca         = accountdaoTrans.getByID(bll.getCreditaccid());

            BillTypeDAO btdao  = new BillTypeDAO(datautilsforTrans);
            BillType    bt     = btdao.getByID(bll.getBilltypeid());

            PriceTypeDAO ptdao = new PriceTypeDAO(datautilsforTrans);
            ProductItemDAO pdao = new ProductItemDAO(datautilsforTrans);
            PriceType pt        = ptdao.getByID(bll.getPricetypeid());



            BillItemDAO bid = new BillItemDAO(datautilsforTrans);
            BillPaymentDAO bpd = new BillPaymentDAO(datautilsforTrans);
            BillServiceDAO bsd = new BillServiceDAO(datautilsforTrans);

            // When the bill has no price type, 0 is written as price_type_id.
            long ptID = 0;
            if (pt != null){
                ptID = pt.getPricetypeid();
            }

            // An account id of 0 means the account is not yet on the server. It is pushed before
            // the Bill row refers to it.
            if (ac.getAccount_id() == 0){
                UpdateAccount(UserID, ac);
            }
            if (ca.getAccount_id() == 0){
                UpdateAccount(UserID, ca);
            }

            // The server id is taken from Bill_GENID before the insert, so the same value can
            // serve as Bill_id here and as the foreign key of every child row below.
            sql = "Select gen_id(Bill_GENID, 1) from dual ";
            rs1 = st1.executeQuery(sql);
            rs1.next();
            long BillID = rs1.getLong(1);
            rs1.close();

            // the logged statement carries the raw currency id, the executed one the converted id
            sql = String.format("Insert Into Bill (Bill_id, bill_Type_ID, bill_Date, debit_Acc_ID, credit_Acc_ID, price_type_id, Bill_No, Total_Value, Total_Tax, Discount, Currency_id, Comment1\t\t\t  , Comment2\t\t\t  , User_Entry_Key, User_Entry_Date, Owner_name            , Currency_Rate) values(            %s    , %s          , '%s'     , %s          , %s           , %s           , %s     , %s         , %s\t   , %s      , UnicodeToString('%s')       , UniCodeToString('%s') , UniCodeToString('%s') , %s            , '%s'\t\t   ,  UniCodeToString('%s'), %s)",
                    BillID, bt.getBilltypeid(), dt, ac.getAccount_id(), ca.getAccount_id(), ptID, bll.getBillno(), bll.getTotalvalue(), bll.getTotaltax(), bll.getDiscount(), bll.getCurrencyid(), MibeVo_2.StringToUnicode(bll.getComment1()), MibeVo_2.StringToUnicode(bll.getComment2()), userid, entrydt, MibeVo_2.StringToUnicode(bll.getOwnername()), bll.getCurrencyrate());
            Log.w("updatebill", sql);
            // Only the two date strings are formatted into the text. The other 15 values are bound
            // as parameters, so the bindAll list must follow the column order exactly.
            sql = String.format("Insert Into Bill (Bill_id, bill_Type_ID, bill_Date, debit_Acc_ID, credit_Acc_ID, price_type_id, Bill_No, Total_Value, Total_Tax, Discount, Currency_id, Comment1\t\t\t  , Comment2\t\t\t  , User_Entry_Key, User_Entry_Date, Owner_name            , Currency_Rate) values(            ?    , ?          , '%s'     , ?          , ?           , ?           , ?     , ?         , ?\t   , ?      , UnicodeToString(?)       , UniCodeToString(?) , UniCodeToString(?) , ?            , '%s'\t\t   ,  UniCodeToString(?), ?)",
                    dt, entrydt);
            PreparedStatement psBill = sqlConnection.prepareStatement(sql);
            bindAll(psBill, BillID, bt.getBilltypeid(), ac.getAccount_id(), ca.getAccount_id(), ptID, bll.getBillno(), bll.getTotalvalue(), bll.getTotaltax(), bll.getDiscount(), MibeVo_2.StringToUnicode(bll.getCurrencyid()), MibeVo_2.StringToUnicode(bll.getComment1()), MibeVo_2.StringToUnicode(bll.getComment2()), userid, MibeVo_2.StringToUnicode(bll.getOwnername()), bll.getCurrencyrate());
            psBill.executeUpdate();
            psBill.close();

            // Items are looked up by the local bill id. Each item takes its own Bill_Item_GENID
            // value.
            for(BillItem bi : bid.getAll(bll.getId())){
                sql = "Select gen_id(Bill_Item_GENID, 1) from dual ";
                rs1 = st2.executeQuery(sql);
                rs1.next();
                long billitemid = rs1.getLong(1);

                ProductItem prod = pdao.getByID(bi.getProductitemid());

                sql = String.format("Insert Into Bill_Item (Bill_Item_id, Bill_id, Product_Item_ID, base_Amount, More_Amount, Less_Amount, Price, Cost_price, Discount, Item_Tax, Remark\t\t\t      , Bill_Item_Time   , CustomerPrice) values(%s\t\t   , %s\t    , %s\t\t\t , %s\t\t  , %s\t       , %s\t\t    , %s   , %s        , %s      , %s      , UniCodeToString('%s'), ServerDateTime() , %s\t\t   )",
                        billitemid, BillID, prod.getProductitemid(), bi.getBaseamount(), bi.getLessamount(), bi.getMoreamount(), bi.getPrice(), bi.getCostprice(), bi.getDiscount(), bi.getItemtax(), MibeVo_2.StringToUnicode(bi.getRemark()), bi.getCustomerprice());

                Log.w("bill_item",sql);

                productiditem = prod.getId();

                try {
                    sql = "Insert Into Bill_Item (Bill_Item_id, Bill_id, Product_Item_ID, base_Amount, More_Amount, Less_Amount, Price, Cost_price, Discount, Item_Tax, Remark\t\t\t      , Bill_Item_Time   , CustomerPrice) values(?\t\t   , ?\t    , ?\t\t\t , ?\t\t  , ?\t       , ?\t\t    , ?   , ?        , ?      , ?      , UniCodeToString(?), ServerDateTime() , ?\t\t   )";
                    PreparedStatement psItem = sqlConnection.prepareStatement(sql);
                    bindAll(psItem, billitemid, BillID, prod.getProductitemid(), bi.getBaseamount(), bi.getLessamount(), bi.getMoreamount(), bi.getPrice(), bi.getCostprice(), bi.getDiscount(), bi.getItemtax(), MibeVo_2.StringToUnicode(bi.getRemark()), bi.getCustomerprice());
                    psItem.executeUpdate();
                    psItem.close();

                    // Balances are incremented rather than set, so running this twice for the same
                    // bill adds the amounts twice.
                    sql = "Update Product_Item Set Base_Balance = Base_Balance + ?, Less_Balance = Less_Balance + ? , More_Balance = More_Balance + ? where Product_Item_id = ?";
                    PreparedStatement psBalance = sqlConnection.prepareStatement(sql);
                    bindAll(psBalance, bi.getBaseamount(), bi.getLessamount(), bi.getMoreamount(), prod.getProductitemid());
                    psBalance.executeUpdate();
                    psBalance.close();
                } catch (Exception ex) {
                    Log.w("eer", ex.getMessage());
                    throw ex;
                }
            }

            // Payment ids come from Bill_GENID, the same generator the bill id uses.
            for(BillPayment bp : bpd.getAll(bll.getId())){

                sql = "Select gen_id(Bill_GENID, 1) from dual ";
                rs1 = st3.executeQuery(sql);
                rs1.next();
                long billPaymentid = rs1.getLong(1);
                rs1.close();

                String dtt      = sdf.format(bp.getPaymentdate()).toString();

                sql = "Insert Into Bill_Payment (Bil_Payment_id, Bill_id, Payment, Currency_ID, Payment_Date, Comment\t\t\t  , Currency_Rate) values(?\t\t       ,?\t    , ?     , ?\t\t  , UniCodeToString(?)\t\t   , UniCodeToString(?), ?)";
                PreparedStatement psPayment = sqlConnection.prepareStatement(sql);
                bindAll(psPayment, billPaymentid, BillID, bp.getPayment(), MibeVo_2.StringToUnicode(bp.getCurrencyid()), dtt, MibeVo_2.StringToUnicode(bp.getComment()), bp.getCurrencyrate());

                psPayment.executeUpdate();
                psPayment.close();
            }

            for (BillService billservice : bsd.getAll(bll.getId())){
                sql = "Select gen_id(Bill_GENID, 1) from dual ";
                rs1 = st3.executeQuery(sql);
                rs1.next();
                long billserviceid = rs1.getLong(1);
                rs1.close();
                // The service account is read from the local store only to get its Account_ID for
                // the insert.
                Account server = accountdaoTrans.getByID(billservice.getAccountid());

                sql = "Insert Into Bill_Service (BILL_SERVICE_ID, Bill_id, Service_Price, Account_ID, Remark) values(?\t\t        , ?\t , ?\t\t    , ?\t   , UniCodeToString(?))";
                PreparedStatement psService = sqlConnection.prepareStatement(sql);
                bindAll(psService, billserviceid, BillID, billservice.getServiceprice(), server.getAccount_id(), MibeVo_2.StringToUnicode(billservice.getRemark()));

                psService.executeUpdate();
                psService.close();
            }

            // point the Daily and Ledger links of link types 3, 5 and 6 from the local bill id to the server bill id
            sql =  String.format("Update Daily set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 3);
            st7.executeUpdate(sql);

            sql =  String.format("Update Daily set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 5);
            st7.executeUpdate(sql);

            sql =  String.format("Update Daily set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 6);
            st7.executeUpdate(sql);

            sql =  String.format("Update Ledger set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 3);
            st7.executeUpdate(sql);

            sql =  String.format("Update Ledger set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 5);
            st7.executeUpdate(sql);

            sql =  String.format("Update Ledger set LinkID = %s where LinkID = %s and linkType = %s", BillID, bll.getId(), 6);
            st7.executeUpdate(sql);

            st1.close();
            st2.close();
            st3.close();
            st4.close();
            st5.close();
            st6.close();
            st7.close();
            st8.close();


            // getId() is the local key used above for items and links. getBillid() holds the
            // server id, and only that field changes here before the local bill is saved.
            if (bll.getBillid() != BillID) {
                Log.w("Update daily id", "Yes");
                bll.setBillid(BillID);
                billdaoTrans.ModifyBill(bll, false);
            }


            return true;

        }catch (Exception e) {
            // syncError keeps the text of the last failure. productiditem holds the local id of
            // the last product reached, which helps trace which item failed.
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.w("productitemid" ,String.valueOf(productiditem));
            e.printStackTrace();
            return false;
        }
    }

}
