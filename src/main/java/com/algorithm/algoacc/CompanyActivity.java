/*
 * Shows the companies stored in the company database and runs the company-level actions: opening,
 * editing and deleting a company, local and cloud backup and restore, and a rebuild of ledgers and
 * balances. RefreshBrowser loads settings and registration state into static fields of
 * CurrentCompany and MibeVo_2 and rebinds the list; it runs on create and on every resume. Before
 * a company is chosen, onCreate may show a login password dialog that can finish the activity, and
 * it may post a backup reminder notification. The integrity rebuild runs on a worker thread inside
 * one database transaction and sends progress to a Handler on the UI thread through messages built
 * by SendMessage, with the flags checkIntegrityworking, checkIntegrityCanceled and
 * checkIntegrityError shared between the two threads. Most actions copy the chosen company into
 * CurrentCompany before starting a screen or task.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.CompanyAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.serializable.ArrayofCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofDaily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.LedgerDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.io.File;
import java.math.BigInteger;
import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Lists the companies and offers the company-level operations.
 */
public class CompanyActivity extends AppCompatActivity {
    /**
     * Field is used to connect activity to its context(instance).
     */
    public static CompanyActivity ma;
    /**
     * Field is used to save context of this activity.
     */
    public Context ctx;

    /**
     * Password box of the login dialog; each enterPassword call that shows the dialog creates it
     * anew, and the OK handler and the show-password checkbox read it.
     */
    public EditText edtStringSetting;
    /**
     * Trial notice; RefreshBrowser hides it once CurrentCompany.ver is non-empty and shows it
     * otherwise.
     */
    public TextView tvTrial;
    /**
     * Checkbox in the login dialog that switches edtStringSetting between plain and masked text.
     */
    public CheckBox chkShowpassword;

    /**
     * Field is used to access the company database.
     */
    public CompanyDataUtils companydatautils;
    /**
     * Field is used to save company that want to be deleted.
     */
    public Company deletedCompany;
    /**
     * Field is used to save progressbar's status.
     */
    private int progressBarStatus;

    /**
     * Company list; it is registered for the context menu in onCreate, and every RefreshBrowser
     * replaces its adapter.
     */
    private ListView myList;
    /**
     * Field is used to connect activity to company's items.
     */
    private CompanyAdapter adapter;
    /**
     * Field is used to show the progress of the integrity check.
     */
    private ProgressDialog progressDialog;
    /**
     * Field holds the thread running the integrity check.
     */
    private CheckAccountValidityThread checkThread;
    /**
     * Field is used to check that progressbar is in background(true) or isn't in background(false).
     */
    private volatile boolean checkIntegrityworking = false;
    /**
     * Field is used to check that user is going to cancel operation(true) or is not going to cancel
     * it.
     */
    private boolean checkIntegrityCanceled = false;
    /**
     * Field is used to save error details.
     */
    private String checkIntegrityError = "";
    /**
     * Field is used to save exact current password.
     */
    public String loginpassword = "";
    /**
     * Field holds the login password dialog.
     */
    public AlertDialog alert;
    /**
     * Field counts the password attempts.
     */
    public int attempts = 1;
    /**
     * Field is used to post progress updates.
     */
    private Handler progressBarHandler = new Handler();

    /**
     * Override method onCreate sets up the company list, asks for the login password and shows
     * the backup reminder notification.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity);
        // These identifier logs are diagnostics only; any exception they throw, for example from
        // BigInteger when the address without colons is not valid hex, is swallowed so it cannot
        // stop startup.
        try {
            Log.w("MAC Address", MibeVo_2.getMacAddress(this));
            Log.w("MAC Address", MibeVo_2.getMacAddress(this).replace(":", ""));
            // The same address is logged as is, then with colons removed, then as that hex string
            // parsed as base 16 and printed in decimal.
            Log.w("MAC Address", new BigInteger(MibeVo_2.getMacAddress(this).replace(":", ""), 16).toString());

            Log.w("EMMI", MibeVo_2.getPhoneID(this));
        } catch (Exception ex) {
        }
        MibeVo_2.SetCustomizedTitleBar(CompanyActivity.this, getResources().getString(R.string.title_activity_company), "");

        // ma is a static handle to the latest instance; the delete dialog and the backup-on-start
        // path below reach the activity through it.
        ma = this;
        ctx = this;

        tvTrial = (TextView) findViewById(R.id.txtTrialVersion);

        myList = (ListView) findViewById(R.id.lvCompanies);
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(myList);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap makes the row's company current: the SQLite helper's company id and the
                // CurrentCompany statics are set before the account check, so they stay set even
                // when the company turns out to be empty.
                Company item = (Company) adapter.getItem(position);
                AlgoAccSQLiteHelper.setCompanyId(item.getCompanyid());
                CurrentCompany.companyId = item.getCompanyid();
                CurrentCompany.baseCurrency = item.getBasecurrency();
                CurrentCompany.financeBeginDate = item.getFinancebegindate();
                CurrentCompany.CompanyName = item.getCompanyname();

                CurrentCompany.syncCompany = false;
                //check if there exist an account
                DataUtils dbu = new DataUtils(CompanyActivity.this);

                AccountDAO accountDAO = new AccountDAO(dbu);
                dbu.open();

                // Main is started only if the company has at least one account (getAll with an
                // empty filter); otherwise an error message is shown and the user stays on the
                // list.
                if (accountDAO.getAll("").size() != 0) {
                    Intent accountIntent = new Intent(CompanyActivity.this, Main.class);
                    startActivity(accountIntent);
                } else {
                    MibeVo_2.showMessage(CompanyActivity.this, "", ctx.getResources().getString(R.string.EMPTY_COMPANY_ERR));
                }
                dbu.close();
            }
        });
        final Button btnSyncCompany = (Button) findViewById(R.id.btnSync);
        Log.w("start", "activity");
        // RefreshBrowser must run before enterPassword because it loads loginpassword from the
        // settings table; with an empty password enterPassword returns at once and no dialog
        // appears.
        RefreshBrowser();

        enterPassword();
        Log.w("start", "activity");
        // An empty login password only produces a log line; the list stays usable without any
        // dialog.
        if (loginpassword.equals("")) {
            Log.w("password", "null");

        }

        PreferenceManager.getDefaultSharedPreferences(CompanyActivity.this);

        // The backup reminder is shown at most once per calendar day, and only on Monday, Tuesday
        // or Thursday. For example, the first start on a Monday posts it and stores that date
        // under backupdate, a second start that Monday finds the same formatted date and skips,
        // and a Wednesday start is skipped by weekday.
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        String backupdate = pref.getString("backupdate", "");
        Date bkd = new Date(Calendar.getInstance().getTime().getTime());

        if (!MibeVo_2.formatDate(bkd).equals(backupdate) && (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY || Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)) {


            Intent intent = new Intent(this, NotificationBackup.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tap on the notification opens NotificationBackup in a new task; the pending
            // intent uses request code 0 and no flags.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);


            NotificationCompat.Builder notif = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(this.getString(R.string.app_name))
                    .setContentIntent(pIntent)
                    .setPriority(5)
                    .setContentText(ctx.getResources().getString(R.string.BACKUP_NOTIFICATION_BODY))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(ctx.getResources().getString(R.string.BACKUP_NOTIFICATION_BODY)));
            // get the NotificationManager service
            String svr = Context.NOTIFICATION_SERVICE;
            // The notification id is the fixed 0, so a later reminder replaces one that is still
            // shown.
            NotificationManager nm = (NotificationManager) this.getSystemService(svr);
            // send the notification
            nm.notify(0, notif.build());

            // Storing today's date after posting is what limits the reminder to once per day;
            // commit writes it synchronously.
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();
            editor.putString("backupdate", MibeVo_2.formatDate(bkd));
            editor.commit();
        }

        // An intent extra action of "backup" starts the same data-folder backup as the options
        // menu item, with ma (just set to this instance) as the task's context.
        String action = MibeVo_2.FixNullString(getIntent().getStringExtra("action"));
        if (action.equals("backup")) {
            ExportDatabaseFileTask exdb = new ExportDatabaseFileTask();
            exdb.ctx = CompanyActivity.ma;
            exdb.process = "backupdatafolder";
            exdb.execute("backupdatafolder");
        }
    }

    /**
     * This method used to display menu.
     *
     * @param menu Menu that want to be displayed.
     * @return Always true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.company_activity, menu);
        // The register item is added only while ver is empty; it has id 0, and
        // onOptionsItemSelected recognises it by its title, not its id.
        if (CurrentCompany.ver.equals(""))
            menu.add(0, 0, 0, getResources().getString(R.string.REGISTER_ALGOACC_TITLE));
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.w("prepareing", "yes");
        // When ver is "97" the sync item is hidden; it is found by comparing titles, so the title
        // must match the string resource exactly.
        if (CurrentCompany.ver.equals("97"))
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).getTitle().equals(getResources().getString(R.string.SYNC_COMPANIES_TITLE)))
                    menu.getItem(i).setVisible(false);
        return true;
    }

    /**
     * This method used to handle option buttons.
     *
     * @return Result of the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by their localized titles rather than ids, so every menu title must be
        // distinct; a null title goes straight to the home check.
        if (item.getTitle() != null) {
            if (item.getTitle().equals(getResources().getString(R.string.title_activity_about))) {
                Intent about = new Intent(this, About.class);
                startActivity(about);
            }
            if (item.getTitle().equals(getResources().getString(R.string.SYNC_COMPANIES_TITLE))) {
                Intent SyncAlgoAcc = new Intent(this, SyncAlgoAcc.class);
                startActivity(SyncAlgoAcc);
            }
            if (item.getTitle().equals(getResources().getString(R.string.BACKUP_DATA_FOLDER_TITLE))) {
                // A data-folder backup runs at once as an ExportDatabaseFileTask with process
                // "backupdatafolder".
                ExportDatabaseFileTask exdb = new ExportDatabaseFileTask();
                exdb.ctx = this;
                exdb.process = "backupdatafolder";
                exdb.execute("backupdatafolder");
            }
            if (item.getTitle().equals(getResources().getString(R.string.RESTORE_DATA_FOLDER_TITLE))) {
                // A restore does not execute the task here; it only opens the task's folder
                // selection dialog.
                ExportDatabaseFileTask exdb = new ExportDatabaseFileTask();
                exdb.ctx = this;
                exdb.process = "restoredatafolder";
                exdb.showRestoreDataFolderSelectDialog();

            }
            if (item.getTitle().equals(getResources().getString(R.string.REGISTER_ALGOACC_TITLE))) {
                Intent registrationIntent = new Intent(this, RegistrationActivity.class);
                startActivity(registrationIntent);
            }

            if (item.getTitle().equals(getResources().getString(R.string.SETTINGS_TITLE))) {
                Intent appSetting = new Intent(this, ApplicationSettings.class);
                startActivity(appSetting);
            }
        }
        // The action bar's up button behaves like back.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method is used to open a new company.
     *
     * @param view The clicked view.
     */
    public void CreateCompanyClick(View view) {
        Intent entryIntent = new Intent(this, CompanyEntry.class);
        startActivity(entryIntent);
    }

    /**
     * Method reloads the settings, the registration state and the company list.
     */
    public void RefreshBrowser() {

        // A fresh CompanyDataUtils is opened on each call and closed in finally, so an exception
        // in any step below still releases the database; the settings and the list come from this
        // one connection.
        CompanyDataUtils dbu = new CompanyDataUtils(this);
        CompanyDAO companyDAO = new CompanyDAO(dbu);
        try {
            dbu.open();
            SettingDAO setdao = new SettingDAO(dbu.database);
            // Loads the password that enterPassword compares against, with "" passed as the
            // default; an empty value disables the login dialog.
            loginpassword = setdao.getSettingByKey("LOGIN_PASSWORD", "").getSetting_value();

            // Registration is evaluated only while ver is empty, so once a non-empty value is set
            // it is kept in the static field across later refreshes.
            if (CurrentCompany.ver.equals("")) {
                SettingDAO registrationdao = new SettingDAO(dbu.database);
                // S1 goes through Integer.parseInt, so a stored non-numeric value throws here and
                // aborts the refresh; the finally still closes the database.
                MibeVo_2.idid = Integer.parseInt(registrationdao.getSettingByKey("S1", "0").getSetting_value());
                Setting r1 = registrationdao.getSettingByKey("R1", "");
                Setting r2 = registrationdao.getSettingByKey("R2", "");
                Setting r3 = registrationdao.getSettingByKey("R3", "");
                Setting r4 = registrationdao.getSettingByKey("R4", "");
                Log.w("ok", CurrentCompany.ver);
                // checkReg runs only when all four stored parts R1 to R4 are exactly four
                // characters; the non-short-circuit & evaluates all four tests. The version number
                // is cut into four 4-character pieces, so it must be at least 16 characters long
                // or substring throws.
                if (r1.getSetting_value().length() == 4 & r2.getSetting_value().length() == 4 & r3.getSetting_value().length() == 4 & r4.getSetting_value().length() == 4) {
                    String deviceid = MibeVo_2.getPhoneID(this);
                    Log.w("DeviceID", deviceid);
                    String vn = MibeVo_2.convertIDtoVersionNo(deviceid, MibeVo_2.idid);
                    Log.w("VersionNo", vn);
                    CurrentCompany.ver = MibeVo_2.checkReg(vn.substring(0, 4), vn.substring(4, 8), vn.substring(8, 12), vn.substring(12, 16), r1.getSetting_value(), r2.getSetting_value(), r3.getSetting_value(), r4.getSetting_value());

                }
                Log.w("ok", CurrentCompany.ver + "");
                // On a build whose Build.PRODUCT contains "sdk", an empty ver is replaced by
                // "developmentMode", which also hides the trial notice below.
                if (Build.PRODUCT.matches(".*_?sdk_?.*") && CurrentCompany.ver.equals("")) {
                    CurrentCompany.ver = "developmentMode";
                }
            }

            if (!CurrentCompany.ver.equals("")) {
                tvTrial.setVisibility(View.GONE);
            } else {
                tvTrial.setVisibility(View.VISIBLE);
            }
            ArrayofCompany companies = companyDAO.getAll();

            SettingDAO li = new SettingDAO(dbu.database);
            // Font_Size defaults to "0", and 0 selects the else branch further down instead of the
            // fixed size tables.
            int intFon = MibeVo_2.parseInt(li.getSettingByKey("Font_Size", "0").getSetting_value());
            CurrentCompany.setFontSize(intFon);
            CurrentCompany.shareType = li.getSettingByKey("SHARE_TYPE", "0").getSetting_value();
            CurrentCompany.sharePageSize = li.getSettingByKey("SHARE_PAGE_SIZE", "0").getSetting_value();
            CurrentCompany.InvoicePrintDesign = li.getSettingByKey("INVOICE_PRINT_DESIGN", "0").getSetting_value();
            CurrentCompany.InvoicePrintFooter = li.getSettingByKey("INVOICE_PRINT_FOOTER", "").getSetting_value();
            // The activity size is first set from the stored font size; the else branch below may
            // override it with 3.
            CurrentCompany.setActivitysize(CurrentCompany.getFontSize());
            CurrentCompany.MovingBalanceCredit = li.getSettingByKey("MOVING_BALANCE_CREDIT", "-").getSetting_value();
            CurrentCompany.MovingBalanceDebit = li.getSettingByKey("MOVING_BALANCE_DEBIT", "+").getSetting_value();
            // These are the low-density defaults, which the density checks below overwrite. For
            // example, font size 2 on a high-density screen gives sizeOffont 27 and
            // sizeOftitlefont 21, and font size 3 on a low-density screen gives 17 and 14.
            float smallSize = 11;
            float mediumsize = 14;
            float largesize = 21;
            // xlargesize has no default; every density branch assigns it, which Java's
            // definite-assignment rule requires before it is used for size 3.
            float xlargesize;
            if (CurrentCompany.getFontSize() != 0) {
                TextView txtsmall = (TextView) findViewById(R.id.txtSmall);
                TextView txtmedium = (TextView) findViewById(R.id.txtMedium);
                TextView txtlarge = (TextView) findViewById(R.id.txtLarge);
                TextView txtxlarge = (TextView) findViewById(R.id.txtNormal);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Log.w("density", String.valueOf(metrics.density));
                if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    largesize = 26;
                    xlargesize = 22;
                    Log.w("me", "medium");
                    smallSize = 14;
                    mediumsize = 18;

                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    largesize = 39;
                    mediumsize = 27;
                    xlargesize = 33;
                    Log.w("me", "high");
                    smallSize = 21;
                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                    xlargesize = 17;
                    Log.w("me", "low");
                } else {
                    smallSize = 28;
                    mediumsize = 36;
                    largesize = 52;
                    xlargesize = 44;
                    Log.w("me", "more than high");
                }
                // Font size values other than 1 to 4 leave sizeOffont and sizeOftitlefont
                // unchanged.
                if (CurrentCompany.getFontSize() == 1) {
                    CurrentCompany.sizeOffont = smallSize;
                    CurrentCompany.sizeOftitlefont = smallSize;

                } else if (CurrentCompany.getFontSize() == 2) {
                    CurrentCompany.sizeOffont = mediumsize;
                    CurrentCompany.sizeOftitlefont = smallSize;
                } else if (CurrentCompany.getFontSize() == 3) {
                    CurrentCompany.sizeOffont = xlargesize;
                    CurrentCompany.sizeOftitlefont = mediumsize;
                } else if (CurrentCompany.getFontSize() == 4) {
                    CurrentCompany.sizeOffont = largesize;
                    CurrentCompany.sizeOftitlefont = mediumsize;
                }
                // The title bar is set again after the sizes change, because onCreate set it
                // before they were known.
                MibeVo_2.SetCustomizedTitleBar(CompanyActivity.this, getResources().getString(R.string.title_activity_company), "");
            } else {
                TextView txtsmall = (TextView) findViewById(R.id.txtSmall);
                TextView txtmedium = (TextView) findViewById(R.id.txtMedium);
                TextView txtlarge = (TextView) findViewById(R.id.txtLarge);
                TextView txtxlarge = (TextView) findViewById(R.id.txtNormal);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Log.w("density", String.valueOf(metrics.density));
                // With no stored font size, the pixel text size of txtSmall is compared with the
                // size expected for the density: 14 for medium, 21 for high, 11 for low, and 28
                // for xhigh, xxhigh or tv. If it differs, the activity size is forced to 3. For
                // example, a high-density screen whose txtSmall reports 21 pixels keeps its size,
                // and other densities match no test and are left alone.
                if ((metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) & (txtsmall.getTextSize() != 14)
                        | (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) & (txtsmall.getTextSize() != 21)
                        | (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) & (txtsmall.getTextSize() != 11)
                        | ((metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) | (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) | (metrics.densityDpi == DisplayMetrics.DENSITY_TV)) & (txtsmall.getTextSize() != 28)) {
                    Log.w("size", "3");
                    CurrentCompany.setActivitysize(3);

                }
            }

            // The adapter is rebuilt from the freshly loaded companies on every call, so edits and
            // deletes appear after any refresh.
            adapter = new CompanyAdapter(this, R.layout.company_row, companies);
            myList.setAdapter(adapter);
        } finally {
            dbu.close();
        }
    }

    /**
     * Refreshes the company list whenever the activity resumes.
     */
    @Override
    protected void onResume() {
        // Refreshing before super.onResume makes a company added or changed in CompanyEntry appear
        // when this screen returns; together with the call in onCreate, the first start refreshes
        // twice.
        RefreshBrowser();
        super.onResume();
    }

    /**
     * On creating context menu method is used to create context menu.
     * In context menu there are some items like Edit, Delete, Backup and so on.
     * @param menu Context Menu.
     * @param v View.
     * @param menuInfo Menu's information.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // These titles are the only key that onContextItemSelected uses, so they must stay
        // distinct from one another.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(getApplicationContext().getResources().getString(R.string.edit));
        menu.add(getApplicationContext().getResources().getString(R.string.delete));
        menu.add(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
        menu.add(getApplicationContext().getResources().getString(R.string.BACKUP_TITEL));
        menu.add(getApplicationContext().getResources().getString(R.string.RESTORE_TITEL));
        menu.add(getApplicationContext().getResources().getString(R.string.BACKUP_ON_CLOUD_TITEL));
        menu.add(getApplicationContext().getResources().getString(R.string.RESTORE_FROM_CLOUD_TITEL));

    }

    /**
     * This is context's item which user most choose in context menu.
     * @param item MenuItem - context item.
     * @return False if the item has no list position, otherwise the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only long presses on list rows carry AdapterContextMenuInfo; anything else returns false
        // so other handlers can take the item.
        if (!AdapterView.AdapterContextMenuInfo.class
                .isInstance(item.getMenuInfo())) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        ListView lv = (ListView) findViewById(R.id.lvCompanies);
        int position = info.position;
        // The company is read at the pressed position from the adapter set by the last
        // RefreshBrowser.
        final Company company = (Company) lv.getItemAtPosition(position);

        if (item.getTitle() != null) {
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.delete))) {
                // Deletion asks for confirmation first and finishes in deleteCompanyListener.
                DeleteCompany(company);
            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit))) {
                try {
                    Intent intent = new Intent(this, CompanyEntry.class);
                    intent.putExtra("companyid", company.getCompanyid());
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start the edit screen is shown as a toast instead of
                    // crashing.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK))) {
                // The company is made current before the confirmation; the yes button leads to
                // CheckAccountIntegrityData through CheckIntegrityListener.
                CurrentCompany.SetCurrentCompany(company);
                MibeVo_2.showYesNo(this, getTitle().toString(), getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_WARN), CheckIntegrityListener);
            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.BACKUP_TITEL))) {
                // A local backup copies the company into CurrentCompany field by field and then
                // runs the task with process "backup".
                CurrentCompany.companyId = company.getCompanyid();
                CurrentCompany.baseCurrency = company.getBasecurrency();
                CurrentCompany.financeBeginDate = company.getFinancebegindate();
                CurrentCompany.CompanyName = company.getCompanyname();
                ExportDatabaseFileTask exdb = new ExportDatabaseFileTask();
                exdb.ctx = this;
                exdb.process = "backup";
                exdb.execute("backup");


            }
            // A restore sets the same fields but only opens the task's selection dialog; the
            // chosen backup is handled by the task.
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.RESTORE_TITEL))) {
                CurrentCompany.companyId = company.getCompanyid();
                CurrentCompany.baseCurrency = company.getBasecurrency();
                CurrentCompany.financeBeginDate = company.getFinancebegindate();
                CurrentCompany.CompanyName = company.getCompanyname();

                ExportDatabaseFileTask exdb = new ExportDatabaseFileTask();
                exdb.ctx = this;
                exdb.process = "restore";
                exdb.showRestoreSelectDialog();
            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.BACKUP_ON_CLOUD_TITEL))) {
                CurrentCompany.companyId = company.getCompanyid();
                CurrentCompany.baseCurrency = company.getBasecurrency();
                CurrentCompany.financeBeginDate = company.getFinancebegindate();
                CurrentCompany.CompanyName = company.getCompanyname();
                // The agent's file name follows the same pattern as Deletefile, so company 7 gives
                // "AlgoAc7.db"; it is a static field and is set before requestBackup.
                TheBackupAgent.DATABASE_FILENAME = "AlgoAc" + String.valueOf(CurrentCompany.companyId) + ".db";

                requestBackup();
            }
            if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.RESTORE_FROM_CLOUD_TITEL))) {
                CurrentCompany.companyId = company.getCompanyid();
                CurrentCompany.baseCurrency = company.getBasecurrency();
                CurrentCompany.financeBeginDate = company.getFinancebegindate();
                CurrentCompany.CompanyName = company.getCompanyname();
                // A restore from the cloud sets the same file name before asking the backup
                // manager to restore.
                TheBackupAgent.DATABASE_FILENAME = "AlgoAc" + String.valueOf(CurrentCompany.companyId) + ".db";
                requestRestore();
            }
        }
        return super.onContextItemSelected(item);

    }

    /**
     * Method is used to request backup.
     */
    public void requestBackup() {
        // dataChanged only tells the system backup service that data changed; the backup itself
        // runs later, at a time the system chooses.
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
    }

    /**
     * Method is used for restoring data.
     */
    public void requestRestore() {
        BackupManager bm = new BackupManager(this);
        // The observer's callbacks report on the restore; restoreStarting shows a toast when it
        // begins.
        bm.requestRestore(new RestoreObserver() {
            @Override
            public void onUpdate(int nowBeingRestored, String currentPackage) {
                super.onUpdate(nowBeingRestored, currentPackage);
            }

            @Override
            public void restoreFinished(int error) {
                // An error code of 0 means the restore succeeded; any other value shows the
                // failure toast.
                if (error == 0) {

                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.RESTORE_COMPLETED),
                            Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.RESTORE_FAILED),
                            Toast.LENGTH_LONG).show();
                super.restoreFinished(error);
            }

            @Override
            public void restoreStarting(int numPackages) {
                super.restoreStarting(numPackages);

                Toast.makeText(getApplicationContext(),
                        getApplicationContext().getString(R.string.RESTORE_TITEL),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Confirmation handler for DeleteCompany; it reads deletedCompany and companydatautils, which
     * DeleteCompany sets just before showing the dialog.
     */
    private DialogInterface.OnClickListener deleteCompanyListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            try {
                                companydatautils.open();
                                CompanyDAO companydao = new CompanyDAO(companydatautils);
                                try {
                                    // The database file is removed first and the company row only
                                    // if that succeeds or the file was already absent, so a file
                                    // that cannot be deleted keeps its company listed and shows an
                                    // error message.
                                    if (Deletefile(deletedCompany.getCompanyid())) {
                                        companydao.deleteCompany(deletedCompany);
                                    } else {
                                        MibeVo_2.showMessage(CompanyActivity.ma, CompanyActivity.ma.getTitle().toString(), getResources().getString(R.string.ERR_COMPANY_FILE_DOES_NOT_DELETED));
                                    }

                                } catch (Exception e) {
                                    // Any exception from the delete is shown in a message instead
                                    // of crashing.
                                    MibeVo_2.showMessage(CompanyActivity.ma, CompanyActivity.ma.getTitle().toString(), e.toString());
                                }
                            } finally {
                                // Closing and refreshing run in finally, so the list is reloaded
                                // after success, failure or an exception.
                                companydatautils.close();
                                RefreshBrowser();
                            }
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE: {
                            break;
                        }
                    }
                }
            };

    /**
     * Method asks for confirmation and then deletes the company.
     * @param company company that wants to be deleted.
     */
    public void DeleteCompany(Company company) {
        // The target and a new database helper are stored in fields because the dialog's listener
        // runs later and cannot take arguments.
        deletedCompany = company;
        companydatautils = new CompanyDataUtils(this);
        MibeVo_2.showYesNo(this, "", String.format(getResources().getString(R.string.SURE_DELETE_COMPANY), company.getCompanyname()), deleteCompanyListener);
    }

    /**
     * Deletes the company's database file.
     * @param companyid Id of Company.
     * @return True if the file no longer exists.
     */
    protected boolean Deletefile(long companyid) {
        // A missing file counts as success, so res stays true; only a failed File.delete returns
        // false.
        boolean res = true;
        // The path is built from the data directory and a fixed package folder; company id 12
        // gives .../data/com.algorithm.algoacc/databases/AlgoAc12.db.
        File file = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/" + String.format("AlgoAc%s.db", String.valueOf(companyid)));
        if (file.exists()) {
            res = file.delete();
        }

        return res;
    }

    private DialogInterface.OnClickListener CheckIntegrityListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Only the yes button starts the rebuild; any other button falls through
                        // and does nothing.
                        case DialogInterface.BUTTON_POSITIVE: {
                            CheckAccountIntegrityData();
                            break;
                        }

                    }
                }
            };

    /**
     * Posts a progress message to the handler.
     * @param h Handler.
     * @param sTitle Title.
     * @param sDescription Description.
     * @param iMax Maximum progress.
     * @param iValue Value.
     */
    public void SendMessage(Handler h, String sTitle, String sDescription, int iMax, int iValue) {
        // There are two message shapes. A header, with a non-empty title or a non-zero max, puts
        // the title in obj, -1 in arg1 and the max in arg2; otherwise obj holds the description
        // and arg1 the current count, with arg2 left at 0. For example, a company with 40 entries
        // sends title/-1/40 first, then description/1/0 up to description/40/0.
        Message msg = new Message();

        if ((sTitle != "") | (iMax != 0)) {
            msg.obj = (Object) sTitle;
            msg.arg1 = -1;
            msg.arg2 = iMax;
        } else {
            msg.obj = (Object) sDescription;
            msg.arg1 = iValue;
        }
        h.sendMessage(msg);
    }

    /**
     * Rebuilds the ledgers and account balances of the current company in a background thread.
     */
    public void CheckAccountIntegrityData() {
        // The error text is reset so that the handler's final check sees only failures from this
        // run.
        checkIntegrityError = "";
        try {
            // The dialog is built here but not shown; the handler shows it when the first progress
            // message arrives. Back and outside taps cannot dismiss it, only its Cancel button.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
            progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            DialogInterface.OnClickListener ExitListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int paramInt) {
                    // -2 is BUTTON_NEGATIVE. Clearing checkIntegrityworking makes the worker stop
                    // after its current entry, and checkIntegrityCanceled selects the canceled
                    // message at the end.
                    if (-2 == paramInt) {
                        checkIntegrityworking = false;
                        checkIntegrityCanceled = true;
                    }
                }
            };
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.CANCEL_TITLE), ExitListener);
            // A previous check thread that is still alive is interrupted before the new one is
            // created.
            if (checkThread != null) {
                if (checkThread.isAlive())
                    checkThread.interrupt();
            }

            // The thread must be constructed here on the UI thread: its Handler field uses the
            // no-argument constructor, which binds it to the looper of the constructing thread, so
            // handleMessage runs on the UI thread.
            checkThread = new CheckAccountValidityThread();

            checkThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_ERR));
        }
    }

    /**
     * Worker thread for the integrity rebuild; it reaches the UI only through its handler field
     * and shares the check flags and progressDialog with the activity.
     */
    private class CheckAccountValidityThread extends Thread {
        /**
         * Receives the progress messages of the worker thread.
         */
        public Handler handler = new Handler() {

            /**
             * Updates the progress dialog or reports the result of the check.
             * @param msg Input messages.
             */

            @Override
            public void handleMessage(Message msg) {
                // The last message from run is sendEmptyMessage(1), which has no obj, and that
                // marks the end of the run however it ended. An error text takes priority over the
                // canceled flag, and only a run that was neither failed nor canceled reports done.
                if (msg.obj == null) {
                    checkIntegrityworking = false;
                    progressDialog.dismiss();
                    if (checkIntegrityError == "") {
                        if (!checkIntegrityCanceled)
                            MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_DONE));
                        else
                            MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_CANCELED));
                    } else
                        MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_ERR));
                } else {
                    // A positive arg2 is the header carrying the entry count; it sets the bar's
                    // maximum and shows the dialog. With zero entries arg2 stays 0, so the dialog
                    // is never shown and only the title is set before the final message.
                    if (msg.arg2 > 0) {
                        progressDialog.setMax(msg.arg2);
                        if ((progressDialog != null) & (progressDialog.isShowing() == false)) {
                            progressDialog.show();
                        }
                    }
                    // An arg2 of -1 fills the bar; SendMessage produces it only when called with
                    // iMax -1.
                    if (msg.arg2 == -1) {

                        if ((progressDialog != null) & (progressDialog.isShowing() == false)) {
                            progressDialog.show();
                        }
                        progressDialog.setMax(100);
                        progressBarHandler.post(
                                new Runnable() {

                                    public void run() {
                                        progressDialog.setProgress(100);
                                    }
                                }
                        );
                    }
                    // An arg1 of -1 marks a header, so its obj is used as the title; any other
                    // arg1 is a progress count, with obj as the message text.
                    if (msg.arg1 == -1)
                        progressDialog.setTitle(msg.obj.toString());
                    else {
                        String sMessage = "";
                        if (msg.obj != null)
                            sMessage = msg.obj.toString();
                        if ((progressDialog != null) & (progressDialog.isShowing() == false)) {
                            progressDialog.show();
                        }
                        progressDialog.setMessage(sMessage);
                        // The count is stored in the field and applied through a post on
                        // progressBarHandler, so setProgress runs in a later UI-thread pass with
                        // the latest stored value.
                        progressBarStatus = msg.arg1;
                        progressBarHandler.post(
                                new Runnable() {

                                    public void run() {
                                        progressDialog.setProgress(progressBarStatus);
                                    }
                                }
                        );
                    }
                }
            }
        };

        /**
         * Rebuilds the ledgers and balances from the daily entries; a cancel rolls everything back.
         */
        @Override
        public void run() {
            // Everything below runs on the worker thread, on its own DataUtils connection.
            DataUtils dbu = new DataUtils(ctx);
            try {
                // The flags are set at the start of each run so that a cancel left from an earlier
                // run does not stop this one.
                checkIntegrityworking = true;
                checkIntegrityCanceled = false;

                int iCount = 0;

                dbu.open();
                // One transaction covers zeroing the balances, emptying the ledger and rebuilding
                // both. Only setTransactionSuccessful commits it, so after a cancel or an
                // exception the old ledgers and balances are kept when the transaction ends in
                // finally.
                dbu.database.beginTransaction();

                AccountDAO accountdao = new AccountDAO(dbu);
                LedgerDAO ledgerdao = new LedgerDAO(dbu);
                DailyDAO dailydao = new DailyDAO(dbu);
                //MakeBalancesZero
                accountdao.MakeBalancesZero();
                //Delete Ledger
                ledgerdao.EmptyLedger();
                // Every daily entry is replayed, and dailies.size() becomes the bar's maximum
                // through the header message.
                ArrayofDaily dailies = dailydao.getAll(null);
                SendMessage(handler, CurrentCompany.CompanyName, "", dailies.size(), 0);
                for (Daily l : dailies) {

                    // Each entry first gets its ledger rows, then its amount goes to IncBalance
                    // for the credit account and DecBalance for the debit account, both looked up
                    // by id.
                    ledgerdao.createLedgers(l);
                    //SetBalances
                    Account credit = accountdao.getByID(l.getCreditid());
                    Account debit = accountdao.getByID(l.getDebitid());
                    accountdao.IncBalance(credit, l.getAmount());
                    accountdao.DecBalance(debit, l.getAmount());

                    iCount++;
                    // One progress message is sent per entry with the count so far; after the 25th
                    // of 40 entries the bar shows 25 of 40.
                    SendMessage(handler, "", ctx.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), 0, iCount);
                    // Returning here skips setTransactionSuccessful, which is what rolls the work
                    // back on a cancel.
                    if (!checkIntegrityworking)
                        return;
                }
                dbu.database.setTransactionSuccessful();
                dbu.database.endTransaction();

            } catch (Exception ex) {
                ex.printStackTrace();
                // The exception text is kept for the handler, which then shows the error message
                // instead of done or canceled.
                checkIntegrityError = ex.toString();

            } finally {
                // This ends a transaction still open after a cancel or an exception, which rolls
                // it back; after success it was already ended above.
                if (dbu.database.inTransaction())
                    dbu.database.endTransaction();
                dbu.close();
                // Sent in every case, including cancel and error, so the dialog is always
                // dismissed and a result message is shown.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Method is used in registration button in Company Activity and opens the registration screen.
     * @param v Has a view context.
     */
    public void registerNow(View v) {
        Intent registrationIntent = new Intent(this, RegistrationActivity.class);
        startActivity(registrationIntent);
    }

    /**
     * Shows the login password dialog when a password is set and the user has not logged in yet.
     * Cancel or a third wrong password closes the activity.
     * Show password shows the typed password on screen.
     */
    public void enterPassword(){
        // No dialog appears when no password is stored, or when a login already succeeded; loginok
        // is static on CurrentCompany, so later instances skip the dialog too.
        if (loginpassword.equals("")) return;
        if (CurrentCompany.loginok) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        LinearLayout edl = new LinearLayout(ctx);
        edl.setOrientation(LinearLayout.VERTICAL);
        builder.setTitle("enter password");
        ImageView iv = new ImageView(ctx);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
        TextView txtView = new TextView(ctx);
        edl.addView(iv);
        txtView.setText(getResources().getString(R.string.LOGIN_PASSEORD));
        txtView.setPadding(5, 0, 5, 0);
        edl.addView(txtView);
        edtStringSetting = new EditText(ctx);
        // Input is masked by default; the checkbox below toggles between this and plain text.
        edtStringSetting.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edl.addView(edtStringSetting);
        chkShowpassword = new CheckBox(ctx);
        chkShowpassword.setText(getResources().getString(R.string.SHOW_PASSWORD));
        chkShowpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtStringSetting.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    edtStringSetting.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });
        edl.addView(chkShowpassword);
        builder.setView(edl);
        // The builder's button listeners are empty placeholders. The real handlers are attached in
        // onShow and replace the buttons' click listeners, which keeps the dialog open after a
        // wrong password, since builder button listeners dismiss the dialog.
        builder.setPositiveButton(ctx.getResources().getString(R.string.OK_TITLE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        builder.setNegativeButton(ctx.getResources().getString(R.string.CANCEL_TITLE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        alert = builder.create();
        // Not cancelable, so back or an outside tap cannot skip the password check.
        alert.setCancelable(false);
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons exist only once the dialog is shown, which is why their listeners
                // are set in onShow.
                Button bn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                bn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel closes the whole activity, so the company list cannot be reached
                        // without the password.
                        alert.dismiss();
                        ((Activity) ctx).finish();
                    }
                });
                Button bp = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                bp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is accepted if it equals the stored password or
                        // MibeVo_2.generalPassword accepts it. attempts starts at 1 and rises by
                        // one per wrong entry: the first wrong entry moves it to 2, the second to
                        // 3, and the third finishes the activity without a message.
                        if (!edtStringSetting.getText().toString().equals(loginpassword) & (!MibeVo_2.generalPassword(edtStringSetting.getText().toString())) && attempts >= 3) {

                            alert.dismiss();
                            ((Activity) ctx).finish();

                        } else if (!edtStringSetting.getText().toString().equals(loginpassword) & (!MibeVo_2.generalPassword(edtStringSetting.getText().toString()))) {
                            attempts++;
                            MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.LOGIN_PASSEORD), ctx.getResources().getString(R.string.INVALID_LOGIN_PASSWORD));
                        } else {
                            // Setting loginok makes later enterPassword calls return at once.
                            CurrentCompany.loginok = true;
                            alert.dismiss();
                        }
                    }
                });
            }
        });


        alert.show();
    }

}
