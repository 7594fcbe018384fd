/*
 * Reads and writes rows of the SQLite "Account" table through the shared DataUtils database
 * handle, and builds account lists for financial reports. Every row read goes through
 * cursorToAccount, which also looks up each account's currency with CurrencyDAO. The report
 * builders select accounts by category subtrees from AccCategDAO, convert foreign balances by
 * currency rate and pass totals through instance fields, so getBalances relies on getTradeAccount
 * and getProfitAndLoss running first. prepareTrialBalance and prepareBalanceSheet regroup a
 * supplied list into category sections and remove each placed account from that list. The aged
 * reports walk Daily entries per account and spread unpaid amounts over five age ranges.
 */
package com.algorithm.algoacc.dao;

import MibeVo.MibeVo_2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.Aged_Payable_Recivable;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Besides the database handle, an instance carries report totals between calls (see the fields
 * before getTradeAccount), so the report methods on one instance depend on each other's call
 * order.
 */
public class AccountDAO {

    /**
     * Supplies the open SQLite handle (database) used by every query here and the context (cxt)
     * used to load localized strings; it must be set before any method runs.
     */
    public DataUtils datautils;
    /**
     * Built once in the constructor from the same DataUtils; cursorToAccount uses it to attach a
     * Currency object to every account it reads.
     */
    public CurrencyDAO currencydao;

    /**
     * The DataUtils passed in is kept and shared, not copied, so all DAOs created from it here
     * work on the same database handle.
     */
    public AccountDAO(DataUtils datutils) {
        datautils = datutils;
        currencydao = new CurrencyDAO(datautils);
    }

    /**
     * cursorToAccount reads columns by position 0 to 15 in exactly this order, so inserting or
     * reordering a name here shifts every field it fills. Raw queries must list their columns in
     * the same order; getServiceAccounts selects only the first fourteen.
     */
    private String[] allColumns = {"_id", "account_id", "acc_categ_id", "account_name",
            "balance", "acc_symbol", "currency_id", "main_symbol", "tel_number", "mobil_number",
            "fax_number", "email_address", "web_address", "address", "show_in_summary", "synced_with"};

    /**
     * Maps the row the cursor is currently on; the caller must have moved the cursor onto a valid
     * row first. Each call also runs one currency query, so reading N rows costs N extra lookups.
     */
    public Account cursorToAccount(Cursor cursor) {
        Account account = new Account();
        account.setId(cursor.getLong(0));
        account.setAccount_id(cursor.getLong(1));
        account.setAcc_categ_id(cursor.getLong(2));
        account.setAccount_name(cursor.getString(3));
        account.setBalance(cursor.getDouble(4));

        // A NULL acc_symbol is skipped so the Account keeps whatever default it was constructed
        // with, rather than receiving a null from getString.
        if (!cursor.isNull(5))
            account.setAcc_symbol(cursor.getString(5));

        account.setCurrency_id(cursor.getString(6));
        // Resolves the currency object from the currency_id just read; this must follow
        // setCurrency_id, since it reads the id back from the account.
        account.currency = currencydao.getByCurrencyID(account.getCurrency_id());

        account.setMain_symbol(cursor.getString(7));
        account.setTel_number(cursor.getString(8));
        account.setMobil_number(cursor.getString(9));
        account.setFax_number(cursor.getString(10));
        account.setEmail_address(cursor.getString(11));
        account.setWeb_address(cursor.getString(12));
        account.setAddress(cursor.getString(13));
        // show_in_summary is read only when the cursor has more than fourteen columns, and any
        // failure reading it is ignored, so narrower queries leave the field at its default.
        if (cursor.getColumnCount() > 14) {
            try {
                account.setShow_in_summary(cursor.getInt(14));
            } catch (Exception e) {

            }
        }
        // There is no column-count check here: on a fourteen-column cursor getString(15) throws,
        // the catch swallows it and syncedWith keeps its default.
        try {
            account.setSyncedWith(cursor.getString(15));
        } catch (Exception e) {

        }


        return account;
    }

    /**
     * Inserts a row from explicit values, reads it back and optionally logs the insert.
     * show_in_summary and synced_with are not written, so they take the table's column defaults.
     * insertOrThrow raises a SQLException on a constraint failure instead of returning -1, so in
     * that case nothing is read back or logged.
     */
    public Account createAccount(long account_id, String account_name, double balance, String acc_symbol, String main_symbol, long acc_categ_id, String currency_id,
                                 String tel_number, String mobil_number, String fax_number, String email_address, String web_address, String address, boolean addlog) {
        Log.w("currency now", currency_id);
        ContentValues values = new ContentValues();

        values.put("account_id", account_id);
        values.put("account_name", account_name);
        values.put("balance", balance);
        values.put("acc_symbol", acc_symbol);
        values.put("main_symbol", main_symbol);
        values.put("acc_categ_id", acc_categ_id);
        values.put("currency_id", currency_id);
        values.put("tel_number", tel_number);
        values.put("mobil_number", mobil_number);
        values.put("fax_number", fax_number);
        values.put("email_address", email_address);
        values.put("web_address", web_address);
        values.put("address", address);
        Log.w("currency now", currency_id);

        // insertId is the new row's _id, used below to reread exactly the inserted row.
        long insertId = datautils.database.insertOrThrow("Account", null,
                values);


        // Rereading returns the row as actually stored, including column defaults and the resolved
        // currency, rather than echoing the arguments back.
        Cursor cursor = datautils.database.query("Account",
                allColumns, "_id=?", new String[]{Long.toString(insertId)},
                null, null, null);
        cursor.moveToFirst();
        Account account = cursorToAccount(cursor);
        // Writes a warning only for two particular account_id values; it has no effect on the
        // stored data or the result.
        if (account.getAccount_id() == 870L || account.getAccount_id() == 1861L)
            Log.w("accountcreated", String.valueOf(account.getAccount_id()));
        cursor.close();

        // With addlog false the insert leaves no change-log entry at all; the row itself is still
        // created.
        if (addlog)
            DataChangeLogDAO.logInsertOperation(datautils, "Account", account.getId());

        return account;
    }

    /**
     * Inserts from an Account object. account_id and main_symbol are not written and _id is
     * assigned by the database, so the argument is not updated: callers must use the returned
     * object to learn the new _id. The insert is always written to the change log.
     */
    public Account createAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("account_name", account.getAccount_name());
        values.put("acc_symbol", account.getAcc_symbol());
        values.put("acc_categ_id", account.getAcc_categ_id());
        values.put("currency_id", account.getCurrency_id());
        values.put("tel_number", account.getTel_number());
        values.put("balance", account.getBalance());

        values.put("mobil_number", account.getMobil_number());
        values.put("fax_number", account.getFax_number());
        values.put("email_address", account.getEmail_address());
        values.put("web_address", account.getWeb_address());
        values.put("address", account.getAddress());
        values.put("show_in_summary", account.getShow_in_summary());
        values.put("synced_with", account.getSyncedWith());


        long insertId = datautils.database.insertOrThrow("Account", null,
                values);

        Cursor cursor = datautils.database.query("Account",
                allColumns, "_id=?", new String[]{Long.toString(insertId)},
                null, null, null);
        cursor.moveToFirst();
        Account account1 = cursorToAccount(cursor);
        cursor.close();
        DataChangeLogDAO.logInsertOperation(datautils, "Account", account1.getId());
        return account1;
    }


    /**
     * Overwrites every editable column of the row whose _id equals account.getId(); main_symbol is
     * not in the values, so it cannot be changed here. The update count is ignored, so an id with
     * no row changes nothing and raises no error.
     */
    public void ModifyAccount(Account account, boolean updatelog) {

        ContentValues values = new ContentValues();
        values.put("account_id", account.getAccount_id());
        values.put("account_name", account.getAccount_name());
        values.put("acc_symbol", account.getAcc_symbol());
        values.put("acc_categ_id", account.getAcc_categ_id());
        values.put("currency_id", account.getCurrency_id());
        values.put("tel_number", account.getTel_number());
        values.put("balance", account.getBalance());

        values.put("mobil_number", account.getMobil_number());
        values.put("fax_number", account.getFax_number());
        values.put("email_address", account.getEmail_address());
        values.put("web_address", account.getWeb_address());
        values.put("address", account.getAddress());
        values.put("show_in_summary", account.getShow_in_summary());
        values.put("synced_with", account.getSyncedWith());

        // balance is written too, so passing an object whose balance is older than the stored one
        // replaces the stored balance with the older value.
        datautils.database.update("Account", values, "_id=?",
                new String[]{Long.toString(account.getId())});
        if (updatelog)
            DataChangeLogDAO.logUpdateOperation(datautils, "Account", account.getId());

    }

    /**
     * The new balance is the in-memory account.getBalance() plus ammount, not the stored value
     * plus ammount; the caller must pass an object whose balance matches the row. Example: object
     * balance 80, ammount 10 stores 90 whatever the row held. The passed object is not changed, so
     * a second call with the same object stores 90 again.
     */
    public void IncBalance(Account account, double ammount) {
        ContentValues values = new ContentValues();

        // Console output for diagnosis only; nothing printed here feeds back into the update.
        System.out.println("new Balance = " + String.valueOf(account.getBalance() + ammount));
        System.out.println(account.getAccount_name() + " account updating + " + String.valueOf(account.getId()) + " ammount" + String.valueOf(account.getBalance()) + " balance " + String.valueOf(account.getBalance()));
        values.put("balance", account.getBalance() + ammount);

        int afftected = datautils.database.update("Account", values, "_id=?",
                new String[]{Long.toString(account.getId())});

        // The row is read again only to print the stored balance after the update; the fresh
        // object is not returned.
        Account account1 = getByID(account.getId());

        System.out.println(account1.getAccount_name() + " account updated " + String.valueOf(afftected) + " " + String.valueOf(account1.getBalance()));
    }

    /**
     * Sets balance to 0 on every row of Account, because the update has no where clause; no
     * change-log entry is written.
     */
    public void MakeBalancesZero() {
        ContentValues values = new ContentValues();

        values.put("balance", 0);

        int afftected = datautils.database.update("Account", values, null, null);

        System.out.println(" account updated " + String.valueOf(afftected));

    }

    /**
     * Mirror of IncBalance: stores the object's balance minus ammount. Example: object balance 50
     * and ammount 20 store 30, again without touching the passed object.
     */
    public void DecBalance(Account account, double ammount) {
        ContentValues values = new ContentValues();

        System.out.println("new Balance = " + String.valueOf(account.getBalance() - ammount));
        System.out.println(account.getAccount_name() + " account updating - " + String.valueOf(account.getId()) + " ammount" + String.valueOf(account.getBalance()) + " balance " + String.valueOf(account.getBalance()));
        values.put("balance", account.getBalance() - ammount);

        int afftected = datautils.database.update("Account", values, "_id=?",
                new String[]{Long.toString(account.getId())});

        Account account1 = getByID(account.getId());

        System.out.println(account1.getAccount_name() + " account updated " + String.valueOf(afftected) + " " + String.valueOf(account1.getBalance()));
    }


    /**
     * Deletes by _id. A change-log entry is written only when deletelog is true and account_id is
     * non-zero; that entry carries 0L as the row id and the account's synced_with value.
     */
    public void deleteAccount(Account account, boolean deletelog) {

        datautils.database.delete("Account", "_id=?", new String[]{Long.toString(account.getId())});
        if (deletelog && account.getAccount_id() != 0)
            DataChangeLogDAO.logDeleteOperation(datautils, "Account", 0L, account.getSyncedWith());

        System.out.println(account.getAccount_name() + " account deleted");
    }

    /**
     * Removes every account row with no change-log entry.
     */
    public void deleteAllAccount() {
        datautils.database.delete("Account", null, null);
    }

    /**
     * Returns accounts ordered by account_order, then name. The unfiltered branch is chosen by
     * pattern == ""; the other branch wraps pattern in % signs, so an empty pattern there becomes
     * '%%', which also matches every non-null name.
     */
    public ArrayofAccount getAll(String pattern) {
        ArrayofAccount Accounts = new ArrayofAccount();

        Cursor cursor;
        if (pattern == "")
            cursor = datautils.database.query("Account",
                    allColumns, null, null, null, null,
                    "account_order,account_name");
        else {
            // Upper on both sides makes the match case-insensitive. The pattern is a bound
            // argument, yet % and _ typed by the user still act as LIKE wildcards.
            String fullPattern = "Upper(account_name) like Upper(?)";
            cursor = datautils.database.query("Account",
                    allColumns, fullPattern, new String[]{"%" + pattern + "%"}, null, null,
                    "account_order,account_name");
        }

        // On an empty result moveToFirst fails, isAfterLast is already true, and the loop is
        // skipped, giving an empty list; the same shape is used by every list query below.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Builds the WHERE text from up to three optional filters joined by and. Example: pattern
     * "ca", currency "USD", category 5 give "Upper(account_name) like Upper(?) and
     * Upper(currency_id) = Upper(?) and acc_categ_id = 5" with arguments ["%ca%", "USD"]. With no
     * filters the selection stays empty and the query returns all rows.
     */
    public ArrayofAccount getAccountsfor(String pattern, String currencyID, long acccategid) {
        ArrayofAccount Accounts = new ArrayofAccount();
        String selection = "";
        ArrayList<String> selectionArgs = new ArrayList<>();
        if (pattern != "") {
            selection = " Upper(account_name) like Upper(?) ";
            selectionArgs.add("%" + pattern + "%");
        }

        // The currency filter is applied only when FixNullString(currencyID) is non-empty, and it
        // compares upper-cased values, so "usd" matches "USD".
        if (!MibeVo_2.FixNullString(currencyID).equals("")) {
            if (!selection.equals("")) selection += " and ";
            selection += " Upper(currency_id) = Upper(?) ";
            selectionArgs.add(currencyID);
        }

        // Zero means no category filter. The id is written into the text as a number instead of a
        // bound argument, which keeps selectionArgs in step with the two ? placeholders above.
        if (acccategid != 0) {
            if (selection != "") selection += " and ";
            selection += "acc_categ_id = " + acccategid;
        }
        Log.w("selection", selection);

        Cursor cursor = datautils.database.query("Account",
                allColumns, selection, selectionArgs.toArray(new String[0]), null, null, "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            // When no currency filter was given, accounts of every currency can share a name, so
            // each name gets its currency in parentheses, e.g. "Bank (USD)". Only the returned
            // objects change; the database keeps the plain name.
            if (MibeVo_2.FixNullString(currencyID).equals(""))
                Account.setAccount_name(Account.getAccount_name() + " (" + Account.getCurrency_id() + ")");
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Joins Account with Acc_Categ and keeps accounts in the given currency whose category has
     * Is_Service = 1, ordered by name. Only fourteen columns are selected, so cursorToAccount
     * leaves show_in_summary and syncedWith at their defaults for these rows.
     */
    public ArrayofAccount getServiceAccounts(String currencyID) {
        ArrayofAccount Accounts = new ArrayofAccount();

        String sql = "Select A._id, A.account_id, A.acc_categ_id, A.account_name," +
                " A.balance, A.acc_symbol, A.currency_id, A.main_symbol, A.tel_number," +
                " A.mobil_number, A.fax_number, A.email_address, A.web_address, A.address" +
                " from Account A," +
                " Acc_Categ AC" +
                " where A.Acc_Categ_ID = AC._ID " +
                " and Currency_ID = ? and Is_Service = 1 " +
                " order by Account_Name";
        Cursor cursor = datautils.database.rawQuery(sql, new String[]{currencyID});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Matches one exact category id, not its subtree, and an exact, case-sensitive currency id.
     */
    public ArrayofAccount getForAccCateg(long acc_categ_id, String currencyid) {
        ArrayofAccount Accounts = new ArrayofAccount();

        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id=? and currency_id=?", new String[]{Long.toString(acc_categ_id), currencyid}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }


    /**
     * Filters an existing list in memory without touching the database. An account passes when its
     * category equals acc_categ_id and its currency id contains currencyid as a substring; since
     * any string contains "", an empty currencyid lets every currency pass. The non-short-circuit
     * & and | evaluate both sides, so an account with a null currency id throws.
     */
    public static ArrayofAccount SelectForAccCateg(ArrayofAccount accounts, long acc_categ_id, String currencyid) {
        ArrayofAccount Account1 = new ArrayofAccount();
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account a = it.next();
            boolean b = (a.getAcc_categ_id() == acc_categ_id);
            b = b & (a.getCurrency_id().contains(currencyid) | currencyid == "");
            if (b) Account1.add(a);
        }
        return Account1;

    }

    /**
     * Exact currency match ordered by name; unlike getAccountsfor, names are not suffixed.
     */
    public ArrayofAccount getAccountsforCurrency(String currencyid) {
        ArrayofAccount Accounts = new ArrayofAccount();

        Cursor cursor = datautils.database.query("Account",
                allColumns, "currency_id=?", new String[]{currencyid}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Runs five queries, one per main group (asset, liability, income, expense, finals), each
     * limited to non-zero balances in the given currency. The result keeps group order and name
     * order within each group. Every main symbol looked up must exist, or getId on the null
     * category throws.
     */
    public ArrayofAccount getTrialBalance(String currencyID) {
        ArrayofAccount Accounts = new ArrayofAccount();

        AccCategDAO daocateg = new AccCategDAO(datautils);


        CurrencyDAO currencydao = new CurrencyDAO(datautils);


        AccCateg assetcateg = daocateg.getByMainSymbol("ASSET");
        // getSubTreeIds returns text that is spliced into "acc_categ_id in ( ... )" below, so it
        // must be a valid SQL value list for the query to parse.
        String assetsids = daocateg.getSubTreeIds(assetcateg.getId());

        AccCateg liabilitycateg = daocateg.getByMainSymbol("LIABILITY");
        String liabilitiesids = daocateg.getSubTreeIds(liabilitycateg.getId());

        AccCateg incomecateg = daocateg.getByMainSymbol("INCOME");
        String incomeids = daocateg.getSubTreeIds(incomecateg.getId());

        AccCateg expensecateg = daocateg.getByMainSymbol("EXPENSE");
        String expenseids = daocateg.getSubTreeIds(expensecateg.getId());

        ArrayList<Long> Cashids = daocateg.getSubTreeIdArray(daocateg.getByMainSymbol("CREDITS").getId());

        AccCateg finalcateg = daocateg.getByMainSymbol("FINALSACCOUNT");
        String finalids = daocateg.getSubTreeIds(finalcateg.getId());

        // Only the currency is a bound argument; the id list is part of the SQL text. An account
        // whose category lies in two of these subtrees would be listed once per query.
        Cursor cursor = datautils.database.query("Account",
                allColumns, "balance <>0 and acc_categ_id in ( " + assetsids + ") and currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();


        cursor = datautils.database.query("Account",
                allColumns, "balance <>0 and acc_categ_id in ( " + liabilitiesids + ")  and currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        cursor = datautils.database.query("Account",
                allColumns, "balance <>0 and acc_categ_id in ( " + incomeids + ")  and currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        cursor = datautils.database.query("Account",
                allColumns, "balance <>0 and acc_categ_id in ( " + expenseids + ")  and currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        cursor = datautils.database.query("Account",
                allColumns, "balance <>0 and acc_categ_id in ( " + finalids + ")  and currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        return Accounts;
    }

    /**
     * Selects rows whose account_id column is SQL NULL; the Account objects built from them carry
     * 0 there, because getLong returns 0 for NULL.
     */
    public ArrayofAccount getAllAccountswithNullAccountID() {
        ArrayofAccount Accounts = new ArrayofAccount();

        Cursor cursor = datautils.database.query("Account",
                allColumns, "account_id is null", null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Two passes over the same query: the first only counts rows to size the array, and the second
     * fills it with names in the same name order. The rows must not change between the passes, or
     * the array size and the second cursor stop matching.
     */
    public String[] getAllForCurrency(String currencyID) {
        int N = 0;

        Cursor cursor = datautils.database.query("Account",
                allColumns, "currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            N = N + 1;
            cursor.moveToNext();
        }
        cursor.close();

        String[] Accounts = new String[N];

        int i = 0;

        cursor = datautils.database.query("Account",
                allColumns, "currency_id=?", new String[]{currencyID}, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts[i] = Account.getAccount_name();

            i = i + 1;
            cursor.moveToNext();
        }
        cursor.close();


        return Accounts;
    }

    /**
     * Returns the first row with this account_id, or null when there is none; the finally block
     * closes the cursor on both return paths.
     */
    public Account getByAccountID(long accountid) {
        Cursor cursor = datautils.database.query("Account",
                allColumns, "account_id=?", new String[]{Long.toString(accountid)}, null, null, null);

        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            else {
                return cursorToAccount(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Exact, case-sensitive match on both main_symbol and currency_id; if several rows match, the
     * one returned is whichever the database yields first.
     */
    public Account getByMainSymbol(String symbol, String currencyid) {
        Cursor cursor = datautils.database.query("Account",
                allColumns, "main_symbol=? and currency_id=?", new String[]{symbol, currencyid}, null, null, null);

        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            else {
                return cursorToAccount(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Exact name and currency match; checkValidity uses it to detect duplicate names within one
     * currency.
     */
    public Account getByAccountName(String name, String currencyid) {
        Cursor cursor = datautils.database.query("Account",
                allColumns, "account_name=? and currency_id=?", new String[]{name, currencyid}, null, null, null);

        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            else {
                return cursorToAccount(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Shortcut for the account whose main_symbol is "CASH" in the given currency; null when none
     * exists.
     */
    public Account getCashAccount(String currencyid) {
        return getByMainSymbol("CASH", currencyid);
    }

    /**
     * Lookup by the primary key _id; null when absent.
     */
    public Account getByID(long id) {
        Cursor cursor = datautils.database.query("Account",
                allColumns, "_id=?", new String[]{Long.toString(id)}, null, null, null);

        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            else {
                return cursorToAccount(cursor);
            }
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns every problem as localized lines, each ending in "\n"; an empty string means valid.
     * Example: a blank name plus a missing currency give two lines. The name is trimmed without a
     * null check, so a null name throws.
     */
    public String checkValidity(Account account) {
        String msg = "";
        if (account.getAccount_name().trim().equals(""))
            msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_ACCOUNT_NAME) + "\n";

        if (MibeVo_2.FixNullString(account.getCurrency_id()).trim().equals(""))
            msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_CURRENCY) + "\n";

        // A row with the same name and currency counts as a duplicate only when its _id differs,
        // so an account being edited matches its own row and passes.
        Account account_1 = getByAccountName(account.getAccount_name(), account.getCurrency_id());
        if (account_1 != null) {
            if (account_1.getId() != account.getId())
                msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.DUPLICATE_ACCOUNT) + "\n";
        }

        return msg;


    }

    /**
     * Counts every row in Account; returns 0 if the query yields no row at all.
     */
    public long getCount() {

        String Query = "Select Count(*) from Account";
        Cursor cursor = datautils.database.rawQuery(Query, null);
        long N = 0;
        if (cursor.moveToFirst()) N= cursor.getLong(0);
        cursor.close();
        return N;
    }


    /**
     * Receivable accounts: every account in the DEBITS category subtree with a non-zero balance,
     * in all currencies, ordered by name.
     */
    public ArrayofAccount getReceivableAccountswithBalance() {
        ArrayofAccount Accounts = new ArrayofAccount();

        AccCategDAO daocateg = new AccCategDAO(datautils);
        AccCateg categ = daocateg.getByMainSymbol("DEBITS");
        String catids = daocateg.getSubTreeIds(categ.getId());


        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id in ( " + catids + ") and balance <> 0 ", null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);

            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Payable counterpart: the CREDITS subtree with non-zero balances, in all currencies.
     */
    public ArrayofAccount getPayableAccountswithBalance() {
        ArrayofAccount Accounts = new ArrayofAccount();

        AccCategDAO daocateg = new AccCategDAO(datautils);
        AccCateg categ = daocateg.getByMainSymbol("CREDITS");
        String catids = daocateg.getSubTreeIds(categ.getId());


        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id in ( " + catids + ") and balance <> 0 ", null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);

            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Ready-money accounts from the READY_MONEY subtree; unlike the two methods above, zero
     * balances are kept.
     */
    public ArrayofAccount getReadymoneyAccounts() {
        ArrayofAccount Accounts = new ArrayofAccount();

        AccCategDAO daocateg = new AccCategDAO(datautils);
        AccCateg categ = daocateg.getByMainSymbol("READY_MONEY");
        String catids = daocateg.getSubTreeIds(categ.getId());


        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id in ( " + catids + ") ", null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);

            cursor.moveToNext();
        }
        cursor.close();
        return Accounts;
    }

    /**
     * Report totals passed between methods: getTradeAccount sets TotatEndStock and TotalTrade,
     * getProfitAndLoss sets TotatExchange and TotalProfitAndLoss and calls getTradeAccount, and
     * getBalances reads TotatEndStock and TotalProfitAndLoss after calling both.
     */
    double TotatEndStock;
    double TotalTrade;
    double TotalProfitAndLoss;
    double TotatExchange;

    /**
     * Builds the trading-account list in this order: opening stock, purchases, purchase returns,
     * closing stock, sales, sales returns, then other commercial expense and income accounts.
     * Every balance is then converted to the base currency and summed into TotalTrade. Both totals
     * are reset first, so the fields reflect only the latest call.
     */
    public ArrayofAccount getTradeAccount() throws Resources.NotFoundException, Exception {
        TotatEndStock = 0;
        TotalTrade = 0;
        ArrayofAccount Accounts = new ArrayofAccount();
        AccCategDAO accCategDAO = new AccCategDAO(datautils);

        // A second AccountDAO over the same DataUtils; its lookups hit the same database as this
        // instance.
        AccountDAO accDAO = new AccountDAO(datautils);
        List<Currency> currencies = new CurrencyDAO(datautils).getAll("");


        BillDAO billDAO = new BillDAO(datautils);

        AccCateg categ;

        // The opening-stock value is the negated sum of the opening bills' totals as recalculated
        // by UpdateBillTotals. Example: bills of 300 and 200 give -500. Null entries are skipped.
        double openingbill = 0;
        for (Bill openingbill_1 : billDAO.getOpeningBill()) {
            if (openingbill_1 != null)
                openingbill -= billDAO.UpdateBillTotals(openingbill_1).getTotalvalue();
        }
        // Added only when non-zero. The BEGIN_STOCK account must exist in the base currency,
        // otherwise setBalance is called on null; its balance is replaced in memory only.
        if (openingbill != 0) {
            Account openacc = accDAO.getByMainSymbol("BEGIN_STOCK", CurrentCompany.baseCurrency);
            openacc.setBalance(openingbill);
            Accounts.add(openacc);
        }

        // Purchase accounts of every currency with a non-zero balance; Upper makes the symbol
        // match case-insensitive.
        String selection = " Upper(main_symbol) = 'BUY' and balance <> 0 ";
        Cursor cursor = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);

            cursor.moveToNext();
        }
        cursor.close();

        selection = " Upper(main_symbol) = 'BUY_RETURN' and balance <> 0 ";
        cursor = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);

            cursor.moveToNext();
        }
        cursor.close();

        // Closing stock comes from the products, not from an account balance; it is kept in the
        // field because getBalances reads it later.
        TotatEndStock = new ProductDAO(datautils).getTotalAmountofEndStock();
        if (TotatEndStock != 0) {
            Account endstock = accDAO.getByMainSymbol("END_STOCK", CurrentCompany.baseCurrency);
            // Unlike the opening-stock row, a missing END_STOCK account is tolerated: the value
            // still stays in TotatEndStock but no row is added.
            if (endstock != null) {
                endstock.setBalance(TotatEndStock);
                Accounts.add(endstock);
            }
        }


        selection = " Upper(main_symbol) = 'SALE' and balance <> 0 ";
        cursor = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        selection = " Upper(main_symbol) = 'SALE_RETURN' and balance <> 0 ";
        cursor = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account Account = cursorToAccount(cursor);
            Accounts.add(Account);
            cursor.moveToNext();
        }
        cursor.close();

        // getAccountsfor with empty pattern and currency matches this exact category id (not its
        // subtree) in all currencies, and because no currency was given it already appends the
        // currency to every name it returns.
        categ = accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE");
        if (categ != null) {
            List<Account> Accounts1 = accDAO.getAccountsfor("", "", categ.getId());
            for (Account acc : Accounts1) {
                // Skips the fixed trading symbols so the accounts added individually above are not
                // listed twice. The & operators do not short-circuit, so every comparison runs and
                // a null main_symbol throws.
                if (acc.getBalance() != 0 &
                        !acc.getMain_symbol().equalsIgnoreCase("BEGIN_STOCK") &
                        !acc.getMain_symbol().equalsIgnoreCase("BUY") &
                        !acc.getMain_symbol().equalsIgnoreCase("BUY_RETURN") &
                        !acc.getMain_symbol().equalsIgnoreCase("END_STOCK") &
                        !acc.getMain_symbol().equalsIgnoreCase("SALE") &
                        !acc.getMain_symbol().equalsIgnoreCase("SALE_RETURN"))
                    Accounts.add(acc);

            }
        }


        // Same selection for commercial income, with the same symbols excluded.
        categ = accCategDAO.getByMainSymbol("COMMERCIAL_INCOME");
        if (categ != null) {
            List<Account> Accounts1 = accDAO.getAccountsfor("", "", categ.getId());
            for (Account acc : Accounts1) {
                if (acc.getBalance() != 0 &
                        !acc.getMain_symbol().equalsIgnoreCase("BEGIN_STOCK") &
                        !acc.getMain_symbol().equalsIgnoreCase("BUY") &
                        !acc.getMain_symbol().equalsIgnoreCase("BUY_RETURN") &
                        !acc.getMain_symbol().equalsIgnoreCase("END_STOCK") &
                        !acc.getMain_symbol().equalsIgnoreCase("SALE") &
                        !acc.getMain_symbol().equalsIgnoreCase("SALE_RETURN"))
                    Accounts.add(acc);
            }
        }

        // Final pass over every row: attaches the category name, converts non-base balances by
        // multiplying by the matching currency's rate, and adds the result to TotalTrade. Example:
        // 100 in a currency with rate 1.1 adds 110, while base-currency rows add their balance
        // unchanged. A currency missing from the list leaves the balance unconverted but still
        // counted.
        Iterator<Account> i = Accounts.iterator();


        while (i.hasNext()) {
            Account acc = i.next();
            categ = accCategDAO.getByID(acc.getAcc_categ_id());
            if (categ != null) acc.setCateg_Name(categ.getCateg_name());
            // convert to base currency
            for (Currency currency : currencies) {
                // The base-currency check is inside the currency loop, so base-currency accounts
                // match nothing and are left unchanged; the first matching currency ends the loop
                // through break.
                if (!acc.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    if (currency.getCurrency_id().equals(acc.getCurrency_id())) {
                        acc.setAccount_name(acc.getAccount_name() + " (" + currency.getCurrency_id() + ")");
                        acc.setBalance(acc.getBalance() * currency.getRate());

                        break;
                    }
            }
            TotalTrade += acc.getBalance();
        }


        return Accounts;
    }

    /**
     * Profit and loss rows: income-subtree accounts except SALE, BUY_RETURN and commercial income;
     * expense-subtree accounts except BUY, SALE_RETURN and commercial expense; the
     * currency-exchange result; and the trade result. All are converted to the base currency and
     * summed into TotalProfitAndLoss.
     */
    public ArrayofAccount getProfitAndLoss() throws Resources.NotFoundException, Exception {
        TotalProfitAndLoss = 0;
        ArrayofAccount Accounts = new ArrayofAccount();
        AccCategDAO accCategDAO = new AccCategDAO(datautils);


        AccountDAO accDAO = new AccountDAO(datautils);
        List<Currency> currencies = new CurrencyDAO(datautils).getAll("");


        String catids;
        AccCateg categ;

        categ = accCategDAO.getByMainSymbol("INCOME");
        catids = accCategDAO.getSubTreeIds(categ.getId());


        String selection = "acc_categ_id in ( " + catids + ") and balance <> 0 ";

        Cursor cursor;

        // This cursor is opened before the commercial id lists are built; that is harmless because
        // the filtering happens while reading the rows below.
        Cursor cursor1 = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");


        AccCateg categcom = accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE");

        ArrayList<Long> commercial_exp_arrayids = new ArrayList<>();
        ArrayList<Long> commercial_inc_arrayids = new ArrayList<>();
        // When a commercial category is absent its list stays empty, indexOf always returns -1,
        // and no account is excluded on that ground.
        if (categcom != null) {
            commercial_exp_arrayids = accCategDAO.getSubTreeIdArray(categcom.getId());
        }
        categcom = accCategDAO.getByMainSymbol("COMMERCIAL_INCOME");
        if (categcom != null) commercial_inc_arrayids = accCategDAO.getSubTreeIdArray(categcom.getId());

        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            Account Account = cursorToAccount(cursor1);
            boolean b = !Account.getMain_symbol().equals("SALE");
            b &= !Account.getMain_symbol().equals("BUY_RETURN");
            // indexOf receives the long category id boxed as a Long, and Long.equals compares
            // values, so the lookup matches by number.
            b &= (commercial_inc_arrayids.indexOf(Account.getAcc_categ_id()) == -1);
            if (b) Accounts.add(Account);
            cursor1.moveToNext();
        }
        cursor1.close();

        categ = accCategDAO.getByMainSymbol("Expense");
        catids = accCategDAO.getSubTreeIds(categ.getId());


        selection = "acc_categ_id in ( " + catids + ") and balance <> 0 ";
        cursor1 = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");
        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            Account Account = cursorToAccount(cursor1);
            boolean b = !Account.getMain_symbol().equals("BUY");
            b &= !Account.getMain_symbol().equals("SALE_RETURN");

            b &= (commercial_exp_arrayids.indexOf(Account.getAcc_categ_id()) == -1);
            if (b) Accounts.add(Account);
            cursor1.moveToNext();
        }
        cursor1.close();

        // EXCHANGE accounts of every currency with non-zero balances; they are only summed here,
        // converted by rate, and are not themselves added to the result.
        selection = " Upper(main_symbol) = 'EXCHANGE' and balance <> 0 ";
        cursor = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "account_name");

        cursor.moveToFirst();
        // The total is reset before summing; an account whose currency is missing from the list
        // contributes nothing.
        TotatExchange = 0;

        while (!cursor.isAfterLast()) {
            Account acc = cursorToAccount(cursor);
            for (Currency currency : currencies) {
                if (currency.getCurrency_id().equals(acc.getCurrency_id())) {
                    TotatExchange += acc.getBalance() * currency.getRate();

                    break;
                }
            }
            cursor.moveToNext();
        }
        cursor.close();


        if (TotatExchange != 0) {
            // The summed exchange result appears as the base-currency CURRENCY_WINLOSS account
            // with an in-memory balance; it is skipped when that account does not exist.
            Account walletacc = accDAO.getByMainSymbol("CURRENCY_WINLOSS", CurrentCompany.baseCurrency);
            if (walletacc != null) {
                walletacc.setBalance(TotatExchange);
                Accounts.add(walletacc);
            }
        }

        // Called only for its side effect on TotalTrade (and TotatEndStock); the list it returns
        // is discarded.
        getTradeAccount();

        if (TotalTrade != 0) {
            // A synthetic row with no database id: a localized title, the base currency and
            // TotalTrade as its balance. Example: TotalTrade -250 adds a row showing -250.
            Account winloss = new Account();
            winloss.setAccount_name(datautils.cxt.getApplicationContext().getResources().getString(R.string.title_Trade_Account));
            winloss.setBalance(TotalTrade);
            winloss.setCurrency_id(CurrentCompany.baseCurrency);
            if (winloss != null) {
                Log.w("hi", String.valueOf(TotalTrade));
                Accounts.add(winloss);
            }
        }

        // Same conversion as in getTradeAccount, then every row is summed. Example: 500 in base,
        // 100 at rate 1.1, and the trade row -250 give TotalProfitAndLoss 360.
        Iterator<Account> it = Accounts.iterator();

        while (it.hasNext()) {
            Account a = it.next();
            categ = accCategDAO.getByID(a.getAcc_categ_id());
            if (categ != null) a.setCateg_Name(categ.getCateg_name());

            for (Currency currency : currencies) {
                if (!a.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    if (currency.getCurrency_id().equals(a.getCurrency_id())) {
                        a.setAccount_name(a.getAccount_name() + " (" + currency.getCurrency_id() + ")");
                        a.setBalance(a.getBalance() * currency.getRate());
                        break;
                    }
            }
            TotalProfitAndLoss += a.getBalance();

        }


        return Accounts;
    }


    /**
     * Balance-sheet rows: asset and liability accounts with non-zero balances, then computed
     * stock, profit-or-loss and exchange rows, all converted to the base currency at the end. Both
     * report methods run first only to refresh the shared total fields.
     */
    public ArrayofAccount getBalances() throws Resources.NotFoundException, Exception {
        ArrayofAccount Accounts = new ArrayofAccount();
        AccCategDAO accCategDAO = new AccCategDAO(datautils);


        AccountDAO accDAO = new AccountDAO(datautils);

        List<Currency> currencies = new CurrencyDAO(datautils).getAll("");


        AccCateg assetcateg = accCategDAO.getByMainSymbol("ASSET");
        String assetsids = accCategDAO.getSubTreeIds(assetcateg.getId());

        AccCateg liabilitycateg = accCategDAO.getByMainSymbol("LIABILITY");
        String liabilitiesids = accCategDAO.getSubTreeIds(liabilitycateg.getId());

        String selection = "acc_categ_id in ( " + assetsids + ") and balance <> 0 ";
        Cursor cursor1 = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "acc_categ_id");
        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            Account Account = cursorToAccount(cursor1);
            // Base-currency STOCK accounts are left out here, so base stock appears only once, as
            // the computed closing-stock row added below; STOCK accounts in other currencies are
            // kept.
            if (Account.getMain_symbol().equals("STOCK")) {
                if (!Account.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    Accounts.add(Account);
            } else Accounts.add(Account);
            cursor1.moveToNext();
        }
        cursor1.close();


        selection = "acc_categ_id in ( " + liabilitiesids + ") and balance <> 0 ";
        cursor1 = datautils.database.query("Account",
                allColumns, selection, null, null, null,
                "acc_categ_id");
        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            Account Account = cursorToAccount(cursor1);
            Accounts.add(Account);
            cursor1.moveToNext();
        }
        cursor1.close();

        AccCateg Categ;

        // Order matters: the two calls fill TotatEndStock and TotalProfitAndLoss, which are read
        // just below. getProfitAndLoss calls getTradeAccount again, so the trade figures are
        // computed twice.
        getTradeAccount();

        getProfitAndLoss();

        if (TotatEndStock != 0) {
            // The base STOCK account gets the negated closing stock. Example: closing stock 1200
            // gives -1200 here, the opposite sign of the END_STOCK row in the trading list.
            Account endstock = accDAO.getByMainSymbol("STOCK", CurrentCompany.baseCurrency);
            if (endstock != null) {
                endstock.setBalance(-TotatEndStock);
                Accounts.add(endstock);
            }
        }


        if (TotalProfitAndLoss != 0) {
            // The base WIN_LOSS account carries the profit-or-loss total; no row is added when the
            // total is zero or the account is missing.
            Account winloss = accDAO.getByMainSymbol("WIN_LOSS", CurrentCompany.baseCurrency);
            if (winloss != null) {
                winloss.setBalance(TotalProfitAndLoss);
                Accounts.add(winloss);
            }
        }
        // Recomputed here over non-base EXCHANGE accounts only, unlike getProfitAndLoss, which
        // sums every currency.
        TotatExchange = 0;

        String selection2 = " Upper(main_symbol) = 'EXCHANGE' and balance <> 0 ";
        Cursor cursor2 = datautils.database.query("Account",
                allColumns, selection2, null, null, null,
                "account_name");
        cursor2.moveToFirst();


        while (!cursor2.isAfterLast()) {
            Account a = cursorToAccount(cursor2);
            // For each non-base exchange account, the converted amount is added to the total and
            // the account itself is listed; its own balance is converted later in the final loop.
            if (!CurrentCompany.baseCurrency.equals(a.getCurrency_id()))
                for (Currency currency : currencies) {
                    if (currency.getCurrency_id().equals(a.getCurrency_id())) {
                        TotatExchange += a.getBalance() * currency.getRate();
                        break;
                    }
                }
            if (!CurrentCompany.baseCurrency.equals(a.getCurrency_id()))
                Accounts.add(a);
            cursor2.moveToNext();
        }
        cursor2.close();

        // An offsetting base EXCHANGE row holds the negated total. Example: one exchange account
        // of 100 at rate 1.1 gives a total of 110, so this row shows -110 and the converted
        // foreign row shows 110.
        if (TotatExchange != 0) {
            Account uncompactedcurrency;
            uncompactedcurrency = accDAO.getByMainSymbol("EXCHANGE", CurrentCompany.baseCurrency);
            if (uncompactedcurrency != null) {
                uncompactedcurrency.setBalance(-TotatExchange);
                Accounts.add(uncompactedcurrency);
            }
        }

        // Attaches category names and converts non-base rows as in the other reports; no total is
        // accumulated here.
        Iterator<Account> it = Accounts.iterator();
        while (it.hasNext()) {
            Account a = it.next();
            Categ = accCategDAO.getByID(a.getAcc_categ_id());
            if (Categ != null) a.setCateg_Name(Categ.getCateg_name());
            for (Currency currency : currencies) {
                if (!a.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    if (currency.getCurrency_id().equals(a.getCurrency_id())) {
                        a.setAccount_name(a.getAccount_name() + " (" + currency.getCurrency_id() + ")");
                        a.setBalance(a.getBalance() * currency.getRate());
                        break;
                    }
            }
        }


        return Accounts;
    }


    /**
     * Moves accounts from the given list into a new list ordered by category group, removing each
     * one it places, so the caller's list is changed and only unplaced accounts remain in it.
     * Receivable and payable accounts are not listed individually: each side becomes one grouped
     * row that is added only when its sum is non-zero. Header objects accumulate balances as
     * accounts are placed.
     */
    public ArrayofAccount prepareTrialBalance(ArrayofAccount accounts) {
        ArrayofAccount Accounts = new ArrayofAccount();
        AccCategDAO accCategDAO = new AccCategDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);


        // Every main symbol looked up in this method must exist, except the fixed-asset fallback
        // below; a null category fails at getId.
        AccCateg assetcateg = accCategDAO.getByMainSymbol("ASSET");
        // create an extra account_group = asset
        Account allassets = new Account();
        allassets.setIsAsset(true);
        allassets.setAccount_name(datautils.cxt.getResources().getString(R.string.ASSETS_ACC_CATEG));
        allassets.setIsMaincategory(true);
        allassets.setMain_symbol("ASSET");
        allassets.setId(assetcateg.getId());
        allassets.setCurrency_id(CurrentCompany.baseCurrency);
        allassets.currency = currencyDAO.getByCurrencyID(allassets.getCurrency_id());

        ArrayList<Long> assetsids = accCategDAO.getSubTreeIdArray(assetcateg.getId());

        // create an extra account_group = stock
        AccCateg stockcateg = accCategDAO.getByMainSymbol("STOCK");
        Account allstock = new Account();
        allstock.setIsAsset(true);
        allstock.setIsCategory(true);
        allstock.setAccount_name(stockcateg.getCateg_name());
        allstock.setMain_symbol(stockcateg.getMain_symbol());
        allstock.setId(stockcateg.getId());
        allstock.setCurrency_id(CurrentCompany.baseCurrency);
        allstock.currency = currencyDAO.getByCurrencyID(allstock.getCurrency_id());
        ArrayList<Long> stockids = accCategDAO.getSubTreeIdArray(stockcateg.getId());


        // create an extra account_group = debit and set it at the end
        AccCateg debitcategory = accCategDAO.getByMainSymbol("DEBITS");
        ArrayList<Long> debitids = accCategDAO.getSubTreeIdArray(debitcategory.getId());

        Account alldebits = new Account();
        alldebits.setIsAsset(true);
        alldebits.setIsGrouped(true);
        alldebits.setAccount_name(datautils.cxt.getResources().getString(R.string.ACCOUNTS_RECIEVABLE_ACC_CATEG));
        alldebits.setMain_symbol("DEBITS");
        alldebits.setId(debitcategory.getId());
        alldebits.setCurrency_id(CurrentCompany.baseCurrency);
        alldebits.currency = currencyDAO.getByCurrencyID(alldebits.getCurrency_id());

        // create an extra account_group = cash
        AccCateg readymoneycateg = accCategDAO.getByMainSymbol("READY_MONEY");
        ArrayList<Long> readymoneyids = accCategDAO.getSubTreeIdArray(readymoneycateg.getId());

        Account allcash = new Account();
        allcash.setIsAsset(true);
        allcash.setIsCategory(true);
        allcash.setAccount_name(readymoneycateg.getCateg_name());
        allcash.setMain_symbol(readymoneycateg.getMain_symbol());
        allcash.setId(readymoneycateg.getId());
        allcash.setCurrency_id(CurrentCompany.baseCurrency);
        allcash.currency = currencyDAO.getByCurrencyID(allcash.getCurrency_id());

        // create an extra account_group = long_term_investment


        AccCateg long_term_investmentcategory = accCategDAO.getByMainSymbol("GENERAL_FOUND");
        ArrayList<Long> longtermids = accCategDAO.getSubTreeIdArray(long_term_investmentcategory.getId());

        Account allLongTermInvestments = new Account();
        allLongTermInvestments.setIsAsset(true);
        allLongTermInvestments.setIsCategory(true);
        allLongTermInvestments.setAccount_name(long_term_investmentcategory.getCateg_name());
        allLongTermInvestments.setMain_symbol(long_term_investmentcategory.getMain_symbol());
        allLongTermInvestments.setId(long_term_investmentcategory.getId());
        allLongTermInvestments.setCurrency_id(CurrentCompany.baseCurrency);
        allLongTermInvestments.currency = currencyDAO.getByCurrencyID(allLongTermInvestments.getCurrency_id());

        // create an extra account_group = fixed


        AccCateg fixedcategory = accCategDAO.getByMainSymbol("FIXED_ASSEST");
        ArrayList<Long> fixedids = accCategDAO.getSubTreeIdArray(fixedcategory.getId());

        Account allFixeds = new Account();
        allFixeds.setIsAsset(true);
        allFixeds.setIsCategory(true);
        allFixeds.setAccount_name(fixedcategory.getCateg_name());
        allFixeds.setMain_symbol(fixedcategory.getMain_symbol());
        allFixeds.setId(fixedcategory.getId());
        allFixeds.setCurrency_id(CurrentCompany.baseCurrency);
        allFixeds.currency = currencyDAO.getByCurrencyID(allFixeds.getCurrency_id());


        // add cash
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            // Accounts with the CASH symbol are taken first, whatever their category, so they lead
            // the cash section ahead of the rest of the READY_MONEY subtree.
            if (account.getMain_symbol().equalsIgnoreCase("CASH")) {
                account.setIsAsset(true);
                Accounts.add(account);
                allcash.setBalance(allcash.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add others to cash
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (readymoneyids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allcash.setBalance(allcash.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (debitids.indexOf(account.getAcc_categ_id()) != -1) {
                // Receivable accounts are only summed and removed, not added, so they appear
                // solely through the grouped row below.
                alldebits.setBalance(alldebits.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add alldebits
        if (alldebits.getBalance() != 0) {
            Accounts.add(alldebits);
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (longtermids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allLongTermInvestments.setBalance(allLongTermInvestments.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (stockids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allstock.setBalance(allstock.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
                Log.w("stock account", "yes");
            }
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (fixedids.indexOf(account.getAcc_categ_id()) != -1) {
                Log.w("fixed", account.getAccount_name());
                account.setIsAsset(true);
                Accounts.add(account);
                allFixeds.setBalance(allFixeds.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // All categories are loaded, then those inside subtrees already handled are dropped, so
        // the generic grouping below cannot take those accounts a second time.
        ArrayofAccCateg otherAccCategs = accCategDAO.getAll("");

        for (int i = otherAccCategs.size() - 1; i >= 0; i--) {
            Log.w("other", otherAccCategs.get(i).getCateg_name());
            // drop categories already grouped above
            if (debitids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (readymoneyids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (longtermids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (fixedids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (stockids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
        }


        // move the remaining accounts of asset categories
        for (int i = 0; i < otherAccCategs.size(); i++) {
            if (assetsids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                Account account = new Account();
                account.setIsAsset(true);
                account.setIsCategory(true);
                account.setAccount_name(otherAccCategs.get(i).getCateg_name());
                account.setMain_symbol(otherAccCategs.get(i).getMain_symbol());
                account.setId(otherAccCategs.get(i).getId());
                account.setCurrency_id(CurrentCompany.baseCurrency);
                account.currency = currencyDAO.getByCurrencyID(account.getCurrency_id());

                for (int j1 = accounts.size() - 1; j1 >= 0; j1--) {
                    Account account1 = accounts.get(j1);
                    // Compares the category id stored in the synthetic object's id with the
                    // account's acc_categ_id; both are primitive longs, so this is a value
                    // comparison.
                    if (account.getId() == account1.getAcc_categ_id()) {
                        account1.setIsAsset(true);
                        Accounts.add(account1);
                        account.setBalance(account.getBalance() + account1.getBalance());
                        allassets.setBalance(allassets.getBalance() + account1.getBalance());
                        accounts.remove(j1);
                    }
                }
            }
        }


        //---------------------------------------------------------------------------------------------------------------------------------//
        //---------------------------------------------------------------------------------------------------------------------------------//

        ArrayList<Long> libilityids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("LIABILITY").getId());

        // create an extra account_group = liability
        Account allliability = new Account();
        allliability.setIsLiability(true);
        allliability.setIsMaincategory(true);
        allliability.setAccount_name(datautils.cxt.getResources().getString(R.string.LIABLITIES_ACC_CATEG));
        allliability.setMain_symbol("ASSET");
        allliability.setId(assetcateg.getId());
        allliability.setCurrency_id(CurrentCompany.baseCurrency);
        allliability.currency = currencyDAO.getByCurrencyID(allliability.getCurrency_id());

        // create an extra account_group = credit and set it at the end
        AccCateg creditcategory = accCategDAO.getByMainSymbol("CREDITS");
        ArrayList<Long> creditids = accCategDAO.getSubTreeIdArray(creditcategory.getId());

        Account allcredits = new Account();
        allcredits.setIsLiability(true);
        allcredits.setIsGrouped(true);
        allcredits.setAccount_name(datautils.cxt.getResources().getString(R.string.ACCOUNTS_PAYABLE_ACC_CATEG));
        allcredits.setMain_symbol("CREDITS");
        allcredits.setId(creditcategory.getId());
        allcredits.setCurrency_id(CurrentCompany.baseCurrency);
        allcredits.currency = currencyDAO.getByCurrencyID(allcredits.getCurrency_id());


        // create an extra account_group = general_owed
        AccCateg general_owedcateg = accCategDAO.getByMainSymbol("GENERAL_ORDER");
        ArrayList<Long> general_owedids = accCategDAO.getSubTreeIdArray(general_owedcateg.getId());

        Account general_owedaccount = new Account();
        general_owedaccount.setIsLiability(true);
        general_owedaccount.setIsCategory(true);
        general_owedaccount.setAccount_name(general_owedcateg.getCateg_name());
        general_owedaccount.setMain_symbol(general_owedcateg.getMain_symbol());
        general_owedaccount.setId(general_owedcateg.getId());
        general_owedaccount.setCurrency_id(CurrentCompany.baseCurrency);
        general_owedaccount.currency = currencyDAO.getByCurrencyID(general_owedaccount.getCurrency_id());

        //create an account group = E_FIXED_ASSESTS
        AccCateg E_fixedcateg = accCategDAO.getByMainSymbol("E_FIXED_ASSEST");
        // Falls back to the D_FIXED_ASSEST category when E_FIXED_ASSEST is missing; if both are
        // missing, getId on null throws.
        if (E_fixedcateg == null)
            E_fixedcateg = accCategDAO.getByMainSymbol("D_FIXED_ASSEST");
        ArrayList<Long> E_fixedids = accCategDAO.getSubTreeIdArray(E_fixedcateg.getId());

        Account E_fixedaccount = new Account();
        E_fixedaccount.setIsLiability(true);
        E_fixedaccount.setIsCategory(true);
        E_fixedaccount.setAccount_name(E_fixedcateg.getCateg_name());
        E_fixedaccount.setMain_symbol(E_fixedcateg.getMain_symbol());
        E_fixedaccount.setId(E_fixedcateg.getId());
        E_fixedaccount.setCurrency_id(CurrentCompany.baseCurrency);
        E_fixedaccount.currency = currencyDAO.getByCurrencyID(E_fixedaccount.getCurrency_id());

        //create an account group = PARTNER
        AccCateg partnercateg = accCategDAO.getByMainSymbol("PARTNER");
        ArrayList<Long> partnerids = accCategDAO.getSubTreeIdArray(partnercateg.getId());

        Account partneraccount = new Account();
        partneraccount.setIsLiability(true);
        partneraccount.setIsCategory(true);
        partneraccount.setAccount_name(partnercateg.getCateg_name());
        partneraccount.setMain_symbol(partnercateg.getMain_symbol());
        partneraccount.setId(partnercateg.getId());
        partneraccount.setCurrency_id(CurrentCompany.baseCurrency);
        partneraccount.currency = currencyDAO.getByCurrencyID(partneraccount.getCurrency_id());


        // The FINAL subtree is used only to keep its categories out of the generic liability
        // grouping further down.
        ArrayList<Long> finalids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("FINAL").getId());

        // add credits
        for (int i = accounts.size() - 1; i >= 0; i--) {
            // Payable accounts, like receivables, are summed into the grouped row and removed
            // without being listed one by one.
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (creditids.indexOf(account.getAcc_categ_id()) != -1) {
                allcredits.setBalance(allcredits.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                Log.w("دائنون", account.getAccount_name() + " " + String.valueOf(account.getBalance()) + " " + String.valueOf(allliability.getBalance()));
                accounts.remove(i);
            }
        }

        // add allcredits
        if (allcredits.getBalance() != 0) {
            // Example: payables -300 and 100 give a single grouped row of -200; a zero sum adds no
            // row.
            Accounts.add(allcredits);
        }


        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (general_owedids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                general_owedaccount.setBalance(general_owedaccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (E_fixedids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                E_fixedaccount.setBalance(E_fixedaccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // Prunes the same category list a second time, now for liability groups; asset groups were
        // already removed above.
        for (int i = otherAccCategs.size() - 1; i >= 0; i--) {
            Log.w("other", otherAccCategs.get(i).getCateg_name());

            // drop categories already grouped above
            if (creditids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (general_owedids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (E_fixedids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (partnerids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (finalids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
        }


        // move the remaining accounts of liability categories
        for (int i = 0; i < otherAccCategs.size(); i++) {
            // Only categories inside the LIABILITY subtree are used here, again matching accounts
            // by direct category id.
            if (libilityids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                Account account = new Account();
                account.setIsLiability(true);
                account.setIsCategory(true);
                account.setAccount_name(otherAccCategs.get(i).getCateg_name());
                account.setMain_symbol(otherAccCategs.get(i).getMain_symbol());
                account.setId(otherAccCategs.get(i).getId());
                account.setCurrency_id(CurrentCompany.baseCurrency);
                account.currency = currencyDAO.getByCurrencyID(account.getCurrency_id());

                for (int i1 = accounts.size() - 1; i1 >= 0; i1--) {
                    Account account1 = accounts.get(i1);
                    if (account.getId() == account1.getAcc_categ_id()) {
                        account1.setIsLiability(true);
                        Accounts.add(account1);
                        account.setBalance(account.getBalance() + account1.getBalance());
                        allliability.setBalance(allliability.getBalance() + account1.getBalance());
                        accounts.remove(i1);
                    }
                }
            }
        }

        //add PARTNERS
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (partnerids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                partneraccount.setBalance(partneraccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add capital
        for (int i = accounts.size() - 1; i >= 0; i--) {
            // Capital is selected by main symbol, not by category, so it is taken from whatever
            // accounts the earlier steps left.
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("CAPITAL")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }
        //add attached wins
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("ATTACHED_WIN")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // Income accounts are not flagged as asset or liability. Commercial-income accounts go
        // first, then the remaining income subtree; without a COMMERCIAL_INCOME category the id
        // list stays empty and all income falls to the second step.
        ArrayList<Long> incomeids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("INCOME").getId());
        AccCateg comincomecateg = accCategDAO.getByMainSymbol("COMMERCIAL_INCOME");
        ArrayList<Long> commercialincomeids = new ArrayList<>();
        if (comincomecateg != null) {
            commercialincomeids = accCategDAO.getSubTreeIdArray(comincomecateg.getId());
            // now add commercialincomes if any
            for (int i = accounts.size() - 1; i >= 0; i--) {
                Account account = accounts.get(i);
                //we move the account to the corresponding category
                if ((commercialincomeids.indexOf(account.getAcc_categ_id()) != -1)) {
                    Accounts.add(account);
                    accounts.remove(i);
                }
            }
        }

        // now add other incomes
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            boolean b = (incomeids.indexOf(account.getAcc_categ_id()) != -1);
            // Commercial-income ids are excluded here, so each income account is placed at most
            // once.
            b &= (commercialincomeids.indexOf(account.getAcc_categ_id()) == -1);
            if (b) {
                Accounts.add(account);
                accounts.remove(i);
            }
        }


        // check if there is some commercial accounts inside the expenses
        ArrayList<Long> commercialexpenseids = new ArrayList<>();
        // Expenses follow the same two-step order as income: commercial expenses first, then the
        // rest of the expense subtree.
        AccCateg comexpensecateg = accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE");
        if (comexpensecateg != null) {
            commercialexpenseids = accCategDAO.getSubTreeIdArray(comexpensecateg.getId());
            for (int i = accounts.size() - 1; i >= 0; i--) {
                Account account = accounts.get(i);
                //we move the account to the corresponding category
                if (commercialexpenseids.indexOf(account.getAcc_categ_id()) != -1) {
                    Accounts.add(account);
                    accounts.remove(i);
                }
            }

        }

        //now add other expenses
        ArrayList<Long> expenseids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("EXPENSE").getId());

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            boolean b = (expenseids.indexOf(account.getAcc_categ_id()) != -1);
            b &= (commercialexpenseids.indexOf(account.getAcc_categ_id()) == -1);

            if (b) {
                Accounts.add(account);
                accounts.remove(i);
            }
        }


        // EXCHANGE and then WIN_LOSS rows go last, flagged as liabilities and added to the
        // liability total; anything still left in the input is not returned.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("EXCHANGE")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("WIN_LOSS")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        return Accounts;
    }

    /**
     * Same grouping as prepareTrialBalance, but section headers are listed too. The asset, cash
     * and liability headers are added before their members, while the other headers are inserted
     * at a saved index j just ahead of their members once the sum is known and non-zero.
     */
    public ArrayofAccount prepareBalanceSheet(ArrayofAccount accounts) throws Resources.NotFoundException, Exception {
        ArrayofAccount Accounts = new ArrayofAccount();
        AccCategDAO accCategDAO = new AccCategDAO(datautils);
        CurrencyDAO currencyDAO = new CurrencyDAO(datautils);


        AccCateg assetcateg = accCategDAO.getByMainSymbol("ASSET");
        // create an extra account_group = asset
        Account allassets = new Account();
        allassets.setIsAsset(true);
        allassets.setAccount_name(datautils.cxt.getResources().getString(R.string.ASSETS_ACC_CATEG));
        allassets.setIsMaincategory(true);
        allassets.setMain_symbol("ASSET");
        allassets.setId(assetcateg.getId());
        allassets.setCurrency_id(CurrentCompany.baseCurrency);
        allassets.currency = currencyDAO.getByCurrencyID(allassets.getCurrency_id());

        ArrayList<Long> assetsids = accCategDAO.getSubTreeIdArray(assetcateg.getId());

        // create an extra account_group = stock
        AccCateg stockcateg = accCategDAO.getByMainSymbol("STOCK");
        Account allstock = new Account();
        allstock.setIsAsset(true);
        allstock.setIsCategory(true);
        allstock.setAccount_name(stockcateg.getCateg_name());
        allstock.setMain_symbol(stockcateg.getMain_symbol());
        allstock.setId(stockcateg.getId());
        allstock.setCurrency_id(CurrentCompany.baseCurrency);
        allstock.currency = currencyDAO.getByCurrencyID(allstock.getCurrency_id());
        ArrayList<Long> stockids = accCategDAO.getSubTreeIdArray(stockcateg.getId());


        // create an extra account_group = debit and set it at the end
        AccCateg debitcategory = accCategDAO.getByMainSymbol("DEBITS");
        ArrayList<Long> debitids = accCategDAO.getSubTreeIdArray(debitcategory.getId());

        Account alldebits = new Account();
        alldebits.setIsAsset(true);
        alldebits.setIsGrouped(true);
        alldebits.setAccount_name(datautils.cxt.getResources().getString(R.string.ACCOUNTS_RECIEVABLE_ACC_CATEG));
        alldebits.setMain_symbol("DEBITS");
        alldebits.setId(debitcategory.getId());
        alldebits.setCurrency_id(CurrentCompany.baseCurrency);
        alldebits.currency = currencyDAO.getByCurrencyID(alldebits.getCurrency_id());

        // create an extra account_group = cash and set it at top
        AccCateg readymoneycateg = accCategDAO.getByMainSymbol("READY_MONEY");
        ArrayList<Long> readymoneyids = accCategDAO.getSubTreeIdArray(readymoneycateg.getId());

        Account allcash = new Account();
        allcash.setIsAsset(true);
        allcash.setIsCategory(true);
        allcash.setAccount_name(readymoneycateg.getCateg_name());
        allcash.setMain_symbol(readymoneycateg.getMain_symbol());
        allcash.setId(readymoneycateg.getId());
        allcash.setCurrency_id(CurrentCompany.baseCurrency);
        allcash.currency = currencyDAO.getByCurrencyID(allcash.getCurrency_id());

        // create an extra account_group = long_term_investment


        AccCateg long_term_investmentcategory = accCategDAO.getByMainSymbol("GENERAL_FOUND");
        ArrayList<Long> longtermids = accCategDAO.getSubTreeIdArray(long_term_investmentcategory.getId());

        Account allLongTermInvestments = new Account();
        allLongTermInvestments.setIsAsset(true);
        allLongTermInvestments.setIsCategory(true);
        allLongTermInvestments.setAccount_name(long_term_investmentcategory.getCateg_name());
        allLongTermInvestments.setMain_symbol(long_term_investmentcategory.getMain_symbol());
        allLongTermInvestments.setId(long_term_investmentcategory.getId());
        allLongTermInvestments.setCurrency_id(CurrentCompany.baseCurrency);
        allLongTermInvestments.currency = currencyDAO.getByCurrencyID(allLongTermInvestments.getCurrency_id());

        // create an extra account_group = fixed


        AccCateg fixedcategory = accCategDAO.getByMainSymbol("FIXED_ASSEST");
        ArrayList<Long> fixedids = accCategDAO.getSubTreeIdArray(fixedcategory.getId());

        Account allFixeds = new Account();
        allFixeds.setIsAsset(true);
        allFixeds.setIsCategory(true);
        allFixeds.setAccount_name(fixedcategory.getCateg_name());
        allFixeds.setMain_symbol(fixedcategory.getMain_symbol());
        allFixeds.setId(fixedcategory.getId());
        allFixeds.setCurrency_id(CurrentCompany.baseCurrency);
        allFixeds.currency = currencyDAO.getByCurrencyID(allFixeds.getCurrency_id());

        // The headers are added before any balance is summed; the list holds the same objects, so
        // the totals accumulated later appear in these rows. Example: cash accounts of 200 and 50
        // make the cash header show 250.
        Accounts.add(allassets);
        Accounts.add(allcash);
        // add cash
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            if (account.getMain_symbol().equalsIgnoreCase("CASH")) {
                account.setIsAsset(true);
                Accounts.add(account);
                allcash.setBalance(allcash.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add others to cash
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (readymoneyids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allcash.setBalance(allcash.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (debitids.indexOf(account.getAcc_categ_id()) != -1) {
                alldebits.setBalance(alldebits.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add alldebits
        if (alldebits.getBalance() != 0) {
            Accounts.add(alldebits);
        }

        // j marks where the long-term members will begin. Example: with 5 rows, members land at 5
        // and 6, then the header is inserted at 5 and the members shift to 6 and 7.
        int j = Accounts.size();

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (longtermids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allLongTermInvestments.setBalance(allLongTermInvestments.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add all long term investments
        if (allLongTermInvestments.getBalance() != 0) {
            Accounts.add(j, allLongTermInvestments);
        }

        j = Accounts.size();


        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (stockids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsAsset(true);
                Accounts.add(account);
                allstock.setBalance(allstock.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
                Log.w("stock account", "yes");
            }
        }

        // The stock header is inserted only when the stock members sum to non-zero; otherwise the
        // members are listed without a header.
        if (allstock.getBalance() != 0) {
            Log.w("stock", "yes");
            Accounts.add(j, allstock);
        }

        j = Accounts.size();

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (fixedids.indexOf(account.getAcc_categ_id()) != -1) {
                Log.w("fixed", account.getAccount_name());
                account.setIsAsset(true);
                Accounts.add(account);
                allFixeds.setBalance(allFixeds.getBalance() + account.getBalance());
                allassets.setBalance(allassets.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        if (allFixeds.getBalance() != 0) {
            Accounts.add(j, allFixeds);
        }

        ArrayofAccCateg otherAccCategs = accCategDAO.getAll("");

        for (int i = otherAccCategs.size() - 1; i >= 0; i--) {
            Log.w("other", otherAccCategs.get(i).getCateg_name());
            // drop categories already grouped above
            if (debitids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (readymoneyids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (longtermids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (fixedids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (stockids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
        }


        // group the remaining accounts under their asset categories
        for (int i = 0; i < otherAccCategs.size(); i++) {
            if (assetsids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                // j is taken per category, so each header lands directly above its own members.
                // When the members net to zero, they stay listed with no header row above them.
                j = Accounts.size();
                Account account = new Account();
                account.setIsAsset(true);
                account.setIsCategory(true);
                account.setAccount_name(otherAccCategs.get(i).getCateg_name());
                account.setMain_symbol(otherAccCategs.get(i).getMain_symbol());
                account.setId(otherAccCategs.get(i).getId());
                account.setCurrency_id(CurrentCompany.baseCurrency);
                account.currency = currencyDAO.getByCurrencyID(account.getCurrency_id());

                for (int i1 = accounts.size() - 1; i1 >= 0; i1--) {
                    Account account1 = accounts.get(i1);
                    if (account.getId() == account1.getAcc_categ_id()) {
                        account1.setIsAsset(true);
                        Accounts.add(account1);
                        account.setBalance(account.getBalance() + account1.getBalance());
                        allassets.setBalance(allassets.getBalance() + account1.getBalance());
                        accounts.remove(i1);
                    }
                }
                if (account.getBalance() != 0) {
                    Accounts.add(j, account);
                }
            }
        }


        //---------------------------------------------------------------------------------------------------------------------------------//
        //---------------------------------------------------------------------------------------------------------------------------------//

        ArrayList<Long> libilityids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("LIABILITY").getId());

        // create an extra account_group = liability
        Account allliability = new Account();
        allliability.setIsLiability(true);
        allliability.setIsMaincategory(true);
        allliability.setAccount_name(datautils.cxt.getResources().getString(R.string.LIABLITIES_ACC_CATEG));
        allliability.setMain_symbol("ASSET");
        allliability.setId(assetcateg.getId());
        allliability.setCurrency_id(CurrentCompany.baseCurrency);
        allliability.currency = currencyDAO.getByCurrencyID(allliability.getCurrency_id());

        // create an extra account_group = credit and set it at the end
        AccCateg creditcategory = accCategDAO.getByMainSymbol("CREDITS");
        ArrayList<Long> creditids = accCategDAO.getSubTreeIdArray(creditcategory.getId());

        Account allcredits = new Account();
        allcredits.setIsLiability(true);
        allcredits.setIsGrouped(true);
        allcredits.setAccount_name(datautils.cxt.getResources().getString(R.string.ACCOUNTS_PAYABLE_ACC_CATEG));
        allcredits.setMain_symbol("CREDITS");
        allcredits.setId(creditcategory.getId());
        allcredits.setCurrency_id(CurrentCompany.baseCurrency);
        allcredits.currency = currencyDAO.getByCurrencyID(allcredits.getCurrency_id());


        // create an extra account_group = general_owed
        AccCateg general_owedcateg = accCategDAO.getByMainSymbol("GENERAL_ORDER");
        ArrayList<Long> general_owedids = accCategDAO.getSubTreeIdArray(general_owedcateg.getId());

        Account general_owedaccount = new Account();
        general_owedaccount.setIsLiability(true);
        general_owedaccount.setIsCategory(true);
        general_owedaccount.setAccount_name(general_owedcateg.getCateg_name());
        general_owedaccount.setMain_symbol(general_owedcateg.getMain_symbol());
        general_owedaccount.setId(general_owedcateg.getId());
        general_owedaccount.setCurrency_id(CurrentCompany.baseCurrency);
        general_owedaccount.currency = currencyDAO.getByCurrencyID(general_owedaccount.getCurrency_id());

        //create an account group = E_FIXED_ASSESTS
        AccCateg E_fixedcateg = accCategDAO.getByMainSymbol("E_FIXED_ASSEST");
        if (E_fixedcateg == null)
            E_fixedcateg = accCategDAO.getByMainSymbol("D_FIXED_ASSEST");
        ArrayList<Long> E_fixedids = accCategDAO.getSubTreeIdArray(E_fixedcateg.getId());

        Account E_fixedaccount = new Account();
        E_fixedaccount.setIsLiability(true);
        E_fixedaccount.setIsCategory(true);
        E_fixedaccount.setAccount_name(E_fixedcateg.getCateg_name());
        E_fixedaccount.setMain_symbol(E_fixedcateg.getMain_symbol());
        E_fixedaccount.setId(E_fixedcateg.getId());
        E_fixedaccount.setCurrency_id(CurrentCompany.baseCurrency);
        E_fixedaccount.currency = currencyDAO.getByCurrencyID(E_fixedaccount.getCurrency_id());

        //create an account group = PARTNER
        AccCateg partnercateg = accCategDAO.getByMainSymbol("PARTNER");
        ArrayList<Long> partnerids = accCategDAO.getSubTreeIdArray(partnercateg.getId());

        Account partneraccount = new Account();
        partneraccount.setIsLiability(true);
        partneraccount.setIsCategory(true);
        partneraccount.setAccount_name(partnercateg.getCateg_name());
        partneraccount.setMain_symbol(partnercateg.getMain_symbol());
        partneraccount.setId(partnercateg.getId());
        partneraccount.setCurrency_id(CurrentCompany.baseCurrency);
        partneraccount.currency = currencyDAO.getByCurrencyID(partneraccount.getCurrency_id());


        ArrayList<Long> finalids = accCategDAO.getSubTreeIdArray(accCategDAO.getByMainSymbol("FINAL").getId());

        // The liability header goes in before its members, so, like the asset header, it shows the
        // final total through the shared object.
        Accounts.add(allliability);
        // add credits
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account to the corresponding category
            if (creditids.indexOf(account.getAcc_categ_id()) != -1) {
                allcredits.setBalance(allcredits.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                Log.w("دائنون", account.getAccount_name() + " " + String.valueOf(account.getBalance()) + " " + String.valueOf(allliability.getBalance()));
                accounts.remove(i);
            }
        }

        // add allcredits
        if (allcredits.getBalance() != 0) {
            Accounts.add(allcredits);
        }


        // The general-owed members are appended and their header is inserted at this position when
        // the sum is non-zero; the E_fixed block below follows the same pattern.
        j = Accounts.size();

        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (general_owedids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                general_owedaccount.setBalance(general_owedaccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add general_owedaccount
        if (general_owedaccount.getBalance() != 0) {
            Accounts.add(j, general_owedaccount);
        }

        j = Accounts.size();


        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (E_fixedids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                E_fixedaccount.setBalance(E_fixedaccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add E_fixedaccount
        if (E_fixedaccount.getBalance() != 0) {
            Accounts.add(j, E_fixedaccount);
        }

        for (int i = otherAccCategs.size() - 1; i >= 0; i--) {
            Log.w("other", otherAccCategs.get(i).getCateg_name());

            // drop categories already grouped above
            if (creditids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (general_owedids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (E_fixedids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (partnerids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
            if (finalids.indexOf((otherAccCategs.get(i).getId())) != -1) {
                otherAccCategs.remove(i);
                continue;
            }
        }


        // group the remaining accounts under their liability categories
        for (int i = 0; i < otherAccCategs.size(); i++) {
            if (libilityids.indexOf(otherAccCategs.get(i).getId()) != -1) {
                j = Accounts.size();
                Account account = new Account();
                account.setIsLiability(true);
                account.setIsCategory(true);
                account.setAccount_name(otherAccCategs.get(i).getCateg_name());
                account.setMain_symbol(otherAccCategs.get(i).getMain_symbol());
                account.setId(otherAccCategs.get(i).getId());
                account.setCurrency_id(CurrentCompany.baseCurrency);
                account.currency = currencyDAO.getByCurrencyID(account.getCurrency_id());

                for (int i1 = accounts.size() - 1; i1 >= 0; i1--) {
                    Account account1 = accounts.get(i1);
                    if (account.getId() == account1.getAcc_categ_id()) {
                        account1.setIsLiability(true);
                        Accounts.add(account1);
                        account.setBalance(account.getBalance() + account1.getBalance());
                        allliability.setBalance(allliability.getBalance() + account1.getBalance());
                        accounts.remove(i1);
                    }
                }
                if (account.getBalance() != 0) {
                    Accounts.add(j, account);
                }
            }
        }

        //add PARTNERS
        j = Accounts.size();


        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (partnerids.indexOf(account.getAcc_categ_id()) != -1) {
                account.setIsLiability(true);
                Accounts.add(account);
                partneraccount.setBalance(partneraccount.getBalance() + account.getBalance());
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // add partnersaccount
        if (partneraccount.getBalance() != 0) {
            Accounts.add(j, partneraccount);
        }


        // add capital
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("CAPITAL")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }
        //add attached wins
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);

            //we move the account to the corresponding category
            if (account.getMain_symbol().equalsIgnoreCase("ATTACHED_WIN")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        // check if there are some outside accounts
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account outside to the end of list
            if (account.getMain_symbol().equalsIgnoreCase("EXCHANGE")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }
        // check if there are some outside accounts
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            //we move the account outside to the end of list
            if (account.getMain_symbol().equalsIgnoreCase("WIN_LOSS")) {
                account.setIsLiability(true);
                Accounts.add(account);
                allliability.setBalance(allliability.getBalance() + account.getBalance());
                accounts.remove(i);
            }
        }

        return Accounts;
    }

    /**
     * For each receivable account with a negative balance, the credit entries are summed as the
     * amount paid, then the debit entries are walked oldest first and subtracted. Once the running
     * balance drops below zero, the unpaid remainder is sorted into age groups. Example: credits
     * 300; debits 200 (100 days old), 150 (40 days), 50 (5 days): 100 stays covered, 50 goes to
     * group 3, 50 to group 1; total 100.
     */
    public ArrayList<Aged_Payable_Recivable> getAged_Recivable() {
        ArrayList<Aged_Payable_Recivable> Accounts = new ArrayList<>();


        AccCategDAO daocateg = new AccCategDAO(datautils);
        AccountDAO daoaccounts = new AccountDAO(datautils);


        AccCateg categ = daocateg.getByMainSymbol("DEBITS");
        String catids = daocateg.getSubTreeIds(categ.getId());


        // The ORDER BY is written inside the selection text and orderBy is null, so the generated
        // SQL still ends with this sort order after the WHERE condition.
        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id in ( " + catids + ") and balance < 0 order by acc_categ_id, Account_name", null, null, null,
                null);

        Cursor cursor1;
        cursor.moveToFirst();
        // age group, kept from the previous entry when no range matches
        int i = 0;
        //For each account
        while (!cursor.isAfterLast()) {
            // the first overdue entry takes the remaining balance
            boolean onebalance = true;
            double balance = 0;

            //first: calculate account total balance
            String query = "Select sum(amount) From Daily where creditid = " + String.valueOf(cursor.getLong(0));
            // Column 0 of the account cursor is _id (first in allColumns); it is written into the
            // SQL as a number.
            cursor1 = datautils.database.rawQuery(query, null);
            cursor1.moveToFirst();
            // The sum over no rows is NULL, which getDouble reads as 0, so an account with no
            // credits starts from a paid amount of 0.
            balance = cursor1.getDouble(0);
            cursor1.close();

            //second: calculate all balances
            query = "Select amount, dailydate From Daily where debitid= " + String.valueOf(cursor.getLong(0)) + " order by dailydate";
            // Ordered by dailydate so the earliest debits are covered by payments first and the
            // newest ones stay unpaid.
            cursor1 = datautils.database.rawQuery(query, null);
            cursor1.moveToFirst();
            double g1 = 0;
            double g2 = 0;
            double g3 = 0;
            double g4 = 0;
            double g5 = 0;

            Calendar now, c1;
            int diffdays;

            while (!cursor1.isAfterLast()) {
                //we update the balance with every ammount

                balance -= cursor1.getDouble(0);
                if (balance < 0) {
                    now = Calendar.getInstance();
                    int d = now.get(Calendar.DAY_OF_MONTH);
                    int m = now.get(Calendar.MONTH);
                    int y = now.get(Calendar.YEAR);
                    // Re-setting the year, month and day leaves the time-of-day fields as they
                    // are, so now still holds the current moment.
                    now.set(y, m, d);

                    c1 = Calendar.getInstance();
                    // dailydate is read as epoch milliseconds.
                    c1.setTime(new Date(cursor1.getLong(1)));


                    // The millisecond difference is divided by one day and truncated. Example:
                    // 40.5 days gives 40; a future date gives a negative number.
                    diffdays = (int) ((now.getTime().getTime() - c1.getTime().getTime()) / (24 * 60 * 60 * 1000));

                    // A negative age or one above 1000000 matches no range and leaves i unchanged.
                    // Because i is declared outside the account loop, the group of the previous
                    // entry (even one from the previous account) is reused, and at the very first
                    // entry i is still 0, which matches no case, so nothing is recorded.
                    if (diffdays >= 0 && diffdays <= 14) i = 1;
                    if (diffdays >= 15 && diffdays <= 30) i = 2;
                    if (diffdays >= 31 && diffdays <= 60) i = 3;
                    if (diffdays >= 61 && diffdays <= 90) i = 4;
                    if (diffdays >= 91 && diffdays <= 1000000) i = 5;

                    // After the first overdue entry every later debit is unpaid in full, so its
                    // whole amount is added to its group.
                    if (!onebalance) {
                        switch (i) {
                            case 1: {
                                g1 += cursor1.getDouble(0);
                                break;
                            }
                            case 2: {
                                g2 += cursor1.getDouble(0);
                                break;
                            }
                            case 3: {
                                g3 += cursor1.getDouble(0);
                                break;
                            }
                            case 4: {
                                g4 += cursor1.getDouble(0);
                                break;
                            }
                            case 5: {
                                g5 += cursor1.getDouble(0);
                                break;
                            }
                        }
                    } else {
                        // The first overdue entry counts only its unpaid part, -balance. Example:
                        // balance 100 before a debit of 150 gives -50, so 50 is recorded, not 150.
                        switch (i) {
                            case 1: {
                                g1 = -balance;
                                break;
                            }
                            case 2: {
                                g2 = -balance;
                                break;
                            }
                            case 3: {
                                g3 = -balance;
                                break;
                            }
                            case 4: {
                                g4 = -balance;
                                break;
                            }
                            case 5: {
                                g5 = -balance;
                                break;
                            }
                        }
                        onebalance = false;

                    }
                }
                cursor1.moveToNext();
            }
            cursor1.close();

            // The account is loaded again by _id to copy its name, category name and currency into
            // the report row.
            Account account = daoaccounts.getByID(cursor.getLong(0));


            Aged_Payable_Recivable agedreci = new Aged_Payable_Recivable();
            agedreci.setAccount_name(account.getAccount_name());
            agedreci.setCateg_Name(account.getCateg_Name());
            agedreci.setId(account.getId());
            agedreci.setCurrency_id(account.getCurrency_id());
            agedreci.setBalanceg1(g1);
            agedreci.setBalanceg2(g2);
            agedreci.setBalanceg3(g3);
            agedreci.setBalanceg4(g4);
            agedreci.setBalanceg5(g5);
            // The total is the sum of the five groups before conversion; it is scaled together
            // with the groups below.
            agedreci.setTotal(g1 + g2 + g3 + g4 + g5);

            Accounts.add(agedreci);
            cursor.moveToNext();

        }
        cursor.close();

        // Non-base rows get every group and the total multiplied by their currency's rate, and the
        // currency appended to the name; base-currency rows and currencies missing from the list
        // are left unchanged.
        List<Currency> currencies = new CurrencyDAO(datautils).getAll("");
        for (Aged_Payable_Recivable account : Accounts) {
            for (Currency currency : currencies) {
                if (!account.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    if (currency.getCurrency_id().equals(account.getCurrency_id())) {
                        account.setAccount_name(account.getAccount_name() + " (" + currency.getCurrency_id() + ")");
                        account.setBalanceg1(account.getBalanceg1() * currency.getRate());
                        account.setBalanceg2(account.getBalanceg2() * currency.getRate());
                        account.setBalanceg3(account.getBalanceg3() * currency.getRate());
                        account.setBalanceg4(account.getBalanceg4() * currency.getRate());
                        account.setBalanceg5(account.getBalanceg5() * currency.getRate());

                        account.setTotal(account.getTotal() * currency.getRate());

                        break;
                    }
            }
        }


        return Accounts;
    }

    /**
     * Payable mirror of getAged_Recivable: accounts in the CREDITS subtree with positive balances,
     * debit entries summed as the amount paid, and credit entries aged oldest first with the same
     * groups, ranges and conversion.
     */
    public ArrayList<Aged_Payable_Recivable> getAged_Payable() {
        ArrayList<Aged_Payable_Recivable> Accounts = new ArrayList<>();


        AccCategDAO daocateg = new AccCategDAO(datautils);
        AccountDAO daoaccounts = new AccountDAO(datautils);


        AccCateg categ = daocateg.getByMainSymbol("CREDITS");
        String catids = daocateg.getSubTreeIds(categ.getId());


        Cursor cursor = datautils.database.query("Account",
                allColumns, "acc_categ_id in ( " + catids + ") and balance > 0 order by acc_categ_id, Account_name", null, null, null,
                null);

        Cursor cursor1;
        cursor.moveToFirst();
        // age group, kept from the previous entry when no range matches
        int i = 0;
        //For each account
        while (!cursor.isAfterLast()) {
            // the first overdue entry takes the remaining balance
            boolean onebalance = true;
            double balance = 0;

            //first: calculate account total balance
            String query = "Select sum(amount) From Daily where debitid = " + String.valueOf(cursor.getLong(0));
            cursor1 = datautils.database.rawQuery(query, null);
            cursor1.moveToFirst();
            balance = cursor1.getDouble(0);
            cursor1.close();

            //second: calculate all balances
            query = "Select amount, dailydate From Daily where creditid= " + String.valueOf(cursor.getLong(0)) + " order by dailydate";
            // Credit entries in date order, so payments cover the oldest credits first.
            cursor1 = datautils.database.rawQuery(query, null);
            cursor1.moveToFirst();
            double g1 = 0;
            double g2 = 0;
            double g3 = 0;
            double g4 = 0;
            double g5 = 0;

            Calendar now, c1;
            int diffdays;

            while (!cursor1.isAfterLast()) {

                //we update the balance with every ammount

                balance -= cursor1.getDouble(0);
                if (balance < 0) {
                    now = Calendar.getInstance();
                    int d = now.get(Calendar.DAY_OF_MONTH);
                    int m = now.get(Calendar.MONTH);
                    int y = now.get(Calendar.YEAR);
                    now.set(y, m, d);

                    c1 = Calendar.getInstance();
                    c1.setTime(new Date(cursor1.getLong(1)));


                    diffdays = (int) ((now.getTime().getTime() - c1.getTime().getTime()) / (24 * 60 * 60 * 1000));

                    // Same ranges as in the receivable report; i again keeps its last value when
                    // no range matches, including across accounts.
                    if (diffdays >= 0 && diffdays <= 14) i = 1;
                    if (diffdays >= 15 && diffdays <= 30) i = 2;
                    if (diffdays >= 31 && diffdays <= 60) i = 3;
                    if (diffdays >= 61 && diffdays <= 90) i = 4;
                    if (diffdays >= 91 && diffdays <= 1000000) i = 5;

                    if (!onebalance) {
                        switch (i) {
                            case 1: {
                                g1 += cursor1.getDouble(0);
                                break;
                            }
                            case 2: {
                                g2 += cursor1.getDouble(0);
                                break;
                            }
                            case 3: {
                                g3 += cursor1.getDouble(0);
                                break;
                            }
                            case 4: {
                                g4 += cursor1.getDouble(0);
                                break;
                            }
                            case 5: {
                                g5 += cursor1.getDouble(0);
                                break;
                            }
                        }
                    } else {
                        switch (i) {
                            case 1: {
                                g1 = -balance;
                                break;
                            }
                            case 2: {
                                g2 = -balance;
                                break;
                            }
                            case 3: {
                                g3 = -balance;
                                break;
                            }
                            case 4: {
                                g4 = -balance;
                                break;
                            }
                            case 5: {
                                g5 = -balance;
                                break;
                            }
                        }
                        onebalance = false;

                    }
                }
                cursor1.moveToNext();
            }
            cursor1.close();

            Account account = daoaccounts.getByID(cursor.getLong(0));


            Aged_Payable_Recivable agedreci = new Aged_Payable_Recivable();
            agedreci.setAccount_name(account.getAccount_name());
            agedreci.setCateg_Name(account.getCateg_Name());
            agedreci.setId(account.getId());
            agedreci.setCurrency_id(account.getCurrency_id());
            agedreci.setBalanceg1(g1);
            agedreci.setBalanceg2(g2);
            agedreci.setBalanceg3(g3);
            agedreci.setBalanceg4(g4);
            agedreci.setBalanceg5(g5);
            agedreci.setTotal(g1 + g2 + g3 + g4 + g5);

            Accounts.add(agedreci);
            cursor.moveToNext();

        }
        cursor.close();

        List<Currency> currencies = new CurrencyDAO(datautils).getAll("");
        for (Aged_Payable_Recivable account : Accounts) {
            for (Currency currency : currencies) {
                if (!account.getCurrency_id().equals(CurrentCompany.baseCurrency))
                    if (currency.getCurrency_id().equals(account.getCurrency_id())) {
                        account.setAccount_name(account.getAccount_name() + " (" + currency.getCurrency_id() + ")");
                        account.setBalanceg1(account.getBalanceg1() * currency.getRate());
                        account.setBalanceg2(account.getBalanceg2() * currency.getRate());
                        account.setBalanceg3(account.getBalanceg3() * currency.getRate());
                        account.setBalanceg4(account.getBalanceg4() * currency.getRate());
                        account.setBalanceg5(account.getBalanceg5() * currency.getRate());

                        account.setTotal(account.getTotal() * currency.getRate());

                        break;
                    }
            }
        }


        return Accounts;
    }

}
