/*
 * Keeps the active company's settings in static fields shared across the whole process, so any
 * code can read them without being passed an object. SetCurrentCompany copies the company id, base
 * currency, finance start date and name from a Company and also hands the id to
 * AlgoAccSQLiteHelper. The remaining fields keep whatever was last written to them.
 */
package com.algorithm.algoacc.bll;

import android.util.Log;

import com.algorithm.algoacc.AlgoAccSQLiteHelper;

import java.sql.Date;

// Class of company information being used
public class CurrentCompany {
    public static long companyId;
    public static String baseCurrency;
    public static String exchangeCurrency;
    public static Date financeBeginDate;
    public static boolean syncCompany;
    public static final String CashSymbol = "CASH";
    public static final String VATSymbol = "VAT";
    public static final String CapitalSymbol = "CAPITAL";
    public static final String ExchangeSymbol = "EXCHANGE";
    public static final String CashCategorySymbol = "CASH";
    public static int BusinessType;
    /**
     * Starts at 3, and is a plain mutable static, not a final constant like the symbols above.
     */
    public static int BillLinkType = 3;

    public static String CompanyName;
    public static String BaseCurrencyName;
    public static String BaseCurrencyFormat;

    public static int activitysize;

    public static int getActivitysize() {
        return activitysize;
    }

    public static void setActivitysize(int activitysize) {
        CurrentCompany.activitysize = activitysize;
    }

    public static final int DEFAULT_SIZE = 0;
    public static final int SMALL_SIZE = 1;
    public static final int MEDIUM_SIZE = 2;
    public static final int LARGE_SIZE = 3;

    public static float sizeOffont = 14;
    public static float sizeOftitlefont = 12;

    public static String sharePageSize = "0";

    public static String shareType = "0";

    public static String InvoicePrintDesign = "0";
    public static String InvoicePrintFooter = "";
   public static String ver="";
    public static boolean loginok =false;

    /**
     * Starts at 0, the same value as DEFAULT_SIZE.
     */
    private static int fontSize = 0;
    public static int getFontSize() {
        return fontSize;
    }

    /**
     * Stores the new size. The warning it logs carries sizeOftitlefont, not s.
     */
    public static void setFontSize(int s) {

        fontSize = s;

        Log.w("titlefontsize",String.valueOf(sizeOftitlefont));
    }
    public static String MovingBalanceDebit = "+";
    public static String MovingBalanceCredit = "-";


    /**
     * The company id is written both here and into AlgoAccSQLiteHelper, so the two stay in step
     * only when changes go through this method. cc must not be null, since every line dereferences
     * it.
     */
    public static void SetCurrentCompany(Company cc) {
        CurrentCompany.companyId = cc.getCompanyid();
        AlgoAccSQLiteHelper.setCompanyId(cc.getCompanyid());
        CurrentCompany.baseCurrency = cc.getBasecurrency();
        CurrentCompany.financeBeginDate = cc.getFinancebegindate();
        CurrentCompany.CompanyName = cc.getCompanyname();
    }

}
