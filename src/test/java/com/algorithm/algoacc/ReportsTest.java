/*
 * Robolectric tests that build one company through the app's entry screens and DAOs, then walk its
 * report screens and check the rows, totals, menus and files they produce. The @Before method
 * creates the company four months back, adds EUR at rate 2, and opens DataUtils to create
 * accounts, journal entries and a product; it closes DataUtils before entering the two bills
 * through BillHeader and BillItemEntry. Each test starts from the Main screen held in main and
 * reaches reports by tapping grid items, keyed rows and rendered rows. Row helpers flatten each
 * list row into "[text][text]" strings, so assertions compare what a user reads. Screens that load
 * on a worker thread are polled through await until their adapter is set.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.webkit.WebView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;

import com.itextpdf.text.pdf.BaseFont;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reports on a company with entries in USD and EUR, a purchase and a sale bill of one product.
 * Cash USD 1000 from capital; office rent 200, groceries 50 this month and taxis 30 last month
 * paid in cash; the client owes 100 (40 days ago) and the sale of 2 x 100, pays 60; the supplier
 * sells 3 x 40 on credit; Cash EUR 300 from capital (rate 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The company's Main screen, opened in company(); gridItem taps its grid, and bill() builds
     * BillItemEntry intents against it.
     */
    private Main main;
    /**
     * Shared by every DAO made in this class, so DAO calls must come between data.open() and
     * data.close(); the tests that book extra entries reopen it first.
     */
    private DataUtils data;
    /**
     * Id of the one product item created by newProduct; both bills send it to BillItemEntry as
     * "productitemid".
     */
    private long productItem;

    /**
     * Runs before each test, so every test starts from the same freshly built company.
     */
    @Before
    public void company() throws Exception {
        // The company list is refreshed only after the company exists, and openCompany then opens
        // row 0 of that list.
        CompanyActivity screen = Screens.start();
        createCompanyFrom4MonthsAgo();
        screen.RefreshBrowser();
        main = Screens.openCompany(screen, 0);
        // The rate "2" is why the 300 EUR appears as 600 in the base-currency balance sheet.
        addCurrency("EUR", "2");
        data = new DataUtils(main);
        data.open();
        AccountDAO accounts = new AccountDAO(data);
        AccCategDAO categs = new AccCategDAO(data);
        // The client is created under the DEBITS category and the supplier under CREDITS, both in
        // USD.
        Account client = newAccount("Client A", categs.getByMainSymbol("DEBITS").getId());
        Account supplier = newAccount("Supplier B", categs.getByMainSymbol("CREDITS").getId());
        Account cash = accounts.getCashAccount("USD");
        // In each book call the first account is debited and the second credited, so cash nets
        // 1000 - 200 - 50 - 30 + 60 = 780, the figure the trial balance expects.
        book(daysAgo(0), 1000, cash, accounts.getByMainSymbol("CAPITAL", "USD"));
        book(daysAgo(0), 200, accounts.getByAccountName("Office rent", "USD"), cash);
        book(daysAgo(0), 50, accounts.getByAccountName("Meat", "USD"), cash);
        book(lastMonth(), 30, accounts.getByAccountName("Taxis", "USD"), cash);
        // Dated 40 days back, so the aged receivables report places what is left of it after the
        // payment in an older column than today's sale.
        book(daysAgo(40), 100, client, accounts.getByMainSymbol("SALE", "USD"));
        book(daysAgo(0), 60, cash, client);
        // Booked on the EUR accounts, so only the EUR view of the trial balance shows it, as 300
        // against 300.
        book(daysAgo(0), 300, accounts.getCashAccount("EUR"), accounts.getByMainSymbol("CAPITAL", "EUR"));
        // Cost 40 per piece: after buying 3 and selling 2, one piece remains, which the balance
        // sheet shows as stock of 40.
        productItem = newProduct("Widget", 40);
        data.close();
        // The purchase puts the supplier on the credit side for 3 x 40 = 120; the sale below
        // debits the client 2 x 100 = 200, so receivables reach 100 - 60 + 200 = 240 and sales 100
        // + 200 = 300.
        bill("Purchase", supplier, true, 3, 40);
        bill("Sale", client, false, 2, 100);
    }

    // --- the company and its data, made as the screens make them ---

    private static void createCompanyFrom4MonthsAgo() {
        // setup() drives the activity through create, start and resume, so its views and click
        // handlers are ready.
        CompanyEntry entry = Robolectric.buildActivity(CompanyEntry.class).setup().get();
        ((EditText) entry.findViewById(R.id.edtCompanyName)).setText("Alpha");
        entry.findViewById(R.id.btnCurrency).performClick();
        Screens.pickItem("USD");
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed on unchanged; the
        // day is fixed to the 1st of the month four months back.
        entry.findViewById(R.id.btnFinanceDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Starting four months back keeps every booking made in company(), at most 40 days or one
        // month old, after the financial start date.
        c.add(Calendar.MONTH, -4);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the dialog click posted, so the chosen date is on the screen before
        // saveCompany reads it.
        ShadowLooper.idleMainLooper();
        entry.saveCompany(null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills CurrencyEntry as a user would: picks the currency from the list, types the rate,
     * saves.
     */
    private static void addCurrency(String id, String rate) {
        CurrencyEntry entry = Robolectric.buildActivity(CurrencyEntry.class).setup().get();
        entry.findViewById(R.id.btnCurrency).performClick();
        Screens.pickItem(id);
        ((EditText) entry.findViewById(R.id.edtRate)).setText(rate);
        entry.saveCurrency(null);
        // The screen finishes only when the save was accepted, so this catches a refused currency.
        assertTrue(entry.isFinishing());
    }

    /**
     * Shifts today by the given field, then rebuilds the day as "year-month-day" text, which drops
     * the time of day; the month gets +1 because Calendar months start at 0, so month 0 is written
     * as 1.
     */
    private static Date day(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return Date.valueOf(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * daysAgo(0) is today.
     */
    private static Date daysAgo(int days) {
        return day(Calendar.DAY_OF_MONTH, -days);
    }

    /**
     * The same day one month back; Calendar clamps a day missing from the shorter month to that
     * month's last day.
     */
    private static Date lastMonth() {
        return day(Calendar.MONTH, -1);
    }

    /** As AccountEntry saves a new account with no opening balance. */
    private Account newAccount(String name, long categ) {
        // The account is always in USD with an empty e-mail, and the DAO's returned account is
        // handed back.
        Account a = new Account();
        a.setAccount_name(name);
        a.setAcc_categ_id(categ);
        a.setCurrency_id("USD");
        a.setEmail_address("");
        return new AccountDAO(data).createAccount(a);
    }

    /** As BookingEntry.save, with the accounts as just picked: checked, then posted. */
    private void book(Date date, double amount, Account debit, Account credit) throws Exception {
        DailyDAO dailies = new DailyDAO(data);
        // Both accounts are re-read by id, so checkValidity and the posting see their stored state
        // rather than the objects passed in.
        debit = new AccountDAO(data).getByID(debit.getId());
        credit = new AccountDAO(data).getByID(credit.getId());
        // An empty message means the entry passed every check; the debit account's currency is
        // used as the entry's currency.
        assertEquals("", dailies.checkValidity(debit, credit, amount, debit.getCurrency_id(), date));
        dailies.createDailyCompletely(date, amount, debit, credit, "", 0, 0, 0, true);
    }

    /** As ProductEntry saves a new product (piece, cost price) kept in the main store with no stock. */
    private long newProduct(String name, double cost) {
        // Each call creates its own "Goods" category for the product.
        long categ = new ProductCategoryDAO(data).createProductCategory("Goods", 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 1, true).getId();
        Product p = new Product();
        p.setProductname(name);
        p.setShortcut("");
        p.setProductcategid(categ);
        // The base unit is the stored unit named "Piece", which is why the company summary shows
        // the stock as "1.00 Piece".
        p.setBaseunitid(new ProductUnitDAO(data).getByName("Piece").getId());
        p.setBasecostprice(cost);
        p.setVisible(1);
        p.setShow_in_summary(1);
        p = new ProductDAO(data).createProduct(p, true);
        // The product-in-store row's id links the product item created next to this product.
        long pis = new ProductInStoreDAO(data).createProductInStore(0, 1, p.getId(), 0, 0, 0, 0, 0, 0).getId();
        return new ProductItemDAO(data).createProductItem(0, pis, "", "", new Date(0L), 0, 0, 0).getId();
    }

    /** BillHeader (type, the account on its side) then BillItemEntry (quantity, price). */
    private void bill(String type, Account account, boolean credit, int quantity, double price) {
        // Builds the header, picks its type and one account, saves it, then enters a single line
        // on the new bill.
        BillHeader header = Robolectric.buildActivity(BillHeader.class).setup().get();
        header.selectBillType(null);
        Screens.pickItem(type);
        // true taps btnCredit (the supplier on a purchase), false taps btnDebit (the client on a
        // sale).
        header.SelectAccount(header.findViewById(credit ? R.id.btnCredit : R.id.btnDebit));
        Intent pick = Shadows.shadowOf(header).getNextStartedActivityForResult().intent;
        // Answers the picker that SelectAccount started with an "account_id" extra, as the account
        // list would.
        Shadows.shadowOf(header).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("account_id", account.getId()));
        // Takes the next started activity off the shadow's queue.
        Shadows.shadowOf(header).getNextStartedActivity();
        header.save(null);
        // If the header did not finish, Screens.lastMessage supplies the failure text.
        assertTrue(Screens.lastMessage(), header.isFinishing());
        // The saved bill's id comes back in the header's result intent; 0 if it is missing.
        long billid = Shadows.shadowOf(header).getResultIntent().getLongExtra("billid", 0);
        Intent item = new Intent(main, BillItemEntry.class).putExtra("billid", billid).putExtra("productitemid", productItem);
        BillItemEntry entry = Robolectric.buildActivity(BillItemEntry.class, item).setup().get();
        ((EditText) entry.findViewById(R.id.edtAmount)).setText(String.valueOf(quantity));
        ((EditText) entry.findViewById(R.id.edtPrice)).setText(String.valueOf(price));
        // A finished BillItemEntry shows that the line was saved; otherwise the last message
        // explains why not.
        entry.saveItem();
        assertTrue(Screens.lastMessage(), entry.isFinishing());
    }

    // --- walking the screens ---

    /** Taps Main's grid item with this title and returns the screen it opens. */
    private <T extends Activity> T gridItem(int title, Class<T> cls) {
        // Compares the title text with each grid item and taps the first match, then
        // Screens.follow(main, cls) returns the screen that tap started.
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        for (int i = 0; i < grid.getCount(); i++)
            if (main.getString(title).equals(grid.getItemAtPosition(i))) {
                Shadows.shadowOf(grid).performItemClick(i);
                return Screens.follow(main, cls);
            }
        throw new AssertionError("no grid item " + main.getString(title));
    }

    /** Taps the row of a key-value list (Reports, PersonalExpenses) that has this key. */
    private static <T extends Activity> T tapKey(Activity from, ListView list, String key, Class<T> cls) {
        // Matches on each KeyValueInformation's key, not its displayed text, so the test is
        // independent of string resources.
        for (int i = 0; i < list.getCount(); i++)
            if (key.equals(((KeyValueInformation) list.getItemAtPosition(i)).getKey())) {
                Shadows.shadowOf(list).performItemClick(i);
                return Screens.follow(from, cls);
            }
        throw new AssertionError("no row " + key);
    }

    /** Taps the row whose first text is this one and returns the screen it opens. */
    private static <T extends Activity> T tapRow(Activity from, int list, String first, Class<T> cls) {
        // Matches the "[first]" prefix of the rendered row, so "Cash" picks "[Cash][780]..." but
        // not "[Cash (EUR)]..."; the first match wins.
        ListView l = (ListView) from.findViewById(list);
        List<String> rows = rows(from, list);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).startsWith("[" + first + "]")) {
                Shadows.shadowOf(l).performItemClick(i);
                return Screens.follow(from, cls);
            }
        throw new AssertionError("no row " + first + " in " + rows);
    }

    /** Each row of a list as the user reads it: its visible texts, "[a][b]...". */
    private static List<String> rows(Activity a, int list) {
        // Each row view is built fresh with getView(i, null, l), so rows off screen are read as
        // well.
        ListView l = (ListView) a.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(l.getAdapter().getView(i, null, l), b);
            rows.add(b.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder b) {
        // Walks the view tree depth first; a TextView counts when its own visibility flag is
        // VISIBLE, and EditText and Button count too, since they are TextViews.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** The activity's options menu as it inflates and prepares it. */
    private static Menu menu(Activity a) {
        // PopupMenu only supplies an empty Menu; creating and then preparing it lets the activity
        // hide items, which menuItem then skips.
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    /** Picks the menu item with this title, as a user does. */
    private static void menuItem(Activity a, String title) {
        // Only a visible item with exactly this title is chosen; the looper is idled so work the
        // item posts runs before the caller checks.
        Menu m = menu(a);
        for (int i = 0; i < m.size(); i++)
            if (title.equals(String.valueOf(m.getItem(i).getTitle())) && m.getItem(i).isVisible()) {
                a.onOptionsItemSelected(m.getItem(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** Waits for a report's worker thread, running what it posts to the main thread. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds 10 ms apart, about five seconds of sleep; the looper is idled before
        // each check so results posted by the worker land first.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Thread.sleep(10);
        }
        fail("report did not load");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing subtitle into "null" rather than throwing.
     */
    private static String subtitle(Activity a) {
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getSubtitle());
    }

    private Reports finalAccounts() {
        return gridItem(R.string.FINAL_ACCOUNTS_ACC_CATEG, Reports.class);
    }

    // --- the jobs ---

    @Test
    public void trial_balance_per_currency_opens_account_and_category() throws Exception {
        Reports reports = finalAccounts();
        TrialBalance tb = tapKey(reports, reports.myList, "TrialBalance", TrialBalance.class);
        // Debits 780 + 240 + 120 + 30 + 200 + 50 and credits 120 + 1000 + 300 both come to 1,420,
        // the totals checked below.
        assertEquals(Arrays.asList("[Cash][780][0]", "[Accounts receivable][240][0]", "[Accounts payable][0][120]",
                "[Capital][0][1,000]", "[Sales][0][300]", "[Purchases][120][0]", "[Taxis][30][0]",
                "[Office rent][200][0]", "[Meat][50][0]"), rows(tb, R.id.lvTrialBalance));
        assertEquals("1,420", text(tb, R.id.txtDebitTotal));
        assertEquals("1,420", text(tb, R.id.txtCreditTotal));

        AccountView cash = tapRow(tb, R.id.lvTrialBalance, "Cash", AccountView.class);
        await(() -> cash.adapter != null);
        assertEquals("780", text(cash, R.id.txtBalanceTotal));
        // The cash balance is on the debit side, so the total line shows the debit title.
        assertEquals(main.getString(R.string.DEBIT_TITLE), text(cash, R.id.txtDailyDateTotal));

        AccCategView receivable = tapRow(tb, R.id.lvTrialBalance, "Accounts receivable", AccCategView.class);
        assertEquals(1, receivable.adapter.getCount());
        assertTrue(rows(receivable, R.id.lvAccCategView).get(0).startsWith("[Client A][Accounts receivable][240][0][60]"));
        assertEquals("240", text(receivable, R.id.txtLastPaymentTotal));

        // Picking EUR reloads the trial balance with the EUR accounts only, and the total line
        // shows the currency.
        menuItem(tb, "EUR");
        assertEquals(Arrays.asList("[Cash][300][0]", "[Capital][0][300]"), rows(tb, R.id.lvTrialBalance));
        assertEquals("EUR", text(tb, R.id.txtAccountNameTotal));
    }

    @Test
    public void balance_sheet_in_base_currency_opens_a_category_in_a_chosen_currency() throws Exception {
        Reports reports = finalAccounts();
        balance_sheet bs = tapKey(reports, reports.myList, "BalanceSheet", balance_sheet.class);
        await(() -> bs.adapter != null);
        // Assets 1,380 (780 + 300 x 2) + 240 + 40 = 1,660; the other side is 120 + 1,600 (1,000 +
        // 600) less the 60 loss in the profit and loss account, also 1,660.
        assertEquals(Arrays.asList("[Assets][1,660][0]", "[Cash and banks][1,380][0]", "[Cash (EUR)][600][0]",
                "[Cash][780][0]", "[Accounts receivable][240][0]", "[Stock][40][0]", "[Inventory][40][0]",
                "[Liabilities][0][1,660]", "[Accounts payable][0][120]", "[Owners equity][0][1,600]",
                "[Capital (EUR)][0][600]", "[Capital][0][1,000]", "[Profit and loss account][60][0]"),
                rows(bs, R.id.lvProfitAndLoss));
        assertEquals("1,660", text(bs, R.id.txtDebitTotal));
        assertEquals("1,660", text(bs, R.id.txtCreditTotal));

        ListView list = (ListView) bs.findViewById(R.id.lvProfitAndLoss);
        // Row 1 is "Cash and banks"; tapping it asks for a currency, and choosing EUR opens that
        // category with only the EUR cash.
        Shadows.shadowOf(list).performItemClick(1);
        Screens.pickItem("EUR");
        AccCategView cash = Screens.follow(bs, AccCategView.class);
        assertEquals(Arrays.asList("[Cash][Cash and banks][300][0][0][]"), rows(cash, R.id.lvAccCategView));
    }

    @Test
    public void profit_and_loss_opens_the_trade_account() throws Exception {
        Reports reports = finalAccounts();
        Profit_and_loss pl = tapKey(reports, reports.myList, "ProfitandLoss", Profit_and_loss.class);
        await(() -> pl.adapter != null);
        // Expenses 50 + 200 + 30 = 280 against the 220 from trading leaves the loss of 60 checked
        // below.
        assertEquals(Arrays.asList("[Meat][Groceries][50][0]", "[Office rent][Administrative expenses][200][0]",
                "[Taxis][Transport][30][0]", "[Trading account][][0][220]"), rows(pl, R.id.lvProfitAndLoss));
        assertEquals(main.getString(R.string.title_loss) + " 60", text(pl, R.id.txtAccountNameTotal));

        TradeAccount trade = tapRow(pl, R.id.lvProfitAndLoss, "Trading account", TradeAccount.class);
        await(() -> trade.adapter != null);
        // Sales 300 plus ending inventory 40, less purchases 120, gives the profit of 220.
        assertEquals(Arrays.asList("[Purchases][Commercial expenses][120][0]", "[Ending inventory][General revenues][0][40]",
                "[Sales][Commercial revenues][0][300]"), rows(trade, R.id.lvProfitAndLoss));
        assertEquals(main.getString(R.string.title_Total_profit) + " 220", text(trade, R.id.txtAccountNameTotal));
    }

    @Test
    public void aged_receivables_and_payables() throws Exception {
        data.open();                                                       // amounts with cents
        AccountDAO accounts = new AccountDAO(data);
        // A sale of 0.75 to the client 20 days back fills the middle column.
        book(daysAgo(20), 0.75, accounts.getByAccountName("Client A", "USD"), accounts.getByMainSymbol("SALE", "USD"));
        // Rent of 0.5 credited to the supplier today, so payables are 120 + 0.5 = 120.5, all in
        // today's column.
        book(daysAgo(0), 0.5, accounts.getByAccountName("Office rent", "USD"), accounts.getByAccountName("Supplier B", "USD"));
        data.close();
        // Aging is reached from the general reports grid item, not from final accounts.
        Reports reports = gridItem(R.string.title_activity_reports, Reports.class);
        AgedPayableReceivable receivable = tapKey(reports, reports.myList, "AgingReceivable", AgedPayableReceivable.class);
        await(() -> receivable.adapter != null);
        // 100 charged 40 days ago, 60 paid, 0.75 charged 20 days ago, 200 sold today
        assertEquals(Arrays.asList("[Client A][200][0.75][40][0][0][240.75]"), rows(receivable, R.id.lvAged));
        assertEquals("240.75", text(receivable, R.id.txtTotalTotal));
        AgedPayableReceivable payable = tapKey(reports, reports.myList, "AgingPayable", AgedPayableReceivable.class);
        await(() -> payable.adapter != null);
        assertEquals(Arrays.asList("[Supplier B][120.5][0][0][0][0][120.5]"), rows(payable, R.id.lvAged));
        assertTrue(payable.getSupportActionBar().getTitle().toString().startsWith(main.getString(R.string.PAYABLE_AGING_TITLE)));
    }

    @Test
    public void company_summary() {
        CompanySummary summary = gridItem(R.string.title_activity_company_summary, CompanySummary.class);
        List<String> rows = rows(summary, R.id.myList);
        // containsAll checks only these rows, in any order, among whatever else the summary lists;
        // one Widget is left after buying 3 and selling 2.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("[EUR][2]", "[Cash (USD)][780]", "[Cash (EUR)][300]",
                "[Widget (Main store)][1.00 Piece]", "[" + main.getString(R.string.JOURNAL_ENTRIES_TITLE) + "][9]",
                "[" + main.getString(R.string.BILLS_TITLE) + "][2]", "[" + main.getString(R.string.PRODUCTS_TITLE) + "][1]")));
    }

    @Test
    public void personal_expenses_by_month_category_and_account() throws Exception {
        data.open();                                                       // fuel on the 1st of this month
        AccountDAO accounts = new AccountDAO(data);
        // Subtracting day-of-month minus 1 lands on the 1st, or on today when today is the 1st, so
        // fuel always falls in this month.
        book(daysAgo(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1), 10,
                accounts.getByAccountName("Fuel", "USD"), accounts.getCashAccount("USD"));
        data.close();
        PersonalExpenses pe = gridItem(R.string.title_activity_personal_expenses, PersonalExpenses.class);
        // This month is 50 groceries + 10 fuel = 60, last month is the 30 of taxis, and the
        // average is (60 + 30) / 2 = 45.
        assertEquals(Arrays.asList("[" + main.getString(R.string.THIS_MONTH_EXPENSES) + "][60]",
                "[" + main.getString(R.string.LAST_MONTH_EXPENSES) + "][30]",
                "[" + main.getString(R.string.AVG_PERSONAL_EXPENSES) + "][45]"), rows(pe, R.id.myList));

        PersonalExpenseDetails month = tapKey(pe, pe.myList, "ThisMonth", PersonalExpenseDetails.class);
        List<String> rows = rows(month, R.id.lvPersonalExpense);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("[Total][60]", "[Groceries][50]", "[Transport][10]")));
        ListView list = (ListView) month.findViewById(R.id.lvPersonalExpense);
        // The second row of the month details carries the chart, added as the last child of its
        // laRow layout.
        ViewGroup chart = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.laRow);
        assertTrue(chart.getChildAt(chart.getChildCount() - 1) instanceof GraphicalView);

        PersonalExpenseDetails groceries = tapRow(month, R.id.lvPersonalExpense, "Groceries", PersonalExpenseDetails.class);
        assertTrue(rows(groceries, R.id.lvPersonalExpense).contains("[Meat][50]"));
        ShortAccountView meat = tapRow(groceries, R.id.lvPersonalExpense, "Meat", ShortAccountView.class);
        assertEquals(1, meat.adapter.getCount());
        assertTrue(rows(meat, R.id.lvShortAccountView).get(0).contains("[50]"));

        // Going back a month reloads the same screen with only the taxis; going forward again
        // restores this month.
        menuItem(month, main.getString(R.string.menu_prior_month));
        assertTrue(rows(month, R.id.lvPersonalExpense).containsAll(Arrays.asList("[Total][30]", "[Transport][30]")));
        menuItem(month, main.getString(R.string.menu_next_month));
        assertTrue(rows(month, R.id.lvPersonalExpense).contains("[Groceries][50]"));

        PersonalExpenseDetails avg = tapKey(pe, pe.myList, "Average", PersonalExpenseDetails.class);
        // Averages over the two months: groceries 50 / 2 = 25, transport (10 + 30) / 2 = 20.
        assertTrue(rows(avg, R.id.lvPersonalExpense).containsAll(Arrays.asList("[Groceries][25]", "[Transport][20]")));
    }

    @Test
    public void a_year_of_next_months_reaches_the_same_month_next_year() {
        PersonalExpenses pe = gridItem(R.string.title_activity_personal_expenses, PersonalExpenses.class);
        PersonalExpenseDetails month = tapKey(pe, pe.myList, "ThisMonth", PersonalExpenseDetails.class);
        String now = subtitle(month);
        // Twelve steps forward return to the same month, with the next year appended to the
        // subtitle; twelve steps back restore the original text.
        for (int i = 0; i < 12; i++) menuItem(month, main.getString(R.string.menu_next_month));
        assertEquals(now + " " + (Calendar.getInstance().get(Calendar.YEAR) + 1), subtitle(month));
        for (int i = 0; i < 12; i++) menuItem(month, main.getString(R.string.menu_prior_month));
        assertEquals(now, subtitle(month));
    }

    @Test
    public void statement_date_range_refuses_an_end_before_its_start() throws Exception {
        Reports reports = finalAccounts();
        TrialBalance tb = tapKey(reports, reports.myList, "TrialBalance", TrialBalance.class);
        ListView list = (ListView) tb.findViewById(R.id.lvTrialBalance);
        Shadows.shadowOf(list).performItemClick(0);
        // The AccountView is built by hand so the test keeps its controller for pause and resume
        // below.
        ActivityController<AccountView> c = Robolectric.buildActivity(AccountView.class, Shadows.shadowOf(tb).getNextStartedActivity()).setup();
        AccountView cash = c.get();
        await(() -> cash.adapter != null);
        assertEquals(5, cash.adapter.getCount());  // brought forward (taxis), capital, rent, groceries, payment

        menuItem(cash, main.getString(R.string.menu_change_date_range));
        Intent ask = Shadows.shadowOf(cash).getNextStartedActivityForResult().intent;
        SelectDateRange range = Robolectric.buildActivity(SelectDateRange.class, ask).setup().get();
        DatePicker from = (DatePicker) range.findViewById(R.id.datePicker1);
        DatePicker to = (DatePicker) range.findViewById(R.id.datePicker2);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -1);
        // Only the end date moves, to the 1st of last month, so it falls before the start and the
        // screen must stay open with the error toast.
        to.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        range.findViewById(R.id.btnSet).performClick();
        assertEquals(main.getString(R.string.ERR_END_LESS_THAN_START), ShadowToast.getTextOfLatestToast());
        assertTrue(!range.isFinishing());

        Calendar today = Calendar.getInstance();
        // A range from the 1st of last month to today includes the taxis entry dated one month
        // back.
        from.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        to.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        range.findViewById(R.id.btnSet).performClick();
        assertTrue(range.isFinishing());
        // The result is delivered while paused, then the adapter is cleared so await waits for the
        // reload after resume instead of passing on the old adapter.
        c.pause();
        Shadows.shadowOf(cash).receiveResult(ask, Shadows.shadowOf(range).getResultCode(), Shadows.shadowOf(range).getResultIntent());
        cash.adapter = null;
        c.resume();
        await(() -> cash.adapter != null);
        assertEquals(5, cash.adapter.getCount());  // taxis is now a row of its own, nothing brought forward
        // The first row is now the taxis payment itself, 0 on the debit side and 30 on the credit
        // side.
        assertTrue(rows(cash, R.id.lvAccountView).get(0).startsWith("[0][30]"));
        assertEquals("780", text(cash, R.id.txtBalanceTotal));
    }

    /** The file a share or send intent hands on, after checking it went through a chooser. */
    private static File shared(Activity from, String type) {
        // The shared intent must be wrapped in ACTION_CHOOSER, with the ACTION_SEND inside
        // carrying the file in EXTRA_STREAM.
        Intent chooser = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file + " missing", file.length() > 0);
        return file;
    }

    private static String read(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so a binary PDF reads without decode errors and
        // its byte strings can be searched.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** A PDF written with the app's trado.ttf asset embeds that font under its own name. */
    private void assertPdfWithAppFont(File pdf) throws Exception {
        // The font asset is copied to a cache file because createFont is given a file path.
        File font = new File(main.getCacheDir(), "asset.ttf");
        try (InputStream in = main.getAssets().open("trado.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String name = BaseFont.createFont(font.getPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED).getPostscriptFontName();
        String text = read(pdf);
        assertTrue(text.startsWith("%PDF"));
        // Embedded font subsets are named as a tag, "+", then the PostScript name, so "+name"
        // finds the app font.
        assertTrue("font " + name + " not in " + pdf, text.contains("+" + name));
    }

    /** Opens what a print item started and lets its page finish loading, which starts the print. */
    private static PrintDialogActivity print(Activity from, File html) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals("text/html", intent.getType());
        assertEquals(Uri.fromFile(html), intent.getData());
        PrintDialogActivity print = Robolectric.buildActivity(PrintDialogActivity.class, intent).setup().get();
        WebView page = (WebView) print.findViewById(R.id.webView1);
        assertEquals(intent.getData().toString(), Shadows.shadowOf(page).getLastLoadedUrl());
        // The WebView client's onPageFinished is called by hand with the loaded URL, so the print
        // step the page load would trigger runs.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, Shadows.shadowOf(page).getLastLoadedUrl());
        return print;
    }

    @Test
    public void store_statement_category_and_bill_are_shared_sent_and_printed() throws Exception {
        // stock inventory (the only store opens at once), shared as PDF before any other screen
        // has copied the font out of the assets
        Reports reports = gridItem(R.string.title_activity_reports, Reports.class);
        StoreView store = tapKey(reports, reports.myList, "StoreInventory", StoreView.class);
        await(() -> store.adapter != null);
        menuItem(store, main.getString(R.string.SEND_TITLE));
        assertPdfWithAppFont(shared(store, "application/pdf"));

        TrialBalance tb = tapKey(finalAccounts(), finalAccounts().myList, "TrialBalance", TrialBalance.class);
        AccountView cash = tapRow(tb, R.id.lvTrialBalance, "Cash", AccountView.class);
        await(() -> cash.adapter != null);
        menuItem(cash, main.getString(R.string.SHARE_TITLE));
        assertPdfWithAppFont(shared(cash, "application/pdf"));
        menuItem(cash, main.getString(R.string.SEND_TITLE));
        File statement = shared(cash, "text/html");
        // The HTML statement carries the 780 cash balance in a header cell.
        assertTrue(read(statement).contains("<th>780</th>"));
        menuItem(cash, main.getString(R.string.PRINT_TITLE));
        assertEquals(main.getString(R.string.ACCOUNT_VIEW_TITLE), print(cash, statement).getTitle());

        AccCategView receivable = tapRow(tb, R.id.lvTrialBalance, "Accounts receivable", AccCategView.class);
        menuItem(receivable, main.getString(R.string.SEND_TITLE));
        File category = shared(receivable, "text/html");
        assertTrue(read(category).contains("Client A"));
        menuItem(receivable, main.getString(R.string.PRINT_TITLE));
        print(receivable, category);
        // the report file cannot be written: print and send do nothing instead of crashing
        assertTrue(category.delete() && category.mkdir());
        // Clears the queue so the null check sees only what the two menu items below might start.
        Shadows.shadowOf(receivable).clearNextStartedActivities();
        menuItem(receivable, main.getString(R.string.PRINT_TITLE));
        menuItem(receivable, main.getString(R.string.SEND_TITLE));
        assertNull(Shadows.shadowOf(receivable).getNextStartedActivity());
        // Removes that directory again.
        assertTrue(category.delete());

        // the sale bill, opened from the client's statement
        AccountView clientView = tapRow(receivable, R.id.lvAccCategView, "Client A", AccountView.class);
        await(() -> clientView.adapter != null);
        ListView lines = (ListView) clientView.findViewById(R.id.lvAccountView);
        // Every line of the client's statement with a nonzero link type is tapped; follow then
        // expects the sale's BillItems screen.
        for (int i = 0; i < lines.getCount(); i++)
            if (DailyDAO.ParseString(clientView.adapter.getItem(i)).getLinktype() != 0) Shadows.shadowOf(lines).performItemClick(i);
        BillItems bill = Screens.follow(clientView, BillItems.class);
        menuItem(bill, main.getString(R.string.SHARE_TITLE));
        assertPdfWithAppFont(shared(bill, "application/pdf"));
        menuItem(bill, main.getString(R.string.PRINT_TITLE));
        // The print item writes the invoice HTML to this file in external storage, which print
        // then checks as the loaded page.
        File invoice = new File(Environment.getExternalStorageDirectory(), "Invoice.html");
        assertTrue(read(invoice).contains("Widget"));
        print(bill, invoice);
    }
}
