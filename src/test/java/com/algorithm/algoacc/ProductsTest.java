/*
 * Robolectric tests of the product area, driven the way a user drives it: menus, row taps, action
 * bars, dialogs, buttons and a faked barcode scanner. @Before creates company Alpha in USD and
 * reopens it from the company list, and the resulting Main, held in main, is where every test and
 * the define and storeView helpers start. The low-level helpers (next, back, menu, action, tap,
 * hold, press, answer) each act, then idle the main looper so posted UI work has run. The
 * screen-level helpers (tree, category, newProduct, product, define) are built on them. rows and
 * row read what the lists render, and the tests also check the database through the DAOs. Every
 * action that starts a screen must be followed by next before the next action, because next takes
 * the most recently started intent.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductPriceDAO;
import com.algorithm.algoacc.dao.StoreDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.function.Consumer;

/** Products, stores, units, price types and taxes, run through their screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    private Main main;

    @Before
    public void company() throws Exception {
        // The first start creates the company; the second start shows the company list, where it
        // is row 0.
        Screens.start();
        Screens.createCompany("Alpha", "USD");
        // the company list shows the new company on the next start
        main = Screens.openCompany(Screens.start(), 0);
    }

    // ---- what a user does ----

    /** Starts the activity that {@code from} started last and keeps its controller. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Fails with both class names in the message, instead of failing later on a null intent.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The callee has finished: its result goes back to the caller, which then resumes. */
    static void back(ActivityController<?> caller, Activity callee) {
        // The last shown message is added to the failure, so a refused save shows its reason.
        assertTrue(callee.getClass().getSimpleName() + " stayed open: " + Screens.lastMessage(), callee.isFinishing());
        caller.pause();
        // A callee that finished without a result, such as a cancel, only pauses and resumes its
        // caller.
        if (Shadows.shadowOf(callee).getResultIntent() != null)
            Shadows.shadowOf(caller.get()).receiveResult(callee.getIntent(), Shadows.shadowOf(callee).getResultCode(),
                    Shadows.shadowOf(callee).getResultIntent());
        caller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the options menu item with this title. */
    static void menu(Activity a, String title) {
        // A real MenuBuilder is filled by the screen's own onCreateOptionsMenu, so the selected
        // item has its real id; items are matched on title, and the first match wins.
        Menu m = new MenuBuilder(a);
        a.onCreateOptionsMenu(m);
        for (int i = 0; i < m.size(); i++)
            if (title.equals(String.valueOf(m.getItem(i).getTitle()))) {
                a.onOptionsItemSelected(m.getItem(i));
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** Picks the item with this title in the action bar that a row tap started. */
    static void action(AppCompatActivity a, String title) throws Exception {
        // getDeclaredField sees only fields declared on the delegate's own class, not inherited
        // ones. The action mode is read from there, so a row tap must have opened it first.
        Field f = a.getDelegate().getClass().getDeclaredField("mActionMode");
        f.setAccessible(true);
        Menu m = ((ActionMode) f.get(a.getDelegate())).getMenu();
        for (int i = 0; i < m.size(); i++)
            if (title.equals(String.valueOf(m.getItem(i).getTitle()))) {
                ((MenuBuilder) m).performItemAction(m.getItem(i), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError("no action " + title);
    }

    static void tap(ListView list, int pos) {
        Shadows.shadowOf(list).performItemClick(pos);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row showing this text. */
    static void tap(ListView list, String text) {
        tap(list, row(list, text));
    }

    /** Long-presses the row showing this text and picks this item of its context menu. */
    static void hold(ListView list, String text, String item) {
        // getChildAt counts only laid-out children, so the first visible position is subtracted;
        // the row must be on screen.
        list.getChildAt(row(list, text) - list.getFirstVisiblePosition()).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long press opens a context menu dialog, whose entry is then picked by its text.
        Screens.pickItem(item);
    }

    /** Presses the shown button with this text. */
    static void press(Activity a, String text) {
        // The decor view is searched depth first, and the first shown Button with exactly this
        // text is clicked.
        View v = button(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no button " + text);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View button(View v, String text) {
        // isShown skips buttons that are hidden or inside a hidden parent, so a button with the
        // same label elsewhere is not pressed.
        if (v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a list that a worker thread fills. */
    static ListView loaded(Activity a, int id) throws InterruptedException {
        // Polls up to 250 times 20 ms, about 5 s, idling the looper each time so a posted adapter
        // gets set. The list is returned even if it is still empty, and the caller's checks then
        // fail.
        ListView l = (ListView) a.findViewById(id);
        for (int i = 0; i < 250 && l.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return l;
    }

    /** The texts each row shows, each row after a "|", each text followed by a space. */
    static String rows(ListView l) {
        // For rows showing Drinks and Cola, the result is "|Drinks |Cola ".
        StringBuilder b = new StringBuilder();
        // getView is called with no recycled view, so each row is built fresh and all of its texts
        // are read.
        for (int i = 0; i < l.getCount(); i++) texts(l.getAdapter().getView(i, null, l), b.append('|'));
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // Only visible, non-empty TextViews count. EditText and Button are TextViews too, so typed
        // values and button labels appear in the text.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0)
            b.append(((TextView) v).getText()).append(' ');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * The row matches if its joined texts, trimmed, start with the text, and the first match wins.
     * So "Depot" would also match a row reading "Depot 2".
     */
    static int row(ListView l, String text) {
        for (int i = 0; i < l.getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(l.getAdapter().getView(i, null, l), b);
            if (b.toString().trim().startsWith(text)) return i;
        }
        throw new AssertionError("no row " + text + " in " + rows(l));
    }

    /** Taps the item of Main's grid with this title. */
    static void grid(Main main, int title) {
        // performItemClick passes a null view to the grid's listener, along with the position as
        // the id.
        GridView g = (GridView) main.findViewById(R.id.lvOperations);
        for (int i = 0; i < g.getCount(); i++)
            if (main.getString(title).equals(g.getItemAtPosition(i))) {
                g.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError("no grid item " + main.getString(title));
    }

    /** Main's settings menu, then the settings row with this key. */
    static ActivityController<CompanySettings> setting(Main main, String key) {
        // The settings screen is reached through Main's options menu by its localized title.
        menu(main, main.getString(R.string.SETTINGS_TITLE));
        ActivityController<CompanySettings> s = next(main, CompanySettings.class);
        ListView l = (ListView) s.get().findViewById(R.id.myList);
        // Rows are matched on their KeyValueInformation key, such as STORES or WinProdPriceAsPer.
        // The controller is returned so the caller can take whatever the tap started.
        for (int i = 0; i < l.getCount(); i++)
            if (key.equals(((KeyValueInformation) l.getItemAtPosition(i)).getKey())) {
                tap(l, i);
                return s;
            }
        throw new AssertionError("no setting " + key);
    }

    /**
     * Starts a scan. The scanner is a host app that is not here: it is made known to
     * the package manager, and its answer goes back as zxing's IntentIntegrator expects it.
     */
    static void scan(Activity a, Runnable start, String code) {
        // A handler for the zxing SCAN action in the default category is registered, so the
        // package manager's query for it finds a match.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        Shadows.shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        // The caller's action starts the scan; the intent it started is then checked to be the
        // SCAN action.
        start.run();
        Intent started = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        // The answer arrives as RESULT_OK with the SCAN_RESULT and SCAN_RESULT_FORMAT extras, the
        // keys zxing's integrator reads.
        Shadows.shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
    }

    // ---- the screens of this area ----

    static ActivityController<ProductsTree> tree(Main main) {
        grid(main, R.string.title_activity_product_list);
        return next(main, ProductsTree.class);
    }

    static ListView treeList(ActivityController<ProductsTree> tree) {
        return (ListView) tree.get().findViewById(R.id.lvProductsTree);
    }

    /** Taps a category or product of the tree and picks this action of its action bar. */
    static void treeAction(ActivityController<ProductsTree> tree, String node, int action) throws Exception {
        tap(treeList(tree), node);
        // The action is a string resource, resolved on the tree screen before matching titles.
        action(tree.get(), tree.get().getString(action));
    }

    /** New category through the tree's menu; returns the entry screen, finished if it saved. */
    static ProductCategoryEntry category(ActivityController<ProductsTree> tree, String name, int... boxes) {
        // Each id in boxes names a CheckBox on the entry, which is ticked before saving.
        menu(tree.get(), tree.get().getString(R.string.NEW_PRODUCT_CATEGORY_TITLE));
        ProductCategoryEntry e = next(tree.get(), ProductCategoryEntry.class).get();
        ((EditText) e.findViewById(R.id.edtProdCategory)).setText(name);
        for (int box : boxes) ((CheckBox) e.findViewById(box)).setChecked(true);
        press(e, e.getString(R.string.SAVE_TITLE));
        // A refused save leaves the entry open and unreturned, so the caller can check isFinishing
        // and Screens.lastMessage.
        if (e.isFinishing()) back(tree, e);
        return e;
    }

    /** Selects a category and opens a new product in it. */
    static ActivityController<ProductEntry> newProduct(ActivityController<ProductsTree> tree, String categ) {
        // The category is tapped first so that the new product is filed under it.
        tap(treeList(tree), categ);
        menu(tree.get(), tree.get().getString(R.string.NEW_PRODUCT_TITLE));
        return next(tree.get(), ProductEntry.class);
    }

    /**
     * Fills ProductEntry as a user does (what is null is left as it is): name, base unit, base
     * barcode from the scanner, the base price of the first price rows (row 0 is the cost) and the
     * base quantity of the first store row; then saves.
     */
    static ProductEntry product(ActivityController<ProductEntry> c, String name, String unit, String barcode,
            double[] prices, Double qty) {
        ProductEntry e = c.get();
        String save = e.getString(R.string.SAVE_TITLE);
        // The entry's widgets are package-visible fields, so they are used directly rather than
        // looked up by id.
        if (name != null) e.edtProductName.setText(name);
        if (unit != null) {
            e.btnBaseUnit.performClick();
            Screens.pickItem(unit);
        }
        if (barcode != null) scan(e, () -> e.btnBaseBarcode.performClick(), barcode);
        // Price row i gets prices[i] as its base price. For example, {1.5, 2.5} sets Cost to 1.5
        // and the next row, Customer price, to 2.5.
        for (int i = 0; prices != null && i < prices.length; i++) {
            tap((ListView) e.findViewById(R.id.lvPrices), i);
            ProductPriceEntry pe = next(e, ProductPriceEntry.class).get();
            ((EditText) pe.findViewById(R.id.edtBasePrice)).setText(String.valueOf(prices[i]));
            press(pe, save);
            // Each sub-entry hands its result to the ProductEntry controller, which then resumes
            // and refreshes its lists.
            back(c, pe);
        }
        if (qty != null) {
            // Only the first store row gets the quantity; other stores keep what they had.
            tap((ListView) e.findViewById(R.id.lvQuantities), 0);
            ProductQuantityEntry qe = next(e, ProductQuantityEntry.class).get();
            ((EditText) qe.findViewById(R.id.edtBaseQuantity)).setText(String.valueOf(qty));
            press(qe, save);
            back(c, qe);
        }
        // The final save is not followed by back, since the caller decides what a refused or
        // accepted save means.
        press(e, save);
        return e;
    }

    /**
     * A definition list opened from the company settings: adds two rows through its New button,
     * tries a name already there and a blank one, renames the first and deletes the second.
     */
    <L extends AppCompatActivity, E extends Activity> ActivityController<L> define(String key, Class<L> cls, int listId,
            int newLabel, Class<E> entry, int nameId, String one, String two, String taken, int takenErr, int blankErr,
            Consumer<E> more) throws Exception {
        // The four names are typed in order: two valid names, an existing one and a blank. The
        // first two must save.
        ActivityController<CompanySettings> s = setting(main, key);
        ActivityController<L> list = next(s.get(), cls);
        ListView l = (ListView) list.get().findViewById(listId);
        String save = main.getString(R.string.SAVE_TITLE);
        String[] names = {one, two, taken, " "};
        for (int i = 0; i < names.length; i++) {
            press(list.get(), main.getString(newLabel));
            E e = next(list.get(), entry).get();
            ((EditText) e.findViewById(nameId)).setText(names[i]);
            // The more callback fills any further fields an entry needs, such as a tax's
            // percentage.
            if (more != null) more.accept(e);
            press(e, save);
            // For the taken and blank names, an entry that closed anyway makes the expected text
            // empty, so the check fails unless no message was shown at all.
            if (i < 2) back(list, e);
            else assertEquals(e.isFinishing() ? "" : main.getString(i == 2 ? takenErr : blankErr), Screens.lastMessage().trim());
        }
        // The first row is renamed to one plus " 2", and the second row is deleted after the
        // confirm dialog. Later steps pick the renamed rows, such as "VAT 2" and "Depot 2".
        tap(l, one);
        action(list.get(), main.getString(R.string.edit));
        E e = next(list.get(), entry).get();
        EditText name = (EditText) e.findViewById(nameId);
        assertEquals(one, name.getText().toString());
        name.setText(one + " 2");
        press(e, save);
        back(list, e);
        tap(l, two);
        action(list.get(), main.getString(R.string.delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        String shown = rows(l);
        assertTrue(shown, shown.contains("|" + one + " 2") && !shown.contains("|" + two));
        return list;
    }

    // ---- the jobs ----

    @Test
    public void products_tree() throws Exception {
        // Covers the life of a category and its products in the tree: create, edit, refuse
        // duplicates, hide, report and delete.
        ActivityController<ProductsTree> tree = tree(main);
        ListView l = treeList(tree);
        category(tree, "Drinks");
        // its remark is kept
        for (String remark : new String[] {"cold drinks", null}) {
            treeAction(tree, "Drinks", R.string.edit);
            ProductCategoryEntry ce = next(tree.get(), ProductCategoryEntry.class).get();
            EditText shown = (EditText) ce.findViewById(R.id.edtRemark);
            if (remark == null) assertEquals("cold drinks", shown.getText().toString());
            else shown.setText(remark);
            press(ce, main.getString(R.string.SAVE_TITLE));
            back(tree, ce);
        }
        // A blank name must be refused with the missing-name message; if the entry closes instead,
        // the expected text becomes empty and the check fails.
        assertEquals(main.getString(R.string.MISSING_PRODUCT_CATEGORY_NAME),
                category(tree, " ").isFinishing() ? "" : Screens.lastMessage().trim());
        ActivityController<ProductEntry> pe = newProduct(tree, "Drinks");
        pe.get().edtShortcut.setText("CO");
        back(tree, product(pe, "Cola", "Piece", "6001", new double[] {1.5, 2.5}, 10.0));
        DataUtils data = new DataUtils(main);                              // its new price row keeps its profit
        data.open();
        // With profit kept as an amount, Customer price's base profit is 2.5 − 1.5 = 1.
        // getAll(true).get(0) is Cola, the only product so far.
        assertEquals(1, new ProductPriceDAO(data).getByProductID(new ProductDAO(data).getAll(true).get(0).getId(),
                new PriceTypeDAO(data).getByPriceTypeName("Customer price").getId()).getBasewin(), 0.001);
        data.close();
        // a second product with Cola's barcode is refused; with its own it saves
        pe = newProduct(tree, "Drinks");
        // The refused entry stays open, and the same screen is then saved with its own barcode
        // 6002, the other fields left as typed.
        assertEquals(main.getString(R.string.DUPLICATE_BARCODE_TITLE),
                product(pe, "Water", "Piece", "6001", null, null).isFinishing() ? "" : Screens.lastMessage().trim());
        back(tree, product(pe, null, null, "6002", null, null));
        assertEquals("|Drinks |Cola |Water ", rows(l));
        // edit: the entry shows what was saved; a new name, cost and quantity are kept, and the
        // prices follow the cost with their profit
        treeAction(tree, "Cola", R.string.edit);
        pe = next(tree.get(), ProductEntry.class);
        assertEquals("6001", pe.get().edtBaseBarcode.getText().toString());
        // Each price row reads name, price, profit. Rows not typed follow the cost of 1.5 with a
        // profit of 0.
        assertEquals("|Cost 1.5 0 |Customer price 2.5 1 |Supplier price 1.5 0 |Wholesale price 1.5 0 ",
                rows((ListView) pe.get().findViewById(R.id.lvPrices)));
        // Only the cost (2) and the quantity (12) are typed. Customer price keeps its profit of 1
        // and so becomes 3, as the summary below shows.
        back(tree, product(pe, "Cola Zero", null, null, new double[] {2}, 12.0));
        // hide Water: the tree keeps it; the hidden product is left out where hidden ones are
        treeAction(tree, "Water", R.string.edit);
        pe = next(tree.get(), ProductEntry.class);
        pe.get().chkVisible.setChecked(false);
        back(tree, product(pe, null, null, null, null, null));
        assertEquals("|Drinks |Cola Zero |Water ", rows(l));
        data.open();
        // getAll(false) counts one product, so hidden Water is left out there.
        assertEquals(1, new ProductDAO(data).getAll(false).size());
        data.close();
        // the summary and the category view show prices and quantities
        treeAction(tree, "Cola Zero", R.string.title_activity_product_summary);
        ProductSummary sum = next(tree.get(), ProductSummary.class).get();
        assertEquals("|Cost 2 0 |Customer price 3 1 |Supplier price 2 0 |Wholesale price 2 0 ",
                rows((ListView) sum.findViewById(R.id.lvPrices)));
        assertEquals("|Main store 12.00 ", rows((ListView) sum.findViewById(R.id.lvQuantities)));
        treeAction(tree, "Drinks", R.string.PRODUCT_CATEGORY_VIEW_TITLE);
        ProductCategoryView view = next(tree.get(), ProductCategoryView.class).get();
        // Cola Zero's row shows 12 in stock at a cost of 2.00 and a value of 24, which is 12 × 2.
        // Water, with no price or stock, shows zeros.
        assertEquals("|Cola Zero Main store Drinks CO 12.00 Piece 12.00 2.00 12.00 24 0 "
                + "|Water Main store Drinks 0 Piece 0 0 0 0 0 ",
                rows(loaded(view, R.id.lvProductCategoryView)));
        // a product goes
        tap(l, "Drinks");
        treeAction(tree, "Water", R.string.delete);
        // The delete is confirmed in its dialog before the tree is read again.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("|Drinks |Cola Zero ", rows(l));
    }

    @Test
    public void stores_and_stock() throws Exception {
        // Rice starts with 10 kilograms at a cost of 2 in the main store.
        ActivityController<ProductsTree> tree = tree(main);
        category(tree, "Food");
        back(tree, product(newProduct(tree, "Food"), "Rice", "Kilogram", null, new double[] {2}, 10.0));
        // Stores are Depot, Shop, the taken Main store and a blank. Afterwards Depot is renamed
        // Depot 2 and Shop is deleted.
        ActivityController<Stores> stores = define("STORES", Stores.class, R.id.lvSotres, R.string.NEW_STORE_LABEL,
                Store_entry.class, R.id.edtStore, "Depot", "Shop", "Main store", R.string.ERR_Store_ALREADY_EXIST,
                R.string.WARN_PLEASE_ENTER_Store_Name, null);
        hold((ListView) stores.get().findViewById(R.id.lvSotres), "Depot 2", main.getString(R.string.ADD_PRODUCTS_TO_STORE));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The success message comes later than the dialog answer, so it is polled for up to 250
        // times 20 ms while idling.
        for (int i = 0; i < 250 && !main.getString(R.string.ADD_PRODUCTS_TO_STORE_SUCCESS).equals(Screens.lastMessage()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(main.getString(R.string.ADD_PRODUCTS_TO_STORE_SUCCESS), Screens.lastMessage());
        // the stock of each store: Rice's opening 10 in the main store, nothing yet in the new one
        String[][] stock = {{"Main store", "|Rice Main store Food 10.00 Kilogram 10.00 2.00 10.00 20 0 = 10.00 20"},
                {"Depot 2", "|Rice Depot 2 Food 0 Kilogram 0 2.00 0 0 0 = 0 0"}};
        for (String[] store : stock) {
            StoreView view = storeView(store[0]);
            assertEquals(store[1], rows(loaded(view, R.id.lvStoreView)) + "= "
                    + ((TextView) view.findViewById(R.id.txtBalanceTotal)).getText() + " "
                    + ((TextView) view.findViewById(R.id.txtTotalValueTotal)).getText());
        }
    }

    /** Reports, stock inventory, the store picked by name. */
    StoreView storeView(String store) {
        // The path is Reports from Main's grid, then the stock inventory row, then the store
        // picked in its dialog by name.
        grid(main, R.string.title_activity_reports);
        Reports reports = next(main, Reports.class).get();
        tap((ListView) reports.findViewById(R.id.myList), main.getString(R.string.STOCK_INVENTORY_TITLE));
        Screens.pickItem(store);
        return next(reports, StoreView.class).get();
    }

    @Test
    public void units_price_types_and_taxes() throws Exception {
        // Each define run leaves a renamed row (Bottle 2, Retail 2, VAT 2) that the steps below
        // select.
        define("UNITS", product_units.class, R.id.lvProductUnits, R.string.NEW_PRODUCT_UNIT_LABEL, Product_unit_entry.class,
                R.id.edtProductUnit, "Bottle", "Crate", "Box", R.string.ERR_Product_Unit_ALREADY_EXIST,
                R.string.WARN_PLEASE_ENTER_Product_Unit_Name, null);
        define("PRICES", Price_types.class, R.id.lvPriceTypes, R.string.NEW_PRICE_TYPE_LABEL, Price_type_entry.class,
                R.id.edtPriceType, "Retail", "Export", "Customer price", R.string.ERR_Price_Type_ALREADY_EXIST,
                R.string.WARN_PLEASE_ENTER_price_Type_Name, null);
        // A tax entry also needs a percentage, so each one typed here gets 10.
        define("TAXES", Taxes.class, R.id.lvTaxes, R.string.NEW_TAX_LABEL, Tax_Entry.class,
                R.id.edtTaxDescription, "VAT", "Duty", "VAT", R.string.ERR_Tax_ALREADY_EXIST,
                R.string.WARN_PLEASE_ENTER_Tax_Description, e -> ((EditText) e.findViewById(R.id.edtTaxPercentage)).setText("10"));
        // a product takes the unit and the tax, and has a price for the new price type
        ActivityController<ProductsTree> tree = tree(main);
        // chkTax is ticked on the category before its products are made.
        category(tree, "Drinks", R.id.chkTax);
        ActivityController<ProductEntry> pe = newProduct(tree, "Drinks");
        pe.get().btnTax.performClick();
        Screens.pickItem("VAT 2");
        // The price rows are ordered by name, so the third row typed is Retail 2, priced 5 against
        // a cost of 4, a profit of 1.
        ProductEntry e = product(pe, "Juice", "Bottle 2", "7001", new double[] {4, 4, 5}, 10.0);
        assertEquals("|Cost 4 0 |Customer price 4 0 |Retail 2 5 1 |Supplier price 4 0 |Wholesale price 4 0 ",
                rows((ListView) e.findViewById(R.id.lvPrices)));
        back(tree, e);
        // the blank entry of the tax picker takes the tax off; the product opens its picker again
        pe = newProduct(tree, "Drinks");
        pe.get().btnTax.performClick();
        Screens.pickItem("VAT 2");
        pe.get().btnTax.performClick();
        // The blank picker entry clears the tax chosen just before, so Water is saved with tax id
        // 0.
        Screens.pickItem("");
        back(tree, product(pe, "Water", "Bottle 2", null, null, null));
        DataUtils data = new DataUtils(main);
        data.open();
        // getAll(true) lists Juice, then Water, so get(1) is Water.
        assertEquals(0, new ProductDAO(data).getAll(true).get(1).getTaxid());              // Juice, Water
        data.close();
        treeAction(tree, "Water", R.string.edit);
        pe = next(tree.get(), ProductEntry.class);
        pe.get().btnTax.performClick();
        Screens.pickItem("");
        // The tax button still opens its picker on a product without a tax, and saving from it
        // closes the entry.
        back(tree, product(pe, null, null, null, null, null));
        // a sale bill at the new price type: its item takes the unit, the price and the tax
        grid(main, R.string.title_activity_bills);
        ActivityController<Bills> bills = next(main, Bills.class);
        menu(bills.get(), main.getString(R.string.NEW_BILL_TITLE));
        BillHeader header = next(bills.get(), BillHeader.class).get();
        // The bill's price type is set to Retail 2, so its items take that price.
        header.findViewById(R.id.btnPriceType).performClick();
        Screens.pickItem("Retail 2");
        press(header, main.getString(R.string.SAVE_TITLE));
        back(bills, header);
        ActivityController<BillItems> items = next(bills.get(), BillItems.class);
        // The scan is started from BillItems' barcode menu and answered with Juice's barcode,
        // which opens a new item entry.
        scan(items.get(), () -> menu(items.get(), main.getString(R.string.BARCODE_TITLE)), "7001");
        BillItemEntry item = next(items.get(), BillItemEntry.class).get();
        ((EditText) item.findViewById(R.id.edtAmount)).setText("2");
        String shown = "";
        for (int id : new int[] {R.id.lblProductName, R.id.lblUnitTitle, R.id.edtPrice, R.id.lblTax, R.id.edtTotal})
            shown += ((TextView) item.findViewById(id)).getText() + " ";
        // For 2 bottles at 5.00, the tax at 10% is 1, and the total is 2 × 5 + 1 = 11.
        assertEquals("Juice Bottle 2 5.00 1 11 ", shown);
        press(item, main.getString(R.string.SAVE_TITLE));
        back(items, item);
        assertEquals("|Product name Juice 11 Store Main store Quantity 2.00 Bottle 2 Price 5.00 Discount 0 Comments ",
                rows((ListView) items.get().findViewById(R.id.lvBillItems)));
    }

    // ---- the rules they rest on ----

    @Test
    public void profit_as_a_percent_of_the_cost() throws Exception {
        // Tapping this setting switches profits to a percent of the cost.
        setting(main, "WinProdPriceAsPer");
        ActivityController<ProductsTree> tree = tree(main);
        category(tree, "Food");
        // cost 80, customer price 100: 25% over the cost
        back(tree, product(newProduct(tree, "Food"), "Rice", "Kilogram", null, new double[] {80, 100}, null));
        DataUtils data = new DataUtils(main);
        data.open();
        // (100 − 80) / 80 = 25 percent, stored as the base profit of Customer price.
        assertEquals(25, new ProductPriceDAO(data).getByProductID(new ProductDAO(data).getAll(true).get(0).getId(),
                new PriceTypeDAO(data).getByPriceTypeName("Customer price").getId()).getBasewin(), 0.001);
        data.close();
        treeAction(tree, "Rice", R.string.edit);
        ProductEntry e = next(tree.get(), ProductEntry.class).get();
        // Row 1 of the prices is Customer price, whose entry shows the profit as 25.00.
        tap((ListView) e.findViewById(R.id.lvPrices), 1);
        ProductPriceEntry pe = next(e, ProductPriceEntry.class).get();
        assertEquals("25.00", ((EditText) pe.findViewById(R.id.edtBaseProfit)).getText().toString());
    }

    @Test
    public void quantities_per_store_and_unit() throws Exception {
        DataUtils data = new DataUtils(main);
        data.open();
        // A second store, Depot, is created directly. It is listed before Main store, so it is
        // quantity row 0.
        new StoreDAO(data).createStore(0, "Depot", null, null, null, null, null, true);
        data.close();
        ActivityController<ProductsTree> tree = tree(main);
        // chkLess on the category enables a less unit; here a Piece is 1/12 of a Box.
        category(tree, "Dairy", R.id.chkLess);
        ActivityController<ProductEntry> c = newProduct(tree, "Dairy");
        ProductEntry e = c.get();
        e.btnLessUnit.performClick();
        Screens.pickItem("Piece");
        e.edtLessExp.setText("12");
        // each store has its own opening quantity; less units past a whole base unit carry over
        double[][] typed = {{1, 30}, {2, -5}};
        for (int store = 0; store < 2; store++) {
            tap((ListView) e.findViewById(R.id.lvQuantities), store);
            ProductQuantityEntry qe = next(e, ProductQuantityEntry.class).get();
            ((EditText) qe.findViewById(R.id.edtBaseQuantity)).setText(String.valueOf(typed[store][0]));
            ((EditText) qe.findViewById(R.id.edtLessQuantity)).setText(String.valueOf(typed[store][1]));
            press(qe, main.getString(R.string.SAVE_TITLE));
            back(c, qe);
        }
        back(tree, product(c, "Eggs", "Box", null, null, null));
        treeAction(tree, "Eggs", R.string.title_activity_product_summary);
        ProductSummary sum = next(tree.get(), ProductSummary.class).get();
        assertEquals("|Depot 3.00 6.00 |Main store 1.00 7.00 ", rows((ListView) sum.findViewById(R.id.lvQuantities)));
        // the stock footers count the pieces as twelfths of a box: 3 + 6/12 and 1 + 7/12
        treeAction(tree, "Dairy", R.string.PRODUCT_CATEGORY_VIEW_TITLE);
        ProductCategoryView view = next(tree.get(), ProductCategoryView.class).get();
        loaded(view, R.id.lvProductCategoryView);
        // (3 + 6/12) + (1 + 7/12) = 3.5 + 1.5833 = 5.0833 for the whole category.
        assertEquals("5.0833", ((TextView) view.findViewById(R.id.txtBalanceTotal)).getText().toString());
        StoreView store = storeView("Main store");
        loaded(store, R.id.lvStoreView);
        assertEquals("1.5833", ((TextView) store.findViewById(R.id.txtBalanceTotal)).getText().toString());
        tap(treeList(tree), "Dairy");
        // taken out of the main store, it is kept in the other
        treeAction(tree, "Eggs", R.string.edit);
        c = next(tree.get(), ProductEntry.class);
        // Row 1 is the main store; unticking it removes Eggs from that store, and Depot is kept.
        tap((ListView) c.get().findViewById(R.id.lvQuantities), 1);
        ProductQuantityEntry qe = next(c.get(), ProductQuantityEntry.class).get();
        ((CheckBox) qe.findViewById(R.id.chkAvailable)).setChecked(false);
        press(qe, main.getString(R.string.SAVE_TITLE));
        back(c, qe);
        back(tree, product(c, null, null, null, null, null));
        treeAction(tree, "Eggs", R.string.title_activity_product_summary);
        sum = next(tree.get(), ProductSummary.class).get();
        assertEquals("|Depot 3.00 6.00 ", rows((ListView) sum.findViewById(R.id.lvQuantities)));
    }

    @Test
    public void average_and_last_cost_follow_purchases() throws Exception {
        ActivityController<ProductsTree> tree = tree(main);
        category(tree, "Food");
        // Rice starts with 10 kilograms at a cost of 5, with barcode 8001.
        back(tree, product(newProduct(tree, "Food"), "Rice", "Kilogram", "8001", new double[] {5}, 10.0));
        DataUtils data = new DataUtils(main);
        data.open();
        ProductDAO products = new ProductDAO(data);
        Product rice = products.getAll(true).get(0);
        // Bill kind 1 is used as the purchase and kind 0 as the sale, with the debit and credit
        // accounts taken from each bill type's entry.
        BillType buy = new BillTypeDAO(data).getByBillKind(1);
        BillTypeEntry accounts = new BillTypeEntryDAO(data).getByID(buy.getId());
        Bill bill = new BillDAO(data).createBill(0, buy.getId(),
                CurrentCompany.financeBeginDate, accounts.getDebitaccinfoid(), accounts.getCreditaccinfoid(), 0, 1, 0, 0, 0,
                "USD", 1, 0, 0, "", "", "", 0, false);
        long item = new ProductItemDAO(data).getByProductBarcode("8001", 0L).getId();
        // 10 held at 5, then 10 bought at 8, in a line that has the id 77 on the PC
        BillItemDAO lines = new BillItemDAO(data);
        long line = lines.createBillItem(77, bill.getId(), item, 10, 0, 0, 0, 8, 8, 0, 0, "", 0).getId();
        // saved again as the screens save it, the line keeps that id
        lines.ModifyBillItem(lines.getByID(line));
        assertNotNull(lines.getByBillItemID(77));
        // The average is (10 × 5 + 10 × 8) / 20 = 6.5, and the last purchase price is 8.
        assertEquals(6.5, products.ApplyAverageCostPrice(rice, false).getBasecostprice(), 0.001);
        assertEquals(8, products.ApplyLastCostPrice(rice, false).getBasecostprice(), 0.001);
        // 30 sold, then 10 bought at 8 bring the stock back to 0: the cost is that purchase's
        BillType sale = new BillTypeDAO(data).getByBillKind(0);
        BillTypeEntry saleAccounts = new BillTypeEntryDAO(data).getByID(sale.getId());
        Bill sold = new BillDAO(data).createBill(0, sale.getId(), CurrentCompany.financeBeginDate,
                saleAccounts.getDebitaccinfoid(), saleAccounts.getCreditaccinfoid(), 0, 2, 0, 0, 0, "USD", 1, 0, 0, "", "", "", 0, false);
        // The sale line has quantity −30: the stock is 20 − 30 = −10, and the next purchase of 10
        // brings it to 0.
        lines.createBillItem(0, sold.getId(), item, -30, 0, 0, 0, 9, 5, 0, 0, "", 0);
        Bill bought = new BillDAO(data).createBill(0, buy.getId(), CurrentCompany.financeBeginDate,
                accounts.getDebitaccinfoid(), accounts.getCreditaccinfoid(), 0, 3, 0, 0, 0, "USD", 1, 0, 0, "", "", "", 0, false);
        lines.createBillItem(0, bought.getId(), item, 10, 0, 0, 0, 8, 8, 0, 0, "", 0);
        products.ApplyAverageCostPrice(rice, false);
        // ApplyAverageCostPrice saves the new cost, so a fresh read of Rice shows 8.
        assertEquals(8, products.getByID(rice.getId()).getBasecostprice(), 0.001);
        data.close();
    }

    @Test
    public void barcode_finds_the_item_of_its_own_product() throws Exception {
        ActivityController<ProductsTree> tree = tree(main);
        category(tree, "Food");
        back(tree, product(newProduct(tree, "Food"), "Rice", "Kilogram", "8001", new double[] {5}, 10.0));
        DataUtils data = new DataUtils(main);
        data.open();
        // The lookup is by barcode, with 0L as the second argument in every call here.
        ProductItem rice = new ProductItemDAO(data).getByProductBarcode("8001", 0L);
        // a second lot of rice in the same store
        new ProductItemDAO(data).createProductItem(0, rice.getProductinstoreid(), "", "L2", new Date(0), 0, 0, 0);
        data.close();
        back(tree, product(newProduct(tree, "Food"), "Beans", "Kilogram", "8002", new double[] {5}, 4.0));
        data.open();
        ProductItem beans = new ProductItemDAO(data).getByProductBarcode("8002", 0L);
        data.close();
        // Beans' barcode finds Beans' own item, holding its opening 4, not one of Rice's lots.
        assertNotEquals(rice.getProductinstoreid(), beans.getProductinstoreid());
        assertEquals(4, beans.getBasebalance(), 0.001);
    }
}
