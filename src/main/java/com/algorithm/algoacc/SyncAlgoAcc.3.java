package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.serializable.ArrayofBill;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncAlgoAcc extends AppCompatActivity {

    private static String URL = "http://%s/contactsws/contactsws.asmx";
    private static String NAMESPACE = "http://tempuri.org/";

    private static String METHOD_GET_CURRENCIES = "GetCurrencies";
    private static String SOAP_GET_CURRENCIES = NAMESPACE + METHOD_GET_CURRENCIES;

    private static String METHOD_GET_DAILYSLASTID = "GetBookingsLastID";
    private static String SOAP_GET_DAILYSLASTID = NAMESPACE + METHOD_GET_DAILYSLASTID;

    private static String METHOD_GET_ACCOUNTS = "GetAccounts";
    private static String SOAP_GET_ACCOUNTS = NAMESPACE + METHOD_GET_ACCOUNTS;

    private static String METHOD_GET_ACCOUNTSLASTID = "GetAccountsLastID";
    private static String SOAP_GET_ACCOUNTSLASTID = NAMESPACE + METHOD_GET_ACCOUNTSLASTID;

    private static String METHOD_GET_COMPANIES = "GetCompanies";
    private static String SOAP_GET_COMPANIES = NAMESPACE + METHOD_GET_COMPANIES;

    public String[] companieslist;
    public String[] companiesidlist;
    public String[] companiescurrencylist;
    private Connection sqlConnection = null;


    public String syncError = "";
    public long selectedCompanyID = 0;
    private boolean syncworking = false;
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;
    private DataUtils datautilsforTrans;
    private DailyDAO dailydaoTrans;
    private BillDAO billdaoTrans;
    private Timestamp lastsyncdate;
    private CheckBox chkRefetchAllFromAndroid;
    private CheckBox chkSyncAllCompanies;
    private String foundServerIP;
    public String checkedcompaniesnames = "";
    public String checkedbasecurrency = "";

    public boolean UpdateDailysInAlgoAcc(long companyID, Handler handler, String clientDeviceName) {
        ArrayofDataChangeLog logs = new ArrayofDataChangeLog();

        if (!chkRefetchAllFromAndroid.isChecked())
        {
            logs = DataChangeLogDAO.getAll(datautilsforTrans, "Daily",lastsyncdate);
        }
        else
        {
            for (Daily daily : dailydaoTrans.getAll(null))
            {
                DataChangeLog log = new DataChangeLog();
                log.setOn_table_name("Daily");
                log.setRecord_id(daily.getId());
                log.setOperation(1);
                logs.add(log);
            }
        }

        if (logs.size() != 0) {
            //Enviar mensaje:
            SendMessage(handler, getApplicationContext().getResources().getString(R.string.UPDATE_DAILIES_IN_ALGOACC) + "(" + clientDeviceName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
        }

        try {
            //revisar bookings
            Statement stmtTrans = sqlConnection.createStatement();
            ResultSet dailiescount = stmtTrans.executeQuery("Select count(*) from daily");
            dailiescount.next();
            boolean forcewriteall = dailiescount.getLong(1) == 0;
            dailiescount.close();


            for (DataChangeLog log : logs) {
                //Si la sincronización se haya cancelado:
                if (!syncworking) {
                    return false;
                }
                String txtrecords = "";

                // operation 2 = delete
                if (log.getOperation() == 2) {
                    txtrecords += String.valueOf(log.getRecord_id());
                    Boolean delete = DeleteDaily(companyID, log.getRecord_id());
                    if (!delete) {
                        return false;
                    }
                } else {
                    Log.w("SyncUpddateDaily", String.valueOf(log.getRecord_id()));
                    Daily daily = dailydaoTrans.getByID(log.getRecord_id());
                    if (daily != null)
                    {
                        String dailydetails = MibeVo_2.formatDate(daily.getDailydate()) + "\n" +  daily.getAmount() + "(" + daily.getCurrencyid() + ")" + "\n " + daily.getDebitname() + "\n" + daily.getCreditname();
                        if (forcewriteall) {
                            daily.setDaily_id(0);
                        }
                        Boolean insert = UpdateDaily(companyID, daily, clientDeviceName);
                        if (!insert) {
                            return false;
                        }
                    }
                }
                if (log.getRecord_id() > 2000) {
                    Log.w("out of memory", "yes");
                }

                //Actualizar el porcentaje de la barra de progreso
                SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.UPDATE_DAILIES_IN_ALGOACC) + " " + txtrecords, 0, totalpassed);
                totalpassed++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncError = e.toString();
            getStack(e.getStackTrace());
            return false;
        }
        return true;
    }

    public long GetAccountsFromAlgoAcc(long companyID, Handler handler, long startaccountid) {
        long accountidreceived = 0;
        try
        {
            Message initialmsg = new Message();
            String message = getApplicationContext().getResources().getString(R.string.FETCHING_ACCOUNTS);
            initialmsg.obj = message;
            handler.sendMessage(initialmsg);


            //Crear el SoapObject con los parametros de entrada:
            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_ACCOUNTS);
            request.addProperty("companyId", companyID);
            request.addProperty("startaccountid", startaccountid);

            //Crear el SOAp Serialization Envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Asignar el cuerpo del mensaje (message body) a la envelope:
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            //Implementar un llamado transport (HTTP)
            HttpTransportSE transport = new HttpTransportSE(String.format(SyncAlgoAcc.URL, foundServerIP));

            //Hacer el llamado e ir a buscar la informacion:
            transport.call(SOAP_GET_ACCOUNTS, envelope);

            if (envelope.getResponse() != null) {
                SoapObject response = (SoapObject) envelope.getResponse();
                int listSize = response.getPropertyCount();
                ArrayList lstAccounts = new ArrayList();
                DataUtils databaseAccount = new DataUtils(SyncAlgoAcc.this);
                databaseAccount.open();
                databaseAccount.database.beginTransaction();
                AccountDAO accountDAOTrans = new AccountDAO(databaseAccount);

                try {

                    for (int i = 0; i < listSize; i++) {
                        SoapObject row = (SoapObject) response.getProperty(i);
                        Message msg = new Message();
                        message = getApplicationContext().getResources().getString(R.string.WRITING_ACCOUNTS) + "\n" + row.getProperty("account_name").toString();
                        msg.obj = message;
                        handler.sendMessage(msg);

                        accountidreceived = Integer.parseInt(row.getProperty("account_id").toString());
                        //Investigar si esta cuenta existe en Android:
                        Account account = accountDAOTrans.getByAccountID(Integer.parseInt(row.getProperty("account_id").toString()));
                        Double balance = Double.parseDouble(row.getProperty("balance").toString());


                        if (account == null) {
                            //Crear la cuentas:
                            AccCateg accCateg = new AccCategDAO(databaseAccount).getByAccCategID(Integer.parseInt(row.getProperty("acc_categ_id").toString()));

                            accountDAOTrans.createAccount(
                                    Integer.parseInt(row.getProperty("account_id").toString()),
                                    row.getProperty("account_name").toString(),
                                    balance,
                                    row.getProperty("acc_symbol").toString(),
                                    row.getProperty("main_symbol").toString(),
                                    accCateg.getId(),
                                    row.getProperty("currency_id").toString(),
                                    row.getProperty("tel_number").toString(),
                                    row.getProperty("mobil_number").toString(),
                                    row.getProperty("fax_number").toString(),
                                    row.getProperty("email_address").toString(),
                                    row.getProperty("web_address").toString(),
                                    row.getProperty("address").toString(),
                                    false
                            );
                        }
                        else
                        {
                            AccCateg accCateg = new AccCategDAO(databaseAccount).getByAccCategID(Integer.parseInt(row.getProperty("acc_categ_id").toString()));
                            account.setAccount_id(Integer.parseInt(row.getProperty("account_id").toString()));
                            account.setAccount_name(row.getProperty("account_name").toString());
                            account.setBalance(balance);
                            account.setAcc_symbol(row.getProperty("acc_symbol").toString());
                            account.setMain_symbol(row.getProperty("main_symbol").toString());
                            account.setAcc_categ_id(accCateg.getId());
                            account.setCurrency_id(row.getProperty("currency_id").toString());
                            account.setTel_number(row.getProperty("tel_number").toString());
                            account.setMobil_number(row.getProperty("mobil_number").toString());
                            account.setFax_number(row.getProperty("fax_number").toString());
                            account.setEmail_address(row.getProperty("email_address").toString());
                            account.setWeb_address(row.getProperty("web_address").toString());
                            account.setAddress(row.getProperty("address").toString());
                            accountDAOTrans.ModifyAccount(account, false);

                        }

                    }

                    databaseAccount.database.setTransactionSuccessful();
                    transport.reset();
                } finally {
                    databaseAccount.database.endTransaction();
                    databaseAccount.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            syncError = e.toString();
            getStack(e.getStackTrace());
            accountidreceived = 0;
        }
        return accountidreceived;
    }

    public int GetAccountsLastIDFromAlgoAcc(long companyID, Handler handler) {
        int lastid = 0;
        try {
            Message initialmsg = new Message();
            String message = getApplicationContext().getResources().getString(R.string.FETCHING_ACCOUNTS);
            initialmsg.obj = message;
            handler.sendMessage(initialmsg);


            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_ACCOUNTSLASTID);
            request.addProperty("companyId", companyID);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            envelope.dotNet = true;

            HttpTransportSE transport = new HttpTransportSE(String.format(SyncAlgoAcc.URL, foundServerIP));
            transport.call(SOAP_GET_ACCOUNTSLASTID, envelope);

            if (envelope.getResponse() != null) {
                lastid = Integer.parseInt(envelope.getResponse().toString());
            }
            //actualizar mensaje:
            Message msg = new Message();
            message = getApplicationContext().getResources().getString(R.string.FETCHING_ACCOUNTS) + " (" + String.valueOf(lastid) + ")";
            msg.obj = message;
            handler.sendMessage(msg);

            transport.reset();
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();
            lastid = 0;
        }
        return lastid;
    }

    public int GetDailiesLastIDFromAlgoAcc(long companyID, Handler handler) {
        int lastid = 0;
        try {
            Message initialmsg = new Message();
            String message = getApplicationContext().getResources().getString(R.string.FETCHING_BOOKINGS);
            initialmsg.obj = message;
            handler.sendMessage(initialmsg);


            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_DAILYSLASTID);
            request.addProperty("companyId", companyID);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            envelope.dotNet = true;

            HttpTransportSE transport = new HttpTransportSE(String.format(SyncAlgoAcc.URL, foundServerIP));
            transport.call(SOAP_GET_DAILYSLASTID, envelope);

            if (envelope.getResponse() != null) {
                lastid = Integer.parseInt(envelope.getResponse().toString());
            }
            //actualizar mensaje:
            Message msg = new Message();
            message = getApplicationContext().getResources().getString(R.string.FETCHING_BOOKINGS) + " (" + String.valueOf(lastid) + ")";
            msg.obj = message;
            handler.sendMessage(msg);

            transport.reset();
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            lastid = 0;
        }
        return lastid;
    }

    public boolean UpdateBillsInAlgoAcc(long companyID, Handler handler, String clientDeviceName) {
        //Obtener los registros cambiados desde la ultima actualizacion exitosa
        ArrayofDataChangeLog logs = new ArrayofDataChangeLog();

        if (!chkRefetchAllFromAndroid.isChecked())
        {
            logs = DataChangeLogDAO.getAll(datautilsforTrans,"Bill",lastsyncdate);
        }
        else
        {
            Log.w("sync8","refresh form androd ");
            ArrayofBill allbills = billdaoTrans.getAll();
            Log.w("sync8","prepare " + allbills.size());
            for (Bill bill : allbills)
            {
                DataChangeLog log = new DataChangeLog();
                log.setOn_table_name("Bill");
                log.setRecord_id(bill.getId());
                log.setOperation(1);
                logs.add(log);
                Log.w("sync8","prepare " + bill.getId());
            }
        }


        if (logs.size() != 0) {
            //Enviar mensaje:
            SendMessage(handler, getApplicationContext().getResources().getString(R.string.UPDATE_BILLS_IN_ALGOACC) + "(" + clientDeviceName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);

        }

        try {
            //revisar bills para saber si hay que mandarlas todas:
            Statement stmtTrans = sqlConnection.createStatement();
            ResultSet billcount = stmtTrans.executeQuery("Select count(*) from bill");
            billcount.next();
            boolean forcewriteall = billcount.getLong(1) == 0;
            billcount.close();

            for (DataChangeLog log : logs) {
                Log.w("sync8","read " + log.getRecord_id());
                //Si la sincronización se haya cancelado:
                if (!syncworking) {
                    return false;
                }
                Log.w("updatebill", String.valueOf(log.getRecord_id()));
                // operation 2 = delete
                if (log.getOperation() != 2) {
                    Bill bill = billdaoTrans.getByID(log.getRecord_id());
                    Log.w("sync8","get bill "+(bill != null ? String.valueOf(bill.getId()) : "null"));
                    if (bill != null)
                    {
                        if (forcewriteall) {
                            bill.setBillid(0);
                        }
                        //Solo facturas sin amarre a Desktop:
                        if (bill.getBillid() == 0) {
                            Boolean insert = UpdateBill(companyID, bill, clientDeviceName);
                            if (!insert) {
                                return false;
                            }
                        }
                    }
                }
                //Actualizar el porcentaje de la barra de progreso
                SendMessage(handler, "", getApplicationContext().getResources().getString(R.string.UPDATE_BILLS_IN_ALGOACC) + " " + String.valueOf(log.getRecord_id()), 0, totalpassed);
                totalpassed++;
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean GetCurrenciesFromAlgoAcc(long companyID, Handler handler) {

        try {
            Message initialmsg = new Message();
            String message = getApplicationContext().getResources().getString(R.string.FETCHING_CURRENCIES);
            initialmsg.obj = message;
            handler.sendMessage(initialmsg);


            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_CURRENCIES);
            request.addProperty("companyId", companyID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transport = new HttpTransportSE(String.format(SyncAlgoAcc.URL, foundServerIP));
            transport.call(SOAP_GET_CURRENCIES, envelope);

            if (envelope.getResponse() != null) {
                SoapObject response = (SoapObject) envelope.getResponse();
                int listSize = response.getPropertyCount();
                ArrayList lstCurrency = new ArrayList();

                DataUtils databaseCurrency = new DataUtils(SyncAlgoAcc.this);
                databaseCurrency.open();
                databaseCurrency.database.beginTransaction();
                CurrencyDAO currencyDAOTrans = new CurrencyDAO(databaseCurrency);
                try {
                    for (int i = 0; i < listSize; i++) {
                        SoapObject row = (SoapObject) response.getProperty(i);
                        Message msg = new Message();
                        message = getApplicationContext().getResources().getString(R.string.WRITING_CURRENCIES) + "\n" + row.getProperty("currency_id").toString();
                        msg.obj = message;
                        handler.sendMessage(msg);


                        Currency currency = currencyDAOTrans.getByCurrencyID(row.getProperty("currency_id").toString());
                        if (currency == null )
                        {
                            currencyDAOTrans.createCurrency(
                                    row.getProperty("currency_id").toString(),
                                    row.getProperty("currency_name").toString(),
                                    Double.parseDouble(row.getProperty("rate").toString()),
                                    row.getProperty("currency_format").toString());
                        }
                        else
                        {
                            currency.setCurrency_id(row.getProperty("currency_id").toString());
                            currency.setCurrency_name(row.getProperty("currency_name").toString());
                            currency.setRate(Double.parseDouble(row.getProperty("rate").toString()));
                            currency.setCurrency_format(row.getProperty("currency_format").toString());
                            currencyDAOTrans.ModifyCurrency(currency,false);

                        }
                    }

                    databaseCurrency.database.setTransactionSuccessful();
                    transport.reset();
                } finally {
                    databaseCurrency.database.endTransaction();
                    databaseCurrency.close();
                }
                return true;
            }
        }
        catch (Exception e)
        {
            syncError = e.toString();
            getStack(e.getStackTrace());
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean GetCompaniesFromAlgoAcc(Handler handler) {

        try {
            Message initialmsg = new Message();
            String message = getApplicationContext().getResources().getString(R.string.FETCHING_COMPANIES);
            initialmsg.obj = message;
            handler.sendMessage(initialmsg);


            //Crear el SoapObject con los parametros de entrada:
            SoapObject request = new SoapObject(NAMESPACE, METHOD_GET_COMPANIES);

            //Crear el SOAp Serialization Envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Asignar el cuerpo del mensaje (message body) a la envelope:
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            //Implementar un llamado transport (HTTP)
            HttpTransportSE transport = new HttpTransportSE(String.format(SyncAlgoAcc.URL, foundServerIP));

            //Hacer el llamado e ir a buscar la informacion:
            transport.call(SOAP_GET_COMPANIES, envelope);

            if (envelope.getResponse() != null) {
                SoapObject response = (SoapObject) envelope.getResponse();
                int listSize = response.getPropertyCount();
                ArrayList lstCompanies = new ArrayList();
                CompanyDataUtils databaseCompany = new CompanyDataUtils(SyncAlgoAcc.this);
                databaseCompany.open();
                databaseCompany.database.beginTransaction();
                CompanyDAO companyDAOTrans = new CompanyDAO(databaseCompany);
                try {
                    for (int i = 0; i < listSize; i++) {
                        SoapObject row = (SoapObject) response.getProperty(i);
                        Message msg = new Message();
                        message = getApplicationContext().getResources().getString(R.string.WRITING_COMPANIES) + "\n" + row.getProperty("company_name").toString();
                        msg.obj = message;
                        handler.sendMessage(msg);

                        //Investigar si esta compania existe en Android:
                        Company company = companyDAOTrans.getByID(Integer.parseInt(row.getProperty("_id").toString()));

                        //Parsear el string fecha (dd/mm/yyyy)
                        Date finance_begin_date = Date.valueOf(                         row.getProperty("finance_begin_date").toString().substring(6,10)
                                + "-" + row.getProperty("finance_begin_date").toString().substring(3,5)
                                + "-" + row.getProperty("finance_begin_date").toString().substring(0,2));

                        if (company == null) {
                            companyDAOTrans.createCompany(
                                    Integer.parseInt(row.getProperty("_id").toString()),
                                    row.getProperty("company_name").toString(),
                                    finance_begin_date,
                                    row.getProperty("base_currency").toString(),
                                    Integer.parseInt(row.getProperty("default_company").toString()),
                                    0);
                        } else {
                            company.setCompanyid(Integer.parseInt(row.getProperty("_id").toString()));
                            company.setCompanyname(row.getProperty("company_name").toString());
                            company.setFinancebegindate(finance_begin_date);
                            company.setBasecurrency(row.getProperty("base_currency").toString());
                            company.setDefaultcompany(Integer.parseInt(row.getProperty("default_company").toString()));
                            companyDAOTrans.ModifyCompany(company);
                        }
                    }

                    databaseCompany.database.setTransactionSuccessful();

                } finally {
                    transport.reset();
                    databaseCompany.database.endTransaction();
                    databaseCompany.close();
                }

                return true;
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            if (syncError.toLowerCase().contains("constraint") | syncError.toLowerCase().contains("primary"))
            {
                syncError = getApplicationContext().getResources().getString(R.string.SYNC_COMPANY_ALREADY_EXIST);
            }
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void checkCompaniesNamesandCurrencies() {
        checkedcompaniesnames = "";
        checkedbasecurrency = "";
        try {
            //revisar companias
            CompanyDataUtils databaseTrans = new CompanyDataUtils(SyncAlgoAcc.this);
            databaseTrans.open();
            CompanyDAO companyDAOTrans = new CompanyDAO(databaseTrans);
            try {
               for (int i = 0; i < companiesidlist.length; i++) {
                   if (chkSyncAllCompanies.isChecked() | Integer.parseInt(companiesidlist[i]) == selectedCompanyID | companieslist.length == 1) {
                       Company company = companyDAOTrans.getByID(Integer.parseInt(companiesidlist[i]));
                       Log.w("check1", String.valueOf(selectedCompanyID));
                       if (company != null) {
                           if (!company.getCompanyname().equals(companieslist[i])) {
                               Log.w("check1", company.getCompanyname());
                               checkedcompaniesnames += String.format(getResources().getString(R.string.SYNC_COMPANY_NAME_DIFFERENT), company.getCompanyid(), companieslist[i], company.getCompanyname()) + "\n";
                               Log.w("check2", company.getCompanyname());
                           }
                           if (!company.getBasecurrency().equals(companiescurrencylist[i])) {
                               checkedbasecurrency += String.format(getResources().getString(R.string.SYNC_COMPANY_NAME_DIFFERENT), company.getCompanyid(), companiescurrencylist[i], company.getBasecurrency()) + "\n";
                           }
                       }
                   }
               }
            } finally {
                databaseTrans.close();
            }
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.w("check", e.toString());
            e.printStackTrace();
        }
    }

}
