/*
 * Shows the ledger entries of one account between a start date and an end date, with debit and
 * credit totals and a signed closing balance, and can export the same table as an HTML file
 * attached to a send intent. Startup reads the account id from the launching intent, sets the
 * range from the company's finance begin date to today, and calls RefreshAccountView, which
 * queries the entries and rebuilds the adapter and the totals. Changing the range chains two date
 * dialogs through the shared workingDialog field before refreshing again. SendReport reads the
 * adapter and the totals views, so it relies on a refresh having already run.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.OldAccountViewAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

public class oldAccountView extends AppCompatActivity
{
	/**
	 * Scroller around the wide table; in an Arabic locale it is moved to its far end once the
	 * first layout has finished.
	 */
	public HorizontalScrollView hsv;
	/**
	 * Replaced on every refresh; SendReport reads its rows and its currentAccount, so the exported
	 * file always matches the last loaded range.
	 */
	public OldAccountViewAdapter adapter;

	private ListView myList;
	private TextView tvDebitTotal;
	private TextView tvCreditTotal;
	private TextView tvBalanceTotal;
	private TextView tvDailyDateTotal;

	/**
	 * Created and opened anew on each refresh, then closed once the adapter has been set.
	 */
	private DataUtils datautils;
	private DailyDAO dailydao;

	/**
	 * Taken from the "accountid" extra, defaulting to 0 when the extra is absent.
	 */
	private long accountid;
	private Date ffromDate;
	private Date ftoDate;
	/**
	 * Built in RefreshAccountView and used twice: in the window title and as a heading in the HTML
	 * export.
	 */
	private String fDateRangeText;

	/**
	 * These ids are also the only values workingDialog takes, and they tell the date listener
	 * which set of fields to fill.
	 */
	static final int DATE_FROM_DIALOG_ID = 0;
	static final int DATE_TO_DIALOG_ID = 1;

	/**
	 * Start-of-range parts; the month is zero-based, matching DatePickerDialog.
	 */
	private int mfYear;
	private int mfMonth;
	private int mfDay;

	/**
	 * End-of-range parts, initialised to today; the month is zero-based like Calendar.MONTH.
	 */
	private int mtYear;
	private int mtMonth;
	private int mtDay;

	/**
	 * Id of the date dialog being shown; written by onCreateDialog and onPrepareDialog, and read
	 * by the listener and updateDisplay.
	 */
	private int workingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_view);

		InitAcivity();
	}

	public void InitAcivity()
	{
		myList = (ListView) findViewById(R.id.lvAccountView);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Daily d = adapter.getItem(position);
				long bookingid;
				// Only entries with link type 0 open in BookingEntry with their id; any other link
				// type gets a message instead of the editor.
				if (d.getLinktype() == 0)
				{
					Intent intent = new Intent(oldAccountView.this, BookingEntry.class);
					intent.putExtra("EntryType", R.id.miNewEntry);
					bookingid = d.getId();
					intent.putExtra("bookingid", bookingid);
					Log.w("bookingid", String.valueOf(bookingid));
					startActivity(intent);
				}
				else
				{
					MibeVo_2.showMessage(oldAccountView.this,
					                      getResources().getString(R.string.app_name),
					                      getResources().getString(R.string.SERVICE_BOOKING));
				}
			}
		});
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		tvDebitTotal = (TextView)findViewById(R.id.txtDebitTotal);
		tvCreditTotal = (TextView)findViewById(R.id.txtCreditTotal);
		tvBalanceTotal = (TextView)findViewById(R.id.txtBalanceTotal);
		tvDailyDateTotal = (TextView)findViewById(R.id.txtDailyDateTotal);

		Intent intent = getIntent();
		MibeVo_2.lockOrientationAsLandscape(this);

		// The account id and the initial range are set, and the list is loaded, only inside this
		// branch.
		if (intent != null)
		{
			accountid = intent.getLongExtra("accountid", 0);
			Log.w("accountid", String.valueOf(accountid).toString());
			Calendar currentDate = Calendar.getInstance();

			// The start date comes from the company's finance begin date, and the end date from
			// the current calendar date.
			mfYear = CurrentCompany.financeBeginDate.getYear();
			mfMonth = CurrentCompany.financeBeginDate.getMonth();
			mfDay = CurrentCompany.financeBeginDate.getDay();
			
			mtYear  = currentDate.get(Calendar.YEAR);
			mtMonth  = currentDate.get(Calendar.MONTH);
			mtDay  = currentDate.get(Calendar.DAY_OF_MONTH);

			RefreshAccountView();
		}

		// Right-to-left layouts start scrolled to the far end
        if(getResources().getConfiguration().locale.getLanguage().contains("ar"))
        {
            hsv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the scroll runs once, after the
                            // first layout, when the child's measured width is known.
                            hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // The target x is the content width minus the display width; for
                            // example, a 1500-pixel table on an 800-pixel screen scrolls to 700,
                            // so the right end is visible.
                            hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth() - getWindowManager().getDefaultDisplay().getWidth(), 0);
                        }
                    });

        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.account_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.miSend:
				Send();
				return true;
			case R.id.miChangeDateRange:
				// Opens only the start-date dialog; the listener then asks for the end date and
				// reloads. The value returned comes from the superclass.
				if (item.getItemId() == R.id.miChangeDateRange)
				{
					showDialog(DATE_FROM_DIALOG_ID);
				}
				return super.onOptionsItemSelected(item);
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void RefreshAccountView()
	{
		// The stored months are zero-based, so 1 is added to build the date string; for example,
		// mfMonth 0 becomes "-1-", the first month.
		ffromDate = Date.valueOf(Integer.toString(mfYear) + "-" + Integer.toString(mfMonth + 1) + "-" + Integer.toString(mfDay));
		ftoDate = Date.valueOf(Integer.toString(mtYear) + "-" + Integer.toString(mtMonth + 1) + "-" + Integer.toString(mtDay));

		fDateRangeText = getResources().getString(R.string.FROM_DATE_TITLE) + MibeVo_2.formatDate(ffromDate) + " " + getResources().getString(R.string.TO_DATE_TITLE) + MibeVo_2.formatDate(ftoDate);

		datautils = new DataUtils(oldAccountView.this);
		dailydao = new DailyDAO(datautils);
		// The database must be open before the account lookup and the entry query, and it is
		// closed at the end of this method.
		datautils.open();
		AccountDAO dao = new AccountDAO(datautils);

		Log.w("accountid", String.valueOf(accountid).toString());
		Account currentAccount = dao.getByID(accountid);
		// The title combines the account name, its currency id in brackets, and the range text.
		setTitle(getResources().getString(R.string.ACCOUNT_VIEW_TITLE) + " - " + currentAccount.getAccount_name() + "(" + currentAccount.getCurrency_id() + ")" + " " + fDateRangeText);


		List<Daily> dailys = dailydao.getDailyForAccount(accountid, ffromDate, ftoDate);

		double debitTotal = 0;
		double creditTotal = 0;
		double balance = 0;

		// An entry where this account is the debit side lowers the balance; any other entry raises
		// it. For example, a debit of 100 and a credit of 30 give debitTotal 100, creditTotal 30
		// and balance -70.
		for (Daily d : dailys)
		{
			if (d.getDebitid() == accountid)
			{
				balance = balance - d.getAmount();
				debitTotal = debitTotal + d.getAmount();
			}
			else
			{
				balance = balance + d.getAmount();
				creditTotal = creditTotal + d.getAmount();
			}
		}
		tvDebitTotal.setText(currentAccount.currency.formatValue(debitTotal));
		tvCreditTotal.setText(currentAccount.currency.formatValue(creditTotal));
		// A positive balance is shown as credit in blue, a negative one as its absolute value
		// marked debit in red, and zero as balanced; -70 displays as 70 with the debit title.
		if(balance>0)
		{
			tvBalanceTotal.setText(currentAccount.currency.formatValue(balance));
			tvDailyDateTotal.setText(getResources().getString(R.string.CREDIT_TITLE));
			tvBalanceTotal.setTextColor(Color.BLUE);
			tvDailyDateTotal.setTextColor(Color.BLUE);
		}
		else if(balance<0)
		{
			tvBalanceTotal.setText(currentAccount.currency.formatValue(-1*balance));
			tvDailyDateTotal.setText(getResources().getString(R.string.DEBIT_TITLE));
			tvBalanceTotal.setTextColor(Color.RED);
			tvDailyDateTotal.setTextColor(Color.RED);
		}
		else
		{
			tvBalanceTotal.setText(currentAccount.currency.formatValue(0));
			tvDailyDateTotal.setText(getResources().getString(R.string.BALANCED));
		}

		adapter = new OldAccountViewAdapter(this, R.layout.account_view_row, dailys);
		adapter.currentAccount = currentAccount;

		myList.setAdapter(adapter);
		datautils.close();
	}

	/**
	 * Any IOException from writing the report is shown to the user as a message instead of
	 * propagating.
	 */
	public void Send()
	{
		Log.w("Send", "now");
        try
		{
            SendReport();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            MibeVo_2.showMessage(oldAccountView.this,
                                  getResources().getString(R.string.app_name),
                                  e.toString());
        }
    }

    public void SendReport() throws IOException
    {
        LinearLayout rootView = (LinearLayout)findViewById(R.id.loAccountView);

        rootView.setDrawingCacheEnabled(true);
        rootView.getDrawingCache();

        // The file has a fixed name in external storage, so each export overwrites the previous
        // one.
        File rootfolder = Environment.getExternalStorageDirectory();
        File mypath = new File(rootfolder, "AccountView.html");

        FileWriter fw = null;
        try
        {
            fw = new FileWriter(mypath);
            // An Arabic locale marks the document right-to-left, matching the scrolled table.
            if(getResources().getConfiguration().locale.getLanguage().contains("ar"))
            {
                fw.append("<html DIR=\"RTL\">");
            }
            else
            {
                fw.append("<html>");
            }

            fw.append("<meta charset=\"utf-8\" />");
            fw.append("<body bgcolor=\"#E6E6FA\">");

            fw.append("<h1>" + getResources().getString(R.string.ACCOUNT_VIEW_TITLE) + "</h1>");
            // Account name, currency id and range text go through escapeHtml, so markup characters
            // appear as text.
            fw.append("<h1>" + escapeHtml(String.valueOf(adapter.currentAccount.getAccount_name())) + " (" + escapeHtml(String.valueOf(adapter.currentAccount.getCurrency_id())) + ")</h1>");
            fw.append("<h1>" + escapeHtml(fDateRangeText) + "</h1>");

            fw.append("<table border=\"1\">");

            fw.append("<tr style=\"background-color:silver\">");
            fw.append("<th>" + getResources().getString(R.string.DEBIT_TITLE) + " </th>");
            fw.append("<th>" + getResources().getString(R.string.CREDIT_TITLE) + " </th>");
            fw.append("<th>" + getResources().getString(R.string.BALANCE_TITLE) + " </th>");
            fw.append("<th>" + getResources().getString(R.string.DATE_TITLE) + " </th>");
            fw.append("<th>" + getResources().getString(R.string.ACCOUNT_TITLE) + " </th>");
            fw.append("<th>" + getResources().getString(R.string.COMMENTS_TITLE) + " </th>");
            fw.append("</td>");
            fw.append("</tr>");

            // Rows come from the adapter's list, in the same order as on screen.
            for (Daily d : adapter.dailys)
            {
                fw.append("<tr>");

                // The amount goes in the debit column when this account is the debit side;
                // otherwise it goes in the credit column, and the other column shows a formatted
                // zero.
                if (d.getDebitid() == adapter.currentAccount.getId())
                {
                    fw.append("<td  width=\"100\" align=\"right\">" + adapter.currentAccount.currency.formatValue(d.getAmount()) + "</td>");
                    fw.append("<td  width=\"100\" align=\"right\">" + adapter.currentAccount.currency.formatValue(0) + "</td>");
                }
                else
                {
                    fw.append("<td width=\"100\" align=\"right\">" + adapter.currentAccount.currency.formatValue(0) + "</td>");
                    fw.append("<td width=\"100\" align=\"right\">" + adapter.currentAccount.currency.formatValue(d.getAmount()) + "</td>");
                }

                // The running balance is the value stored on each entry, not the total computed in
                // RefreshAccountView.
                fw.append("<td width=\"100\" align=\"right\">" + adapter.currentAccount.currency.formatValue(d.getBalance()) + "</td>");


                if (d.getDailydate() != null)
                {
                    fw.append("<td width=\"120\" >" + MibeVo_2.formatDate(d.getDailydate()) + "</td>");
                }
                else
                {
                    fw.append("<td width=\"120\" ></td>");
                }

                // The account column names the other side of the entry: the credit account when
                // this account is debited, and the debit account otherwise.
                if (d.getDebitid() == adapter.currentAccount.getId())
                {
                    fw.append("<td width=\"200\" >" + escapeHtml(d.getCreditname().toString()) + "</td>");

                }
                else
                {
                    fw.append("<td width=\"200\" >" + escapeHtml(d.getDebitname().toString()) + "</td>");

                }
                fw.append("<td width=\"400\" >" + escapeHtml(String.valueOf(d.getComments())) + "</td>");

                fw.append("</tr>");
            }
            // The totals row reuses the already formatted text of the totals views, so it matches
            // the screen, including the debit/credit/balanced label.
            fw.append("<tr style=\"background-color:silver\">");
            fw.append("<td align=\"right\">"+tvDebitTotal.getText()+"</td>");
            fw.append("<td align=\"right\">" + tvCreditTotal.getText() + "</td>");
            fw.append("<td align=\"right\">"+tvBalanceTotal.getText()+"</td>");
            fw.append("<td>" + tvDailyDateTotal.getText() + "</td>");
            fw.append("<td> "+"</td>");
            fw.append("<td> "+"</td>");
            fw.append("</tr>");

            fw.append("</table>");
            fw.append("</body>");
            fw.append("</html>");
            // The writer is closed before the file is attached, so its content has been flushed by
            // the time the chooser starts.
            fw.close();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String emailSubject=getResources().getString(R.string.ACCOUNT_VIEW_TITLE) + " - " + adapter.currentAccount.getAccount_name() + "(" + adapter.currentAccount.getCurrency_id() + ")";
            emailIntent.setType("text/html");

            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mypath));
            // A recipient is filled in only when the account's email address contains "@";
            // otherwise the user picks one in the sending app.
            if (adapter.currentAccount.getEmail_address().contains("@")==true)
            {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { adapter.currentAccount.getEmail_address() });
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.SENT_BY_ALGO_ACC));

            startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.SEND_TITLE)+" ("+getResources().getString(R.string.ACCOUNT_VIEW_TITLE)+")"));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closes the writer when an append throws before the explicit close; after a normal
            // run, closing an already closed Writer has no effect.
            if (fw != null)
            {
                fw.close();
            }
        }
    }

    /**
     * Turns null into an empty string, then HTML-encodes the characters that would otherwise be
     * read as markup.
     */
    private static String escapeHtml(String text)
    {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Recording the id here lets the shared date listener know which fields to update.
		workingDialog = id;
		switch (id)
		{
			case DATE_FROM_DIALOG_ID:
			{
				Log.w("FO_D", String.valueOf(mfDay));
				Log.w("FO_D", String.valueOf(mfMonth));
				Log.w("FO_D", String.valueOf(mfYear));
				Log.w("day", String.valueOf(mfDay));
				return new DatePickerDialog(this, mDateSetListener, mfYear, mfMonth,
						mfDay);
			}
			case DATE_TO_DIALOG_ID:
			{
				Log.w("TO_D", String.valueOf(mtDay));
				Log.w("TO_D", String.valueOf(mtMonth));
				Log.w("TO_D", String.valueOf(mtYear));
				Log.w("TO_D", "0");
				return new DatePickerDialog(this, mDateSetListener, mtYear, mtMonth, mtDay);
			}
		}
		// Unknown ids produce no dialog.
		return null;
	}

	/**
	 * showDialog reuses the dialog it created once per id, so this pushes the latest stored date
	 * into it each time it is shown and marks it as the active dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		workingDialog = id;
		switch (id)
		{
			case DATE_FROM_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mfYear, mfMonth, mfDay);
				break;
			case  DATE_TO_DIALOG_ID:
				Log.w("here", "1");
				((DatePickerDialog) dialog).updateDate(mtYear, mtMonth, mtDay);
				break;
		}
	}

	/**
	 * One listener serves both dialogs; workingDialog decides whether the start fields or the end
	 * fields receive the picked date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			switch (workingDialog)
			{
				case DATE_FROM_DIALOG_ID:
				{
					mfYear = year;
					mfMonth = monthOfYear;
					mfDay = dayOfMonth;
					updateDisplay();
					break;
				}
				case DATE_TO_DIALOG_ID:
				{
					mtYear = year;
					mtMonth = monthOfYear;
					mtDay = dayOfMonth;
					updateDisplay();
					break;
				}
			}
		}
	};

	// After the start date is picked, ask for the end date; after that, reload
	public void updateDisplay()
	{
		if (workingDialog == DATE_FROM_DIALOG_ID)
		{
			// showDialog runs onPrepareDialog, which sets workingDialog to the end-date id, so the
			// next pick fills the end fields and then reloads.
			showDialog(DATE_TO_DIALOG_ID);
		}
		else
		{
			RefreshAccountView();
		}
	}
}
