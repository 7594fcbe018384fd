package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.report.SyncData;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.firebirdsql.pool.FBSimpleDataSource;

public class SyncAlgoAcc extends AppCompatActivity {

    private EditText txtDataDrive, txtDataPath, txtServer, txtUserName;
    private CheckBox chkAutoFind, chkRefetchAll, chkSyncAllCompanies;
    private Setting serverLastIPSetting, RefetchAllSetting, syncAllCompaniesSetting;
    private String foundServerIP, lastip;
    private boolean syncworking = false;
    private boolean syncCanceled = false;
    private Driver driver = null;
    private Connection sqlConnection = null;
    public List<SyncData> pctables;
    public List<SyncData> syncreport;
    public String syncError = "";
    public int androidtotalrecordcount = 0;
    public Context cxt;
    private ProgressDialog connectingDialog, progressDialog;
    public AlertDialog alertbox;
    public AlertDialog.Builder builderbox, builderSelectCompany;

    public FetchAlgoAccDataThread ReadThread;
    public FBAuthenticationThread AuthThread;
    private AccountDAO accountdaoTrans;
    private BillDAO billdaoTrans;
    private DailyDAO dailydaoTrans;
    private ProductDAO productdaoTrans;
    private boolean alreadychecked = false;
    /**
     * Only the positive button of the confirmation starts the fetch.
     */
    private DialogInterface.OnClickListener SyncListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    DoFetchData();
                    break;
            }
        }
    };

    private void loadTablesCountSummary() {
        try {
            Statement ts = sqlConnection.createStatement();
            ResultSet s = null;
            try {
                // Each label is cast to one varchar type so the union yields a single column type,
                // giving one row per table: its name and its server-side row count.
                s = ts.executeQuery("Select Count(*) recordcount, Cast('Daily' as varchar(100)) onTable from Daily union all " +
                        "Select Count(*), Cast('Bill' as varchar(100)) from Bill union all " +
                        "Select Count(*), Cast('Account' as varchar(100)) from Account union all " +
                        "Select Count(*), Cast('Product' as varchar(100)) from Product ");

                androidtotalrecordcount = 0;

                while (s.next()) {
                    SyncData pcd = new SyncData();
                    pcd.setCompanyid(CurrentCompany.companyId);
                    pcd.setTablename(s.getString("onTable"));
                    pcd.setPc_recordcount(s.getInt("recordcount"));
                    // The table name picks the local DAO to count against, ignoring case. A name
                    // matching none leaves the local count unset.
                    if (pcd.getTablename().equalsIgnoreCase("Account")) {
                        pcd.setAndroid_recordcount(this.accountdaoTrans.getCount());
                    }
                    if (pcd.getTablename().equalsIgnoreCase("Bill")) {
                        pcd.setAndroid_recordcount(this.billdaoTrans.getCount());
                    }
                    if (pcd.getTablename().equalsIgnoreCase("Daily")) {
                        pcd.setAndroid_recordcount(this.dailydaoTrans.getCount());
                    }
                    if (pcd.getTablename().equalsIgnoreCase("Product")) {
                        pcd.setAndroid_recordcount(this.productdaoTrans.getCount());
                    }
                    syncreport.add(pcd);
                }
            } finally {
                if (s != null) s.close();
                ts.close();
            }

            Statement ts2 = sqlConnection.createStatement();
            ResultSet s2 = null;
            try {
                // One row per CASH account, one per currency. Such a row stores the decoded
                // currency id in the table-name field and compares balances instead of counts.
                s2 = ts2.executeQuery("Select StringToUnicode(Currency_ID) currency_ID, Account.* from Account where MAIN_SYMBOL = 'CASH'");
                while (s2.next()) {
                    SyncData pcd = new SyncData();
                    pcd.setCompanyid(CurrentCompany.companyId);
                    pcd.setTablename(MibeVo_2.UnicodeToString((s2.getString("CURRENCY_ID"))));
                    pcd.setPc_balance(s2.getDouble("balance"));
                    // A count of -1 marks a balance row as opposed to a table-count row.
                    pcd.setPc_recordcount((long)-1);

                    // If no local CASH account exists for this currency, the local balance stays
                    // unset.
                    Account ac = accountdaoTrans.getByMainSymbol("CASH", MibeVo_2.UnicodeToString((s2.getString("CURRENCY_ID"))));
                    if (ac != null) {
                        pcd.setAndroid_balance(ac.getBalance());
                    }
                    pcd.setAndroid_recordcount((long)-1);
                    syncreport.add(pcd);
                }
            } finally {
                if (s2 != null) s2.close();
            }

        } catch (Exception ex) {
            // Rows already added to syncreport stay there when a later query fails.
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return;
        }

        for (SyncData pc : this.pctables) {
            Log.w("onTable", pc.getTablename() + " " + pc.getPc_recordcount());
        }
    }

    /**
     * Categories with no final account inherit their parent's value and then fill their own
     * subtree. Rows go in parent_id order. A row whose parent is absent gets null from the
     * subquery.
     */
    public boolean fixRemainingClosingCateg() {
        try {
            Statement st = sqlConnection.createStatement();
            Statement fetchst = sqlConnection.createStatement();
            ResultSet fetchrs = null;
            fetchrs = fetchst.executeQuery("SELECT * FROM ACC_CATEG WHERE (FINAL_ACCINFO_ID = 0 or FINAL_ACCINFO_ID is null)  order by parent_id");
            while (fetchrs.next()) {
                String sql = String.format("update ACC_CATEG ac set FINAL_ACCINFO_ID = (select FINAL_ACCINFO_ID from acc_categ p where p.acc_categ_id = ac.parent_id)  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                st.execute(sql);
                fixClosingCateg(fetchrs.getLong("acc_categ_id"));
            }
        } catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Assigns a final account to each child of the given category that still holds 0, chosen by
     * its main_symbol, then descends into that child. Returns false on the first SQL error, with
     * syncError set.
     */
    public boolean fixClosingCateg(long acc_categ_id) {
        try {
            Statement st = sqlConnection.createStatement();
            Statement fetchst = sqlConnection.createStatement();
            ResultSet fetchrs = null;
            // Only children holding exactly 0 are matched; children with a null FINAL_ACCINFO_ID
            // are not visited here.
            fetchrs = fetchst.executeQuery(String.format("SELECT * FROM ACC_CATEG WHERE FINAL_ACCINFO_ID = 0 and parent_id = %s", acc_categ_id));
            while (fetchrs.next()) {
                String sql;
                if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("ASSET")) {
                    // FIRST 1 picks a single row when several accounts carry the symbol. With no
                    // such account the subquery yields null.
                    sql = String.format("update ACC_CATEG set FINAL_ACCINFO_ID = (select FIRST 1 account_id from account where upper(main_symbol) = 'BALANCE_SHEET')  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                } else if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("LIABILITY")) {
                    sql = String.format("update ACC_CATEG set FINAL_ACCINFO_ID = (select FIRST 1 account_id from account where upper(main_symbol) = 'BALANCE_SHEET')  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                } else if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("EXPENSE")) {
                    sql = String.format("update ACC_CATEG set FINAL_ACCINFO_ID = (select FIRST 1 account_id from account where upper(main_symbol) = 'WIN_LOSS')  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                } else if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("INCOME")) {
                    sql = String.format("update ACC_CATEG set FINAL_ACCINFO_ID = (select FIRST 1 account_id from account where upper(main_symbol) = 'WIN_LOSS')  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                } else if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("FINAL")) {
                    sql = String.format("update ACC_CATEG set FINAL_ACCINFO_ID = 0  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                } else {
                    sql = String.format("update ACC_CATEG ac set FINAL_ACCINFO_ID = (select FINAL_ACCINFO_ID from acc_categ p where p.acc_categ_id = ac.parent_id)  WHERE acc_categ_id = %s", fetchrs.getLong("acc_categ_id"));
                    st.execute(sql);
                }
                // Recursing after the update means grandchildren that inherit from this row see
                // its new value. Recursion depth equals the depth of the category tree.
                fixClosingCateg(fetchrs.getLong("acc_categ_id"));
            }
        } catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Gives every account lacking a CLOSING_PERCENTAGE row a single 100% closing entry. Returns
     * false on the first SQL error.
     */
    public boolean fixClosingAccount() {
        try {
            Statement st = sqlConnection.createStatement();
            Statement fetchst = sqlConnection.createStatement();
            Statement newID = sqlConnection.createStatement();
            ResultSet fetchrs = null;
            fetchrs = fetchst.executeQuery("SELECT * FROM account WHERE ACCOUNT_ID NOT IN (SELECT ACCOUNT_ID FROM CLOSING_PERCENTAGE)");
            while (fetchrs.next()) {
                // The ID is drawn before the symbol test, so accounts that end up inserting
                // nothing, such as the BALANCE_SHEET account, still consume a generator value and
                // leave gaps.
                ResultSet rsNewID = newID.executeQuery("Select Gen_ID(Closing_Percentage_GENID, 1) NewID from Dual");
                rsNewID.next();
                long id = rsNewID.getLong(1);
                rsNewID.close();

                // This reuses the newID statement. Re-executing a JDBC Statement closes its
                // previous result set, so each loop pass replaces this rs.
                ResultSet rs = newID.executeQuery(String.format("select * from acc_categ where acc_categ_id = %s", fetchrs.getLong("acc_categ_id")));

                String sql;
                // Closing targets: WIN_LOSS closes 100% into the first BALANCE_SHEET account, and
                // EXCHANGE or CURRENCY_WINLOSS close into the first WIN_LOSS account. Every other
                // account closes into its category's final account.
                if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("BALANCE_SHEET")) {
                    // the balance sheet account itself gets no closing entry
                } else if (fetchrs.getString("main_symbol") != null && fetchrs.getString("main_symbol").equals("WIN_LOSS")) {
                    sql = String.format("Insert into Closing_Percentage (Closing_Percentage_ID, Final_AccInfo_ID, Percentage, Account_ID) values(%s, (select FIRST 1 account_id from account where upper(main_symbol) = 'BALANCE_SHEET'), 100, %s)", id, fetchrs.getLong("account_id"));
                    st.executeUpdate(sql);
                } else if (fetchrs.getString("main_symbol") != null && (fetchrs.getString("main_symbol").equals("EXCHANGE") || fetchrs.getString("main_symbol").equals("CURRENCY_WINLOSS"))) {
                    sql = String.format("Insert into Closing_Percentage (Closing_Percentage_ID, Final_AccInfo_ID, Percentage, Account_ID) values(%s, (select FIRST 1 account_id from account where upper(main_symbol) = 'WIN_LOSS'), 100, %s)", id, fetchrs.getLong("account_id"));
                    st.executeUpdate(sql);
                } else if (rs.next() && rs.getLong("Final_AccInfo_ID") != (long) 0) {
                    sql = String.format("Insert into Closing_Percentage (Closing_Percentage_ID, Final_AccInfo_ID, Percentage, Account_ID) values(%s, %s, 100, %s)", id, rs.getLong("Final_AccInfo_ID"), fetchrs.getLong("account_id"));
                    st.executeUpdate(sql);
                }
            }
        } catch (Exception ex) {
            syncError = ex.toString();
            getStack(ex.getStackTrace());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each setting is updated when it already has an id and created when its id is 0. Checkboxes
     * are stored as "YES" or "NO". Errors only set syncError.
     */
    public void saveSettings() {
        try {
            CompanyDataUtils du = new CompanyDataUtils(SyncAlgoAcc.this);
            try {
                du.open();
                SettingDAO settingsdao = new SettingDAO(du.database);
                serverLastIPSetting.setSetting_value(lastip);
                if (serverLastIPSetting.getSetting_id() != 0) {
                    settingsdao.updateSetting(serverLastIPSetting);
                } else {
                    settingsdao.createSetting(serverLastIPSetting);
                }
                if (chkRefetchAll.isChecked()) {
                    RefetchAllSetting.setSetting_value("YES");
                } else {
                    RefetchAllSetting.setSetting_value("NO");
                }
                if (RefetchAllSetting.getSetting_id() != 0) {
                    settingsdao.updateSetting(RefetchAllSetting);
                } else {
                    settingsdao.createSetting(RefetchAllSetting);
                }
                if (chkSyncAllCompanies.isChecked()) {
                    syncAllCompaniesSetting.setSetting_value("YES");
                } else {
                    syncAllCompaniesSetting.setSetting_value("NO");
                }
                if (syncAllCompaniesSetting.getSetting_id() != 0) {
                    settingsdao.updateSetting(syncAllCompaniesSetting);
                } else {
                    settingsdao.createSetting(syncAllCompaniesSetting);
                }
            } finally {
                // Closed in finally so a failed write still releases the database.
                du.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            syncError = ex.toString();
        }
    }

    public void DoFetchData() {

        syncError = "";
        try {
            progressDialog = new ProgressDialog(cxt);
            // Not cancelable, so the back key cannot dismiss it; only the cancel button, which
            // raises syncCanceled and clears syncworking, ends the dialog.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getApplicationContext().getResources().getString(R.string.FETCHING_ALGOACC_DATA));
            progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            DialogInterface.OnClickListener dialogcancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        syncworking = false;
                        syncCanceled = true;
                    }
                }
            };
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.CANCEL_TITLE), dialogcancel);
            connectingDialog = new ProgressDialog(cxt);
            connectingDialog.setCancelable(false);
            connectingDialog.setTitle(getApplicationContext().getResources().getString(R.string.FETCHING_ALGOACC_DATA));
            connectingDialog.setMessage(getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION));
            connectingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.CANCEL_TITLE), dialogcancel);
            connectingDialog.show();
            builderSelectCompany = new AlertDialog.Builder(cxt);
            builderSelectCompany.setTitle(getApplicationContext().getResources().getString(R.string.COMPANY_NAME_TITLE));
            builderbox = new AlertDialog.Builder(cxt);
            builderbox.setTitle(cxt.getResources().getString(R.string.app_name));
            builderbox.setMessage("");
            builderbox.setPositiveButton(cxt.getResources().getString(R.string.OK_TITLE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertbox = builderbox.create();
            // Threads left from an earlier run are interrupted before their fields are replaced.
            if (AuthThread != null) {
                if (AuthThread.isAlive())
                    AuthThread.interrupt();
            }
            if (ReadThread != null) {
                if (ReadThread.isAlive())
                    ReadThread.interrupt();
            }
            // Only the authentication thread is started here; the read thread is created but not
            // started.
            ReadThread = new FetchAlgoAccDataThread();
            AuthThread = new FBAuthenticationThread();
            AuthThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            MibeVo_2.showMessage(SyncAlgoAcc.this, getTitle().toString(), getResources().getString(R.string.ERR_SYNC_FAILED));
        } finally {
            if (AuthThread.isAlive()) {
                AuthThread.interrupt();
            }
            if (ReadThread.isAlive()) {
                ReadThread.interrupt();
            }
        }
    }

    public void FetchDatafromAlgoAcc(View v) {
        alreadychecked = false;
        // The non-short-circuit | proceeds when either server or user name is filled. Only when
        // both are empty does it open the settings screen, with request code 999 and the "sync"
        // extra.
        if (!txtServer.getText().toString().equals("") | !txtUserName.getText().toString().equals("")) {
            String sure;
            // An empty version string selects the trial wording of the confirmation.
            if (!CurrentCompany.ver.equals("")) {
                sure = getApplicationContext().getResources().getString(R.string.SURE_TO_SYNC);
            } else {
                sure = getApplicationContext().getResources().getString(R.string.SURE_TO_SYNC_TRIAL);
            }
            MibeVo_2.showYesNo(SyncAlgoAcc.this, getTitle().toString(), sure, SyncListener);
        } else {
            Intent i = new Intent(SyncAlgoAcc.this, ApplicationSettings.class);
            i.putExtra("sync", true);
            startActivityForResult(i, 999);
        }
    }

    @Override
    protected void onPause() {
        Log.v("Sync", "onPause");
        super.onPause();
        // & evaluates both sides; the dialog is cancelled on pause only while a sync is running.
        if (progressDialog != null & syncworking) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("Sync", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.v("Sync", "onResume");
        // Reshows the progress dialog after a pause if the sync is still running, or dismisses it
        // otherwise, then reloads settings.
        if (progressDialog != null & syncworking) {
            progressDialog.show();
        }
        if (progressDialog != null & !syncworking) {
            progressDialog.dismiss();
        }
        refreshSetting();
        super.onResume();
    }

    /**
     * baseip must end with the separator, as in "192.168.1.", since the host number is appended
     * directly. Only hosts 1 to 9 are tried, each waiting up to 1000 ms, so a full scan can block
     * about 9 seconds. It performs network I/O.
     */
    private ArrayList<String> scanSubNet(String baseip) {
        ArrayList<String> foundAlgoAcc = new ArrayList<String>();
        for (int i = 1; (i < 10); i++) {
            Log.d("Sync", "Trying: " + baseip + String.valueOf(i));
            try {
                InetAddress host = InetAddress.getByName(baseip + String.valueOf(i));
                if (host.isReachable(1000)) {
                    foundAlgoAcc.add(host.getHostName());
                    Log.d("Sync", host.getHostName());
                }
            } catch (UnknownHostException unknownex) {
                syncError = unknownex.toString();
                getStack(unknownex.getStackTrace());
                unknownex.printStackTrace();
            } catch (IOException ex) {
                syncError = ex.toString();
                getStack(ex.getStackTrace());
                ex.printStackTrace();
            }
        }
        return foundAlgoAcc;
    }

    public void AutoFindClicked(View v) {
        if (chkAutoFind.isChecked()) {
            txtServer.setEnabled(false);
        } else {
            txtServer.setEnabled(true);
        }
    }

    public Connection CreateFBConnection(long companyID, Handler hSyncProgress) {
        String DBPath = "";
        // Drive and path are joined and backslashes turned into forward slashes; drive "C" with
        // path "\Algo\Data" gives "C:/Algo/Data".
        String DataPath = txtDataDrive.getText().toString() + ":" + txtDataPath.getText().toString();
        DataPath = DataPath.replace("\\", "/");
        if (companyID != 0) {
            DBPath = String.format("jdbc:firebirdsql://%s:3050/%s/AlgoAc%s.IB", foundServerIP, DataPath, String.valueOf(companyID));
        } else {
            DBPath = String.format("jdbc:firebirdsql://%s:3050/%s/AlgoAc%s.IB", foundServerIP, DataPath, "");
        }

        Log.w("data path", DBPath);
        try {
            // Loading the class registers the Firebird driver with DriverManager, which getDriver
            // below depends on.
            Class.forName("org.firebirdsql.jdbc.FBDriver");
        } catch (ClassNotFoundException e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            System.out.println("Firebird JCA-JDBC driver not found in class path");
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
        try {
            // The driver lookup only confirms registration and reports its version; the connection
            // itself comes from the data source below.
            driver = DriverManager.getDriver(DBPath);
            if (hSyncProgress != null) {
                SendMessage(hSyncProgress, "", getApplicationContext().getResources().getString(R.string.FB_CONNECTION_GET_DRIVER), 0, 30);
            }
            System.out.println("Firebird JCA-JDBC driver version " + driver.getMajorVersion() + "." + driver.getMinorVersion() + " registered with driver manager.");
        } catch (SQLException sqle) {
            syncError = getApplicationContext().getResources().getString(R.string.FB_CONNECTION_FAILED) + "\n" + sqle.toString();
            System.out.println("Unable to find Firebird JCA-JDBC driver among the registered drivers.");
            return null;
        }
        FBSimpleDataSource ds = new FBSimpleDataSource();
        if (companyID != 0) {
            // The data source takes host:path without the jdbc prefix or port, so it uses
            // Firebird's default port 3050.
            ds.setDatabase(String.format("%s:%s/AlgoAc%s.IB", foundServerIP, DataPath, String.valueOf(companyID)));
        } else {
            ds.setDatabase(String.format("%s:%s/AlgoAc%s.IB", foundServerIP, DataPath, ""));
        }

        ds.setUserName("sysdba");
        ds.setPassword("DB_PASSWORD_PLACEHOLDER");

        Connection connection = null;
        try {
            ds.setSqlDialect("1");
            ds.setLoginTimeout(1000);
            ds.setSoTimeout(5000);
            // 500 * 1000 * 1000 = 500,000,000, and 10 * 1000 * 1000 = 10,000,000; both fit in an
            // int.
            ds.setSocketBufferSize(500 * 1000 * 1000);
            ds.setBuffersNumber(10 * 1000 * 1000);
            connection = ds.getConnection();
            if (hSyncProgress != null) {
                SendMessage(hSyncProgress, "", getApplicationContext().getResources().getString(R.string.FB_CONNECTION_GET_CONNECTION), 0, 70);
            }
            System.out.println("Connection established.");
        } catch (SQLException sqle) {
            syncError = getApplicationContext().getResources().getString(R.string.FB_CONNECTION_FAILED) + "\n" + sqle.toString();
            // A message containing "CreateFile" means the server could not open the file at that
            // path, so the data-path message replaces the generic one.
            if (sqle.toString().contains("CreateFile")) {
                syncError = getApplicationContext().getResources().getString(R.string.FB_DATAPATH_ERROR);
            }
            sqle.printStackTrace();
            System.out.println("Unable to establish a connection through the driver manager.");
        }

        // On connection failure this returns null with syncError set.
        if (connection != null) {
            try {
                if (hSyncProgress != null) {
                    SendMessage(hSyncProgress, "", getApplicationContext().getResources().getString(R.string.FB_CONNECTION_GET_SETCOMMIT), 0, 80);
                }
                // With auto-commit off, the updates and inserts issued through this connection
                // stay uncommitted until the caller commits.
                connection.setAutoCommit(false);
                System.out.println("Auto-commit is disabled.");
            } catch (SQLException sqle) {
                // A failure here still returns the open connection, with syncError set.
                syncError = getApplicationContext().getResources().getString(R.string.FB_CONNECTION_FAILED) + "\n" + sqle.toString();
                System.out.println("Unable to disable autocommit.");
            }
        }

        return connection;
    }

}
