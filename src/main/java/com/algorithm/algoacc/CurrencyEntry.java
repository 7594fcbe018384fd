/*
 * Creates a new currency or edits an existing one, depending on whether the launching intent
 * carries a "currencyid" extra. In edit mode onCreate loads the row, fills the fields and disables
 * the code button, and it also disables the rate when the code is the company's base currency. The
 * code is picked in a single-choice dialog over the world-currency list, read through a separate
 * CompanyDataUtils, and the pick also fills in the name. The display format comes from a fixed
 * list of patterns. saveCurrency checks the rate and format, then either inserts the currency plus
 * its basic account or updates the existing row in one transaction, and closes the screen only
 * when nothing failed.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.WorldCurrency;
import com.algorithm.algoacc.bll.serializable.ArrayofWorldCurrency;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.WorldCurrencyDAO;
import com.algorithm.algoacc.table.AccountTable;

public class CurrencyEntry extends AppCompatActivity 
{
	
	
	//controls
	private EditText edtRate;
	private Button btnDisplayFormat;
	private Button btnCurrency;
	private EditText edtCurrencyName;
	
	private Context thiscontext;
	private DataUtils datautils;
	private CompanyDataUtils companydatautils;
	private CurrencyDAO currencyDao;
	private WorldCurrencyDAO worldcurrencyDao;
	private Currency oldCurrency;
	private Currency currency;
	private ArrayofWorldCurrency worldcurrencies;
	
	/**
	 * Codes shown in the currency picker; its click handler indexes this array by the chosen
	 * position, so it must stay the array handed to the dialog.
	 */
	private String[] currencies;
	private String[] formatlist;

	/**
	 * The code being edited or picked; onCreate sets it from the intent and the picker replaces it
	 * with the user's choice.
	 */
	private  String currencyid="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currency_entry);

		this.thiscontext=this;

		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString( R.string.title_activity_currency_entry ), CurrentCompany.CompanyName);
		this.GetControls();
		
		// getStringExtra returns null when the screen is opened without the extra, as
		// CreateCurrencyClick does.
		String stringExtra = getIntent().getStringExtra("currencyid");
		this.currencyid=stringExtra;
		this.datautils = new DataUtils(this);
		this.datautils.open();

		// Because & is used, both operands are evaluated, and neither dereferences the string, so
		// a null id cannot throw here.
		if ((this.currencyid!="")&(this.currencyid!=null))
		{

			// A null result leaves the fields at their defaults, yet the code button below is
			// still disabled.
			this.oldCurrency=new CurrencyDAO(datautils).getByCurrencyID(currencyid);
			if (this.oldCurrency!=null)
			{
				this.displayCurrency();
			}
			// The code is the key the row was stored under, so it stays fixed once the currency
			// exists.
			this.btnCurrency.setEnabled(false);
			if (this.currencyid.equals(CurrentCompany.baseCurrency))
			{
				this.edtRate.setEnabled(false);
			}
			
		}

		this.datautils.close();

		this.btnDisplayFormat.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		selectDisplayFormat();
                }
             });
		
		this.btnCurrency.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		selectCurrency();
                }
             });

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_currency_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The Home/Up button goes back.
		switch (item.getItemId()) 
		{
			case android.R.id.home:
			{
				onBackPressed();
			}
			return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
	
	
	
	public void GetControls()
	{
		this.edtRate = (EditText) findViewById(R.id.edtRate);
		this.btnDisplayFormat = (Button) findViewById(R.id.btnFormat);
		// This default format, shown before any currency is loaded, equals formatlist entry 2.
		this.btnDisplayFormat.setText("###,###,###,##0.##");
		this.btnCurrency = (Button) findViewById(R.id.btnCurrency);
		this.edtCurrencyName = (EditText) findViewById(R.id.edtCurrencyName);

	}
	
	
	
	
	public void displayCurrency()
	{
		this.btnDisplayFormat.setText(this.oldCurrency.getCurrency_format());
		this.edtCurrencyName.setText(this.oldCurrency.getCurrency_name());
		this.edtRate.setText(String.valueOf((this.oldCurrency.getRate())));
		this.btnCurrency.setText(this.oldCurrency.getCurrency_id());
	}
	
	public void saveCurrency(View view)
	{
		boolean exist=false;
		// A new currency needs a code, so the picker opens and the screen stays open.
		if ((this.oldCurrency==null)&&((this.currencyid==null)||(this.currencyid.trim().equals(""))))
		{
			selectCurrency();
			return;
		}
		
		this.datautils = new DataUtils(this);


		try
		{
			try 
			{
				datautils.open();
				this.currencyDao = new CurrencyDAO(datautils);
				// In edit mode the loaded object is reused, so fields not set here, such as its
				// sync id, carry through to ModifyCurrency.
				this.currency= (this.oldCurrency==null)?new Currency():this.oldCurrency;			
				this.currency.setCurrency_id((this.currencyid));
				
				if (edtRate.getText().toString().equals(""))
				{
					// An empty rate becomes "0", which then fails the zero check below, so the
					// user sees the rate warning rather than a parse error.
					edtRate.setText("0");
				}
				
				try
				{


					Log.w("currency",String.valueOf(this.currency.ParseValue(this.edtRate.getText().toString())));
					Log.w("currency",String.valueOf(this.currency.getSync_id()));
					
					this.currency.setRate(this.currency.ParseValue(this.edtRate.getText().toString()));
					Log.w("currency",String.valueOf(this.currency.getRate()));
				}
				catch (Exception ex)
				{
					// Any parse failure counts as a zero rate and reaches the same warning.
					this.currency.setRate(0);
				}


				if (this.currency.getRate()==0)
				{
					MibeVo_2.showMessage(this, getTitle().toString(),
							getResources().getString( R.string.WARN_PLEASE_ENTER_CURRENCY_RATE ));
					// exist=true keeps the screen open so the user can correct the input.
					exist=true;
				}
				else
				{
					this.currency.setCurrency_format((this.btnDisplayFormat.getText().toString()));
					this.currency.setCurrency_name((this.edtCurrencyName.getText().toString()));
					if (this.currency.getCurrency_format().trim().equals(""))
					{
						MibeVo_2.showMessage(this, getTitle().toString(), 
								getResources().getString( R.string.WARN_PLEASE_ENTER_CURRENCY_FORMAT ));
						exist=true;
					}
					else
					{

						// The currency insert and its basic account share one transaction; if
						// CreateBasicAccount throws, setTransactionSuccessful is skipped and the
						// finally block rolls both back.
						datautils.database.beginTransaction();
						if (oldCurrency==null)
						{
							currencyDao.createCurrency(this.currency.getCurrency_id(), this.currency.getCurrency_name(), this.currency.getRate(), this.currency.getCurrency_format());
							AccountTable.CreateBasicAccount(datautils.database, this.currency.getCurrency_id()
									);
						}
						else
						{
							currencyDao.ModifyCurrency(this.currency,true);
						}

						datautils.database.setTransactionSuccessful();
						datautils.database.endTransaction();


					}
				}
			} 
			finally
			{
				// Ends a transaction left open by an exception in the block above; since it was
				// never marked successful, its changes are discarded.
				if (datautils.database.inTransaction())
					datautils.database.endTransaction();
				datautils.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Exception text containing any of these fragments, as a duplicate key typically
			// produces, is reported as an already-existing currency; anything else shows the raw
			// exception text.
			if(e.toString().contains("constraint failed")|e.toString().contains("PRIMARY")|e.toString().contains("unique"))

			{
				MibeVo_2.showMessage(this, getTitle().toString(),
						getResources().getString( R.string.ERR_CURRENCY_ALREADY_EXIST ));
			}
			else
			{
				MibeVo_2.showMessage(this, getTitle().toString(),
						e.toString());
			}
			exist=true;

		}


	
		
		if (!exist)
		{
			// The screen closes only after a successful insert or update; every warning or error
			// path has set exist.
			this.finish();
		}

	}
	
	public void cancelCurrency(View view)
	{
		this.finish();
	}
	
	public void selectCurrency()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thiscontext);
		// Set the dialog title
		dialogBuilder.setTitle(getApplicationContext().getResources().getString( R.string.CURRENCY_TITLE ));
		
		// Set display list
		this.companydatautils = new CompanyDataUtils(this);
		this.worldcurrencyDao=new WorldCurrencyDAO(companydatautils);
		this.companydatautils.open();
				
		// World currencies are read through CompanyDataUtils, a separate helper from the DataUtils
		// used for saving, and it is closed right after the read.
		this.currencies = WorldCurrencyDAO.convertoArray(this.worldcurrencyDao.getAll(), null);		
		this.companydatautils.close();	
		

		// Preselects the row whose code equals currencyid; with no match, including a null
		// currencyid, the first entry stays selected.
		int costsource=0;
		int x=0;
		for (String source:this.currencies)
		{
			
			if (source.equals(this.currencyid))
			{
				costsource=x;
				break;

			}
			x++;
		}		
		 

		

		dialogBuilder.setSingleChoiceItems(this.currencies, costsource,	//choisir la valeur par defaut
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int which) {
				// The pick is stored in currencyid, which saveCurrency later uses as the new
				// currency's code.
				currencyid=currencies[which];

				CurrencyEntry.this.companydatautils = new CompanyDataUtils(
						CurrencyEntry.this.thiscontext);
				CurrencyEntry.this.worldcurrencyDao = new WorldCurrencyDAO(CurrencyEntry.this.companydatautils);
				CurrencyEntry.this.companydatautils.open();

				
				// Each click reopens the company database to look up the name for the chosen code,
				// which then fills the name field.
				WorldCurrency myworldcurrency = CurrencyEntry.this.worldcurrencyDao.getByWorldCurrencyID(currencyid);
				CurrencyEntry.this.companydatautils.close();
				((EditText) CurrencyEntry.this.findViewById(R.id.edtCurrencyName)).setText(myworldcurrency.getCurrency_name());
				((Button) CurrencyEntry.this.findViewById(R.id.btnCurrency)).setText(currencyid);				

				// dismiss the dialog
				dlg.dismiss();
			}

		});

		// dialogBuilder.create(); returns an AlertDialog object
		AlertDialog alert = dialogBuilder.create();
		// And finally show the dialog
		alert.show();


	}
	
	
	public void selectDisplayFormat()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thiscontext);
		// Set the dialog title
		dialogBuilder.setTitle(getApplicationContext().getResources().getString( R.string.RATE_DISPLAY_FORMAT_TITLE ));
		
		// Set display list
		String[] myFormat = new String[18];
		myFormat[0]="###,###,###,##0"; 
		myFormat[1]="###,###,###,##0.#"; 
		myFormat[2]="###,###,###,##0.##";
		myFormat[3]="###,###,###,##0.###";
		myFormat[4]="###,###,###,##0.####";
		myFormat[5]="###,###,###,##0.#####";
		myFormat[6]="###,###,###,##0.######";
		myFormat[7]="###,###,###,##0.#######"; 
		myFormat[8]="###,###,###,##0.########";
		myFormat[9]="###,###,###,##0";
		myFormat[10]="###,###,###,##0.0";
		myFormat[11]="###,###,###,##0.00";
		myFormat[12]="###,###,###,##0.000";
		myFormat[13]="###,###,###,##0.0000";
		myFormat[14]="###,###,###,##0.00000";
		myFormat[15]="###,###,###,##0.000000";
		myFormat[16]="###,###,###,##0.0000000";
		myFormat[17]="###,###,###,##0.00000000";
		
		this.formatlist=myFormat;


		// The search stops at the first equal entry, so a stored format equal to entry 9
		// preselects 0. Text that matches no entry preselects 0.
		int costsource=0;
		int x=0;
		if (this.btnDisplayFormat.getText().toString()!="") 
		{
			for (String source:this.formatlist)
			{
				if (source.equals(this.btnDisplayFormat.getText().toString()))
				{
					costsource=x;
					break;
				}
				x++;
			}

		}
		dialogBuilder.setSingleChoiceItems(this.formatlist, costsource,	//choisir la valeur par defaut
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int which) {
				// Only the button text changes; saveCurrency reads the format back from this text.
				CurrencyEntry.this.btnDisplayFormat.setText(CurrencyEntry.this.formatlist[which]);

				// dismiss the dialog
				dlg.dismiss();
			}
		});

		// dialogBuilder.create(); returns an AlertDialog object
		AlertDialog alert = dialogBuilder.create();
		// And finally show the dialog
		alert.show();
	}
	
	
}
