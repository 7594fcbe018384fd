package com.algorithm.algoacc;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import com.algorithm.algoacc.dao.LedgerDAO;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncAlgoAcc extends AppCompatActivity {
    private boolean syncworking = false;

    //INIT
    private Timestamp lastsyncdate;
    private String foundServerIP;
    private CheckBox chkRefetchAllFromAndroid;
    public int androidtotalrecordcount=0;
    public int pctotalrecordcount=0;

    private DataUtils datautilsforTrans =null;
    private AccCategDAO accCategdaoTrans = null;
    private AccountDAO accountdaoTrans = null;
    private CurrencyDAO currencydaoTrans = null;
    private BillDAO billdaoTrans = null;


    private Connection sqlConnection = null;


    public String syncError = "";
    public int totalpassed=0;

    private static String NAMESPACE = "http://tempuri.org/";
    private static String URL = "http://%s/contactsws/contactsws.asmx";
    private static String SOAP_GET_DAILYS = "http://tempuri.org/GetBookings";
    private static String METHOD_GET_DAILYS = "GetBookings";


    public long GetDailysAlgoAcc(long companyId, Handler handler, long startdailytid) {

        long lastsynctid = 0;
        try {

            SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.FETCHING_BOOKINGS), 0, 0);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_DAILYS);
            request.addProperty("startdailytid", startdailytid);
            request.addProperty("companyId", companyId);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(String.format(URL, foundServerIP));

            androidHttpTransport.call(SOAP_GET_DAILYS, envelope);

            SoapObject response = null;
            if(envelope.getResponse()==null)
                return 0;
            else
                response = (SoapObject)envelope.getResponse();

            int resultLen = response.getPropertyCount();

            List<Daily> dailysToUpload = new ArrayList<Daily>();

            DataUtils du = new DataUtils(SyncAlgoAcc.this);
            du.open();

            du.database.beginTransaction();

            try{
                DailyDAO dailyDAO = new DailyDAO(du);
                LedgerDAO ledgerDAO = new LedgerDAO(du);

                AccountDAO accountDAO = new AccountDAO(du);

                for (int i = 0; i < resultLen; i++) {

                    SoapObject result = (SoapObject) response.getProperty(i);

                    SendMessage(handler, "",  getApplicationContext().getResources().getString(R.string.WRITING_BOOKINGS) + "\n" + result.getProperty("dailyid").toString(), 0, 0);

                    //match by android or not
                    Daily daily = null;
                    if(!"989898".equals(result.getProperty("linktype").toString()))
                        daily = dailyDAO.getByDailyID(Integer.parseInt(result.getProperty("dailyid").toString()));
                    else
                        daily = dailyDAO.getByLinkIndexandType(Integer.parseInt(result.getProperty("linktype").toString()), Integer.parseInt(result.getProperty("linkindex").toString()));

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    // dailydate arrives as dd/MM/yyyy
                    java.sql.Date sqldate = java.sql.Date.valueOf(result.getProperty("dailydate").toString().substring(6, 10)+"-"+result.getProperty("dailydate").toString().substring(3, 5)+"-"+result.getProperty("dailydate").toString().substring(0, 2));

                    int dailyid = Integer.parseInt(result.getProperty("dailyid").toString());

                    if(daily==null)
                    {
                        Log.w("type",result.getProperty("linktype").toString());
                        daily = dailyDAO.createDailyfromWebService(dailyid, sqldate, Double.parseDouble(result.getProperty("amount").toString()), accountDAO.getByAccountID(Integer.parseInt(result.getProperty("debitid").toString())).getId(), result.getProperty("debitname").toString(), accountDAO.getByAccountID(Integer.parseInt(result.getProperty("creditid").toString())).getId(), result.getProperty("creditname").toString(),result.getProperty("currencyid").toString(),Double.parseDouble(result.getProperty("currencyrate").toString()),Integer.parseInt(result.getProperty("linktype").toString()),Integer.parseInt(result.getProperty("linkid").toString()),Integer.parseInt(result.getProperty("linkindex").toString()),result.getProperty("comments").toString());
                        ledgerDAO.createLedgers(daily);
                        lastsynctid = dailyid;
                    }
                    else
                    {
                        daily.setDailydate(sqldate);
                        daily.setAmount(Double.parseDouble(result.getProperty("amount").toString()));

                        daily.setDebitid(accountDAO.getByAccountID(Integer.parseInt(result.getProperty("debitid").toString())).getId());
                        daily.setDebitname(result.getProperty("debitname").toString());
                        daily.setCreditid(accountDAO.getByAccountID(Integer.parseInt(result.getProperty("creditid").toString())).getId());
                        daily.setCreditname(result.getProperty("creditname").toString());
                        daily.setCurrencyid(result.getProperty("currencyid").toString());
                        daily.setCurrencyrate(Double.parseDouble(result.getProperty("currencyrate").toString()));
                        daily.setLinktype(Integer.parseInt(result.getProperty("linktype").toString()));
                        daily.setLinkid(Integer.parseInt(result.getProperty("linkid").toString()));

                        Log.w("type",result.getProperty("linktype").toString());

                        // map the remote link id to the local account or bill id
                        if(Integer.parseInt(result.getProperty("linktype").toString())==10)
                        {
                            if(Integer.parseInt(result.getProperty("linkid").toString())==Integer.parseInt(result.getProperty("debitid").toString()))
                                daily.setLinkid(accountDAO.getByAccountID(Integer.parseInt(result.getProperty("debitid").toString())).getId());
                            else
                                daily.setLinkid(accountDAO.getByAccountID(Integer.parseInt(result.getProperty("creditid").toString())).getId());
                        }
                        else if(Integer.parseInt(result.getProperty("linktype").toString())==3||Integer.parseInt(result.getProperty("linktype").toString())==5||Integer.parseInt(result.getProperty("linktype").toString())==6||Integer.parseInt(result.getProperty("linktype").toString())==11)
                        {
                            long billid = Integer.parseInt(result.getProperty("linkid").toString());
                            Log.w("billid", String.valueOf(billid));

                            Bill bill = billdaoTrans.getByBillID(Integer.parseInt(result.getProperty("linkid").toString()));

                            if(bill != null)
                            {
                                billid = bill.getId();
                                Log.w("billidfound", String.valueOf(billid));
                            }

                            daily.setLinkid(billid);
                        }

                        daily.setLinkindex(Integer.parseInt(result.getProperty("linkindex").toString()));
                        daily.setComments(result.getProperty("comments").toString());
                        dailyDAO.ModifyDailyByDailyID(daily);
                        ledgerDAO.UpdateLedgers(daily);
                        lastsynctid = dailyid;
                    }
                }

                du.database.setTransactionSuccessful();
            } finally {
                du.database.endTransaction();
                du.close();
                androidHttpTransport.reset();
            }

            return lastsynctid;
        } catch (Exception e) {
            e.printStackTrace();
            syncError = e.toString();
            getStack(e.getStackTrace());
            return 0;
        }
    }

    public boolean DeleteAccCateg(long companyId, long algoaccid)
    {
        try {
            Statement stmt = sqlConnection.createStatement();

            try {
                stmt.executeUpdate(String.format("Delete from Acc_Categ where Acc_Categ_id = %s and Acc_Categ_id not in (Select parent_id from Acc_Categ)", algoaccid));
            } finally {
                stmt.close();
            }

            return true;
        } catch (Exception e) {
            if (!e.toString().toLowerCase().contains("constraint")) {
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();

            return false;
        }
    }

    public void accCategParentFirst(ArrayofDataChangeLog datachangelogs, ArrayofDataChangeLog datachangelogsnew, long parentid)
    {
        //self-parented categories get parent 0
        for(DataChangeLog itemchange : datachangelogs){
            AccCateg ac = accCategdaoTrans.getByID(itemchange.getRecord_id());
            if(ac.getId() == ac.getParent_id()){ac.setParent_id(0);accCategdaoTrans.ModifyAccCateg(ac,false);}
        }


        for(DataChangeLog itemupdated : datachangelogs){
            AccCateg ac = accCategdaoTrans.getByID(itemupdated.getRecord_id());
            if(ac.getParent_id() == parentid){
                datachangelogsnew.add(itemupdated);
                accCategParentFirst(datachangelogs, datachangelogsnew, ac.getId()); }}
    }

    public boolean UpdateAccCategsInAlgoAcc(long companyId, Handler handler, String foundServerIP_PCAPPStart)
    {
        ArrayofDataChangeLog datachangelogs =  new ArrayofDataChangeLog();;

        if(!chkRefetchAllFromAndroid.isChecked())
            datachangelogs = DataChangeLogDAO.getAll(datautilsforTrans, "Acc_Categ", lastsyncdate);
        else {
            List<AccCateg> accCategslocal = accCategdaoTrans.getAll("");

            for(AccCateg accCategn : accCategslocal)
            {

                Log.w("android categs", accCategn.getCateg_name());

                DataChangeLog datachangen = new DataChangeLog();
                datachangen.setOn_table_name("Acc_Categ");
                datachangen.setRecord_id(accCategn.getId());
                datachangen.setOperation(1);
                datachangelogs.add(datachangen);
            }
        }

        ArrayofDataChangeLog datachangelogsnew =  new ArrayofDataChangeLog();

        accCategParentFirst(datachangelogs, datachangelogsnew, 0);

        // append the entries the parent-first ordering did not reach
        if(datachangelogsnew.size()<datachangelogs.size())
        {
            for(DataChangeLog bigitem: datachangelogs)
            {
                boolean found=false;
                for(DataChangeLog smallitem: datachangelogsnew)
                {
                    if(bigitem.getRecord_id()==smallitem.getRecord_id())
                        found=true;
                }

                if(!found)
                    datachangelogsnew.add(bigitem);
            }
        }


        if(datachangelogsnew.size() != 0)
        {
            SendMessage(handler, getApplicationContext().getResources().getString(R.string.UPDATE_ACC_CATEGS_IN_ALGOACC) + "(" + foundServerIP_PCAPPStart + ")","", androidtotalrecordcount + pctotalrecordcount, 0);
        }

        try {
            for(DataChangeLog datachangelog : datachangelogsnew)
            {
                AccCateg accCateg = accCategdaoTrans.getByID(datachangelog.getRecord_id());
                if(datachangelog.getOperation() != 2 & accCateg !=null)
                {
                    if(!syncworking)
                    {
                        return false;
                    }

                    totalpassed++;
                    String nameDisplay = "";

                    if(accCateg!=null)
                    {
                        Log.w("acccateg", accCateg.getCateg_name());
                        Log.w("android categs update", accCateg.getCateg_name());

                        if(!UpdateAccCateg(companyId, accCateg))
                            return false;

                        nameDisplay = accCateg.getCateg_name();
                    }

                    SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.UPDATE_ACC_CATEGS_IN_ALGOACC) + " " + nameDisplay,  0, totalpassed);

                }
            }

        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean DeleteAccCategsInAlgoAcc(long companyId, Handler handler, String foundServerIP_PCAPPStart)
    {
        ArrayofDataChangeLog datachangelogs =  DataChangeLogDAO.getAll(datautilsforTrans, "Acc_Categ", lastsyncdate);
        ArrayofDataChangeLog datachangelogsnew =  new ArrayofDataChangeLog();

        accCategParentFirst(datachangelogs, datachangelogsnew, 0);

        try {
            for(DataChangeLog datachangelog : datachangelogsnew)
            {
                if(datachangelog.getOperation() == 2)
                {
                    if(!syncworking)
                    {
                        return false;
                    }

                    if(datachangelog.getRecord_id()!=0)
                    {
                        if(!DeleteAccCateg(companyId, datachangelog.getRecord_id()))
                            return false;
                    }
                }
            }

        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean DeleteAccount(long companyId, long algoaccid)
    {
        try {
            Statement stmt = sqlConnection.createStatement();
            stmt.executeUpdate(String.format("Delete from Account where Account_id = %s", algoaccid));

            Log.w("deleteaccount",String.format("Delete from Account where Account_id = %s", algoaccid));

            return true;
        } catch (Exception e) {
            if (!e.toString().toLowerCase().contains("constraint")) {
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();

            return false;
        }
    }

    public boolean UpdateAccountsInAlgoAcc(long companyId, Handler handler, String foundServerIP_PCAPPStart)
    {
        ArrayofDataChangeLog datachangelogs =  new ArrayofDataChangeLog();;

        if(!chkRefetchAllFromAndroid.isChecked())
            datachangelogs = DataChangeLogDAO.getAll(datautilsforTrans, "Account", lastsyncdate);
        else {
            List<Account> accountslocal = accountdaoTrans.getAll("");

            for(Account accountn : accountslocal)
            {

                DataChangeLog datachangen = new DataChangeLog();
                datachangen.setOn_table_name("Account");
                datachangen.setRecord_id(accountn.getId());
                datachangen.setOperation(1);
                datachangelogs.add(datachangen);
            }
        }


        try {

            if(datachangelogs.size() != 0)
            {
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.UPDATE_ACCOUNTS_IN_ALGOACC) + "(" + foundServerIP_PCAPPStart + ")","", androidtotalrecordcount + pctotalrecordcount, 0);
            }

            for(DataChangeLog datachangelog : datachangelogs)
            {
                Account account = accountdaoTrans.getByID(datachangelog.getRecord_id());

                if(datachangelog.getOperation() != 2 & account !=null)
                {
                    if(!syncworking)
                    {
                        return false;
                    }
                    totalpassed++;

                    Log.w("SyncAccount", (account.getAccount_name().toString() + " " + account.getAccount_id()));

                    String nameDisplay = "";

                    if(account!=null)
                    {
                        if(!UpdateAccount(companyId, account))
                            return false;

                        nameDisplay = account.getAccount_name() + " " + account.getCurrency_id();
                    }

                    SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.UPDATE_ACCOUNTS_IN_ALGOACC) + " " + nameDisplay,  0, totalpassed);
                }
            }

        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean DeleteAccountsInAlgoAcc(long companyId, Handler handler, String foundServerIP_PCAPPStart)
    {
        ArrayofDataChangeLog datachangelogs =  DataChangeLogDAO.getAll(datautilsforTrans, "Account", lastsyncdate);

        try {


            Log.w("DeleteAccount", "start");
            for(DataChangeLog datachangelog : datachangelogs)
            {
                if(datachangelog.getOperation() == 2)
                {
                    if(!syncworking)
                    {
                        return false;
                    }

                    Log.w("DeleteAccount", String.valueOf(datachangelog.getRecord_id()));

                    if(datachangelog.getRecord_id() != 0)
                    {
                        if(!DeleteAccount(companyId, datachangelog.getRecord_id()))
                        {
                            return false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean UpdateCurrenciesInAlgoAcc(long companyId, Handler handler, String foundServerIP_PCAPPStart)
    {
        ArrayofDataChangeLog datachangelogs =  new ArrayofDataChangeLog();;

        if(!chkRefetchAllFromAndroid.isChecked())
            datachangelogs = DataChangeLogDAO.getAll(datautilsforTrans, "Currency", lastsyncdate);
        else {
            List<Currency> currencylocal = currencydaoTrans.getAll("");

            for(Currency currencyn : currencylocal)
            {
                DataChangeLog datachangen = new DataChangeLog();
                datachangen.setOn_table_name("Currency");
                datachangen.setRecord_id(currencyn.getSync_id());
                datachangen.setOperation(1);
                datachangelogs.add(datachangen);
            }
        }

        try {

            if(datachangelogs.size() != 0)
            {
                SendMessage(handler, getApplicationContext().getResources().getString(R.string.UPDATE_CURRENCIES_IN_ALGOACC) + "(" + foundServerIP_PCAPPStart + ")","", androidtotalrecordcount + pctotalrecordcount, 0);
            }

            for(DataChangeLog datachangelog : datachangelogs)
            {
                if(datachangelog.getOperation() != 2)
                {

                    if(!syncworking)
                    {
                        return false;
                    }
                    totalpassed++;

                    Currency currency = currencydaoTrans.getBySyncID(datachangelog.getRecord_id());
                    String nameDisplay = "";

                    if(currency!=null)
                    {
                        UpdateCurrency(companyId, currency);
                        nameDisplay = currency.getCurrency_id();
                    }

                    SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.UPDATE_CURRENCIES_IN_ALGOACC) + " " + nameDisplay,  0, totalpassed);
                }
            }

        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
