/*
 * Shows a landscape report for one account category in one currency, with one row per account from
 * AccCategDAO.getAccCategView. A footer sums debits and credits and shows the net as a blue
 * credit, a red debit or "balanced". Tapping a row opens AccountView for that row's account. Send
 * and Print both call prepareHTML, which writes the report to an HTML file on external storage.
 * prepareHTML takes its rows, category and currency from the adapter and its totals from the
 * footer text views. So RefreshAccCategView must have run before either menu item is used. Send
 * shares the file through a chooser; Print hands it to PrintDialogActivity.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.AccCategViewAdapter;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.AccCategViewReport;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class AccCategView extends AppCompatActivity {
	/**
	 * Set from the "accCategid" intent extra; 0 if absent.
	 */
	private long accCategid = 0L;
	/**
	 * Currency id from the "currencyid" extra, resolved to a Currency in RefreshAccCategView.
	 */
	private String currencyid;
	public AccCateg accCateg;
	private AccCategDAO accCategdao;
	private DataUtils datautils;
	public Currency currency;
	private CurrencyDAO Currencydao;
	private ListView myList;
	private TextView tvDebitTotal;
	private TextView tvCreditTotal;
	private TextView tvLastPaymentTotal;
	private TextView tvLastPaymentDateTotal;
	public HorizontalScrollView hsv;
	/**
	 * Holds the report rows plus the current category and currency; the HTML export reads all
	 * three from here.
	 */
	public AccCategViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_categ_view);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_acc_categ_view), CurrentCompany.CompanyName);
		InitAcivity();
	}

	public void InitAcivity() {
		myList = (ListView) findViewById(R.id.lvAccCategView);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions match adapter rows, so the tapped row's account id is passed on
				// as "accountid".
				AccCategViewReport item = adapter.getItem(position);
				Intent intent = new Intent(AccCategView.this,
						AccountView.class);
				intent.putExtra("accountid", item.getAccount_id());
				startActivity(intent);
			}
		});
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		tvDebitTotal = (TextView) findViewById(R.id.txtDebitTotal);
		tvCreditTotal = (TextView) findViewById(R.id.txtCreditTotal);
		tvLastPaymentTotal = (TextView) findViewById(R.id.txtLastPaymentTotal);
		tvLastPaymentDateTotal = (TextView) findViewById(R.id.txtLastPaymentDateTotal);

		MibeVo_2.lockOrientationAsLandscape(this);

		Intent intent = getIntent();
		// The report is loaded only when a launching intent is present.
		if (intent != null) {
			this.accCategid = intent.getLongExtra("accCategid", 0L);
			this.currencyid = intent.getStringExtra("currencyid");
			this.RefreshAccCategView();

		}
		// For Arabic locales the table is meant to start scrolled to its far end.
		if (getResources().getConfiguration().locale.getLanguage()
				.contains("ar")) {
			// right-to-left layout: start scrolled to the far end
			try {
				// The scroll waits for the first layout, because child widths are only measured by
				// then.
				hsv.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									public void onGlobalLayout() {
										// The listener removes itself on its first call, so only
										// the initial layout scrolls and later layouts keep the
										// user's position.
										hsv.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
										// The target is the child width minus the screen width
										// plus 1000. HorizontalScrollView clamps scrollTo to its
										// valid range, so the extra amount just makes sure it
										// lands at the far end. For example, a 1800 px table on a
										// 1280 px screen asks for 1520 and stops at the last
										// position.
										hsv.scrollTo(
												hsv.getChildAt(0)
														.getMeasuredWidth()
														- getWindowManager()
																.getDefaultDisplay()
																.getWidth()
														+ 1000, 0);
									}
								});
			} catch (Exception ex) {
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.acc_categ_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home icon goes back; miSend and miPrint export the report.
		switch (id) {
		case android.R.id.home:
			// app icon in action bar clicked; go back
			onBackPressed();
			return true;
		case R.id.miSend:
			Send();
			return true;
		case R.id.miPrint:
			Print();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	public void RefreshAccCategView() {
		datautils = new DataUtils(this);
		accCategdao = new AccCategDAO(datautils);
		Currencydao = new CurrencyDAO(datautils);
		datautils.open();
		// Both lookups must find a record, because the title line below reads from each of them.
		this.accCateg = accCategdao.getByID(this.accCategid);
		this.currency = Currencydao.getByCurrencyID(currencyid);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.ACCOUNT_CATEGORY_VIEW_TITLE) + " - "
				+ this.accCateg.getCateg_name() + " ("
				+ this.currency.getCurrency_id() + ")", CurrentCompany.CompanyName);

		// Rows come back for the chosen currency and category only.
		List<AccCategViewReport> acccategReports = accCategdao.getAccCategView(this.currency.getCurrency_id(),this.accCategid, true);
		
		
		// calculate totals
				double debittotal = 0.0;
				double credittotal = 0.0;
				double balance = 0.0;
				for (AccCategViewReport acccategReport : acccategReports) {
					debittotal = debittotal + acccategReport.getDebit();
					credittotal = credittotal + acccategReport.getCredit();
				}

				tvDebitTotal.setText(this.currency.formatValue(debittotal));
				tvCreditTotal.setText(this.currency.formatValue(credittotal));

				// Net is credit minus debit. With debit 300 and credit 500 it is 200, shown as 200
				// under the credit label in blue. With debit 500 and credit 300 it is −200, shown
				// as 200 under the debit label in red.
				balance = credittotal - debittotal;
				if (balance > 0) {
					tvLastPaymentTotal.setText(this.currency.formatValue(balance));
					tvLastPaymentDateTotal.setText(getResources().getString(
							R.string.CREDIT_TITLE));
					tvLastPaymentTotal.setTextColor(Color.BLUE);
					tvLastPaymentDateTotal.setTextColor(Color.BLUE);
				} else if (balance < 0) {
					// Negated so the amount always shows as positive; the label carries the
					// direction.
					tvLastPaymentTotal.setText(this.currency.formatValue(-1 * balance));
					tvLastPaymentDateTotal.setText(getResources().getString(
							R.string.DEBIT_TITLE));
					tvLastPaymentTotal.setTextColor(Color.RED);
					tvLastPaymentDateTotal.setTextColor(Color.RED);
				} else {
					// Zero leaves the text colours unchanged. prepareHTML also leaves this case
					// uncoloured because the label matches neither debit nor credit.
					tvLastPaymentTotal.setText(this.currency.formatValue(0.0));
					tvLastPaymentDateTotal.setText(getResources().getString(
							R.string.BALANCED));
				}

		adapter = new AccCategViewAdapter(AccCategView.this,
				R.layout.acc_categ_view_row, acccategReports);
		// The adapter keeps the current category and currency so prepareHTML and SendReport can
		// read them later.
		adapter.currentAccCateg = this.accCateg;
		adapter.currentCurrency = this.currency;

		myList.setAdapter(adapter);
		// Closed only after the adapter is built; the rows are already in memory, so the list
		// needs no open connection.
		datautils.close();
	}

	// send report
	public void Send() {
		// Failures are only printed to the log; nothing is shown to the user.
		try {
			SendReport();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// print report
	public void Print() {
		try {
			// The file is rebuilt on every print and passed as a file URI with an HTML type. The
			// title extra uses ACCOUNT_VIEW_TITLE.
			File pfile = prepareHTML();
			Intent ii = new Intent(this, PrintDialogActivity.class);
			ii.setDataAndType(Uri.fromFile(pfile), "text/html");
			ii.putExtra("title",
					getResources().getString(R.string.ACCOUNT_VIEW_TITLE));
			startActivity(ii);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// prepare HTML file
	public File prepareHTML() throws IOException {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		File sdcard = Environment.getExternalStorageDirectory();
		// Fixed name at the root of external storage, so each export overwrites the last one.
		File reportfile = new File(sdcard, "AccCategView.html");
		FileWriter outputfile;

		// A FileNotFoundException is logged here and rethrown. All IOExceptions reach Send or
		// Print, which log them.
		try {
			outputfile = new FileWriter(reportfile);
			// Arabic locales get a right-to-left document, matching the on-screen layout.
			if (getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				outputfile.append("<html DIR=" + '"' + "RTL" + '"' + ">");
			} else {
				outputfile.append("<html>");
			}
			outputfile.append("<head>");
			outputfile.append("<style>");
			outputfile
					.append("p.serif{font-family:Tahoma, Geneva, sans-serif;}");
			outputfile
					.append("p.sansserif{font-family:Arial,Helvetica,sans-serif;}");
			outputfile.append("table");
			outputfile.append("{");
			outputfile.append("border-collapse:collapse;");
			outputfile.append("}");
			outputfile.append("table, td, th");
			outputfile.append("{");
			outputfile.append("border:1px solid silver;");
			outputfile.append("}");
			outputfile.append("td");
			outputfile.append("{");
			outputfile.append("padding:3px;");
			outputfile.append("font-size:"+15+"px;");
			outputfile.append("}");
			outputfile.append("th");
			outputfile.append("{");
			outputfile.append("background-color:gray;");
			outputfile.append("color:white;");
			outputfile.append("font-size:"+15+"px;");
			outputfile.append("}");
			outputfile.append("</style>");
			outputfile.append("</head>");
			outputfile.append("<meta charset=" + '"' + "utf-8" + '"' + " />");
			outputfile.append("<body bgcolor=" + '"' + "#E6E6FA" + '"' + ">");
			outputfile.append("<h2>" + getResources().getString(R.string.ACCOUNT_CATEGORY_VIEW_TITLE) + "</h2>");
			// Read from the adapter, so this needs RefreshAccCategView to have run.
			outputfile.append("<h3>" + adapter.currentAccCateg.getCateg_name() + " (" + adapter.currentCurrency.getCurrency_id() + ")</h3>");
			outputfile.append("<table border=" + '"' + "1" + '"' + ">");
			outputfile.append("<tr style=" + '"' + "background-color:silver" + '"' + ">");

			// prepare header
			outputfile.append("<th>" + getResources().getString(R.string.ACCOUNT_TITLE) + " </th>");
			outputfile.append("<th>" + getResources().getString(R.string.ACC_CATEG_TITLE) + " </th>");
			outputfile.append("<th>" + getResources().getString(R.string.DEBIT_TITLE) + " </th>");
			outputfile.append("<th>" + getResources().getString(R.string.CREDIT_TITLE) + " </th>");
			outputfile.append("<th>" + getResources().getString(R.string.LAST_PAYMENT_TITLE) + " </th>");
			outputfile.append("<th>" + getResources().getString(R.string.LAST_PAYMENT_TITLE) + " </th>");
			outputfile.append("</td>");
			outputfile.append("</tr>");

			// prepare table data
			for (AccCategViewReport acccategreport : adapter.acccategReports) {
				outputfile.append("<tr>");
				outputfile.append("<td width=\"200\" >" + acccategreport.getAccount_name().toString() + "</td>");
				outputfile.append("<td width=\"200\" >" + acccategreport.getCateg_name().toString() + "</td>");
				outputfile.append("<td  width=\"110\" align=" + '"' + "right" + '"' + ">" + adapter.currentCurrency.formatValue(acccategreport.getDebit()) + "</td>");
				outputfile.append("<td  width=\"110\" align=" + '"' + "right" + '"' + ">" + adapter.currentCurrency.formatValue(acccategreport.getCredit()) + "</td>");
				outputfile.append("<td  width=\"110\" align=" + '"' + "right" + '"' + ">" + adapter.currentCurrency.formatValue(acccategreport.getLast_payment()) + "</td>");
				outputfile.append("<td width=\"120\" >" + MibeVo_2.formatDate(acccategreport.getLast_payment_date()) + "</td>");
				outputfile.append("</tr>");
			}

			// The totals row copies the footer text views, so the file shows exactly the figures
			// on screen.
			outputfile
					.append("<tr style=" + '"' + "background-color:silver" + '"' + "><td></td><td></td><td align=" + '"'
							+ "right" + '"' + ">" + tvDebitTotal.getText()
							+ "</td><td align=" + '"' + "right" + '"' + ">"
							+ tvCreditTotal.getText() + "</td>");

			// The colour is chosen by comparing the footer label with the debit and credit strings
			// set in RefreshAccCategView. Changing those labels would change which branch runs.
			if (tvLastPaymentDateTotal.getText().toString().equals(getResources().getString(
					R.string.DEBIT_TITLE))) {
				outputfile.append("<td align=" + '"' + "right" + '"'
						+ "><font color=" + '"' + "red" + '"' + ">"
						+ tvLastPaymentTotal.getText() + "</font></td>");
				outputfile.append("<td><font color=" + '"' + "red" + '"' + ">"
						+ tvLastPaymentDateTotal.getText() + "</font></td>");
			} else if (tvLastPaymentDateTotal.getText().toString().equals(getResources()
					.getString(R.string.CREDIT_TITLE))) {
				outputfile.append("<td align=" + '"' + "right" + '"'
						+ "><font color=" + '"' + "blue" + '"' + ">"
						+ tvLastPaymentTotal.getText() + "</font></td>");
				outputfile.append("<td><font color=" + '"' + "blue" + '"' + ">"
						+ tvLastPaymentDateTotal.getText() + "</font></td>");
			} else {
				outputfile.append("<td align=" + '"' + "right" + '"' + ">"
						+ tvLastPaymentTotal.getText() + "</td>");
				outputfile.append("<td>" + tvLastPaymentDateTotal.getText()
						+ "</td>");
			}
			outputfile.append("</tr>");

			// final commands
			outputfile.append("</table>");
			outputfile.append("</body>");
			outputfile.append("</html>");
			// close() flushes the buffered text to the file before it is returned.
			outputfile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Rethrown after logging, so callers never receive a path to a file that could not be
			// opened.
			throw e;
		}
		return reportfile;
	}

	// function to send HTML file
	public void SendReport() throws IOException {
		// The file is regenerated on every send, so it reflects the current adapter and totals.
		File reportfile = prepareHTML();

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String subject = getResources().getString(
				R.string.ACCOUNT_CATEGORY_VIEW_TITLE)
				+ " - " + adapter.currentAccCateg.getCateg_name() + "(" + adapter.currentCurrency.getCurrency_id() + ")";
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Attaches the HTML file as a stream; EXTRA_TEXT supplies a short body line.
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(reportfile));
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				getResources().getString(R.string.SENT_BY_ALGO_ACC));
		// The chooser lets the user pick any app that accepts text/html.
		startActivity(Intent.createChooser(
				sendIntent,
				getResources().getString(R.string.SEND_TITLE)
						+ " ("
						+ getResources().getString(
								R.string.ACCOUNT_CATEGORY_VIEW_TITLE) + ")"));
	}

}
