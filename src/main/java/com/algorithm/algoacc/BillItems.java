/*
 * Shows one stored bill as a list of its product lines plus its service charges, with totals,
 * discount, tax and a profit or loss figure, and lets the user add, edit or delete lines, scan a
 * barcode, open payments, print, send or share the bill. refreshBillItemReport loads the bill, its
 * type, currency, account and lines from the database into shared fields (bill, billtype,
 * billcurrency, account, billitems, adapter). The menu handlers, the deletion code and the report
 * builders all read those fields, so it must run before any of them; onCreate and every onResume
 * call it. Editing actions are offered only while the bill's getBillid() is 0. Reports are built
 * as an HTML string, written to Invoice.html on external storage and converted by createPDF into
 * Invoice.pdf with a footer on each page; Share then sends that PDF or PNG renderings of its
 * pages.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.BillItemAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.BillService;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.bll.serializable.ArrayofBillItem;
import com.algorithm.algoacc.bll.serializable.ArrayofBillService;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillServiceDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.ElementHandler;
import com.itextpdf.tool.xml.Writable;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.pipeline.WritableElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for a single bill; it expects a "billid" long extra in its starting intent and closes
 * itself when no bill has that id.
 */
@SuppressLint("NewApi")
public class BillItems extends AppCompatActivity {
	/**
	 * Set by createPDF to Invoice.pdf on external storage; Share reads it after building a report
	 * and returns early while it is still null.
	 */
	private File pdfFile;
	private DataUtils datautils;
	private Context context;
	/**
	 * Request code for the product picker; onActivityResult uses it to tell a picked product apart
	 * from a barcode scan result.
	 */
	private final static int PICK_PRODUCT_REQUEST = 1;
	/**
	 * Lines of the current bill: product lines loaded from the database, followed by service
	 * charges converted into BillItem objects flagged as services. Rebuilt on every refresh and
	 * handed to the adapter, whose copy the report builders read.
	 */
	private ArrayofBillItem billitems;
	private ArrayofBillService billservices;
	private BillTypeDAO billtypedao;
	private BillServiceDAO billservicedao;
	private AccountDAO accountdao;
	private CurrencyDAO currencydao;
	private BillDAO billdao;
	private Button btnDetails;
	private String mSearchText;
	private SearchView mSearchView;
	private BillItemDAO billitemdao;
	/**
	 * Id of the shown bill, read from the "billid" extra; it is 0 when the extra is missing, in
	 * which case no bill is found and the screen closes.
	 */
	private long billid;
	public BillItemAdapter adapter;
	public HorizontalScrollView hsv;
	public Bill bill;
	private ActionMode mMode;
	private Bill deletedbill;
	/**
	 * Holds the line chosen for deletion so the confirmation listener, which runs only after the
	 * user answers, can reach it.
	 */
	private BillItem deletedbillitem;
	private TextView tvTotal;
	private TextView tvTotalTitle;
	private TextView tvTotalValue;
	private ListView myList;
	private TextView tvDiscount;
	private TextView tvBillType;
	private TextView tvAccountTitle;
	private TextView tvAccountName;
	private TextView tvBillNo;
	private TextView tvDate;
	public BillType billtype;
	public Currency billcurrency;
	public Account account;
	private TextView txtFindText;
	/**
	 * Markup of the last report built by prepareHTML or prepareSimpleDesignHTML.
	 */
	private String HTML = "";
	private TextView lblBillProfitLoss;
	private TextView lblBillProfitLossTitle;
	private LinearLayout loBillProfitLoss;
	/**
	 * List position of the last line acted on through the action mode; saved across activity
	 * recreation and used by onResume to scroll back. 0 means no scrolling.
	 */
	private int itempostion=0;
	private String currencyid;
	/**
	 * Store id read from the DefaultStoreID setting ("0" when the setting is missing) and used to
	 * look up a scanned barcode.
	 */
	private long defualtstoreid=0;
	/**
	 * Counts PdfPTable elements while createPDF parses the HTML. It is a field rather than a local
	 * because the anonymous ElementHandler increments it; createPDF resets it at the start of each
	 * conversion.
	 */
	private int tables = 0;

	/**
	 * Never returns null, so the contains() checks in selectBIllItem can run before any search
	 * text has been typed.
	 */
	public String getSearchText() {
		if (mSearchText != null)
			return mSearchText;
		else
			return "";
	}

	public void setSearchText(String mSearchText) {
		this.mSearchText = mSearchText;
	}

	/**
	 * Answers the empty-bill prompt raised by onBackPressed. Yes deletes the bill with everything
	 * attached through deleteBillCompletely and closes the screen; No leaves the user on the
	 * screen to add lines.
	 */
	private DialogInterface.OnClickListener alertBillEmptyListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				datautils = new DataUtils(context);
				billdao = new BillDAO(datautils);
				datautils.open();
				billdao.deleteBillCompletely(bill);
				datautils.close();
				finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Counts only product lines read from the database, not service charges, so a bill that
		// has services but no products still counts as empty here.
		datautils = new DataUtils(this);
		billitemdao = new BillItemDAO(datautils);
		datautils.open();
		long count = billitemdao.getAll(billid).size();
		datautils.close();
		if (count == 0) {
			MibeVo_2
					.showYesNo(
							this,
							"",
							getResources().getString(R.string.BILL_EMPTY_ALERT),
							alertBillEmptyListener);
		} else {
			// A bill with at least one product line is left in place and the normal back behaviour
			// runs.
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitAcivity looks up its views.
		setContentView(R.layout.activity_bill_items);
		context = this;
		// Binds the views and loads the bill; onResume then reloads it again straight after.
		InitAcivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The find item used for search comes from the inflated menu resource; everything below is
		// added in code.
		getMenuInflater().inflate(R.menu.activity_bill_items, menu);
		// Every added item gets id 0, so onOptionsItemSelected tells them apart by title rather
		// than by id; the title strings must therefore stay distinct from one another.
		MenuItem checkBox = menu.add(0, 0, 0, getResources().getString(
				R.string.SEND_TITLE));
		checkBox.setIcon(android.R.drawable.ic_menu_send);
		checkBox.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 0, 0, getResources().getString(R.string.SHARE_TITLE))
				.setIcon(android.R.drawable.ic_menu_share);
		checkBox.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem printBox = menu.add(0, 0, 0, getResources().getString(
				R.string.PRINT_TITLE));
		printBox.setIcon(R.drawable.cloudprint);
		printBox.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Add-line, add-service and barcode entries are offered only while getBillid() is 0;
		// onPrepareOptionsMenu hides the add-line entry again once that stops being true.
		if (bill != null && bill.getBillid() == 0) {
			MenuItem checkBox1 = menu.add(0, 0, 0, getResources().getString(
					R.string.NEW_BILL_ITEM_TITLE));
			checkBox1.setIcon(R.drawable.add);
			checkBox1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			MenuItem checkBox2 = menu.add(0, 0, 0, getResources().getString(
					R.string.NEW_SERVICE_TITLE));
			checkBox2.setIcon(R.drawable.billservice);
			checkBox2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			MenuItem checkBox4 = menu.add(0, 0, 0, getResources().getString(
					R.string.BARCODE_TITLE));
			checkBox4.setIcon(R.drawable.barcode);
			checkBox4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// Payments are offered only for bill kinds 2 and 3.
		if (billtype != null
				&& (billtype.getBillkind() == 2 | billtype.getBillkind() == 3)) {
			MenuItem checkBox3 = menu.add(0, 0, 0, getResources().getString(
					R.string.title_activity_payments_of_bill));
			checkBox3.setIcon(R.drawable.currencylist);
			checkBox3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// The search action view needs API level 11; below that the find item is hidden. Any
		// exception while wiring the view is swallowed, which leaves the item with no query
		// listener.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
				mSearchView = (SearchView) menu.findItem(R.id.miFind)
						.getActionView();
				mSearchView.setSearchableInfo(searchManager
						.getSearchableInfo(getComponentName()));
				mSearchView.setIconifiedByDefault(true);
				setupSearchView(menu.findItem(R.id.miFind));
			} catch (Exception e) {
			}
		} else
			menu.findItem(R.id.miFind).setVisible(false);

		// The delete-bill entry follows the same getBillid() rule as the add entries.
		if (bill != null && bill.getBillid() == 0) {
			menu.add(0, 0, 0, getResources().getString(R.string.DELETE_BILL_TITLE));
		}

		return true;
	}

	private void setupSearchView(MenuItem searchItem) {
		// Each change of the query text stores it and moves the list selection at once; submitting
		// adds nothing further.
		SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				Log.w("search", "text changed");
				setSearchText(newText);
				selectBIllItem();
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Log.w("search", "text submit");
				return false;
			}
		};
		mSearchView.setOnQueryTextListener(textListener);
	}

	/**
	 * Walks the lines in list order and stops at the first whose product name or remark contains
	 * the search text, ignoring case. Each non-matching line advances i and moves the list to i,
	 * so the selection ends on the first match: with a match at index 2 the list is set to 1 and
	 * then to 2. Service lines take part through their account name and remark.
	 */
	private void selectBIllItem() {
		int i=0;
		for (BillItem item : billitems) {
			boolean b1 = item.getProductname().toUpperCase()
					.contains(getSearchText().toString().toUpperCase());
			boolean b2 = item.getRemark().toUpperCase()
					.contains(getSearchText().toString().toUpperCase());
			if (b1 | b2) {
				break;
			}
			i++;
			myList.setSelection(i);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.w("prepareing", "yes");
		// Runs again after every invalidateOptionsMenu from onResume, so it re-hides entries whose
		// condition changed after onCreateOptionsMenu built the menu. Entries are matched by their
		// title, just as in onOptionsItemSelected.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle()
					.equals(getResources().getString(R.string.NEW_BILL_ITEM_TITLE))
					&& bill.getBillid() != 0) {
				menu.getItem(i).setVisible(false);
			}
			if (menu.getItem(i)
					.getTitle()
					.equals(getResources().getString(R.string.title_activity_payments_of_bill))) {
				// Payments stay visible only for bill kinds 2 and 3, matching the rule used when
				// the menu was built.
				if (billtype.getBillkind() != 2 & billtype.getBillkind() != 3) {
					menu.getItem(i).setVisible(false);
				}
			}
		}
		return true;
	}

	/**
	 * Handles two results: a product chosen in ProductList and a barcode read through the ZXing
	 * integrator. Both end by opening BillItemEntry for the found product item and this bill; the
	 * entry screen stores the line, and onResume reloads the list when the user comes back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Intent intent;
		if (data != null) {
			if (requestCode == PICK_PRODUCT_REQUEST) {
				// 0 is the default when the picker returns no product, and then nothing is opened.
				long productitemid = data.getLongExtra("productitemid", 0);
				if (productitemid != 0) {
					intent = new Intent(this, BillItemEntry.class);
					intent.putExtra("productitemid", productitemid);
					intent.putExtra("billid", bill.getId());
					startActivity(intent);
				}
			}

			if (requestCode == IntentIntegrator.REQUEST_CODE) {
				// resultCode 0 is a cancelled scan and is ignored.
				if (resultCode != 0) {
					IntentResult scanResult = IntentIntegrator
							.parseActivityResult(requestCode, resultCode, data);
					if (scanResult != null) {
						String barcode = scanResult.getContents();
						if (!barcode.equals("")) {
							datautils = new DataUtils(this);
							ProductItemDAO productitemdao = new ProductItemDAO(
									datautils);
							datautils.open();
							// The barcode is looked up in the store named by the DefaultStoreID
							// setting; when no product item in that store matches, nothing is
							// opened and no message is shown.
							defualtstoreid = MibeVo_2.parseLong(new SettingDAO(
									datautils.database)
									.getSettingByKey("DefaultStoreID", "0")
									.getSetting_value());
							ProductItem defaultproditem = productitemdao
									.getByProductBarcode(barcode,
											defualtstoreid);
							datautils.close();
							if (defaultproditem != null) {
								intent = new Intent(this, BillItemEntry.class);
								intent.putExtra("productitemid",
										defaultproditem.getId());
								intent.putExtra("billid", bill.getId());
								startActivity(intent);
							}
						}
					}
				}
			}
		}
		// The superclass is called for every result, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
		// The title checks are independent ifs, not an else chain, so each selection is compared
		// against every action title in turn.
		if (item.getTitle() != null) {

			if (item.getTitle().equals(
					getResources().getString(R.string.NEW_BILL_ITEM_TITLE))) {

				intent = new Intent(this, ProductList.class);
				// Bill kinds 0, 2 and 5 pass salebill=true to the picker and every other kind
				// passes false; refreshBillItemReport and DeleteBillItem treat the same three
				// kinds alike.
				if (billtype.getBillkind() == 0
						| billtype.getBillkind() == 2
						| billtype.getBillkind() == 5) {
					intent.putExtra("salebill", true);
				} else {
					intent.putExtra("salebill", false);
				}
				// The chosen product comes back through onActivityResult under
				// PICK_PRODUCT_REQUEST.
				startActivityForResult(intent, PICK_PRODUCT_REQUEST);
			}

			if (item.getTitle().equals(
					getResources().getString(R.string.NEW_SERVICE_TITLE))) {
				intent = new Intent(this, ServiceOnBill.class);
				intent.putExtra("billid", bill.getId());
				startActivity(intent);
			}

			if (item.getTitle()
					.equals(getResources().getString(R.string.title_activity_payments_of_bill))) {
				intent = new Intent(this, PaymentsOfBill.class);
				intent.putExtra("billid", bill.getId());
				startActivity(intent);
			}

			if (item.getTitle().equals(
					getResources().getString(R.string.SEND_TITLE))) {
				Send();

			}

			if (item.getTitle().equals(
					getResources().getString(R.string.SHARE_TITLE))) {
				Share();
			}

			if (item.getTitle().equals(
					getResources().getString(R.string.PRINT_TITLE))) {
				Print();
			}

			if (item.getTitle().equals(getResources().getString(R.string.DELETE_BILL_TITLE))) {
				DeleteBill();
			}

			if (item.getTitle().equals(getResources().getString(R.string.BARCODE_TITLE))) {
				// If the scanner cannot be started, the exception message is shown in a dialog
				// instead.
				try {
					IntentIntegrator scanIntegrator = new IntentIntegrator(
							this);
					scanIntegrator.initiateScan();
				} catch (Exception e) {
					MibeVo_2.showMessage(this, "", e.getLocalizedMessage()
							.toString());
				}
			}

		}
		// The home button goes through onBackPressed, so it gets the same empty-bill check as the
		// back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public void InitAcivity() {
		// The detail button opens BillHeader for the same bill; changes made there show up through
		// the reload in onResume.
		btnDetails = (Button) findViewById(R.id.btnDetail);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillItems.this, BillHeader.class);
				intent.putExtra("billid", bill.getId());
				startActivity(intent);
			}
		});

		txtFindText = (TextView) findViewById(R.id.txtFindText);

		myList = (ListView) findViewById(R.id.lvBillItems);
		// Tapping a line records its position in the adapter for highlighting, redraws the visible
		// rows and starts the edit/delete action mode for that line.
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.selectedPosition = position;
				runOnUiThread(new Runnable() {
					public void run() {
						myList.invalidateViews();
					}
				});
				mMode = startActionMode(new AnActionMode());
			}

		});
		// A long press also raises edit and delete, but onCreateContextMenu adds them only while
		// getBillid() is 0.
		registerForContextMenu(myList);

		tvTotal = (TextView) findViewById(R.id.txtTotal);
		tvTotalTitle = (TextView) findViewById(R.id.lblTotalTitle);
		tvTotalValue = (TextView) findViewById(R.id.txtTotalValue);
		tvDiscount = (TextView) findViewById(R.id.txtDiscount);
		tvBillType = (TextView) findViewById(R.id.lblBillType);
		tvAccountTitle = (TextView) findViewById(R.id.lblAccountTitle);
		tvAccountName = (TextView) findViewById(R.id.lblAccountName);
		tvBillNo = (TextView) findViewById(R.id.lblBillNo);
		tvDate = (TextView) findViewById(R.id.lblBillDate);

		loBillProfitLoss = (LinearLayout) findViewById(R.id.loBillProfitLoss);
		lblBillProfitLossTitle = (TextView) findViewById(R.id.lblBillProfitLossTitle);
		lblBillProfitLoss = (TextView) findViewById(R.id.lblBillProfitLoss);

		// The bill is loaded only when an intent is present; the views bound above must exist
		// first because refreshBillItemReport writes into them.
		Intent intent = getIntent();
		if (intent != null) {
			billid = intent.getLongExtra("billid", 0);
			Log.w("billid", String.valueOf(billid));
			refreshBillItemReport();
		}

		// In Arabic locales the wide table is scrolled to its right edge once the first layout
		// pass has measured it; the listener removes itself, so this happens only once. With a
		// content width of 1500 and a display width of 1080 the view scrolls to x = 420.
		if (getResources().getConfiguration().locale.getLanguage().contains("ar")) {
			hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			if (hsv != null) {
				ViewTreeObserver observer = hsv.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						hsv.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						hsv.scrollTo(
								hsv.getChildAt(0).getMeasuredWidth()
										- getWindowManager().getDefaultDisplay()
												.getWidth(), 0);
					}
				});
			}
		}
	}

	/**
	 * Reloads everything shown from the database and rebinds the list adapter. Cost is summed over
	 * product lines only, before service charges are appended. Each line adds |(base + more +
	 * less) × cost price|, so 2 units at cost 5 add 10 whether the quantity is stored as 2 or as
	 * -2.
	 */
	public void refreshBillItemReport() {
		double totalcost =0;
		datautils = new DataUtils(this);
		billitemdao = new BillItemDAO(datautils);
		billservicedao = new BillServiceDAO(datautils);
		currencydao = new CurrencyDAO(datautils);
		billdao = new BillDAO(datautils);
		billtypedao = new BillTypeDAO(datautils);
		accountdao = new AccountDAO(datautils);
		datautils.open();
		// A missing bill skips the whole block below, and the screen is then closed after the
		// database is closed.
		bill = billdao.getByID(billid);
		if (bill != null) {
			billtype = billtypedao.getByID(bill.getBilltypeid());
			billcurrency = currencydao.getByCurrencyID(bill.getCurrencyid());
			billitems = billitemdao.getAll(bill.getId());
			for (BillItem billitem : billitems) {
				totalcost += Math.abs((billitem.getBaseamount()+billitem.getMoreamount()+billitem.getLessamount())*billitem.getCostprice());
			}
			billservices = billservicedao.getAll(bill.getId());
			// Each service becomes a BillItem flagged as a service, carrying the service id, price
			// and remark with the account's name as its product name; edit and delete later use
			// the flag to route to ServiceOnBill or to the service DAO.
			for (BillService item : billservices) {
				BillItem bitem = new BillItem();
				bitem.setId(item.getId());
				bitem.setPrice(item.getServiceprice());
				bitem.setRemark(item.getRemark());
				bitem.setService(true);
				bitem.setProductname(accountdao.getByID(item.getAccountid())
						.getAccount_name());
				billitems.add(bitem);
			}
			// Kinds 0, 2 and 5 show the debit account and the profit/loss panel; all other kinds
			// show the credit account and hide the panel.
			if ((billtype.getBillkind() == 0) || (billtype.getBillkind() == 2)
					|| (billtype.getBillkind() == 5)) {
				account = accountdao.getByID(bill.getDebitaccid());
				tvAccountTitle.setText(getResources().getString(R.string.DEBIT_TITLE));
				loBillProfitLoss.setVisibility(View.VISIBLE);
			} else {
				account = accountdao.getByID(bill.getCreditaccid());
				tvAccountTitle.setText(getResources().getString(R.string.CREDIT_TITLE));
				loBillProfitLoss.setVisibility(View.GONE);
			}
			tvAccountName.setText(account.getAccount_name());
			tvBillNo.setText(String.valueOf(bill.getBillno()));
			tvDate.setText(MibeVo_2.formatDate((bill.getBilldate())));
			// A new adapter is created on each refresh; it is given the bill currency, which it
			// and the report builders use to format amounts.
			adapter = new BillItemAdapter(this, R.layout.billitemrow,
					billitems);
			adapter.billCurrency = billcurrency;
			myList.setAdapter(adapter);

			MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(
					R.string.title_activity_bill_items), CurrentCompany.CompanyName);

			// tvTotal is overwritten further down with the total before discount.
			tvTotal.setText(billcurrency.formatValue(0));
			tvDiscount.setText(billcurrency.formatValue(bill.getDiscount()));
			tvTotalValue.setText(billcurrency.formatValue(bill.getTotalvalue()));
			// Profit is the bill's total value minus the summed cost, and zero counts as profit. A
			// total value of 90 against a cost of 100 shows -10 in red under the loss title.
			lblBillProfitLoss.setText(billcurrency.formatValue(bill.getTotalvalue()-totalcost));
			if (bill.getTotalvalue()-totalcost >=0){
				lblBillProfitLossTitle.setText(R.string.PROFIT_TITLE);
				lblBillProfitLoss.setTextColor(Color.BLUE);
			}
			else {
				lblBillProfitLossTitle.setText(R.string.title_loss);
				lblBillProfitLoss.setTextColor(Color.RED);
			}
			// Total before discount: a total value of 90 with a discount of 10 shows 100.
			tvTotal.setText(billcurrency.formatValue((bill.getTotalvalue()+bill.getDiscount())));
			// The tax amount is added to the total's title only when it is non-zero.
			if(bill.getTotaltax()!=0)
				tvTotalTitle.setText(getResources().getString(R.string.TOTAL_TITLE) + "    (" + getResources().getString(R.string.TAX_TITLE) + " " + billcurrency.formatValue(bill.getTotaltax())+ ")");
			tvBillType.setText(billtype.getBilltypename());
		}
		// The database is closed before the screen is finished, so a missing bill, including one
		// from a missing or 0 billid extra, still releases the connection.
		datautils.close();
		if (bill==null){
			finish();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Brings back the position stored by onSaveInstanceState so onResume can scroll to it.
		itempostion=savedInstanceState.getInt("position");
		Log.w("itempositionafterrestore", String.valueOf(itempostion));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", itempostion);
		Log.w("stateissaveing", "ok");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Reloads on every return to this screen, so changes made in BillItemEntry, ServiceOnBill,
		// PaymentsOfBill or BillHeader appear; it then restores the scroll position and, on API 11
		// and above, rebuilds the options menu so onPrepareOptionsMenu runs again.
		refreshBillItemReport();
		Log.w("itemposition", String.valueOf(itempostion));
		if (itempostion>0){
			myList.setSelection(itempostion);
		}
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			invalidateOptionsMenu();
		}
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Edit and delete are offered only while getBillid() is 0; otherwise the context menu
		// stays empty.
		if (bill.getBillid()==0){
			menu.add(getApplicationContext().getResources().getString(R.string.edit));
			menu.add(getApplicationContext().getResources().getString(R.string.delete));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu info that is not a list row position did not come from this list, so the item is
		// left unhandled.
		if (!(AdapterView.AdapterContextMenuInfo.class.isInstance(item
				.getMenuInfo())))
			return false;

		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row position indexes the adapter's list, so service lines come back as the BillItem
		// objects built during the refresh.
		BillItem billItem = (BillItem) myList.getItemAtPosition(aInfo.position);
		if (item.getTitle() != null) {
			if (item.getTitle().toString().equals(getApplicationContext()
					.getResources().getString(R.string.delete))) {
				DeleteBillItem(billItem);
			}
			if (item.getTitle().toString().equals(getApplicationContext()
					.getResources().getString(R.string.edit))) {
				try {
					// Service lines carry the service id, so they open ServiceOnBill with
					// "serviceid"; product lines open BillItemEntry with "billitemid".
					if (!billItem.isService()) {
						Intent intent = new Intent(this, BillItemEntry.class);
						intent.putExtra("billitemid", billItem.getId());
						intent.putExtra("billid", billItem.getBillid());
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, ServiceOnBill.class);
						intent.putExtra("serviceid", billItem.getId());
						intent.putExtra("billid", billItem.getBillid());
						startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure while starting the editor is shown as a toast instead of ending
					// the activity.
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Action bar menu for the tapped line; its edit and delete entries behave like the context
	 * menu ones but read the line from adapter.selectedPosition.
	 */
	private final class AnActionMode implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(getApplicationContext().getResources().getString(R.string.edit))
					.setIcon(android.R.drawable.ic_menu_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(getApplicationContext().getResources().getString(R.string.delete))
					.setIcon(android.R.drawable.ic_menu_delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// false: the menu built in onCreateActionMode needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Remembers the line so the list can scroll back to it after the user returns from the
			// edit screen.
			itempostion=adapter.selectedPosition;
			BillItem billItem = (BillItem) myList
					.getItemAtPosition(adapter.selectedPosition);
			if (item.getTitle() != null) {
				if (item.getTitle().toString().equals(getApplicationContext()
						.getResources().getString(R.string.delete))) {
					DeleteBillItem(billItem);
				}
				if (item.getTitle().toString().equals(getApplicationContext()
						.getResources().getString(R.string.edit))) {
					try {
						if (!billItem.isService()) {
							Intent intent = new Intent(BillItems.this,
									BillItemEntry.class);
							intent.putExtra("billitemid", billItem.getId());
							intent.putExtra("billid", billItem.getBillid());
							startActivity(intent);
						} else {
							Intent intent = new Intent(BillItems.this,
									ServiceOnBill.class);
							intent.putExtra("serviceid", billItem.getId());
							intent.putExtra("billid", billItem.getBillid());
							startActivity(intent);
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// Every choice closes the action mode, whether or not it matched an entry.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}

	/**
	 * Asks for confirmation, then deletes the line inside one database transaction and reloads the
	 * screen. For a product line it first reverses the stock movement, then removes the line,
	 * recomputes the bill totals and rewrites the bill's entries. For a service line it removes
	 * the service and its linked daily entry.
	 */
	private void DeleteBillItem(BillItem billItem) {
		deletedbillitem = billItem;
		// The connection is created now but opened only when the user confirms.
		datautils = new DataUtils(this);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						datautils.open();
						// The steps below commit together or not at all: setTransactionSuccessful
						// is reached only when nothing throws, and ending an SQLite transaction
						// without it rolls every change back.
						datautils.database.beginTransaction();
						ProductItemDAO productitemdao = new ProductItemDAO(datautils);
						ProductItem productitem = productitemdao
								.getByID(deletedbillitem.getProductitemid());

						DailyDAO dailydao = new DailyDAO(datautils);
						AccountDAO accountDAO = new AccountDAO(datautils);
						Account debitAccount = accountDAO.getByID(bill
								.getDebitaccid());
						Account creditAccount = accountDAO.getByID(bill
								.getCreditaccid());
						BillServiceDAO billservicedao = new BillServiceDAO(
								datautils);
						billdao = new BillDAO(datautils);
						billitemdao = new BillItemDAO(datautils);
						// Stock is restored before the line is removed: kinds 0, 2 and 5 raise the
						// product item balance by the line's base, less and more amounts, and
						// every other kind lowers it by them.
						if (!deletedbillitem.isService()) {
							if ((billtype.getBillkind() == 0)
									| (billtype.getBillkind() == 2)
									| (billtype.getBillkind() == 5)) {
								productitemdao.IncBalance(productitem,
										deletedbillitem.getBaseamount(),
										deletedbillitem.getLessamount(),
										deletedbillitem.getMoreamount());
							} else {
								productitemdao.DecBalance(productitem,
										deletedbillitem.getBaseamount(),
										deletedbillitem.getLessamount(),
										deletedbillitem.getMoreamount());
							}
							billitemdao.deleteBillItem(deletedbillitem);
							// Totals are recomputed after the deletion, so saveBillEntries writes
							// the bill's entries from the reduced totals and the accounts loaded
							// above.
							billdao.UpdateBillTotals(bill);
							billdao.saveBillEntries(false, bill, billcurrency,
									billtype, debitAccount, creditAccount);
						} else {
							BillService billService = billservicedao
									.getByID(deletedbillitem.getId());
							billservicedao.deleteBillService(billService);
							// daily entry type of a service cost on the bill
							Daily daily = dailydao.getByLinkIDandType(
									bill.getId(),
									6L,
									billService.getId());
							// A missing daily entry does not stop the deletion; the service row
							// has already been removed.
							if (daily != null) {
								dailydao.deleteDailyCompletely(daily, false);
							}
						}
						datautils.database.setTransactionSuccessful();
						datautils.database.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
						MibeVo_2.showMessage(context, "", e.toString());
					} finally {
						// After a failure the transaction is still open here, and ending it
						// without the success mark rolls back every change. The screen is reloaded
						// in both cases.
						if (datautils.database.inTransaction()) {
							datautils.database.endTransaction();
						}
						datautils.close();
						refreshBillItemReport();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};
		// Service lines are named alone; product lines add price and total quantity, where
		// quantity is base + less + more. A price of 5 and a base amount of 3 give "name (5 x 3)",
		// each number passed through formatValue.
		MibeVo_2.showYesNo(
				this,
				"",
				billItem.isService() ? String.format(
						getResources().getString(R.string.SURE_DELETE_BILL_ITEM),
						billItem.getProductname()) : String.format(getResources()
						.getString(R.string.SURE_DELETE_BILL_ITEM),
						billItem.getProductname()
								+ " ("
								+ MibeVo_2.formatValue(billItem.getPrice())
								+ " x "
								+ MibeVo_2.formatValue((billItem
										.getBaseamount()
										+ billItem.getLessamount() + billItem
										.getMoreamount()))
								+ ")"), listener);
	}

	// Print Report
	public void Print() {
		File Invoice;
		try {
			// InvoicePrintDesign "0" picks the full seven-column design and any other value the
			// simple four-column one. Both also write Invoice.pdf as a side effect; printing uses
			// only the HTML file.
			if (CurrentCompany.InvoicePrintDesign.equals("0"))
				Invoice = prepareHTML();
			else
				Invoice = prepareSimpleDesignHTML();
			Intent printIntent = new Intent(this, PrintDialogActivity.class);
			printIntent.setDataAndType(Uri.fromFile(Invoice), "text/html");
			printIntent.putExtra("title",
					getResources().getString(R.string.ACCOUNT_VIEW_TITLE));
			startActivity(printIntent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void Send() {
		try {
			// Always sends the full design, whatever InvoicePrintDesign says; a failure to write
			// the report is only logged.
			SendReport();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void Share() {
		try {
			// Called for its side effect: createPDF leaves the PDF in pdfFile. The HTML file each
			// builder returns is not used here.
			if (CurrentCompany.InvoicePrintDesign.equals("0"))
				prepareHTML();
			else
				prepareSimpleDesignHTML();
			if (pdfFile == null)
				return;
			else{
			// shareType "0" shares the PDF itself; any other value turns each page into a bitmap
			// and shares the pages as PNG files.
			if (CurrentCompany.shareType.equals("0")){// pdf
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String subject = billtype.getBilltypename() + " "
						+ getResources().getString(R.string.BILL_NO_TITLE) + " "
						+ String.valueOf(bill.getBillno()) + ")";
				sendIntent.setType("application/pdf");
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						subject);
				sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
						.fromFile(pdfFile));
				startActivity(Intent.createChooser(sendIntent, getResources()
						.getString(R.string.SHARE_TITLE) + " ("
						+ getResources().getString(R.string.title_activity_bill_header) + ")"));
			}else{//images
		        List<Bitmap> bitmaps = MibeVo_2.pdfToBitmap(this, pdfFile);
		        File file = null;
		        File root = Environment.getExternalStorageDirectory();
				String subject = billtype.getBilltypename() + " "
						+ getResources().getString(R.string.BILL_NO_TITLE) + " "
						+ String.valueOf(bill.getBillno()) + ")";
				ArrayList<Uri> uris = new ArrayList<Uri>();
				List<File> filenames = new ArrayList<File>();

		         for (int i = 0; i < bitmaps.size(); i++) {
		             // Pages are written at the storage root as Invoice0.png, Invoice1.png and so
		             // on, replacing files of the same name from earlier shares.
		             file = new File(root, String.format("Invoice%s.png", i));
		             filenames.add(file);
		             try (FileOutputStream fos = new FileOutputStream(file)) {
		            	 // PNG is lossless, so the quality value 100 is ignored.
		            	 bitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, fos);
		            	 fos.flush();
 		            	 fos.close();
		             } catch (IOException e) {
		            	 e.printStackTrace();
					}
		         }
		         // Nothing is shared when the PDF yielded no pages.
		         if (!filenames.isEmpty()) {
		     		   Intent shareIntent1 = new Intent();
				       shareIntent1.setAction(Intent.ACTION_SEND_MULTIPLE);
				       shareIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				       shareIntent1.setType("image/png");
				       for(final File f:filenames){
				    	    uris.add(Uri.fromFile(f));
				    	}
				       // All page files go into one ACTION_SEND_MULTIPLE intent, in page order.
				       shareIntent1.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				       startActivity(shareIntent1);
		         }
				}}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Full design with seven columns. It writes Invoice.html to external storage, keeps the markup
	 * in HTML and builds the PDF from it. Any IOException, FileNotFoundException included, reaches
	 * the caller.
	 */
	public File prepareHTML() throws IOException {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		File bodyfilepath = Environment.getExternalStorageDirectory();
		// Fixed name: each report overwrites the previous Invoice.html.
		File myhtml = new File(bodyfilepath, "Invoice.html");
		FileWriter fw;
		StringBuilder b = new StringBuilder();
		try {
			fw = new FileWriter(myhtml);

			// In Arabic locales the page is marked right-to-left, and every row of the items table
			// below lists its cells in reverse order.
			if (getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				b.append("<html DIR=" + "\"" + "RTL" + "\"" + ">");
			} else {
				b.append("<html>");
			}

			

			b.append("<head>");
			b.append("<style>");
			b.append(".table1 {");
			b.append("border-collapse: collapse; ;");
			b.append("}");
			b.append(".table1 th, td {");
			b.append("border: 1px clear;");
			b.append("align: center;");
			b.append("padding: 2px;");
			b.append("}");
			b.append(".table {");
			b.append("border-collapse: collapse; ;");
			b.append("}");
			b.append(".table th, td {");
			b.append("border: 0px clear;");
			b.append("align: center;");
			b.append("padding: 2px;");
			b.append("}");

			b.append("</style>");
			b.append("</head>");

			b.append("<meta charset=\"utf-8\" />");
			b.append("<body>");

			// The logo table is written only when CompanyLogo.png exists; createPDF relies on this
			// when it works out which parsed table holds the items.
			File logofile = new File(Environment.getExternalStorageDirectory()+ File.separator + "CompanyLogo.png");
			if (logofile.exists()) {
				b.append("<table width=\"100%\" border=\"0\" id=\"table2\">");
				b.append("<tr><td></td></tr>");
				b.append("<tr>");
				b.append("<td></td>");
				b.append("<td>");
				try {
					b.append(String.format("<img src=\"%s\" width=\"300px\" height=\"50px\"/>",Environment.getExternalStorageDirectory()+ File.separator + "CompanyLogo.png"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				b.append("</td>");
				b.append("</tr>");
				b.append("</table>");
			}

			// Title block with bill type and number, date and the HTML-escaped owner name; its id
			// "table1" is what createPDF looks for to recognise the full design.
			b.append("<table width=\"100%\"  border=\"0\" id=\"table1\">");
			b.append("<tr><th>"
					+ billtype.getBilltypename()
					+ " "
					+ getResources()
							.getString(R.string.BILL_NO_TITLE)
					+ " " + String.valueOf(bill.getBillno()) + "</th></tr>");
			b.append("<tr><th>"
					+ MibeVo_2.formatDate((bill.getBilldate()))
					+ "</th></tr>");
			b.append("<tr><th>"
					+ TextUtils.htmlEncode(String.valueOf(bill.getOwnername()))
					+ "</th>");
			b.append("</tr>");
			b.append("</table>");
			b.append("<br/>");

			// Items table with seven columns; the header, each line and each total row all have
			// seven cells so the columns stay aligned.
			b.append("<table border=\"1\" width=\"100%\">");
			b.append("<tr style=\"background-color:silver\">");

			if (context.getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {// Layout shold be reversed
			

			b.append("<th>"+ getResources().getString(R.string.COMMENTS_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.PRICE_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.QUANTITY_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.PRODUCT_SHORTCUT_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
			b.append("<th>"+ getResources().getString(R.string.SERIAL_TITLE) + " </th>");

			}else{

				b.append("<th>"+ getResources().getString(R.string.SERIAL_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.PRODUCT_SHORTCUT_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.QUANTITY_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.PRICE_TITLE) + " </th>");
				b.append("<th>"+ getResources().getString(R.string.COMMENTS_TITLE) + " </th>");

			}

			b.append("</tr>");
			// Rows come from the adapter's list, so they include the service lines appended during
			// the last refresh.
			for (int i = 0; i <= adapter.billitems.size() - 1; i++) {
				b.append("<tr>");
				BillItem billitem = adapter.billitems.get(i);
				ProductBalance bsb = ProductDAO.calcBalance(
						billitem.getBaseamount(), billitem.getLessamount(),
						billitem.getMoreamount(), billitem.getLessexp(),
						billitem.getMoreexp());
				bsb.setBasebalance(Math.abs(bsb.getBasebalance()));
				bsb.setLessbalance(Math.abs(bsb.getLessbalance()));
				bsb.setMorebalance(Math.abs(bsb.getMorebalance()));
				if (context.getResources().getConfiguration().locale
						.getLanguage().contains("ar")) {
					b.append("<td width=\"370\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getRemark())) + "</td>");
					b.append("<td width=\"110\" align=\"right\">"
							+ MibeVo_2.formatValue(billitem
									.getPrice()) + "</td>");
					// The quantity column shows the less amount if it is non-zero, else the more
					// amount, else the base amount, each as an absolute value with its unit: less
					// 0 and more 2 with unit "box" give "2 box".
					if (billitem.getLessamount() != 0) {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getLessamount()))
								+ " " + billitem.getLessunit() + "</td>");
					} else if (billitem.getMoreamount() != 0) {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getMoreamount()))
								+ " " + billitem.getMoreunit() + "</td>");
					} else {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getBaseamount()))
								+ " " + billitem.getBaseunit() + "</td>");
					}
					b.append("<td width=\"150\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getShortcut())) + "</td>");
					b.append("<td width=\"220\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getProductname())) + "</td>");
					// Line totals are absolute values formatted in the bill currency, while the
					// price uses the plain formatter.
					b.append("<td width=\"130\" align=\"right\">"
							+ adapter.billCurrency.formatValue(Math.abs(billitem.calcTotal())) + "</td>");
					b.append("<td width=\"90\" >"
							+ String.valueOf(i + 1) + "</td>");

				} else {

					b.append("<td width=\"90\" >"
							+ String.valueOf(i + 1) + "</td>");
					b.append("<td width=\"130\" align=\"right\">"
							+ adapter.billCurrency.formatValue(Math.abs(billitem.calcTotal())) + "</td>");
					b.append("<td width=\"220\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getProductname())) + "</td>");
					b.append("<td width=\"150\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getShortcut())) + "</td>");
					if (billitem.getLessamount() != 0) {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getLessamount()))
								+ " " + billitem.getLessunit() + "</td>");
					} else if (billitem.getMoreamount() != 0) {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getMoreamount()))
								+ " " + billitem.getMoreunit() + "</td>");
					} else {
						b.append("<td width=\"170\" >"
								+ MibeVo_2.formatValue(Math.abs(billitem.getBaseamount()))
								+ " " + billitem.getBaseunit() + "</td>");
					}
					b.append("<td width=\"110\" align=\"right\">"
							+ MibeVo_2.formatValue(billitem
									.getPrice()) + "</td>");
					b.append("<td width=\"370\" >"
							+ TextUtils.htmlEncode(String.valueOf(billitem.getRemark())) + "</td>");

				}

				b.append("</tr>");
			}

			// The gross total row shows total value plus discount, e.g. 90 + 10 = 100; the
			// discount row and the net total row follow only when the discount is non-zero.
			b.append("<tr style=\"background-color:silver\">");
			if (context.getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td align=\"right\">"
						+ getResources().getString(
								R.string.TOTAL_VALUE_TITLE) + "</td>");
				b.append("<td align=\"right\">"
						+ billcurrency.formatValue((bill.getTotalvalue()+bill.getDiscount()))
						+ "</td>");
				b.append("<td> </td>");
			} else {
				b.append("<td> </td>");
				b.append("<td align=\"right\">"
						+ billcurrency.formatValue((bill.getTotalvalue()+bill.getDiscount()))
						+ "</td>");
				b.append("<td align=\"right\">"
						+ getResources().getString(
								R.string.TOTAL_VALUE_TITLE) + "</td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
			}
			b.append("</tr>");

			if (bill.getDiscount() != 0) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().contains("ar")) {
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(
									R.string.DISCOUNT_TITLE)
							+ "</td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getDiscount())
							+ "</td>");
					b.append("<td> </td>");

					b.append("</tr>");
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(
									R.string.TOTAL_TITLE)
							+ "</td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getTotalvalue())
							+ "</td>");
					b.append("<td> </td>");
					b.append("</tr>");
				} else {

					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getDiscount()) + "</td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(R.string.DISCOUNT_TITLE)
							+ "</td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("</tr>");
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getTotalvalue())
							+ "</td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(R.string.TOTAL_TITLE)
							+ "</td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("</tr>");

				}
			}
			b.append("</table>");
			b.append("<br/>");
			b.append("<br/>");
			b.append("<table width=\"100%\" border=\"0\" id=\"table2\">");
			b.append("<tr><td></td></tr>");
			b.append("<tr>");
			b.append("<td></td>");
			b.append("<td>");
			ImageView img = (ImageView) findViewById(R.id.image);

			try {
				// Copies the font and the footer logo from assets to external storage. createPDF
				// and MyFooter load trado.ttf from there, so this has to happen before createPDF
				// runs.
				MibeVo_2.copyAssets(this, "trado.ttf");// To Copy font to
															// external storage
				MibeVo_2.copyAssets(this, "algologo1.png");// To Copy the logo
															// to external
															// storage
				b.append(String.format("<img src=\"%s\" width=\"150px\" height=\"30px\"/>",Environment.getExternalStorageDirectory() + File.separator + "algologo1.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.append("</td>");
			b.append("</tr>");
			b.append("</table>");
			b.append("</body>");

			b.append("</html>");
			// The markup is kept in the field, written to Invoice.html and then converted to
			// Invoice.pdf, in that order; a failure inside createPDF is logged there and does not
			// reach the caller.
			HTML = b.toString();
			fw.append(b.toString());
			fw.close();
			createPDF(b.toString());
			return myhtml;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**************************************** Simple Report Design ********************************************/
	public File prepareSimpleDesignHTML() throws IOException {
		// Same flow as prepareHTML with four columns: name, quantity, price and total. The header
		// table always has its logo row, filled only when CompanyLogo.png exists, so the items
		// table is always the second parsed table for createPDF. Like prepareHTML it overwrites
		// Invoice.html and Invoice.pdf.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		File bodyfilepath = Environment.getExternalStorageDirectory();
		File myhtml = new File(bodyfilepath, "Invoice.html");
		FileWriter fw;
		StringBuilder b = new StringBuilder();
		try {
			fw = new FileWriter(myhtml);

			if (getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				b.append("<html DIR=" + "\"" + "RTL" + "\"" + ">");
			} else {
				b.append("<html>");
			}

			

			b.append("<head>");
			b.append("<style>");
			b.append(".table1 {");
			b.append("border-collapse: collapse; ;");
			b.append("}");
			b.append(".table1 th, td {");
			b.append("border: 1px clear;");
			b.append("align: center;");
			b.append("padding: 2px;");
			b.append("}");
			b.append(".table2 {");
			b.append("border-collapse: collapse; ;");
			b.append("}");
			b.append(".table2 th, td {");
			b.append("border: 0px clear;");
			b.append("align: center;");
			b.append("padding: 2px;");
			b.append("}");
			b.append(".table {");
			b.append("border-collapse: collapse; ;");
			b.append("}");
			b.append(".table th, td {");
			b.append("border: 0px clear;");
			b.append("align: center;");
			b.append("padding: 2px;");
			b.append("}");

			b.append("</style>");
			b.append("</head>");

			b.append("<meta charset=\"utf-8\" />");
			b.append("<body>");

			File logofile = new File(
					Environment.getExternalStorageDirectory()
							+ File.separator + "CompanyLogo.png");
			// Logo and Invoice Details Area
			b.append("<table width=\"100%\" border=\"0\" id=\"table4\">");
			b.append("<tr><td></td></tr>");
			b.append("<tr height=\"50px\">");
			b.append("<td></td>");
			b.append("<td>");
			try {
				if (logofile.exists())
					b.append(String
							.format("<img src=\"%s\" width=\"300px\" height=\"50px\"/>",
									Environment.getExternalStorageDirectory()
									+File.separator+"CompanyLogo.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.append("</td>");
			b.append("</tr>");
			// The title lines sit in the second cell of each row, beneath the logo cell.
			b.append("<tr><td></td><th>"
					+ billtype.getBilltypename()
					+ " "
					+ getResources()
							.getString(R.string.BILL_NO_TITLE)
					+ " " + String.valueOf(bill.getBillno()) + "</th></tr>");
			b.append("<tr><td></td><th>"
					+ MibeVo_2.formatDate((bill.getBilldate()))
					+ "</th></tr>");
			b.append("<tr><td></td><th>"
					+ TextUtils.htmlEncode(String.valueOf(bill.getOwnername()))
					+ "</th></tr>");
			b.append("</table>");
			b.append("<br/>");

			// Product List Details
			b.append("<table border=\"1\" width=\"100%\" id=\"table2\">");
			b.append("<tr style=\"background-color:silver\">");

			// In Arabic locales the four columns are emitted in reverse order, as in the full
			// design.
			if (context.getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {// Layout shold be reversed
				b.append("<th>" + getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.PRICE_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.QUANTITY_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
			} else {
				b.append("<th>" + getResources().getString(R.string.PRODUCT_NAME_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.QUANTITY_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.PRICE_TITLE) + " </th>");
				b.append("<th>" + getResources().getString(R.string.TOTAL_VALUE_TITLE) + " </th>");
			}

			b.append("</tr>");
			for (int i = 0; i <= adapter.billitems.size() - 1; i++) {
				b.append("<tr>");
				BillItem billitem = adapter.billitems.get(i);
				ProductBalance bsb = ProductDAO.calcBalance(
						billitem.getBaseamount(), billitem.getLessamount(),
						billitem.getMoreamount(), billitem.getLessexp(),
						billitem.getMoreexp());
				bsb.setBasebalance(Math.abs(bsb.getBasebalance()));
				bsb.setLessbalance(Math.abs(bsb.getLessbalance()));
				bsb.setMorebalance(Math.abs(bsb.getMorebalance()));
				if (context.getResources().getConfiguration().locale
						.getLanguage().contains("ar")) {
					b.append("<td width=\"130\" align=\"right\">" + adapter.billCurrency.formatValue(Math.abs(billitem.calcTotal())) + "</td>");
					b.append("<td width=\"110\" align=\"right\">" + MibeVo_2.formatValue(billitem.getPrice()) + "</td>");
					// Quantity follows the same less, then more, then base precedence as the full
					// design.
					if (billitem.getLessamount() != 0) {
						b.append("<td width=\"170\" >" + MibeVo_2.formatValue(Math.abs(billitem.getLessamount())) + " " + billitem.getLessunit() + "</td>");
					} else if (billitem.getMoreamount() != 0) {
						b.append("<td width=\"170\" >" + MibeVo_2.formatValue(Math.abs(billitem.getMoreamount())) + " " + billitem.getMoreunit() + "</td>");
					} else {
						b.append("<td width=\"170\" >" + MibeVo_2.formatValue(Math.abs(billitem.getBaseamount())) + " " + billitem.getBaseunit() + "</td>");
					}
					b.append("<td width=\"220\" >" + TextUtils.htmlEncode(String.valueOf(billitem.getProductname())) + "</td>");
				} else {
					b.append("<td width=\"220\" >" + TextUtils.htmlEncode(String.valueOf(billitem.getProductname()))+ "</td>");
					if (billitem.getLessamount() != 0) {
						b.append("<td width=\"170\" >"+ MibeVo_2.formatValue(Math.abs(billitem.getLessamount()))+ " " + billitem.getLessunit() + "</td>");
					} else if (billitem.getMoreamount() != 0) {
						b.append("<td width=\"170\" >"+ MibeVo_2.formatValue(Math.abs(billitem.getMoreamount()))+ " " + billitem.getMoreunit() + "</td>");
					} else {
						b.append("<td width=\"170\" >"+ MibeVo_2.formatValue(Math.abs(billitem.getBaseamount()))+ " " + billitem.getBaseunit() + "</td>");
					}
					b.append("<td width=\"110\" align=\"right\">"+ MibeVo_2.formatValue(billitem.getPrice()) + "</td>");
					b.append("<td width=\"130\" align=\"right\">"+ adapter.billCurrency.formatValue(Math.abs(billitem.calcTotal()))+ "</td>");
				}

				b.append("</tr>");
			}

			// Total rows use four cells to match the four columns, with the amount next to its
			// label.
			b.append("<tr style=\"background-color:silver\">");
			if (context.getResources().getConfiguration().locale.getLanguage()
					.contains("ar")) {
				b.append("<td align=\"right\">"
						+ billcurrency.formatValue((bill.getTotalvalue()+bill.getDiscount()))
						+ "</td>");
				b.append("<td align=\"right\">"
						+ getResources().getString(
								R.string.TOTAL_VALUE_TITLE) + "</td>");
				b.append("<td> </td>");
				b.append("<td> </td>");
			} else {
				b.append("<td> </td>");
				b.append("<td> </td>");
				b.append("<td align=\"right\">"
						+ getResources().getString(
								R.string.TOTAL_VALUE_TITLE) + "</td>");
				b.append("<td align=\"right\">"
						+ billcurrency.formatValue((bill.getTotalvalue()+bill.getDiscount()))
						+ "</td>");
			}
			b.append("</tr>");

			if (bill.getDiscount() != 0) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().contains("ar")) {
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getDiscount())
							+ "</td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(
									R.string.DISCOUNT_TITLE)
							+ "</td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("</tr>");
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getTotalvalue())
							+ "</td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(
									R.string.TOTAL_TITLE)
							+ "</td>");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("</tr>");
				} else {
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(R.string.DISCOUNT_TITLE)
							+ "</td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getDiscount())
							+ "</td>");
					b.append("</tr>");
					b.append("<tr style=\"background-color:silver\">");
					b.append("<td> </td>");
					b.append("<td> </td>");
					b.append("<td align=\"right\">"
							+ getResources().getString(R.string.TOTAL_TITLE)
							+ "</td>");
					b.append("<td align=\"right\">"
							+ billcurrency.formatValue(bill.getTotalvalue())
							+ "</td>");
					b.append("</tr>");

				}
			}
			b.append("</table>");
			b.append("<br/>");
			b.append("<br/>");
			// Footer and Logo
			b.append("<table width=\"100%\" border=\"0\">");
			b.append("<tr><td></td></tr>");
			b.append("<tr>");
			b.append("<td></td>");
			b.append("<td>");
			ImageView img = (ImageView) findViewById(R.id.image);

			try {
				// The font must be on external storage before createPDF loads it; a failed copy is
				// only logged.
				MibeVo_2.copyAssets(this, "trado.ttf");// To Copy font to
														// external storage
				MibeVo_2.copyAssets(this, "algologo1.png");// To Copy the logo
															// to external
															// storage
				b.append(String
						.format("<img src=\"%s\" width=\"150px\" height=\"30px\"/>",
								Environment.getExternalStorageDirectory()
										+ File.separator + "algologo1.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.append("</td>");
			b.append("</tr>");
			b.append("</table>");
			b.append("</body>");

			b.append("</html>");
			HTML = b.toString();
			fw.append(b.toString());
			fw.close();
			createPDF(b.toString());
			return myhtml;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Converts the report markup to Invoice.pdf with XMLWorker, adjusting elements as the parser
	 * hands them over: each paragraph gets the embedded font and is wrapped in a borderless
	 * one-cell table, and each table is stretched to full width and, in Arabic locales, switched
	 * to right-to-left. Any failure is printed and swallowed, so callers cannot tell whether the
	 * PDF was written.
	 */
	private void createPDF(String HTML) {// With PDF Footer
		OutputStream file = null;
		try {
			tables = 0;// Counts the PDF tables; the items table gets its border changed
			// The full design with a logo yields logo, title and items tables, so the items table
			// is the third; the full design without a logo and the simple design place it second.
			File bodyfilepath = Environment.getExternalStorageDirectory();
			pdfFile = new File(bodyfilepath, "Invoice.pdf");
			// The full design's optional logo table comes before its title table.
			final int itemsTable = HTML.contains("id=\"table1\"") && new File(bodyfilepath, "CompanyLogo.png").exists() ? 3 : 2;
			file = new FileOutputStream(pdfFile);
			// Identity-H with embedding stores the glyphs of trado.ttf in the PDF, so Arabic text
			// can be shown. The file must already have been copied by the report builder;
			// otherwise createFont throws and the conversion stops.
			final BaseFont basefont = BaseFont.createFont(
					Environment.getExternalStorageDirectory() + File.separator
							+ "trado.ttf", "Identity-H", true);// get the font
																// from
																// external
																// storage
			final ByteArrayInputStream bais = new ByteArrayInputStream(
					HTML.getBytes(Charset.forName("UTF-8")));// Encoding as
																// UTF-8
			final Font font = new Font(basefont, 11.0f, Font.NORMAL);

			Rectangle selectedpageSize = PageSize.A4;// A4 unless A5 is selected
			if (CurrentCompany.sharePageSize.equals("1")) {
				selectedpageSize = PageSize.A5;
			}

			Document document = new Document(selectedpageSize);
			// The document is A4 or A5 with 25-point margins on every side.
			document.setHtmlStyleClass("");
			document.setMargins(25, 25, 25, 25);
			PdfWriter pdfWriter = PdfWriter.getInstance(document, file);
			MyFooter event = new MyFooter();// Set PDF Footer
			// MyFooter draws the footer text as each page ends.
			pdfWriter.setPageEvent(event);
			document.open();
			document.newPage();
			XMLWorkerHelper helper = XMLWorkerHelper.getInstance();
			helper.getDefaultCssResolver(false);
			ColumnText ct = new ColumnText(pdfWriter.getDirectContent());
			ct.setSimpleColumn(36, 770, 569, 36);
			ct.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

			helper.parseXHtml(new ElementHandler() {
				public void add(final Writable w) {
					if (w instanceof WritableElement) {
						final List<com.itextpdf.text.Element> elements = ((WritableElement) w)
								.elements();
						for (final com.itextpdf.text.Element e : elements) {
							if (e instanceof PdfPTable) {
								// Only tables produced by the parser are counted; the wrapper
								// tables made for paragraphs below are added straight to the
								// document and never reach this count.
								tables++;
								PdfPTable t = (PdfPTable) e;
								t.setFooterRows(1);
								t.setWidthPercentage(100f);// To Set Full HTML
															// Table Page
								if (context.getResources().getConfiguration().locale
										.getLanguage().contains("ar")) {
									t.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								}
								com.itextpdf.text.pdf.PdfPTable table = t;
								Iterator it = table.getRows().iterator();
								while (it.hasNext()) {// Iterate Through HTML
														// Tables
									PdfPRow row = (PdfPRow) it.next();
									// Cells of the items table alone get border value 255; the
									// other tables keep the borders the parser gave them.
									for (PdfPCell cell : row.getCells()) {// Itetare
																			// Through
																			// Cells
										if (tables == itemsTable)
											cell.setBorder(255);
										if (context
												.getResources()
												.getConfiguration().locale
												.getLanguage().contains("ar")) {
											// Set Cell Orientation to RTL for
											// Arabic contents
											cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
											cell.getColumn().setRunDirection(
													PdfWriter.RUN_DIRECTION_RTL);
										}
										// Paragraphs inside a cell get the embedded font and left
										// alignment, so the chunk font, not the parser's default,
										// decides which glyphs can be drawn.
										if (cell.getColumn()
												.getCompositeElements() != null) {
											for (Element element : cell
													.getColumn()
													.getCompositeElements()) {// Iterate
																				// Through
																				// Cell
																				// Content
												if (element instanceof Paragraph) {
													Paragraph p = (Paragraph) element;
													for (Chunk c : p.getChunks()) {
														c.setFont(font);// Set
																		// Font
														p.setAlignment(Element.ALIGN_LEFT);
														System.out
																.println(c.getContent());
													}
												}
											}
										}

										// Cells that already hold canvas content also get the
										// embedded font at 12 points.
										if (cell.getColumn().getCanvas() != null) {
											cell.getColumn()
													.getCanvas()
													.setFontAndSize(basefont,
															12);
										}
									}
								}
							}

							// A bare paragraph gets the embedded font and is placed in a
							// full-width one-cell table with no border, since run direction is set
							// on the table and cell; in Arabic locales both are set right-to-left.
							if (e instanceof Paragraph) {
								Paragraph p = (Paragraph) e;
								for (Chunk c : p.getChunks()) {
									c.setFont(font);
									System.out.println(c.getContent());
								}
								PdfPTable table = new PdfPTable(1);
								table.setWidthPercentage(100f);
								if (context
										.getResources()
										.getConfiguration().locale.getLanguage()
										.contains("ar")) {
									table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								}
								table.setHeaderRows(0);
								PdfPCell cell = new PdfPCell();
								cell.setBorder(0);
								if (context
										.getResources()
										.getConfiguration().locale.getLanguage()
										.contains("ar")) {
									cell.getColumn().setRunDirection(
											PdfWriter.RUN_DIRECTION_RTL);
								}
								cell.addElement(e);
								table.addCell(cell);
								try {
									document.add(table);
								} catch (DocumentException e1) {
									e1.printStackTrace();
								}
								System.out.println(p.getContent());
							} else if (e != null){
								try {
									document.add(e);
								} catch (DocumentException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				}
			}, bais, Charset.forName("UTF-8"));// Set HTML Encoding to UTF-8

			// Closing the document finishes the PDF; the stream is closed again in finally to
			// cover the failure path.
			document.close();
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws CurrentCompany.InvoicePrintFooter centred at the bottom margin of every page,
	 * right-to-left.
	 */
	class MyFooter extends PdfPageEventHelper {// Footer for PDF

		Font ffont = new Font(Font.FontFamily.COURIER, 10, Font.BOLD);

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			// The embedded font is reloaded for every page; if loading fails the previous font is
			// kept, which is bold Courier 10 until a load succeeds.
			try {
				final BaseFont basefont = BaseFont.createFont(
						Environment.getExternalStorageDirectory()
								+ File.separator + "trado.ttf", "Identity-H",
						true);// get the font from external storage
				ffont = new Font(basefont, 11.0f, Font.BOLD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// x is half the text width plus the left margin, the middle of the text area: on A4,
			// 595 wide with 25-point margins, (570 - 25) / 2 + 25 = 297.5. y is document.bottom(),
			// the top edge of the bottom margin.
			ColumnText.showTextAligned(writer.getDirectContent(),
					Element.ALIGN_CENTER, new Phrase(
							CurrentCompany.InvoicePrintFooter, ffont),
					(document.right() - document.left()) / 2
							+ document.leftMargin(), document.bottom(), 0,
					PdfWriter.RUN_DIRECTION_RTL, 1);
		}
	}

	public void SendReport() throws IOException {

		// Always uses the full design and attaches the HTML file, not the PDF.
		File myhtml = prepareHTML();

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The subject is the bill type name, the bill-number label and the number.
		String subject = billtype.getBilltypename() + " "
				+ getResources().getString(R.string.BILL_NO_TITLE) + " "
				+ String.valueOf(bill.getBillno()) + ")";
		sendIntent.setType("text/html");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(myhtml));
		// The account's address is filled in as recipient only when it contains "@"; otherwise the
		// user picks one in the mail app. The account is the debit or credit account chosen during
		// the last refresh.
		if (account.getEmail_address().contains("@"))
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { account.getEmail_address() });
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.SENT_BY_ALGO_ACC));
		startActivity(Intent.createChooser(sendIntent, getResources()
				.getString(R.string.SEND_TITLE)
				+ " ("
				+ billtype.getBilltypename()
				+ " "
				+ getResources().getString(R.string.BILL_NO_TITLE) + " "
				+ String.valueOf(bill.getBillno()) + "))"));
	}

	public void DeleteBill() {
		// Asks for confirmation, naming the bill by its first comment, then deletes the bill with
		// everything attached. Only the Yes answer is handled.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						datautils = new DataUtils(context);
						datautils.open();
						BillDAO billdao = new BillDAO(datautils);
						billdao.deleteBillCompletely(bill);
					} catch (Exception e) {
						// A failed deletion shows the error, and the finally block still closes
						// the connection and the screen.
						MibeVo_2.showMessage(context, "", e.toString());
					} finally {
						datautils.close();
						finish();
					}
					break;
				}
			}
		};
		MibeVo_2.showYesNo(
				this,
				"",
				String.format(getResources().getString(R.string.SURE_DELETE_BILL),
						bill.getComment1()), listener);
	}
}
