package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SyncAlgoAcc extends AppCompatActivity {
    /*database variables*/
    private long userid=0;

    private Connection sqlConnection = null;
    private AccountDAO accountdaoTrans;
    private AccCategDAO accCategdaoTrans;

    public String syncError="";

    public boolean UpdateAccount(long account_id, Account accountparam) {

        try {

            Statement stat10 = sqlConnection.createStatement();
            Statement genapi = sqlConnection.createStatement();
            Statement s15 = sqlConnection.createStatement();
            Statement s16 = sqlConnection.createStatement();
            Statement s17 = sqlConnection.createStatement();
            Statement s18 = sqlConnection.createStatement();
            Statement s19 = sqlConnection.createStatement();

            String sql10 = "";
            ResultSet rs10;
            boolean rs10hasnext=false;
            if (accountparam.getAccount_id()==0){
                if (accountparam.getMain_symbol().equals("")){
                    sql10 = "Select * from Account where upper(Account_Name) = Upper(UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "')) and Currency_ID = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "')";
                }else{
                    sql10 = "Select * from Account where upper(Main_Symbol) = Upper('" + accountparam.getMain_symbol().replace("'", "''") + "') and Currency_ID = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "')";
                }
                rs10 = stat10.executeQuery(sql10);
                rs10hasnext = rs10.next();
            }else{
                sql10 = "Select * from Account where Account_id = " + String.valueOf(accountparam.getAccount_id()) + " ";
                rs10 = stat10.executeQuery(sql10);
                rs10hasnext = rs10.next();
                // the id is unknown on the server: look the account up by symbol or by name
                if (!rs10hasnext) {
                    if (accountparam.getMain_symbol().equals("")){
                        sql10 = "Select * from Account where upper(Account_Name) = Upper(UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "')) and Currency_ID = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "')";
                    }else{
                        sql10 = "Select * from Account where upper(Main_Symbol) = Upper('" + accountparam.getMain_symbol().replace("'", "''") + "') and Currency_ID = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "')";
                    }
                    rs10 = stat10.executeQuery(sql10);
                    rs10hasnext = rs10.next();
                }
            }

            String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Calendar.getInstance().getTime()).toString();

            long pushparam_acc_categ_id = accountparam.getAcc_categ_id();
            AccCateg accCategParamTrans = accCategdaoTrans.getByID(pushparam_acc_categ_id);

            long new_account_id;

            if (!rs10hasnext) {
                //insert command

                ResultSet rs50 = genapi.executeQuery("Select gen_id(Account_GENID, 1) from dual ");
                rs50.next();
                long temp = rs50.getLong(1);

                new_account_id = temp;
                Log.w("accountgen", String.valueOf(new_account_id));

                rs50.close();

                String addressparam = accountparam.getAddress();
                if (addressparam.length()>100){
                    addressparam = addressparam.substring(0,99);
                }

                s15.executeUpdate("Insert Into Account (Account_ID, Acc_Categ_ID, "
                        + "Account_name, ABS_Account_Name, English_AccName, Currency_ID, Balance, Visible_Acc, Base_Acc, Active_Acc, "
                        + "EntryUserDate, EntryUserID, TEL_NUMBER, MOBIL_NUMBER, FAX_NUMBER, EMAIL_ADDRESS, WEB_ADDRESS, Address) "
                        + "values (" + new_account_id + ",         " + accCategParamTrans.getAcc_categ_id() + ","
                        + "           UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'),        UniCodeToString('" + MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(accountparam.getAccount_name())) + "'),              UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'),            UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) +"'),        0,       1,           0,      1, "
                        + "'" + date + "', " + userid + ", "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getTel_number()) + "'), "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getMobil_number()) + "'), "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getFax_number()) + "'), "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getEmail_address()) + "'), "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getWeb_address()) + "'), "
                        + "UniCodeToString('" + MibeVo_2.StringToUnicode(addressparam) + "'))");

                if (accountparam.getAccount_id()!=new_account_id){
                    accountparam.setAccount_id(new_account_id);
                    accountdaoTrans.ModifyAccount(accountparam,false);
                    Log.w("Account",String.valueOf(accountparam.getId()));
                    Log.w("Account",accountparam.getAccount_name());
                    Log.w("Account",String.valueOf(accountparam.getAccount_id()));
                }

                ResultSet rs12 = s17.executeQuery("Select Acc_Categ_ID, Final_AccInfo_ID " + "from Acc_Categ " + "where Acc_Categ_ID = " + accCategParamTrans.getAcc_categ_id());

                Log.w("final", "1");

                if (rs12.next()) {
                    if (rs12.getLong("Final_AccInfo_ID") != 0 ) {

                        Log.w("final", "2");

                        long final_closing_id = 0;
                        ResultSet rs13 = genapi.executeQuery("Select Gen_ID(Closing_Percentage_GENID, 1) NewID from Dual");
                        rs13.next();
                        final_closing_id = rs13.getLong(1);

                        Log.w("final", "3");
                        Log.w("final sql","Insert into Closing_Percentage (Closing_Percentage_ID, Final_AccInfo_ID, Percentage, Account_ID) " + "values" + "(" + final_closing_id +", " + rs12.getLong("Final_AccInfo_ID") + ", " + "100" + ", " + new_account_id + ")");

                        rs13.close();

                        s18.executeUpdate("Insert into Closing_Percentage (Closing_Percentage_ID, Final_AccInfo_ID, Percentage, Account_ID) " + "values" + "(" + final_closing_id +", " + rs12.getLong("Final_AccInfo_ID") + ", " + "100" + ", " + new_account_id + ")");

                        Log.w("final", "4");
                    }
                }
                rs12.close();
                Log.w("final", "5");

            } else {
                //Update command

                Log.w("final","here");

                new_account_id = rs10.getLong("Account_ID");

                Log.w("test1","update Account set Acc_Categ_ID = " + accCategParamTrans.getAcc_categ_id() + ", " + "Account_name = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "  + "ABS_Account_Name = UniCodeToString('" + MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(accountparam.getAccount_name())) + "'), "  + "English_AccName = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "  + "currency_id = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "'), " + "ModifyUserDate = " + "'" + date + "'" + ", " + "ModifyUserID = " + userid + ", "  + "TEL_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), " + "MOBIL_NUMBER = ('" + accountparam.getCurrency_id() + "'), " + "FAX_NUMBER = ('" + MibeVo_2.StringToUnicode(accountparam.getTel_number()) + "'), " + "EMAIL_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getMobil_number()) + "'), " + "WEB_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getFax_number()) + "'), " + "ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getEmail_address()) + "') "  + "where Upper(Account_Name) = Upper(UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getWeb_address()) + "')) and Upper(Currency_ID) = Upper(UnicodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAddress()) + "'))");

                Log.w("test2","update Account set Acc_Categ_ID = " + accCategParamTrans.getAcc_categ_id() + ", " +
                        "Account_name = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                        + "ABS_Account_Name = UniCodeToString('" + MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(accountparam.getAccount_name())) + "'), "
                        + "English_AccName = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                        + "currency_id = UnicodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "'), " + "ModifyUserDate = "
                        + "'" + date + "'" + ", " + "ModifyUserID = " + userid + ", "
                        + "TEL_NUMBER = UniCodeToString('" + accountparam.getAccount_id() + "'), "
                        + "MOBIL_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getTel_number()) + "'), "
                        + "FAX_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getMobil_number()) + "'), "
                        + "EMAIL_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getFax_number()) + "'), "
                        + "WEB_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getEmail_address()) + "'), "
                        + "ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getWeb_address()) + "') "
                        + "where Account_ID = " + MibeVo_2.StringToUnicode(accountparam.getAddress()));

                String addressparam = accountparam.getAddress();
                if (addressparam.length()>100){
                    addressparam = addressparam.substring(0,99);
                }

                if (accountparam.getAccount_id()==0){
                    s15.executeUpdate("update Account set Acc_Categ_ID = " + accCategParamTrans.getAcc_categ_id() + ", " +
                            "Account_name = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                            + "ABS_Account_Name = UniCodeToString('" + MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(accountparam.getAccount_name())) + "'), "
                            + "English_AccName = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                            + "currency_id = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "'), "
                            + "ModifyUserDate = "
                            + "'" + date + "'" + ", " + "ModifyUserID = " + userid + ", "
                            + "TEL_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getTel_number()) + "'), "
                            + "MOBIL_NUMBER = ('" + MibeVo_2.StringToUnicode(accountparam.getMobil_number()) + "'), "
                            + "FAX_NUMBER = ('" + MibeVo_2.StringToUnicode(accountparam.getFax_number()) + "'), "
                            + "EMAIL_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getEmail_address()) + "'), "
                            + "WEB_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getWeb_address()) + "'), "
                            + "ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(addressparam) + "') "
                            + "where Upper(Account_Name) = Upper(UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "')) and Upper(Currency_ID) = Upper(UnicodeToString('" + String.valueOf(accountparam.getCurrency_id()).replace("'", "''") + "'))");
                }else{
                    s15.executeUpdate("update Account set Acc_Categ_ID = " + accCategParamTrans.getAcc_categ_id() + ", " +
                            "Account_name = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                            + "ABS_Account_Name = UniCodeToString('" + MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(accountparam.getAccount_name())) + "'), "
                            + "English_AccName = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getAccount_name()) + "'), "
                            + "currency_id = UnicodeToString('" + MibeVo_2.StringToUnicode(accountparam.getCurrency_id()) + "'), " + "ModifyUserDate = "
                            + "'" + date + "'" + ", " + "ModifyUserID = " + userid + ", "
                            + "TEL_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getTel_number()) + "'), "
                            + "MOBIL_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getMobil_number()) + "'), "
                            + "FAX_NUMBER = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getFax_number()) + "'), "
                            + "EMAIL_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getEmail_address()) + "'), "
                            + "WEB_ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(accountparam.getWeb_address()) + "'), "
                            + "ADDRESS = UniCodeToString('" + MibeVo_2.StringToUnicode(addressparam) + "') "
                            + "where Account_ID = " + accountparam.getAccount_id());
                }

                if (accountparam.getAccount_id()!=new_account_id){
                    accountparam.setAccount_id(new_account_id);
                    accountdaoTrans.ModifyAccount(accountparam,false);
                    Log.w("Account",String.valueOf(accountparam.getId()));
                    Log.w("Account",accountparam.getAccount_name());
                    Log.w("Account",String.valueOf(accountparam.getAccount_id()));
                }

                Log.w("final","here1");
            }

            Log.w("final","6");
            rs10.close();
            stat10.close();
            genapi.close();
            s15.close();
            s16.close();
            s17.close();
            s18.close();
            s19.close();

            if (accountparam.getAccount_id()!=new_account_id){
                accountparam.setAccount_id(new_account_id);
                accountdaoTrans.ModifyAccount(accountparam,false);
                Log.w("Account",String.valueOf(accountparam.getId()));
                Log.w("Account",accountparam.getAccount_name());
                Log.w("Account",String.valueOf(accountparam.getAccount_id()));

            }

            Log.w("final","9");
            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();
            return false;
        }
    }

    public boolean UpdateCurrency(long currency_id, Currency currencyparam) {

        try {

            Statement stat8 = sqlConnection.createStatement();
            stat8.executeUpdate("update Currency set Rate = " + currencyparam.getRate() + ", " + "Currency_Format = '" + String.valueOf(currencyparam.getCurrency_format()).replace("'", "''") + "' "
                    + "where Currency_ID = UniCodeToString('" +  MibeVo_2.StringToUnicode(currencyparam.getCurrency_id()) + "')");
            stat8.close();

            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());

            Log.e("FB database 3", e.toString());
            e.printStackTrace();
            return false;
        }
    }

}
