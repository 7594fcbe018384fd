package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Activity that pulls remote changes through the JDBC connection into the local DAOs; syncworking
 * is checked on every row, so clearing it stops any running pass and makes it return false.
 */
public class SyncAlgoAcc extends AppCompatActivity {

    private String cDate;
    private Timestamp lastsyncdate;
    private Connection sqlConnection = null;

    private DataUtils datautilsforTrans;
    private AccountDAO accountdaoTrans;
    private AccCategDAO accCategdaoTrans;
    private DailyDAO dailydaoTrans;

    private boolean syncworking = false;
    public String syncError = "";

    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;

    /**
     * Imports accounts. With lastsyncdate at 0 every remote account is read; otherwise only
     * accounts with a DataChangeLog row at or after cDate, in change order. Returns false when
     * stopped, when a new account's category is missing locally, or on any exception, with
     * syncError set in the last two cases.
     */
    public boolean GetAccountsFromAlgoAccFB(long currentorderid,final Handler handle, final String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        String cond = "";
        try {
            stmt = sqlConnection.createStatement();
            if (lastsyncdate.getTime() == 0) {
                // The converted columns come before A.*, so they share names with raw columns;
                // getString by name returns the first matching column, which is the converted one
                // that UnicodeToString decodes below.
                sql = "Select StringToUniCode(A.Currency_ID) Currency_ID, StringToUniCode(A.Account_Name) Account_Name, " +
                        "StringToUniCode(A.Address) Address, A.* from Account A";
            } else {
                // An account with several log rows comes back once per row; after the first write,
                // the field comparison finds nothing different and the later rows change nothing.
                sql = String.format("Select StringToUniCode(A.Currency_ID) Currency_ID, StringToUniCode(A.Account_Name) Account_Name, " +
                        "StringToUniCode(A.Address) Address, A.* from Account A, DataChangeLog D where A.Account_ID = D.RECORDID and Upper(D.OnTable) = Upper('Account')  " +
                        "and D.OPERATIONTIME >= '%s' Order by D.OperationTime", cDate);
                // Count of changed accounts; the result is not used
                String SELECTCOUNTIFINS = "Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Account') and OPERATIONTIME >= '%s' and operation <> 2";
                String.format(SELECTCOUNTIFINS, cDate);
            }

            // The total passed here is the combined Android and PC record count, with progress
            // starting at 0.
            SendMessage(handle, this.getApplicationContext()
                    .getResources().getString(R.string.FETCHING_ACCOUNTS) + "(" + msg + ")", "",
                    androidtotalrecordcount + pctotalrecordcount, 0);
            rs = stmt.executeQuery(sql);
            try {
                // Extract data from result set
                while (rs.next()) {
                    // cond carries category ids for the log line in the outer catch, so it is
                    // reset for each row.
                    cond = "";
                    if (!syncworking) return false;
                    totalpassed = totalpassed + 1;
                    SendMessage(handle, "", this.getApplicationContext()
                            .getResources().getString(R.string.WRITING_ACCOUNTS) + "\n" +
                            MibeVo_2.UnicodeToString(rs.getString("account_name")), 0, totalpassed);
                    // Lookup order: remote account_id first, then name plus currency when the row
                    // has no main symbol, otherwise main symbol plus currency.
                    Account a = this.accountdaoTrans.getByAccountID(rs.getLong("account_id"));
                    String cond_bal = "";
                    try {
                        // Any failure reading main_symbol leaves cond_bal empty, so the row falls
                        // back to the name lookup.
                        cond_bal = MibeVo_2.FixNullString(rs.getString("main_symbol")).trim().length()>0  ? rs.getString("main_symbol") : "";
                    } catch (Exception ex) {
                    }
                    if (a == null) {
                        if (cond_bal.trim() == "") a = this.accountdaoTrans.getByAccountName(MibeVo_2.UnicodeToString(rs.getString("account_name")), MibeVo_2.UnicodeToString(rs.getString("currency_id")));
                        else if (cond_bal.trim().length()>0) {
                            Log.w("Missingsearch", MibeVo_2.UnicodeToString(rs.getString("account_name")) + cond_bal);
                            a = this.accountdaoTrans.getByMainSymbol(rs.getString("main_symbol"), MibeVo_2.UnicodeToString(rs.getString("currency_id")));
                        }
                        // A name match that already carries a nonzero account_id belongs to
                        // another remote record, since the id lookup missed; it is dropped so a
                        // new account is created instead.
                        if (a != null && cond_bal.trim() == "" && a.getAccount_id() != 0) {
                            Log.w("Sync", "Two account conflict " + String.valueOf(a.getAccount_id()) + " " + rs.getString("account_id"));
                            a = null;
                        }
                    }

                    rs.getDouble("balance");
                    if (a == null) {
                        if (rs.getLong("account_id") == 870 | rs.getLong("account_id") == 1861)
                            Log.w("createaccount", rs.getString("account_id"));
                        // A new account needs its category already stored locally, so categories
                        // must be synced before accounts or the pass stops here.
                        AccCateg ac = this.accCategdaoTrans.getByAccCategID(rs.getLong("acc_categ_id"));
                        if (ac == null) {
                            syncError = String.format(getResources().getString(R.string.ERR_ACCOUNT_HAS_NO_ACC_CATEG),
                                    MibeVo_2.UnicodeToString(rs.getString("account_name")), String.valueOf(rs.getLong("acc_categ_id")));
                            return false;
                        }
                        // BUY_RETURN accounts, and SALE accounts whose category is not
                        // COMMERCIAL_INCOME, go to COMMERCIAL_INCOME. That category is created
                        // under INCOME when absent; if INCOME is also absent, bac is null and the
                        // outer catch ends the pass.
                        if (MibeVo_2.FixNullString(rs.getString("main_symbol")).equalsIgnoreCase("BUY_RETURN") |
                                MibeVo_2.FixNullString(rs.getString("main_symbol")).equalsIgnoreCase("SALE") &&
                                        !ac.getMain_symbol().equals("COMMERCIAL_INCOME")) {
                            // Such accounts belong to the commercial income category
                            ac = this.accCategdaoTrans.getByMainSymbol("COMMERCIAL_INCOME");
                            AccCateg bac = this.accCategdaoTrans.getByMainSymbol("INCOME");
                            if (ac == null) {
                                ac = this.accCategdaoTrans.createAccCateg(
                                        this.getResources().getString(R.string.COMMERCIAL_REVENUES_ACC_CATEG),
                                        0, bac.getId(), 1, 0, "", "COMMERCIAL_INCOME", 0, false);
                            }
                        }
                        // Same rule for BUY and SALE_RETURN with COMMERCIAL_EXPENSE under EXPENSE.
                        if (MibeVo_2.FixNullString(rs.getString("main_symbol")).equalsIgnoreCase("BUY") |
                                MibeVo_2.FixNullString(rs.getString("main_symbol")).equalsIgnoreCase("SALE_RETURN") &&
                                        !ac.getMain_symbol().equals("COMMERCIAL_EXPENSE")) {
                            // Such accounts belong to the commercial expense category
                            ac = this.accCategdaoTrans.getByMainSymbol("COMMERCIAL_EXPENSE");
                            AccCateg bac = this.accCategdaoTrans.getByMainSymbol("EXPENSE");
                            if (ac == null) {
                                ac = this.accCategdaoTrans.createAccCateg(
                                        this.getResources().getString(R.string.COMMERCIAL_EXPENSES_ACC_CATEG),
                                        0, bac.getId(), 1, 0, "", "COMMERCIAL_EXPENSE", 0, false);
                            }
                        }
                        this.accountdaoTrans.createAccount(
                                rs.getLong("account_id"),
                                MibeVo_2.UnicodeToString(rs.getString("account_name")),
                                0,
                                rs.getString("acc_symbol"),
                                rs.getString("main_symbol"),
                                ac.getId(),
                                MibeVo_2.UnicodeToString(rs.getString("currency_id")),
                                rs.getString("tel_number"),
                                rs.getString("mobil_number"),
                                rs.getString("fax_number"),
                                rs.getString("email_address"),
                                rs.getString("web_address"),
                                MibeVo_2.UnicodeToString(rs.getString("address")), false
                        );
                    } else {
                        if (rs.getLong("account_id") == 870)
                            Log.w("updateaccount", "870");
                        Log.w("acc", String.valueOf(rs.getLong("acc_categ_id")) + a.getAccount_name());

                        // Falls back to the account's current local category when the remote
                        // category id is not found locally.
                        AccCateg ma = this.accCategdaoTrans.getByAccCategID(rs.getLong("acc_categ_id"));
                        if (ma == null) ma = this.accCategdaoTrans.getByID(a.getAcc_categ_id());
                        Log.w("acccateg", ma.getCateg_name());
                        cond = "" + rs.getLong("acc_categ_id");
                        // Same category rules as for new accounts, but keyed on the local
                        // account's stored main symbol, which may be null.
                        if (a.getMain_symbol() != null && (a.getMain_symbol().equalsIgnoreCase("BUY_RETURN") |
                                a.getMain_symbol().equalsIgnoreCase("SALE") && !ma.getMain_symbol().equals("COMMERCIAL_INCOME"))) {
                            // Such accounts belong to the commercial income category
                            ma = this.accCategdaoTrans.getByMainSymbol("COMMERCIAL_INCOME");
                            AccCateg bac = this.accCategdaoTrans.getByMainSymbol("INCOME");
                            if (ma == null) {
                                ma = this.accCategdaoTrans.createAccCateg(
                                        this.getResources().getString(R.string.COMMERCIAL_REVENUES_ACC_CATEG),
                                        0, bac.getId(), 1, 0, "", "COMMERCIAL_INCOME", 0, false);


                            }
                        }
                        if (a.getMain_symbol() != null && (a.getMain_symbol().equalsIgnoreCase("BUY") |
                                a.getMain_symbol().equalsIgnoreCase("SALE_RETURN") && !ma.getMain_symbol().equals("COMMERCIAL_EXPENSE"))) {
                            // Such accounts belong to the commercial expense category
                            ma = this.accCategdaoTrans.getByMainSymbol("COMMERCIAL_EXPENSE");
                            AccCateg bac = this.accCategdaoTrans.getByMainSymbol("EXPENSE");
                            if (ma == null) {
                                ma = this.accCategdaoTrans.createAccCateg(
                                        this.getResources().getString(R.string.COMMERCIAL_EXPENSES_ACC_CATEG),
                                        0, bac.getId(), 1, 0, "", "COMMERCIAL_EXPENSE", 0, false);


                            }
                        }
                        cond = cond + " " + rs.getLong("acc_categ_id");

                        // The non-short-circuit | evaluates every comparison, so a null field on
                        // the local account throws and ends the whole pass. The & also means
                        // checkPriorityConflictOKfor runs for every existing account, even one
                        // with no differences.
                        if ((a.getAcc_categ_id() != ma.getId() |
                                a.getAccount_id() != rs.getLong("account_id") |
                                !a.getAccount_name().equals(MibeVo_2.UnicodeToString(rs.getString("account_name"))) |
                                !a.getMain_symbol().equals(rs.getString("main_symbol")) |
                                !a.getAcc_symbol().equals(rs.getString("acc_symbol")) |
                                !a.getCurrency_id().equals(MibeVo_2.UnicodeToString(rs.getString("currency_id"))) |
                                !a.getTel_number().equals(rs.getString("tel_number")) |
                                !a.getMobil_number().equals(rs.getString("mobil_number")) |
                                !a.getFax_number().equals(rs.getString("fax_number")) |
                                !a.getEmail_address().equals(rs.getString("email_address")) |
                                !a.getWeb_address().equals(rs.getString("web_address")) |
                                !a.getAddress().equals(MibeVo_2.UnicodeToString(rs.getString("address")))) &
                                checkPriorityConflictOKfor("Account", a.getId())) {

                            // Writing the remote id links an account found by name or symbol, so
                            // the next sync finds it by account_id.
                            a.setAccount_id(rs.getLong("account_id"));
                            a.setAccount_name(MibeVo_2.UnicodeToString(rs.getString("account_name")));
                            a.setAcc_symbol(rs.getString("acc_symbol"));
                            a.setMain_symbol(rs.getString("main_symbol"));
                            a.setAcc_categ_id(ma.getId());
                            a.setCurrency_id(MibeVo_2.UnicodeToString(rs.getString("currency_id")));
                            a.setTel_number(rs.getString("tel_number"));
                            a.setMobil_number(rs.getString("mobil_number"));
                            a.setFax_number(rs.getString("fax_number"));
                            a.setEmail_address(rs.getString("email_address"));
                            a.setWeb_address(rs.getString("web_address"));
                            a.setAddress(MibeVo_2.UnicodeToString(rs.getString("address")));
                            this.accountdaoTrans.ModifyAccount(a, false);
                        }
                    }
                }
            } finally {
                // Runs on the early return when stopped as well.
                stmt.close();
                rs.close();
            }
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            Log.w("Accounts", ex.toString() + cond);
            return false;
        }
    }

    /**
     * Applies remote account deletions (operation 2) logged since cDate, in log order. Accounts
     * missing locally or refused by the priority check are skipped. A failure on one account is
     * printed and the loop continues.
     */
    public boolean deletingAccountsFromAlgoAccFB(Handler handle, String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            stmt = sqlConnection.createStatement();

                String SELECTCOUNTIFINS = "Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Account') and operation = 2 order by DataChangeLogID";
                sql = String.format(SELECTCOUNTIFINS, cDate);
                rs = stmt.executeQuery(sql);
                Daily dai;
                // Extract data from result set
                while (rs.next()) {
                    if (!syncworking) return false;
                    Account a = this.accountdaoTrans.getByAccountID(rs.getLong("recordID"));
                    Log.w("deleteaccount(android)", String.valueOf(rs.getLong("recordID")));
                    if(a != null && checkPriorityConflictOKfor("Account", a.getId())) {
                        a.getAccount_name();
                        try {
                            // The Daily entry linked with type 10 is removed before its account.
                            dai = dailydaoTrans.getByLinkIDandType(a.getId(), 10);
                            if (dai != null) this.dailydaoTrans.deleteDailyCompletely(dai, false);
                            this.accountdaoTrans.deleteAccount(a, false);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            rs.close();
            stmt.close();
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            Log.w("Accounts", "" + ex.toString());
            return false;
        }
    }

    /**
     * Same deletion pass for account categories. A failure on one category is printed and the loop
     * continues. A null connection ends up in the outer catch with syncError set.
     */
    public boolean deletingAccCategsFromAlgoAccFB(Handler handle, String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            stmt = sqlConnection.createStatement();

            String SELECTCOUNTIFINS = "Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Acc_Categ') and operation = 2 order by DataChangeLogID";
            sql = String.format(SELECTCOUNTIFINS, cDate);
            rs = stmt.executeQuery(sql);
            // Extract data from result set
            while (rs.next()) {
                if (!syncworking) return false;
                AccCateg a = this.accCategdaoTrans.getByAccCategID(rs.getLong("recordID"));
                if(a != null && checkPriorityConflictOKfor("Acc_Categ", a.getId())) {
                    a.getCateg_name();
                    try {
                        this.accCategdaoTrans.deleteAccCateg(a, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            rs.close();
            stmt.close();
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            Log.w("Accounts", "" + ex.toString());
            return false;
        }
    }

    /**
     * Deletes product units logged as removed since cDate. Per-record failures are ignored
     * silently.
     */
    public boolean deleteProductUnitsFromAlgoAccFB(Handler handle, String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            ProductUnitDAO pdu = new ProductUnitDAO(this.datautilsforTrans);
            // With no connection this returns false and leaves syncError unchanged.
            if(this.sqlConnection == null) return false;
            stmt = sqlConnection.createStatement();

            String SELECTCOUNTIFINS = "Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Prod_Unit') and operation = 2 order by DataChangeLogID";
            sql = String.format(SELECTCOUNTIFINS, cDate);

            rs = stmt.executeQuery(sql);
            // Extract data from result set
            while (rs.next()) {
                if (!syncworking) return false;
                ProductUnit a = pdu.getByProductUnitID(rs.getLong("recordID"));
                if(a != null && checkPriorityConflictOKfor("Prod_Unit", a.getId())) {
                    a.getProdunitname();
                    try {
                        pdu.deleteProductUnit(a, false);
                    } catch (Exception ignored) {
                    }
                }
            }
            rs.close();
            stmt.close();
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Same deletion pass for stores.
     */
    public boolean deleteStoresFromAlgoAccFB(Handler handle, String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            StoreDAO pdu = new StoreDAO(this.datautilsforTrans);
            if(this.sqlConnection == null) return false;
            stmt = sqlConnection.createStatement();

            String SELECTCOUNTIFINS = "Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Store') and operation = 2 order by DataChangeLogID";
            sql = String.format(SELECTCOUNTIFINS, cDate);

            rs = stmt.executeQuery(sql);
            // Extract data from result set
            while (rs.next()) {
                if (!syncworking) return false;
                Store a = pdu.getByStoreID(rs.getLong("recordID"));
                if(a != null && checkPriorityConflictOKfor("Store", a.getId())) {
                    a.getStorename();
                    try {
                        pdu.deleteStore(a, false);
                    } catch (Exception ignored) {
                    }
                }
            }
            rs.close();
            stmt.close();
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Same deletion pass for price types.
     */
    public boolean deletePriceTypeFromAlgoAccFB(Handler handle, String msg) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            PriceTypeDAO pdu = new PriceTypeDAO(this.datautilsforTrans);
            if(this.sqlConnection == null) return false;
            stmt = sqlConnection.createStatement();

            String SELECTCOUNTIFINS = "Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('Price_Type') and operation = 2 order by DataChangeLogID";
            sql = String.format(SELECTCOUNTIFINS, cDate);

            rs = stmt.executeQuery(sql);
            // Extract data from result set
            while (rs.next()) {
                if (!syncworking) return false;
                PriceType a = pdu.getByPriceTypeID(rs.getLong("recordID"));
                if(a != null && checkPriorityConflictOKfor("Price_Type", a.getId())) {
                    a.getPricetypename();
                    try {
                        pdu.deletePriceType(a, false);
                    } catch (Exception ignored) {
                    }
                }
            }
            rs.close();
            stmt.close();
            return true;
        } catch (Exception ex) {
            syncError = ex.toString();
            this.getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
    }


}
