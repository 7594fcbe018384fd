/*
 * Drives the data access classes directly against a company database created through the screens,
 * checking settings, journal entries, the trial limit, account statements and a table upgrade
 * step. Each test gets a fresh company from the setup method. Setup opens one DataUtils connection
 * that the account and journal DAOs share, and the teardown closes it. The fixture holds two
 * accounts, the USD cash account and one other, and the tests post entries between them and read
 * the balances back through AccountDAO.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.table.ProductCategoryTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Date;
import java.util.List;

/** The data layer as the screens call it, on a company created as CompanyEntry creates it. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Opened in setup before any DAO is built on it, and closed after each test.
     */
    private DataUtils data;
    private CompanyActivity screen;
    private AccountDAO accounts;
    private Account cash;
    private Account other;
    private DailyDAO dailies;

    @Before
    public void company() throws Exception {
        screen = Screens.start();
        Screens.createCompany("Alpha", "USD");
        data = new DataUtils(screen);
        data.open();
        accounts = new AccountDAO(data);
        cash = accounts.getCashAccount("USD");
        // The last account in the unfiltered list is the second side of every entry. The tests
        // rely on it not being the cash account, because an entry with the same account on both
        // sides is refused.
        other = accounts.getAll("").get(accounts.getAll("").size() - 1);
        dailies = new DailyDAO(data);
    }

    private static Date today() {
        // Keeps the time of day, so entries made with it carry the current instant, not midnight.
        return new Date(System.currentTimeMillis());
    }

    @After
    public void close() {
        data.close();
    }

    @Test
    public void company_gets_its_own_database_and_keeps_a_setting() {
        // The first company created gets id 1, and the helper's database name carries that id, so
        // the file is AlgoAc1.db on the screen's database path.
        assertEquals(1, CurrentCompany.companyId);
        assertEquals("AlgoAc1.db", AlgoAccSQLiteHelper.DATABASE_NAME);
        assertTrue(screen.getDatabasePath("AlgoAc1.db").exists());
        assertTrue(new AccountDAO(data).getAll("").size() > 0);
        // as CompanySettings saves a setting: a new key is created, a known one updated
        SettingDAO settings = new SettingDAO(data.database);
        Setting s = settings.getSettingByKey("DefaultStoreID", "0");
        // A lookup of a key that is not stored yet returns a setting with id 0 rather than
        // failing, and that id marks it as still to be created.
        assertEquals(0, s.getSetting_id());
        s.setSetting_value("2");
        settings.createSetting(s);
        // The lowercase key finds the row stored under DefaultStoreID, so key lookup ignores case.
        // The final count of 1 shows that the update did not add a row.
        s = settings.getSettingByKey("defaultstoreid", "0");
        s.setSetting_value("3");
        settings.updateSetting(s);
        assertEquals("3", settings.getSettingByKey("DefaultStoreID", "0").getSetting_value());
        assertEquals(1, settings.getAll().size());
    }

    @Test
    public void journal_entry_moves_both_balances_and_reads_back() throws Exception {
        assertEquals("", dailies.checkValidity(other, cash, 25.5, "USD", today()));
        Daily d = dailies.createDailyCompletely(today(), 25.5, other, cash, "rent", 0, 0, 0, true);
        // The debit side goes down and the credit side goes up by the same amount: the other
        // account moves to -25.5 and cash to +25.5.
        assertEquals(-25.5, accounts.getByID(other.getId()).getBalance(), 0.001);
        assertEquals(25.5, accounts.getByID(cash.getId()).getBalance(), 0.001);
        Daily back = dailies.getByID(d.getId());
        assertEquals("rent", back.getComments());
        assertEquals(25.5, back.getAmount(), 0.001);
        assertEquals(other.getId(), back.getDebitid());
        assertEquals(cash.getId(), back.getCreditid());
        // the same account on both sides is refused
        assertTrue(dailies.checkValidity(cash, cash, 1, "USD", today()).length() > 0);
    }

    @Test
    public void trial_refuses_entries_past_the_limit() throws Exception {
        // An empty version string is what puts the company under the trial limit.
        assertEquals("", CurrentCompany.ver);
        Date day = today();
        // the count must exceed 100 before an insert is refused
        for (int i = 0; i < 101; i++) dailies.createDailyCompletely(day, 1, other, cash, "", 0, 0, 0, true);
        try {
            dailies.createDailyCompletely(day, 1, other, cash, "", 0, 0, 0, true);
            fail("entry past the trial limit accepted");
        } catch (Exception e) {
            assertEquals(screen.getString(R.string.TRIAL_VERSION_TITLE), e.getMessage());
        }
        // The refused insert leaves nothing behind, so the count stays at 101.
        assertEquals(101, dailies.getCount());
    }

    @Test
    public void statement_opening_entry_keeps_its_side_when_the_balance_turns() throws Exception {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        dailies.createDailyCompletely(new Date(now - 10 * day), 30, other, cash, "a", 0, 0, 0, true);
        dailies.createDailyCompletely(new Date(now - 5 * day), 100, cash, other, "b", 0, 0, 0, true);
        dailies.createDailyCompletely(new Date(now), 10, other, cash, "c", 0, 0, 0, true);
        List<Daily> rows = dailies.getDailyForAccount(other.getId(), new Date(now - 2 * day), new Date(now + day));
        // Only today's entry falls in the window, so the first row carries the balance from before
        // it. The first entry makes the balance -30 and the second adds 100, giving 70. Today's
        // debit of 10 then leaves 60.
        assertEquals(2, rows.size());
        assertEquals(70, rows.get(0).getBalance(), 0.001);
        assertEquals(60, rows.get(1).getBalance(), 0.001);
    }

    @Test
    public void product_category_step_of_an_old_database_adds_one_default_category() {
        // The table is emptied so that the count afterwards is only what the upgrade step inserts.
        // Two runs leaving one row show that the step adds no second default category.
        data.database.delete("Prod_Categ", null, null);
        // the helper runs this step twice for a database of version 19
        ProductCategoryTable.onUpgrade(data.database, 19, AlgoAccSQLiteHelper.DATABASE_VERSION);
        ProductCategoryTable.onUpgrade(data.database, 19, AlgoAccSQLiteHelper.DATABASE_VERSION);
        assertEquals(1, new ProductCategoryDAO(data).getAllOrdered(false).size());
    }
}
