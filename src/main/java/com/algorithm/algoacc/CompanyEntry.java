/*
 * Lets the user create a new company or edit a stored one, chosen by the "companyid" intent extra,
 * where 0 means a new company. onCreate wires the controls and sets today as the start date. It
 * then either loads the stored company, locking currency and business type, or proposes the next
 * company number. The date picker, currency dialog and business-type dialog write into
 * mYear/mMonth/mDay, currencyid and companybusinesstypeid, which saveCompany later reads,
 * validates and writes in one transaction. Creating a company also fills the static CurrentCompany
 * values, and changing an existing company's number renames its per-company database file.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.WorldCurrency;
import com.algorithm.algoacc.bll.serializable.ArrayofCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofWorldCurrency;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.WorldCurrencyDAO;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;

public class CompanyEntry extends AppCompatActivity {

    private Button btnCompanyType;
    private EditText edtCompanyName;
    private EditText edtCompanyNo;
    private Button btnFinanceStartDate;
    private Button btnCurrency;
    private Currency currency;
    private CompanyDataUtils companydatautils;
    private DataUtils datautils;
    private WorldCurrencyDAO worldcurrencyDao;
    private CompanyDAO CompanyDao;
    private String[] currencies;
    private String[] currenciesformat;
    private String[] currenciesname;

    private Context thiscontext;
    private Company oldCompany;
    private int[] businesstypeids;
    private String[] businesstypename;
    /**
     * Position in businesstypeids/businesstypename; it starts at 0, the POS entry, and changes
     * only when a company is loaded or the business-type dialog is used.
     */
    private int companybusinesstypeid=0;

    /**
     * Base currency code, set by the currency dialog or loaded from the company; if it is still
     * empty, saveCompany reports a missing currency.
     */
    private String currencyid = "";
    /**
     * Key passed to showDialog and matched in onCreateDialog and onPrepareDialog for the finance
     * start date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * mYear, mMonth and mDay hold the chosen finance start date; mMonth is zero-based as in
     * Calendar, so updateDisplay and saveCompany add 1 when building the date string.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private DatePickerDialog.OnDateSetListener
            mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // The picker's month is zero-based like mMonth, so it is copied unchanged before
                // the button text is refreshed.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_entry);
         thiscontext = this;
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_company_entry), "");
        GetControls();
            // business type ids: POS, tailer, import, service
            businesstypeids = new int[]{0, 1, 2, 3};
            businesstypename =new String[]{getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_POS),
                    getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_TAILER),
                    getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_IMPORT),
                    getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_SERVICE)};
        // The default 0, used when the extra is absent, selects new-company mode.
        long companyID = getIntent().getLongExtra("companyid",0);
                companydatautils = new CompanyDataUtils(this);
                    companydatautils.open();
        // Today is the default start date; for an existing company displayCompany overwrites these
        // fields and the button text.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
            CompanyDAO dao = new CompanyDAO(companydatautils);
            if (companyID != 0) {
                    // The id is expected to name a stored company, since the result is used
                    // directly, and its business type must be 0 to 3 to index businesstypename
                    // below.
                    oldCompany = dao.getByID(companyID);
                    currencyid = oldCompany.getBasecurrency();
                    companybusinesstypeid = oldCompany.getBusinesstype();
                    displayCompany();
                    btnCompanyType.setText(businesstypename[oldCompany.getBusinesstype()]);
                    // Once a company exists, currency and business type can no longer be changed
                    // here; name, number and date stay editable.
                    btnCurrency.setEnabled(false);
                    btnCompanyType.setEnabled(false);
            } else {
                    // Proposes the last returned company's id plus one: if the last row has id 4,
                    // the field shows 5. With no rows it shows 1.
                    ArrayofCompany fromdb = dao.getAll();
                if (fromdb.size()>0){
                edtCompanyNo.setText(String.valueOf(fromdb.get(fromdb.size()-1).getCompanyid() + 1));}
                else {edtCompanyNo.setText("1");}
                    btnCompanyType.setText(getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_POS));
            }
         // The database is needed only while loading; saveCompany and selectCurrency each open
         // their own CompanyDataUtils.
         companydatautils.close();
       btnCurrency.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectCurrency();
            }
        });
        btnCompanyType.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                selectBusinessType();
            }
        });
    }

    /**
     * Creates the date picker for DATE_DIALOG_ID from the current fields; any other id yields
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * Runs before each showing of the managed dialog, so the picker follows mYear/mMonth/mDay even
     * after displayCompany or an earlier pick changed them.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private void updateDisplay()
    {
        String date;
        // Builds a year-month-day string for java.sql.Date.valueOf, adding 1 to the zero-based
        // month (mMonth 0 gives month 1), then formats it in the default locale's date style.
        java.sql.Date d1 = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
        date = DateFormat.getDateInstance().format(d1);
        this.btnFinanceStartDate.setText(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_company_entry, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void GetControls()
    {
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        edtCompanyNo = (EditText) findViewById(R.id.edtCompanyNo);

        btnCurrency = (Button) findViewById(R.id.btnCurrency);
        btnFinanceStartDate = (Button) findViewById(R.id.btnFinanceDate);
        btnCompanyType=(Button)findViewById(R.id.btnCompanyType);

        // showDialog reuses the dialog built once by onCreateDialog, and onPrepareDialog resets
        // its date each time.
        btnFinanceStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CompanyEntry.this.showDialog(DATE_DIALOG_ID);
            }
        });

    }

    /**
     * Copies the loaded company into the form and moves mYear/mMonth/mDay to its finance start
     * date, so the picker opens on it and a save without a new pick keeps it.
     */
    public void displayCompany() {
        edtCompanyName.setText(oldCompany.getCompanyname());
        edtCompanyNo.setText(String.valueOf(oldCompany.getCompanyid()));
        Calendar c = Calendar.getInstance();
        c.setTime(oldCompany.getFinancebegindate());
        DateFormat dateFormat = DateFormat.getDateInstance();
        btnFinanceStartDate.setText(dateFormat.format(oldCompany.getFinancebegindate()));

        btnCurrency.setText(oldCompany.getBasecurrency());
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Called from the layout with the clicked view. It reads the form into a Company and gathers
     * every validation message. Only when there are none does it write inside a transaction and
     * close the screen.
     */
    public void saveCompany(View view ) {
        String errormessage = "";
        companydatautils = new CompanyDataUtils(this);
        try {
            companydatautils.open();
            CompanyDao = new CompanyDAO(companydatautils);

            // Taken from the loaded id, because company is the same object as oldCompany and an
            // earlier attempt may have overwritten its number. It is needed to find the row and the
            // database file under the old number.
            long oldCompanyID = 0;
            Company company;
            if (oldCompany == null) {
                company = new Company();
            } else {
                company = oldCompany;
                oldCompanyID = getIntent().getLongExtra("companyid", 0);
            }

            company.setBasecurrency(currencyid);
            company.setCompanyname(edtCompanyName.getText().toString());
            try {
                // Empty, non-numeric or out-of-int-range input becomes 0, which the id check below
                // reports as missing.
                company.setCompanyid(Integer.parseInt(edtCompanyNo.getText().toString()));
            } catch (Exception e) {
                company.setCompanyid(0);
            }
            java.sql.Date d1 = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
            company.setFinancebegindate(d1);
            // d1 is midnight of the chosen day, so today passes and any later day adds the
            // future-date message.
            if (Calendar.getInstance().getTime().before(d1))
            {
                errormessage += getResources().getString(R.string.ERR_FINANCE_DATE_IN_FUTURE) + "\n";
            }

            if (company.getCompanyid() == 0) {
                errormessage += this.getResources().getString(R.string.ERR_MISSING_COMPANY_ID) + "\n";
            }

            if (company.getCompanyname().trim().equals("")) {
                errormessage += this.getResources().getString(R.string.ERR_MISSING_COMPANY_NAME) + "\n";
            }

            if (company.getBasecurrency().trim().equals("")) {
                errormessage += this.getResources().getString(R.string.ERR_MISSING_COMPANY_BASE_CURRENCY) + "\n";
            }

            if (company.getFinancebegindate().getTime() == 0) {
                errormessage += this.getResources().getString(R.string.ERR_MISSING_COMPANY_FINANCE_DATE) + "\n";
            }
            // Messages are joined with newlines, so every problem found is shown together in one
            // message.
            if (errormessage != "") {
                MibeVo_2.showMessage(this,getTitle().toString(),errormessage);
            }else {
                System.out.print(errormessage);
                // The insert or update and, for a new company, the currency lookup run in one
                // transaction on the company database; it is marked successful only after all of
                // them finish.
                companydatautils.database.beginTransaction();
                try {
                    if (oldCompany == null) {
                        // The object returned by createCompany replaces company, and its values,
                        // not the form's, are copied into CurrentCompany.
                        company = CompanyDao.createCompany(company.getCompanyid(), company.getCompanyname(), company.getFinancebegindate(), company.getBasecurrency(), 0,companybusinesstypeid);
                        // Only creation switches the current company; the edit branch leaves
                        // CurrentCompany unchanged.
                        AlgoAccSQLiteHelper.setCompanyId(company.getCompanyid());
                        CurrentCompany.companyId = company.getCompanyid();
                        CurrentCompany.baseCurrency = company.getBasecurrency();
                        CurrentCompany.financeBeginDate = company.getFinancebegindate();
                        CurrentCompany.CompanyName = company.getCompanyname();
                        CurrentCompany.BusinessType=company.getBusinesstype();
                        WorldCurrencyDAO worlddao = new WorldCurrencyDAO(companydatautils);
                        // The chosen currency code is looked up to copy its name and format into
                        // CurrentCompany.
                        WorldCurrency worldcurrency=worlddao.getByWorldCurrencyID(currencyid);
                        CurrentCompany.BaseCurrencyName=worldcurrency.getCurrency_name();
                        CurrentCompany.BaseCurrencyFormat=worldcurrency.getCurrency_format();
                        datautils = new DataUtils(this);
                        datautils.open();
                        datautils.close();
                    } else {
                        // Business type is set on the object here because ModifyCompany receives
                        // the whole company, while createCompany takes it as an argument.
                        company.setBusinesstype(companybusinesstypeid);
                        // oldCompanyID identifies the row to update, since the number in company
                        // may have been changed in the form.
                        CompanyDao.ModifyCompany(company, oldCompanyID);
                        // Only a changed number renames the database file, for example from
                        // AlgoAc3.db to AlgoAc7.db when 3 becomes 7.
                        if (oldCompanyID != company.getCompanyid()) {
                            Renamefile(oldCompanyID, company.getCompanyid());
                        }
                    }
                    companydatautils.database.setTransactionSuccessful();

                    // Commits here; the finally block only ends a transaction that an exception
                    // left open.
                    companydatautils.database.endTransaction();
                    // The screen closes only after a commit; on any failure it stays open so the
                    // user can correct the input.
                    this.finish();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    String errordescription=ex.toString();
                    // SQLite constraint errors are recognised by their message text and shown as
                    // the company-already-exists string; any other exception is shown as its own
                    // text.
                    if((ex.toString().contains("constraint failed"))|(ex.toString().contains("PRIMARY"))|(ex.toString().contains("unique")))
                    {
                        errordescription=this.getResources().getString(R.string.COMPANY_ALREADY_EXIST);
                    }
                    MibeVo_2.showMessage(this, getTitle().toString(), errordescription);
                }
            }
        } finally {
            // Ends, and so rolls back, a transaction left open by an exception before the commit;
            // when validation failed, no transaction was started.
            if (companydatautils.database.inTransaction())
            {companydatautils.database.endTransaction();}
            companydatautils.close();}
    }

    protected void Renamefile(long oldid, long newid){
        // The file name is built from the company id, so each company has its own AlgoAc<id>.db
        // file in the app's databases folder.
        File from = new File(Environment.getDataDirectory()+ "/data/com.algorithm.algoacc/databases/" + String.format("AlgoAc%s.db",String.valueOf(oldid)));
        File to =   new File(Environment.getDataDirectory()+ "/data/com.algorithm.algoacc/databases/" + String.format("AlgoAc%s.db",String.valueOf(newid)));
        from.renameTo(to);
    }

    public void cancelCompany(View view) {
        this.finish();
    }

    /**
     * Loads all world currencies into three parallel arrays at the same index and offers their
     * codes in a single-choice dialog.
     */
    public void selectCurrency() {

         AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.CURRENCY_TITLE));

        companydatautils = new CompanyDataUtils(this);
            worldcurrencyDao = new WorldCurrencyDAO(companydatautils);
            companydatautils.open();
            ArrayofWorldCurrency fromdb = worldcurrencyDao.getAll();
        int index = 0;
            this.currencies = new String[fromdb.size()];
            this.currenciesformat= new String[fromdb.size()];
            this.currenciesname= new String[fromdb.size()];
            for (WorldCurrency tmpcurrency : fromdb) {
                this.currencies[index] = tmpcurrency.getCurrency_id();
                this.currenciesformat[index] = tmpcurrency.getCurrency_format();
                this.currenciesname[index] = tmpcurrency.getCurrency_name();
                index++;
            }
        companydatautils.close();
            index = 0;
            int currentindex = 0;
            // Finds the first code equal to currencyid; with no match, for example an empty
            // currencyid on a new company, the first entry stays preselected.
            for (String tmpcurrency : this.currencies) {
                if (tmpcurrency.equals(currencyid)) {
                    currentindex = index;
                    break;
                }
                index++;
            }
            builder.setSingleChoiceItems(this.currencies, currentindex, new DialogInterface.OnClickListener() {
                // The currentindex parameter is the clicked row; it shadows the preselected index
                // and indexes the currencies array filled above.
                public void onClick(DialogInterface dialog, int currentindex) {
                      currencyid = currencies[currentindex];
                    // CurrentCompany is updated only when the company is saved.
                    btnCurrency.setText(currencyid);
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

    }

        /**
         * Preselects the current business type, or index 0 if it is not found. A pick is kept
         * until the company is saved.
         */
        public void selectBusinessType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.BUSINESS_TYPE_LABEL));

        int index = 0;

        int currentindex = 0;
        // Linear search for the stored id; because each id here equals its position, the result
        // for ids 0 to 3 is the id itself.
        for (int tmpcurrency : this.businesstypeids) {
            if (tmpcurrency==companybusinesstypeid) {
                currentindex = index;
                break;
            }
            index++;
        }
        builder.setSingleChoiceItems(businesstypename, currentindex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int currentindex) {

                // The same position gives both the stored id and the button label.
                companybusinesstypeid  = businesstypeids[currentindex];
                btnCompanyType.setText(businesstypename[currentindex]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
