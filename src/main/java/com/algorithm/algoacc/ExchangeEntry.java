/*
 * Records a currency exchange as two linked journal rows. The user picks a source and a target
 * currency from a list loaded from the database, enters both amounts and a date, and the comment
 * field fills itself with the exchange rate. The fields sourceCurrency, targetCurrency,
 * mYear/mMonth/mDay and entryLinkID are set by the dialogs and initActivity, then read by
 * UpdateComments and saveEntry. saveEntry checks the input and, inside one database transaction,
 * writes the source side and then the target side, both under the same link number. The date and
 * the chosen currencies are kept across activity recreation through the saved instance state.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;

public class ExchangeEntry extends AppCompatActivity {

    private static final int PICK_ACCOUNT_REQUEST = 1;
    /**
     * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    private Button btnSourceCurrency, btnTargetCurrency, btnDailyDate;
    /**
     * Filled once in initActivity; it becomes an empty array if loading fails, and the chooser
     * then shows no items.
     */
    private String[] currencylist;
    /**
     * An empty string means no currency has been chosen yet; every check compares with equals("").
     */
    private String sourceCurrency = "", targetCurrency = "";
    private EditText txtComment, noSourceAmount, noTargetAmount;
    // date
    private int mYear, mMonth, mDay;
    // which button asks for?
    private int clickedbutton;
    // the activity itself for alerts
    private Activity thiscontext;
    /**
     * Reassigned for each side of the exchange in saveEntry.
     */
    private Account credit, debit;
    // DB entry link ID
    private long entryLinkID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_entry);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_exchange_entry), CurrentCompany.CompanyName);
        thiscontext = this;
        // Must run after setContentView, because initActivity looks up the layout's views.
        initActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_exchange_entry, menu);
        return true;
    }

    // updates the date in the date button
    private void updateDisplay() {
        // mMonth is zero-based, as Calendar.MONTH is, so one is added to build the
        // "year-month-day" text that valueOf parses; January (mMonth 0) becomes month 1.
        Date dt = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
        // Shown in the default locale's date style.
        btnDailyDate.setText(DateFormat.getDateInstance().format(dt));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog opens on the date currently held in the fields.
                DatePickerDialog dp = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                return dp;
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based like mMonth, so it is stored unchanged.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    protected void initActivity() {
        MibeVo_2.setupUI(findViewById(android.R.id.content), this);

        btnSourceCurrency = (Button) findViewById(R.id.btnSourceCurrency);
        // Both currency buttons share one listener, which tells them apart by view id.
        btnSourceCurrency.setOnClickListener(onCurrencyButtonClick);

        btnTargetCurrency = (Button) findViewById(R.id.btnTargetCurrency);
        btnTargetCurrency.setOnClickListener(onCurrencyButtonClick);

        txtComment = (EditText) findViewById(R.id.edtComments);

        noSourceAmount = (EditText) findViewById(R.id.edtSourceAmount);
        // Every edit to either amount recomputes the rate comment.
        noSourceAmount.addTextChangedListener(textChangeEvent);

        noTargetAmount = (EditText) findViewById(R.id.edtTargetAmount);
        noTargetAmount.addTextChangedListener(textChangeEvent);


        // Date picker button
        btnDailyDate = (Button) findViewById(R.id.btnDailyDate);
        btnDailyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // get the current date
        final Calendar c = Calendar.getInstance();

        // default date comes from the caller activity
        long defdate = getIntent().getLongExtra("defaultDate", 0);
        // The caller passes the default as milliseconds; if the extra is absent or 0, today's date
        // stays.
        if (defdate != 0)
            c.setTime(new Date(defdate));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Milliseconds of this moment; the same value is the link
        // number for both saved rows.
        entryLinkID = System.currentTimeMillis();
        updateDisplay();

        try {
            DataUtils myData = new DataUtils(this);
            myData.open();
            CurrencyDAO myCurrDAO = new CurrencyDAO(myData);
            // The database is opened only to read the currency names and is closed right after.
            currencylist = myCurrDAO.getAll();
            myData.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If loading fails, the form still opens, with no currencies to choose.
            currencylist = new String[0];
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the date parts and the two chosen currencies are written here.
        outState.putInt("year", mYear);
        outState.putInt("month", mMonth);
        outState.putInt("day", mDay);
        outState.putString("sourceCurrency", sourceCurrency);
        outState.putString("targetCurrency", targetCurrency);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An empty currency leaves the button with its layout label.
        sourceCurrency = savedInstanceState.getString("sourceCurrency");
        if (!sourceCurrency.equals(""))
            btnSourceCurrency.setText(sourceCurrency);
        targetCurrency = savedInstanceState.getString("targetCurrency");
        if (!targetCurrency.equals(""))
            btnTargetCurrency.setText(targetCurrency);
        mYear = savedInstanceState.getInt("year");
        mMonth = savedInstanceState.getInt("month");
        mDay = savedInstanceState.getInt("day");
        // Refreshes the date button from the restored fields.
        updateDisplay();

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    public View.OnClickListener onCurrencyButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.CURRENCY_TITLE));
            // Stored so the item callback below knows which currency to set.
            clickedbutton = v.getId();
            int i = 0, curr = 0;
            // For the source button the preselected item is the last one containing either chosen
            // currency; an unchosen currency is "", which every string contains, so with three
            // items and nothing chosen curr ends at 2. For the target button curr stays 0.
            for (String s : currencylist) {
                if (clickedbutton == R.id.btnSourceCurrency)
                    if (s.contains(sourceCurrency) || s.contains(targetCurrency))
                        curr = i;
                i++;
            }
            // The picked item goes into the field of the button that opened the dialog, the
            // comment is rebuilt, and the dialog closes.
            builder.setSingleChoiceItems(currencylist, curr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (clickedbutton == R.id.btnSourceCurrency) {
                        sourceCurrency = currencylist[item];
                        btnSourceCurrency.setText(sourceCurrency);
                    } else {
                        targetCurrency = currencylist[item];
                        btnTargetCurrency.setText(targetCurrency);
                    }
                    UpdateComments();
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    // handler for the comments field update
    public TextWatcher textChangeEvent = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            UpdateComments();
        }
    };

    public void UpdateComments() {
        // An empty or non-numeric field leaves its amount at 0, which counts as not entered.
        double sourceAmount = 0.0, targetAmount = 0.0;
        try {
            String sAmount = noSourceAmount.getText().toString();
            sourceAmount = Double.parseDouble(sAmount);
        } catch (Exception e) {
        }
        try {
            String tAmount = noTargetAmount.getText().toString();
            targetAmount = Double.parseDouble(tAmount);
        } catch (Exception e) {
        }
        // A rate is shown only when both amounts are non-zero and both currencies are chosen.
        boolean fullEntry = ((targetAmount != 0) & (sourceAmount != 0) & (!sourceCurrency.equals("")) & (!targetCurrency.equals("")));
        if (fullEntry) {
            double retater = 0.0;
            // The larger amount is divided by the smaller, so the rate is at least 1 for positive
            // amounts: 100 and 25 give 4.00 in either order.
            if (sourceAmount > targetAmount)
                retater = sourceAmount / targetAmount;
            else
                retater = targetAmount / sourceAmount;
            // EXCHANGE_COMMENT receives the source currency, the target currency and the rate to
            // two decimals.
            String comment = String.format(getResources().getString(R.string.EXCHANGE_COMMENT), sourceCurrency,
                    targetCurrency, String.format("%.2f", retater));
            txtComment.setText(comment);
        } else {
            // An incomplete form clears the comment, including any text the user typed.
            txtComment.setText("");
        }
    }

    public void saveEntry(View v) {
        DataUtils myData = new DataUtils(this);
        try {
            try {
                myData.open();
                // fill the entry objects with the form's data

                DailyDAO myDailyDao = new DailyDAO(myData);

                String comment = "";

                // The saved comment is whatever the field holds, whether generated or edited by
                // the user.
                comment = txtComment.getText().toString();

                double sourceAmount = 0.0, targetAmount = 0.0;
                try {
                    String sAmount = noSourceAmount.getText().toString();
                    sourceAmount = Double.parseDouble(sAmount);
                } catch (Exception e) {
                }
                try {
                    String tAmount = noTargetAmount.getText().toString();
                    targetAmount = Double.parseDouble(tAmount);
                } catch (Exception e) {
                }
                Date dtDate = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
                // entryLinkID is set once in initActivity, so repeated save attempts from this
                // screen reuse the same link number.
                long linkNo = entryLinkID;
                String errmessage = "";
                // Each failed check adds its own line, so all problems are reported together.
                if ((sourceAmount == 0) | (targetAmount == 0))
                    errmessage = getResources().getString(R.string.MISSING_AMOUNT) + "\n";
                if ((sourceCurrency.equals("")) | (targetCurrency.equals("")))
                    errmessage += getResources().getString(R.string.MISSING_CURRENCY) + "\n";
                // Same-currency is reported only when both currencies are chosen, so it never
                // duplicates the missing-currency message.
                if ((!sourceCurrency.equals("")) & (!targetCurrency.equals("")) & (sourceCurrency.equals(targetCurrency)))
                    errmessage += getResources().getString(R.string.ERR_SAME_CURRENCY) + "\n";
                // check entry values
                if (errmessage == "") {
                    try {
                        // Both rows share this transaction; success is marked only after the
                        // second row, so a missing target account undoes the first row when the
                        // finally block ends the transaction.
                        myData.database.beginTransaction();
                        AccountDAO accountDAO = new AccountDAO(myData);
                        // get main account for cash operations to setup the two sides of the complex entry
                        credit = accountDAO.getByMainSymbol("CASH", sourceCurrency);
                        debit = accountDAO.getByMainSymbol("EXCHANGE", sourceCurrency);
                        if (debit == null) {
                            // show message - no debit account found
                            MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.MISSING_ACCOUNT) + " " + "EXCHANGE" + " " + sourceCurrency);
                        } else if (credit == null) {
                            // show message - no credit account found
                            MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.MISSING_ACCOUNT) + " " + "CASH" + " " + sourceCurrency);
                        } else {
                            // First row of the pair, written with the shared link number; the
                            // second row passes 1 in the position where this one passes 0.
                            myDailyDao.createDailyCompletely(dtDate, sourceAmount, debit, credit, comment, 2, linkNo, 0, false);
                            // Target side reverses the roles: CASH in the target currency is the
                            // debit and EXCHANGE is the credit.
                            debit = accountDAO.getByMainSymbol("CASH", targetCurrency);
                            credit = accountDAO.getByMainSymbol("EXCHANGE", targetCurrency);
                            if (debit == null) {
                                // show message - no debit account found
                                MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.MISSING_ACCOUNT) + " " + "CASH" + " " + targetCurrency);
                            } else if (credit == null) {
                                // show message - no credit account found
                                MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.MISSING_ACCOUNT) + " " + "EXCHANGE" + " " + targetCurrency);
                            } else {
                                myDailyDao.createDailyCompletely(dtDate, targetAmount, debit, credit, comment, 2, linkNo, 1, false);
                                myData.database.setTransactionSuccessful();
                                // The transaction is ended here before finish, so the
                                // inTransaction check in finally does not end it a second time.
                                myData.database.endTransaction();
                                // switch back to the previous activity
                                finish();
                            }
                        }
                    } finally {
                        // Any path that skipped setTransactionSuccessful, including a missing
                        // account or an exception, ends here without success and so rolls back.
                        if (myData.database.inTransaction())
                            myData.database.endTransaction();
                    }
                } else {
                    MibeVo_2.showMessage(this, getTitle().toString(), errmessage);
                }
            } finally {
                // The database is closed on every path, after the transaction has ended.
                myData.close();
            }
        } catch (Exception e) {
            // Any failure is shown as a message and the activity stays open for another attempt.
            MibeVo_2.showMessage(this, getTitle().toString(), e.toString());
        }

    }

    /**
     * Leaves without writing anything.
     */
    public void cancelEntry(View v) {
        // return to the caller activity
        finish();
    }
}
