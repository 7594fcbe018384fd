package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity that pushes local Daily entries to a remote SQL database over JDBC, keeping its Daily
 * rows, their two Ledger rows and the Account balances in step. sqlConnection starts null and must
 * be set before either method runs; otherwise createStatement throws, which is caught and reported
 * as a sync error.
 */
public class SyncAlgoAcc extends AppCompatActivity {

    /**
     * This field, not the userid parameter, is written into EntryUserID and ModifyUserid.
     */
    private long userid = 0;


    private Connection sqlConnection = null;
    private AccountDAO accountdaoTrans ;
    private DailyDAO dailydaoTrans ;
    /**
     * Holds the toString of the last caught exception. It is not cleared when a later call
     * succeeds.
     */
    public String syncError = "";


    /**
     * Reverses what UpdateDaily applied: removes the local and remote Daily, the remote Ledger
     * rows, and undoes the balance change. Returns true when no remote row matches, and then
     * leaves the local record untouched.
     */
    public boolean DeleteDaily(long userid, long Dailyid) {
        try {

            Statement stmt = sqlConnection.createStatement();
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery(String.format("Select * from Daily where daily_id = %s", Dailyid));
                if (rs.next()) {

                    // The local record is removed only once the remote row is known to exist.
                    Daily dl = dailydaoTrans.getByDailyID(Dailyid); // used to delete original daily record.
                    if (dl != null) {
                        dailydaoTrans.deleteDailyCompletely(dl, false);
                    }

                    // Read before the remote row is deleted, because the balance reversal below
                    // needs these values.
                    long debitid = rs.getLong("debitid");
                    long creditid = rs.getLong("creditid");
                    double loldamount = rs.getDouble("amount");

                    Statement stmtD = sqlConnection.createStatement();
                    stmtD.executeUpdate(String.format("Delete from Daily where daily_id = %s", Dailyid));

                    Log.w("SyncDeleteDaily", String.format("Delete from Daily where daily_id = %s", Dailyid));

                    Statement stmtL = sqlConnection.createStatement();
                    stmtL.executeUpdate(String.format("Delete from Ledger where daily_id = %s", Dailyid));

                    Statement stmtU = sqlConnection.createStatement();
                    // Inverse of UpdateDaily's signs: the debit account gets the amount back and
                    // the credit account loses it. For amount 100, debit +100 and credit -100.
                    stmtU.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", loldamount, debitid));
                    Log.w("SyncDeleteDaily", String.format("Update Account Set Balance = Balance + %s where Account_id = %s", loldamount, debitid));
                    stmtU.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", -1 * loldamount, creditid));
                    Log.w("SyncDeleteDaily", String.format("Update Account Set Balance = Balance + %s where Account_id = %s", -1 * loldamount, creditid));

                    stmtD.close();
                    stmtU.close();
                    stmtL.close();

                }
            } finally {
                rs.close();
            }

        } catch (Exception se) {
            syncError = se.toString();
            getStack(se.getStackTrace());
            Log.e("FB database 1", se.toString());
            se.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Returns -1 if the runtime query throws. For total 64 MB and free 20 MB it returns 44 MB, in
     * bytes.
     */
    public static long getUsedMemorySize() {

        long freeSize = 0L;
        long totalSize = 0L;
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedSize;
    }

    /**
     * Binds each value as a string to the ? placeholders in order (JDBC index is 1-based). The
     * statement is closed even on failure. Returns the affected row count.
     */
    private int executeWithText(String sql, String... values) throws SQLException {
        PreparedStatement ps = sqlConnection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }


    /**
     * Inserts the remote Daily when d has no daily_id or no matching remote row; otherwise
     * rewrites it. In both cases it rebuilds the two Ledger rows and moves account balances.
     */
    public boolean UpdateDaily(long userid, Daily d, String nDate) {
        Log.w("Used memory before", String.valueOf(getUsedMemorySize()));
        try {

            Statement stmt = sqlConnection.createStatement();
            Statement stmtL = sqlConnection.createStatement();
            Statement stmtF = sqlConnection.createStatement();
            Statement stmtFU = sqlConnection.createStatement();
            Statement stmtFI = sqlConnection.createStatement();
            Statement stmtFD = sqlConnection.createStatement();

            ResultSet frs = null;


            if (d.getAmount() == 1200) {
                Log.w("amount dd", "1200");
            }
            boolean bfound = false;
            // A daily_id of 0 means the entry was never synced, so no lookup is made.
            if (d.getDaily_id() != 0) {
                frs = stmtF.executeQuery(String.format("Select * from Daily where daily_id = %s ", String.valueOf(d.getDaily_id())));
                bfound = frs.next();
            }

            long did = 0;
            if (bfound) {
                did = frs.getLong("Daily_ID");
            }

            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String cdailydate = dateFormat.format(d.getDailydate());
            String cdate = dateFormat.format(Calendar.getInstance().getTime());

            Account ld = accountdaoTrans.getByID(d.getDebitid());
            Account lc = accountdaoTrans.getByID(d.getCreditid());

            // An account with account_id 0 has no remote row yet. UpdateAccount is called for it
            // before its account_id is written into the rows below.
            if (ld.getAccount_id() == 0) {
                 UpdateAccount(userid, ld);
            }
            if (lc.getAccount_id() == 0) {
                UpdateAccount(userid, lc);
            }

            Log.w("SyncDailyDebit", String.valueOf(ld.getId()) + " " + ld.getAccount_name().toString() + " " + String.valueOf(ld.getAccount_id()));
            Log.w("SyncDailyCredit", String.valueOf(lc.getId()) + " " + lc.getAccount_name().toString() + " " + String.valueOf(lc.getAccount_id()));

            if (!bfound) {
                Log.w("update daily new 1", String.valueOf(d.getComments()));

                // Each call to the generator reserves a new id, so every inserted row fetches its
                // own.
                ResultSet rs1 = stmt.executeQuery("Select gen_id(Daily_GENID, 1) from dual ");
                rs1.next();
                did = rs1.getLong(1);
                rs1.close();

                // link type 10 points the link at one of the two accounts
                long linksub = d.getLinkid();
                // For link type 10, LinkID holds a local account id and is translated to that
                // account's remote account_id. It becomes the debit's id when it matches the
                // debit, and the credit's id otherwise. Other link types pass LinkID through
                // unchanged.
                if (d.getLinktype() == 10) {
                    if (d.getLinkid() == ld.getId()) {
                        linksub = ld.getAccount_id();
                    } else {
                        linksub = lc.getAccount_id();
                    }
                }

                String nd = d.getComments();
                String str_dax = (nd);

                // Comments of up to 255 characters are kept whole. Longer ones are cut to their
                // first 240, so a 300-character comment keeps 240.
                if (nd.length() > 255) {

                    String nd1 = str_dax.substring(0, 240);
                    nd = (nd1);
                }


                executeWithText(String.format("Insert Into Daily (daily_id, dailydate, amount, currencyid,Currency_Rate, debitid, debitname, creditid, creditname, LinkType, LinkID, LinkIndex, comments, EntryUserDate, EntryUserID) values(            %s,       '%s',     %s,    UniCodeToString(?),     %s,           %s,     UniCodeToString(?),     %s,      UniCodeToString(?),      %s,      %s,   %s,      UniCodeToString(?), '%s', %s)",
                        did, cdailydate, d.getAmount(), d.getCurrencyrate(), ld.getAccount_id(), lc.getAccount_id(), d.getLinktype(), linksub, d.getLinkindex(), cdate, this.userid),
                        MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(nd));

                // Increase credit amount
                // Decrease debit amount
                //Using lc and ld to update the account's balance
                Statement stmtBal = sqlConnection.createStatement();
                // The credit account gains the amount and the debit account loses it. For amount
                // 100, credit +100 and debit -100.
                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (d.getAmount()), lc.getAccount_id()));
                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (-1 * d.getAmount()), ld.getAccount_id()));

                rs1 = stmtL.executeQuery("Select gen_id(Ledger_GENID, 1) from dual ");
                rs1.next();

                long ld1 = rs1.getLong(1);

                String ndc = d.getComments();
                String str_ndc = (ndc);

                if (ndc.length() > 255) {

                    String nd1 = str_ndc.substring(0, 240);
                    ndc = (nd1);
                }

                rs1.close();
                // Logs the statement with the names inlined. The executed statement below binds
                // them as parameters.
                Log.w("insert ledger", String.format("Insert Into Ledger (Ledger_id, daily_id, dailydate, forder, Accid, Accname, SAccid, SAccname, Credit, Debit , currencyid,Currency_Rate,  LinkType, LinkID, LinkIndex, comments) values(%s ,           %s,    '%s',    %s,     %s,      UniCodeToString('%s'),     %s,      UniCodeToString('%s'),     %s,     %s,     UniCodeToString('%s'),     %s,                %s,      %s,   %s,      UniCodeToString('%s'))",
                        ld1, did, cdailydate, 0, lc.getAccount_id(), lc.getAccount_name(), ld.getAccount_id(), ld.getAccount_name(), d.getAmount(), 0, MibeVo_2.StringToUnicode(d.getCurrencyid()), d.getCurrencyrate(), d.getLinktype(), linksub, d.getLinkindex(), ndc));

                // Ledger row forder 0 is the credit side: Accid is the credit account, Credit
                // holds the amount, Debit is 0, and SAccid names the opposite account.
                executeWithText(String.format("Insert Into Ledger (Ledger_id, daily_id, dailydate, forder, Accid, Accname, SAccid, SAccname, Credit, Debit , currencyid,Currency_Rate,  LinkType, LinkID, LinkIndex, comments) values(%s ,           %s,    '%s',    %s,     %s,      UniCodeToString(?),     %s,      UniCodeToString(?),     %s,     %s,     UniCodeToString(?),     %s,                %s,      %s,   %s,      UniCodeToString(?))",
                        ld1, did, cdailydate, 0, lc.getAccount_id(), ld.getAccount_id(), d.getAmount(), 0, d.getCurrencyrate(), d.getLinktype(), linksub, d.getLinkindex()),
                        MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ndc));


                rs1 = stmtL.executeQuery("Select gen_id(Ledger_GENID, 1) from dual ");
                rs1.next();

                ld1 = rs1.getLong(1);
                rs1.close();

                // Ledger row forder 1 is the debit side, mirroring the row above.
                executeWithText(String.format("Insert Into Ledger (Ledger_id, daily_id, dailydate, forder, Accid, Accname, SAccid, SAccname, Credit, Debit , currencyid,Currency_Rate,  LinkType, LinkID, LinkIndex, comments) values(%s ,           %s,    '%s',    %s,     %s,      UniCodeToString(?),     %s,      UniCodeToString(?),     %s,     %s,     UniCodeToString(?),     %s,                %s,      %s,   %s,      UniCodeToString(?))",
                        ld1, did, cdailydate, 1, ld.getAccount_id(), lc.getAccount_id(), 0, d.getAmount(), d.getCurrencyrate(), d.getLinktype(), linksub, d.getLinkindex()),
                        MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ndc));

            } else { // update the original daily record
                Log.w("update daily old", String.valueOf(d.getComments()));
                long linksub = d.getLinkid();
                if (d.getLinktype() == 10) {
                    if (d.getLinkid() == ld.getId()) {
                        linksub = ld.getAccount_id();
                    } else {
                        linksub = lc.getAccount_id();
                    }

                }

                String nd = d.getComments();
                String str_dax = (nd);

                if (nd.length() > 255) {

                    // Here the Daily comment is cut to 150 characters, while the Ledger copy below
                    // is cut to 240, so the two can differ.
                    String nd1 = str_dax.substring(0, 150);
                    nd = (nd1);
                }

                executeWithText(String.format("update Daily set dailydate = '%s', amount = %s, currencyid = UniCodeToString(?), Currency_Rate = %s, debitid = %s, debitname =  UniCodeToString(?), creditid = %s, creditname =  UniCodeToString(?), LinkType = %s, LinkID = %s, LinkIndex = %s," +
                                "comments =  UniCodeToString(?), ModifyUserDate =  '%s', ModifyUserid =  %s where daily_id = %s", cdailydate, d.getAmount(), d.getCurrencyrate(), ld.getAccount_id(), lc.getAccount_id(),
                        d.getLinktype(), linksub, d.getLinkindex(), cdate, this.userid, d.getDaily_id()),
                        MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(nd));

                Log.w("update daily old 1", String.valueOf(d.getComments()));

                Statement stmtBal = sqlConnection.createStatement();

                // The old accounts and amount come from frs, so they must be read before frs is
                // closed below.
                Account old_da = (Account) accountdaoTrans.getByAccountID(frs.getLong("debitid"));
                Account old_ma = (Account) accountdaoTrans.getByAccountID(frs.getLong("creditid"));

                // Remove the original balance of the debitid and creditid
                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (-1 * frs.getDouble("Amount")), old_ma.getAccount_id()));
                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (frs.getDouble("Amount")), old_da.getAccount_id()));

                // Increase credit amount
                // Decrease debit amount
                //Using lc and ld to update the account's balance

                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (d.getAmount()), lc.getAccount_id()));
                stmtBal.executeUpdate(String.format("Update Account Set Balance = Balance + %s where Account_id = %s", (-1 * d.getAmount()), ld.getAccount_id()));

                frs.close();
                stmtBal.close();

                // Ledger rows are deleted and recreated rather than updated, so they get new
                // Ledger ids each time.
                stmtFU.executeUpdate(String.format("Delete from Ledger where daily_id = %s", d.getDaily_id()));
                ResultSet rs1 = stmtL.executeQuery("Select gen_id(Ledger_GENID, 1) from dual ");
                rs1.next();

                long ld1 = rs1.getLong(1);
                Log.w("update daily old 2", String.valueOf(d.getComments()));
                String ndc = d.getComments();
                String str_ndc = (ndc);

                if (ndc.length() > 255) {

                    String nd1 = str_ndc.substring(0, 240);
                    ndc = (nd1);
                }

                rs1.close();

                // did here is the existing remote Daily_ID read from frs.
                executeWithText(String.format("Insert Into Ledger (Ledger_id, daily_id, dailydate, forder, Accid, Accname, SAccid, SAccname, Credit, Debit , currencyid,Currency_Rate,  LinkType, LinkID, LinkIndex, comments) values(%s ,           %s,    '%s',    %s,     %s,      UniCodeToString(?),     %s,      UniCodeToString(?),     %s,     %s,     UniCodeToString(?),     %s,                %s,      %s,   %s,      UniCodeToString(?))",
                        ld1, did, cdailydate, 0, lc.getAccount_id(), ld.getAccount_id(), d.getAmount(), 0, d.getCurrencyrate(), d.getLinktype(), linksub, d.getLinkindex()),
                        MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ndc));


                rs1 = stmtL.executeQuery("Select gen_id(Ledger_GENID, 1) from dual ");
                rs1.next();

                ld1 = rs1.getLong(1);
                rs1.close();

                executeWithText(String.format("Insert Into Ledger (Ledger_id, daily_id, dailydate, forder, Accid, Accname, SAccid, SAccname, Credit, Debit , currencyid,Currency_Rate,  LinkType, LinkID, LinkIndex, comments) values(%s ,           %s,    '%s',    %s,     %s,      UniCodeToString(?),     %s,      UniCodeToString(?),     %s,     %s,     UniCodeToString(?),     %s,                %s,      %s,   %s,      UniCodeToString(?))",
                        ld1, did, cdailydate, 1, ld.getAccount_id(), lc.getAccount_id(), 0, d.getAmount(), d.getCurrencyrate(), d.getLinktype(), linksub, d.getLinkindex()),
                        MibeVo_2.StringToUnicode(ld.getAccount_name()), MibeVo_2.StringToUnicode(lc.getAccount_name()), MibeVo_2.StringToUnicode(d.getCurrencyid()), MibeVo_2.StringToUnicode(ndc));


                Log.w("update daily old 3", String.valueOf(d.getComments()));
            }
            // For a new entry the generated remote id is stored locally, so a later call finds the
            // remote row and takes the update path.
            if (d.getDaily_id() != did) {
                Log.w("Update daily id", "Yes");
                d.setDaily_id(did);
                dailydaoTrans.ModifyDaily(d);
            }

            stmt.close();
            stmtL.close();
            stmtF.close();
            stmtFU.close();
            stmtFI.close();
            stmtFD.close();

            Log.w("Used memory after", String.valueOf(getUsedMemorySize()));

        } catch (Exception se) {
            syncError = se.toString();
            getStack(se.getStackTrace());
            Log.e("FB database 2", se.toString());
            se.printStackTrace();
            return false;
        }
        return true;
    }

}
