/*
 * Lets the user add or edit one line of a bill. On start it reads the ids passed in the intent,
 * loads the bill, product, units, prices, tax and settings through DAOs that share one DataUtils
 * connection, fills the form, and then closes the connection. Text watchers keep amount, price,
 * discount, discount percentage, total and tax in step. Each watcher runs only when its own field
 * holds focus, so values the code writes into other fields do not set off further recalculation.
 * On save, one transaction writes the item, moves the stock balance, updates cost price, bill
 * totals and entries, and then either commits at once or stays open until a yes/no alert dialog
 * commits it or rolls it back.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.ProductPrice;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillDAO;
import com.algorithm.algoacc.dao.BillItemDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.ProductPriceDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.StoreDAO;
import com.algorithm.algoacc.dao.TaxDAO;

public class BillItemEntry extends AppCompatActivity {

	private EditText edtDiscount;
	private EditText edtDiscountPer;
	private EditText edtTotal;
	private EditText edtRemark;
	private EditText edtAmount;
	private EditText edtPrice;
	/**
	 * Entities loaded in InitActivity and read later by the unit click listeners, the calculators,
	 * saveItem and checkAlerts; the listeners assume these are already set.
	 */
	private ProductInStore productInstore;
	private Store store;
	private Product product;
	private ProductUnit baseunit;
	private ProductUnit lessunit;
	private ProductUnit moreunit;
	private ProductItem productitem;
	private ProductPrice productprice;
	private Account debit;
	private Account credit;
	private DataUtils datautils;
	private BillItem billitem;
	private ProductBalance balance;
	private Bill bill;
	private BillType billtype;
	private PriceType pricetype;
	private Currency billcurrency;
	private Currency basecurrency;
	/**
	 * Ids taken from the intent extras, with 0 when an extra is absent; a nonzero billitemid makes
	 * InitActivity load an existing item for editing instead of building a new one.
	 */
	private long billid = 0;
	private long billitemid = 0;
	private long productitemid = 0;
	/**
	 * Integer setting flags read in InitActivity; a value of 1 turns on the cost and min/max
	 * alerts in checkAlerts, a nonzero calcpricefromprofitper makes the unit buttons derive the
	 * card price from cost plus a win percentage, and a nonzero allowzeroprice lets checkValidity
	 * accept a price of 0.
	 */
	private int alertforcostviolation;
	private int alertforexeedminormax;
	private int calcpricefromprofitper;
	private int allowzeroprice;
	/**
	 * View id of the edit field that last gained focus; each TextWatcher recalculates only when
	 * this equals its own field's id, so setText calls made by the calculators on other fields do
	 * not chain into each other.
	 */
	private int focused;
	private BillDAO billdao;
	private BillTypeDAO billtypedao;
	private BillItemDAO billitemdao;
	private PriceTypeDAO pricetypedao;
	private ProductItemDAO productitemdao;
	private ProductInStoreDAO pisdao;
	private ProductDAO productdao;
	private StoreDAO storedao;
	private ProductUnitDAO produnitdao;
	private ProductUnitDAO productunitdao;
	private CurrencyDAO currencydao;
	private ProductPriceDAO productpricedao;
	private DailyDAO dailydao;
	private AccountDAO accountdao;
	private SettingDAO settingdao;
	private TextView lblProductName;
	private RadioGroup rgUnits;
	private RadioButton rbLess;
	private RadioButton rbBase;
	private RadioButton rbMore;
	private TextView lblUnit;
	private TextView lblTax;
	private LinearLayout loTax;
	private TextView lblTaxTitle;
	/**
	 * Chooses the cost-price rule after saving bill kinds 1, 3 and 5: 1 applies the last cost
	 * price, 2 the average; any other value leaves cost price unchanged.
	 */
	private int newcostprice;
	/**
	 * In checkAlerts, 2 blocks a sale that drives the balance below zero and rolls back, and 1
	 * only adds a warning to the yes/no dialog.
	 */
	private int balanceviolationresponse;
	/**
	 * Used only on the edit path of saveItem to reverse the stock effect the item had before this
	 * change.
	 */
	private ProductItem oldproductitem;
	private BillItem oldbillitem;
	private TextView lblCostPrice;
	private TextView lblStore;
	private TextView lblCardPrice;
	private TextView lblLastPrice;
	private TextView lblCustomerPrice;
	private TextView lblPriceTitle;
	private LinearLayout loCardPrice;
	private LinearLayout loCostPrice;
	private LinearLayout loLastPrice;
	private LinearLayout loCustomerPrice;
	private LinearLayout loSave;
	/**
	 * Stays null when the product's tax id is 0; the calculators then add no tax, and InitActivity
	 * hides the tax row.
	 */
	private Tax tax;
	private TaxDAO taxdao;
	private TextView lblBalance;
	private Account vataccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_item_entry);

		// Sets the title bar with the activity title and the current company name.
		MibeVo_2.SetCustomizedTitleBar(this,
				getResources().getString(R.string.title_activity_bill_item_entry), CurrentCompany.CompanyName);
		Intent intent = getIntent();

		// All three extras default to 0; InitActivity reads productitemid only for a new item and
		// billid only when billitemid is 0.
		productitemid = intent.getLongExtra("productitemid", 0);
		billitemid = intent.getLongExtra("billitemid", 0);
		billid = intent.getLongExtra("billid", 0);
		Log.w("billid", String.valueOf(billid));
		Log.w("billitemid", String.valueOf(billitemid));
		Log.w("billproductitemid", String.valueOf(productitemid));
		// Views are set up before InitActivity runs, because InitActivity writes into them and
		// depends on listeners that getControls wires up.
		MibeVo_2.setupUI(findViewById(android.R.id.content), this);
		InitActivity();
	}

	/**
	 * Looks up every view and wires up the listeners. The listeners read product, productprice,
	 * the units and billcurrency, which InitActivity loads afterwards, so none of them may fire
	 * before InitActivity has filled those fields.
	 */
	private void getControls() {

		loTax = (LinearLayout) findViewById(R.id.loTax);
		lblTaxTitle = (TextView) findViewById(R.id.lblTaxTitle);
		lblTax = (TextView) findViewById(R.id.lblTax);
		lblProductName = (TextView) findViewById(R.id.lblProductName);
		rgUnits = (RadioGroup) findViewById(R.id.rgUnits);
		rbLess = (RadioButton) findViewById(R.id.rbLess);
		rbLess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing the smaller unit shows that unit's name and cost, sets the card price,
				// and puts into the price field the card price converted to the bill currency.
				lblUnit.setText(lessunit.getProdunitname());
				lblCostPrice.setText(MibeVo_2.formatValue(product.getLesscostprice()));
				// With calcpricefromprofitper nonzero, the card price is cost plus the win
				// percentage of cost; for example, cost 50 with win 20 gives 50 + 20 * 50 / 100 =
				// 60.
				if (calcpricefromprofitper == 0) {
					lblCardPrice.setText(MibeVo_2.formatValue(productprice.getLessprice()));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(productprice.getLessprice())));
				} else {
					double profit = product.getLesscostprice() + productprice.getLesswin()
							* product.getLesscostprice() / 100;
					lblCardPrice.setText(MibeVo_2.formatValue(profit));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(profit)));

				}

			}
		});
		rbBase = (RadioButton) findViewById(R.id.rbBase);
		rbBase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lblUnit.setText(baseunit.getProdunitname());
				lblCostPrice.setText(MibeVo_2.formatValue(product.getBasecostprice()));
				if (calcpricefromprofitper == 0) {
					lblCardPrice.setText(MibeVo_2.formatValue(productprice.getBaseprice()));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(productprice.getBaseprice())));
				} else {
					// Same formula for the base unit, using the base cost and base win.
					double profit = product.getBasecostprice() + productprice.getBasewin()
							* product.getBasecostprice() / 100;
					lblCardPrice.setText(MibeVo_2.formatValue(profit));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(profit)));

				}
			}
		});
		rbMore = (RadioButton) findViewById(R.id.rbMore);
		rbMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lblUnit.setText(moreunit.getProdunitname());
				lblCostPrice.setText(MibeVo_2.formatValue(product.getMorecostprice()));
				if (calcpricefromprofitper == 0) {
					lblCardPrice.setText(MibeVo_2.formatValue(productprice.getMoreprice()));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(productprice.getMoreprice())));
				} else {
					// Same formula for the larger unit, using the larger unit's cost and win.
					double profit = product.getMorecostprice() + productprice.getMorewin()
							* product.getMorecostprice() / 100;
					lblCardPrice.setText(MibeVo_2.formatValue(profit));
					edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(profit)));

				}
			}
		});
		// lblUnit is assigned after the click listeners above are created; they read the field
		// only when clicked, so the order still works.
		lblUnit = (TextView) findViewById(R.id.lblUnitTitle);
		edtAmount = (EditText) findViewById(R.id.edtAmount);
		// Starts with the amount field marked as focused, so the first programmatic setText on the
		// amount runs calcTotal.
		focused = edtAmount.getId();

		edtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focused = v.getId();
					// Logs the field text when the amount field gains focus; nothing else is done
					// with it.
					Log.w("selectall",((EditText)v).getText().toString());
				}
			}
		});
		edtAmount.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				Log.w("amountchanged","1");
				// Amount edits recompute the total from price, amount and discount.
				if (edtAmount.getId() == focused) {
					Log.w("amountchanged","2");
					calcTotal();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		lblPriceTitle = (TextView) findViewById(R.id.lblPriceTitle);

		edtPrice = (EditText) findViewById(R.id.edtPrice);

		edtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focused = v.getId();
				}
			}
		});
		edtPrice.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Price edits recompute the total the same way as amount edits.
				if (edtPrice.getId() == focused) {
					calcTotal();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		edtDiscount = (EditText) findViewById(R.id.edtDiscount);
		edtDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focused = v.getId();
				}
			}
		});
		edtDiscount.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// A typed discount amount derives the percentage.
				if (edtDiscount.getId() == focused) {
					calcDiscountPer();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		edtDiscountPer = (EditText) findViewById(R.id.edtDiscountPer);
		edtDiscountPer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focused = v.getId();
				}
			}
		});
		edtDiscountPer.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// A typed percentage derives the discount amount.
				if (edtDiscountPer.getId() == focused) {
					calcDiscount();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});
		edtTotal = (EditText) findViewById(R.id.edtTotal);
		edtTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focused = v.getId();
				}
			}
		});
		edtTotal.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// A typed total works back to the unit price.
				if (edtTotal.getId() == focused) {
					calcPrice();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		edtRemark = (EditText) findViewById(R.id.edtRemark);
		// Rows for card, cost, last and customer prices, plus the save row that InitActivity may
		// hide.
		loCardPrice = (LinearLayout) findViewById(R.id.loCardPrice);
		loCostPrice = (LinearLayout) findViewById(R.id.loCostPrice);
		loLastPrice = (LinearLayout) findViewById(R.id.loLastPrice);
		loCustomerPrice = (LinearLayout) findViewById(R.id.loCustomerPrice);
		loSave = (LinearLayout) findViewById(R.id.loSave);

		lblCardPrice = (TextView) findViewById(R.id.lblCardPrice);
		lblCostPrice = (TextView) findViewById(R.id.lblCostPrice);
		lblLastPrice = (TextView) findViewById(R.id.lblLastPrice);
		lblCustomerPrice = (TextView) findViewById(R.id.lblCustomerPrice);
		lblStore = (TextView) findViewById(R.id.lblStore);
		lblBalance = (TextView) findViewById(R.id.lblBalance);

	}

	/**
	 * Derives the discount amount from the percentage and rewrites discount, total and tax. Example:
	 * price 20, amount 5, 10% gives discount 10 and total 90; with 15% tax, 103.5. If percentage,
	 * price or amount is not above 0, both discount and total are written as 0.
	 */
	private void calcDiscount() {
		double totalbefore = Double.valueOf(0);
		double discount = Double.valueOf(0);
		double taxvalue = Double.valueOf(0);
		try {
			final double discountper = billcurrency.ParseValue(edtDiscountPer.getText().toString());
			final double price = MibeVo_2.parseDouble(edtPrice.getText().toString());
			final double amount = MibeVo_2.parseDouble(edtAmount.getText().toString());

			if (discountper > 0 & price > 0 & amount > 0) {
				// The discount goes through a format/parse round trip in the bill currency, so it
				// is rounded to the precision that currency shows.
				discount = billcurrency.ParseValue(billcurrency.formatValue(discountper * (price * amount)
						/ 100));
				totalbefore = price * amount - discount;
			}
			/* calc tax */
			try {
				double totalplustax = Double.valueOf(0);
				if (tax != null) {
					if (tax.getTaxpercent() != 0) {

						// Tax is added to the total after the discount; the tax shown is the
						// difference between the total with and without tax.
						totalplustax = totalbefore + (tax.getTaxpercent() * (totalbefore) / 100);
						taxvalue = totalplustax - totalbefore;
						totalbefore = totalplustax;
					}
				}
			} catch (Exception e) {

			}

		} catch (Exception e) {
			discount = 0;
		}

		// The percentage field holds focus here, so writing the discount and total does not start
		// their watchers.
		edtDiscount.setText(billcurrency.formatValue(discount));
		edtTotal.setText(billcurrency.formatValue(totalbefore));
		lblTax.setText(billcurrency.formatValue(taxvalue));

	}

	/**
	 * Derives the discount percentage from the discount amount. Example: discount 10, price 20,
	 * amount 5 gives 10 / 100 * 100 = 10%, a total of 90, and with 15% tax, 13.5 tax and a total
	 * of 103.5. If the discount, price or amount is not above 0, the total and tax fields are left
	 * as they were and only the percentage is written, as 0.
	 */
	private void calcDiscountPer() {
		double discountper = Double.valueOf(0);
		double totalbefore = Double.valueOf(0);
		double tax = Double.valueOf(0);
		try {
			final double discount = billcurrency.ParseValue(edtDiscount.getText().toString());
			final double price = MibeVo_2.parseDouble(edtPrice.getText().toString());
			final double amount = MibeVo_2.parseDouble(edtAmount.getText().toString());

			if (discount > 0 & price > 0 & amount > 0) {
				discountper = billcurrency.ParseValue(billcurrency.formatValue(discount
						/ (price * amount) * 100));
				totalbefore = (price * amount) - discount;
				/* calc tax */
				try {
					if (this.tax != null) {
						if (this.tax.getTaxpercent() != 0) {
							tax = (totalbefore * this.tax.getTaxpercent()) / 100;
							totalbefore += tax;
						}
					}
					edtTotal.setText(billcurrency.formatValue(totalbefore));
					lblTax.setText(billcurrency.formatValue(tax));
				} catch (Exception e) {

				}
			}

		} catch (Exception e) {
			discountper = 0;
		}
		// The percentage is written in every case, including the 0 left by an exception.
		edtDiscountPer.setText(billcurrency.formatValue(discountper));

	}

	/**
	 * Recomputes the total as price times amount minus discount, plus tax. Example: price 20,
	 * amount 5, discount 10 gives 90, and with 15% tax, 103.5. An exception thrown before the
	 * total is assigned leaves both total and tax written as 0.
	 */
	private void calcTotal() {
		double total = Double.valueOf(0);
		double tax = Double.valueOf(0);
		try {
			final double discount = billcurrency.ParseValue(edtDiscount.getText().toString());
			total = (MibeVo_2.parseDouble(edtPrice.getText().toString()) * MibeVo_2.parseDouble(edtAmount
					.getText().toString()))
					- discount;
			if (this.tax != null) {
				if (this.tax.getTaxpercent() != 0) {
					tax = (total * this.tax.getTaxpercent()) / 100;
					total += tax;

				}
			}

		} catch (Exception e) {
		}
		edtTotal.setText(billcurrency.formatValue(total));
		lblTax.setText(billcurrency.formatValue(tax));
	}

	/**
	 * Works back from the total to the unit price, treating the entered total as the amount before
	 * tax. Example: total 90, discount 10, amount 5 gives price (90 + 10) / 5 = 20; the total is
	 * recomputed as 5 * 20 - 10 = 90 and, with 15% tax, becomes 103.5. If the total or amount is
	 * not above 0, the parsed price and total are written back unchanged and the tax is 0.
	 */
	private void calcPrice() {
		double discount = Double.valueOf(0);
		double total = Double.valueOf(0);
		double price = Double.valueOf(0);
		double tax = Double.valueOf(0);
		try {
			discount = billcurrency.ParseValue(edtDiscount.getText().toString());
			total = billcurrency.ParseValue(edtTotal.getText().toString());
			price = MibeVo_2.parseDouble(edtPrice.getText().toString());
			double amount = MibeVo_2.parseDouble(edtAmount.getText().toString());
			if (total > 0 & amount > 0) {
				// The price is rounded through formatValue before the total is recomputed, so the
				// total matches the price that is shown.
				price = MibeVo_2.parseDouble(MibeVo_2.formatValue((total + discount) / amount));
				total = (amount * price) - discount;
				/* calc tax */
				if (this.tax != null) {
					if (this.tax.getTaxpercent() != 0) {

						tax = (total * this.tax.getTaxpercent()) / 100;
						total += tax;
					}
				}
			}
		} catch (Exception e) {
		}
		// The total field holds focus here, so writing the price does not run calcTotal.
		edtPrice.setText(MibeVo_2.formatValue(price));
		// clear the focus marker so setting the total does not recalculate the price
		focused = 0;
		edtTotal.setText(billcurrency.formatValue(total));
		focused = edtTotal.getId();
		lblTax.setText(billcurrency.formatValue(tax));

	}

	/**
	 * Hides the radio button of any unit whose id is 0. When the product has neither a smaller nor
	 * a larger unit, the base button is hidden too; saveItem and checkAlerts then treat a hidden
	 * base button as base selected.
	 */
	private void tuneDisplay() {
		if (moreunit.getId() == 0)
			rbMore.setVisibility(View.GONE);
		if (lessunit.getId() == 0)
			rbLess.setVisibility(View.GONE);
		if ((lessunit.getId() == 0) & (moreunit.getId() == 0))
			rbBase.setVisibility(View.GONE);
	}

	/**
	 * Handles the yes/no dialog that checkAlerts shows while saveItem's transaction is still open.
	 * Yes commits the changes and returns the result the way a direct save does. No ends the
	 * transaction without marking it successful, which rolls back every write of this save.
	 */
	private DialogInterface.OnClickListener alertResponseListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				datautils.database.setTransactionSuccessful();
				datautils.database.endTransaction();
				datautils.close();
				Intent intent = new Intent();
				intent.putExtra("billitemid", billitem.getId());
				intent.putExtra("billid", bill.getId());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				datautils.database.endTransaction();
				datautils.close();

			}
		}
	};
	/**
	 * Values parsed by checkValidity and read by saveItem; checkAlerts reads price from here too.
	 */
	private double amount = Double.valueOf(0);
	private double price = Double.valueOf(0);
	private double discount = Double.valueOf(0);
	private double total = Double.valueOf(0);
	private double itemtax = Double.valueOf(0);

	/**
	 * Creates a fresh DataUtils and builds every DAO on it. InitActivity closes the connection
	 * when it finishes, so saveItem calls this again to get DAOs on a newly opened connection.
	 * settingdao is built separately in InitActivity from the open database.
	 */
	private void InitDatabase() {
		datautils = new DataUtils(this);
		billitemdao = new BillItemDAO(datautils);
		billdao = new BillDAO(datautils);
		billtypedao = new BillTypeDAO(datautils);
		pricetypedao = new PriceTypeDAO(datautils);
		productitemdao = new ProductItemDAO(datautils);
		pisdao = new ProductInStoreDAO(datautils);
		productdao = new ProductDAO(datautils);
		produnitdao = new ProductUnitDAO(datautils);
		storedao = new StoreDAO(datautils);
		productunitdao = new ProductUnitDAO(datautils);
		currencydao = new CurrencyDAO(datautils);
		productpricedao = new ProductPriceDAO(datautils);
		dailydao = new DailyDAO(datautils);
		accountdao = new AccountDAO(datautils);
		taxdao = new TaxDAO(datautils);
	}

	/**
	 * Converts a price in the base currency to the bill currency. It divides by the bill rate when
	 * the base rate is lower than the bill rate and multiplies otherwise. Example: base rate 1 and
	 * bill rate 4 turn 100 into 25; base rate 4 and bill rate 0.5 turn 100 into 50. Prices pass
	 * through unchanged when both currency ids are the same.
	 */
	private double priceforcurrency(double price) {
		if (basecurrency.getCurrency_id() != billcurrency.getCurrency_id()) {
			Boolean dodivision = basecurrency.getRate() < billcurrency.getRate()
					& billcurrency.getRate() != basecurrency.getRate();
			if (dodivision) {
				return price / billcurrency.getRate();
			} else {
				return price * billcurrency.getRate();
			}
		} else
			return price;
	}

	/**
	 * Loads everything the form needs, then closes the connection. getControls must run first,
	 * because this method writes into the views and relies on the focus marker it sets.
	 */
	private void InitActivity() {
		getControls();
		InitDatabase();
		datautils.open();
		settingdao = new SettingDAO(datautils.database);
		// Settings are read with defaults of 0, except the cost-price rule and the balance
		// response, which default to 1 (last cost price, warning only).
		alertforcostviolation = MibeVo_2.parseInt(settingdao.getSettingByKey("ShowMsgifPriceLessThanCost", "0")
				.getSetting_value());
		alertforexeedminormax = MibeVo_2.parseInt(settingdao.getSettingByKey("MinAndMaxProduct", "0")
				.getSetting_value());
		calcpricefromprofitper = MibeVo_2.parseInt(settingdao.getSettingByKey("WinProdPriceAsPer", "0")
				.getSetting_value());

		allowzeroprice = MibeVo_2.parseInt(settingdao.getSettingByKey("EnabledZeroPrice", "0").getSetting_value());
		newcostprice = MibeVo_2.parseInt(settingdao.getSettingByKey("NewCostPrice", "1").getSetting_value());

		balanceviolationresponse = MibeVo_2.parseInt(settingdao.getSettingByKey("When_Product_Balance_is_Minus", "1").getSetting_value());

		// The base currency comes from the company setting, while the bill currency comes from the
		// bill, so priceforcurrency can convert between them.
		basecurrency = currencydao.getByCurrencyID(CurrentCompany.baseCurrency);
		lblTax.setText("0");
		// Edit path: the bill, product item, store and product are all reached from the stored
		// item, not from the intent ids.
		if (billitemid != 0) {

			billitem = billitemdao.getByID(billitemid);
			bill = billdao.getByID(billitem.getBillid());
			billtype = billtypedao.getByID(bill.getBilltypeid());
			pricetype = pricetypedao.getByID(bill.getPricetypeid());
			billcurrency = currencydao.getByCurrencyID(bill.getCurrencyid());
			productitem = productitemdao.getByID(billitem.getProductitemid());

			productInstore = pisdao.getByID(productitem.getProductinstoreid());
			store = storedao.getByID(productInstore.getStoreid());
			product = productdao.getByID(productInstore.getProductid());
			if (product.getTaxid() != 0) {
				tax = taxdao.getByID(product.getTaxid());
			}

			baseunit = productunitdao.getByID(product.getBaseunitid());
			lessunit = productunitdao.getByID(product.getLessunitid());
			moreunit = productunitdao.getByID(product.getMoreunitid());
			// A missing smaller or larger unit is replaced by an empty ProductUnit; its id of 0
			// makes tuneDisplay hide that button, and its name is still safe to read.
			if (lessunit == null)
				lessunit = new ProductUnit();
			if (moreunit == null)
				moreunit = new ProductUnit();
			productprice = productpricedao.getByProductID(product.getId(), pricetype.getId());

			// The unit whose stored amount is nonzero is selected, checking base, then smaller,
			// then larger.
			if (billitem.getBaseamount() != 0) {
				rbBase.setChecked(true);
				// Amounts are shown as absolute values, because saveItem stores them as negative
				// for bill kinds 0, 2 and 5. The focus marker still points at the amount field, so
				// this setText runs calcTotal; the explicit total on the next line then replaces
				// its result.
				edtAmount.setText(MibeVo_2.formatValue(Math.abs(billitem.getBaseamount())));
				edtTotal.setText(billcurrency.formatValue(Math.abs(billitem.getBaseamount())
						* billitem.getPrice()));
				lblUnit.setText(baseunit.getProdunitname());

			} else {
				if (billitem.getLessamount() != 0) {
					rbLess.setChecked(true);
					edtAmount.setText(MibeVo_2.formatValue(Math.abs(billitem.getLessamount())));
					edtTotal.setText(billcurrency.formatValue(Math.abs(billitem.getLessamount())
							* billitem.getPrice()));
					lblUnit.setText(lessunit.getProdunitname());
					rbLess.setText(lessunit.getProdunitname());
				} else {
					rbMore.setChecked(true);
					edtAmount.setText(MibeVo_2.formatValue(Math.abs(billitem.getMoreamount())));
					edtTotal.setText(billcurrency.formatValue(Math.abs(billitem.getMoreamount())
							* billitem.getPrice()));
					lblUnit.setText(moreunit.getProdunitname());
					rbMore.setText(moreunit.getProdunitname());

				}
			}
			if (productprice == null)
				productprice = new ProductPrice();
			// The stored price, discount and tax are restored as saved, without conversion.
			edtPrice.setText(MibeVo_2.formatValue(billitem.getPrice()));
			edtRemark.setText(billitem.getRemark());
			edtDiscount.setText(billcurrency.formatValue(billitem.getDiscount()));
			lblTax.setText(billcurrency.formatValue(billitem.getItemtax()));
			Log.w("Price", MibeVo_2.formatValue(productprice.getBaseprice()));
			// Recomputes the percentage from the stored discount; when the discount is above 0,
			// this also rewrites the total as price times amount minus discount, plus tax.
			calcDiscountPer();
		} else {
			// New-item path: the bill comes from billid and the product item from productitemid,
			// and the new BillItem keeps id 0 until saved.
			bill = billdao.getByID(billid);
			billitem = new BillItem();
			billitem.setBillid(bill.getId());
			billtype = billtypedao.getByID(bill.getBilltypeid());
			pricetype = pricetypedao.getByID(bill.getPricetypeid());
			billcurrency = currencydao.getByCurrencyID(bill.getCurrencyid());
			productitem = productitemdao.getByID(productitemid);

			productInstore = pisdao.getByID(productitem.getProductinstoreid());
			store = storedao.getByID(productInstore.getStoreid());
			product = productdao.getByID(productInstore.getProductid());
			if (product.getTaxid() != 0) {
				tax = taxdao.getByID(product.getTaxid());
			}

			baseunit = productunitdao.getByID(product.getBaseunitid());
			lessunit = productunitdao.getByID(product.getLessunitid());
			moreunit = productunitdao.getByID(product.getMoreunitid());
			if (lessunit == null)
				lessunit = new ProductUnit();
			if (moreunit == null)
				moreunit = new ProductUnit();
			productprice = productpricedao.getByProductID(product.getId(), pricetype.getId());
			if (productprice == null) {
				Log.w("price", "null");
				productprice = new ProductPrice();
			} else {
				Log.w("price", "not null");
			}
			// Bill kinds 0, 2 and 4 start with the card base price; every other kind starts with
			// the base cost price, both converted to the bill currency.
			if ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2) | (billtype.getBillkind() == 4)) {
				edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(productprice.getBaseprice())));
			} else {
				edtPrice.setText(MibeVo_2.formatValue(priceforcurrency(product.getBasecostprice())));

			}
			lblTax.setText(billcurrency.formatValue(0));
			lblUnit.setText(baseunit.getProdunitname());

		}
		// Debit and credit accounts are kept for saveBillEntries when saving.
		debit = accountdao.getByID(bill.getDebitaccid());
		credit = accountdao.getByID(bill.getCreditaccid());
		if (tax == null) {
			loTax.setVisibility(View.GONE);

		} else {
			loTax.setVisibility(View.VISIBLE);
			lblTaxTitle.setText(tax.getTaxname());
		}
		// tuneDisplay runs after both paths have replaced any missing units with empty ones.
		tuneDisplay();
		rbBase.setText(baseunit.getProdunitname());
		rbLess.setText(lessunit.getProdunitname());
		rbMore.setText(moreunit.getProdunitname());
		lblStore.setText(store.getStorename());
		Log.w("price", MibeVo_2.formatValue(productprice.getBaseprice()));
		lblProductName.setText(product.getProductname());
		// Logs the raw balances for products whose name contains a fixed text, and again after
		// conversion below.
		if (product.getProductname().contains("الافراح")){
			Log.w("checkenterbefore",
					"PI" + String.valueOf(productitemid) + " B:" + String.valueOf(productitem.getBasebalance())
							+ "L:" + String.valueOf(productitem.getLessbalance()) + "M:"
							+ String.valueOf(productitem.getMorebalance()) + "LE:" + String.valueOf(product.getLessexp())
							+ "ME:" + String.valueOf(product.getMoreexp()));
		}
		// Combines the base, smaller and larger balances using the product's unit factors into the
		// balance shown with unit names.
		balance = ProductDAO.calcBalance(productitem.getBasebalance(), productitem.getLessbalance(), productitem.getMorebalance(), product.getLessexp(),
				product.getMoreexp());
		if (product.getProductname().contains("الافراح")){
			Log.w("checkenterafter",
					"PI" + String.valueOf(productitemid) + "B:" + String.valueOf(balance.getBasebalance()) + "L:"
							+ String.valueOf(balance.getLessbalance()) + "M:" + String.valueOf(balance.getMorebalance())
							+ "LE:" + String.valueOf(product.getLessexp()) + "ME:" + String.valueOf(product.getMoreexp()));
		}

		lblBalance.setText(ProductDAO.formatBalanceWithUnit(balance, baseunit.getProdunitname(),
				lessunit.getProdunitname(), moreunit.getProdunitname(), billcurrency));
		lblCostPrice.setText(MibeVo_2.formatValue(product.getBasecostprice()));
		lblCardPrice.setText(MibeVo_2.formatValue(productprice.getBaseprice()));

		// Hides the save row when the bill's getBillid value is nonzero.
		if (bill.getBillid() != 0)
			loSave.setVisibility(View.GONE);
		// The connection is opened only for loading; saveItem opens its own.
		datautils.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bill_item_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the form into the amount, price, discount, total and itemtax fields; any parse
	 * exception shows an invalid-number message. The amount must be above 0 and the total not
	 * below 0, and the price must be above 0 unless zero prices are allowed.
	 */
	public boolean checkValidity() {
		try {
			amount = billcurrency.ParseValue(edtAmount.getText().toString());
			price = MibeVo_2.parseDouble(edtPrice.getText().toString());
			discount = billcurrency.ParseValue(edtDiscount.getText().toString());
			total = billcurrency.ParseValue(edtTotal.getText().toString());
			itemtax = billcurrency.ParseValue(lblTax.getText().toString());
		} catch (Exception e) {
			MibeVo_2.showMessage(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.INVALID_NUMBERIC_VALUE));
			return false;
		}
		if (amount <= 0) {
			MibeVo_2.showMessage(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.MISSING_QUANTITY));
			return false;
		}
		if (total < 0) {
			MibeVo_2.showMessage(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.TOTAL_MUST_BE_POSITIVE));
			return false;
		}
		if (allowzeroprice == 0 & price <=0){
			MibeVo_2.showMessage(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.MISSING_PRICE));
			return false;
		}

		return true;
	}

	public void save(View v) {
		saveItem();
	}

	/**
	 * Saves the item and its side effects in one transaction. New items may merge into an existing
	 * row; edited items first reverse their old stock effect. Then come the stock change, the
	 * cost-price update, bill totals and entries, and finally checkAlerts, which decides whether
	 * to commit now or leave the transaction for the dialog.
	 */
	public void saveItem() {
		// stays true on errors so the finally block releases the database
		boolean success = true;
		try {
			if (!checkValidity())
				return;

			try {
				double newamount = amount;
				// For bill kinds 0, 2 and 5 the stored amount is negative whatever sign was
				// entered; for example, 3 becomes -3.
				if (billtype.getBillkind() == 0 | billtype.getBillkind() == 2 | billtype.getBillkind() == 5) {
					newamount = -1 * Math.abs(amount);
				}
				// The base unit is taken when its button is hidden or checked; a checked visible
				// smaller or larger button then overrides it, and the cost price follows the
				// chosen unit.
				if (rbBase.getVisibility() == View.GONE | rbBase.isChecked()) {
					billitem.setLessamount(0);
					billitem.setMoreamount(0);
					billitem.setBaseamount(newamount);
					billitem.setCostprice(product.getBasecostprice());
				}
				if (rbLess.getVisibility() == View.VISIBLE & rbLess.isChecked()) {
					billitem.setLessamount(newamount);
					billitem.setMoreamount(0);
					billitem.setBaseamount(0);
					billitem.setCostprice(product.getLesscostprice());
				}
				if (rbMore.getVisibility() == View.VISIBLE & rbMore.isChecked()) {
					billitem.setMoreamount(newamount);
					billitem.setLessamount(0);
					billitem.setBaseamount(0);
					billitem.setCostprice(product.getMorecostprice());
				}
				billitem.setProductitemid(productitem.getId());
				billitem.setPrice(price);
				billitem.setDiscount(discount);
				billitem.setItemtax(itemtax);
				Log.w("itemtax", String.valueOf(itemtax));
				billitem.setRemark(edtRemark.getText().toString());

				// Reopens the connection that InitActivity closed, and begins the transaction that
				// the commit or rollback branches below depend on.
				InitDatabase();
				datautils.open();
				datautils.database.beginTransaction();
				BillItem row;
				Log.w("saveitem", "0");
				if (billitem.getId() == 0) {
					Log.w("saveitem", "1");
					// Looks for a row on the same bill with the same product item, amounts, price
					// and discount. If one exists, only the chosen unit's amount is added to it;
					// for example, a stored base amount of -3 plus a new -2 becomes -5, and no new
					// row is created.
					row = billitemdao.getSameBillItem(bill.getId(), productitem.getId(),
							billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount(), billitem
									.getPrice(), billitem.getDiscount());
					if (row == null) {

						billitemdao.createBillItem(0, bill.getId(), billitem.getProductitemid(), billitem
								.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount(), billitem
								.getWhichamountprice(), billitem.getPrice(), billitem.getCostprice(), billitem
								.getDiscount(), billitem.getItemtax(), billitem.getRemark(), billitem
								.getCustomerprice());
					} else {
						if (rbBase.getVisibility() == View.GONE | rbBase.isChecked()) {
							row.setBaseamount(row.getBaseamount() + newamount);
						}
						if (rbLess.getVisibility() == View.VISIBLE & rbLess.isChecked()) {
							row.setLessamount(row.getLessamount() + newamount);
						}
						if (rbMore.getVisibility() == View.VISIBLE & rbMore.isChecked()) {
							row.setMoreamount(row.getMoreamount() + newamount);
						}

						billitemdao.ModifyBillItem(row);
					}
					Log.w("saveitem", "2");
				} else {
					// Edit path: the old stock effect is undone first (Inc for kinds 0, 2 and 5,
					// Dec otherwise), so the effect applied below replaces it instead of adding to
					// it.
					oldbillitem = billitemdao.getByID(billitemid);

					oldproductitem = productitemdao.getByID(oldbillitem.getProductitemid());
					if ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2) |  (billtype.getBillkind() == 5)) {
						productitemdao.IncBalance(oldproductitem, oldbillitem.getBaseamount(), oldbillitem.getLessamount(),oldbillitem.getMoreamount());
					} else {
						productitemdao.DecBalance(oldproductitem, oldbillitem.getBaseamount(), oldbillitem.getLessamount(), oldbillitem.getMoreamount());
					}
					// The product item is reloaded after the reversal so the balance change below
					// starts from the updated balances.
					productitem = productitemdao.getByID(billitem.getProductitemid());
					Log.w("balance", String.valueOf(oldproductitem.getBasebalance()));
					billitemdao.ModifyBillItem(billitem);
				}

				Log.w("saveitem", "3");
				// Kinds 0, 2 and 5 lower the balance by the item amounts; other kinds raise it. On
				// the merge path these are the new amounts only, which matches what was added to
				// the row.
				if ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2) |  (billtype.getBillkind() == 5)) {
					productitemdao.DecBalance(productitem, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
				} else {
					productitemdao.IncBalance(productitem, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());

				}
				// Bill kinds 1, 3 and 5 recompute the product's cost price according to the
				// newcostprice setting.
				if ((billtype.getBillkind() == 1) | (billtype.getBillkind() == 3) |  (billtype.getBillkind() == 5)) {
					switch (newcostprice) {
					case 1:
						Log.w("cost", "last");
						productdao.ApplyLastCostPrice(product, true);
						break;
					case 2:
						Log.w("cost", "average");
						productdao.ApplyAverageCostPrice(product, true);
						break;
					}
				}

				Log.w("saveitem", "4");
				// Bill totals are updated before the entries are saved, and the entries are built
				// from the bill.
				billdao.UpdateBillTotals(bill);
				Log.w("saveitem", "5");
				billdao.saveBillEntries(false, bill, billcurrency, billtype, debit, credit);
				Log.w("saveitem", "6");
				// False means checkAlerts either rolled back and closed the connection itself, or
				// left the transaction open for the yes/no dialog; either way the finally block
				// below must not touch the connection.
				success = checkAlerts();

				if (success) {
					datautils.database.setTransactionSuccessful();
					datautils.database.endTransaction();
					Intent intent = new Intent();
					intent.putExtra("billitemid", billitem.getId());
					intent.putExtra("billid", bill.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
				Log.w("saveitem", "7");

			} finally {

				// On the success path the transaction is already ended, so this only closes the
				// connection; inTransaction covers an exception thrown mid-save, where ending
				// without success rolls back.
				if (success) {
					if (datautils.database.inTransaction())
						datautils.database.endTransaction();
					datautils.close();

				}
			}

		} catch (Exception e) {
			// Any failure is printed and shown as a message, and the activity stays open.
			e.printStackTrace();
			MibeVo_2.showMessage(this, getTitle().toString(), e.toString());
		}
	}

	/**
	 * Leaves without saving; nothing has been written before saveItem runs.
	 */
	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Keeps the selected unit and the raw texts of every field so they survive recreation.
		outState.putBoolean("base", rbBase.isChecked());
		outState.putBoolean("less", rbLess.isChecked());
		outState.putBoolean("more", rbMore.isChecked());
		outState.putString("Amount", edtAmount.getText().toString());
		outState.putString("price", edtPrice.getText().toString());
		outState.putString("discount", edtDiscount.getText().toString());
		outState.putString("discountPer", edtDiscountPer.getText().toString());
		outState.putString("total", edtTotal.getText().toString());
		outState.putString("remark", edtRemark.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		rbBase.setChecked(savedInstanceState.getBoolean("base", false));
		rbLess.setChecked(savedInstanceState.getBoolean("less", false));
		rbMore.setChecked(savedInstanceState.getBoolean("more", false));

		// The amount is restored while the focus marker points at the amount field, which runs
		// calcTotal; the total is restored afterwards, so the saved total is what ends up shown.
		edtAmount.setText(savedInstanceState.getString("Amount"));
		edtPrice.setText(savedInstanceState.getString("price"));
		edtDiscount.setText(savedInstanceState.getString("discount"));
		edtDiscountPer.setText(savedInstanceState.getString("discountPer"));
		edtTotal.setText(savedInstanceState.getString("total"));
		edtRemark.setText(savedInstanceState.getString("remark"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Runs inside saveItem's open transaction, after the balances have changed. It returns true
	 * when nothing needs attention. It returns false after a blocking balance error (already
	 * rolled back and closed) or after showing a yes/no dialog that collects the cost, min/max and
	 * balance warnings.
	 */
	public boolean checkAlerts() {
		String balancemessage = "";
		boolean donealert = false;
		// Blocking check for kinds 0, 2 and 5; the product item and product are reloaded so the
		// balances include this save.
		if (balanceviolationresponse == 2 && ((billtype.getBillkind() == 0) |(billtype.getBillkind() == 2) | (billtype.getBillkind() == 5))) {
			ProductItem productitem = productitemdao.getByID(billitem.getProductitemid());
			ProductInStore productinstore = pisdao.getByID(productitem.getProductinstoreid());

			Product product = productdao.getByID(productinstore.getProductid());
			double balancetoconvert = 0.0;
			// A larger-unit balance can cover a base-unit shortage. For example, with moreexp 12,
			// larger balance 2 and base balance -5, the check uses -5 + 24 = 19, which is not
			// negative.
			if (product.getMoreunitid() > 0 && billitem.getBaseamount() != 0) {
				balancetoconvert = product.getMoreexp() * productitem.getMorebalance();
			} else if (product.getMoreunitid() > 0 && billitem.getLessamount() != 0) {
				// For a smaller-unit sale, larger and base stock are converted together. For
				// example, moreexp 12, larger balance 1, base balance 3 and lessexp 10 give (12 +
				// 3) * 10 = 150 to add to the smaller balance. Without a larger unit nothing is
				// added.
				balancetoconvert = product.getMoreexp()
						* productitem.getMorebalance() + productitem.getBasebalance();
				balancetoconvert *= product.getLessexp();
			}
			boolean negativebalance = false;
			if (billitem.getBaseamount() != 0 && (productitem.getBasebalance() + balancetoconvert) < 0)
				negativebalance = true;
			else if (billitem.getLessamount() != 0 && (productitem.getLessbalance() + balancetoconvert) < 0)
				negativebalance = true;
			else if (billitem.getMoreamount() != 0 && (productitem.getMorebalance()) < 0)
				negativebalance = true;
			// Ends the transaction without success, which rolls back this save, then closes the
			// connection; saveItem's finally block skips cleanup because false is returned.
			if (negativebalance) {
				MibeVo_2.showMessage(this, "", getResources().getString(R.string.ITEM_MIN_QUANTITY_ERROR));
				if (datautils.database.inTransaction())
					datautils.database.endTransaction();
				datautils.close();
				return false;
			}
		}
		// For kinds 0 and 2, a price below the chosen unit's cost adds a warning; the unit is
		// picked with the same precedence as in saveItem.
		if (alertforcostviolation == 1 && ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2))) {
			double costprice = 0.0;
			if (rbBase.getVisibility() == View.GONE | rbBase.isChecked()) {
				costprice = product.getBasecostprice();
			}
			if (rbLess.getVisibility() == View.VISIBLE & rbLess.isChecked()) {
				costprice = product.getLesscostprice();
			}
			if (rbMore.getVisibility() == View.VISIBLE & rbMore.isChecked()) {
				costprice = product.getMorecostprice();
			}
			if (price < costprice) {
				donealert = true;
				balancemessage = String.format(getResources()
						.getString(R.string.SALING_LESS_THAN_COST_ALERT), MibeVo_2.formatValue(price),
						MibeVo_2.formatValue(costprice))
						+ "\n";
			}
		}
		if (alertforexeedminormax == 1) {
			double minlimit = product.getMinlimit();
			double maxlimit = product.getMaxlimit();
			ProductItem productitem = productitemdao.getByID(billitem.getProductitemid());
			if ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2) | (billtype.getBillkind() == 5)) {
				// Kinds 0, 2 and 5 warn when the base balance falls below a nonzero minimum; kinds
				// 1, 3 and 4 warn when it rises above a nonzero maximum.
				if ((minlimit != 0) & (productitem.getBasebalance() < minlimit)) {
					balancemessage = balancemessage
							+ getResources().getString(R.string.ITEM_MIN_EXEEDS_ALERT) + "\n";
					donealert = true;
				}
			}
			if ((billtype.getBillkind() == 1) | (billtype.getBillkind() == 3) | (billtype.getBillkind() == 4)) {
				if ((maxlimit != 0) & (maxlimit < productitem.getBasebalance())) {
					balancemessage = balancemessage
							+ getResources().getString(R.string.ITEM_MAX_EXEEDS_ALERT) + "\n";
					donealert = true;
				}
			}
		}

		// Same negative-balance test as the blocking check, but it only adds a warning to the
		// dialog.
		if (balanceviolationresponse == 1
				&& ((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2) |  (billtype.getBillkind() == 5))) {
			ProductItem productitem = productitemdao.getByID(billitem.getProductitemid());
			ProductInStore productinstore = pisdao.getByID(productitem.getProductinstoreid());

			Product product = productdao.getByID(productinstore.getProductid());
			double balancetoconvert = 0.0;
			if (product.getMoreunitid() > 0 && billitem.getBaseamount() != 0) {
				balancetoconvert = product.getMoreexp() * productitem.getMorebalance();
			} else if (product.getMoreunitid() > 0 && billitem.getLessamount() != 0) {
				balancetoconvert = product.getMoreexp()
						* productitem.getMorebalance() + productitem.getBasebalance();
				balancetoconvert *= product.getLessexp();
			}
			boolean negativebalance = false;
			if (billitem.getBaseamount() != 0 && (productitem.getBasebalance() + balancetoconvert) < 0)
				negativebalance = true;
			else if (billitem.getLessamount() != 0 && (productitem.getLessbalance() + balancetoconvert) < 0)
				negativebalance = true;
			else if (billitem.getMoreamount() != 0 && (productitem.getMorebalance()) < 0)
				negativebalance = true;
			if (negativebalance) {
				balancemessage = balancemessage
						+ getResources().getString(R.string.ITEM_MIN_QUANTITY_ALERT) + "\n";
				donealert = true;
			}
		}

		// Returns false while the dialog is showing, so saveItem leaves the transaction open for
		// alertResponseListener to commit or roll back.
		if (donealert) {
			MibeVo_2.showYesNo(this, "", balancemessage, alertResponseListener);
			return false;
		} else
			return true;
	}
}
