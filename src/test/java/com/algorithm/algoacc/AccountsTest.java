/*
 * Drives the account screens under Robolectric against a new company opened before each test,
 * checking both what the screens show and what the database then holds. Small helpers find and tap
 * tree rows by their display text, type into fields and close action mode. The book helpers write
 * journal lines straight through DailyDAO, so statement, category and balance tests start from
 * known entries without going through a booking screen. Every database helper opens its own
 * DataUtils and closes it in finally. The tests rely on the new company already holding accounts
 * and categories named Assets, Cash and banks, Cash, Sales, Electricity, Office rent, Expenses and
 * Capital.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

/** The account tree and its entry screens, and the rules of accounts and currencies. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The Main activity of the company opened in open(); every DataUtils and Intent built here
     * uses it as context, so it must be set before any helper runs.
     */
    private Main main;

    /**
     * Runs before each test, so each test gets its own new company and no booking or account from
     * one test is seen by another.
     */
    @Before
    public void open() throws Exception {
        main = Screens.openNewCompany();
    }

    /** The position of the tree row with this text; -1 if there is none. */
    private static int row(Accounts a, String text) {
        // Only the rows the tree's adapter holds are searched; a name not in the adapter gives -1.
        ListView tree = (ListView) a.findViewById(R.id.lvAccountsTree);
        // Compares the whole display text of each TreeNode; the first match wins, so with two rows
        // of the same text the upper one is returned. Tests compare positions, as in row(tree,
        // "Van") > row(tree, "Fleet"), to check that a child is listed below its parent.
        for (int i = 0; i < tree.getCount(); i++)
            if (text.equals(((TreeNode) tree.getItemAtPosition(i)).getDisplaytext())) return i;
        return -1;
    }

    private static void tap(Accounts a, String text) {
        // The tests tap a node before choosing a menu item, so that item acts on the tapped node.
        Shadows.shadowOf((ListView) a.findViewById(R.id.lvAccountsTree)).performItemClick(row(a, text));
    }

    /** Closes the action mode as its Done button does. */
    private static void done(android.app.Activity a) {
        // Used after a tap in the tree, so the tap's action mode is closed before the options menu
        // is used.
        a.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void tree_adds_edits_and_deletes_a_category_and_an_account() {
        // One walk through the tree: a category is made, two accounts are added to it, both are
        // renamed, and one account is deleted, with row positions checked after each step.
        ActivityController<Accounts> c = Screens.grid(main, R.string.title_activity_accounts, Accounts.class);
        Accounts tree = c.get();
        tap(tree, "Assets");
        done(tree);
        Screens.menu(tree, tree.getString(R.string.NEW_ACC_CATEG_TITLE));
        AccCategEntry categ = Screens.open(tree, AccCategEntry.class).get();
        categ.save(null); // empty name
        // Checked with contains, so the shown message may hold other text around the missing-name
        // string.
        assertTrue(Screens.lastMessage().contains(tree.getString(R.string.MISSING_CATEG_NAME)));
        type(categ, R.id.edtAccCategName, "Vehicles");
        categ.save(null);
        // The tree is only checked after back has handed the finished entry's result to the tree's
        // controller.
        Screens.back(c, categ);
        // The new category is listed below Assets, the node that was selected when the menu item
        // was used.
        assertTrue(row(tree, "Vehicles") > row(tree, "Assets"));
        // an account in the selected category, then a second one to delete
        for (String name : new String[] {"Car", "Bike"}) {
            Screens.menu(tree, tree.getString(R.string.CREATE_ACCOUNT_TITLE));
            AccountEntry account = Screens.open(tree, AccountEntry.class).get();
            // Both new accounts open with Vehicles, the category still selected in the tree,
            // already filled in.
            assertEquals("Vehicles", text(account, R.id.btnAccCateg));
            type(account, R.id.edtAccountName, name);
            account.saveAccount(null);
            Screens.back(c, account);
        }
        // edit both
        tap(tree, "Vehicles");
        Screens.menu(tree, tree.getString(R.string.edit));
        categ = Screens.open(tree, AccCategEntry.class).get();
        assertEquals("Vehicles", text(categ, R.id.edtAccCategName));
        type(categ, R.id.edtAccCategName, "Fleet");
        categ.save(null);
        Screens.back(c, categ);
        tap(tree, "Car");
        Screens.menu(tree, tree.getString(R.string.edit));
        AccountEntry account = Screens.open(tree, AccountEntry.class).get();
        type(account, R.id.edtAccountName, "Van");
        account.saveAccount(null);
        Screens.back(c, account);
        // After the renames neither old name is left, and the renamed account still sits below its
        // renamed category.
        assertEquals(-1, row(tree, "Vehicles"));
        assertEquals(-1, row(tree, "Car"));
        assertTrue(row(tree, "Van") > row(tree, "Fleet"));
        // delete: the account goes, the others stay
        tap(tree, "Bike");
        Screens.menu(tree, tree.getString(R.string.delete));
        // Confirms the delete dialog; the two checks that follow show only Bike went.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, row(tree, "Bike"));
        assertTrue(row(tree, "Van") > row(tree, "Fleet"));
    }

    /** Books an entry as BookingEntry saves it. */
    private void book(int daysFromToday, double amount, String debit, String credit) throws Exception {
        // Books in USD; the five-argument form is for another currency.
        book(daysFromToday, amount, debit, credit, "USD");
    }

    /**
     * Looks both accounts up by name in the given currency and writes one dated entry, debit
     * first, credit second. The DataUtils is closed in finally even when a lookup or the write
     * throws.
     */
    private void book(int daysFromToday, double amount, String debit, String credit, String currency) throws Exception {
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            AccountDAO accounts = new AccountDAO(d);
            Calendar day = Calendar.getInstance();
            // daysFromToday may be negative or positive; Calendar rolls into the next or previous
            // month or year as needed.
            day.add(Calendar.DAY_OF_MONTH, daysFromToday);
            new DailyDAO(d).createDailyCompletely(date(day), amount, accounts.getByAccountName(debit, currency),
                    accounts.getByAccountName(credit, currency), "", 0, 0, 0, true);
        } finally {
            d.close();
        }
    }

    private static Date date(Calendar c) {
        // Builds the text Date.valueOf accepts without zero padding; Calendar.MONTH counts from 0,
        // hence the + 1, so January is written as month 1.
        return Date.valueOf(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    /** Waits for AccountView's loading thread and its last message. */
    private static void await(AccountView v) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, while the progress bar is
        // not yet made or still showing. Idling the main looper each pass lets UI work posted from
        // the loading thread run.
        for (int i = 0; i < 500 && (v.progressBar == null || v.progressBar.isShowing()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails with a message when the statement has not finished loading within the polling
        // limit.
        assertFalse("statement still loading", v.progressBar.isShowing());
    }

    private static Daily line(AccountView v, int i) {
        // The adapter holds each statement line as a string, so DailyDAO.ParseString turns it back
        // into a Daily to read its balance.
        return DailyDAO.ParseString(v.adapter.getItem(i));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void statement_shows_running_balance_over_a_date_range_and_opens_an_entry() throws Exception {
        // Cash gets 250 in and 40 out today and 10 in tomorrow, so its running balance is -250,
        // -210, then -220.
        book(0, 250, "Cash", "Sales");
        book(0, 40, "Electricity", "Cash");
        book(1, 10, "Cash", "Sales");
        ActivityController<Accounts> c = Screens.grid(main, R.string.title_activity_accounts, Accounts.class);
        Accounts tree = c.get();
        tap(tree, "Assets");
        tap(tree, "Cash and banks");
        tap(tree, "Cash");
        Screens.menu(tree, tree.getString(R.string.ACCOUNT_VIEW_TITLE));
        ActivityController<AccountView> vc = Screens.open(tree, AccountView.class);
        AccountView v = vc.get();
        await(v);
        // up to today: the debit lowers the balance, the credit raises it
        assertEquals(2, v.adapter.getCount());
        assertEquals(-250, line(v, 0).getBalance(), 0.001);
        assertEquals(-210, line(v, 1).getBalance(), 0.001);
        // The total is shown as the positive 210 and labelled with the debit title, while the
        // lines carry the signed -210.
        assertEquals(v.account.currency.formatValue(210), text(v, R.id.txtBalanceTotal));
        assertEquals(v.getString(R.string.DEBIT_TITLE), text(v, R.id.txtDailyDateTotal));
        // the range up to tomorrow takes in tomorrow's entry
        Screens.menu(v, v.getString(R.string.menu_change_date_range));
        SelectDateRange range = Screens.open(v, SelectDateRange.class).get();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // DatePicker takes a zero-based month like Calendar.MONTH, so the value is passed as it
        // is.
        range.cldTo.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        range.btnSet.performClick();
        Screens.back(vc, range);
        await(v);
        assertEquals(3, v.adapter.getCount());
        assertEquals(-220, line(v, 2).getBalance(), 0.001);
        // from tomorrow: what came before is carried forward in one opening line
        Screens.menu(v, v.getString(R.string.menu_change_date_range));
        range = Screens.open(v, SelectDateRange.class).get();
        range.cldFrom.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        range.btnSet.performClick();
        Screens.back(vc, range);
        await(v);
        assertEquals(2, v.adapter.getCount());
        assertEquals(-210, line(v, 0).getBalance(), 0.001);
        assertEquals(-220, line(v, 1).getBalance(), 0.001);
        assertEquals(v.account.currency.formatValue(220), text(v, R.id.txtBalanceTotal));
        // detailed, then summary again
        Screens.menu(v, v.getString(R.string.menu_detailed));
        await(v);
        Screens.menu(v, v.getString(R.string.menu_summary));
        await(v);
        assertEquals(2, v.adapter.getCount());
        // a tap on an entry opens it in BookingEntry; the carried-forward line opens nothing
        ListView lines = (ListView) v.findViewById(R.id.lvAccountView);
        // Clears the queue first, so the null check below only sees what the tap on row 0 starts.
        Shadows.shadowOf(v).clearNextStartedActivities();
        Shadows.shadowOf(lines).performItemClick(0);
        assertNull(Shadows.shadowOf(v).getNextStartedActivity());
        Shadows.shadowOf(lines).performItemClick(1);
        BookingEntry entry = Screens.follow(v, BookingEntry.class);
        // The entry opened is tomorrow's 10 in from Sales, its amount shown as a double.
        assertEquals("10.0", text(entry, R.id.txtAmount));
        assertEquals("Sales", text(entry, R.id.btnCredit));
    }

    @Test
    public void category_view_lists_the_balances_of_its_accounts() throws Exception {
        // Expenses: Office rent 100 on the debit side, Electricity 40 debit less 15 credit, so 25;
        // the category total is 125.
        book(0, 100, "Office rent", "Cash");
        book(0, 40, "Electricity", "Cash");
        book(0, 15, "Cash", "Electricity");
        ActivityController<Accounts> c = Screens.grid(main, R.string.title_activity_accounts, Accounts.class);
        Accounts tree = c.get();
        tap(tree, "Expenses");
        Screens.menu(tree, tree.getString(R.string.ACCOUNT_CATEGORY_VIEW_TITLE));
        AccCategView view = Screens.follow(tree, AccCategView.class);
        assertEquals(2, view.adapter.getCount());
        // Electricity is listed before Office rent.
        assertEquals("Electricity", view.adapter.getItem(0).getAccount_name());
        assertEquals(25, view.adapter.getItem(0).getDebit(), 0.001);
        assertEquals(100, view.adapter.getItem(1).getDebit(), 0.001);
        assertEquals(view.currency.formatValue(125), text(view, R.id.txtLastPaymentTotal));
        assertEquals(view.getString(R.string.DEBIT_TITLE), text(view, R.id.txtLastPaymentDateTotal));
        // a row opens its account's statement
        Shadows.shadowOf((ListView) view.findViewById(R.id.lvAccCategView)).performItemClick(1);
        // Row 1 is Office rent; its tap starts a screen with that account's id in the accountid
        // extra.
        assertEquals(view.adapter.getItem(1).getAccount_id(),
                Shadows.shadowOf(view).getNextStartedActivity().getLongExtra("accountid", 0));
    }

    @Test
    public void currencies_add_one_and_change_its_rate() throws Exception {
        // The company starts with one currency; EUR is added, then its rate changed, and entries
        // booked at each rate are compared.
        ActivityController<Bookings> b = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Screens.menu(b.get(), b.get().getString(R.string.title_activity_currencies));
        ActivityController<Currencies> c = Screens.open(b.get(), Currencies.class);
        ListView list = (ListView) c.get().findViewById(R.id.lvCurrencies);
        assertEquals(1, list.getCount());
        c.get().CreateCurrencyClick(null);
        CurrencyEntry entry = Screens.open(c.get(), CurrencyEntry.class).get();
        entry.findViewById(R.id.btnCurrency).performClick();
        Screens.pickItem("EUR");
        // Saved with no rate, the entry stays open with the rate warning as the last message.
        entry.saveCurrency(null); // no rate
        assertEquals(entry.getString(R.string.WARN_PLEASE_ENTER_CURRENCY_RATE), Screens.lastMessage());
        type(entry, R.id.edtRate, "1.1");
        entry.saveCurrency(null);
        Screens.back(c, entry);
        assertEquals(2, list.getCount());
        // entries in the new currency carry its rate; the EUR cash account came with it
        book(0, 50, "Sales", "Cash", "EUR");
        // change the rate from the row's context menu
        int eur = ((Currency) list.getItemAtPosition(0)).getCurrency_id().equals("EUR") ? 0 : 1;
        // The long click on the row view opens the context menu whose edit item pickItem chooses.
        list.getChildAt(eur).performLongClick();
        Screens.pickItem(entry.getString(R.string.edit));
        entry = Screens.open(c.get(), CurrencyEntry.class).get();
        assertEquals("1.1", text(entry, R.id.edtRate));
        type(entry, R.id.edtRate, "1.2");
        entry.saveCurrency(null);
        Screens.back(c, entry);
        book(0, 10, "Sales", "Cash", "EUR");
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            // Each entry keeps the rate of the day it was booked: the first 50 EUR at 1.1, the
            // later 10 EUR at 1.2.
            List<Daily> entries = new DailyDAO(d).getAll((Date) null);
            assertEquals(1.1, entries.get(0).getCurrencyrate(), 0.0001);
            assertEquals(1.2, entries.get(1).getCurrencyrate(), 0.0001);
            // the balance sheet shows the EUR cash at the current rate
            double cash = 0;
            for (Account a : new AccountDAO(d).getBalances())
                if (a.getAccount_name().equals("Cash (EUR)")) cash = a.getBalance();
            // The balance uses the current rate for all of it: (50 + 10) × 1.2 = 72, not 50 × 1.1
            // + 10 × 1.2.
            assertEquals(60 * 1.2, cash, 0.001);
        } finally {
            d.close();
        }
    }

    /** Opens AccountEntry as the tree does: a new account in a category, or an account to edit. */
    private AccountEntry accountEntry(long accountid, String category) {
        DataUtils d = new DataUtils(main);
        d.open();
        long categ = new AccCategDAO(d).getByAccCategName(category).getId();
        d.close();
        Intent i = new Intent(main, AccountEntry.class).putExtra("accountid", accountid).putExtra("accCategId", categ);
        return Robolectric.buildActivity(AccountEntry.class, i).setup().get();
    }

    private double balance(String name) {
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            // Reads the USD account of that name.
            return new AccountDAO(d).getByAccountName(name, "USD").getBalance();
        } finally {
            d.close();
        }
    }

    @Test
    public void opening_balance_is_booked_against_capital_on_the_chosen_side() {
        // Opening balances: 500 on the debit side posts Bank at -500 and Capital at +500, so a
        // debit shows as a negative stored balance.
        AccountEntry entry = accountEntry(0, "Cash and banks");
        type(entry, R.id.edtAccountName, "Bank");
        type(entry, R.id.edtBalance, "500");
        entry.saveAccount(null); // debit is the default side
        // The id of the saved account, read from its result intent, is used to open it again for
        // editing.
        long bank = Shadows.shadowOf(entry).getResultIntent().getLongExtra("account_id", 0);
        assertEquals(-500, balance("Bank"), 0.001);
        assertEquals(500, balance("Capital"), 0.001);
        // the same name twice in one currency is refused
        entry = accountEntry(0, "Cash and banks");
        type(entry, R.id.edtAccountName, "Bank");
        entry.saveAccount(null);
        // A second Bank in USD is refused with the duplicate message.
        assertTrue(Screens.lastMessage().contains(entry.getString(R.string.DUPLICATE_ACCOUNT)));
        // edit: the entry shows the balance; credit 200 moves both sides
        entry = accountEntry(bank, "Cash and banks");
        assertEquals("500.0", text(entry, R.id.edtBalance));
        assertTrue(((RadioButton) entry.findViewById(R.id.rbDebit)).isChecked());
        ((RadioButton) entry.findViewById(R.id.rbCredit)).setChecked(true);
        type(entry, R.id.edtBalance, "200");
        entry.saveAccount(null);
        // Crediting 200 replaces the earlier 500: Bank is +200 and Capital -200, not a sum of both
        // entries.
        assertEquals(200, balance("Bank"), 0.001);
        assertEquals(-200, balance("Capital"), 0.001);
        // zero removes the opening entry
        entry = accountEntry(bank, "Cash and banks");
        type(entry, R.id.edtBalance, "0");
        entry.saveAccount(null);
        // A balance of 0 leaves both accounts at zero.
        assertEquals(0, balance("Bank"), 0.001);
        assertEquals(0, balance("Capital"), 0.001);
    }
}
