package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SyncAlgoAcc extends AppCompatActivity {
    /**
     * Checked before each fetched row and each deletion; once false, the method closes its
     * statement and returns false.
     */
    private boolean syncworking = false;
    private Connection sqlConnection = null;

    public String syncError = "";

    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed=0;

    /**
     * A time of 0 selects a full pull of all rows. Any other value means only rows logged at or
     * after cDate are fetched, and deletions are then applied.
     */
    private Timestamp lastsyncdate;
    private String cDate;

    private AccountDAO accountdaoTrans;
    private DailyDAO dailydaoTrans;
    private BillDAO billdaoTrans;

    /**
     * Daily ids created during this call; reset at its start. Row matching keeps a link match
     * whose daily_id is listed here.
     */
    private List<Long> createdDailies;


    /**
     * Copies Daily rows from the JDBC connection into local storage through the DAOs, then applies
     * logged deletions. It returns false when cancelled or when any row fails, with syncError set
     * on failure. Rows already written before that point are kept.
     */
    public boolean GetDailysAlgoAccFB(long id, final Handler hollyCont, String name) {

        Statement ps2;
        ResultSet rs;
        String query = "";
        int curSyncProgress = 0;
        int nCount = 0;
        SimpleDateFormat formatter;
        Account ccredAccount;
        Account cdebAccount;
        Date dailydate;
        Daily thatdaily = null;
        String deBitAcc = "", credAcc = "";
        boolean needTobeModified;
        boolean Iraqi=false;
        String GetCountquery = "";
        String GetDeletionQuery="";
        try {
            deBitAcc = ""; credAcc = "";
            createdDailies = new ArrayList<Long>();
            if (true) {
                needTobeModified = false;
                List<Date> AlgoDateList = new ArrayList<Date>();

                ps2 = sqlConnection.createStatement();
                // The incremental query joins on DataChangeLog, so a daily logged several times
                // arrives once per log entry. Later copies find the local record and are compared
                // again.
                if (lastsyncdate.getTime()==0) {
                    query = String.format("Select StringToUniCode(D.CurrencyID) CurrencyID, StringToUniCode(Comments) Comments, D.* from Daily D order by D.daily_id");
                } else {
                    query = String.format("Select StringToUniCode(D.CurrencyID) CurrencyID, StringToUniCode(Comments) Comments, D.* from Daily D , DataChangeLog L where D.Daily_ID = L.RECORDID and Upper(L.OnTable) = Upper('Daily')  and L.OPERATIONTIME >= '%s' Order by L.OperationTime",cDate);
                    GetCountquery = String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Daily') and OPERATIONTIME >= '%s'", cDate);
                }

                // Built for both modes, but executed only in incremental mode. Rows with operation
                // 2 are handled as deletions.
                GetDeletionQuery = String.format("Select * from DataChangeLog where  OperationTime >= '%s' and Upper(OnTable) = Upper('DAILY') and operation = 2 order by DataChangeLogID",cDate) ;
                // The progress total is the sum of both record counts; totalpassed below is the
                // running position against it.
                SendMessage(hollyCont, getApplicationContext().getResources().getString(R.string.FETCHING_BOOKINGS) + "(" + name + ")", "", androidtotalrecordcount + pctotalrecordcount, curSyncProgress);

                rs = ps2.executeQuery(query);
                Log.w("getdailys", String.format(query, cDate, cDate));
                nCount = 0;
                try {
                while (rs.next()) {
                    if (!syncworking) {
                        ps2.close();
                        rs.close();
                        return false;
                    }
                    // without a version only the first 100 bookings are synced
                    if (CurrentCompany.ver.equals("")) {
                        if (nCount >= 100) break;
                    }
                    long calculatedDailyID =0;


                    thatdaily = null;

                    if (rs.getLong("daily_id")==271L || rs.getLong("daily_id")==380L) {
                        Log.w("Iraq start", String.valueOf(rs.getLong("daily_id")));
                        Iraqi=true;
                    }
                    Log.w("DailyUpdatestart", String.valueOf(rs.getLong("daily_id")));
                    if (rs.getString("linktype")=="989898"){
                          thatdaily = dailydaoTrans.getByLinkIndexandType(rs.getLong("linktype"), rs.getLong("linkindex"));
                    } else {
                        // Matches by the remote daily_id first. Only when that fails, for link
                        // types 3, 5 and 6, the remote linkid is mapped to the local bill id and
                        // the match is made by link. If no bill is found, the remote linkid is
                        // used as it is.
                        thatdaily = dailydaoTrans.getByDailyID(rs.getLong("daily_id"));
                        if (thatdaily == null) {
                            if (rs.getLong("linktype") == 3L | rs.getLong("linktype") == 5L | rs.getLong("linktype") == 6L) {
                                calculatedDailyID = rs.getLong("linkid");
                                Bill mybill = billdaoTrans.getByBillID(rs.getLong("linkid"));
                                if (mybill != null) {
                                    calculatedDailyID = mybill.getId();
                                    Log.w("billidfound", String.valueOf(calculatedDailyID));
                                }
                                thatdaily = dailydaoTrans.getByLinkIDandType(calculatedDailyID, rs.getLong("linktype"), rs.getLong("linkindex"));
                            }
                        }
                    }
                    // A link match carrying a different non-zero daily_id is dropped, so a new
                    // local daily is created. It is kept only if that daily_id was created earlier
                    // in this call. A match whose daily_id is 0 is always reused.
                    if (thatdaily != null) {
                        if (thatdaily.getDaily_id() != 0) {
                            if (thatdaily.getDaily_id() != rs.getLong("daily_id")) {
                                if (createdDailies.indexOf(rs.getLong("daily_id")) < 0) {
                                    thatdaily = null;
                                }
                            }
                        }
                    }

                    formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // Rebuilds the date from the yyyy-MM-dd text of the remote value. Date.valueOf
                    // gives midnight of that day, so any time part the driver carries is removed
                    // before the equals check below.
                    dailydate = Date.valueOf(rs.getDate("dailydate").toString().substring(0,4)+"-"+rs.getDate("dailydate").toString().substring(5,7)+"-"+rs.getDate("dailydate").toString().substring(8,10));
                    Log.w("DailyUpdatebetween1", String.valueOf(rs.getLong("daily_id")));
                    Log.w("DailyDate SQLite", String.valueOf(dailydate));
                    Log.w("DailyDate FB", rs.getDate("dailydate").toString());
                    // nCount drives the 100-row cap. totalpassed is a field, so it keeps growing
                    // across calls.
                    nCount = nCount + 1;
                    totalpassed+=1;
                    if (true) {

                        // Both accounts must already exist locally. A missing one is only logged
                        // here; building the message below then throws, and the outer catch ends
                        // the run.
                        cdebAccount = accountdaoTrans.getByAccountID(rs.getLong("debitid"));
                        ccredAccount = accountdaoTrans.getByAccountID(rs.getLong("creditid"));
                        if (cdebAccount == null) {
                            Log.w("nulldebit", rs.getString("debitid"));
                        }
                        if (ccredAccount == null) {
                            Log.w("nullcredit", rs.getString("creditid"));
                        }
                        deBitAcc = rs.getString("debitid");
                        credAcc = rs.getString("creditid");

                        if (true) {
                            Log.w("DailyUpdatebetween2", String.valueOf(rs.getLong("daily_id")));
                            String msgbody = ((MibeVo_2.formatDate(dailydate) + "\n") + rs.getDouble("amount") + "(" + rs.getString("currencyid") + ")\n " + cdebAccount.getAccount_name() + "\n" + ccredAccount.getAccount_name());
                            SendMessage(hollyCont, "", getApplicationContext().getResources().getString(R.string.WRITING_BOOKINGS) + "\n" + msgbody, 0, totalpassed);

                            if (thatdaily != null) {

                                boolean OkToUpdate = true;
                                if (rs.getLong("daily_id") == 4359 | rs.getLong("daily_id") == 960) {
                                    Log.w("Iraq start found", String.valueOf(rs.getLong("daily_id")));
                                }
                                long linkid;
                                linkid = rs.getLong("linkid");

                                // Link type 10 links to an account: a linkid equal to the debit id
                                // becomes the local debit account id, and anything else becomes
                                // the local credit account id. Types 3, 5, 6 and 11 map a remote
                                // bill id to the local bill id when one is found. Other types keep
                                // the remote linkid.
                                if (rs.getLong("linktype") == 10L) {
                                    if (rs.getLong("linkid") == rs.getLong("debitid"))
                                        linkid = cdebAccount.getId();
                                    else linkid = ccredAccount.getId();
                                } else {

                                    if (rs.getLong("linktype") == 3L | rs.getLong("linktype") == 5L | rs.getLong("linktype") == 6L | rs.getLong("linktype") == 11L) {
                                        linkid = rs.getLong("linkid");
                                        Log.w("billid", String.valueOf(linkid));
                                        Bill mybill = billdaoTrans.getByBillID(rs.getLong("linkid"));
                                        if (mybill != null) {
                                            linkid = mybill.getId();
                                            Log.w("billidfound", String.valueOf(linkid));
                                        }

                                    }

                                }

                                // Remote text arrives wrapped by StringToUniCode and is decoded
                                // before comparing. The non-short-circuit | evaluates every term.
                                // Rate and amount are compared as exact doubles, so any difference
                                // at all triggers a full modify.
                                needTobeModified = !MibeVo_2.UnicodeToString(rs.getString("currencyid")).equals(thatdaily.getCurrencyid()) |
                                                    !MibeVo_2.UnicodeToString(rs.getString("comments")).equals(thatdaily.getComments()) |
                                                    rs.getDouble("Currency_Rate") != thatdaily.getCurrencyrate() |
                                                    rs.getDouble("amount") != thatdaily.getAmount() |
                                                    !dailydate.equals(thatdaily.getDailydate()) |
                                                    cdebAccount.getId() != thatdaily.getDebitid() |
                                                    ccredAccount.getId() != thatdaily.getCreditid() |
                                                    !cdebAccount.getAccount_name().equals(thatdaily.getDebitname()) |
                                                    !ccredAccount.getAccount_name().equals(thatdaily.getCreditname()) |
                                                    thatdaily.getLinktype() != rs.getLong("linktype") |
                                                    thatdaily.getLinkindex() != rs.getLong("linkindex") |
                                                    thatdaily.getLinkid() != linkid;
                                // The priority check runs even when nothing changed. The record is
                                // written only if it both differs and passes this check.
                                OkToUpdate = checkPriorityConflictOKfor("Daily",thatdaily.getId());

                                if ((needTobeModified & OkToUpdate)) {

                                    // A failed modify ends the whole sync with false instead of
                                    // skipping the row.
                                    try {

                                        thatdaily.setCurrencyid(MibeVo_2.UnicodeToString(rs.getString("currencyid")));
                                        thatdaily.setCurrencyrate(rs.getDouble("Currency_Rate"));
                                        thatdaily.setLinktype(rs.getLong("linktype"));
                                        thatdaily.setLinkid(linkid);
                                        thatdaily.setLinkindex(rs.getLong("linkindex"));
                                        thatdaily.setComments(MibeVo_2.UnicodeToString(rs.getString("comments")));
                                        dailydaoTrans.ModifyDailyCompletelyforSync(thatdaily, dailydate, rs.getDouble("amount"), cdebAccount, ccredAccount, MibeVo_2.UnicodeToString(rs.getString("comments")), rs.getLong("linktype"), linkid, rs.getLong("linkindex"), false);


                                    } catch (Exception e) {
                                        syncError = e.toString();
                                        getStack(e.getStackTrace());
                                        e.printStackTrace();
                                        Log.w("Dailies", e.toString() + "/n" + "Debit ID:" + deBitAcc + ", credit id:" + credAcc);
                                        ps2.close();
                                        rs.close();
                                        return false;
                                    }

                                }
                            } else {
                                if (rs.getLong("daily_id") == 4359 | rs.getLong("daily_id") == 960) {
                                    Log.w("Iraq start not found yet", String.valueOf(rs.getLong("daily_id")));
                                }
                                try {


                                    long linkid;
                                    linkid = rs.getLong("linkid");

                                    if (rs.getLong("linktype") == 10L) {
                                        if (rs.getLong("linkid") == rs.getLong("debitid"))
                                            linkid = cdebAccount.getId();
                                        else linkid = ccredAccount.getId();
                                    } else {

                                        if (rs.getLong("linktype") == 3L | rs.getLong("linktype") == 5L | rs.getLong("linktype") == 6L | rs.getLong("linktype") == 11L) {
                                            linkid = rs.getLong("linkid");
                                            Log.w("billid", String.valueOf(linkid));
                                            Bill mybill = billdaoTrans.getByBillID(rs.getLong("linkid"));
                                            if (mybill != null) {
                                                linkid = mybill.getId();
                                                Log.w("billidfound", String.valueOf(linkid));
                                            }

                                        }

                                    }

                                    // The local record is created under the remote daily_id.
                                    // Recording that id lets a later row that links to this daily
                                    // keep the match.
                                    dailydaoTrans.createDailyCompletelyforSync(rs.getLong("daily_id"), dailydate, rs.getDouble("amount"), cdebAccount, ccredAccount, MibeVo_2.UnicodeToString(rs.getString("comments")), rs.getLong("linktype"), linkid, rs.getLong("linkindex"), false);
                                    createdDailies.add(rs.getLong("daily_id"));
                                } catch (Exception e) {

                                    // Errors are told apart by their text. Only an exception whose
                                    // toString equals the trial title string takes the break; any
                                    // other error ends the run.
                                    if (e.toString().equals(getResources().getString(R.string.TRIAL_VERSION_TITLE))) {
                                        // trial limit reached: stop reading bookings and go on with the deletions
                                        break;
                                    } else {
                                        syncError = e.toString();
                                        getStack(e.getStackTrace());
                                        e.printStackTrace();
                                        Log.w("Dailies", e.toString() + "/n" + "Debit ID:" + deBitAcc + ", credit id:" + credAcc);
                                    }
                                    ps2.close();
                                    rs.close();
                                    return false;
                                }
                            }

                            Log.w("DailyUpdateend", String.valueOf(rs.getLong("daily_id")));
                            if (CurrentCompany.ver.equals("developmentMode")) {
                                if (Iraqi) {
                                    if (dailydaoTrans.getByID(193).getAmount() != 30.85) {
                                        Log.w("Dailies", "Missed");
                                    }
                                }
                            }
                        }


                    }
                }
                // A full pull never deletes local rows that are absent remotely; deletions come
                // only from the change log.
                if (lastsyncdate.getTime()!=0){
                    Log.w("DailyDateDelete", cDate);
                    Log.w("DailyDateDelete", GetDeletionQuery);
                    // Running a new query on ps2 closes rs under JDBC rules; the row loop has
                    // finished with rs by then.
                    ResultSet DelRs = ps2.executeQuery(GetDeletionQuery);
                    // Counted before the cancel check, so progress moves even on the row where the
                    // run stops.
                    while (DelRs.next()){
                        totalpassed += 1;
                        if (!syncworking) {
                            ps2.close();
                            rs.close();
                            return false;
                        }
                           long RID = DelRs.getLong("recordID");
                        thatdaily = dailydaoTrans.getByDailyID(RID);
                        // A deletion for a daily that is not held locally is skipped silently.
                        if (thatdaily != null) {
                            String msgbody = ((MibeVo_2.formatDate(thatdaily.getDailydate()) + "\n") + thatdaily.getAmount() + "(" + thatdaily.getCurrencyid() + ")\n " + thatdaily.getDebitname() + "\n" + thatdaily.getCreditname());
                            SendMessage(hollyCont, "", getApplicationContext().getResources().getString(R.string.delete) + "\n" + msgbody, 0, totalpassed);
                            dailydaoTrans.deleteDailyCompletely(thatdaily, false);
                        }
                    }
                    DelRs.close();
                }
                } catch (Throwable t) {
                    // close the statement and result set before passing the error on
                    ps2.close();
                    rs.close();
                    throw t;
                }
                ps2.close();
                rs.close();
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            Log.w("Dailies", e.toString() + "/n" + "Debit ID:" + deBitAcc + ", credit id:" + credAcc);
            return false;
        }
        // Also reached after the trial-limit break, so hitting that limit still reports success.
        return true;
    }
}
