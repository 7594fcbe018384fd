package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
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
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Activity that copies bills, their items and their services from the server database behind
 * sqlConnection into the local DAOs, reporting progress through a Handler. syncError and the
 * counters are public so callers can read them after a run.
 */
public class SyncAlgoAcc extends AppCompatActivity {
    private DataUtils datautilsforTrans;
    private BillItemDAO billItemdaoTrans;
    private BillDAO billdaoTrans;
    private ProductItemDAO productitemdaoTrans;
    private Timestamp lastsyncdate;
    private String cDate;
    /**
     * Checked before every row; setting it to false makes the running import stop at the next row
     * and return false.
     */
    private boolean syncworking = false;

    private Connection sqlConnection = null;

    public String syncError = "";
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    public boolean GetBillsFromAlgoAccFB(long operationid, Handler myHandler, String filename) {
        boolean result = true;
        Statement sqlst = null;
        ResultSet sqlrs = null;
        String sql = "";
        String sqlcount = "";
        try {
            // A zero lastsyncdate means a full import. Otherwise only bills with a DataChangeLog
            // row at or after cDate are read, so a bill logged several times is returned, and
            // rebuilt, once per log row.
            if (lastsyncdate.getTime() == 0) {
                sql = "Select StringToUniCode(B.Currency_ID) Currency_ID, StringToUniCode(B.Comment1) Comment1, StringToUniCode(B.Comment2) Comment2, StringToUniCode(B.Owner_Name) Owner_Name, B.* from Bill B, Bill_Type BT where B.Bill_Type_ID = BT.Bill_Type_ID Order by B.Bill_Date, B.Bill_ID";
                sqlcount = "Select Count(Bill_ID) from Bill";
            } else {
                sql = String.format("Select StringToUniCode(B.Currency_ID) Currency_ID, StringToUniCode(B.Comment1) Comment1, StringToUniCode(B.Comment2) Comment2, StringToUniCode(B.Owner_Name) Owner_Name, B.* from Bill B, Bill_Type BT , DataChangeLog D where B.Bill_Type_ID = BT.Bill_Type_ID and B.Bill_ID = D.RECORDID and Upper(D.OnTable) = Upper('Bill')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime", cDate);
                sqlcount = String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Bill') and OPERATIONTIME >= '%s'", cDate);
            }
            sqlst = sqlConnection.createStatement();
            sqlrs = sqlst.executeQuery(sqlcount);
            sqlrs.next();
            SendMessage(myHandler, getApplicationContext().getResources().getString(R.string.FETCHING_BILL) + "(" + filename + ")" , "",  (androidtotalrecordcount + pctotalrecordcount) , 0);
            // Running a second query on the same Statement closes the count result set, as JDBC
            // requires.
            sqlrs = sqlst.executeQuery(sql);
            BillTypeDAO billtypedao = new BillTypeDAO(datautilsforTrans);
            BillItemDAO billitemdao = new BillItemDAO(datautilsforTrans);
            BillPaymentDAO billpaymentdao = new BillPaymentDAO(datautilsforTrans);
            BillServiceDAO billservicedao = new BillServiceDAO(datautilsforTrans);
            PriceTypeDAO pricetypedao = new PriceTypeDAO(datautilsforTrans);
            AccountDAO accountdao = new AccountDAO(datautilsforTrans);
            while (sqlrs.next()) {
                // A stop request leaves the bills already written in place and skips the deletion
                // pass below.
                if(!syncworking)
                {
                    result = false;
                    break;
                }
                totalpassed = totalpassed + 1;

                SendMessage(myHandler,
                        "" , getApplicationContext().getResources().getString(R.string.WRITING_BILL) + "\n " + MibeVo_2.UnicodeToString(sqlrs.getString("comment1")),
                        0, totalpassed);

                // Keeps only the yyyy-mm-dd part of the date's text form (characters 0-4, 5-7 and
                // 8-10), so the stored date carries no time of day.
                Date bdate = Date.valueOf(sqlrs.getDate("bill_date").toString().substring(0, 4) + "-" + sqlrs.getDate("bill_date").toString().substring(5, 7) + "-" + sqlrs.getDate("bill_date").toString().substring(8, 10));
                // A missing bill type or debit or credit account throws further down and ends the
                // whole run through the outer catch. A missing price type is stored as 0.
                BillType billKind = billtypedao.getByBillTypeID(sqlrs.getLong("bill_type_id"));
                PriceType priceType = pricetypedao.getByPriceTypeID(sqlrs.getLong("price_type_id"));
                Account accountdebit = accountdao.getByAccountID(sqlrs.getLong("debit_acc_id"));
                Account accountcredit = accountdao.getByAccountID(sqlrs.getLong("credit_acc_id"));
                Bill billh = billdaoTrans.getByBillID(sqlrs.getLong("bill_id"));

                // Logs memory use for every row. Failures here are logged and never stop the
                // import.
                try
                {
                    Runtime info = Runtime.getRuntime();
                    long freeSize = 0L;
                    long totalSize = 0L;
                    long usedSize = 0L;
                    freeSize = info.freeMemory();
                    totalSize = info.totalMemory();
                    usedSize = totalSize - freeSize;
                    Log.w("memory",String.valueOf(usedSize) + " of " +String.valueOf(totalSize));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Value unused; fails here when the bill type is missing
                billKind.getBillkind();

                if (billh == null) {
                    billh = billdaoTrans.createBill(sqlrs.getLong("bill_id"), billKind.getId(), bdate, accountdebit.getId(), accountcredit.getId(), priceType != null ? priceType.getId() : 0,
                            sqlrs.getInt("bill_no"), sqlrs.getDouble("total_value"), sqlrs.getDouble("total_tax"),
                            sqlrs.getDouble("discount"),
                            MibeVo_2.UnicodeToString(sqlrs.getString("currency_id")), sqlrs.getDouble("currency_rate"), sqlrs.getInt("link_source"), sqlrs.getInt("link_key"),
                            MibeVo_2.UnicodeToString(sqlrs.getString("comment1")), MibeVo_2.UnicodeToString(sqlrs.getString("comment2")), MibeVo_2.UnicodeToString(sqlrs.getString("owner_name")), 0, false);
                } else {
                    // An existing bill is replaced, not updated. Its payments, items and services
                    // are removed before the bill so that none refers to a deleted bill, and it is
                    // then recreated under the same server id.
                    billpaymentdao.DeleteAllfor(billh.getId());
                    billitemdao.DeleteAllfor(billh.getId());
                    billservicedao.DeleteAllfor(billh.getId());
                    billdaoTrans.deleteBill(billh, false);
                    Log.w("billid",String.valueOf(sqlrs.getLong("bill_id")));

                    billh =
                            billdaoTrans.createBill(sqlrs.getLong("bill_id"), billKind.getId(), bdate, accountdebit.getId(), accountcredit.getId(), priceType != null ? priceType.getId() : 0,
                                    sqlrs.getInt("bill_no"), sqlrs.getDouble("total_value"), sqlrs.getDouble("total_tax"),
                                    sqlrs.getDouble("discount"),
                                    MibeVo_2.UnicodeToString(sqlrs.getString("currency_id")), sqlrs.getDouble("currency_rate"), sqlrs.getInt("link_source"), sqlrs.getInt("link_key"),
                                    MibeVo_2.UnicodeToString(sqlrs.getString("comment1")), MibeVo_2.UnicodeToString(sqlrs.getString("comment2")), MibeVo_2.UnicodeToString(sqlrs.getString("owner_name")), 0, false);
                }
                // Items get the local Bill, while payments and services get the server bill_id.
                // The first failure stops the loop, and bills already written stay.
                if (!(GetBillItemsFromAlgoAccFB(billh))) {
                    result = false;
                    break;
                }
                if (!(GetBillPaymentsFromAlgoAccFB(sqlrs.getLong("bill_id")))) {
                    result = false;
                    break;
                }
                if (!(GetBillServicesFromAlgoAccFB(sqlrs.getLong("bill_id")))) {
                    result = false;
                    break;
                }
            }
            // Remove bills whose deletion was logged on the server
            if (result) {
                ResultSet delrs = null;
                // Rows with operation = 2 mark deleted bills. A full import applies every such
                // row, and an incremental one only those from cDate on. This query also closes
                // sqlrs.
                delrs = sqlst.executeQuery(
                        lastsyncdate.getTime() != 0 ?
                                String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Bill') and operation = 2 order by DataChangeLogID", cDate) :
                                String.format("Select * from DataChangeLog where  Upper(OnTable) = Upper('Bill') and operation = 2 order by DataChangeLogID", cDate)
                );
                while (delrs.next()) {
                    totalpassed++;
                    if(!syncworking)
                    {
                        result = false;
                        break;
                    }

                    long billid = delrs.getLong("recordID");
                    Bill billh = billdaoTrans.getByBillID(billid);
                    // Deletions for bills that are not stored locally are skipped.
                    if (billh != null) {
                        SendMessage(myHandler,
                                "" , getApplicationContext().getResources().getString(R.string.delete) + "\n" +
                                        MibeVo_2.formatDate(billh.getBilldate()) + "\n" + billh.getBillno() + "(" + billh.getCurrencyid() + ")\n " +
                                        billh.getDebitname() + "\n" +
                                        billh.getCreditname(),
                                0, totalpassed);
                        billpaymentdao.DeleteAllfor(billh.getId());
                        billitemdao.DeleteAllfor(billh.getId());
                        billservicedao.DeleteAllfor(billh.getId());
                        billdaoTrans.deleteBill(billh, false);
                    }
                }
                delrs.close();
            }
        } catch (Exception e) {
            // Only the last error is kept. Any exception, including a missing lookup above, makes
            // the method return false.
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            result = false;
        } finally {
            try {
                // If createStatement failed, sqlst is null; the resulting exception is swallowed
                // here.
                sqlst.close();
                sqlrs.close();
            } catch (Exception e) {// Ignore close exceptions
            }
        }
        return result;
    }


    /**
     * Imports the server rows of one bill's items. The query uses the server bill id (getBillid),
     * and the stored items point at the local id (getId).
     */
    public boolean GetBillItemsFromAlgoAccFB(Bill theBill) {
        ResultSet rs = null;
        Statement st = null;
        BillItem billItem = null;
        String sql = "";
        try {
            sql = String.format("Select StringToUniCode(BI.Remark) Remark, BI.* from  Bill_Item BI where BI.Bill_ID = %s Order by BI.Bill_item_ID", theBill.getBillid());
            st = sqlConnection.createStatement();
            Log.w("Bill ID",String.valueOf(theBill.getBillid()));
            rs = st.executeQuery(sql);
            try {
                while (rs.next()) {
                    totalpassed++;
                    if(!syncworking)
                    {
                        // Returning here still runs the finally block, which closes the statement
                        // and the result set.
                        return false;
                    }
                    billItem = billItemdaoTrans.getByBillItemID(rs.getLong("bill_item_id"));
                    ProductItem prodItem = productitemdaoTrans.getByProductItemID(rs.getLong("product_item_id"));
                    // Items whose product is not stored locally are skipped without an error.
                    if (prodItem != null) {
                        if (billItem == null) {
                            billItemdaoTrans.createBillItem(rs.getLong("bill_item_id"), theBill.getId(), prodItem.getId(),
                                    rs.getDouble("base_amount"), rs.getDouble("less_amount"), rs.getDouble("more_amount"),
                                    rs.getInt("which_amount_price"), rs.getDouble("price"), rs.getDouble("cost_price"),
                                    rs.getDouble("discount"), rs.getDouble("item_tax"), MibeVo_2.UnicodeToString(rs.getString("remark")),
                                    rs.getDouble("customerprice"));
                        } else {
                            // The non-short-circuit | evaluates every comparison; any difference
                            // rewrites the whole item.
                            if ((billItem.getBillitemid() != rs.getLong("bill_item_id")) |
                                    (billItem.getProductitemid() != prodItem.getId()) |
                                    (billItem.getBaseamount() != rs.getDouble("base_amount")) |
                                    (billItem.getLessamount() != rs.getDouble("less_amount")) |
                                    (billItem.getMoreamount() != rs.getDouble("more_amount")) |
                                    (billItem.getWhichamountprice() != rs.getInt("which_amount_price")) |
                                    (billItem.getPrice() != rs.getDouble("price")) |
                                    (billItem.getCostprice() != rs.getDouble("cost_price")) |
                                    (billItem.getDiscount() != rs.getDouble("discount")) |
                                    (billItem.getItemtax() != rs.getDouble("item_tax")) |
                                    (!billItem.equals(MibeVo_2.UnicodeToString(rs.getString("remark")))) |
                                    (billItem.getCustomerprice() != rs.getDouble("customerprice"))) {
                                billItem.setBillitemid(rs.getLong("bill_item_id"));
                                billItem.setProductitemid(prodItem.getId());
                                billItem.setBaseamount(rs.getLong("base_amount"));
                                billItem.setLessamount(rs.getLong("less_amount"));
                                billItem.setMoreamount(rs.getLong("more_amount"));
                                billItem.setWhichamountprice(rs.getInt("which_amount_price"));
                                billItem.setPrice(rs.getLong("price"));
                                billItem.setCostprice(rs.getLong("cost_price"));
                                billItem.setDiscount(rs.getLong("discount"));
                                billItem.setItemtax(rs.getLong("item_tax") );
                                billItem.setRemark(MibeVo_2.UnicodeToString(rs.getString("remark")));
                                billItem.setCustomerprice(rs.getDouble("customerprice"));
                                billItemdaoTrans.ModifyBillItem(billItem);
                            }
                        }
                    }
                }
            } finally {
                st.close();
                rs.close();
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
     * Imports the service rows of one bill by its server id. The bill must already exist locally,
     * because billh is used without a null check.
     */
    public boolean GetBillServicesFromAlgoAccFB(long billid) {
        Statement st = null;
        String sql = "";
        try {
            sql = String.format("Select B.Bill_no, StringToUniCode(BS.Remark) Remark, BS.* from Bill B, Bill_Service BS where B.Bill_ID = BS.Bill_ID and B.Bill_ID = %s Order by B.Bill_ID, BS.Bill_Service_ID", billid);
            st = sqlConnection.createStatement();
            ResultSet thisrs = st.executeQuery(String.format(sql, cDate, cDate));
            BillServiceDAO billservicedaotrans = new BillServiceDAO(datautilsforTrans);
            AccountDAO accountdao = new AccountDAO(datautilsforTrans);
            try {
                while (thisrs.next()) {
                    totalpassed++;
                    if(!syncworking)
                    {
                        return false;
                    }
                    Bill billh = billdaoTrans.getByBillID(thisrs.getLong("bill_id"));
                    // A missing account, or a stored service with a null remark, throws and makes
                    // this method return false.
                    Account account = accountdao.getByAccountID(thisrs.getLong("account_id"));
                    BillService billservice = billservicedaotrans.getByBillServiceID(thisrs.getLong("bill_service_id"));

                    if (billservice == null) {
                        billservicedaotrans.createBillService(thisrs.getLong("bill_service_id"), billh.getId(), account.getId(),
                                thisrs.getDouble("service_price"),
                                MibeVo_2.UnicodeToString(thisrs.getString("remark")));
                    } else {
                        if ((billservice.getAccountid() != account.getId()) |
                                (billservice.getServiceprice() !=
                                        thisrs.getDouble("service_price")) |
                                (!billservice.getRemark().equals(
                                        MibeVo_2.UnicodeToString(thisrs.getString("remark"))))) {
                            billservice.setAccountid(account.getId());
                            billservice.setServiceprice(thisrs.getDouble("service_price"));
                            billservice.setRemark(MibeVo_2.UnicodeToString(thisrs.getString("remark")));
                            billservicedaotrans.ModifyBillService(billservice);
                        }
                    }
                }
            } finally {
                // Closing the statement also closes thisrs, so the next close does nothing.
                st.close();
                thisrs.close();
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
