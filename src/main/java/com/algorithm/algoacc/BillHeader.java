package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.serializable.ArrayofBillType;
import com.algorithm.algoacc.bll.serializable.ArrayofPriceType;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.SettingDAO;

import java.util.Calendar;

/**
 * Creates a bill header, or edits the header of the bill given in "billid". A new bill is returned
 * to the caller as RESULT_OK with its _id in "billid"; cancel returns no data. The bill type and
 * currency of an existing bill are not changed here, because its items depend on them.
 */
public class BillHeader extends AppCompatActivity {
	private static final int PICK_ACCOUNT_REQUEST = 1;
	static final int DATE_DIALOG_ID = 0;
	private long billid = 0;
	private Bill bill;
	private BillType billtype;
	private Currency currency;
	private Account debit;
	private Account credit;
	private PriceType pricetype;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int clickedbutton;
	private DataUtils datautils;
	private BillDAO billdao;
	private AccountDAO accountdao;
	private Button btnBillType;
	private Button btnDate;
	private Button btnDebit;
	private Button btnCredit;
	private Button btnCurrency;
	private Button btnPriceType;
	private EditText edtBillNo;
	private EditText edtDiscount;
	private EditText edtComment1;
	private EditText edtComment2;
	private EditText edtOwnerName;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_header);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_bill_header), CurrentCompany.CompanyName);
		MibeVo_2.setupUI(findViewById(android.R.id.content), this);
		getControls();
		billid = getIntent().getLongExtra("billid", 0);
		InitActivity();
	}

	private void getControls() {
		btnBillType = (Button) findViewById(R.id.btnBillType);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDebit = (Button) findViewById(R.id.btnDebit);
		btnCredit = (Button) findViewById(R.id.btnCredit);
		btnCurrency = (Button) findViewById(R.id.btnCurrency);
		btnPriceType = (Button) findViewById(R.id.btnPriceType);
		edtBillNo = (EditText) findViewById(R.id.edtBillNo);
		edtDiscount = (EditText) findViewById(R.id.edtDiscount);
		edtComment1 = (EditText) findViewById(R.id.edtComment1);
		edtComment2 = (EditText) findViewById(R.id.edtComment2);
		edtOwnerName = (EditText) findViewById(R.id.edtOwnerName);
	}

	private void InitDatabase() {
		datautils = new DataUtils(this);
		billdao = new BillDAO(datautils);
		accountdao = new AccountDAO(datautils);
	}

	private void InitActivity() {
		InitDatabase();
		datautils.open();
		BillTypeDAO billtypedao = new BillTypeDAO(datautils);
		CurrencyDAO currencydao = new CurrencyDAO(datautils);
		PriceTypeDAO pricetypedao = new PriceTypeDAO(datautils);
		Calendar c = Calendar.getInstance();
		if (billid != 0) {
			bill = billdao.getByID(billid);
			billtype = billtypedao.getByID(bill.getBilltypeid());
			currency = currencydao.getByCurrencyID(bill.getCurrencyid());
			debit = accountdao.getByID(bill.getDebitaccid());
			credit = accountdao.getByID(bill.getCreditaccid());
			pricetype = pricetypedao.getByID(bill.getPricetypeid());
			c.setTime(bill.getBilldate());
			edtBillNo.setText(String.valueOf(bill.getBillno()));
			edtDiscount.setText(currency.formatValue(bill.getDiscount()));
			edtComment1.setText(bill.getComment1());
			edtComment2.setText(bill.getComment2());
			edtOwnerName.setText(bill.getOwnername());
			btnBillType.setEnabled(false);
			btnCurrency.setEnabled(false);
		} else {
			SettingDAO settingdao = new SettingDAO(datautils.database);
			// DefaultBillType holds a bill kind; CustomerPriceID holds a Price_Type _id
			billtype = billtypedao.getByBillKind(MibeVo_2.parseLong(settingdao.getSettingByKey("DefaultBillType", "0").getSetting_value()));
			ArrayofBillType billtypes = billtypedao.getAll(true);
			if ((billtype == null || billtype.getBillkind() > 5) && billtypes.size() > 0)
				billtype = billtypes.get(0);
			pricetype = pricetypedao.getByID(MibeVo_2.parseLong(settingdao.getSettingByKey("CustomerPriceID", "2").getSetting_value()));
			ArrayofPriceType pricetypes = pricetypedao.getAll();
			if (pricetype == null && pricetypes.size() > 0)
				pricetype = pricetypes.get(0);
			currency = currencydao.getByCurrencyID(CurrentCompany.baseCurrency);
			setBillTypeDefaults();
		}
		datautils.close();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	/**
	 * New bills only: the next number of the bill kind and the bill type's default accounts. The
	 * database must be open.
	 */
	private void setBillTypeDefaults() {
		if (billtype == null)
			return;
		edtBillNo.setText(String.valueOf(billdao.getNewBillNo(billtype.getBillkind())));
		BillTypeEntry billtypeentry = new BillTypeEntryDAO(datautils).getByBillTypeID(billtype.getId());
		if (billtypeentry != null) {
			debit = accountdao.getByID(billtypeentry.getDebitaccinfoid());
			credit = accountdao.getByID(billtypeentry.getCreditaccinfoid());
		}
	}

	private void updateDisplay() {
		java.sql.Date dt = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
		btnDate.setText(MibeVo_2.formatDate(dt));
		btnBillType.setText(billtype == null ? "" : billtype.getBilltypename());
		btnCurrency.setText(currency.getCurrency_id());
		btnPriceType.setText(pricetype == null ? "" : pricetype.getPricetypename());
		btnDebit.setText(debit == null ? getResources().getString(R.string.SELECT_ACCOUNT) : debit.getAccount_name());
		btnCredit.setText(credit == null ? getResources().getString(R.string.SELECT_ACCOUNT) : credit.getAccount_name());
	}

	public void selectDate(View v) {
		showDialog(DATE_DIALOG_ID);
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	public void selectBillType(View v) {
		InitDatabase();
		datautils.open();
		final ArrayofBillType billtypes = new BillTypeDAO(datautils).getAll(true);
		datautils.close();
		int checkedItem = 0;
		for (int i = 0; i < billtypes.size(); i++) {
			if (billtype != null && billtypes.get(i).getId() == billtype.getId())
				checkedItem = i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.BILL_TYPE_LABEL));
		builder.setSingleChoiceItems(BillTypeDAO.convertoArray(billtypes, null), checkedItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				billtype = billtypes.get(which);
				InitDatabase();
				datautils.open();
				setBillTypeDefaults();
				datautils.close();
				updateDisplay();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void selectCurrency(View v) {
		final DataUtils du = new DataUtils(this);
		final CurrencyDAO currencydao = new CurrencyDAO(du);
		du.open();
		final String[] currencies = currencydao.getAll();
		du.close();
		int checkedItem = 0;
		for (int i = 0; i < currencies.length; i++) {
			if (currencies[i].equals(currency.getCurrency_id()))
				checkedItem = i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.CURRENCY_TITLE));
		builder.setSingleChoiceItems(currencies, checkedItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				du.open();
				currency = currencydao.getByCurrencyID(currencies[which]);
				du.close();
				// accounts of another currency no longer fit the bill
				if (debit != null && !debit.getCurrency_id().equals(currency.getCurrency_id()))
					debit = null;
				if (credit != null && !credit.getCurrency_id().equals(currency.getCurrency_id()))
					credit = null;
				updateDisplay();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void selectPriceType(View v) {
		InitDatabase();
		datautils.open();
		final ArrayofPriceType pricetypes = new PriceTypeDAO(datautils).getAll();
		datautils.close();
		int checkedItem = 0;
		for (int i = 0; i < pricetypes.size(); i++) {
			if (pricetype != null && pricetypes.get(i).getId() == pricetype.getId())
				checkedItem = i;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.PRICE_TYPE_LABEL));
		builder.setSingleChoiceItems(PriceTypeDAO.convertoArray(pricetypes, null), checkedItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pricetype = pricetypes.get(which);
				updateDisplay();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void SelectAccount(View v) {
		// remembers which side asked, for onActivityResult
		clickedbutton = v.getId();
		Intent intent = new Intent(this, AccountList.class);
		intent.putExtra("defaultcurrency", currency.getCurrency_id());
		startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			InitDatabase();
			datautils.open();
			Account account = accountdao.getByID(data.getLongExtra("account_id", 0));
			datautils.close();
			if (clickedbutton == R.id.btnDebit)
				debit = account;
			else
				credit = account;
			updateDisplay();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void save(View v) {
		if (bill != null && bill.getBillid() != 0) {
			MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.BILL_SYNCRONIZED_ERROR));
			return;
		}
		if (billtype != null && billtype.getBillkind() > 5) {
			MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.READONLY_OPENING_BILL_TITLE));
			return;
		}
		InitDatabase();
		try {
			try {
				datautils.open();
				datautils.database.beginTransaction();
				java.sql.Date billdate = java.sql.Date.valueOf(Integer.toString(mYear) + "-" + Integer.toString(mMonth + 1) + "-" + Integer.toString(mDay));
				int billno = MibeVo_2.parseInt(edtBillNo.getText().toString());
				double discount = 0;
				try {
					discount = currency.ParseValue(edtDiscount.getText().toString());
				} catch (Exception ex) {
				}
				String err = billdao.checkValidity(debit, credit, currency.getCurrency_id(), billdate, billno, 0, 0);
				if (err.equals("") && !new SettingDAO(datautils.database).getSettingByKey("LetBillNumRepeated", "0").getSetting_value().equals("1"))
					err = billdao.checkDuplicateBillNo(billno, billid, billtype.getId());
				if (!err.equals("")) {
					MibeVo_2.showMessage(this, getTitle().toString(), err);
					return;
				}
				long pricetypeid = pricetype == null ? 0 : pricetype.getId();
				Intent result = new Intent();
				if (bill == null) {
					bill = billdao.createBill(0, billtype.getId(), billdate, debit.getId(), credit.getId(), pricetypeid, billno,
							0, 0, discount, currency.getCurrency_id(), currency.getRate(), 0, 0,
							edtComment1.getText().toString(), edtComment2.getText().toString(), edtOwnerName.getText().toString(), 0, true);
					result.putExtra("billid", bill.getId());
				} else {
					bill.setBilldate(billdate);
					bill.setBillno(billno);
					bill.setDebitaccid(debit.getId());
					bill.setCreditaccid(credit.getId());
					bill.setPricetypeid(pricetypeid);
					bill.setDiscount(discount);
					bill.setComment1(edtComment1.getText().toString());
					bill.setComment2(edtComment2.getText().toString());
					bill.setOwnername(edtOwnerName.getText().toString());
					// saves the header (ModifyBill) with the discount applied to the totals, then
					// rewrites the bill's journal entries for the new date, accounts and total
					billdao.UpdateBillTotals(bill);
					err = billdao.saveBillEntries(false, bill, currency, billtype, debit, credit);
					if (!err.equals(""))
						throw new Exception(err);
					result.putExtra("billid", bill.getId());
				}
				datautils.database.setTransactionSuccessful();
				datautils.database.endTransaction();
				setResult(RESULT_OK, result);
				finish();
			} finally {
				if (datautils.database.inTransaction()) {
					datautils.database.endTransaction();
				}
				datautils.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// a failed create leaves no bill behind
			if (billid == 0)
				bill = null;
			MibeVo_2.showMessage(this, getTitle().toString(), ex.toString());
		}
	}

	public void cancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
