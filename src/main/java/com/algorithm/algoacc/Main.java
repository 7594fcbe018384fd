/*
 * Shows the company's home grid of operations and launches the screen, backup task or account
 * integrity check chosen from it or from the options menu. The grid's entries depend on display
 * language, screen rotation and company version, and clicks are matched back by their localized
 * titles. The integrity check runs on a worker thread that rebuilds account balances and the
 * ledger from all daily entries inside one database transaction. It reports progress to a Handler
 * created on the UI thread, which drives a ProgressDialog and finally shows a summary. Cancel,
 * error and counter fields are shared between the dialog, the worker and that handler.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.OperationAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofDaily;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.LedgerDAO;
import com.algorithm.algoacc.dao.ProductDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

@SuppressLint("NewApi")
public class Main extends AppCompatActivity {

	/**
	 * Latest instance, set in onCreate; the click listener, the worker thread and its handler use
	 * it as context.
	 */
	public static Main ma;

	private int progressBarStatus;
	private Handler progressBarHandler = new Handler();
	private ProgressDialog progressDialog;

	/**
	 * Number of daily entries dated after the moment the check began; reset at each run and
	 * reported in the final summary when above zero.
	 */
	private int dailyinfuture;

	/**
	 * Cleared by the dialog's Cancel button and by the handler on completion; the worker reads it
	 * after each entry. checkIntegrityError holds the exception text of a failed run.
	 */
	private boolean checkIntegrityworking = false;
	private boolean checkIntegrityCanceled = false;
	private String checkIntegrityError = "";

	private int dailybeforefinancebegin;

	private GridView myList;

	private OperationAdapter adapter;
	private CheckAccountValidityThread checkThread;
	private TextView tvTrial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MibeVo_2.verifyStoragePermissions(this);
		setContentView(R.layout.main);

		tvTrial = (TextView) findViewById(R.id.txtTrialVersion);
		// The trial-version label is shown only when the company version string is empty.
		if (CurrentCompany.ver.equals("")) {
			tvTrial.setVisibility(View.VISIBLE);
		} else {
			tvTrial.setVisibility(View.GONE);
		}

		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.app_name), CurrentCompany.CompanyName);

		ArrayList<String> ops = new ArrayList<String>();

		String orient = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		// For Arabic locales the order depends on rotation. Only rotations 0 and 270 count as
		// portrait here and give the reports-first order; rotations 90 and 180 give the
		// products-first order. Other languages use a bookings-first order.
		if (orient.contains("ar")) {
			Boolean portrait = (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_180);
			portrait &= (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90);
			if (portrait) {
				ops.add(getResources().getString(R.string.title_activity_reports));
				ops.add(getResources().getString(R.string.title_activity_accounts));
				ops.add(getResources().getString(R.string.title_activity_bookings));
				ops.add(getResources().getString(R.string.title_activity_company_summary));
				// Version 97 drops the product list, bills and final-accounts entries in every
				// ordering.
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.title_activity_product_list));
				}
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.title_activity_bills));
				}
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG));
				}
				ops.add(getResources().getString(R.string.BACKUP_TITEL));
				ops.add(getResources().getString(R.string.title_activity_personal_expenses));
			} else {
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.title_activity_product_list));
				}
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.title_activity_bills));
				}
				ops.add(getResources().getString(R.string.title_activity_reports));
				ops.add(getResources().getString(R.string.title_activity_accounts));
				ops.add(getResources().getString(R.string.title_activity_bookings));
				if (!CurrentCompany.ver.equals("97")) {
					ops.add(getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG));
				}
				ops.add(getResources().getString(R.string.BACKUP_TITEL));
				ops.add(getResources().getString(R.string.title_activity_personal_expenses));
				ops.add(getResources().getString(R.string.title_activity_company_summary));
			}
		} else {

			ops.add(getResources().getString(R.string.title_activity_bookings));
			ops.add(getResources().getString(R.string.title_activity_accounts));
			ops.add(getResources().getString(R.string.title_activity_reports));
			if (!CurrentCompany.ver.equals("97")) {
				ops.add(getResources().getString(R.string.title_activity_bills));
			}
			if (!CurrentCompany.ver.equals("97")) {
				ops.add(getResources().getString(R.string.title_activity_product_list));
			}
			ops.add(getResources().getString(R.string.title_activity_company_summary));
			ops.add(getResources().getString(R.string.title_activity_personal_expenses));
			ops.add(getResources().getString(R.string.BACKUP_TITEL));
			if (!CurrentCompany.ver.equals("97")) {
				ops.add(getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG));
			}

		}

		myList = (GridView) findViewById(R.id.lvOperations);

		ma = this;

		adapter = new OperationAdapter(this, R.layout.operation_row, ops);
		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				final String item = adapter.getItem(position);
				Intent intent = null;
				// Each title is tested in turn without else, so a later match would replace an
				// earlier intent; titles with no screen leave intent null and are handled by the
				// branches below.
				if (item.equals(ma.getResources().getString(R.string.title_activity_bookings))) {

					intent = new Intent(ma, Bookings.class);
				}

				if (item.equals(ma.getResources().getString(R.string.title_activity_accounts))) {
					intent = new Intent(ma, Accounts.class);
				}
				// Final accounts reuse the Reports screen, with the chosen title passed as the
				// reporttype extra.
				if (item.equals(ma.getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG))) {
					intent = new Intent(ma, Reports.class);
					intent.putExtra("reporttype", ma.getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG));
				}
				if (item.equals(ma.getResources().getString(R.string.title_activity_reports))) {
					intent = new Intent(ma, Reports.class);
				}

				if (item.equals(ma.getResources().getString(R.string.title_activity_product_list))) {
					intent = new Intent(ma, ProductsTree.class);
				}

				if (item.equals(ma.getResources().getString(R.string.title_activity_bills))) {
					intent = new Intent(ma, Bills.class);
				}

				if (item.equals(ma.getResources().getString(R.string.title_activity_company_summary))) {
					intent = new Intent(ma, CompanySummary.class);
				}
				if (item.equals(ma.getResources().getString(R.string.title_activity_personal_expenses))) {
					intent = new Intent(ma, PersonalExpenses.class);

				}

				if (intent!=null) {
					ma.startActivity(intent);
				}

				// Backup runs an ExportDatabaseFileTask in backup mode instead of opening a
				// screen.
				if (item.equals(ma.getResources().getString(R.string.BACKUP_TITEL))) {

					ExportDatabaseFileTask edb = new ExportDatabaseFileTask();
					edb.ctx = ma;
					edb.process = "backup";
					edb.execute("backup");
				}
				
				if (item.equals(ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK))) {
				    
				    MibeVo_2.showYesNo(ma, Main.this.getTitle().toString(), Main.this.getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_WARN), CheckIntegrityListener);
				}
				
				

			}
		});

		// Without a selected company the activity closes right after building its list.
		if (CurrentCompany.companyId == 0) {
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
	
	    // Added in code with item id 0 and recognised later by its title, not its id.
	    MenuItem mi = menu.add(0 ,0 , 0 ,getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
	    mi.setIcon(R.drawable.integritycheck);
	    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		
		
		// Items are matched by localized title; only the home button is matched by id.
		if (item.getTitle() != null) {

			if (item.getTitle().equals(getResources().getString(R.string.SETTINGS_TITLE))) {

				Intent intent = new Intent(this, CompanySettings.class);

				startActivity(intent);

			}
			if (item.getTitle().equals(getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK))) {
			    
			    MibeVo_2.showYesNo(ma, Main.this.getTitle().toString(), Main.this.getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_WARN), CheckIntegrityListener);
			}
		}
		if (item.getItemId() == android.R.id.home) {
		
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private OnClickListener CheckIntegrityListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == AlertDialog.BUTTON_POSITIVE) {

				CheckAccountIntegrityData();

			}
		}

	};

	/**
	 * Two message kinds share one format. A title or a non-zero maximum makes a header message:
	 * obj is the title, arg1 is -1 and arg2 the maximum. Otherwise obj is the progress text, arg1
	 * the current count and arg2 stays 0. Example: 250 entries first send the company name with
	 * arg1 -1 and arg2 250, then counts 1 to 250.
	 */
	public void SendMessage(Handler handler, String title, String message, int maxc, int curc) {
		Message msg = new Message();

		if (title != "" | maxc != 0) {

			msg.obj = title;
			msg.arg1 = -1;
			msg.arg2 = maxc;
		} else {

			msg.obj = message;
			msg.arg1 = curc;
		}

		handler.sendMessage(msg);
	}

	private class CheckAccountValidityThread extends Thread {

		/**
		 * Built with the thread object, which CheckAccountIntegrityData constructs on the UI
		 * thread, so messages are handled there. A message whose obj is null, such as the final
		 * empty message, ends the run; any other updates the dialog.
		 */
		public Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.obj == null) {
					checkIntegrityworking = false;
					progressDialog.dismiss();
					if (checkIntegrityError == "") {
						String m = "";

						// The date counts are shown only on a normal finish; a canceled run
						// reports just the cancellation.
						if (dailybeforefinancebegin > 0) {
							m = "\n" + String.format(ma.getResources().getString(R.string.ENTRIES_BEFORE_FINANCE_START), dailybeforefinancebegin);
						}

						if (dailyinfuture > 0) {
							m = m + "\n" + String.format(ma.getResources().getString(R.string.ENTRIES_IN_FUTURE), dailyinfuture);
						}

						if (!checkIntegrityCanceled) {
							MibeVo_2.showMessage(ma, ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_DONE) + m);
						} else {
							MibeVo_2.showMessage(ma, ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_CANCELED));
						}
					} else {
						MibeVo_2.showMessage(ma, ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_ERR));
					}

				} else {
					// A header message for 250 entries sets the maximum to 250 and shows the
					// dialog; its arg1 of -1 then leads to the else branch below, which sets the
					// dialog title.
					if (msg.arg2 > 0) {

						progressDialog.setMax(msg.arg2);

						if (progressDialog != null & !progressDialog.isShowing()) {

							progressDialog.show();
						}

					}
					if (msg.arg2 == -1) {
						if (progressDialog != null & !progressDialog.isShowing()) {

							progressDialog.show();
						}

						progressDialog.setMax(100);

						progressBarHandler.post(new Runnable() {
							@Override
							public void run() {

								progressDialog.setProgress(100);
							}
						});
					}

					// Progress messages set the text and move the bar to the running count through
					// progressBarHandler.
					if (msg.arg1 != -1) {

						String m = "";
						if (msg.obj != null) {

							m = msg.obj.toString();
						}

						if (progressDialog != null & !progressDialog.isShowing()) {

							progressDialog.show();
						}

						progressDialog.setMessage(m);
						progressBarStatus = msg.arg1;

						progressBarHandler.post(new Runnable() {
							@Override
							public void run() {

								progressDialog.setProgress(progressBarStatus);
							}
						});
					} else {

						progressDialog.setTitle(msg.obj.toString());
					}

				}

			}
		};

		@Override
		public void run() {

			DataUtils d = new DataUtils(ma);

			try {

				// Flags and counters are reset at the start of every run, so a previous cancel or
				// count does not carry over.
				checkIntegrityworking = true;
				checkIntegrityCanceled = false;
				dailybeforefinancebegin = 0;
				dailyinfuture = 0;
				d.open();
				d.database.beginTransaction();
				AccountDAO a = new AccountDAO(d);
				LedgerDAO l = new LedgerDAO(d);
				DailyDAO dd = new DailyDAO(d);
				// Balances are zeroed and the ledger emptied, then rebuilt from every daily entry,
				// all inside the transaction begun above, which is marked successful only after
				// the last step.
				a.MakeBalancesZero();
				l.EmptyLedger();
				ArrayofDaily dl = dd.getAll(null);

				int cnt = 0;

				SendMessage(handler, CurrentCompany.CompanyName, "", dl.size(), 0);

				Calendar calendar = Calendar.getInstance();
				for (Daily rd : dl) {

					l.createLedgers(rd);
					Account acc = a.getByID(rd.getCreditid());

					Account accdb = a.getByID(rd.getDebitid());

					// Each entry creates its ledger rows, adds its amount to the credit account
					// and subtracts it from the debit account.
					a.IncBalance(acc, rd.getAmount());

					a.DecBalance(accdb, rd.getAmount());

					if (rd.getDailydate().before(CurrentCompany.financeBeginDate)) {

						dailybeforefinancebegin += 1;
					}
					// The reference time is taken once before the loop, so every entry is compared
					// with the moment the check began.
					if (rd.getDailydate().after(calendar.getTime())) {

						dailyinfuture += 1;
					}

					cnt += 1;

					SendMessage(handler, "", ma.getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK), 0, cnt);
					if (!checkIntegrityworking) {

						// Canceled: leave without committing; the transaction is rolled back below
						return;
					}
				}

				ProductDAO p = new ProductDAO(d);

				// Product balances are recomputed from bills after the accounts, as the last step
				// before commit.
				SendMessage(handler, "", ma.getResources().getString(R.string.UPDATE_ITEM_BALANCES), 0, cnt);
				p.UpdateBalancesfromBills();

				d.database.setTransactionSuccessful();
				d.database.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				checkIntegrityError = e.toString();
			} finally {
				// Ends a transaction still open after an exception or cancel, without the success
				// mark; a committed run has already ended it.
				if (d.database.inTransaction()) {
					d.database.endTransaction();
				}

				d.close();
				// Sent even after the early return or an exception; its null obj makes the handler
				// dismiss the dialog and show the result.
				handler.sendEmptyMessage(1);
			}

		}
	}

	public void CheckAccountIntegrityData() {

		checkIntegrityError = "";

		try {

			// A fresh non-cancelable dialog is built for each run and stays hidden until the
			// worker's first header message shows it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
			progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			OnClickListener oc = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only sets flags; the worker notices them after its current entry.
					if (which == AlertDialog.BUTTON_NEGATIVE) {
						checkIntegrityworking = false;
						checkIntegrityCanceled = true;

					}
				}

			};
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.CANCEL_TITLE), oc);

			if (checkThread != null && checkThread.isAlive()) {

				checkThread.interrupt();
			}

			checkThread = new CheckAccountValidityThread();

			checkThread.start();

		} catch (Exception e) {

			e.printStackTrace();
			MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK_ERR));
		}

	}

	public void registerNow(View v) {
		startActivity(new Intent(this, RegistrationActivity.class));
	}
}
