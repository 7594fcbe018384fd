/*
 * Robolectric tests that drive the company list screen through the shared Screens helpers: the
 * start screen, creating and editing companies, the login password, registration, backup and
 * restore of the data folder or of one company, the backup notification, the cloud backup agent
 * and the About screen. Before each test the static login flag is cleared and a fresh company
 * screen is started. The backup tests point Environment's data folder at a temporary copy of the
 * app's folder, and an @After step puts it back. Backup and restore run as background work, so
 * those tests poll the last shown message while idling the main looper.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.dao.SettingDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

/** The company-level jobs: start, companies, login, registration, backup, about. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /**
     * Captured once, before any test changes it, so that deviceDataFolderBack can restore the
     * static field that deviceDataFolder overwrites; otherwise later tests would keep seeing the
     * temporary folder.
     */
    private static final File ANDROID_DATA = Environment.getDataDirectory();
    private CompanyActivity screen;

    @Before
    public void start() throws Exception {
        // loginok is static and outlives a test in the same JVM, so a login from an earlier test
        // would otherwise carry over and hide the password prompt.
        CurrentCompany.loginok = false; // as in a new run of the app
        screen = Screens.start();
    }

    private ListView companies() {
        // Returning from an entry screen does not run onResume here, so the list is reloaded by
        // hand before each read.
        screen.RefreshBrowser(); // what onResume does on the way back
        return (ListView) screen.findViewById(R.id.lvCompanies);
    }

    private String name(int row) {
        // The list's items are Company objects, so the row is cast to read its name.
        return ((Company) companies().getItemAtPosition(row)).getCompanyname();
    }

    @Test
    public void start_hands_over_to_the_company_list_with_the_trial_banner() throws Exception {
        Screens.createCompany("Alpha", "USD");
        // The screen is started again so that the company just created is loaded into its list on
        // start.
        screen = Screens.start();
        TextView banner = (TextView) screen.findViewById(R.id.txtTrialVersion);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(screen.getString(R.string.TRIAL_VERSION_TITLE), banner.getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lvCompanies);
        assertEquals(1, list.getCount());
        assertEquals("Alpha", ((Company) list.getItemAtPosition(0)).getCompanyname());
    }

    @Test
    public void company_needs_a_name_gets_its_database_and_is_edited() {
        screen.CreateCompanyClick(null);
        CompanyEntry entry = Screens.follow(screen, CompanyEntry.class);
        entry.findViewById(R.id.btnCurrency).performClick();
        Screens.pickItem("USD");
        entry.saveCompany(null);
        // With a currency picked but no name, saving shows the missing-name error, the entry
        // screen stays open and no row is added.
        assertTrue(Screens.lastMessage().contains(entry.getString(R.string.ERR_MISSING_COMPANY_NAME)));
        assertFalse(entry.isFinishing());
        assertEquals(0, companies().getCount());
        ((EditText) entry.findViewById(R.id.edtCompanyName)).setText("Alpha");
        entry.saveCompany(null);
        assertTrue(entry.isFinishing());
        Screens.createCompany("Beta", "EUR");
        assertEquals(2, companies().getCount());
        // Each company gets its own database named by its id: the first is AlgoAc1.db, the second
        // AlgoAc2.db.
        assertTrue(screen.getDatabasePath("AlgoAc1.db").exists());
        assertTrue(screen.getDatabasePath("AlgoAc2.db").exists());

        Screens.chooseContextItem(companies(), 0, screen.getString(R.string.edit));
        entry = Screens.follow(screen, CompanyEntry.class);
        EditText name = (EditText) entry.findViewById(R.id.edtCompanyName);
        assertEquals("Alpha", name.getText().toString());
        // When an existing company is edited, its currency button is disabled, so the currency
        // cannot change after creation.
        assertFalse(entry.findViewById(R.id.btnCurrency).isEnabled());
        name.setText("Alpha Ltd");
        entry.saveCompany(null);
        // The rename keeps Alpha's row at position 0, ahead of Beta.
        assertEquals("Alpha Ltd", name(0));
        assertEquals("Beta", name(1));
    }

    @Test
    public void a_renumbered_company_saves_after_a_refused_try() {
        Screens.createCompany("Alpha", "USD");
        Screens.chooseContextItem(companies(), 0, screen.getString(R.string.edit));
        CompanyEntry entry = Screens.follow(screen, CompanyEntry.class);
        EditText name = (EditText) entry.findViewById(R.id.edtCompanyName);
        ((EditText) entry.findViewById(R.id.edtCompanyNo)).setText("3");
        name.setText("");
        entry.saveCompany(null);                                            // refused: no name
        assertFalse(entry.isFinishing());
        name.setText("Alpha Ltd");
        entry.saveCompany(null);
        assertTrue(entry.isFinishing());
        assertEquals(1, companies().getCount());
        assertEquals(3, ((Company) companies().getItemAtPosition(0)).getCompanyid());
        assertEquals("Alpha Ltd", name(0));
    }

    @Test
    public void login_password_refuses_a_wrong_one_and_opens_with_the_right_one() throws Exception {
        Screens.createCompany("Alpha", "USD");
        Screens.chooseOption(screen, R.string.SETTINGS_TITLE);
        ApplicationSettings settings = Screens.follow(screen, ApplicationSettings.class);
        SettingsTest.tapRow(settings.myList, "LOGIN_PASSWORD");
        // The same positive button is used for both the mismatched try and the matching retry.
        Button save = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        settings.edtPasswordSetting.setText("secret");
        settings.edtConfirmSetting.setText("secrets");
        save.performClick();
        // Confirmation "secrets" differs from "secret", so the not-match message is shown.
        assertEquals(screen.getString(R.string.LOGIN_PASSEORD_NOT_MATCH), Screens.lastMessage());
        settings.edtConfirmSetting.setText("secret");
        save.performClick();

        // Restarting with loginok cleared acts like a new launch, so the saved password makes the
        // screen show its login prompt.
        screen = Screens.start();
        assertTrue(screen.alert.isShowing());
        screen.edtStringSetting.setText("wrong");
        screen.alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.INVALID_LOGIN_PASSWORD), Screens.lastMessage());
        // A wrong password leaves the prompt open and loginok false, so the user can try again.
        assertTrue(screen.alert.isShowing());
        assertFalse(CurrentCompany.loginok);
        screen.edtStringSetting.setText("secret");
        screen.alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(screen.alert.isShowing());

        Main main = Screens.openCompany(screen, 0);
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        // The main screen's grid holds nine operations, with bookings first.
        assertEquals(9, grid.getCount());
        assertEquals(main.getString(R.string.title_activity_bookings), grid.getItemAtPosition(0));
    }

    @Test
    public void third_wrong_password_closes_the_app() throws Exception {
        Screens.createCompany("Alpha", "USD");
        CompanyDataUtils app = new CompanyDataUtils(screen);
        app.open();
        // The password is written straight into the settings database through SettingDAO, without
        // going through the settings screen.
        SettingDAO settings = new SettingDAO(app.database);
        Setting password = settings.getSettingByKey("LOGIN_PASSWORD", "");
        password.setSetting_value("secret");
        settings.createSetting(password);
        app.close();
        screen = Screens.start();
        // Before each of the three wrong tries the screen is still open; only after the third does
        // it finish.
        for (int i = 0; i < 3; i++) {
            assertFalse(screen.isFinishing());
            screen.edtStringSetting.setText("wrong" + i);
            screen.alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(screen.isFinishing());
        assertFalse(CurrentCompany.loginok);
    }

    @Test
    public void registration_refuses_a_wrong_key_and_the_app_stays_a_trial() throws Exception {
        Screens.createCompany("Alpha", "USD");
        Screens.chooseOption(screen, R.string.REGISTER_ALGOACC_TITLE);
        RegistrationActivity reg = Screens.follow(screen, RegistrationActivity.class);
        int[] key = {R.id.edtRegisterNoF, R.id.edtRegisterNoS, R.id.edtRegisterNoT, R.id.edtRegisterNoR};
        ((EditText) reg.findViewById(R.id.edtOwner)).setText("Owner");
        // Parts of three digits are refused as an invalid number.
        for (int id : key) ((EditText) reg.findViewById(id)).setText("123");
        reg.register(null);
        assertEquals(reg.getString(R.string.REGISTRATION_INVALID_NO), Screens.lastMessage());
        // Four-character groups, all digits or mixed letters and digits, are refused as well, and
        // the screen stays open.
        String[][] wrong = {{"1234", "1234", "1234", "1234"}, {"1234", "5678", "9012", "3456"}, {"AB12", "CD34", "EF56", "GH78"}};
        for (String[] k : wrong) {
            for (int i = 0; i < key.length; i++) ((EditText) reg.findViewById(key[i])).setText(k[i]);
            reg.register(null);
            assertEquals(reg.getString(R.string.REGISTRATION_INVALID_NO), Screens.lastMessage());
        }
        assertFalse(reg.isFinishing());

        CompanyDataUtils app = new CompanyDataUtils(screen);
        app.open();
        SettingDAO settings = new SettingDAO(app.database);
        // A setting id of 0 means no R1 entry was stored, while the owner name is saved even
        // though the key was refused.
        assertEquals(0, settings.getSettingByKey("R1", "").getSetting_id());
        assertEquals("Owner", settings.getSettingByKey("owner", "").getSetting_value());
        app.close();
        // Called only for the RefreshBrowser it runs, which updates CurrentCompany.ver and the
        // banner.
        companies();
        assertEquals("", CurrentCompany.ver);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtTrialVersion).getVisibility());

        Main main = Screens.openCompany(screen, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtTrialVersion).getVisibility());
        // Clicking the trial banner on the main screen opens registration.
        main.findViewById(R.id.txtTrialVersion).performClick();
        Screens.follow(main, RegistrationActivity.class);
    }

    /** Lays out the app's data folder where the code looks for it on a device: /data/data/<package>. */
    private void deviceDataFolder() throws Exception {
        // Under the temporary root, data/com.algorithm.algoacc is a symbolic link to the parent of
        // the databases folder, so a path built as data directory, "data", package name reaches
        // the app's real files under Robolectric.
        File data = RuntimeEnvironment.getTempDirectory().create("android-data").toFile();
        new File(data, "data").mkdirs();
        Files.createSymbolicLink(new File(data, "data/com.algorithm.algoacc").toPath(),
                screen.getDatabasePath("x").getParentFile().getParentFile().toPath());
        // Environment keeps the data folder in a private static field, so it is set by reflection.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
    }

    @After
    public void deviceDataFolderBack() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", ANDROID_DATA);
    }

    /** Waits for the backup or restore task to finish and returns its closing message. */
    private static String awaitMessage(Context c, int text) throws Exception {
        // Up to 1200 rounds of 25 ms, about 30 seconds. Idling the main looper each round lets
        // results posted by the background task run and show their message. The match is by prefix
        // because the closing message can carry more text after the title.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            String m = Screens.lastMessage();
            if (m != null && m.startsWith(c.getString(text))) return m;
            Thread.sleep(25);
        }
        throw new AssertionError("no message " + c.getString(text) + ", last: " + Screens.lastMessage());
    }

    /** The text of the restore list's entry for this file name. */
    private static String choice(String fileName) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            String s = String.valueOf(d.getListView().getItemAtPosition(i));
            // Restore list entries end with a newline and the file or folder name, so the suffix
            // picks out one entry.
            if (s.endsWith("\n" + fileName)) return s;
        }
        throw new AssertionError("no entry " + fileName);
    }

    private static String[] names(File folder) {
        String[] n = folder.list();
        // File.list gives no fixed order, so the names are sorted to keep the assertions stable.
        Arrays.sort(n);
        return n;
    }

    @Test
    public void data_folder_is_backed_up_and_restored_from_the_company_menu() throws Exception {
        deviceDataFolder();
        Screens.createCompany("Alpha", "USD");
        Screens.createCompany("Beta", "EUR");
        Screens.chooseOption(screen, R.string.BACKUP_DATA_FOLDER_TITLE);
        awaitMessage(screen, R.string.BACKUP_COMPLETED);
        File ext = Environment.getExternalStorageDirectory();
        // The sync folder receives a copy of the main AlgoAc.db and of each company database.
        assertEquals("[AlgoAc.db, AlgoAc1.db, AlgoAc2.db]", Arrays.toString(names(new File(ext, "AlgoSync"))));
        File[] folders = new File(ext, "AlgoBackup").listFiles();
        assertEquals(1, folders.length);
        String[] files = names(folders[0]);
        assertEquals(3, files.length);
        // Sorted, AlgoAc1_ and AlgoAc2_ come before AlgoAc_ because '1' (49) and '2' (50) sort
        // before '_' (95).
        assertTrue(files[0].startsWith("AlgoAc1_") && files[1].startsWith("AlgoAc2_") && files[2].startsWith("AlgoAc_"));

        // Gamma is created after the backup; restoring that backup brings back the two-company
        // state, and the process is killed once the restore is done.
        Screens.createCompany("Gamma", "USD");
        assertEquals(3, companies().getCount());
        Screens.chooseOption(screen, R.string.RESTORE_DATA_FOLDER_TITLE);
        Screens.pickItem(choice(folders[0].getName()));
        awaitMessage(screen, R.string.RESTORE_COMPLETED);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(2, companies().getCount());
    }

    @Test
    public void company_backup_from_main_is_restored_from_the_company_menu() throws Exception {
        deviceDataFolder();
        Screens.createCompany("Alpha", "USD");
        // before any backup the restore list opens empty
        Screens.chooseContextItem(companies(), 0, screen.getString(R.string.RESTORE_TITEL));
        // Before any backup the restore list has no entries.
        assertEquals(0, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount());
        Main main = Screens.openCompany(screen, 0);
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        // The backup operation is found by its title rather than by a fixed grid position.
        for (int i = 0; i < grid.getCount(); i++)
            if (main.getString(R.string.BACKUP_TITEL).equals(grid.getItemAtPosition(i)))
                Shadows.shadowOf(grid).performItemClick(i);
        awaitMessage(main, R.string.BACKUP_COMPLETED);
        String[] backups = names(new File(Environment.getExternalStorageDirectory(), "AlgoBackup"));
        assertEquals(1, backups.length);
        // A backup of one company is a single AlgoAc1_ file ending in .bak.
        assertTrue(backups[0].startsWith("AlgoAc1_") && backups[0].endsWith(".bak"));

        DataUtils data = new DataUtils(screen);
        data.open();
        SettingDAO settings = new SettingDAO(data.database);
        // A setting added after the backup, so that its absence later shows the restore replaced
        // the database.
        settings.createSetting(settings.getSettingByKey("DebitCaption", "To"));
        data.close();
        // a backup of company 10 is not offered to company 1
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AlgoBackup/AlgoAc10" + backups[0].substring(7)).createNewFile());
        Screens.chooseContextItem(companies(), 0, screen.getString(R.string.RESTORE_TITEL));
        assertEquals(1, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount());
        Screens.pickItem(choice(backups[0]));
        awaitMessage(screen, R.string.RESTORE_COMPLETED);
        data.open();
        // An id of 0 means DebitCaption is gone, so company 1's database was rolled back to the
        // backup.
        assertEquals(0, new SettingDAO(data.database).getSettingByKey("DebitCaption", "").getSetting_id());
        data.close();
    }

    @Test
    public void backup_notification_opens_notificationbackup_which_backs_up() throws Exception {
        deviceDataFolder();
        Screens.createCompany("Alpha", "USD");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The notification is expected only on Monday, Tuesday and Thursday; on other days none is
        // posted and the test opens NotificationBackup with a plain intent instead.
        boolean due = day == Calendar.MONDAY || day == Calendar.TUESDAY || day == Calendar.THURSDAY;
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(screen, NotificationBackup.class);
        if (due) {
            assertEquals(1, Shadows.shadowOf(nm).size());
            open = Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
            assertEquals(NotificationBackup.class.getName(), open.getComponent().getClassName());
        } else {
            assertEquals(0, Shadows.shadowOf(nm).size());
        }
        NotificationBackup note = Robolectric.buildActivity(NotificationBackup.class, open).setup().get();
        // NotificationBackup closes at once while the backup runs on the company screen that is
        // already open.
        assertTrue(note.isFinishing());
        awaitMessage(screen, R.string.BACKUP_COMPLETED);
        File sync = new File(Environment.getExternalStorageDirectory(), "AlgoSync/AlgoAc1.db");
        assertTrue(sync.exists());

        // with no company screen running, it starts one that runs the backup
        sync.delete();
        // Clearing the static ma reference makes NotificationBackup start a new company screen,
        // which then runs the backup.
        CompanyActivity.ma = null;
        note = Robolectric.buildActivity(NotificationBackup.class, open).setup().get();
        screen = Screens.follow(note, CompanyActivity.class);
        awaitMessage(screen, R.string.BACKUP_COMPLETED);
        assertTrue(sync.exists());
    }

    @Test
    public void cloud_backup_agent_backs_up_the_chosen_company_database() throws Exception {
        Screens.createCompany("Alpha", "USD");
        Screens.createCompany("Beta", "EUR");
        Screens.chooseContextItem(companies(), 1, screen.getString(R.string.BACKUP_ON_CLOUD_TITEL));
        // Choosing cloud backup on row 1 marks the backup data as changed.
        assertTrue(Shadows.shadowOf(new BackupManager(screen)).isDataChanged());
        TheBackupAgent agent = Robolectric.buildBackupAgent(TheBackupAgent.class).create().get();
        File file = new File(agent.getFilesDir(), TheBackupAgent.DATABASE_FILENAME);
        // The agent's file is Beta's database, AlgoAc2.db, the one chosen in the menu.
        assertEquals(screen.getDatabasePath("AlgoAc2.db"), file);
        assertTrue(file.exists());
    }

    @Test
    public void about_shows_from_the_company_menu() {
        Screens.chooseOption(screen, R.string.title_activity_about);
        About about = Screens.follow(screen, About.class);
        // The About screen shows non-empty web text, and OK closes it.
        assertTrue(((TextView) about.findViewById(R.id.tvWEB)).getText().length() > 0);
        about.okClick(null);
        assertTrue(about.isFinishing());
    }
}
