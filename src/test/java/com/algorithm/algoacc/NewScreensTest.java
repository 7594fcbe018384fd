/*
 * Robolectric tests that walk the app's screens as a user would. Each test opens a fresh company
 * through Screens and taps Main's grid to start a screen. It follows every started intent with
 * next and hands each finished screen's result back with back. It then checks what the screen
 * shows or what the DAOs read from the database. The helpers rely on order: next pops the intent
 * the last action started, so it must come right after that action, and back only works on a
 * screen that has already finished. Between tests, the only shared state is PrintService.job.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.report.MonthlyAccountDetail;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;

/** The screens added to the app and the orphan screens they join, each on the job it is started for. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    /** Taps Main's grid item with this title and returns the screen it starts. */
    private static <T extends Activity> ActivityController<T> grid(Main main, int title, Class<T> cls) {
        // Every item whose text equals the title is clicked. If none matches, nothing starts,
        // getNextStartedActivity gives null, and next fails on it.
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        for (int i = 0; i < grid.getCount(); i++)
            if (main.getString(title).equals(grid.getItemAtPosition(i)))
                Shadows.shadowOf(grid).performItemClick(i);
        // The controller comes back already set up, so the test can keep driving the new screen's
        // lifecycle.
        return next(main, cls);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started screen is
     * consumed once. setup() takes the new screen through create, start and resume before it is
     * returned.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Hands the finished screen's result back to its caller, which then resumes. */
    private static void back(ActivityController<?> caller, Activity finished) {
        // A screen that has not called finish has no result to hand over, so the test stops here
        // instead of delivering stale data.
        assertTrue(finished.isFinishing());
        // The caller is paused while the callee runs and gets the result before it resumes, the
        // same order the platform uses.
        caller.pause();
        // receiveResult finds the request code by the intent that started the callee, so
        // finished.getIntent() links the result to the caller's startActivityForResult call.
        Shadows.shadowOf(caller.get()).receiveResult(finished.getIntent(),
                Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        caller.resume();
    }

    private static void menu(Activity a, int title) {
        // The fake item carries only the title; its id is left at the fake's default.
        a.onOptionsItemSelected(new RoboMenuItem().setTitle(a.getString(title)));
    }

    /** Taps the tree row with this text; returns its position. */
    private static int tap(ListView list, String text) {
        // Rows are matched on the TreeNode's display text, and the first match is clicked. A
        // result of -1 means no row shows the text, which the tests use to prove a deletion.
        for (int i = 0; i < list.getCount(); i++)
            if (text.equals(((TreeNode) list.getItemAtPosition(i)).getDisplaytext())) {
                Shadows.shadowOf(list).performItemClick(i);
                return i;
            }
        return -1;
    }

    /** Picks the item with this title on the action bar that a tap opened. */
    private static void action(Activity a, int title) throws Exception {
        // mMode is read by reflection as the action mode a row tap opened; without a prior tap the
        // field is null and this fails. Each item with a matching title is run by calling invoke
        // on its wrapped object.
        Menu menu = ((ActionMode) ReflectionHelpers.getField(a, "mMode")).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (a.getString(title).equals(menu.getItem(i).getTitle().toString()))
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(menu.getItem(i), "mWrappedObject"), "invoke");
    }

    /** Taps the row of this account or category on a personal expense report. */
    private static <T extends Activity> T drill(PersonalExpenseDetails from, int name, Class<T> cls) {
        // Rows are matched on MonthlyAccountDetail.getAccountname() against the resource text, and
        // every match is clicked before the started screen is taken.
        ListView rows = (ListView) from.findViewById(R.id.lvPersonalExpense);
        for (int i = 0; i < rows.getCount(); i++)
            if (from.getString(name).equals(((MonthlyAccountDetail) rows.getItemAtPosition(i)).getAccountname()))
                Shadows.shadowOf(rows).performItemClick(i);
        return next(from, cls).get();
    }

    private static void yes() {
        // The main looper is idled after the click, so work the dialog's listener posts has run
        // before the test checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a two-level branch under Expenses (category Travel, account Flights), then deletes
     * the account through the row's action bar and checks both the tree and the database.
     */
    @Test
    public void accounts_tree_adds_a_category_and_an_account_and_deletes_one() throws Exception {
        Main main = Screens.openNewCompany();
        ActivityController<Accounts> ctl = grid(main, R.string.title_activity_accounts, Accounts.class);
        Accounts accounts = ctl.get();
        ListView tree = (ListView) accounts.findViewById(R.id.lvAccountsTree);
        // Expenses is selected first, so the new category is created beneath it; the level
        // assertion further down depends on this.
        tap(tree, main.getString(R.string.EXPENSES_ACC_CATEG));
        menu(accounts, R.string.NEW_ACC_CATEG_TITLE);
        AccCategEntry categEntry = next(accounts, AccCategEntry.class).get();
        ((EditText) categEntry.findViewById(R.id.edtAccCategName)).setText("Travel");
        // The save handler is called directly with a null view, as the button's onClick would call
        // it.
        categEntry.save(null);
        back(ctl, categEntry);
        menu(accounts, R.string.CREATE_ACCOUNT_TITLE);
        AccountEntry accountEntry = next(accounts, AccountEntry.class).get();
        ((EditText) accountEntry.findViewById(R.id.edtAccountName)).setText("Flights");
        accountEntry.saveAccount(null);
        back(ctl, accountEntry);
        // the new category sits under Expenses, opened, with the new account in it
        tree = (ListView) accounts.findViewById(R.id.lvAccountsTree);
        int at = tap(tree, "Flights");
        // A child row follows its parent in the flattened tree, so the row just above Flights must
        // be Travel.
        TreeNode flights = (TreeNode) tree.getItemAtPosition(at), travel = (TreeNode) tree.getItemAtPosition(at - 1);
        assertEquals("Travel", travel.getDisplaytext());
        assertEquals(travel.getId(), flights.getParentid());
        assertEquals(2, flights.getLevel());
        // Flights is still the selected row from the tap above, so delete acts on it.
        action(accounts, R.string.delete);
        yes();
        assertEquals(-1, tap((ListView) accounts.findViewById(R.id.lvAccountsTree), "Flights"));
        DataUtils data = new DataUtils(accounts);
        data.open();
        // Besides leaving the list, the account must be gone from the accounts table.
        assertNull(new AccountDAO(data).getByID(flights.getId()));
        data.close();
    }

    /**
     * Adds a category and a product into an empty products tree, then shows that a category with a
     * sub-category is refused on delete.
     */
    @Test
    public void products_tree_adds_a_category_and_a_product_and_keeps_a_category_with_children() throws Exception {
        Main main = Screens.openNewCompany();
        ActivityController<ProductsTree> ctl = grid(main, R.string.title_activity_product_list, ProductsTree.class);
        ProductsTree products = ctl.get();
        // Nothing is selected yet, so the category is created at the top level and becomes row 0.
        menu(products, R.string.NEW_PRODUCT_CATEGORY_TITLE);
        ProductCategoryEntry categEntry = next(products, ProductCategoryEntry.class).get();
        ((EditText) categEntry.findViewById(R.id.edtProdCategory)).setText("Drinks");
        categEntry.save(null);
        back(ctl, categEntry);
        menu(products, R.string.NEW_PRODUCT_TITLE);
        ProductEntry productEntry = next(products, ProductEntry.class).get();
        ((EditText) productEntry.findViewById(R.id.edtProductName)).setText("Tea");
        // The base unit is chosen in a picker dialog, and Screens.pickItem picks the entry by its
        // text.
        productEntry.findViewById(R.id.btnBaseUnit).performClick();
        Screens.pickItem(main.getString(R.string.PEICE_PROD_UNIT_NAME));
        productEntry.save(null);
        back(ctl, productEntry);
        ListView tree = (ListView) products.findViewById(R.id.lvProductsTree);
        // Exactly two rows: Drinks, with Tea filed under it.
        assertEquals(2, tree.getCount());
        TreeNode drinks = (TreeNode) tree.getItemAtPosition(0), tea = (TreeNode) tree.getItemAtPosition(1);
        assertEquals("Drinks", drinks.getDisplaytext());
        assertEquals("Tea", tea.getDisplaytext());
        assertEquals(drinks.getId(), tea.getParentid());
        // a sub-category under Drinks; then Drinks cannot be deleted
        tap(tree, "Drinks");
        menu(products, R.string.NEW_PRODUCT_CATEGORY_TITLE);
        categEntry = next(products, ProductCategoryEntry.class).get();
        ((EditText) categEntry.findViewById(R.id.edtProdCategory)).setText("Hot drinks");
        categEntry.save(null);
        back(ctl, categEntry);
        // The tree was rebuilt on resume, so Drinks is tapped again to open a fresh action bar for
        // it.
        tap((ListView) products.findViewById(R.id.lvProductsTree), "Drinks");
        action(products, R.string.delete);
        yes();
        // The refusal is shown as a message, and Drinks stays at row 0.
        assertEquals(main.getString(R.string.ERR_PRODUCT_CATEGORY_COULD_NOT_BE_DELETED), Screens.lastMessage());
        assertEquals(0, tap((ListView) products.findViewById(R.id.lvProductsTree), "Drinks"));
    }

    @Test
    public void personal_expenses_lead_to_the_account_of_the_month() throws Exception {
        Main main = Screens.openNewCompany();
        // The expense is written straight through the DAOs, so the report screens are the only
        // part under test.
        DataUtils data = new DataUtils(main);
        data.open();
        AccountDAO accounts = new AccountDAO(data);
        Account fruits = null;
        // Fruits is found by its localized name; it stays null if no account has that name.
        for (Account a : accounts.getAll(""))
            if (a.getAccount_name().equals(main.getString(R.string.EXPESES_PERSONAL_EXPENSES_FRUITS))) fruits = a;
        // as BookingEntry saves a new entry
        new DailyDAO(data).createDailyCompletely(new Date(System.currentTimeMillis()), 40, fruits,
                accounts.getCashAccount("USD"), "apples", 0, 0, 0, true);
        // The connection is closed before any screen opens its own.
        data.close();
        PersonalExpenses summary = grid(main, R.string.title_activity_personal_expenses, PersonalExpenses.class).get();
        ListView rows = (ListView) summary.findViewById(R.id.myList);
        // The first summary row is the current month, and its total is the single 40 entry.
        assertEquals("40", ((KeyValueInformation) rows.getItemAtPosition(0)).getDisplayedvalue());
        Shadows.shadowOf(rows).performItemClick(0); // this month
        PersonalExpenseDetails overview = next(summary, PersonalExpenseDetails.class).get();
        // Drilling goes month overview, then the Groceries category, then the Fruits account, each
        // tap starting the next screen.
        PersonalExpenseDetails groceries = drill(overview, R.string.EXPESES_PERSONAL_GROCERY_CATEG, PersonalExpenseDetails.class);
        ShortAccountView account = drill(groceries, R.string.EXPESES_PERSONAL_EXPENSES_FRUITS, ShortAccountView.class);
        rows = (ListView) account.findViewById(R.id.lvShortAccountView);
        assertEquals(1, rows.getCount());
        // DailyDAO.ParseString turns the row's string back into an entry, so the remark typed at
        // creation can be compared.
        assertEquals("apples", DailyDAO.ParseString((String) rows.getItemAtPosition(0)).getComments());
    }

    /**
     * Saving a new bill header makes Bills open that bill's items by id; cancelling returns
     * nothing and opens nothing.
     */
    @Test
    public void new_bill_header_returns_its_id_and_bills_opens_its_items() throws Exception {
        Main main = Screens.openNewCompany();
        ActivityController<Bills> ctl = grid(main, R.string.title_activity_bills, Bills.class);
        menu(ctl.get(), R.string.NEW_BILL_TITLE);
        BillHeader header = next(ctl.get(), BillHeader.class).get();
        ((EditText) header.findViewById(R.id.edtComment1)).setText("first sale");
        // Once the header's result reaches Bills in back, Bills starts BillItems with the new
        // bill's id as the billid extra.
        header.save(null);
        back(ctl, header);
        Intent items = Shadows.shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(BillItems.class.getName(), items.getComponent().getClassName());
        DataUtils data = new DataUtils(main);
        data.open();
        // The id is read with a default of 0, so if the extra is absent, getByID is asked for bill
        // 0.
        Bill bill = new BillDAO(data).getByID(items.getLongExtra("billid", 0));
        data.close();
        assertEquals("first sale", bill.getComment1());
        // This is the first bill of the new company, so its number is 1.
        assertEquals(1, bill.getBillno());
        // cancel returns no data, and Bills opens nothing
        menu(ctl.get(), R.string.NEW_BILL_TITLE);
        header = next(ctl.get(), BillHeader.class).get();
        // Cancel finishes the header without setting a result intent.
        header.cancel(null);
        assertNull(Shadows.shadowOf(header).getResultIntent());
        back(ctl, header);
        // Every intent still queued is drained, and any left must have no component, so Bills
        // started no screen after the cancel.
        for (Intent i; (i = Shadows.shadowOf(ctl.get()).getNextStartedActivity()) != null; )
            assertNull(i.getComponent());
    }

    /** Records the job that the screen hands to the print service, which Robolectric lacks. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Static, so the test can read it without the shadow instance. It stays null until print
         * runs and is not reset between tests.
         */
        static String job;

        /**
         * While this shadow is configured, the screen's call to PrintManager.print lands here; the
         * job name is recorded and null is returned, as no real job exists.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    @Test
    @Config(shadows = PrintService.class)
    public void print_loads_the_given_html_file_and_prints_it() throws Exception {
        // The HTML goes into the app's cache directory, and the intent carries its file URI, the
        // text/html type and the title extra.
        File html = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Invoice.html");
        Files.write(html.toPath(), "<html><body>Invoice 1</body></html>".getBytes());
        Intent intent = new Intent().setDataAndType(Uri.fromFile(html), "text/html").putExtra("title", "Account view");
        PrintDialogActivity print = Robolectric.buildActivity(PrintDialogActivity.class, intent).setup().get();
        WebView web = (WebView) print.findViewById(R.id.webView1);
        // The screen loads exactly the URI it was given.
        assertEquals(Uri.fromFile(html).toString(), Shadows.shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the client's page-finished callback is fired
        // by hand; the screen then prints under the title extra.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("Account view", PrintService.job);
    }

    @Test
    public void splash_hands_over_to_the_company_screen_of_a_trial() throws Exception {
        // On a fresh install the splash leads to the company screen in trial mode, with no
        // companies.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The hand-over does not happen inside onTouchEvent, so the test polls: up to 100 waits of
        // 50 ms, about 5 s. peekNextStartedActivity leaves the intent queued for next.
        for (int i = 0; i < 100 && Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++)
            Thread.sleep(50);
        CompanyActivity company = next(splash, CompanyActivity.class).get();
        assertEquals(View.VISIBLE, company.findViewById(R.id.txtTrialVersion).getVisibility());
        assertEquals(0, ((ListView) company.findViewById(R.id.lvCompanies)).getCount());
    }

    @Test
    public void bookings_account_list_shows_the_picked_account() throws Exception {
        Main main = Screens.openNewCompany();
        ActivityController<Bookings> ctl = grid(main, R.string.title_activity_bookings, Bookings.class);
        // the menu as Bookings builds it
        Menu menu = new PopupMenu(ctl.get(), ctl.get().findViewById(android.R.id.content)).getMenu();
        ctl.get().onCreateOptionsMenu(menu);
        ctl.get().onOptionsItemSelected(menu.findItem(R.id.miAccountList));
        AccountExpandableList list = next(ctl.get(), AccountExpandableList.class).get();
        ExpandableListView tree = (ExpandableListView) list.findViewById(R.id.exlvAccountList);
        // Every group is expanded so that child rows get flat list positions.
        for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++)
            tree.expandGroup(g);
        int at = 0; // the first account
        // Flat positions are walked until the first child row; all earlier positions are group
        // headers.
        while (ExpandableListView.getPackedPositionType(tree.getExpandableListPosition(at)) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            at++;
        // The packed position is split into group and child indexes to read the Account the
        // adapter shows there.
        long packed = tree.getExpandableListPosition(at);
        Account picked = (Account) tree.getExpandableListAdapter().getChild(
                ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
        Shadows.shadowOf(tree).performItemClick(at);
        back(ctl, list);
        // After the result comes back, Bookings shows the picked account's name in a toast.
        assertEquals(picked.getAccount_name(), ShadowToast.getTextOfLatestToast());
    }
}
