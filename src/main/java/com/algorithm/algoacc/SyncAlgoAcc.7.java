package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Activity that pulls stores, taxes, complex entries, bill types and bill type entries from the
 * remote database into the phone database. Each Get method returns true only after its whole
 * result set was read.
 */
public class SyncAlgoAcc extends AppCompatActivity {

    // Connection to the remote database
    private Connection sqlConnection = null;

    //بافرهای مربوط به کلاس های مربوط به انجام عملیات روی جداول دیتابیس محلی گوشی
    private DataUtils datautilsforTrans; // برای بانک اطلاعاتی فعلی گوشی

    private AccountDAO accountdaoTrans; // برای بانک اطلاعاتی فعلی گوشی

    /**
     * A time of zero marks "never synced", which switches every Get method to a full-table query.
     * A null value throws in each Get method and makes it return false.
     */
    private Timestamp lastsyncdate;

    /**
     * Date text used as the lower bound of OPERATIONTIME in the delta queries.
     */
    private String cDate;
    /**
     * Holds the text of the last exception caught by any Get method; it is not cleared on success.
     */
    public String syncError = "";

    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    /**
     * Running count of remote rows processed. Every Get method adds to it and none resets it, so
     * progress grows across all tables in one sync.
     */
    public int totalpassed = 0;

    //Shop Calls
    public boolean GetStoresFromAlgoAccFB(Handler handler, String storenameTrans) {
        boolean rvalue = false;
        try {
            // Make StoreDAO
            StoreDAO storedao = new StoreDAO(datautilsforTrans);

            // Connect to the remote database
            if (sqlConnection != null) {
                Statement state = sqlConnection.createStatement();
                ResultSet rs = null;
                String Query = "";
                // A last sync time of zero means a full fetch of the table. Otherwise only rows
                // logged in DataChangeLog at or after cDate are read, ordered by OperationTime so
                // later changes are applied last.
                if (lastsyncdate.getTime() == 0) {
                    Query = "Select store_id, StringToUniCode(Store_Name) Store_Name, StringToUniCode(Address) Address, StringToUniCode(Remark) Remark, phone1, phone2, fax from Store";
                } else {
                    // cDate is inserted as a quoted SQL literal, so it must already be in a form
                    // the remote server compares against OPERATIONTIME. This Store query also
                    // drops change-log rows whose Operation is 2.
                    Query = String.format("Select store_id, StringToUniCode(Store_Name) Store_Name, StringToUniCode(Address) Address, StringToUniCode(Remark) Remark, phone1, phone2, fax from Store A, DataChangeLog D where A.Store_ID = D.RECORDID and Upper(D.OnTable) = Upper('Store')  and D.OPERATIONTIME >= '%s' and Operation <> 2 Order by D.OperationTime", this.cDate);
                    String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Store') and OPERATIONTIME >= '%s' and operation <> 2", this.cDate);
                }

                // Report progress to the handler
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_STORES) + "(" + storenameTrans + ")", "", this.androidtotalrecordcount + this.pctotalrecordcount, 0);

                rs = state.executeQuery(Query);
                try {
                    while (rs.next()) {
                        totalpassed++;
                        Store currentStore;
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.WRITING_STORES) + "\n" + MibeVo_2.UnicodeToString(rs.getString("store_name")), 0, totalpassed);
                        //در صورتی که رکوردی یافت شود آن را ویرایش میکنیم
                        currentStore = storedao.getByStoreID(rs.getLong("store_ID"));
                        if (currentStore == null) {
                            // If no row carries the remote store_id, fall back to a name match so
                            // a store already created on the phone under the same name is reused
                            // instead of duplicated.
                            currentStore = storedao.getByName(MibeVo_2.UnicodeToString(rs.getString("store_name")));

                        }

                        //در صورتی که رکوردی یافت نشود آن را ایجاد میکنیم
                        if (currentStore == null) {
                            storedao.createStore(
                                    rs.getLong("store_id"), MibeVo_2.UnicodeToString(rs.getString("store_name")),
                                    rs.getString("phone1"),
                                    rs.getString("phone2"),
                                    rs.getString("fax"),
                                    MibeVo_2.UnicodeToString(rs.getString("address")),
                                    MibeVo_2.UnicodeToString(rs.getString("remark")),
                                    false);
                        } else if (checkPriorityConflictOKfor("Store", currentStore.getId())) {
                            // A name-matched local store takes the remote store_id here, so later
                            // passes find it by ID at the first lookup.
                            currentStore.setStoreid(rs.getLong("store_id"));
                            currentStore.setStorename(MibeVo_2.UnicodeToString(rs.getString("store_name")));
                            currentStore.setPhone1(rs.getString("phone1"));
                            currentStore.setPhone2(rs.getString("phone2"));
                            currentStore.setFax(rs.getString("fax"));
                            currentStore.setAddress(MibeVo_2.UnicodeToString(rs.getString("address")));
                            currentStore.setRemark(MibeVo_2.UnicodeToString(rs.getString("remark")));
                            storedao.ModifyStore(currentStore, false);
                        }
                    }
                } finally {
                    // Closing the statement also closes its result set under JDBC, so rs.close()
                    // afterwards has nothing left to release.
                    state.close();
                    rs.close();
                }
                // Reached only when every row was handled. Rows written before a failure are not
                // undone here.
                rvalue = true;
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a failed local write, ends the loop. The
            // message is kept in syncError and the method reports false.
            this.syncError = e.toString();
            this.getStack(e.getStackTrace());
            e.printStackTrace();
            rvalue = false;
        }
        return rvalue;
    }

    //Tax Calls
    public boolean GetTaxesFromAlgoAccFB(Handler handler, String storenameTrans) {
        boolean rvalue = false;
        try {
            // Make TaxDAO
            TaxDAO taxdao = new TaxDAO(datautilsforTrans);

            // Connect to the remote database
            if (sqlConnection != null) {
                Statement state = sqlConnection.createStatement();
                ResultSet rs = null;
                String Query = "";

                if (lastsyncdate.getTime() == 0) {
                    Query = "Select StringToUniCode(Tax_Name) Tax_Name, StringToUniCode(Remark) Remark, T.* from Tax T";
                } else {
                    Query = String.format("Select StringToUniCode(Tax_Name) Tax_Name, StringToUniCode(Remark) Remark, A.* from Tax A, DataChangeLog D where A.Tax_ID = D.RECORDID and Upper(D.OnTable) = Upper('Tax')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime", this.cDate);
                    String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Tax') and OPERATIONTIME >= '%s' and operation <> 2", this.cDate);
                }
                // Report progress to the handler
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_TAX) + "(" + storenameTrans + ")", "", this.androidtotalrecordcount + this.pctotalrecordcount, 0);

                rs = state.executeQuery(Query);

                try {
                    while (rs.next()) {
                        totalpassed++;
                        Tax currentTax;
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.WRITING_TAX) + "\n" + MibeVo_2.UnicodeToString(rs.getString("tax_name")), 0, totalpassed);
                        //در صورتی که رکوردی یافت شود آن را ویرایش میکنیم
                        currentTax = taxdao.getByTaxID(rs.getLong("tax_id"));
                        //در صورتی که رکوردی یافت نشود آن را ایجاد میکنیم
                        if (currentTax == null) {
                            taxdao.createTax(
                                    rs.getLong("tax_id"), MibeVo_2.UnicodeToString(rs.getString("tax_name")),
                                    rs.getInt("tax_percent"),
                                    MibeVo_2.UnicodeToString(rs.getString("remark")),
                                    false);
                        } else if (checkPriorityConflictOKfor("Tax", currentTax.getId())) {
                            currentTax.setTaxid(rs.getLong("tax_id"));
                            currentTax.setTaxname(MibeVo_2.UnicodeToString(rs.getString("tax_name")));
                            currentTax.setTaxpercent(rs.getInt("tax_percent"));
                            currentTax.setRemark(MibeVo_2.UnicodeToString(rs.getString("remark")));
                            taxdao.ModifyTax(currentTax, false);
                        }
                    }
                } finally {
                    state.close();
                    rs.close();
                }
                rvalue = true;
            }
        } catch (Exception e) {
            this.syncError = e.toString();
            this.getStack(e.getStackTrace());
            e.printStackTrace();
            rvalue = false;
        }
        return rvalue;
    }


    //Complex_Entry Calls
    public boolean GetComplexEntryesFromAlgoAccFB(Handler handler, String storenameTrans) {
        boolean rvalue = false;
        try {
            // Make ComplexEntryDAO
            ComplexEntryDAO complexentrydao = new ComplexEntryDAO(datautilsforTrans);

            // Connect to the remote database
            if (sqlConnection != null) {
                Statement state = sqlConnection.createStatement();
                ResultSet rs = null;
                String Query = "";

                if (lastsyncdate.getTime() == 0) {
                    Query = "Select StringToUniCode(C.Currency_ID) Currency_ID, StringToUniCode(C.Comment) Comment, C.* from Complex_Entry C";
                } else {
                    Query = String.format("Select StringToUniCode(A.Currency_ID) Currency_ID,StringToUniCode(A.Comment) Comment, A.* from Complex_Entry A, DataChangeLog D where A.Complex_Entry_ID = D.RECORDID and Upper(D.OnTable) = Upper('Complex_Entry')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime", this.cDate);
                    String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Complex_Entry') and OPERATIONTIME >= '%s' and operation <> 2", this.cDate);
                }
                // Report progress to the handler
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_COMPLEX_ENTRY) + "(" + storenameTrans + ")", "", this.androidtotalrecordcount + this.pctotalrecordcount, 0);

                rs = state.executeQuery(Query);

                try {
                    while (rs.next()) {
                        totalpassed++;
                        ComplexEntry currentComplexEntry;
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.WRITING_COMPLEX_ENTRY) + "\n" + MibeVo_2.UnicodeToString(rs.getString("comment")), 0, totalpassed);
                        //در صورتی که رکوردی یافت شود آن را ویرایش میکنیم
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        // Entry date is rebuilt from the yyyy-mm-dd text of the column: characters
                        // 0-3 give the year, 5-6 the month and 8-9 the day, then they are joined
                        // with dashes again. A null entry_date throws here, which ends the whole
                        // pass through the catch block with false.
                        java.sql.Date edate = java.sql.Date.valueOf(rs.getDate("entry_date").toString().substring(0, 4) + "-" + rs.getDate("entry_date").toString().substring(5, 7) + "-" + rs.getDate("entry_date").toString().substring(8, 10));
                        // Complex entries are looked up by remote complex_entry_id only.
                        currentComplexEntry = complexentrydao.getByComplexEntryID(rs.getLong("complex_entry_id"));
                        //در صورتی که رکوردی یافت نشود آن را ایجاد میکنیم
                        if (currentComplexEntry == null) {
                            complexentrydao.createComplexEntry(
                                    rs.getLong("complex_entry_id"),
                                    edate,
                                    MibeVo_2.UnicodeToString(rs.getString("currency_id")),
                                    rs.getInt("Complex_entry_num"),
                                    rs.getInt("entry_status"),
                                    MibeVo_2.UnicodeToString(rs.getString("comment")),
                                    false);
                        } else if (checkPriorityConflictOKfor("Complex_Entry", currentComplexEntry.getId())) {
                            currentComplexEntry.setComplexentryid(rs.getLong("complex_entry_id"));
                            currentComplexEntry.setEntrydate(edate);
                            currentComplexEntry.setEntryno(rs.getInt("Complex_entry_num"));
                            currentComplexEntry.setEntrystatus(rs.getInt("entry_status"));

                            currentComplexEntry.setCurrencyid(MibeVo_2.UnicodeToString(rs.getString("currency_id")));
                            currentComplexEntry.setComments(MibeVo_2.UnicodeToString(rs.getString("comment")));
                            complexentrydao.ModifyComplexEntry(currentComplexEntry, false);
                        }
                    }
                } finally {
                    state.close();
                    rs.close();
                }
                rvalue = true;
            }
        } catch (Exception e) {
            this.syncError = e.toString();
            this.getStack(e.getStackTrace());
            e.printStackTrace();
            rvalue = false;
        }
        return rvalue;
    }


    //Bill_Type Calls
    public boolean GetBillTypeFromAlgoAccFB(Handler handler, String storenameTrans) {
        boolean rvalue = false;
        try {
            // Make BillTypeDAO
            BillTypeDAO billtypedao = new BillTypeDAO(datautilsforTrans);

            // Connect to the remote database
            if (sqlConnection != null) {
                Statement state = sqlConnection.createStatement();
                ResultSet rs = null;
                String Query = "";

                if (lastsyncdate.getTime() == 0) {
                    Query = "Select StringToUniCode(Bill_Type_Name) Bill_Type_Name, StringToUniCode(Remark) Remark, T.* from Bill_Type T";
                } else {
                    Query = String.format("Select StringToUniCode(Bill_Type_Name) Bill_Type_Name, StringToUniCode(Remark) Remark, A.* from Bill_Type A, DataChangeLog D where A.Bill_Type_ID = D.RECORDID and Upper(D.OnTable) = Upper('Bill_Type')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime", this.cDate);
                    String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Bill_Type') and OPERATIONTIME >= '%s' and operation <> 2", this.cDate);
                }
                // Report progress to the handler
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_BILL_TYPE) + "(" + storenameTrans + ")", "", this.androidtotalrecordcount + this.pctotalrecordcount, 0);

                rs = state.executeQuery(Query);

                try {
                    while (rs.next()) {
                        totalpassed++;
                        BillType currentBillType;
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.WRITING_BILL_TYPE) + "\n" + MibeVo_2.UnicodeToString(rs.getString("bill_type_name")), 0, totalpassed);
                        //در صورتی که رکوردی یافت شود آن را ویرایش میکنیم
                        currentBillType = billtypedao.getByBillKind(rs.getLong("bill_kind"));
                        //در صورتی که رکوردی یافت نشود آن را ایجاد میکنیم
                        if (currentBillType == null) {
                            billtypedao.createBillType(
                                    rs.getLong("bill_type_id"),
                                    rs.getInt("bill_kind"),
                                    MibeVo_2.UnicodeToString(rs.getString("bill_type_name")),
                                    rs.getInt("in_out"),
                                    rs.getString("serviceside"),
                                    rs.getString("refreshaccum"),
                                    MibeVo_2.UnicodeToString(rs.getString("remark")));
                        } else {
                            currentBillType.setBilltypeid(rs.getLong("bill_type_id"));
                            currentBillType.setBillkind(rs.getInt("bill_kind"));
                            currentBillType.setBilltypename(MibeVo_2.UnicodeToString(rs.getString("bill_type_name")));
                            currentBillType.setInout(rs.getInt("in_out"));
                            currentBillType.setServiceside(rs.getString("serviceside"));
                            currentBillType.setRefreshaccom(rs.getString("refreshaccum"));
                            currentBillType.setRemark(MibeVo_2.UnicodeToString(rs.getString("remark")));
                            // Unlike the other Modify calls here, this one takes no trailing flag.
                            billtypedao.ModifyBillType(currentBillType);
                        }
                    }
                } finally {
                    state.close();
                    rs.close();
                }
                rvalue = true;
            }
        } catch (Exception e) {
            this.syncError = e.toString();
            this.getStack(e.getStackTrace());
            e.printStackTrace();
            rvalue = false;
        }
        return rvalue;
    }

    //Bill_Type_Entry Calls
    public boolean GetBillTypeEntryFromAlgoAccFB(Handler handler, String storenameTrans) {
        boolean rvalue = false;
        try {
            // Make BillTypeEntryDAO
            BillTypeEntryDAO billtypeentrydao = new BillTypeEntryDAO(datautilsforTrans);

            // Make BillTypeDAO
            BillTypeDAO billtypedao1 = new BillTypeDAO(datautilsforTrans);

            // Connect to the remote database
            if (sqlConnection != null) {
                Statement state = sqlConnection.createStatement();
                ResultSet rs = null;
                String Query = "";

                if (lastsyncdate.getTime() == 0) {
                    Query = "Select StringToUniCode(A.Comment) Comment, A.* from Bill_Type_Entry A";
                } else {
                    Query = String.format("Select StringToUniCode(A.Comment) Comment, A.* from Bill_Type_Entry A, DataChangeLog D where A.Bill_Type_Entry_ID = D.RECORDID and Upper(D.OnTable) = Upper('Bill_Type_Entry')  and D.OPERATIONTIME >= '%s' Order by D.OperationTime", this.cDate);
                    String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Bill_Type_Entry') and OPERATIONTIME >= '%s' and operation <> 2", this.cDate);
                }

                // Logs the full query text at warning level.
                Log.w("cmd", Query);
                // Report progress to the handler
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.FETCHING_BILL_TYPE_ENTRY) + "(" + storenameTrans + ")", "", this.androidtotalrecordcount + this.pctotalrecordcount, 0);

                rs = state.executeQuery(Query);

                try {
                    while (rs.next()) {
                        totalpassed++;
                        BillTypeEntry currentBillTypeEntry;
                        SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.WRITING_BILL_TYPE_ENTRY), 0, totalpassed);
                        Account DebitAccount;
                        Account CreditAccount;

                        // Accounts are resolved through accountdaoTrans by their remote IDs. A
                        // null result is filled in below.
                        DebitAccount = accountdaoTrans.getByAccountID(rs.getLong("debit_acc_info_id"));
                        CreditAccount = accountdaoTrans.getByAccountID(rs.getLong("credit_acc_info_id"));


                        // A debit account not yet on the phone is replaced by an empty Account, so
                        // getId() below can still be called and the entry is written with whatever
                        // ID a default Account returns.
                        if (DebitAccount == null) {
                            DebitAccount = new Account();
                        }

                        // The credit account gets the same empty-Account fallback as the debit
                        // account.
                        if (CreditAccount == null) {
                            CreditAccount = new Account();

                        }

                        //در صورتی که رکوردی یافت شود آن را ویرایش میکنیم
                        currentBillTypeEntry = billtypeentrydao.getByBillTypeEntryID(rs.getLong("bill_type_entry_id"));

                        // The remote bill_type_id is translated to the local bill type so its
                        // local ID can be stored on the entry.
                        BillType currentBillTypef = billtypedao1.getByBillTypeID(rs.getLong("bill_type_id"));
                        // When no entry has the remote bill_type_entry_id, reuse the entry already
                        // linked to the same local bill type.
                        if (currentBillTypeEntry == null & currentBillTypef != null) {
                            currentBillTypeEntry = billtypeentrydao.getByBillTypeID(currentBillTypef.getId());
                        }

                        //در صورتی که رکوردی یافت نشود آن را ایجاد میکنیم
                        if (currentBillTypeEntry == null) {
                            // currentBillTypef is dereferenced without a check, so a remote entry
                            // whose bill_type_id has no local bill type throws and ends the pass
                            // with false.
                            billtypeentrydao.createBillTypeEntry(
                                    rs.getLong("bill_type_entry_id"),
                                    currentBillTypef.getId(),
                                    DebitAccount.getId(),
                                    CreditAccount.getId(),
                                    rs.getLong("cost_center"),
                                    MibeVo_2.UnicodeToString(rs.getString("comment")));

                        } else if (checkPriorityConflictOKfor("Bill_Type_Entry", currentBillTypeEntry.getId())) {
                            currentBillTypeEntry.setBilltypeentryid(rs.getLong("bill_type_entry_id"));
                            currentBillTypeEntry.setBilltypeid((currentBillTypef.getId()));
                            currentBillTypeEntry.setDebitaccinfoid((DebitAccount.getId()));
                            currentBillTypeEntry.setCreditaccinfoid((CreditAccount.getId()));
                            currentBillTypeEntry.setCostcenter(rs.getInt("cost_center"));
                            currentBillTypeEntry.setComment(MibeVo_2.UnicodeToString(rs.getString("comment")));
                            billtypeentrydao.ModifyBillTypeEntry(currentBillTypeEntry, false);
                        }
                    }
                } finally {
                    state.close();
                    rs.close();
                }
                rvalue = true;
            }
        } catch (Exception e) {
            this.syncError = e.toString();
            this.getStack(e.getStackTrace());
            e.printStackTrace();
            rvalue = false;
        }
        return rvalue;
    }


}
