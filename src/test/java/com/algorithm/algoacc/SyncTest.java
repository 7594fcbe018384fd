/*
 * Drives the phone app's sync end to end under Robolectric against a live Firebird server. Each
 * test starts from the setup, which wipes and reseeds the PC's master and company-1 databases
 * through JDBC, starts the company screen and points the sync settings at the local server. sync()
 * walks the menu, the confirmation and the company list, then pumps the main looper until the
 * summary screen starts or a message dialog appears. Assertions then read the phone's SQLite
 * through DAOs opened by phone() and the PC side through pc(); most tests first need the rows
 * grantThisDevice inserts.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillPaymentDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;

import MibeVo.MibeVo_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * The sync with the PC program's Firebird server (the stand-in databases of
 * stubs/firebird/create-pc-databases.sh on this machine's server, set up by .ci/run), driven as a
 * user drives it: company screen menu, sync button, Yes, company choice; then the phone's
 * SQLite through the DAOs and the PC's database through JDBC.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The company screen started in setup. It is the Context for the DAOs, the settings and the
     * device id, and the activity the sync screen is opened from.
     */
    private CompanyActivity screen;

    /**
     * Runs a statement on the PC's master (id "") or company database, values as parameters, and
     * returns the first value a query gives.
     */
    private static Object pc(String id, String sql, Object... values) throws Exception {
        // A new connection is opened per call, and id is appended to the file name, so "" opens
        // AlgoAc.IB and "1" opens AlgoAc1.IB. try-with-resources closes the statement and the
        // connection even when the statement fails, so the exception reaches the test.
        try (Connection c = DriverManager.getConnection("jdbc:firebirdsql://127.0.0.1:3050/D:/Data/AlgoAc" + id + ".IB",
                "sysdba", "DB_PASSWORD_PLACEHOLDER"); PreparedStatement st = c.prepareStatement(sql)) {
            // JDBC parameters are 1-based, so values[0] binds to the first question mark.
            for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
            // execute gives false for inserts, updates and deletes, which have no result set, so
            // those calls return null.
            if (!st.execute()) return null;
            ResultSet rs = st.getResultSet();
            // Only the first column of the first row is read, and a query with no rows also
            // returns null.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The PC as its users left it: two companies, one user, books of company 1. */
    @Before
    public void pcAndPhone() throws Exception {
        // Tables are emptied in the listed order, Granting ahead of Privilege, so every test
        // starts from the same master rows whatever the previous test added.
        for (String t : new String[]{"Granting", "ExtraPrivilege", "Privilege", "UserInfo", "Company"})
            pc("", "delete from " + t);
        // DataChangeLog is emptied with the books, so a sync sees only the changes this setup and
        // the test itself make.
        for (String t : new String[]{"Daily", "Ledger", "Account", "Acc_Categ", "Currency", "Closing_Percentage", "Price_Type", "Prod_Categ",
                "Product_In_Store", "Product", "Prod_Unit", "Store", "Bill_Type", "Bill", "Bill_Payment", "Complex_Entry", "DataChangeLog"})
            pc("1", "delete from " + t);
        // The refusal test formats its expected message with this user name.
        pc("", "insert into UserInfo (ID, UserName) values (1, ?)", "admin");
        pc("", "insert into Company (Company_ID, Company_Name, Base_Currency, Finance_Begin_Date) values (1, ?, ?, ?)",
                "Alpha Trading", "USD", java.sql.Date.valueOf("2024-01-01"));
        // With two companies the choice list has more than one entry, and sync() picks the wanted
        // one by its name.
        pc("", "insert into Company (Company_ID, Company_Name, Base_Currency, Finance_Begin_Date) values (2, ?, ?, ?)",
                "Beta Services", "USD", java.sql.Date.valueOf("2024-01-01"));
        // USD at rate 1 is the currency of every seeded account and booking.
        pc("1", "insert into Currency (Currency_ID, Currency_Name, Rate, Currency_Format) values (?, ?, 1, ?)", "USD", "Dollar", "###,##0.00");
        // Categories 1 and 2 are roots (Parent_ID 0). Category 3 sits under 1, and the first test
        // looks it up on the phone.
        pc("1", "insert into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_Name, Main_Symbol) values (1, 0, ?, ?)", "Assets", "ASSET");
        pc("1", "insert into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_Name, Main_Symbol) values (2, 0, ?, ?)", "Revenues", "INCOME");
        pc("1", "insert into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_Name) values (3, 1, ?)", "Customers");
        // Account ids come from a generator, so the tests find accounts by name rather than by id.
        account(1, "Main cash", "CASH");
        account(2, "Sales", null);
        account(3, "Omega Ltd", null);
        // These two bookings are the phone's whole daily count after a first sync. Later tests
        // build on it: one PC sale makes 3, and the trial test's extra bookings make 101, of which
        // the phone keeps 100.
        booking("2024-02-01", 150.0, "Omega Ltd", "Sales", "invoice 7");
        booking("2024-02-03", 40.5, "Main cash", "Omega Ltd", "paid by Omega");
        screen = Screens.start();
        for (String[] s : new String[][]{{"SYNC_SERVER_IP", "127.0.0.1"}, {"LAST_SERVER_IP", "127.0.0.1"},
                {"SYNC_DATA_DRIVER", "D"}, {"SYNC_DATA_PATH", "\\Data"}})
            Screens.setting(screen, s[0], s[1]);
    }

    private static void account(int categ, String name, String symbol) throws Exception {
        // Every account is in USD. symbol may be null for an account with no main symbol.
        pc("1", "insert into Account (Account_ID, Acc_Categ_ID, Account_Name, Currency_ID, Main_Symbol) values (next value for Account_GENID, ?, ?, ?, ?)",
                categ, name, "USD", symbol);
    }

    private static void booking(String date, double amount, String debit, String credit, String comment) throws Exception {
        // An insert-select looks up both accounts by name, so DebitID/DebitName and
        // CreditID/CreditName match the generated ids. If either name is missing, the join is
        // empty and no row is inserted. Each call takes the next Daily_GENID value.
        pc("1", "insert into Daily (Daily_ID, DailyDate, Amount, CurrencyID, Currency_Rate, DebitID, DebitName, CreditID, CreditName, Comments)"
                        + " select next value for Daily_GENID, ?, ?, ?, 1, d.Account_ID, d.Account_Name, c.Account_ID, c.Account_Name, ?"
                        + " from Account d, Account c where d.Account_Name = ? and c.Account_Name = ?",
                java.sql.Date.valueOf(date), amount, "USD", comment, debit, credit);
    }

    /** Lets the PC grant this device the sync privilege, as the PC program's user does. */
    private void grantThisDevice() throws Exception {
        // The privilege name is the build manufacturer, a space and the phone id the app reports.
        // The refusal test expects the same text to be registered.
        String device = Build.MANUFACTURER + " " + MibeVo_2.getPhoneID(screen);
        pc("", "insert into Privilege (PrivilegeName, PrivilegeType) values (?, 6)", device);
        // Granting links the new privilege to group 1, finding the privilege id by name.
        pc("", "insert into Granting (PrivilegeID, GroupID) select ID, 1 from Privilege where PrivilegeName = ?", device);
    }

    /**
     * Opens the sync screen from the company screen's menu, taps sync, answers Yes, picks the
     * company and waits for the threads. Returns the message shown at the end, or null when the
     * summary screen was started.
     */
    private String sync(String company) throws Exception {
        Screens.chooseOption(screen, R.string.SYNC_COMPANIES_TITLE);
        SyncAlgoAcc sync = Screens.follow(screen, SyncAlgoAcc.class);
        // Taps sync by calling its handler with a null View. The newest dialog is then the
        // confirmation, and its positive button answers Yes.
        sync.FetchDatafromAlgoAcc(null);
        Dialog sure = ShadowDialog.getLatestDialog();
        ((AlertDialog) sure).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation is passed as the dialog already seen, so await does not return it
        // again.
        Dialog shown = await(sync, sure);
        // A dialog with a list is the company choice. Any other dialog is the final message.
        if (shown != null && ((AlertDialog) shown).getListView() != null) {
            Screens.pickItem(company);
            ((AlertDialog) shown).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The choice dialog is now the one to ignore while the sync threads run.
            shown = await(sync, shown);
        }
        // null means SyncSummary was started; otherwise the text of the last message shown.
        return shown == null ? null : Screens.lastMessage();
    }

    /** Runs the main looper until the sync screen starts its summary (null) or shows a new dialog. */
    private static Dialog await(SyncAlgoAcc sync, Dialog seen) throws Exception {
        // 2400 rounds with a 50 ms sleep give the sync about two minutes before the test fails.
        for (int i = 0; i < 2400; i++) {
            // Idling runs the work the threads posted to the main thread. The sleep at the end of
            // each round gives the worker threads time to progress.
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(sync).getNextStartedActivity();
            if (next != null) {
                // An activity start other than SyncSummary fails the test.
                assertEquals(SyncSummary.class.getName(), next.getComponent().getClassName());
                return null;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // Progress dialogs come and go during the sync and are skipped, as are the dialog
            // already handled and any dismissed dialog.
            if (d != seen && d != null && d.isShowing() && !(d instanceof ProgressDialog)) return d;
            Thread.sleep(50);
        }
        throw new AssertionError("the sync did not end");
    }

    private DataUtils phone(long company) {
        // The helper's company id is set statically, so it chooses which company's SQLite the next
        // DataUtils opens. Callers close what they get back.
        AlgoAccSQLiteHelper.setCompanyId(company);
        DataUtils data = new DataUtils(screen);
        data.open();
        return data;
    }

    /** Adds a booking on the phone as BookingEntry saves a new one. */
    private void bookOnPhone(double amount, String debit, String credit, String comment) throws Exception {
        DataUtils data = phone(1);
        AccountDAO accounts = new AccountDAO(data);
        // Both accounts are looked up by name in USD, and the booking is dated 5 March 2024.
        new DailyDAO(data).createDailyCompletely(java.sql.Date.valueOf("2024-03-05"), amount,
                accounts.getByAccountName(debit, "USD"), accounts.getByAccountName(credit, "USD"), comment, 0, 0, 0, true);
        data.close();
    }

    @Test
    public void first_sync_brings_the_pc_company_into_the_phone() throws Exception {
        grantThisDevice();
        assertNull(sync("Alpha Trading"));
        DataUtils data = phone(1);
        assertNotNull(new CurrencyDAO(data).getByCurrencyID("USD"));
        assertNotNull(new AccCategDAO(data).getByAccCategID(3));
        AccountDAO accounts = new AccountDAO(data);
        Account omega = accounts.getByAccountName("Omega Ltd", "USD");
        assertNotNull(omega);
        DailyDAO dailies = new DailyDAO(data);
        // The id is read from the PC and finds the same booking on the phone, so pulled bookings
        // keep the PC's Daily_ID.
        Daily invoice = dailies.getByDailyID(((Number) pc("1", "select Daily_ID from Daily where Comments = ?", "invoice 7")).longValue());
        assertEquals(150.0, invoice.getAmount(), 0.001);
        // The debit side holds the phone's id for Omega Ltd, so account references were mapped
        // during the pull.
        assertEquals(omega.getId(), invoice.getDebitid());
        assertEquals(2, dailies.getCount());
        data.close();
        // a company created on the phone afterwards still gets its default chart of accounts
        Screens.createCompany("Gamma", "USD");
        // createCompany makes Gamma the current company, and its id then selects Gamma's database.
        data = phone(CurrentCompany.companyId);
        assertTrue(new AccountDAO(data).getAll("").size() > 0);
        data.close();
    }

    @Test
    public void booking_added_on_the_phone_reaches_the_pc_on_the_next_sync() throws Exception {
        grantThisDevice();
        assertNull(sync("Alpha Trading"));
        bookOnPhone(25.0, "Main cash", "Sales", "cash sale");
        assertNull(sync("Alpha Trading"));
        assertEquals(25.0, ((Number) pc("1", "select Amount from Daily where Comments = ?", "cash sale")).doubleValue(), 0.001);
        assertEquals("Main cash", pc("1", "select a.Account_Name from Daily d join Account a on a.Account_ID = d.DebitID where d.Comments = ?", "cash sale"));
        // A pushed booking gives two Ledger rows on the PC, one for each side.
        assertEquals(2, ((Number) pc("1", "select count(*) from Ledger l join Daily d on d.Daily_ID = l.Daily_ID where d.Comments = ?", "cash sale")).intValue());
    }

    @Test
    public void device_without_the_pc_privilege_is_refused_and_registered() throws Exception {
        // Without grantThisDevice the sync is refused with a message naming the PC user, and the
        // device's privilege row is still added to the master database.
        assertEquals(String.format(screen.getString(R.string.SYNC_AUTH_ERROR), "admin"), sync("Alpha Trading"));
        assertEquals(Build.MANUFACTURER + " " + MibeVo_2.getPhoneID(screen), pc("", "select PrivilegeName from Privilege"));
    }

    @Test
    public void trial_limit_ends_the_bookings_pull_and_the_sync_goes_on() throws Exception {
        grantThisDevice();
        assertNull(sync("Alpha Trading"));
        bookOnPhone(25.0, "Main cash", "Sales", "cash sale");
        // The 98 PC bookings, the 2 seeded and the phone's 1 make 101. The phone ends with 100,
        // yet the phone's booking still reaches the PC.
        for (int i = 0; i < 98; i++) booking("2024-04-01", 1 + i, "Main cash", "Sales", "sale " + i);
        assertNull(sync("Alpha Trading"));
        DataUtils data = phone(1);
        assertEquals(100, new DailyDAO(data).getCount());
        data.close();
        assertEquals(25.0, ((Number) pc("1", "select Amount from Daily where Comments = ?", "cash sale")).doubleValue(), 0.001);
    }

    @Test
    public void deletions_made_on_the_phone_leave_the_next_sync_whole() throws Exception {
        grantThisDevice();
        pc("1", "insert into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_Name) values (4, 1, ?)", "Suppliers");
        pc("1", "insert into Prod_Categ (Prod_Categ_ID, Parent_ID, Prod_Categ_Name, Visible) values (1, 0, ?, 1)", "Tools");
        pc("1", "insert into Price_Type (Price_Type_ID, Price_Type_Name) values (1, ?)", "Retail");
        assertNull(sync("Alpha Trading"));
        // as the Accounts, ProductsTree and Price_types screens delete them
        DataUtils data = phone(1);
        AccCategDAO categs = new AccCategDAO(data);
        // Each delete passes true, as the screens do. The sync after them must still end in the
        // summary screen.
        categs.deleteAccCateg(categs.getByAccCategID(4), true);
        ProductCategoryDAO productCategs = new ProductCategoryDAO(data);
        productCategs.deleteProductCategory(productCategs.getByProdCategID(1), true);
        PriceTypeDAO priceTypes = new PriceTypeDAO(data);
        priceTypes.deletePriceType(priceTypes.getByPriceTypeID(1), true);
        data.close();
        assertNull(sync("Alpha Trading"));
    }

    @Test
    public void sync_after_one_that_ended_in_the_midnight_hour_pulls_that_day_s_changes() throws Exception {
        grantThisDevice();
        assertNull(sync("Alpha Trading"));
        // the last sync ended at 00:15 on 5 March, and the PC booked a sale at 10:00 that day
        pc("1", "update DataChangeLog set OperationTime = ?", Timestamp.valueOf("2024-03-04 12:00:00"));
        booking("2024-03-05", 12.0, "Main cash", "Sales", "morning sale");
        // Only the rows logged after midnight on 5 March, those of the new sale, move to 10:00.
        // That is later than the 00:15 last sync, so the next sync must pull them, and 3 bookings
        // on the phone confirm it.
        pc("1", "update DataChangeLog set OperationTime = ? where OperationTime > ?",
                Timestamp.valueOf("2024-03-05 10:00:00"), Timestamp.valueOf("2024-03-05 00:00:00"));
        CompanyDataUtils companies = new CompanyDataUtils(screen);
        companies.open();
        Company alpha = new CompanyDAO(companies).getByID(1);
        // The phone's own record of company 1 gets the 00:15 last sync time.
        alpha.setLastsynctime(Timestamp.valueOf("2024-03-05 00:15:00"));
        new CompanyDAO(companies).ModifyCompany(alpha);
        companies.close();
        assertNull(sync("Alpha Trading"));
        DataUtils data = phone(1);
        assertEquals(3, new DailyDAO(data).getCount());
        data.close();
    }

    @Test
    public void product_taken_out_of_a_store_on_the_pc_leaves_that_store_on_the_phone() throws Exception {
        grantThisDevice();
        pc("1", "insert into Store (Store_ID, Store_Name) values (1, ?)", "Main");
        pc("1", "insert into Store (Store_ID, Store_Name) values (2, ?)", "Branch");
        pc("1", "insert into Prod_Unit (Prod_Unit_ID, Prod_Unit_Name, Unit_Precision) values (1, ?, 0)", "Piece");
        pc("1", "insert into Prod_Categ (Prod_Categ_ID, Parent_ID, Prod_Categ_Name, Visible) values (1, 0, ?, 1)", "Tools");
        pc("1", "insert into Product (Product_ID, Prod_Categ_ID, Product_Name, Base_Unit_ID, Visible) values (5, 1, ?, 1, 1)", "Hammer");
        // The Hammer is stocked in both stores. After the PC deletes link 2, the second sync must
        // leave a single link on the phone.
        pc("1", "insert into Product_In_Store (Product_In_Store_ID, Store_ID, Product_ID) values (1, 1, 5)");
        pc("1", "insert into Product_In_Store (Product_In_Store_ID, Store_ID, Product_ID) values (2, 2, 5)");
        assertNull(sync("Alpha Trading"));
        DataUtils data = phone(1);
        long hammer = new ProductDAO(data).getByProductID(5).getId();
        assertEquals(2, new ProductInStoreDAO(data).getForPrdouct(hammer).size());
        data.close();
        pc("1", "delete from Product_In_Store where Product_In_Store_ID = 2");
        pc("1", "update Product set Shortcut = ? where Product_ID = 5", "HM");
        assertNull(sync("Alpha Trading"));
        data = phone(1);
        assertEquals(1, new ProductInStoreDAO(data).getForPrdouct(hammer).size());
        data.close();
    }

    @Test
    public void entry_and_payment_in_an_arabic_currency_reach_the_pc_under_that_currency() throws Exception {
        grantThisDevice();
        String pound = "\u0644.\u0633";
        // The id is stored through the database's UnicodeToString applied to the app's
        // StringToUnicode form of the string. The PC then holds the same non-ASCII id the phone
        // uses.
        pc("1", "insert into Currency (Currency_ID, Currency_Name, Rate, Currency_Format) values (UnicodeToString(?), ?, 2, ?)",
                MibeVo_2.StringToUnicode(pound), "Pound", "###,##0.00");
        pc("1", "insert into Bill_Type (Bill_Type_ID, Bill_Kind, Bill_Type_Name, In_Out) values (1, 1, ?, 1)", "Sale");
        assertNull(sync("Alpha Trading"));
        // as CompositeEntry saves a new entry, and as a sale with a payment is saved
        DataUtils data = phone(1);
        java.sql.Date day = java.sql.Date.valueOf("2024-03-05");
        new ComplexEntryDAO(data).createComplexEntry(0, day, pound, 1, 0, "pound entry", true);
        AccountDAO accounts = new AccountDAO(data);
        // The sale bill type is found by its kind, 1, as inserted on the PC.
        long sale = new BillTypeDAO(data).getByBillKind(1).getId();
        long bill = new BillDAO(data).createBill(0, sale, day, accounts.getByAccountName("Omega Ltd", "USD").getId(),
                accounts.getByAccountName("Sales", "USD").getId(), 0, 1, 100, 0, 0, "USD", 1, 0, 0, "", "", "", 0, true).getId();
        // A payment of 40 on the bill in that currency at rate 2.
        new BillPaymentDAO(data).createBillPayment(0, bill, 40, day, pound, 2, "cash");
        data.close();
        assertNull(sync("Alpha Trading"));
        // The join counts only rows whose currency id matches a PC currency. A count of 1 for the
        // entry and 1 for the payment shows each id arrived unchanged.
        assertEquals(1, ((Number) pc("1", "select count(*) from Complex_Entry e join Currency c on c.Currency_ID = e.Currency_ID")).intValue());
        assertEquals(1, ((Number) pc("1", "select count(*) from Bill_Payment p join Currency c on c.Currency_ID = p.Currency_ID")).intValue());
    }
}
