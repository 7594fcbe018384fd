/*
 * Reads and writes journal entries in the Daily table of the SQLite database held by datautils,
 * keeping account balances and ledger rows in step. The create and modify methods named Completely
 * shift both account balances through AccountDAO, write the row, then create or update its Ledger
 * rows through LedgerDAO, optionally inside their own transaction. deleteDailyCompletely reverses
 * the balances and deletes the row, while the plain insert, modify and delete methods touch only
 * the Daily row. Reads map rows through cursorToDaily, which depends on every select list keeping
 * the order of the index constants. Account statements come back either as Daily lists with
 * running balances or as "<f>"-separated strings that ParseString reads back, and
 * getAccountStatement leaves its debit and credit totals in two public fields.
 */
package com.algorithm.algoacc.dao;

import MibeVo.MibeVo_2;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.Main;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.report.MonthlyAccountDetail;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;
import com.algorithm.algoacc.bll.serializable.ArrayofDaily;
import com.algorithm.algoacc.bll.serializable.ArrayofMonthlyAccountDetail;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DailyDAO {
    /**
     * Column positions shared by every cursor passed to cursorToDaily and cursorToString and by
     * the fields of the "<f>"-separated strings, so allColumns, the select lists and these numbers
     * must keep the same order. Index 14 is read as synced_with by cursorToDaily but as the
     * running balance by ParseString.
     */
    public static final int Column_ID_INDEX=0;
    public static final int DAILY_ID_INDEX=1;
    public static final int DAILY_DATE_INDEX=2;
    public static final int AMOUNT_INDEX=3;
public static final int DEBIT_ID_INDEX=4;
public static final int DEBIT_NAME_INDEX=5;
    public static final int CREDIT_ID_INDEX=6;
    public static final int CREDIT_NAME_INDEX=7;
        public static final int CURRENCY_ID_INDEX=8;
    public static final int CURRENCY_RATE_INDEX=9;
public static final int LINK_TYPE_INDEX=10;
   public static final int LINK_ID_INDEX=11;
    public static final int LINK_INDEX_INDEX=12;
public static final int COMMENTS_INDEX=13;
    public static final int BALANCE_INDEX=14;
    // Database fields
    private String[] allColumns = {"_id", "dailyid","dailydate","amount","debitid","debitname","creditid","creditname","currencyid","currencyrate","linktype","linkid","linkindex","comments","synced_with"};
    /**
     * Joins Account twice, B for the debit side and C for the credit side, so the names come from
     * the current account rows rather than the debitname and creditname stored on each entry.
     * Ordering by date then _id keeps entries on the same day in _id order. Its fifteen columns
     * match allColumns, ending with synced_with.
     */
    public static final String DailySQLAll="Select D._id, dailyid, dailydate, amount, B._id debitid, B.account_name debitname, C._id creditid, C.account_name creditname, currencyid, currencyrate, linktype, linkid, linkindex, comments, D.synced_with from Daily D, Account B, Account C  Where D.debitid = B._id And D.creditid = C._id Order by D.dailydate, D._id";
    /**
     * Same join filtered to one exact dailydate timestamp in milliseconds, selecting fourteen
     * columns with no synced_with.
     */
    public static final String DailySQLforDate="Select D._id, dailyid, dailydate, amount, B._id debitid, B.account_name debitname, C._id creditid, C.account_name creditname, currencyid, currencyrate, linktype, linkid, linkindex, comments from Daily D, Account B, Account C  Where D.debitid = B._id And D.creditid = C._id and D.dailydate =?  Order by D.dailydate, D._id";
    /**
     * Counts every Daily row; getCount runs it for the entry limit checks in the create methods.
     */
    public static final String DailyCount="Select Count(*) from Daily";
    /**
     * Supplies the open database and the Android context (cxt) used for string resources; every
     * query and write in this class goes through it.
     */
    public DataUtils datautils;
    /**
     * Created in the constructor; checkValidity and the create and modify methods build their own
     * CurrencyDAO instead of using this one.
     */
    public CurrencyDAO currencydao;
    /**
     * Written only at the end of getAccountStatement, with the sums of in-range amounts where the
     * account was on the debit side and on the other side; until the next call they keep the
     * values from the previous statement.
     */
    public double totalStatementdebit=0;
    public double totalStatementcredit=0;

    /**
     * Stores the shared DataUtils and creates a CurrencyDAO with the same DataUtils.
     */
    public DailyDAO(DataUtils datautils) {
        this.datautils = datautils;
        currencydao=new CurrencyDAO(datautils);
    }

    /**
     * Builds a Daily from the cursor's current row; the caller positions the cursor and closes it.
     * Dates are stored as epoch milliseconds, so DAILY_DATE_INDEX is read with getLong and wrapped
     * in java.sql.Date. Balance is not a stored column and is reset to 0 here, to be filled later
     * by statement code such as getDailyForAccount.
     */
    public Daily cursorToDaily(Cursor cursor)
    {
        Daily daily=new Daily();
        daily.setId(cursor.getLong(Column_ID_INDEX));
        daily.setDaily_id(cursor.getLong(DAILY_ID_INDEX));
        daily.setDailydate(new Date(cursor.getLong(DAILY_DATE_INDEX)));
        daily.setAmount(cursor.getDouble(AMOUNT_INDEX));

        daily.setDebitid(cursor.getLong(DEBIT_ID_INDEX));
        daily.setDebitname(cursor.getString(DEBIT_NAME_INDEX));
        daily.setCreditid(cursor.getLong(CREDIT_ID_INDEX));
        daily.setCreditname(cursor.getString(CREDIT_NAME_INDEX));

        daily.setCurrencyid(cursor.getString(CURRENCY_ID_INDEX));
        daily.setCurrencyrate(cursor.getDouble(CURRENCY_RATE_INDEX));
        daily.setLinktype(cursor.getLong(LINK_TYPE_INDEX));
        daily.setLinkid(cursor.getLong(LINK_ID_INDEX));
        daily.setLinkindex(cursor.getLong(LINK_INDEX_INDEX));
        // A stored comment equal to the literal anyType{} becomes an empty comment; any other text
        // is kept as it is.
        if (!cursor.getString(COMMENTS_INDEX).equals("anyType{}"))
        {  daily.setComments(cursor.getString(COMMENTS_INDEX)); }
        else { daily.setComments(""); }
        // Several queries that reach this method, such as DailySQLforDate, findJournals and the
        // statement queries, select only fourteen columns; if reading position 14 fails,
        // syncedWith is simply left unset and the row still maps.
        try {
            daily.setSyncedWith(cursor.getString(BALANCE_INDEX));
        }
        catch (Exception ex)
        {

        }

        daily.setBalance(0);

        return  daily;
    }

    /**
     * Encodes one statement line as fifteen fields, each followed by "<f>", in the order of the
     * index constants so ParseString can read it back; the trailing delimiter leaves an empty last
     * piece that String.split drops. Mode 0 builds the opening-balance line from balance and
     * accountid, mode 1 the closing total line, and any other mode copies the current cursor row.
     * The cursor is read only in that last case, so it may be null for modes 0 and 1.
     */
    public String cursorToString(Cursor cursor,double balance,int mode, long accountid)
    {
        //mode 0=olddaily, mode =1=total, mode 2=normal daily
        String result="";
        // The opening line puts the absolute balance in the amount field and places the account on
        // the side that yields that balance, with the OLD_ENTRY_AMOUNT label on the other side.
        // Example: balance -250 with accountid 7 gives amount "250.0", debitid "7", creditid "0"
        // and the label as creditname; balance 70 gives amount "70.0", debitid "0" with the label
        // as debitname, and creditid "7". A balance of exactly 0 takes the second branch.
        if (mode == 0)
        {
            result="0" + "<f>";    //id
            result=result + "0" + "<f>";  // dailyid
            // A date of "0" makes ParseString produce the epoch start rather than a real entry
            // date.
            result=result + "0" + "<f>";    //daily date
            if (balance > 0) { result=result + String.valueOf(balance) + "<f>"; }
            else {  result=result + String.valueOf(-1*balance) + "<f>"; }   //amount
            if (balance > 0) { result=result + "0" + "<f>"; }  //debitid
            else { result=result +  String.valueOf(accountid) + "<f>"; }   //debitid

            // The label text comes from the application resources reached through Main.ma, not
            // through datautils.
            if (balance > 0)   {    result=result + Main.ma.getApplicationContext().getApplicationContext().getResources().getString(R.string.OLD_ENTRY_AMOUNT) + "<f>";  //debitname
                result=result + String.valueOf(accountid) + "<f>";   //creditid
                result=result + " " + "<f>";
            } //creditname
            else {   result=result + " " + "<f>";  //debitname
                result=result + "0" + "<f>"; //creditid
                result=result + Main.ma.getApplicationContext().getApplicationContext().getResources().getString(R.string.OLD_ENTRY_AMOUNT) + "<f>"; }  //creditname
            result=result + " " + "<f>";   //currencyid
            result=result + "0" + "<f>";   //currencyrate
            result=result + "0" + "<f>";   //linktype
            result=result + "0" + "<f>";   //linkid
            result=result + "0" + "<f>";   //linkindex
            result=result + " " + "<f>";   //comments
            // The signed balance goes in the last field, so the sign survives even though the
            // amount field above is made positive.
            result=result + String.valueOf(balance) + "<f>";  //balance
        }

        else if (mode==1)
        {
            // The total line carries the closing balance in both the amount and balance fields,
            // with zeros and blanks everywhere else.
            result="0" + "<f>";    //id
            result=result + "0" + "<f>";  // dailyid
            result=result + "0" +"<f>";    //daily date
            result=result + String.valueOf(balance) + "<f>";    //amount
            result=result + "0" + "<f>";  //debitid
            result=result + " " + "<f>";  //debitname
            result=result + "0" + "<f>";  //creditid
            result=result + " " + "<f>";  //creditname
            result=result + " " + "<f>";   //currencyid
            result=result + "0" + "<f>";   //currencyrate
            result=result + "0" + "<f>";   //linktype
            result=result + "0"+"<f>";   //linkid
            result=result + "0" + "<f>";   //linkindex
            result=result + " " + "<f>";   //comments
            result=result + String.valueOf(balance) + "<f>";  //balance
        }
        else {
            // Normal lines copy each selected column as text and end with the running balance
            // passed by the caller.
            result=cursor.getString(DailyDAO.Column_ID_INDEX) + "<f>";  //id
            // A null dailyid is written as "0", because concatenating null would produce the text
            // "null", which Long.parseLong in ParseString rejects.
            if (cursor.getString(DailyDAO.DAILY_ID_INDEX) != null)
            {
                result=result + cursor.getString(DailyDAO.DAILY_ID_INDEX) + "<f>";  //dailyid
            }
            else
            {
                result=result + "0" + "<f>";  //dailyid
            }

            // The date is taken with getLong so the field holds epoch milliseconds that
            // ParseString can turn back into a Date.
            result=result + String.valueOf(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)) + "<f>";  //dailydate
            result=result + cursor.getString(DailyDAO.AMOUNT_INDEX) + "<f>";  //amount
            result=result + cursor.getString(DailyDAO.DEBIT_ID_INDEX) + "<f>";  //debitid
            result=result + cursor.getString(DailyDAO.DEBIT_NAME_INDEX) + "<f>";  //debitname
            result=result + cursor.getString(DailyDAO.CREDIT_ID_INDEX) + "<f>";  //creditid
            result=result + cursor.getString(DailyDAO.CREDIT_NAME_INDEX) + "<f>";  //creditname
            result=result + cursor.getString(DailyDAO.CURRENCY_ID_INDEX) + "<f>";   //currencyid
            result=result + cursor.getString(DailyDAO.CURRENCY_RATE_INDEX) + "<f>";   //currencyrate
            result=result + cursor.getString(DailyDAO.LINK_TYPE_INDEX) + "<f>";   //linktype
            result=result + cursor.getString(DailyDAO.LINK_ID_INDEX)+"<f>";   //linkid
            result=result + cursor.getString(DailyDAO.LINK_INDEX_INDEX) + "<f>";   //linkindex
            // The anyType{} marker is written as a single space, like the blank text fields of the
            // other modes.
            if (! cursor.getString(DailyDAO.COMMENTS_INDEX).equals("anyType{}"))
            {  result=result + cursor.getString(DailyDAO.COMMENTS_INDEX) + "<f>";   }
            else
            {
                result=result + " " + "<f>";
            }
            result=result + String.valueOf(balance) + "<f>";
        }
        return result;
    }

    /**
     * Encodes a bill line in the same fifteen-field layout so it can share ParseString and the
     * statement display: both name fields hold the product name, numeric fields are zero, and the
     * comments field carries a quantity-times-price description. Only the first non-zero of base,
     * less and more amount is described. Example: base amount -3, base unit "kg", price 2.5 gives
     * "  ( 3.0kg  *  2.5 " plus the PRICE_TITLE text plus "  )  =  " followed by
     * currency.formatValue(7.5).
     */
    public String BillItemToString(BillItem billItem,Currency currency)
    {
        String result="0" + "<f>";    //id
        result=result + "0" + "<f>";  // dailyid
        result=result + "0" + "<f>";
        result=result + "0.0" + "<f>";
        result=result + "0" + "<f>"; //debitid
        result=result +  billItem.getProductname() + "<f>";  //debitname
        result=result +  "0" + "<f>";   //creditid
        result=result + billItem.getProductname() + "<f>";
        result=result + " " + "<f>";   //currencyid
        result=result + "0" + "<f>";   //currencyrate
        result=result + "0"+ "<f>";   //linktype
        result=result + "0" + "<f>";   //linkid
        result=result + "0" + "<f>";   //linkindex
        String itemdetails="";
       // Quantities are shown as absolute values, so a negative quantity still displays a positive
       // product.
       if (billItem.getBaseamount() != 0)
       {  itemdetails="  ( " + String.valueOf(Math.abs(billItem.getBaseamount())) + billItem.getBaseunit() + "  *  " + String.valueOf(billItem.getPrice())+ " " + datautils.cxt.getResources().getString(R.string.PRICE_TITLE) +  "  )  =  "
                        + currency.formatValue(Math.abs(billItem.getBaseamount()) * billItem.getPrice());
       }
        else if (billItem.getLessamount() != 0)
       {
           itemdetails ="  ( " + String.valueOf(Math.abs(billItem.getLessamount())) + billItem.getLessunit() + "  *  " + String.valueOf(billItem.getPrice())+ " " + datautils.cxt.getResources().getString(R.string.PRICE_TITLE) +  "  )  =  "
                   + currency.formatValue(Math.abs(billItem.getLessamount()) * billItem.getPrice());
       }
        else if (billItem.getMoreamount() != 0)
       {
           itemdetails  = "  ( " + String.valueOf(Math.abs(billItem.getMoreamount())) + billItem.getLessunit() + "  *  " + String.valueOf(billItem.getPrice()) + " " + datautils.cxt.getResources().getString(R.string.PRICE_TITLE) +  "  )  =  "
                   + currency.formatValue(Math.abs(billItem.getMoreamount()) * billItem.getPrice());
       }
        // The remark is appended after two spaces only when it is non-null and non-empty; with all
        // three amounts zero the comments field holds just the remark, or nothing.
        if ((billItem.getRemark() != null) && (! billItem.getRemark().equals("")))
       {   itemdetails =  itemdetails + "  " +  billItem.getRemark(); }
        result=result + itemdetails + "<f>";
        // Balance is fixed at "0.0", which ParseString reads as a zero balance.
        result=result + "0.0" + "<f>";  //balance
        return result;
    }

    /**
     * Inserts a row exactly as received, including the given debit and credit names, without
     * changing account balances, ledger rows or the change log. The row is read back by its new
     * _id so the returned Daily carries the generated id and the stored values. insertOrThrow
     * raises SQLException when the insert fails, so nothing is read back in that case.
     */
    public Daily createDailyfromWebService(long daily_id,Date dailydate,double amount,long debitid,String debitname,long creditid,String creditname,String currencyid,double currencyrate,long linktype,long linkid, long linkindex, String comments)
    {
        ContentValues values = new ContentValues();
        Daily daily;
        values.put("dailyid",daily_id);
        values.put("dailydate", dailydate.getTime());
        values.put("amount", amount);
        values.put("debitid", debitid);
        values.put("debitname",debitname);
        values.put("creditid", creditid);
        values.put("creditname",creditname);
        values.put("currencyid", currencyid);
        values.put("currencyrate", currencyrate);
        values.put("linktype", linktype);
        values.put("linkid", linkid);
        values.put("linkindex", linkindex);
        values.put("comments",comments);
        long insertId = datautils.database.insertOrThrow("Daily", null,
                values);
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "_id=?", new String[]{Long.toString(insertId)}, null, null, null);
        cursor.moveToFirst();

        daily = cursorToDaily(cursor);
        cursor.close();
        return daily;
    }

    /**
     * Posts a fully formed entry for sync: it applies the amount to both account balances, inserts
     * the row with the caller's dailyid and link fields, and creates its ledger rows. Unlike
     * createDailyCompletely, it uses the passed Account objects as they are, keeps the given
     * dailyid and writes nothing to the change log. With setTransaction true, all writes commit or
     * roll back together; with false, they join whatever transaction the caller has open.
     */
    public Daily createDailyCompletelyforSync(final long daily_id,
                                              final Date dailydate,
                                              final double amount,
                                              final Account debit,
                                              final Account credit,
                                              final String comments, final long type, final long linkid, final long linkindex,boolean setTransaction) throws Exception {

         // Entry limit: when CurrentCompany.ver is empty and the table already holds 100 or more
         // rows, the call throws with the TRIAL_VERSION_TITLE text before anything is written.
         if (CurrentCompany.ver.equals("") && (getCount() >= 100))
      {  throw new  Exception(datautils.cxt.getResources().getString(R.string.TRIAL_VERSION_TITLE));
       }

        AccountDAO accountDAO = new AccountDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);

        // The currency id and rate stored on the row come from the debit account's currency; the
        // credit account's currency is not consulted.
        Currency currency = currencyDAO.getByCurrencyID(debit.getCurrency_id());
        Daily daily;
        try {
            if (setTransaction) {
            datautils.database.beginTransaction();
        }

        System.out.println("daily amount = " + String.valueOf(amount));

        // Credit is increased and debit decreased by the amount; deleteDailyCompletely and the
        // modify methods undo an entry with the opposite pair, so this sign convention must stay
        // matched across them.
        accountDAO.IncBalance(credit, amount);
        accountDAO.DecBalance(debit, amount);

        ContentValues values = new ContentValues();
        values.put("dailyid",daily_id);
        values.put("dailydate", dailydate.getTime());
        values.put("amount", amount);
        values.put("debitid", debit.getId());
        values.put("debitname", debit.getAccount_name());
        values.put("creditid", credit.getId());
        values.put("creditname", credit.getAccount_name());
        values.put("currencyid", currency.getCurrency_id());
        values.put("currencyrate", currency.getRate());
        values.put("linktype", type);
        values.put("linkid", linkid);
        values.put("linkindex", linkindex);
        values.put("comments", comments);
            // insertOrThrow returns the new row id, which the query below uses to read the row
            // back with allColumns.
            long insertId = datautils.database.insertOrThrow("Daily", null,
                    values);
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "_id=?", new String[]{Long.toString(insertId)}, null, null, null);
        cursor.moveToFirst();

        daily = cursorToDaily(cursor);
        cursor.close();
        // Ledger rows are built from the reloaded Daily so they see the generated _id.
        new LedgerDAO(datautils).createLedgers(daily);

        // Marking success before endTransaction commits the work; if any step above throws, this
        // line is skipped and the finally block ends the still-open transaction without success,
        // rolling back the balance changes and the insert.
        if (setTransaction) { datautils.database.setTransactionSuccessful();
        datautils.database.endTransaction();}
        }
        finally
        {
            // inTransaction is false after the successful end above, so endTransaction runs here
            // only on the failure path.
            if (setTransaction)
            { if (datautils.database.inTransaction()) {   datautils.database.endTransaction(); } }
        }
        return daily;
 }

    /**
     * Creates a new entry from user input: it checks the entry limit, moves the amount between the
     * two accounts, inserts the row without a dailyid value so that column keeps its default,
     * builds the ledger rows and logs the insert. Transaction handling follows the same pattern as
     * createDailyCompletelyforSync, committing only after every step has succeeded.
     */
    public Daily createDailyCompletely(final Date dailydate,
                                                final double amount,
                                                final Account debit,
                                                final Account credit,
                                                final String comments, final long type, final long linkid, final long linkindex,boolean setTransaction) throws Exception {

      // Throws with the TRIAL_VERSION_TITLE text when CurrentCompany.ver is empty and the count is
      // above 100; at exactly 100 rows the entry is still created.
      if (CurrentCompany.ver.equals("") && (getCount() > 100))
      {   throw new  Exception(datautils.cxt.getResources().getString(R.string.TRIAL_VERSION_TITLE));}

        AccountDAO accountDAO = new AccountDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);

        Currency currency = currencyDAO.getByCurrencyID(debit.getCurrency_id());
        Daily daily;
        try {
            if (setTransaction) {
                datautils.database.beginTransaction();
            }
            System.out.println("daily amount = " + String.valueOf(amount));
        // Both accounts are loaded again by id, so the balance change starts from their stored
        // rows rather than from the objects passed in.
        accountDAO.IncBalance(accountDAO.getByID(credit.getId()), amount);
        accountDAO.DecBalance(accountDAO.getByID(debit.getId()), amount);

        ContentValues values = new ContentValues();

        values.put("dailydate", dailydate.getTime());
        values.put("amount", amount);
        values.put("debitid", debit.getId());
        values.put("debitname", debit.getAccount_name());
        values.put("creditid", credit.getId());
        values.put("creditname", credit.getAccount_name());
        values.put("currencyid", currency.getCurrency_id());
        values.put("currencyrate", currency.getRate());
        values.put("linktype", type);
        values.put("linkid", linkid);
        values.put("linkindex", linkindex);
        values.put("comments", comments);
        long insertId = datautils.database.insertOrThrow("Daily", null,
                values);
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "_id=?", new String[]{Long.toString(insertId)}, null, null, null);
        cursor.moveToFirst();

        daily = cursorToDaily(cursor);
        cursor.close();
        // Ledger rows and the change-log insert record both use the generated _id, so they run
        // after the row is read back.
        new LedgerDAO(datautils).createLedgers(daily);
            //log the insertion
            DataChangeLogDAO.logInsertOperation(datautils, "Daily", daily.getId());

            // Commits only after the ledgers and the log entry are written; an exception before
            // this point leaves the finally block to roll everything back.
            if (setTransaction) { datautils.database.setTransactionSuccessful();
                datautils.database.endTransaction();}
        }
        finally
        {
            if (setTransaction)
            {  if (datautils.database.inTransaction()) {   datautils.database.endTransaction(); } }
        }
        return daily;



    }

    /**
     * Rewrites an existing entry and its effects: the old amount is taken back out of the old
     * accounts, the new amount is applied to the new accounts, the row is updated in place, its
     * ledger rows are rewritten and the change is logged. Example: an entry of 100 from debit A to
     * credit B changed to 150 from A to C: B falls by 100 and A rises by 100, then C rises by 150
     * and A falls by 150. The row keeps its _id, dailyid, link fields and synced_with.
     */
    public void ModifyDailyCompletely( final Daily daily, final Date newdate,final double amount, final Account debit, final Account credit , final String comments, boolean setTransaction)
    {
        //old debit affected remove the daily
        //old credit affected remove the daily
        AccountDAO accountDAO = new AccountDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);

        // Old accounts are read before the transaction starts, from the ids still stored on the
        // passed Daily.
        Account olddebit = accountDAO.getByID(daily.getDebitid());
        Account oldcredit = accountDAO.getByID(daily.getCreditid());

        System.out.println("daily old debit balance = " + String.valueOf(olddebit.getBalance()));
        System.out.println("daily old credit balance = " + String.valueOf(oldcredit.getBalance()));
        System.out.println("daily amount = " + String.valueOf(amount));
        // The currency for the rewritten row is taken from the new debit account.
        Currency currency = currencyDAO.getByCurrencyID(debit.getCurrency_id());
        try {

        if (setTransaction) {  datautils.database.beginTransaction();}

        // The reversal uses the amount stored on the passed Daily, so that object must still hold
        // the previously posted amount when this method is called.
        accountDAO.DecBalance(oldcredit, daily.getAmount());
        accountDAO.IncBalance(olddebit, daily.getAmount());

        //new debit affected add
        //new credit affected insert
        oldcredit = accountDAO.getByID(credit.getId());
        // From here olddebit and oldcredit refer to the new accounts, loaded again after the
        // reversal.
        olddebit = accountDAO.getByID(debit.getId());

        accountDAO.IncBalance(oldcredit, amount);
        accountDAO.DecBalance(olddebit, amount);

        ContentValues values = new ContentValues();
        values.put("dailyid",daily.getDaily_id());

        values.put("dailydate", newdate.getTime());
        values.put("amount", amount);
        values.put("debitid", olddebit.getId());
        values.put("debitname", olddebit.getAccount_name());
        values.put("creditid", oldcredit.getId());
        values.put("creditname", oldcredit.getAccount_name());
        values.put("currencyid", currency.getCurrency_id());
        values.put("currencyrate", currency.getRate());
        values.put("linktype", daily.getLinktype());
        values.put("linkid", daily.getLinkid());
        values.put("linkindex", daily.getLinkindex());
        values.put("comments", comments);
        // synced_with is written back with the row's existing value.
        values.put("synced_with",daily.getSyncedWith());

        datautils.database.update("Daily", values, "_id=?",
                new String[]{Long.toString(daily.getId())});

        LedgerDAO ledgerdao = new LedgerDAO(datautils);
        // The passed Daily is updated with the new account ids and date before UpdateLedgers, so
        // the ledger rows follow the edited entry.
        daily.setDebitid(olddebit.getId());
        daily.setCreditid(oldcredit.getId());
        daily.setDailydate(newdate);
        ledgerdao.UpdateLedgers(daily);
         //log the modification
            DataChangeLogDAO.logUpdateOperation(datautils,"Daily",daily.getId());


           // The commit happens after the ledger update and the log record; the finally block
           // rolls back if anything above threw.
           if (setTransaction) { datautils.database.setTransactionSuccessful();
            datautils.database.endTransaction(); }
        }
        finally
        {
            if (setTransaction)
            {
                if (datautils.database.inTransaction()) {   datautils.database.endTransaction(); }
            }
        }
    }

    /**
     * Performs the same balance reversal, reapplication, row update and ledger rewrite as
     * ModifyDailyCompletely. Here the link type, id and index come from the parameters instead of
     * the existing row, and no change-log record is written.
     */
    public void ModifyDailyCompletelyforSync( final Daily daily, final Date newdate,final double amount, final Account debit, final Account credit , final String comments, final long type, final long linkid, final long linkindex, boolean setTransaction)
    {
        //old debit affected remove the daily
        //old credit affected remove the daily
        AccountDAO accountDAO = new AccountDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);

        Account olddebit = accountDAO.getByID(daily.getDebitid());
        Account oldcredit = accountDAO.getByID(daily.getCreditid());

        System.out.println("daily old debit balance = " + String.valueOf(olddebit.getBalance()));
        System.out.println("daily old credit balance = " + String.valueOf(oldcredit.getBalance()));
        System.out.println("daily amount = " + String.valueOf(amount));
        Currency currency = currencyDAO.getByCurrencyID(debit.getCurrency_id());
        try {

        if (setTransaction) {  datautils.database.beginTransaction();}

        // The reversal again relies on daily.getAmount() still holding the previously posted
        // amount.
        accountDAO.DecBalance(oldcredit, daily.getAmount());
        accountDAO.IncBalance(olddebit, daily.getAmount());

        //new debit affected add
        //new credit affected insert
        oldcredit = accountDAO.getByID(credit.getId());
        olddebit = accountDAO.getByID(debit.getId());

        accountDAO.IncBalance(oldcredit, amount);
        accountDAO.DecBalance(olddebit, amount);

        ContentValues values = new ContentValues();
          values.put("dailyid", daily.getDaily_id());
        values.put("dailydate", newdate.getTime());
        values.put("amount", amount);
        values.put("debitid", olddebit.getId());
        values.put("debitname", olddebit.getAccount_name());
        values.put("creditid", oldcredit.getId());
        values.put("creditname", oldcredit.getAccount_name());
        values.put("currencyid", currency.getCurrency_id());
        values.put("currencyrate", currency.getRate());
        // Link fields are replaced with the values supplied by the caller.
        values.put("linktype", type);
        values.put("linkid", linkid);
        values.put("linkindex", linkindex);
        values.put("comments", comments);
        values.put("synced_with", daily.getSyncedWith());

        datautils.database.update("Daily", values, "_id=?",
                new String[]{Long.toString(daily.getId())});

        LedgerDAO ledgerdao = new LedgerDAO(datautils);
        // The Daily is brought in line with the new accounts and date before the ledgers are
        // rewritten from it.
        daily.setDebitid(olddebit.getId());
        daily.setCreditid(oldcredit.getId());
        daily.setDailydate(newdate);
        ledgerdao.UpdateLedgers(daily);

           if (setTransaction) {  datautils.database.setTransactionSuccessful();
            datautils.database.endTransaction(); }
        }
        finally
        {
            if (setTransaction)
            {
                if (datautils.database.inTransaction()) {   datautils.database.endTransaction(); }
            }
        }
    }

    /**
     * Overwrites every stored column of the row with the same _id from the Daily object, including
     * synced_with. Balances, ledger rows and the change log are not touched, so the caller must
     * keep those consistent.
     */
    public void ModifyDaily(Daily daily) {
        ContentValues values = new ContentValues();
        values.put("dailyid",daily.getDaily_id());

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("dailydate", daily.getDailydate().getTime());
        values.put("amount",daily.getAmount());

        values.put("debitid",daily.getDebitid());
        values.put("debitname",daily.getDebitname());

        values.put("creditid",daily.getCreditid());
        values.put("creditname",daily.getCreditname());
        values.put("currencyid",daily.getCurrencyid());
        values.put("currencyrate", daily.getCurrencyrate());
         values.put("linktype",daily.getLinktype());
         values.put("linkid",daily.getLinkid());
        values.put("linkindex",daily.getLinkindex());
        values.put("comments", daily.getComments());
        values.put("synced_with",daily.getSyncedWith());
datautils.database.update("Daily",values,"_id=?",new String[]{Long.toString(daily.getId())});

    }

    /**
     * Performs the same overwrite keyed by dailyid instead of _id, leaving the link type, id and
     * index columns as they are. Every row sharing that dailyid is updated.
     */
    public void ModifyDailyByDailyID(Daily daily) {
        ContentValues values = new ContentValues();
        values.put("dailyid",daily.getDaily_id());

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("dailydate", daily.getDailydate().getTime());
        values.put("amount",daily.getAmount());

        values.put("debitid",daily.getDebitid());
        values.put("debitname",daily.getDebitname());

        values.put("creditid",daily.getCreditid());
        values.put("creditname",daily.getCreditname());
        values.put("currencyid",daily.getCurrencyid());
        values.put("currencyrate", daily.getCurrencyrate());
              values.put("comments", daily.getComments());
        values.put("synced_with",daily.getSyncedWith());
        datautils.database.update("Daily",values,"dailyid=?",new String[]{Long.toString(daily.getDaily_id())});

    }
    //=================delete completely=================
    public void deleteDaily(Daily daily) {
        // Removes only the row with this _id; account balances, ledger rows and the change log are
        // left unchanged.
        long id = daily.getId();
        datautils.database.delete("Daily", "_id=?", new String[] {Long.toString(id)});

    }

    /**
     * Undoes an entry's effect on balances and deletes its row: the credit account is decreased
     * and the debit account increased by the stored amount, the reverse of the create methods, and
     * then the deletion is logged with the row's synced_with value. Accounts are looked up from
     * the ids stored on the passed Daily, so those ids and the amount must match what was posted.
     */
    public void deleteDailyCompletely(Daily daily, boolean setTransaction) {
        long id = daily.getId();
        try {
        if (setTransaction) { datautils.database.beginTransaction();}

        AccountDAO accountdao = new AccountDAO(datautils);
        DailyDAO dailydao = new DailyDAO(datautils);
        Account debit = accountdao.getByID(daily.getDebitid());
        Account credit = accountdao.getByID(daily.getCreditid());

        accountdao.DecBalance(credit, daily.getAmount());
        accountdao.IncBalance(debit, daily.getAmount());
        // The delete runs after the balances are restored and before logging; with setTransaction
        // true, the balance changes, the delete and the log record commit or roll back together.
        datautils.database.delete("Daily", "_id=?", new String[]{Long.toString(id)});

        // log the deletion for sync
        DataChangeLogDAO.logDeleteOperation(datautils,"Daily",0,daily.getSyncedWith());

           if (setTransaction) {  datautils.database.setTransactionSuccessful();
            datautils.database.endTransaction(); }
        }
        finally
        {
            if (setTransaction)
            {  if (datautils.database.inTransaction()) {   datautils.database.endTransaction(); } }
        }
    }
    //=================End delete completely=================

    //=================delete any thing=================
    public void deleteAllDaily() {
        // Empties the table with no balance, ledger or log changes.
        datautils.database.delete("Daily", null, null);

    }
    //=================End delete any thing=================

    //=================get any thing=================
    public int getCount() {
        // Count(*) returns one row even for an empty table, so the result there is 0.
        Cursor cursor = datautils.database.rawQuery(DailyCount, null);
        int count = 0;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {

            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns every entry in date then _id order when dailydate is null. Otherwise it returns only
     * entries whose stored timestamp equals dailydate's milliseconds exactly, so a date carrying a
     * different time of day than the stored one matches nothing.
     */
    public ArrayofDaily getAll(Date dailydate) {
         ArrayofDaily list_daily = new ArrayofDaily();
        Cursor cursor;
        if (dailydate == null)
        {    cursor = datautils.database.rawQuery(DailySQLAll, null); }
        else {
            String now = "dailydate = " + new SimpleDateFormat("yyyy-MM-dd").format(dailydate);

             Log.w("DailyDate",Long.toString(dailydate.getTime()));
            cursor = datautils.database.rawQuery(DailySQLforDate, new String[] {Long.toString(dailydate.getTime())});
        }

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Daily daily = cursorToDaily(cursor);
            list_daily.add(daily);
            cursor.moveToNext();
        }
        cursor.close();

        return list_daily;
    }
/**
 * Searches entries with optional date bounds and returns them in date then _id order. If the text
 * parses to a non-zero number, entries whose comments contain it or whose amount is at most that
 * number match; otherwise the text is matched anywhere, case-insensitively, in the debit account
 * name, the credit account name or the comments. Example: "12.5" gives comments like %12.5% or
 * amount <= 12.5; "rent" fails to parse, number stays 0 and the three name and comment patterns
 * are used.
 */
public ArrayofDaily findJournals(String text,Date from,Date to)
{
    ArrayofDaily list_daily= new ArrayofDaily();
    String selectquery="";
             Double number=0.0;
    try {
       // If MibeVo_2.parseDouble throws, the text is treated as non-numeric.
       number=MibeVo_2.parseDouble(text);
    }
    catch (Exception ex)
    {
        number=0.0;
    }
    // the search text is passed as a bound argument
    ArrayList<String> args=new ArrayList<String>();
    String pattern="%" + text + "%";
    // A text that parses to exactly zero, such as "0", takes this name-and-comment branch as well.
    if (number==0.0)
    {
        selectquery=" and (Upper(B.account_name) like Upper(?) or      " +
                "Upper(C.account_name) like Upper(?) or      " +
                "Upper(comments) like Upper(?) )";
        args.add(pattern);
        args.add(pattern);
        args.add(pattern);
    }
    else
    {
        // The pattern is bound as an argument, while the number is written into the SQL as its
        // String.valueOf text.
        selectquery=" and ( Upper(comments) like Upper(?) or amount <= " + String.valueOf(number) + ")";
        args.add(pattern);

    }
    // The range filter is added only when both bounds are given and is inclusive at both ends,
    // compared as epoch milliseconds. The arguments must follow the order of the placeholders, so
    // the pattern arguments come first.
    if (from != null & to !=null)
    {
        selectquery=selectquery + " and D.dailydate between ? and ? ";
        args.add(Long.toString(from.getTime()));
        args.add(Long.toString(to.getTime()));
    }
    String[] whereArgs=args.toArray(new String[0]);

// The filter is appended to the joined select, which has no synced_with column.
selectquery="Select D._id, dailyid, dailydate, amount, B._id debitid, B.account_name debitname, C._id creditid, C.account_name creditname, currencyid, currencyrate, linktype, linkid, linkindex, comments from Daily D, Account B, Account C  Where D.debitid = B._id And D.creditid = C._id" + selectquery +  " Order by D.dailydate, D._id";
    Cursor cursor = datautils.database.rawQuery(selectquery, whereArgs);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        Daily daily = cursorToDaily(cursor);
        list_daily.add(daily);
        cursor.moveToNext();
    }
    cursor.close();
    return list_daily;

}
     /**
      * Returns the highest dailyid, or 0 when the cursor has no row. An aggregate without GROUP BY
      * returns one row even on an empty table, holding NULL there.
      */
     public long getLastDailyID(){
         String column[]= {"Max(dailyid)"};
         long daily_id=0;
         Cursor cursor = datautils.database.query("Daily",
                 column, null, null, null, null, null);
         try {
             cursor.moveToFirst();
             if (!cursor.isAfterLast()) {

                 daily_id=cursor.getLong(0);
             }}
         finally
         {  cursor.close(); }
         return daily_id;
     }

    /**
     * Returns the first row with this dailyid, or null when none exists; the cursor is closed in
     * finally even if mapping fails.
     */
    public Daily getByDailyID(long dailyid)
    {   Daily  daily=null;
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "dailyid=?", new String[] { Long.toString(dailyid) }, null, null, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                daily = cursorToDaily(cursor);
            }
        } finally
        { cursor.close();}
        return daily;
    }

    /**
     * Returns all entries for a link id and type, ordered by linkindex, or an empty list when none
     * match.
     */
    public  ArrayofDaily getAllByLinkIDandType(long linkid,long linktype)
    {
        ArrayofDaily arrdaily=new ArrayofDaily();
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "linkid=? and linktype=?", new String[] { Long.toString(linkid), Long.toString(linktype) }, null, null, "linkindex");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Daily daily = cursorToDaily(cursor);
            arrdaily.add(daily);

            cursor.moveToNext();
        }
        cursor.close();
        return arrdaily;


    }

    /**
     * Returns the first matching entry or null; no ORDER BY is given, so when there are several
     * matches SQLite decides which one comes first.
     */
    public Daily getByLinkIDandType(long linkid,long linktype)
    {
 Daily daily=null;
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "linkid=? and linktype=?", new String[] { Long.toString(linkid), Long.toString(linktype) }, null, null, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                daily = cursorToDaily(cursor);
            }
        } finally
        { cursor.close();}
        return daily;
    }

    /**
     * Performs the same lookup narrowed to a single linkindex, returning null when no row matches.
     */
    public Daily getByLinkIDandType(long linkid,long linktype,long linkindex)
    {
        Daily daily=null;
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "linkid=? and linktype=? and linkindex=?", new String[] { Long.toString(linkid), Long.toString(linktype) , Long.toString(linkindex)}, null, null, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                daily = cursorToDaily(cursor);
            }
        } finally
        { cursor.close();}
        return daily;
    }


    /**
     * Matches on linkindex and linktype only, ignoring linkid; returns the first match or null.
     */
    public Daily getByLinkIndexandType(long linkindex,long linktype)
    {   Daily  daily=null;
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "linkindex=? and linktype=?", new String[] { Long.toString(linkindex), Long.toString(linktype) }, null, null, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                daily = cursorToDaily(cursor);
            }
        } finally
        { cursor.close();}
        return daily;
    }

    /**
     * Looks up one entry by _id and returns null when it is missing.
     */
    public Daily getByID(long id) {
        Daily  daily=null;
            Cursor cursor = datautils.database.query("Daily",
                    allColumns, "_id=?", new String[] { Long.toString(id) }, null, null, null);
        try {

            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
          daily = cursorToDaily(cursor);
            }
        }
        finally
        { cursor.close();}
            return daily;

    }

    /**
     * Validates input for an entry and returns the messages for every failed check, each ending in
     * a newline; an empty string means all checks passed. Example: a null debit account with
     * amount 0 gives the MISSING_DEBIT and MISSING_AMOUNT texts on two lines. dailydate must be
     * non-null, since it is compared with CurrentCompany.financeBeginDate unconditionally.
     */
    public String checkValidity(Account from,
                                Account to,
                                double amount,
                                String currency_id, Date dailydate) {
        CurrencyDAO currencydao = new CurrencyDAO(datautils);
        Currency currency = currencydao.getByCurrencyID(currency_id);
        String Invalid = "";
        if (from == null)
            Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_DEBIT) + "\n";
        if (to == null)
            Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_CREDIT) + "\n";
        if (amount <= 0)
            Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_AMOUNT) + "\n";
        // Entries dated before the company's finance begin date are rejected; a date equal to it
        // passes.
        if ( dailydate.before(CurrentCompany.financeBeginDate))
       { Invalid = Invalid +  datautils.cxt.getApplicationContext().getResources().getString(R.string.DAILY_DATE_BEFORE_BEGIN_DATE)   + "\n"; }
        // The id and currency comparisons run only when both accounts are present; accounts with
        // different currency ids also add the SAME_DEBIT_CREDIT text.
        if (from!= null & to !=null)  {   if (to.getId() == from.getId())
        Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.SAME_DEBIT_CREDIT) + "\n";
        }
        if (to!= null & from !=null)
        { if (! to.getCurrency_id().equals(from.getCurrency_id()))
        { Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.SAME_DEBIT_CREDIT) + "\n";}}
        // Written as "".equals so that a null currency_id passes this check without throwing.
        if ("".equals(currency_id))
            Invalid = Invalid + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_CURRENCY) + "\n";
        return Invalid;
    }

    /**
     * Reports whether some other row already has the same amount, currency, debit and credit
     * accounts, exact timestamp and comments, with the comments compared case-insensitively. The
     * row whose _id equals id is excluded, so an edited entry does not match itself. from and to
     * must be non-null, because their ids are read directly for the arguments.
     */
    public boolean checkDuplication(Long id,
                                    Account from,
                                    Account to,
                                    double amount,
                                    String currency_id, Date dailydate, String comments) {
        Cursor cursor = datautils.database.query("Daily",
                allColumns, "amount=? and currencyid=? and Upper(comments)=Upper(?) and debitid=? and creditid=? and dailydate=? and _id<>?",
                new String[] {String.valueOf(amount),currency_id,comments,String.valueOf(from.getId()),String.valueOf(to.getId()), String.valueOf(dailydate.getTime()),String.valueOf(id)}, null, null, null);
        try {
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // Any row found means a duplicate; the finally block closes the cursor on both
            // returns.
            return true;
        }
        return  false;
        } finally { cursor.close(); }
    }


    /**
     * Builds an account statement as Daily objects. Every entry with a ledger row for the account
     * is read in date order; entries before fromdate are folded into one opening Daily, entries up
     * to todate follow, and each item then gets a running balance. Entries where the account is
     * the debit side subtract their amount, and all others add it. Example: before fromdate, a
     * credit of 100 and a debit of 30 give an opening amount of 70 with creditid set to the
     * account, and a later in-range debit of 50 brings the running balance to 20.
     */
    public ArrayofDaily getDailyForAccount(long accountid,Date fromdate,Date todate)
    {
        ArrayofDaily arrdaily = new ArrayofDaily();
        long millis = System.currentTimeMillis();
        String selectquery="Select D._id,D.dailyid,D.dailydate,D.amount,B._id debitid, B.account_name debitname, C._id creditid, C.account_name creditname, D.currencyid,D.currencyrate,D.linktype,D.linkid,D.linkindex,D.comments " +
                "from Daily D, Ledger L, Account B, Account C  " +
                "where D._id = L.dailyid and D.debitid = B._id and D.creditid = C._id and L.accountid=?   " +
                "order by D.dailydate";
        Cursor cursor = datautils.database.rawQuery(selectquery, new String[] { String.valueOf(accountid) });
        millis = System.currentTimeMillis();

        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {

        Daily firstdaily = cursorToDaily(cursor);
        double  balanceofolddaily=0;
        // The opening entry is built only when the earliest entry lies before fromdate; otherwise
        // the cursor stays on the first row for the main loop.
        if (firstdaily.getDailydate().before(fromdate))
        {    Daily olddaily=new Daily();

            // sum the entries before the start date into one opening entry
            while (!cursor.isAfterLast()) {
                Daily daily = cursorToDaily(cursor);
                // The opening entry is added when the first row on or after fromdate is reached,
                // and that row stays under the cursor for the main loop; if no such row exists, no
                // opening entry is added.
                if (!daily.getDailydate().before(fromdate))
                {
                    arrdaily.add(olddaily);
                    break;
                }

                // The sign follows the running-balance rule: when the account is on the debit
                // side, the balance goes down.
                if (daily.getDebitid() == accountid)
                {
                    balanceofolddaily=balanceofolddaily-daily.getAmount();
                }
                else {
                    balanceofolddaily = balanceofolddaily + daily.getAmount();
                }
                olddaily.setBalance(balanceofolddaily);
                // A positive sum is shown as an amount credited to the account, with debit id 0
                // and the OLD_ENTRY_AMOUNT label as the debit name; zero or a negative sum becomes
                // a debit of the absolute value. The opening entry's date is set to null.
                if (olddaily.getBalance() > 0)
               {   olddaily.setAmount(balanceofolddaily);
               olddaily.setCreditid(accountid);
               olddaily.setDebitid(0L);
              olddaily.setDebitname(datautils.cxt.getApplicationContext().getResources().getString(R.string.OLD_ENTRY_AMOUNT));
               }
                else
               {  olddaily.setAmount(-1*balanceofolddaily);
                   olddaily.setDebitid(accountid);
                   olddaily.setCreditid(0L);
               olddaily.setCreditname(datautils.cxt.getApplicationContext().getResources().getString(R.string.OLD_ENTRY_AMOUNT));
               }
                olddaily.setComments("");
                olddaily.setDailydate(null);
                cursor.moveToNext();
            } }

        }

        double totaltemp=0;
        while (!cursor.isAfterLast()) {
            Daily daily = cursorToDaily(cursor);
            // Rows come in date order, so the first row after todate ends the statement.
            if (daily.getDailydate().after(todate))
            {
                break;
            }
            arrdaily.add(daily);
            cursor.moveToNext();
        }
        cursor.close();

          // The opening entry, when present, is first in the list and seeds the running balance
          // with its signed amount.
          for (Daily daily:arrdaily)
        {
            if (daily.getDebitid() == accountid)
            {
                totaltemp=totaltemp-daily.getAmount();
            }
            else {
                totaltemp=totaltemp+daily.getAmount();
            }
            daily.setBalance(totaltemp);
        }


        millis = System.currentTimeMillis();
        return arrdaily;

    }


    /**
     * Reads the current row's entry date from its epoch-millisecond column.
     */
    public Date GetDailyDate(Cursor cursor)
    {
        return new Date(cursor.getLong(DAILY_DATE_INDEX));
    }

    /**
     * Reads the debit account id of the current row.
     */
    public Long GetDebitId(Cursor cursor)
    {
        return cursor.getLong(DEBIT_ID_INDEX);
    }



    /**
     * Reads the amount of the current row.
     */
    public Double GetAmount(Cursor cursor)
    {
        return cursor.getDouble(AMOUNT_INDEX);
    }



    /**
     * Returns the account's signed balance from all ledger-linked entries dated strictly before
     * date: amounts where the account is the debit side count as negative, and others as positive.
     * Example: a credit of 200 and a debit of 50 before the date give 150. Only the first row of
     * the result is read.
     */
    public double getAccountStatementOldBalance(long accountid,Date date)
    {
        String selectquery="Select Sum(CASE WHEN accountid = debitid THEN -1 *amount  ELSE amount END) " +
                "from Daily D, Ledger L " +
                "where D._id = L.dailyid and L.accountid=?   and L.dailydate<?   " +
                "order by D.dailydate";
if (datautils.database==null) {Log.w("database","null01");}
        Cursor cursor = datautils.database.rawQuery(selectquery, new String[] { String.valueOf(accountid), Long.toString(date.getTime())  });

        cursor.moveToFirst();
        double result = 0;
        if (datautils.database==null) {Log.w("database","null02");}
        while (!cursor.isAfterLast()) {
             if (datautils.database==null) {Log.w("database","null03");}
            result=cursor.getDouble(0);
            Log.w("BalanceOld",String.valueOf(cursor.getDouble(0)));
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Counts the entries stored with this currency id.
     */
    public int getDailiesCountFor(Currency currency) {

        Cursor cursor = datautils.database.rawQuery("Select Count(currencyid) from Daily where currencyid=?", new String[] {currency.getCurrency_id()});
        int count = 0;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns an open cursor over the account's entries with ledger dates from fromdate to todate
     * inclusive, in date order and in the column layout of the index constants; the caller must
     * close it.
     */
    public Cursor getAccountStatementCursor(long accountid,Date fromdate,Date todate)
    {
        String selectquery="Select D._id,D.dailyid,D.dailydate,D.amount,B._id debitid, B.account_name debitname, C._id creditid, C.account_name creditname, D.currencyid,D.currencyrate,D.linktype,D.linkid,D.linkindex,D.comments " +
                "from Daily D, Ledger L, Account B, Account C " +
                "where D._id = L.dailyid and D.debitid = B._id and D.creditid = C._id and L.accountid=?   " +
                "and L.dailydate>=?   and L.dailydate<=?   " +
                "order by D.dailydate";
        Cursor cursor = datautils.database.rawQuery(selectquery, new String[] { String.valueOf(accountid),Long.toString(fromdate.getTime()),Long.toString(todate.getTime()) });

        return cursor;
    }

    /**
     * Returns an open cursor over entries whose ledger account belongs to the category acccategid
     * or any category under it, with ledger dates in the inclusive range, ordered by date then
     * account name; the caller closes it. After position 3 the layout differs from the index
     * constants: 4 is the entry's debit id, 5 the ledger account id and 6 that account's category
     * id, which the expense reports read through DEBIT_ID_INDEX and CREDIT_ID_INDEX.
     */
    public Cursor getAccountsStatementCursor(long acccategid,Date fromdate,Date todate)
    {

        String[] selctargs={Long.toString(fromdate.getTime()),Long.toString(todate.getTime())};

     // The subtree ids are inserted into the IN list with String.format while the dates stay bound
     // arguments, so the text from getSubTreeIds must form a valid SQL list.
     String accids=   new AccCategDAO(datautils).getSubTreeIds(acccategid);
String selectquery="Select D._id,D.dailyid,D.dailydate,D.amount,D.debitid,A._id,A.acc_categ_id,D.currencyid,D.currencyrate,D.linktype,D.linkid,D.linkindex,D.comments " +
        "from Daily D, Ledger L, Account A " +
        "where D._id = L.dailyid and L.accountid= A._id and A.acc_categ_id in (%s)  " +
        "and L.dailydate>=?   and L.dailydate<=?   " +
        "order by D.dailydate, A.account_name";
     Cursor cursor = datautils.database.rawQuery(String.format(selectquery,accids), selctargs);
        Log.w("detailssql",String.format(selectquery,accids));
        return cursor;
    }


    /**
     * Returns three numbers for the personal expense category subtree since the finance begin
     * date: this month's total, last month's total, and the overall total divided by the number of
     * month changes seen. A row counts as positive when its ledger account is the entry's debit,
     * and as negative otherwise. When no category has the PERSONAL_EXPENSE main symbol, the list
     * holds three zeros.
     */
    public ArrayList<Double> getPersonalExpenseSummary()
    {
        ArrayList<Double> result=new ArrayList<Double>();
        AccountDAO accdao=new AccountDAO(datautils);
        AccCateg personalexpensecateg=new AccCategDAO(datautils).getByMainSymbol("PERSONAL_EXPENSE");
        Log.w("summary","start");
        if (personalexpensecateg==null)
        { Log.w("summary","no");
            result.add(0.0);result.add(0.0);result.add(0.0);return result;}
        Calendar cal1=Calendar.getInstance();
       Calendar lastmonth= Calendar.getInstance();
       // The day is set to 1 before the month changes, so moving from a long month into a shorter
       // one cannot overflow; without it, March 31 moved to February would become early March.
       lastmonth.set(Calendar.DAY_OF_MONTH,1);
// Calendar months are 0-based and January has no earlier month in the same year, so last month
// becomes December of the previous year.
if (cal1.get(Calendar.MONTH)==0)
{lastmonth.set(lastmonth.MONTH,11);
    lastmonth.set(lastmonth.YEAR,cal1.get(cal1.YEAR)-1);


}
else
{lastmonth.set(lastmonth.MONTH,cal1.get(cal1.MONTH)-1);

}

        Cursor cursor=getAccountsStatementCursor(personalexpensecateg.getId(), CurrentCompany.financeBeginDate, new Date(cal1.getTimeInMillis()));
        cursor.moveToFirst();
        Calendar cal=Calendar.getInstance();
        double currentmonthtotal = 0; double lastmonthtotal=0;
        double total = 0; int monthscount = 0;   int lastmonth2=-1;
        while (!cursor.isAfterLast() ) {
            int sign=1;
            // column 5 is the ledger account id
            if (cursor.getLong(DailyDAO.DEBIT_ID_INDEX) != cursor.getLong(5)) {
                sign=-1;}
            cal.setTime(new Date(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)));
            // A month is counted each time the month number differs from the previous row's.
            // Example: rows in March, March, April and June count three months, so a total of 60
            // averages to 20; January rows of two consecutive years with nothing between them
            // count once.
            if (lastmonth2!= cal.get(cal.MONTH))
            {monthscount++;}
            lastmonth2=cal.get(cal.MONTH);

            // Month and year must both match today's, so entries from the same month of an earlier
            // year are excluded.
            if (cal.get(Calendar.MONTH) == cal1.get(cal1.MONTH) & cal.get(cal.YEAR) == cal1.get(cal1.YEAR)  )
            { currentmonthtotal = currentmonthtotal + cursor.getDouble(DailyDAO.AMOUNT_INDEX)* sign;}
            if (cal.get(Calendar.MONTH) == lastmonth.get(lastmonth.MONTH) & cal.get(cal.YEAR) == lastmonth.get(lastmonth.YEAR)  )
            { lastmonthtotal = lastmonthtotal + cursor.getDouble(DailyDAO.AMOUNT_INDEX)* sign;}

            total=total + cursor.getDouble(DailyDAO.AMOUNT_INDEX) * sign;
            Log.w("summary",String.valueOf(total));

            cursor.moveToNext();
        }
        cursor.close();

        result.add(currentmonthtotal);
        result.add(lastmonthtotal);

        // With no rows monthscount is 0, and the average is reported as 0 instead of being
        // divided.
        if (monthscount!=0) {
            total=total/monthscount;
            result.add(total);

        }
        else
        {
            result.add(0.0);

        }
     return result;
    }

    /**
     * Builds per-category totals for one month of personal expenses: a total entry, an entry with
     * account id -1, and one entry per category under the personal expense category, plus that
     * category itself when it directly holds base-currency accounts. Each row in the month adds
     * its signed amount to the entry whose id matches the row's category id, and also to the total
     * and the -1 entry. The -1 entry is dropped when it ends at zero. month is 0-based, as in
     * Calendar.
     */
    public ArrayofMonthlyAccountDetail getPersonalExpenseOverview(int month,int year)
    {  String[] Colors={"#fff12f",   "#423F38", "#A7A493", "#4B77B9", "#FFCB7C", "#DCD38A", "#BCFFFF", "#525468", "#050F5B", "#A06275", "#192A3B", "#321F6C", "#C2C609",
            "#EFFE7E"};
        ArrayofMonthlyAccountDetail arrmonthlyaccountdetail=new ArrayofMonthlyAccountDetail();
        AccountDAO accdao=new AccountDAO(datautils);

        AccCategDAO acccategdao=new AccCategDAO(datautils);
        AccCateg personalexpensecateg=acccategdao.getByMainSymbol("PERSONAL_EXPENSE");
        if (personalexpensecateg==null)
        {return arrmonthlyaccountdetail;}
        ArrayofAccCateg arracccateg=acccategdao.getFor(personalexpensecateg.getId());
       ArrayofAccount list=accdao.getForAccCateg(personalexpensecateg.getId(), CurrentCompany.baseCurrency);
 // The parent category joins the list only when accounts in the base currency sit directly under
 // it.
 if (list.size()>0)
 {arracccateg.add(personalexpensecateg);}



        Calendar cal=Calendar.getInstance();
        Calendar fromcal= Calendar.getInstance();
        Calendar tocal= Calendar.getInstance();

        // The range starts at 00:00:00.000 on the first day of the requested month.
        fromcal.set(fromcal.YEAR,year);
        fromcal.set(fromcal.MONTH,month);
        fromcal.set(fromcal.DAY_OF_MONTH,1);
        fromcal.set(fromcal.HOUR_OF_DAY,0);
        fromcal.set(fromcal.MINUTE,0);
        fromcal.set(fromcal.SECOND,0);
        fromcal.set(fromcal.MILLISECOND,0);

        // last day of the requested month
        tocal.set(tocal.DAY_OF_MONTH,1);
        tocal.set(tocal.YEAR,year);
        tocal.set(tocal.MONTH,month);
// roll moves to the next month without changing the year, and stepping back one day of the year
// then gives the last day. Example: month 4 of 2024 becomes June 1 and then May 31; month 11 rolls
// to January of the same year, and rolling day 1 back by one wraps to December 31 of that year.
tocal.roll(Calendar.MONTH,true);
        tocal.set(tocal.DAY_OF_MONTH, 1);
        tocal.roll(Calendar.DAY_OF_YEAR,-1);

        Cursor cursor= getAccountsStatementCursor(personalexpensecateg.getId(), new Date(fromcal.getTimeInMillis()), new Date(tocal.getTimeInMillis()));
        cursor.moveToFirst();
        double total = 0;
        MonthlyAccountDetail monthlyaccountdetailtotal=new MonthlyAccountDetail();
        monthlyaccountdetailtotal.setAccountname(datautils.cxt.getResources().getString(R.string.TOTAL_TITLE));
        monthlyaccountdetailtotal.setMonth(cal.get(cal.MONTH));
        monthlyaccountdetailtotal.setYear(cal.get(cal.YEAR));
        monthlyaccountdetailtotal.setDate(new Date(cal.getTimeInMillis()));
        cal=Calendar.getInstance();
        ArrayofMonthlyAccountDetail arrmonthlyaccdetail=new ArrayofMonthlyAccountDetail();
        // Both lists hold the same entry objects: arrmonthlyaccdetail is matched against cursor
        // rows, and arrmonthlyaccountdetail is returned, so balances added through one show in the
        // other.
        arrmonthlyaccdetail.add(monthlyaccountdetailtotal);
   arrmonthlyaccountdetail.add(monthlyaccountdetailtotal);
        MonthlyAccountDetail moreaccount=new MonthlyAccountDetail();
        moreaccount.setAccountname("G");
        moreaccount.setAccountid(-1);
        moreaccount.setMonth(cal.get(cal.MONTH));
        moreaccount.setYear(cal.get(cal.YEAR));
        moreaccount.setDate(new Date(cal.getTimeInMillis()));

        arrmonthlyaccdetail.add(moreaccount);
        arrmonthlyaccountdetail.add(moreaccount);

if (list!= null)
{
    for (AccCateg category:arracccateg)
    {

        MonthlyAccountDetail monthlyaccountdetail=new MonthlyAccountDetail();
        monthlyaccountdetail.setAccountid(category.getId());
        monthlyaccountdetail.setAccountname(category.getCateg_name());
        monthlyaccountdetail.setMonth(cal.get(cal.MONTH));
        monthlyaccountdetail.setYear(cal.get(cal.YEAR));
        monthlyaccountdetail.setBalance(0);
        arrmonthlyaccdetail.add(monthlyaccountdetail);
        arrmonthlyaccountdetail.add(monthlyaccountdetail);
        // The color index is the entry's position in arrmonthlyaccdetail, which already holds the
        // total and -1 entries, so the first category gets index 2; positions wrap around the
        // fourteen colors.
        int colorindex=arrmonthlyaccdetail.size()-1;
        int monthcolor=   colorindex % Colors.length;
        monthlyaccountdetail.setColor(Color.parseColor(Colors[monthcolor]));
    }
}

        while (!cursor.isAfterLast() ) {
            int sign=1;
            // column 5 is the ledger account id
            if (cursor.getLong(DailyDAO.DEBIT_ID_INDEX) != cursor.getLong(5)) {
                sign=-1;}

            double amount=cursor.getDouble(DailyDAO.AMOUNT_INDEX)* sign;
            cal.setTime(new Date(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)));

            // column 6 is the account category id
            for (MonthlyAccountDetail monthlyaccountdetail :arrmonthlyaccdetail)
            { if (monthlyaccountdetail.getAccountid() == cursor.getLong(DailyDAO.CREDIT_ID_INDEX))
            {monthlyaccountdetail.setBalance(monthlyaccountdetail.getBalance() + amount);
                monthlyaccountdetail.setDate(new Date(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)));
Log.w("Details",String.valueOf(monthlyaccountdetail.getMonth()) + " " + monthlyaccountdetail.getAccountname() + " " + String.valueOf(monthlyaccountdetail.getBalance()));
// Each matched row also adds to the total entry and the -1 entry.
monthlyaccountdetailtotal.setBalance(monthlyaccountdetailtotal.getBalance()+amount);
                    moreaccount.setBalance(moreaccount.getBalance() + amount);
                total=total + amount;
    Log.w("monthtotal",String.valueOf(total));
            }
            }

            int montly=cal.get(cal.MONTH);

            cursor.moveToNext();
        }
        cursor.close();

        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int index=arrmonthlyaccountdetail.size()-1;index >= 0;index--)
        {
            if (arrmonthlyaccountdetail.get(index).getAccountid()==-1  & (arrmonthlyaccountdetail.get(index).getBalance()==0))
            {arrmonthlyaccountdetail.remove(index);}
        }
             return arrmonthlyaccountdetail;

    }

    /**
     * Averages personal expenses per category from the finance begin date to now. Entries are set
     * up as in getPersonalExpenseOverview, with an AVG_PERSONAL_EXPENSES total entry; signed
     * amounts are summed per category, and every entry is then divided by the number of month
     * changes among the rows. Example: rows spread over three months with 90 in one category give
     * that category 30. With no rows the returned list is empty.
     */
    public ArrayofMonthlyAccountDetail getPersonalExpenseAvg()
           { String[] Colors={"#fff12f",   "#423F38", "#A7A493", "#4B77B9", "#FFCB7C", "#DCD38A", "#BCFFFF", "#525468", "#050F5B", "#A06275", "#192A3B", "#321F6C", "#C2C609",
                   "#EFFE7E"};

        ArrayofMonthlyAccountDetail arrmonthlyaccountdetail=new ArrayofMonthlyAccountDetail();
         ArrayofMonthlyAccountDetail arrmonthlyaccdetail=new ArrayofMonthlyAccountDetail();
        AccountDAO accdao=new AccountDAO(datautils);
        AccCategDAO acccategdao=new AccCategDAO(datautils);
        AccCateg personalexpensecateg=acccategdao.getByMainSymbol("PERSONAL_EXPENSE");
        if (personalexpensecateg==null)
        {return arrmonthlyaccountdetail;}
        ArrayofAccCateg arracccateg=acccategdao.getFor(personalexpensecateg.getId());
        ArrayofAccount list=accdao.getForAccCateg(personalexpensecateg.getId(), CurrentCompany.baseCurrency);
        if (list.size()>0)
        {arracccateg.add(personalexpensecateg);}
        MonthlyAccountDetail monthlyaccountdetailtotal=new MonthlyAccountDetail();
        monthlyaccountdetailtotal.setAccountname(datautils.cxt.getResources().getString(R.string.AVG_PERSONAL_EXPENSES));
        arrmonthlyaccdetail.add(monthlyaccountdetailtotal);
        Calendar cal=Calendar.getInstance();


        MonthlyAccountDetail moreaccount=new MonthlyAccountDetail();
        moreaccount.setAccountname("G");
        moreaccount.setAccountid(-1);

        arrmonthlyaccdetail.add(moreaccount);

        if (list!= null)
        {


            for (AccCateg category:arracccateg)
            {

                MonthlyAccountDetail monthlyaccountdetail=new MonthlyAccountDetail();
                monthlyaccountdetail.setAccountid(category.getId());
                monthlyaccountdetail.setAccountname(category.getCateg_name());
                monthlyaccountdetail.setBalance(0);
                arrmonthlyaccdetail.add(monthlyaccountdetail);

                // As in the monthly overview, colors follow list position modulo the fourteen
                // entries, starting at index 2 for the first category.
                int colorindex=arrmonthlyaccdetail.size()-1;
                int monthcolor=   colorindex % Colors.length;
                monthlyaccountdetail.setColor(Color.parseColor(Colors[monthcolor]));
            }

        }

Calendar today=Calendar.getInstance();
        Cursor cursor= getAccountsStatementCursor(personalexpensecateg.getId(), CurrentCompany.financeBeginDate, new Date(today.getTimeInMillis()));
        cursor.moveToFirst();
        cal=Calendar.getInstance();
        int monthcount=0;
        int lastmonth=-1;
        while (!cursor.isAfterLast() ) {
            int sign=1;
            // column 5 is the ledger account id
            if (cursor.getLong(DailyDAO.DEBIT_ID_INDEX) != cursor.getLong(5)) {
            sign=-1;}

            double amount=cursor.getDouble(DailyDAO.AMOUNT_INDEX)* sign;

            cal.setTime(new Date(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)));
            // Months are counted with the same month-change rule as in getPersonalExpenseSummary.
            if ((lastmonth != cal.get(cal.MONTH)))
            {
            monthcount++;
                lastmonth=cal.get(cal.MONTH);
            }


            // column 6 is the account category id
            for (MonthlyAccountDetail monthlyaccountdetail :arrmonthlyaccdetail)
            { if (monthlyaccountdetail.getAccountid() == cursor.getLong(DailyDAO.CREDIT_ID_INDEX))
            {monthlyaccountdetail.setBalance(monthlyaccountdetail.getBalance() + amount);
Log.w("Details",String.valueOf(monthlyaccountdetail.getMonth()) + " " + monthlyaccountdetail.getAccountname() + " " + String.valueOf(monthlyaccountdetail.getBalance()));
                monthlyaccountdetailtotal.setBalance(monthlyaccountdetailtotal.getBalance()+amount);
                moreaccount.setBalance(moreaccount.getBalance() + amount);
            }
            }

            cursor.moveToNext();
        }
        cursor.close();

 // Entries reach the returned list only here, after division, so no rows means an empty result.
 if (monthcount >0)
 {
     for (MonthlyAccountDetail monthlyaccountdetail :arrmonthlyaccdetail)
     {monthlyaccountdetail.setBalance(monthlyaccountdetail.getBalance()/monthcount);
         arrmonthlyaccountdetail.add(monthlyaccountdetail);
     }
    }
        // The -1 entry is dropped when its average is zero.
        for (int index=arrmonthlyaccountdetail.size()-1;index >=0; index--)
        {
            if (arrmonthlyaccountdetail.get(index).getAccountid()==-1  & (arrmonthlyaccountdetail.get(index).getBalance()==0))
            {arrmonthlyaccountdetail.remove(index);}
        }


        return arrmonthlyaccountdetail;

    }

    /**
     * Breaks one category's month into per-account totals: entries are created for the accounts
     * held directly by the category in the base currency, and rows from the category subtree are
     * matched on the ledger account id at position 5. The total and -1 entries are handled as in
     * getPersonalExpenseOverview. categid must exist, since its name and id are used without a
     * null check.
     */
    public ArrayofMonthlyAccountDetail getPersonalExpenseDetails(long categid,int month,int year)
    {
        String[] Colors={"#fff12f",   "#423F38", "#A7A493", "#4B77B9", "#FFCB7C", "#DCD38A", "#BCFFFF", "#525468", "#050F5B", "#A06275", "#192A3B", "#321F6C", "#C2C609",
                "#EFFE7E"};
        ArrayofMonthlyAccountDetail arrmonthlyaccountdetail=new ArrayofMonthlyAccountDetail();
        AccountDAO accdao=new AccountDAO(datautils);
        AccCategDAO acccategdao=new AccCategDAO(datautils);
       AccCateg acccateg=acccategdao.getByID(categid);
      ArrayofAccount list=accdao.getForAccCateg(acccateg.getId(), CurrentCompany.baseCurrency);


        Calendar fromcal= Calendar.getInstance();
        Calendar tocal= Calendar.getInstance();
        Log.w("detailsaccount","month=" + String.valueOf(month) + " year=" + String.valueOf(year) + "acccateg=" + acccateg.getCateg_name());

        fromcal.set(fromcal.YEAR,year);
        fromcal.set(fromcal.MONTH,month);
        fromcal.set(Calendar.DATE,1);

        int fromyear=fromcal.get(Calendar.YEAR); int frommonth=fromcal.get(Calendar.MONTH); int fromdate=fromcal.get(Calendar.DATE);

        // last day of the requested month
        tocal.set(Calendar.DATE,1);
        tocal.set(Calendar.YEAR,year);
        tocal.set(Calendar.MONTH,month);
        // Uses the same last-day computation as getPersonalExpenseOverview, wrapping within the
        // year for December.
        tocal.roll(Calendar.MONTH, true);
        tocal.set(Calendar.DATE, 1);
        tocal.roll(Calendar.DAY_OF_YEAR,-1);

        int toyear=tocal.get(Calendar.YEAR); int tomonth=tocal.get(Calendar.MONTH); int todate=tocal.get(Calendar.DATE);


        // The first and last days are turned into java.sql.Date through Date.valueOf, which
        // accepts an unpadded month and day and gives midnight; the month is shifted by one
        // because Calendar months start at 0. Example: month 1 of 2024 gives 2024-2-1 and
        // 2024-2-29.
        Date fromdate2=Date.valueOf(Integer.toString(fromyear) + "-" + Integer.toString(frommonth + 1)  + "-" + Integer.toString(fromdate));
        Date todate2=Date.valueOf(Integer.toString(toyear) + "-" + Integer.toString(tomonth + 1)  + "-" + Integer.toString(todate));
        Log.w("details",String.valueOf(fromdate2));
        Log.w("details",String.valueOf(todate2));

        Cursor cursor= getAccountsStatementCursor(acccateg.getId(),
                fromdate2,
                todate2);
        cursor.moveToFirst();
        double total = 0;
        Calendar cal=Calendar.getInstance();
        MonthlyAccountDetail monthlyaccountdetailtotal=new MonthlyAccountDetail();
        monthlyaccountdetailtotal.setAccountname(datautils.cxt.getResources().getString(R.string.TOTAL_TITLE));
        monthlyaccountdetailtotal.setMonth(cal.get(cal.MONTH));
        monthlyaccountdetailtotal.setYear(cal.get(cal.YEAR));
        monthlyaccountdetailtotal.setDate(new Date(cal.getTimeInMillis()));
        cal=Calendar.getInstance();
        ArrayofMonthlyAccountDetail arrmonthlyaccdetail=new ArrayofMonthlyAccountDetail();
        arrmonthlyaccdetail.add(monthlyaccountdetailtotal);
        arrmonthlyaccountdetail.add(monthlyaccountdetailtotal);
        MonthlyAccountDetail moreaccount=new MonthlyAccountDetail();
        moreaccount.setAccountname("G");
        moreaccount.setAccountid(-1);
        moreaccount.setMonth(cal.get(cal.MONTH));
        moreaccount.setYear(cal.get(cal.YEAR));
        moreaccount.setDate(new Date(cal.getTimeInMillis()));
        arrmonthlyaccdetail.add(moreaccount);
        arrmonthlyaccountdetail.add(moreaccount);

        if (list!= null)
        {
            for (Account account:list)
            {
                MonthlyAccountDetail monthlyaccountdetail=new MonthlyAccountDetail();
                monthlyaccountdetail.setAccountid(account.getId());
                monthlyaccountdetail.setAccountname(account.getAccount_name());
                monthlyaccountdetail.setMonth(cal.get(cal.MONTH));
                monthlyaccountdetail.setYear(cal.get(cal.YEAR));
                monthlyaccountdetail.setBalance(0);
                arrmonthlyaccdetail.add(monthlyaccountdetail);
                arrmonthlyaccountdetail.add(monthlyaccountdetail);
                int colorindex=arrmonthlyaccdetail.size()-1;
                int monthcolor=   colorindex % Colors.length;
                monthlyaccountdetail.setColor(Color.parseColor(Colors[monthcolor]));
            }
        }


        while (!cursor.isAfterLast() ) {
            Log.w("details","here");
            int sign=1;
            // column 5 is the ledger account id
            if (cursor.getLong(DailyDAO.DEBIT_ID_INDEX) != cursor.getLong(5)) {
                sign=-1;}

            double amount=cursor.getDouble(DailyDAO.AMOUNT_INDEX)* sign;
            cal.setTime(new Date(cal.getTimeInMillis()));
            for (MonthlyAccountDetail monthlyaccountdetail :arrmonthlyaccdetail)
            { if (monthlyaccountdetail.getAccountid() == cursor.getLong(5))
            {monthlyaccountdetail.setBalance(monthlyaccountdetail.getBalance() + amount);
                monthlyaccountdetail.setDate(new Date(cursor.getLong(DailyDAO.DAILY_DATE_INDEX)));
                Log.w("Details",String.valueOf(monthlyaccountdetail.getMonth()) + " " + monthlyaccountdetail.getAccountname() + " " + String.valueOf(monthlyaccountdetail.getBalance()));
                // Matched amounts also go to the total and -1 entries.
                monthlyaccountdetailtotal.setBalance(monthlyaccountdetailtotal.getBalance()+amount);
                moreaccount.setBalance(moreaccount.getBalance() + amount);
                total=total + amount;

            }
            }
            // The total entry is reset to the running sum after each row, which equals what the
            // additions above produced.
            monthlyaccountdetailtotal.setBalance(total);
            int montly=cal.get(cal.MONTH);
            cursor.moveToNext();
        }
        cursor.close();

        // Walks backwards so that removals keep the remaining indices valid; only a zero -1 entry
        // is removed.
        for (int index=arrmonthlyaccountdetail.size()-1;index >= 0; index--)
        {
            if (arrmonthlyaccountdetail.get(index).getAccountid()==-1  & (arrmonthlyaccountdetail.get(index).getBalance()==0))
            {arrmonthlyaccountdetail.remove(index);}
        }
        return arrmonthlyaccountdetail;
    }

    /**
     * Builds the account statement as display strings in cursorToString's layout: an opening line
     * for entries before fromdate, one line per entry up to todate with its running balance, and a
     * final total line. It reads the debit and credit names stored on the Daily rows, not the
     * current account names. Example: an opening balance of 70, then a debit of 50 and a credit of
     * 20, give running balances of 20 and 40, a debit total of 50, a credit total of 20 and a
     * total line carrying 40.0.
     */
    public ArrayList<String> getAccountStatement(long accountid,Date fromdate,Date todate){
           long millis = System.currentTimeMillis();
        String selectquery="Select D._id,D.dailyid,D.dailydate,D.amount,D.debitid,D.debitname,D.creditid,D.creditname,D.currencyid,D.currencyrate,D.linktype,D.linkid,D.linkindex,D.comments " +
                "from Daily D, Ledger L " +
                "where D._id = L.dailyid and L.accountid=?   " +
                "order by D.dailydate";
        Cursor cursor = datautils.database.rawQuery(selectquery, new String[] { String.valueOf(accountid)});

        millis = System.currentTimeMillis();
        cursor.moveToFirst();
        double  balanceofolddaily=0;
        ArrayList<String> arrdaily = new ArrayList<String>();

        // Positions 2, 3 and 4 in this select are the date, amount and debit id, matching the
        // index constants.
        if (!cursor.isAfterLast()) {

            Date firstdailydate = new Date(cursor.getLong(2));
            if (firstdailydate.before(fromdate)) {
                String olddaily = "";

                // sum the entries before the start date into one opening entry
                while (!cursor.isAfterLast()) {
                    firstdailydate = new Date(cursor.getLong(2));

                    // The opening line is added when the first row on or after fromdate is
                    // reached; each earlier row rewrites it with the sum so far.
                    if (!firstdailydate.before(fromdate)) {
                        arrdaily.add(olddaily);
                        break;
                    }

                    if (cursor.getLong(4) == accountid) {
                        balanceofolddaily = balanceofolddaily - cursor.getDouble(3);
                    } else {
                        balanceofolddaily = balanceofolddaily + cursor.getDouble(3);
                    }
                    // Mode 0 encodes the opening line from the current sum; only the last line
                    // built before the break is kept.
                    olddaily=cursorToString(cursor,balanceofolddaily,0,accountid);
                    cursor.moveToNext();
                }
            }

        }

        // The running balance continues from the opening sum, which still applies when every entry
        // precedes fromdate and no opening line was added.
        double totaltemp=balanceofolddaily;
        double creditamount=0;
        double debitamount=0;
        String dailystr = "";
        while (!cursor.isAfterLast()) {
if (new Date(cursor.getLong(2)).after(todate))
{
    break;
}
            // Debit-side amounts lower the balance and go to the debit total; all others raise it
            // and go to the credit total. The opening sum is not part of either total.
            if (cursor.getLong(4) == accountid)
            {
                totaltemp=totaltemp-cursor.getDouble(3);
                debitamount=debitamount+ cursor.getDouble(3);
            }
            else {
                totaltemp=totaltemp+cursor.getDouble(3);
                creditamount=creditamount + cursor.getDouble(3);
            }
            // Mode 2 copies the row and appends the running balance; accountid is not used in that
            // mode.
            dailystr=cursorToString(cursor, totaltemp,2,0);
            arrdaily.add(dailystr);

            cursor.moveToNext();
        }
        // The total line needs no cursor, so null is passed.
        dailystr=cursorToString(null,totaltemp,1,0);
        totalStatementcredit=creditamount;
        totalStatementdebit=debitamount;
        arrdaily.add(dailystr);
        cursor.close();
        millis = System.currentTimeMillis();
        return arrdaily;
    }



    /**
     * Turns a "<f>"-separated line from cursorToString or BillItemToString back into a Daily,
     * reading the fields at the index constants and taking position 14 as the balance. A null
     * input is treated as empty; input made only of delimiters, such as "<f><f>", splits to no
     * fields and returns an empty Daily. An empty string splits to one empty field, so parsing its
     * id throws NumberFormatException, and a line with fewer than fifteen fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Daily ParseString(String dailystr)
    {
        if (dailystr==null)
        {dailystr="";}
        Daily dailynull=new Daily();
        String [] dailydetail = dailystr.split("<f>");
        if (dailydetail == null   || dailydetail.length== 0 )
        { return  dailynull; }
        Daily daily=new Daily();
        daily.setId(Long.parseLong(dailydetail[DailyDAO.Column_ID_INDEX]));
        daily.setDaily_id(Long.parseLong(dailydetail[DailyDAO.DAILY_ID_INDEX]));
        // Opening, total and bill lines store the date "0", which becomes the epoch start here.
        daily.setDailydate(new Date(Long.parseLong(dailydetail[DailyDAO.DAILY_DATE_INDEX])));
        daily.setAmount(Double.parseDouble(dailydetail[DailyDAO.AMOUNT_INDEX]));

        daily.setDebitid(Long.parseLong(dailydetail[DailyDAO.DEBIT_ID_INDEX]));
        daily.setDebitname(dailydetail[DailyDAO.DEBIT_NAME_INDEX]);
        daily.setCreditid(Long.parseLong(dailydetail[DailyDAO.CREDIT_ID_INDEX]));
        daily.setCreditname(dailydetail[DailyDAO.CREDIT_NAME_INDEX]);

        daily.setCurrencyid(dailydetail[DailyDAO.CURRENCY_ID_INDEX]);
        daily.setCurrencyrate(Double.parseDouble(dailydetail[DailyDAO.CURRENCY_RATE_INDEX]));
        daily.setLinktype(Long.parseLong(dailydetail[DailyDAO.LINK_TYPE_INDEX]));
        daily.setLinkid(Long.parseLong(dailydetail[DailyDAO.LINK_ID_INDEX]));
        daily.setLinkindex(Long.parseLong(dailydetail[DailyDAO.LINK_INDEX_INDEX]));
        // Comments are taken as written, so a blank comment comes back as a single space.
        daily.setComments(dailydetail[DailyDAO.COMMENTS_INDEX]);

        daily.setBalance(Double.parseDouble(dailydetail[DailyDAO.BALANCE_INDEX]));

        return  daily;

    }

}
