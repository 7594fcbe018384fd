/*
 * Drives bills end to end under Robolectric. Products, a tax, accounts and categories are made
 * through their own entry screens, then bills are opened from Main's grid and filled through
 * BillItems, and each test checks the screen totals against the bill, stock, journal and account
 * rows read from the database. Navigation helpers take the next started intent from a shadow,
 * build that activity with the same intent, and hand its result code and intent back with
 * receiveResult, so each screen gets the hand-off a device would give it. Journal lines are looked
 * up by bill id and a numeric type; the asserts read type 3 as the goods line and 11 as the tax
 * line.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.report.ProductListInfo;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/** Bills, their items, services, payments and bill type entries, run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Main of the new company made in company(); db() and the screen helpers use it as context.
     */
    private Main main;

    /**
     * Runs before each test, so each test starts with an empty company of its own.
     */
    @Before
    public void company() throws Exception {
        main = Screens.openNewCompany();
    }

    // ---- what the user does -------------------------------------------------------------------

    /** The options menu as the action bar builds it: created, then prepared. */
    static Menu menu(Activity a) {
        // Creating and then preparing the menu mirrors the action bar, so items changed in
        // onPrepareOptionsMenu appear as the user sees them.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Picks the first item whose title matches exactly; a missing title fails with AssertionError
     * instead of being passed over.
     */
    static void select(Activity a, String title) {
        Menu menu = menu(a);
        for (int i = 0; i < menu.size(); i++)
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                a.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** The intent {@code from} started last, checked to be for {@code cls}. */
    static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so each started
        // activity can be fetched only once. A null or a different class fails with both names in
        // the message.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        return next;
    }

    static <T extends Activity> T open(Intent i, Class<T> cls) {
        // setup() takes the activity through its start-up lifecycle to resumed, with the given
        // intent as its own.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static <T extends Activity> ActivityController<T> control(Activity from, Class<T> cls) {
        // Returns the controller, so a test can call pause().resume() later to make the screen
        // reload.
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    /** Hands what {@code child} finished with back to {@code from}, which started it with {@code request}. */
    static void back(Activity from, Intent request, Activity child) {
        // The child must already have set its result; idling the looper afterwards lets work that
        // onActivityResult posts run before the next check.
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /**
     * Counts the adapter's rows, not the views on screen.
     */
    static int rows(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getCount();
    }

    /**
     * Confirms the latest AlertDialog, as a delete asks for, then idles so its handler's work is
     * done.
     */
    static void yes() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses row {@code pos} of the list and taps the context-menu item with this title. */
    static void contextItem(ListView lv, int pos, String title) {
        // Measuring and laying the list out at a fixed 1000 by 3000 px gives it child views;
        // without a layout getChildAt would find no row to long-press.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 3000);
        // getChildAt counts visible children, so the adapter position is offset by the first
        // visible position.
        lv.showContextMenuForChild(lv.getChildAt(pos - lv.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper();
        Screens.pickItem(title);
    }

    /** Picks the account with this id in the AccountList that {@code from} started, and hands it back. */
    static void pickAccount(Activity from, long id) {
        // Clicks every row with the id; with no match nothing is clicked and the list's own result
        // is handed back.
        Intent req = started(from, AccountList.class);
        AccountList list = open(req, AccountList.class);
        ListView lv = (ListView) list.findViewById(R.id.lvAccountList);
        for (int i = 0; i < lv.getCount(); i++)
            if (((Account) lv.getItemAtPosition(i)).getId() == id) Shadows.shadowOf(lv).performItemClick(i);
        back(from, req, list);
    }

    /** Main's Bills item. */
    ActivityController<Bills> billsScreen() {
        // Clicks the grid item whose title is the Bills title, then checks that Bills was started.
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        for (int i = 0; i < grid.getCount(); i++)
            if (main.getString(R.string.title_activity_bills).equals(grid.getItemAtPosition(i)))
                Shadows.shadowOf(grid).performItemClick(i);
        return control(main, Bills.class);
    }

    Bills bills() {
        return billsScreen().get();
    }

    /** "New bill" on the Bills screen: BillHeader with the type and price type picked by name, saved. */
    BillHeader newBill(Bills bills, String type, long debit) {
        // The price type is always set to the customer type; a debit of 0 leaves the debit account
        // as the bill type gives it. After the save, Bills starts BillItems for the new bill, so
        // the caller must take that intent with started or control.
        select(bills, bills.getString(R.string.NEW_BILL_TITLE));
        Intent req = started(bills, BillHeader.class);
        BillHeader header = open(req, BillHeader.class);
        header.findViewById(R.id.btnBillType).performClick();
        Screens.pickItem(type);
        header.findViewById(R.id.btnPriceType).performClick();
        Screens.pickItem(main.getString(R.string.CUSTOMER_PRICE_TYPE_NAME));
        if (debit != 0) {
            header.findViewById(R.id.btnDebit).performClick();
            pickAccount(header, debit);
        }
        header.save(null);
        back(bills, req, header);
        return header;
    }

    /** "New item" on BillItems, the product picked by name in ProductList; returns the entry screen. */
    static BillItemEntry pickProduct(BillItems items, String name) {
        // Every row with the name is clicked; after the list's result is handed back, BillItems
        // starts BillItemEntry, which is opened and returned.
        select(items, items.getString(R.string.NEW_BILL_ITEM_TITLE));
        Intent req = started(items, ProductList.class);
        ProductList list = open(req, ProductList.class);
        ListView lv = (ListView) list.findViewById(R.id.lvProductList);
        for (int i = 0; i < lv.getCount(); i++)
            if (name.equals(((ProductListInfo) lv.getItemAtPosition(i)).getProductname()))
                Shadows.shadowOf(lv).performItemClick(i);
        back(items, req, list);
        return open(started(items, BillItemEntry.class), BillItemEntry.class);
    }

    /**
     * The last message is the failure text, so a refused save shows why; pause().resume() makes
     * BillItems reload its lines and totals.
     */
    static void addItem(ActivityController<BillItems> c, String product, String amount) {
        BillItemEntry entry = pickProduct(c.get(), product);
        text(entry, R.id.edtAmount, amount);
        entry.save(null);
        assertTrue(Screens.lastMessage(), entry.isFinishing());
        c.pause().resume();
    }

    /** A product category made through ProductCategoryEntry, with tax and a larger unit. */
    static long category() {
        // Both boxes are ticked, so products in this category can take a tax; the new id comes
        // from the productcategoryId extra.
        ProductCategoryEntry c = Robolectric.buildActivity(ProductCategoryEntry.class).setup().get();
        text(c, R.id.edtProdCategory, "Goods");
        ((CheckBox) c.findViewById(R.id.chkTax)).setChecked(true);
        ((CheckBox) c.findViewById(R.id.chkMore)).setChecked(true);
        c.save(null);
        return Shadows.shadowOf(c).getResultIntent().getLongExtra("productcategoryId", 0);
    }

    /** A product made through ProductEntry: piece unit, cost, customer price, stock; a tax if named. */
    long product(long categ, String name, String barcode, String cost, String price, String stock, String tax) {
        // The unit is picked before the prices; price row 0 gets the cost and row 1 the customer
        // price, and quantity row 0 the opening stock.
        ProductEntry entry = open(new Intent(main, ProductEntry.class).putExtra("productcategoryId", categ), ProductEntry.class);
        text(entry, R.id.edtProductName, name);
        text(entry, R.id.edtBaseBarcode, barcode);
        entry.findViewById(R.id.btnBaseUnit).performClick();
        Screens.pickItem(entry.getString(R.string.PEICE_PROD_UNIT_NAME));
        if (tax != null) {
            entry.findViewById(R.id.btnTax).performClick();
            Screens.pickItem(tax);
        }
        String[] prices = {cost, price};
        for (int row = 0; row < 2; row++) {
            Shadows.shadowOf((ListView) entry.findViewById(R.id.lvPrices)).performItemClick(row);
            Intent req = started(entry, ProductPriceEntry.class);
            ProductPriceEntry pe = open(req, ProductPriceEntry.class);
            text(pe, R.id.edtBasePrice, prices[row]);
            pe.save(null);
            back(entry, req, pe);
        }
        Shadows.shadowOf((ListView) entry.findViewById(R.id.lvQuantities)).performItemClick(0);
        Intent req = started(entry, ProductQuantityEntry.class);
        ProductQuantityEntry qe = open(req, ProductQuantityEntry.class);
        text(qe, R.id.edtBaseQuantity, stock);
        qe.save(null);
        back(entry, req, qe);
        entry.save(null);
        // The save must close the screen, otherwise the last message is shown as the failure.
        assertTrue(Screens.lastMessage(), entry.isFinishing());
        return Shadows.shadowOf(entry).getResultIntent().getLongExtra("productid", 0);
    }

    /** A 10% tax named VAT made through Tax_Entry. */
    void vat() {
        // The 10% rate is what every tax figure in these tests follows from, such as 40 + 4 on
        // five Apples at 8.
        Tax_Entry tax = open(new Intent(main, Tax_Entry.class), Tax_Entry.class);
        text(tax, R.id.edtTaxDescription, "VAT");
        text(tax, R.id.edtTaxPercentage, "10");
        tax.onSaveClick(null);
    }

    /** An account made through AccountEntry in the category picked by name. */
    long account(String name, String categ) {
        // The category is picked by its shown name, and the new id is read from the account_id
        // extra.
        AccountEntry e = open(new Intent(main, AccountEntry.class), AccountEntry.class);
        text(e, R.id.edtAccountName, name);
        e.findViewById(R.id.btnAccCateg).performClick();
        Screens.pickItem(categ);
        e.saveAccount(null);
        return Shadows.shadowOf(e).getResultIntent().getLongExtra("account_id", 0);
    }

    // ---- what the database then holds ---------------------------------------------------------

    DataUtils db() {
        // The caller owns the open DataUtils and must close it, as each reader below does in
        // finally.
        DataUtils d = new DataUtils(main);
        d.open();
        return d;
    }

    Bill bill(long id) {
        DataUtils d = db();
        // Gives null once the bill has been deleted, which the delete test relies on.
        try { return new BillDAO(d).getByID(id); } finally { d.close(); }
    }

    double stock(String barcode) {
        DataUtils d = db();
        try { return new ProductItemDAO(d).getByProductBarcode(barcode, 0L).getBasebalance(); } finally { d.close(); }
    }

    Daily entry(long billid, long type) {
        DataUtils d = db();
        // Gives null when the bill has no journal line of that type.
        try { return new DailyDAO(d).getByLinkIDandType(billid, type); } finally { d.close(); }
    }

    double balance(long account) {
        DataUtils d = db();
        try { return new AccountDAO(d).getByID(account).getBalance(); } finally { d.close(); }
    }

    /** The stored balance of the account that bills post their tax to. */
    double vatBalance() {
        DataUtils d = db();
        // The tax account is found by its main symbol VAT in USD, not by name.
        try { return new AccountDAO(d).getByMainSymbol("VAT", "USD").getBalance(); } finally { d.close(); }
    }

    long billid(BillItems items) {
        // BillItems is started with the bill's id in its billid extra.
        return items.getIntent().getLongExtra("billid", 0);
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void bills_of_a_range_are_found_edited_and_deleted() {
        ActivityController<Bills> bc = billsScreen();
        Bills bills = bc.get();
        String cashSale = main.getString(R.string.CASH_SALE_BILL_TYPE_NAME);
        // The first bill of a new company gets number 1.
        newBill(bills, cashSale, 0);
        BillItems items = control(bills, BillItems.class).get();          // a new bill opens its items
        assertEquals("1", shown(items, R.id.lblBillNo));
        // its header edited from BillItems: a comment and a date ten days on
        items.findViewById(R.id.btnDetail).performClick();
        BillHeader header = open(started(items, BillHeader.class), BillHeader.class);
        text(header, R.id.edtComment1, "later");
        // selectDate opens a DatePickerDialog; the latest dialog is set ten days ahead and
        // confirmed.
        header.selectDate(null);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dd.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Saved from BillItems' detail button; the comment is read back from the database.
        header.save(null);
        assertEquals("later", bill(billid(items)).getComment1());
        // a second bill, and a third under the number already used: refused
        newBill(bills, cashSale, 0);
        // Takes the BillItems intent of the second bill out of the queue, so the next started call
        // finds BillHeader.
        started(bills, BillItems.class);
        select(bills, bills.getString(R.string.NEW_BILL_TITLE));
        header = open(started(bills, BillHeader.class), BillHeader.class);
        // Number 2 belongs to the second bill, so the header stays open; messages end in a line
        // break.
        text(header, R.id.edtBillNo, "2");
        header.save(null);
        assertFalse(header.isFinishing());
        assertEquals(main.getString(R.string.DUPLICATE_BILL_NO) + "\n", Screens.lastMessage());
        // the list ends today, so the later bill shows once the range is widened
        bc.pause().resume();
        // After a reload only today's bill is listed, since the later one falls after the range's
        // end.
        assertEquals(1, rows(bills, R.id.lvBills));
        select(bills, bills.getString(R.string.menu_change_date_range));
        Intent req = started(bills, SelectDateRange.class);
        SelectDateRange range = open(req, SelectDateRange.class);
        // The end of the range is set to eleven days ahead, one day past the later bill.
        later.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) range.findViewById(R.id.datePicker2)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        range.findViewById(R.id.btnSet).performClick();
        back(bills, req, range);
        ListView list = (ListView) bills.findViewById(R.id.lvBills);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is the later bill; a cash sale shows Cash as its debit account.
        assertEquals(cashSale, ((TextView) row.findViewById(R.id.txtBillType)).getText().toString());
        assertEquals("Cash", ((TextView) row.findViewById(R.id.lblDebit)).getText().toString());
        // find
        Menu menu = menu(bills);
        ((SearchView) menu.findItem(R.id.miFind).getActionView()).setQuery("LATER", false);
        assertEquals(1, list.getCount());
        ((SearchView) menu.findItem(R.id.miFind).getActionView()).setQuery("", false);
        // delete the second bill from the list's context menu
        contextItem(list, 0, bills.getString(R.string.delete));
        yes();
        assertEquals(1, list.getCount());
        assertEquals("later", ((Bill) list.getItemAtPosition(0)).getComment1());
    }

    @Test
    public void min_limit_alert_comes_when_a_sale_leaves_the_stock_below_it() {
        long categ = category();
        long apple = product(categ, "Apple", "111", "5", "8", "10", null);
        DataUtils d = db();
        try {
            // Stock is 10 and the minimum 5, set straight in the database.
            d.database.execSQL("update Product set min_limit=5 where _id=" + apple);
            SettingDAO sd = new SettingDAO(d.database);
            Setting st = sd.getSettingByKey("MinAndMaxProduct", "0");
            st.setSetting_value("1");
            // A setting id of 0 means the key was not stored yet, so it is created; otherwise it
            // is updated.
            if (st.getSetting_id() == 0) sd.createSetting(st); else sd.updateSetting(st);
        } finally { d.close(); }
        Bills bills = bills();
        newBill(bills, main.getString(R.string.CASH_SALE_BILL_TYPE_NAME), 0);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        addItem(ic, "Apple", "2");                                         // 8 left, above the minimum: no alert
        BillItemEntry entry = pickProduct(ic.get(), "Apple");
        text(entry, R.id.edtAmount, "4");                                  // 4 left, below the minimum of 5
        entry.save(null);
        // The refused item keeps the entry open with the minimum alert as the last message.
        assertFalse(entry.isFinishing());
        assertEquals(main.getString(R.string.ITEM_MIN_EXEEDS_ALERT) + "\n", Screens.lastMessage());
    }

    @Test
    public void items_from_the_product_list_and_a_scanned_barcode_make_the_totals() {
        // Apple: cost 5, price 8, stock 20. Pear: cost 3, price 4, stock 10.
        long categ = category();
        product(categ, "Apple", "111", "5", "8", "20", null);
        long pear = product(categ, "Pear", "222", "3", "4", "10", null);
        Bills bills = bills();
        newBill(bills, main.getString(R.string.CASH_SALE_BILL_TYPE_NAME), 0);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        BillItems items = ic.get();
        // no product chosen: back from the list, nothing opens
        select(items, items.getString(R.string.NEW_BILL_ITEM_TITLE));
        Intent req = started(items, ProductList.class);
        ProductList list = open(req, ProductList.class);
        list.onBackPressed();
        back(items, req, list);
        // peek leaves the queue as it is and only checks that no BillItemEntry was started.
        Intent next = Shadows.shadowOf(items).peekNextStartedActivity();
        assertFalse(next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("BillItemEntry"));
        // the list's barcode button scans: the one product with that code is handed back
        select(items, items.getString(R.string.NEW_BILL_ITEM_TITLE));
        ActivityController<ProductList> lc = control(items, ProductList.class);
        ArrayList<View> button = new ArrayList<>();
        // The barcode button is found by its content description.
        lc.get().getWindow().getDecorView().findViewsWithText(button, main.getString(R.string.BARCODE_TITLE), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ProductsTest.scan(lc.get(), () -> button.get(0).performClick(), "222");
        lc.pause().resume();
        assertTrue(lc.get().isFinishing());
        // The one product with code 222 is Pear, handed back in the productid extra.
        assertEquals(pear, Shadows.shadowOf(lc.get()).getResultIntent().getLongExtra("productid", 0));
        // Apple from the list at its customer price; the quantity left empty first
        BillItemEntry entry = pickProduct(items, "Apple");
        // The customer price type gives the sale price 8, shown with two decimals.
        assertEquals("8.00", shown(entry, R.id.edtPrice));
        entry.save(null);
        assertEquals(main.getString(R.string.MISSING_QUANTITY), Screens.lastMessage());
        text(entry, R.id.edtAmount, "2");
        // Total is 2 × 8 = 16.
        assertEquals("16", shown(entry, R.id.edtTotal));
        entry.save(null);
        assertTrue(entry.isFinishing());
        ic.pause().resume();
        // Pear by barcode: the scanner's result as IntentIntegrator delivers it
        select(items, items.getString(R.string.BARCODE_TITLE));
        // Fed in as the scanner's result under IntentIntegrator's request code; BillItems then
        // opens the entry for the product with that code.
        items.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "222").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        entry = open(started(items, BillItemEntry.class), BillItemEntry.class);
        assertEquals("Pear", shown(entry, R.id.lblProductName));
        text(entry, R.id.edtAmount, "3");
        // The price field is given focus first, so setting its text counts as a typed price and
        // the total follows it.
        entry.findViewById(R.id.edtPrice).requestFocus();
        text(entry, R.id.edtPrice, "5");                                   // the price typed over
        assertEquals("15", shown(entry, R.id.edtTotal));
        entry.save(null);
        ic.pause().resume();
        assertEquals(2, rows(items, R.id.lvBillItems));
        // 16 + 15 = 31; stock falls from 20 to 18 and from 10 to 7.
        assertEquals("31", shown(items, R.id.txtTotalValue));
        assertEquals(31, bill(billid(items)).getTotalvalue(), 0.001);
        assertEquals(18, stock("111"), 0.001);
        assertEquals(7, stock("222"), 0.001);
        // the Apple line edited to 4 from its context menu: totals and stock follow
        contextItem((ListView) items.findViewById(R.id.lvBillItems), 0, items.getString(R.string.edit));
        entry = open(started(items, BillItemEntry.class), BillItemEntry.class);
        text(entry, R.id.edtAmount, "4");
        entry.save(null);
        ic.pause().resume();
        // Apple at 4 × 8 = 32 plus Pear's 15 gives 47; Apple's stock is 20 − 4 = 16, the earlier 2
        // given back.
        assertEquals("47", shown(items, R.id.txtTotalValue));
        assertEquals(16, stock("111"), 0.001);
        Daily goods = entry(billid(items), 3);
        assertEquals(47, goods.getAmount(), 0.001);
    }

    @Test
    public void a_service_adds_to_the_bill_with_its_own_entry() {
        // Services sits under Expenses with its service box ticked, which makes its accounts, here
        // Transport, the ones ServiceOnBill offers.
        String services = "Services";
        AccCategEntry ce = open(new Intent(main, AccCategEntry.class), AccCategEntry.class);
        text(ce, R.id.edtAccCategName, services);
        ce.findViewById(R.id.btnAccCateg).performClick();
        Screens.pickItem(main.getString(R.string.EXPENSES_ACC_CATEG));
        ((CheckBox) ce.findViewById(R.id.chkIsService)).setChecked(true);
        ce.save(null);
        long transport = account("Transport", services);
        vat();
        product(category(), "Apple", "111", "5", "8", "20", "VAT");
        Bills bills = bills();
        newBill(bills, main.getString(R.string.CASH_SALE_BILL_TYPE_NAME), 0);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        BillItems items = ic.get();
        addItem(ic, "Apple", "2");
        select(items, items.getString(R.string.NEW_SERVICE_TITLE));
        ServiceOnBill service = open(started(items, ServiceOnBill.class), ServiceOnBill.class);
        text(service, R.id.txtAmount, "7");
        service.save(null);                                                // no service chosen
        assertEquals(main.getString(R.string.MISSING_SERVICE_NAME) + "\n", Screens.lastMessage());
        service.findViewById(R.id.btnService).performClick();
        Screens.pickItem("Transport");
        service.save(null);
        assertTrue(service.isFinishing());
        ic.pause().resume();
        assertEquals(2, rows(items, R.id.lvBillItems));
        // 2 × 8 = 16 plus 10% tax is 17.6, plus the service's 7, gives 24.6.
        assertEquals("24.6", shown(items, R.id.txtTotalValue));
        Daily d = entry(billid(items), 6);
        assertEquals(7, d.getAmount(), 0.001);
        assertEquals(transport, d.getCreditid());
        // 24.6 − 1.6 tax = 23.
        assertEquals(23, entry(billid(items), 3).getAmount(), 0.001);      // the total less its tax
        // The bill's debit account carries the whole 24.6, Transport the 7 and the tax account the
        // 1.6.
        assertEquals(-24.6, balance(bill(billid(items)).getDebitaccid()), 0.001);
        assertEquals(7, balance(transport), 0.001);
        assertEquals(1.6, vatBalance(), 0.001);
    }

    @Test
    public void part_payments_leave_the_rest_owed() {
        long customer = account("Customer A", main.getString(R.string.ACCOUNTS_RECIEVABLE_ACC_CATEG));
        vat();
        product(category(), "Apple", "111", "5", "8", "20", "VAT");
        Bills bills = bills();
        // A Sale bill with the customer as debit account.
        newBill(bills, main.getString(R.string.SALE_BILL_TYPE_NAME), customer);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        BillItems items = ic.get();
        addItem(ic, "Apple", "5");
        // 5 × 8 = 40 plus 4 tax.
        assertEquals(-44, balance(customer), 0.001);                       // owes the bill's 40 and its tax
        assertEquals(4, vatBalance(), 0.001);
        select(items, items.getString(R.string.title_activity_payments_of_bill));
        ActivityController<PaymentsOfBill> pc = control(items, PaymentsOfBill.class);
        PaymentsOfBill payments = pc.get();
        for (String amount : new String[] {"10", "15"}) {
            select(payments, payments.getString(R.string.NEW_PAYMENT_TITLE));
            PaymentOnBill pay = open(started(payments, PaymentOnBill.class), PaymentOnBill.class);
            text(pay, R.id.txtAmount, amount);
            pay.save(null);
            assertTrue(pay.isFinishing());
            pc.pause().resume();
        }
        assertEquals("25", shown(payments, R.id.lblPaymentTotal));
        // The payments 10 and 15 take 25 off the 44 owed, leaving -19.
        assertEquals(-19, balance(customer), 0.001);
        ListView list = (ListView) payments.findViewById(R.id.lvBillPaymets);
        contextItem(list, 0, payments.getString(R.string.edit));
        PaymentOnBill pay = open(started(payments, PaymentOnBill.class), PaymentOnBill.class);
        text(pay, R.id.txtAmount, "12");
        pay.save(null);
        pc.pause().resume();
        // The first payment is edited from 10 to 12: 12 + 15 = 27.
        assertEquals("27", shown(payments, R.id.lblPaymentTotal));
        contextItem(list, 1, payments.getString(R.string.delete));
        yes();
        // Deleting row 1, the 15, leaves 12, so the customer is at -44 + 12 = -32.
        assertEquals("12", shown(payments, R.id.lblPaymentTotal));
        assertEquals(-32, balance(customer), 0.001);
    }

    @Test
    public void a_bill_type_entry_gives_a_new_bill_its_accounts() {
        long customer = account("Customer A", main.getString(R.string.ACCOUNTS_RECIEVABLE_ACC_CATEG));
        select(main, main.getString(R.string.SETTINGS_TITLE));
        CompanySettings settings = Screens.follow(main, CompanySettings.class);
        // The settings row with key BILLENTRIES opens the bill type entries screen.
        ListView sl = (ListView) settings.findViewById(R.id.myList);
        for (int i = 0; i < sl.getCount(); i++)
            if ("BILLENTRIES".equals(((KeyValueInformation) sl.getItemAtPosition(i)).getKey()))
                Shadows.shadowOf(sl).performItemClick(i);
        ActivityController<Bill_type_entries> ec = control(settings, Bill_type_entries.class);
        ListView list = (ListView) ec.get().findViewById(R.id.lvBillTypeEntry);
        String sale = main.getString(R.string.SALE_BILL_TYPE_NAME);
        int pos = 0;
        while (!sale.equals(((BillTypeEntry) list.getItemAtPosition(pos)).getClcbilltypeName())) pos++;
        // The Sale type starts with no debit account.
        assertEquals("", ((BillTypeEntry) list.getItemAtPosition(pos)).getClcdebitName());
        contextItem(list, pos, main.getString(R.string.edit));
        Bill_type_entry_entry entry = open(started(ec.get(), Bill_type_entry_entry.class), Bill_type_entry_entry.class);
        assertEquals(sale, shown(entry, R.id.txtBillType));
        View debit = entry.findViewById(R.id.btnDebit);                    // a tap, not a swipe
        // Down and up 3 px apart and 9 ms apart, so the touch counts as a tap that opens
        // AccountList, not as a swipe.
        debit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        debit.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 8, 5, 0));
        pickAccount(entry, customer);
        entry.onSaveClick(null);
        assertTrue(entry.isFinishing());
        ec.pause().resume();
        assertEquals("Customer A", ((BillTypeEntry) list.getItemAtPosition(pos)).getClcdebitName());
        Bills bills = bills();
        BillHeader header = newBill(bills, sale, 0);
        // A new Sale bill picked with no debit account of its own takes Customer A from the bill
        // type entry.
        assertEquals("Customer A", shown(header, R.id.btnDebit));
        long id = started(bills, BillItems.class).getLongExtra("billid", 0);
        assertEquals(customer, bill(id).getDebitaccid());
    }

    // ---- rules --------------------------------------------------------------------------------

    @Test
    public void discounts_and_tax_make_the_totals_and_the_journal() throws Exception {
        vat();
        product(category(), "Lamp", "333", "6", "10", "20", "VAT");
        Bills bills = bills();
        // The header is saved with a bill discount of 5 and no bill type picked.
        select(bills, bills.getString(R.string.NEW_BILL_TITLE));           // a bill discount of 5
        Intent req = started(bills, BillHeader.class);
        BillHeader header = open(req, BillHeader.class);
        header.findViewById(R.id.btnPriceType).performClick();
        Screens.pickItem(main.getString(R.string.CUSTOMER_PRICE_TYPE_NAME));
        text(header, R.id.edtDiscount, "5");
        header.save(null);
        back(bills, req, header);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        BillItems items = ic.get();
        BillItemEntry entry = pickProduct(items, "Lamp");
        text(entry, R.id.edtAmount, "4");
        assertEquals("44", shown(entry, R.id.edtTotal));                  // 40 + 10% tax
        entry.findViewById(R.id.edtDiscountPer).requestFocus();
        text(entry, R.id.edtDiscountPer, "10");                            // 10% off: 36 + 3.6 tax
        // 10% of 40 is 4; 36 + 3.6 tax gives 39.6.
        assertEquals("4", shown(entry, R.id.edtDiscount));
        assertEquals("39.6", shown(entry, R.id.edtTotal));
        assertEquals("3.6", shown(entry, R.id.lblTax));
        entry.save(null);
        ic.pause().resume();
        long id = billid(items);
        assertEquals("34.6", shown(items, R.id.txtTotalValue));           // 39.6 less the bill's 5
        // txtTotal keeps the 39.6 of the lines, before the bill's discount.
        assertEquals("39.6", shown(items, R.id.txtTotal));
        // the full print design: the discount and net rows keep the table's seven columns
        CurrentCompany.InvoicePrintDesign = "0";
        items.Print();
        String html = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Invoice.html").toPath()), StandardCharsets.UTF_8);
        String grid = html.substring(html.indexOf("<table border=\"1\""));
        // Row 0 of the split is the text before the first row tag, so the loop starts at 1.
        String[] rows = grid.substring(0, grid.indexOf("</table>")).split("<tr");
        assertTrue(rows.length > 4);
        for (int r = 1; r < rows.length; r++)
            assertEquals(rows[r], 7, rows[r].split("<t[dh][ >]", -1).length - 1);
        assertEquals(3.6, bill(id).getTotaltax(), 0.001);
        Bill b = bill(id);
        Daily goods = entry(id, 3);
        // 34.6 − 3.6 tax = 31.
        assertEquals(31, goods.getAmount(), 0.001);                        // total less tax
        assertEquals(b.getDebitaccid(), goods.getDebitid());
        assertEquals(b.getCreditaccid(), goods.getCreditid());
        assertEquals(3.6, entry(id, 11).getAmount(), 0.001);               // the tax, to the VAT account
        assertEquals(-34.6, balance(b.getDebitaccid()), 0.001);            // the stored balances follow
        assertEquals(31, balance(b.getCreditaccid()), 0.001);
        assertEquals(3.6, vatBalance(), 0.001);
        // a discount above the total is refused
        items.findViewById(R.id.btnDetail).performClick();
        header = open(started(items, BillHeader.class), BillHeader.class);
        text(header, R.id.edtDiscount, "50");
        header.save(null);
        assertFalse(header.isFinishing());
        assertTrue(Screens.lastMessage().contains(main.getString(R.string.BILL_DISCOUNT_MORE_THAN_TOTAL)));
        // The refused 50 is more than the total, so the stored discount stays 5.
        assertEquals(5, bill(id).getDiscount(), 0.001);
    }

    @Test
    public void a_purchase_raises_stock_and_deleting_undoes_what_a_bill_wrote() {
        product(category(), "Apple", "111", "5", "8", "20", null);
        ActivityController<Bills> bc = billsScreen();
        Bills bills = bc.get();
        newBill(bills, main.getString(R.string.CASH_PURCHASE_BILL_TYPE_NAME), 0);
        ActivityController<BillItems> ic = control(bills, BillItems.class);
        BillItems items = ic.get();
        BillItemEntry entry = pickProduct(items, "Apple");
        // A cash purchase starts at the cost price 5, not the sale price 8.
        assertEquals("5.00", shown(entry, R.id.edtPrice));                 // a purchase starts at cost
        text(entry, R.id.edtAmount, "10");
        entry.save(null);
        ic.pause().resume();
        long id = billid(items);
        // 20 + 10 bought gives 30; the goods line is 10 × 5 = 50.
        assertEquals(30, stock("111"), 0.001);
        assertEquals(50, entry(id, 3).getAmount(), 0.001);
        // the line deleted: stock back, no goods entry left
        contextItem((ListView) items.findViewById(R.id.lvBillItems), 0, items.getString(R.string.delete));
        yes();
        assertEquals(0, rows(items, R.id.lvBillItems));
        // Deleting the line takes the 10 back out of stock and removes its goods line.
        assertEquals(20, stock("111"), 0.001);
        assertNull(entry(id, 3));
        // a sale, then the whole bill deleted from BillItems' menu
        newBill(bills, main.getString(R.string.CASH_SALE_BILL_TYPE_NAME), 0);
        ic = control(bills, BillItems.class);
        addItem(ic, "Apple", "3");
        id = billid(ic.get());
        assertNotNull(entry(id, 3));
        // Deleting the bill from BillItems' menu finishes that screen; its bill, goods line and
        // the 3 sold are all undone.
        select(ic.get(), items.getString(R.string.DELETE_BILL_TITLE));
        yes();
        assertTrue(ic.get().isFinishing());
        assertNull(bill(id));
        assertNull(entry(id, 3));
        assertEquals(20, stock("111"), 0.001);
    }
}
