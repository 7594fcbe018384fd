package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.SyncData;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.LedgerDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SyncAlgoAcc extends AppCompatActivity {

    private AccCategDAO accCategdaoTrans;
    private AccountDAO accountdaoTrans;
    private DailyDAO dailydaoTrans;
    private ComplexEntryDAO complexEntrydaoTrans;
    private DataUtils datautilsforTrans;
    private LedgerDAO ledgerdaoTrans;
    private CurrencyDAO currencydaoTrans;
    private StoreDAO storedaoTrans;
    private PriceTypeDAO pricetypedaoTrans;
    private BillTypeEntryDAO billtypeentrydaoTrans;
    private ProductCategoryDAO productcategdaoTrans;
    private ProductInStoreDAO productinstoredaoTrans;
    private ProductItemDAO productitemdaoTrans;
    private BillItemDAO billItemdaoTrans;
    private BillDAO billdaoTrans;
    private String cDate;
    private Timestamp lastsyncdate;
    private TaxDAO taxdaoTrans;
    private ProductUnitDAO productunitdaoTrans;
    private ProductDAO productdaoTrans;
    private Timestamp serverdatetime;

    private Connection sqlConnection = null;
    private int syncConflictResponse = 0;

    private CheckBox chkSyncAllCompanies;
    private CheckBox chkRefetchAll;
    private CheckBox chkRefetchAllFromAndroid;
    private boolean syncworking = false;
    private boolean syncCanceled = false;
    public Context cxt;
    public String syncError = "";
    public long selectedCompanyID = 0;
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;
    public List<SyncData> syncreport;

    /**
     * Background thread that syncs each chosen company between its local database and the PC
     * database. For each company it pulls PC changes, pushes Android changes, runs the delete
     * passes, then commits the PC connection followed by the local transaction.
     */
    private class FetchAlgoAccDataThread extends Thread {

        @Override
        public void run() {
            // Syncs every selected company; successfull tells the cleanup whether the last
            // company was committed or whether the open transactions must be rolled back.
            boolean successfull = false;
            try {

                totalpassed = 0;
                // This stays true while the thread runs and is checked before each company starts.
                // Clearing it stops the loop before the next company.
                syncworking = true;
                syncCanceled = false;
                if (GetCompaniesFromAlgoAccFB(handler) == false) {
                    return;
                }

                CompanyDataUtils companydatautils = new CompanyDataUtils(cxt);
                CompanyDAO companydao = new CompanyDAO(companydatautils);
                companydatautils.open();
                SettingDAO settingDAO = new SettingDAO(companydatautils.database);
                // A value of 0 pulls settings from the PC, and any other value pushes the Android
                // settings to the PC. A missing setting reads as "0".
                syncConflictResponse = MibeVo_2.parseInt(settingDAO.getSettingByKey("SYNC_CONFLICT_RESPONSE", "0").getSetting_value());
                List<Company> companies = companydao.getAll();
                // The company list is read once and the company database is closed here. It is
                // reopened only to save each company's new sync state.
                companydatautils.close();
                for (Company company : companies) {
                    // & and | are the non-short-circuit operators, so mobileCompanyFoundInPc is
                    // called for every company even when the box is unchecked. The selected
                    // company is always synced, whether or not it is found in the PC or the box is
                    // checked.
                    if ((chkSyncAllCompanies.isChecked() & mobileCompanyFoundInPc(company.getCompanyid())) | company.getCompanyid() == selectedCompanyID) {
                        if (!syncworking) {
                            return;
                        }
                        // if any sync have done before and if sync all from algo acc check box isn't selected take the date from sqllite
                        if (!chkRefetchAll.isChecked() & company.getUpdatebyDataChangeLog() != 0 & !chkRefetchAllFromAndroid.isChecked()) {
                            lastsyncdate = company.getLastsynctime();
                        }// otherwise load everything
                        else {
                            // A zero timestamp marks a full load, and every later
                            // lastsyncdate.getTime() != 0 test uses it to skip the delete passes.
                            // Forcing syncConflictResponse to 0 makes a full load pull settings
                            // from the PC rather than push them.
                            lastsyncdate = new Timestamp(0);
                            syncConflictResponse = 0;
                        }

                        // The kk pattern numbers hours from 1 to 24, so a time in the midnight
                        // hour prints as 24, and the replace sends it as 23 instead. For example,
                        // 00:15:30 formats as "24:15:30" and goes out as "23:15:30". Locale.US
                        // keeps the digits in ASCII for the query text.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy kk:mm:ss", Locale.US);
                        cDate = sdf.format(lastsyncdate);
                        if (cDate.contains("24:")) {
                            cDate = cDate.replace("24:", "23:");
                        }
                        Log.w("cDate", cDate);
                        Log.w("cDatelastsyncdate", String.valueOf(lastsyncdate.getTime()));
                        Log.w("datacompany", String.valueOf(company.getCompanyid()) + " " + company.getCompanyname());
                        // The current company and the helper's company id are set before DataUtils
                        // is created and opened below, so both already refer to this company when
                        // its local database opens.
                        CurrentCompany.SetCurrentCompany(company);
                        CurrentCompany.syncCompany = true;
                        AlgoAccSQLiteHelper.setCompanyId(CurrentCompany.companyId);
                        SendMessage(handler, company.getCompanyname() + " " + AlgoAccSQLiteHelper.DATABASE_NAME, "", -1, 0);
                        datautilsforTrans = new DataUtils(cxt);

                        dailydaoTrans = new DailyDAO(datautilsforTrans);
                        ledgerdaoTrans = new LedgerDAO(datautilsforTrans);

                        accCategdaoTrans = new AccCategDAO(datautilsforTrans);
                        accountdaoTrans = new AccountDAO(datautilsforTrans);
                        currencydaoTrans = new CurrencyDAO(datautilsforTrans);
                        storedaoTrans = new StoreDAO(datautilsforTrans);
                        taxdaoTrans = new TaxDAO(datautilsforTrans);
                        productunitdaoTrans = new ProductUnitDAO(datautilsforTrans);
                        pricetypedaoTrans = new PriceTypeDAO(datautilsforTrans);
                        billtypeentrydaoTrans = new BillTypeEntryDAO(datautilsforTrans);
                        productcategdaoTrans = new ProductCategoryDAO(datautilsforTrans);
                        productinstoredaoTrans = new ProductInStoreDAO(datautilsforTrans);
                        productitemdaoTrans = new ProductItemDAO(datautilsforTrans);

                        productdaoTrans = new ProductDAO(datautilsforTrans);
                        billdaoTrans = new BillDAO(datautilsforTrans);
                        billItemdaoTrans = new BillItemDAO(datautilsforTrans);
                        complexEntrydaoTrans = new ComplexEntryDAO(datautilsforTrans);

                        datautilsforTrans.open();

                        ArrayofCurrency currencies = currencydaoTrans.getAll("");
                        // A null connection ends the whole loop, not only this company. The local
                        // database opened above is closed in the finally block.
                        sqlConnection = CreateFBConnection(company.getCompanyid(), null);
                        if (sqlConnection == null) {
                            break;
                        }

                        // start multi commit to local db
                        try {
                            // every local currency must exist in the PC database, otherwise stop the sync
                            for (Currency currency : currencies) {
                                Log.w("availablecurrency", currency.getCurrency_id());
                                Log.w("availablecurrency", String.format("Select * from Currency where Upper(Currency_ID) = Upper(UnicodeToString('%s'))", currency.getCurrency_id()));
                                Statement stat = sqlConnection.createStatement();
                                // The id is encoded with StringToUnicode and decoded again by
                                // UnicodeToString inside the query, and both sides are
                                // upper-cased, so the match ignores case.
                                ResultSet rset = stat.executeQuery(String.format("Select * from Currency where Upper(Currency_ID) = Upper(UnicodeToString('%s'))", MibeVo_2.StringToUnicode(currency.getCurrency_id())));
                                try {
                                    if (!rset.next()) {
                                        syncError = String.format(getResources().getString(R.string.SYNC_MISSING_CURRENCY), currency.getCurrency_id(), company.getCompanyname());
                                        // This return ends the sync for this and every remaining
                                        // company. It happens before beginTransaction, so no local
                                        // transaction is open yet.
                                        return;
                                    }
                                } finally {
                                    rset.close();
                                }

                            }

                            // Every local write from here up to setTransactionSuccessful belongs
                            // to this company's single SQLite transaction.
                            datautilsforTrans.database.beginTransaction();

                            syncreport = new ArrayList<>();

                            // Load pc tables to count the ones to sync
                            loadPCTablesCountToSync();
                            Log.w("count", String.valueOf(pctotalrecordcount));

                            // Load android tables to count the ones to sync
                            loadAndroidTablesToSync();

                            Log.w("count", String.valueOf(androidtotalrecordcount));
                            if (chkRefetchAllFromAndroid.isChecked()) {
                                checkWrongSyncIds();
                            }
                            // PC changes are pulled before Android changes are pushed, and
                            // categories come before accounts in both directions.
                            if (thereIsChangesInPC("Acc_Categ")) {
                                if (GetAccCategsFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    // A false result stops every remaining company. The open
                                    // transactions are left for the finally block to handle.
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Acc_Categs");
                            if (thereIsChangesInPC("Currency")) {
                                if (GetCurrenciesFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Currencies");
                            if (thereIsChangesInPC("Account")) {
                                if (GetAccountsFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Accounts");
                            if (thereIsChangesInAndroid("Acc_Categ")) {
                                if (UpdateAccCategsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "update Acc_Categs");
                            if (thereIsChangesInAndroid("Account")) {
                                if (UpdateAccountsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "update Accounts");

                            if (thereIsChangesInAndroid("Currency")) {
                                if (UpdateCurrenciesInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Currencies");

                        } catch (Exception e) {
                            syncError = e.toString();
                            getStack(e.getStackTrace());
                            e.printStackTrace();
                            // Ending the transaction without setTransactionSuccessful discards the
                            // local writes. The PC side is rolled back next, and the loop stops.
                            if (datautilsforTrans.database.inTransaction()) {
                                datautilsforTrans.database.endTransaction();
                            }
                            try {
                                if (sqlConnection != null) {
                                    sqlConnection.rollback();
                                }
                            } catch (Exception x) {
                                syncError = x.toString();
                                x.printStackTrace();
                            }
                            break;
                        }
                        // Failures from here on land in the catch below, which discards this
                        // company's local writes and moves on to the next company instead of
                        // stopping.
                        try {
                            if (thereIsChangesInPC("Store")) {
                                if (GetStoresFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Stores");
                            if (thereIsChangesInPC("Price_Type")) {
                                if (GetPriceTypeFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Price_Types");
                            if (thereIsChangesInPC("Prod_Unit")) {
                                if (GetProductUnitsFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Prod_unit");
                            if (thereIsChangesInPC("Prod_Categ")) {
                                if (GetProdCategsFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Prod_Categs");
                            if (thereIsChangesInPC("Tax")) {
                                if (GetTaxesFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Taxes");
                            if (thereIsChangesInPC("Product")) {
                                if (GetProductFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Product");

                            // Bill types and their entries are fetched on every run, with no
                            // change check.
                            if (GetBillTypeFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                break;
                            }
                            Log.i("Sync Done", "Get Bill_Type");
                            if (GetBillTypeEntryFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                break;
                            }
                            Log.i("Sync Done", "Get Bill_Type_Entry");

                            if (thereIsChangesInPC("Bill")) {
                                if (GetBillsFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Bill");
                            if (thereIsChangesInPC("Daily")) {
                                if (GetDailysAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Daily");
                            if (thereIsChangesInAndroid("Daily")) {
                                if (UpdateDailysInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "update daily");

                            if (thereIsChangesInPC("Complex_Entry")) {
                                if (GetComplexEntryesFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get complex_entry");
                            if (thereIsChangesInAndroid("Complex_Entry")) {
                                if (UpdateComplexEntryInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "update complex_entry");

                            // delete accounts and account categories
                            if (lastsyncdate.getTime() != 0) {
                                if (deletingAccountsFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                                Log.i("Sync Done", "Delete Accounts");

                                if (deletingAccCategsFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                                Log.i("Sync Done", "Delete Acc_Categs");
                            }

                            // Only one of the two settings steps runs: this pull when
                            // syncConflictResponse is 0, or the push further down otherwise.
                            if (syncConflictResponse == 0) {
                                if (GetSettingDetailFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Get Settings");

                            if (thereIsChangesInAndroid("Store")) {
                                if (UpdateStoreInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Stores");

                            if (thereIsChangesInAndroid("Prod_Categ")) {
                                if (UpdateProdCategsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Prod_Categs");

                            if (thereIsChangesInAndroid("Price_Type")) {
                                if (UpdatePriceTypeInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Price_Type");

                            if (thereIsChangesInAndroid("Prod_Unit")) {
                                if (UpdateProductUnitInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Prod_Units");

                            if (thereIsChangesInAndroid("Bill_Type_Entry")) {
                                if (UpdateBillTypeEntryInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Bill_Type_Entry");

                            if (thereIsChangesInAndroid("Tax")) {
                                if (UpdateTaxInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Taxes");
                            Log.w("sync 7", "done");

                            if (thereIsChangesInAndroid("Product")) {
                                if (UpdateProductsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Products");

                            if (thereIsChangesInAndroid("Bill")) {
                                Log.w("sync8", "start");
                                if (UpdateBillsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                                Log.w("sync8", "finished");
                            }
                            Log.i("Sync8 Done", "Update Bills");
                            if (syncConflictResponse != 0) {
                                if (UpdateSettingsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Update Settings");

                            // | evaluates both checks, so prices are checked when bills or
                            // products changed on the PC. The if has no braces, so only the nested
                            // if is governed by it.
                            if (thereIsChangesInPC("Bill") | thereIsChangesInPC("Product"))
                                if (checkPriceToApply(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            Log.i("Sync Done", "Check Prices");
                            Log.w("sync 9", "done");
                            // if it is not first time to sync with a specific company then delete hose unnecessary objects
                            Log.w("sync 10", "done");

                            if (lastsyncdate.getTime() != 0) {
                                if (deleteProductFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }

                                if (deleteTaxesFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }

                                if (deleteProdCategsFromAlgoAccFB(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }

                                if (deleteProductUnitsFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }

                                if (deletePriceTypeFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }

                                if (deleteStoresFromAlgoAccFB(handler, company.getCompanyname()) == false) {
                                    break;
                                }

                            }
                            Log.i("Sync Done", "Delete many thins");

                            if (lastsyncdate.getTime() != 0 && thereIsChangesInAndroid("Account")) {
                                if (DeleteAccountsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Delete Accounts in Android");
                            if (lastsyncdate.getTime() != 0 && thereIsChangesInAndroid("Acc_Categ")) {
                                if (DeleteAccCategsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Delete Acc_Categ in Android");

                            if (lastsyncdate.getTime() != 0 && thereIsChangesInAndroid("Product")) {
                                if (DeleteProductsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Delete products in Android");

                            if (lastsyncdate.getTime() != 0 && thereIsChangesInAndroid("Prod_Categ")) {
                                if (DeleteProdCategsInAlgoAcc(company.getCompanyid(), handler, company.getCompanyname()) == false) {
                                    break;
                                }
                            }
                            Log.i("Sync Done", "Delete prod_Categs in Android");

                            // Product balances and the closing categories and accounts are
                            // recomputed after all bill, daily and entry changes are in. This runs
                            // inside the local transaction, so it is undone along with everything
                            // else.
                            productdaoTrans.UpdateBalancesfromBills();
                            fixClosingCateg(0);
                            fixRemainingClosingCateg();
                            fixClosingAccount();
                            Log.i("Sync Done", "update balances from bills");

                            Log.w("sync 11", "done");

                            loadTablesCountSummary();
                            // This runs on the still uncommitted PC connection, so deleting the
                            // change log is undone together with everything else if the commit
                            // fails.
                            deleteAddedDataChangeLogInFBSession(handler);
                            Log.i("Sync Done", "Delete Data change logs");
                            Log.w("sync 12", "done");

                            // here we know everything is correct so apply the transaction
                            try {
                                // The PC connection is committed before the local transaction is
                                // marked successful. If the commit fails, the exception is
                                // rethrown to the catch below, which ends the local transaction
                                // without success, so the local changes are undone as well.
                                sqlConnection.commit();
                            } catch (Exception e) {
                                syncError = e.toString();
                                getStack(e.getStackTrace());
                                e.printStackTrace();
                                throw e;
                            }
                            // saveSettings runs while the local transaction is still open, before
                            // it is marked successful.
                            saveSettings();
                            Log.i("Sync Done", "Save setting of sync");
                            datautilsforTrans.database.setTransactionSuccessful();
                            datautilsforTrans.database.endTransaction();
                            datautilsforTrans.database.close();

                            //sync to this node finished save sync date to local database
                            company.setUpdatebyDataChangeLog(1);
                            // Calendar.MONTH starts at 0, hence the +1. Date.valueOf accepts
                            // one-digit months and days, so the fifth of January is built as
                            // "yyyy-1-5".
                            company.setLastsyncdate(Date.valueOf(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)) + "-"
                                    + Integer.toString((Calendar.getInstance().get(Calendar.MONTH) + 1)) + "-"
                                    + Integer.toString((Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))));

                            // keep the server's time, not the device's, as the last sync time
                            company.setLastsynctime(serverdatetime);
                            Log.w("Servertime", serverdatetime.toString());
                            Log.w("Servertime", String.valueOf(serverdatetime.getTime()));
                            Log.w("Servertime", String.valueOf(company.getLastsynctime().getTime()));
                            // The saved last sync time becomes the next incremental run's
                            // lastsyncdate.
                            companydatautils.open();
                            companydao.ModifyCompany(company);
                            companydatautils.close();
                            Log.w("sql lite", "done");
                            // This is set only after both commits and the company record are
                            // saved. The finally block reads it to decide whether to roll back.
                            successfull = true;
                        } catch (Exception e) {
                            // report the error and go on with the next company
                            syncError = e.toString();
                            e.printStackTrace();
                            if (datautilsforTrans.database.inTransaction()) {
                                // Ending the transaction without setTransactionSuccessful discards
                                // this company's local writes.
                                datautilsforTrans.database.endTransaction();
                            }

                            // Message 1 is sent here for each failed company, and again when the
                            // thread ends.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            } finally {
                // This block runs on every exit, including the early returns and breaks above.
                syncworking = false;
                // The rollback and close happen here only when the last company did not complete.
                // Errors during this cleanup are only printed.
                if (successfull == false) {
                    try {
                        if (sqlConnection != null) {
                            sqlConnection.rollback();
                            sqlConnection.close();
                        }
                        if (datautilsforTrans != null) {
                            if (datautilsforTrans.database.inTransaction()) {
                                datautilsforTrans.database.endTransaction();

                            }
                            datautilsforTrans.close();
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }

                // The connection is closed again on every path. Any failure here, including when
                // no connection was ever created, is caught and printed.
                try {
                    sqlConnection.close();
                } catch (Exception x) {
                    x.printStackTrace();
                }

                // The local database is closed on every path, whether or not a company succeeded.
                if (datautilsforTrans != null)
                    datautilsforTrans.close();

                handler.sendEmptyMessage(1);
                Log.w("Sync finished", "yes");
            }


        }
    }
}
