/*
 * Exercises the journal through its screens: the Bookings list, the single, composite and exchange
 * entry screens, the search screen, and the entry rules checked directly on DailyDAO. Each test
 * starts from a new company. It opens Bookings from the main grid and starts entry screens from
 * the Bookings menu. The helper methods fill the fields, the test saves, and Screens.back returns
 * to Bookings before its rows are counted. Balances are read through a short-lived DataUtils
 * connection for each lookup, so every read sees what the screens have saved.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.table.AccountTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** The journal (Bookings) and its entry screens, and the rules of entries. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    private Main main;

    @Before
    public void open() throws Exception {
        main = Screens.openNewCompany();
    }

    /** Taps an account button of an entry screen and picks the account with this name from AccountList. */
    static void pick(ActivityController<? extends Activity> entry, int button, String name) {
        // The button opens AccountList. Rows are compared by exact account name, and clicking the
        // match and going back hands the choice to the entry screen. If no row matches, the
        // AssertionError fails the test and names the account.
        entry.get().findViewById(button).performClick();
        AccountList list = Screens.open(entry.get(), AccountList.class).get();
        ListView lv = (ListView) list.findViewById(R.id.lvAccountList);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((Account) lv.getItemAtPosition(i)).getAccount_name())) {
                Shadows.shadowOf(lv).performItemClick(i);
                Screens.back(entry, list);
                return;
            }
        }
        throw new AssertionError("no account " + name);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The balance the database holds for the account with this name. */
    double balance(String name) {
        // Every account the single-currency tests look at is in USD.
        return balance(name, "USD");
    }

    static Daily row(Bookings b, int i) {
        // Positions follow the order of the Bookings list adapter, so row 0 is the first entry it
        // shows.
        return (Daily) ((ListView) b.findViewById(R.id.lvDailyEntry)).getItemAtPosition(i);
    }

    static void tap(Bookings b, int i) {
        Shadows.shadowOf((ListView) b.findViewById(R.id.lvDailyEntry)).performItemClick(i);
    }

    static int rows(Bookings b) {
        return ((ListView) b.findViewById(R.id.lvDailyEntry)).getCount();
    }

    /** Opens the entry screen that a Bookings menu item starts. */
    static ActivityController<BookingEntry> entry(Bookings b, int title) {
        // Finds the menu item by its title text, then opens the activity that the item started.
        Screens.menu(b, b.getString(title));
        return Screens.open(b, BookingEntry.class);
    }

    @Test
    public void journal_new_cash_in_cash_out_edit_and_delete() {
        ActivityController<Bookings> c = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Bookings b = c.get();
        assertEquals(0, rows(b));
        // a new entry: nothing chosen, then the same account on both sides, are refused
        ActivityController<BookingEntry> e = entry(b, R.string.menu_new_entry);
        // Saving with no accounts and no amount is reported as a missing amount first.
        e.get().saveEntry(null);
        assertTrue(Screens.lastMessage().contains(b.getString(R.string.MISSING_AMOUNT)));
        pick(e, R.id.btnDebit, "Cash");
        pick(e, R.id.btnCredit, "Cash");
        type(e.get(), R.id.txtAmount, "100");
        e.get().saveEntry(null);
        assertTrue(Screens.lastMessage().contains(b.getString(R.string.SAME_DEBIT_CREDIT)));
        pick(e, R.id.btnDebit, "Office rent");
        type(e.get(), R.id.txtComments, "rent");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        // cash in and cash out: cash is the fixed side
        e = entry(b, R.string.CASH_IN);
        pick(e, R.id.btnCredit, "Sales");
        type(e.get(), R.id.txtAmount, "250");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        e = entry(b, R.string.CASH_OUT);
        pick(e, R.id.btnDebit, "Electricity");
        type(e.get(), R.id.txtAmount, "40");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        assertEquals(3, rows(b));
        // credit adds, debit subtracts
        assertEquals(100 - 250 + 40, balance("Cash"), 0.001);
        assertEquals(-100, balance("Office rent"), 0.001);
        assertEquals(250, balance("Sales"), 0.001);
        assertEquals(-40, balance("Electricity"), 0.001);
        // edit the first entry: the screen shows it, the new amount moves both balances
        tap(b, 0);
        Screens.menu(b, b.getString(R.string.edit));
        e = Screens.open(b, BookingEntry.class);
        assertEquals("Office rent", text(e.get(), R.id.btnDebit));
        assertEquals("rent", text(e.get(), R.id.txtComments));
        type(e.get(), R.id.txtAmount, "120");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        assertEquals(120, row(b, 0).getAmount(), 0.001);
        assertEquals(-120, balance("Office rent"), 0.001);
        // delete the cash out
        tap(b, 2);
        Screens.menu(b, b.getString(R.string.delete));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(b));
        assertEquals(120 - 250, balance("Cash"), 0.001);
        assertEquals(0, balance("Electricity"), 0.001);
    }

    @Test
    public void composite_entry_balances_several_accounts_and_reopens() {
        ActivityController<Bookings> c = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Bookings b = c.get();
        Screens.menu(b, b.getString(R.string.title_activity_composite_entry));
        ActivityController<CompositeEntry> e = Screens.open(b, CompositeEntry.class);
        pick(e, R.id.btnAccount1, "Office rent");
        type(e.get(), R.id.edtDebit1, "100");
        pick(e, R.id.btnAccount2, "Electricity");
        type(e.get(), R.id.edtDebit2, "50");
        pick(e, R.id.btnAccount3, "Cash");
        type(e.get(), R.id.edtCredit3, "140");
        // The total label adds the debit lines, 100 + 50 = 150.0, while the credit side holds only
        // 140. The save below is therefore refused with the balance message plus a newline.
        assertEquals("150.0", text(e.get(), R.id.lblDebitTotal));
        e.get().saveEntry(null); // not balanced
        assertEquals(b.getString(R.string.VERIFY_COMPOSITE_ENTRY) + "\n", Screens.lastMessage());
        type(e.get(), R.id.edtCredit3, "150");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        // Each of the three lines becomes its own row in Bookings.
        assertEquals(3, rows(b));
        assertEquals(-100, balance("Office rent"), 0.001);
        assertEquals(-50, balance("Electricity"), 0.001);
        assertEquals(150, balance("Cash"), 0.001);
        // Sundries ends at zero after the save and again after the edit, so none of the composite
        // entry is left on it.
        assertEquals(0, balance("Sundries"), 0.001);
        // edit: the entry comes back line by line; a changed line moves its balances
        tap(b, 1);
        Screens.menu(b, b.getString(R.string.edit));
        e = Screens.open(b, CompositeEntry.class);
        assertEquals("Cash", text(e.get(), R.id.btnAccount3));
        assertEquals("150.0", text(e.get(), R.id.edtCredit3));
        type(e.get(), R.id.edtDebit1, "110");
        type(e.get(), R.id.edtCredit3, "160");
        e.get().saveEntry(null);
        Screens.back(c, e.get());
        assertEquals(3, rows(b));
        assertEquals(-110, balance("Office rent"), 0.001);
        assertEquals(160, balance("Cash"), 0.001);
        assertEquals(0, balance("Sundries"), 0.001);
    }

    /** Adds a currency with its basic accounts, as CurrencyEntry saves it. */
    private void addCurrency(String id, double rate) {
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            new CurrencyDAO(d).createCurrency(id, id, rate, "###,###,###,##0.##");
            AccountTable.CreateBasicAccount(d.database, id);
        } finally {
            d.close();
        }
    }

    private double balance(String name, String currency) {
        // Looks the account up by name within one currency, since Cash and Currency exchange exist
        // once per currency.
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            return new AccountDAO(d).getByAccountName(name, currency).getBalance();
        } finally {
            d.close();
        }
    }

    @Test
    public void exchange_entry_books_both_currencies_and_deletes_as_a_pair() {
        addCurrency("EUR", 1.1);
        ActivityController<Bookings> c = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Bookings b = c.get();
        Screens.menu(b, b.getString(R.string.title_activity_exchange_entry));
        ActivityController<ExchangeEntry> e = Screens.open(b, ExchangeEntry.class);
        ExchangeEntry x = e.get();
        // USD is chosen on both sides first, so that the same-currency refusal is checked before a
        // valid pair is set.
        x.findViewById(R.id.btnSourceCurrency).performClick();
        Screens.pickItem("USD");
        x.findViewById(R.id.btnTargetCurrency).performClick();
        Screens.pickItem("USD");
        type(x, R.id.edtSourceAmount, "100");
        type(x, R.id.edtTargetAmount, "90");
        x.saveEntry(null); // the same currency on both sides
        assertEquals(b.getString(R.string.ERR_SAME_CURRENCY) + "\n", Screens.lastMessage());
        x.findViewById(R.id.btnTargetCurrency).performClick();
        Screens.pickItem("EUR");
        // Choosing the target currency fills the comment with the rate of source to target, 100 /
        // 90 = 1.11 when formatted to two places.
        assertEquals(b.getString(R.string.EXCHANGE_COMMENT, "USD", "EUR", String.format("%.2f", 100 / 90.0)),
                text(x, R.id.edtComments));
        x.saveEntry(null);
        Screens.back(c, x);
        // One exchange books one row in each currency.
        assertEquals(2, rows(b));
        // cash paid out in one currency, received in the other
        assertEquals(100, balance("Cash", "USD"), 0.001);
        assertEquals(-90, balance("Cash", "EUR"), 0.001);
        // Each currency nets to zero: Cash USD +100 against Currency exchange USD -100, and Cash
        // EUR -90 against Currency exchange EUR +90.
        assertEquals(-100, balance("Currency exchange", "USD"), 0.001);
        assertEquals(90, balance("Currency exchange", "EUR"), 0.001);
        // deleting one leg deletes both
        tap(b, 1);
        Screens.menu(b, b.getString(R.string.delete));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(b));
        assertEquals(0, balance("Cash", "EUR"), 0.001);
        assertEquals(0, balance("Cash", "USD"), 0.001);
    }

    private void exchange(Bookings b, String amountOut, String amountIn) {
        Screens.menu(b, b.getString(R.string.title_activity_exchange_entry));
        ExchangeEntry x = Screens.open(b, ExchangeEntry.class).get();
        x.findViewById(R.id.btnSourceCurrency).performClick();
        Screens.pickItem("USD");
        x.findViewById(R.id.btnTargetCurrency).performClick();
        Screens.pickItem("EUR");
        type(x, R.id.edtSourceAmount, amountOut);
        type(x, R.id.edtTargetAmount, amountIn);
        x.saveEntry(null);
        // The screen finishes only when the save is accepted, so this checks that each exchange
        // was booked.
        assertTrue(x.isFinishing());
    }

    @Test
    public void two_exchanges_of_one_day_delete_apart() throws Exception {
        addCurrency("EUR", 1.1);
        ActivityController<Bookings> c = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Bookings b = c.get();
        exchange(b, "100", "90");
        // Waits a few milliseconds between the two saves, so the two exchanges are not created at
        // the same instant.
        Thread.sleep(5);
        exchange(b, "50", "40");
        c.pause().resume();
        // Two exchanges make four legs, two for each.
        assertEquals(4, rows(b));
        int second = 0;
        while (row(b, second).getAmount() != 50) second++;             // a leg of the later exchange
        tap(b, second);
        Screens.menu(b, b.getString(R.string.delete));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Only the two legs of the later exchange are removed.
        assertEquals(2, rows(b));
        assertEquals(100, balance("Cash", "USD"), 0.001);                // the first exchange stays whole
        assertEquals(-90, balance("Cash", "EUR"), 0.001);
    }

    @Test
    public void find_entry_by_text_and_jump_to_its_date() throws Exception {
        // The entry dated tomorrow is kept off the list, which Bookings opens on today's date, so
        // one row shows there while the find screen lists both.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DataUtils d = new DataUtils(main);
        d.open();
        AccountDAO accounts = new AccountDAO(d);
        DailyDAO dailies = new DailyDAO(d);
        dailies.createDailyCompletely(day(Calendar.getInstance()), 100, accounts.getByAccountName("Office rent", "USD"),
                accounts.getCashAccount("USD"), "rent", 0, 0, 0, true);
        dailies.createDailyCompletely(day(tomorrow), 30, accounts.getByAccountName("Car fuel", "USD"),
                accounts.getCashAccount("USD"), "fuel", 0, 0, 0, true);
        d.close();
        ActivityController<Bookings> c = Screens.grid(main, R.string.title_activity_bookings, Bookings.class);
        Bookings b = c.get();
        assertEquals(1, rows(b));
        Screens.menu(b, b.getString(R.string.title_activity_find_journal_entry));
        FindJournalEntry find = Screens.open(b, FindJournalEntry.class).get();
        ListView found = (ListView) find.findViewById(R.id.lvDailyEntry);
        assertEquals(2, found.getCount());
        // Both entries credit Cash, so the lowercase text matches both, and matching ignores case,
        // as the FUEL search also shows.
        type(find, R.id.txtFind, "cash"); // an account name
        assertEquals(2, found.getCount());
        // With 50, the entry of 30 matches and the entry of 100 does not.
        type(find, R.id.txtFind, "50"); // a number: amounts up to it
        assertEquals(1, found.getCount());
        type(find, R.id.txtFind, "FUEL");
        assertEquals(1, found.getCount());
        // Clicking the found entry and going back moves Bookings to tomorrow, where only the fuel
        // entry is listed.
        Shadows.shadowOf(found).performItemClick(0);
        Screens.back(c, find);
        // Bookings moves to the entry's date
        assertEquals(1, rows(b));
        assertEquals("fuel", row(b, 0).getComments());
        assertEquals(day(tomorrow), row(b, 0).getDailydate());
    }

    private static java.sql.Date day(Calendar c) {
        // Builds the date from the calendar fields alone, with no time of day, so it compares
        // equal to a stored entry date of the same day. valueOf accepts month and day without
        // leading zeros.
        return java.sql.Date.valueOf(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void entry_rules_refuse_bad_entries_and_keep_the_books_balanced() throws Exception {
        addCurrency("EUR", 1.1);
        DataUtils d = new DataUtils(main);
        d.open();
        try {
            AccountDAO accounts = new AccountDAO(d);
            DailyDAO dailies = new DailyDAO(d);
            Account cash = accounts.getCashAccount("USD"), rent = accounts.getByAccountName("Office rent", "USD");
            Calendar before = Calendar.getInstance();
            before.add(Calendar.DAY_OF_MONTH, -1);
            java.sql.Date today = day(Calendar.getInstance());
            // The test relies on the company beginning today, so yesterday is refused as before
            // the begin date.
            assertTrue(dailies.checkValidity(rent, cash, 10, "USD", day(before)).contains(main.getString(R.string.DAILY_DATE_BEFORE_BEGIN_DATE)));
            // A negative amount is reported with the missing-amount message, the same as no
            // amount.
            assertTrue(dailies.checkValidity(rent, cash, -5, "USD", today).contains(main.getString(R.string.MISSING_AMOUNT)));
            assertTrue(dailies.checkValidity(null, cash, 10, "USD", today).contains(main.getString(R.string.MISSING_DEBIT)));
            // A EUR cash account on an entry in USD is refused.
            assertTrue(dailies.checkValidity(rent, accounts.getCashAccount("EUR"), 10, "USD", today).length() > 0);
            // an edit that moves the debit to another account takes the amount off the first
            Daily daily = dailies.createDailyCompletely(today, 100, rent, cash, "", 0, 0, 0, true);
            // Moving the debit from rent to Electricity at 80 gives rent its 100 back, leaving 0,
            // and puts the 80 on Electricity, while Cash goes from 100 to 80.
            dailies.ModifyDailyCompletely(daily, today, 80, accounts.getByAccountName("Electricity", "USD"),
                    accounts.getCashAccount("USD"), "", true);
            assertEquals(0, balance("Office rent"), 0.001);
            assertEquals(-80, balance("Electricity"), 0.001);
            assertEquals(80, balance("Cash"), 0.001);
            dailies.createDailyCompletely(today, 30, accounts.getCashAccount("USD"), accounts.getByAccountName("Sales", "USD"), "", 0, 0, 0, true);
            // every entry moves as much to the credit side as to the debit side
            double sum = 0;
            // The sum runs over every account of every currency, including the EUR ones, and still
            // comes to zero.
            for (Account a : accounts.getAll("")) sum += a.getBalance();
            assertEquals(0, sum, 0.001);
        } finally {
            d.close();
        }
    }
}
