/*
 * Lets the user enter quantities of a product for the base unit and, when present, a less and a
 * more unit, plus whether it is available in a store. onCreate reads the intent, getControls binds
 * the views and hides absent unit rows, and displayInfo fills them. save refuses to clear
 * availability for an existing item already used in bills. Otherwise it passes the three
 * quantities with lessexp and moreexp through ProductDAO.calcBalance and returns the resulting
 * balances, the position and the availability flag.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.bll.report.ProductBalance;
import com.algorithm.algoacc.dao.ProductDAO;

public class ProductQuantityEntry extends AppCompatActivity {

    private long storeid;
    private String productname;
    private String storename;
    private long productid;
    /**
     * Nonzero for an existing item; it picks the availability default and enables the bills check
     * in save.
     */
    private long productitemid;
    private boolean available;
    private double basequantity;
    private String baseunitname;
    private boolean hasLessUnit;
    private boolean hasMoreUnit;
    /**
     * lessexp and moreexp are only passed on to ProductDAO.calcBalance along with the quantities.
     */
    private double lessexp;
    private double moreexp;
	private double lessquantity;
	private double morequantity;
    /**
     * Returned unchanged in the result intent.
     */
    private int quantityposition;
	private String lessunitname;
	private String moreunitname;

    private LinearLayout loLessUnit;
    private LinearLayout loMoreUnit;
    private EditText edtBaseQuantity;
	private EditText edtLessQuantity;
	private EditText edtMoreQuantity;
    private TextView lblBaseUnitTitle;
	private TextView lblLessUnitTitle;
	private TextView lblMoreUnitTitle;

    private CheckBox chkAvailable;
    private TextView lblAvailable;





    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_quantity_entry);

		Intent intent = getIntent();

        hasLessUnit=intent.getBooleanExtra("haslessunit",false);
        hasMoreUnit=intent.getBooleanExtra("hasmoreunit",false);
            basequantity=intent.getDoubleExtra("basequantity",0);
		lessquantity=intent.getDoubleExtra("lessquantity",0);
		morequantity=intent.getDoubleExtra("morequantity",0);
		lessunitname=intent.getStringExtra("lessunitname");
		moreunitname=intent.getStringExtra("moreunitname");
        baseunitname=intent.getStringExtra("baseunitname");
        lessexp=intent.getDoubleExtra("lessexp",0);
        moreexp=intent.getDoubleExtra("moreexp",0);
        Log.w("moreexp",String.valueOf(moreexp));
        quantityposition=intent.getIntExtra("quantityposition",0);
            storename=intent.getStringExtra("storename");
            productname=intent.getStringExtra("productname");
            storeid=intent.getLongExtra("storeid",0);
            productid=intent.getLongExtra("productid",0);
            productitemid=intent.getLongExtra("productitemid",0);
            available=intent.getBooleanExtra("available",false);
            getControls();
            displayInfo();
		
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_product_quantity_entry, menu);
        // getControls and displayInfo run again here after onCreate already ran them, so the
        // fields are rewritten from the current field values.
        getControls();
        displayInfo();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

	}
    public void getControls(){

        chkAvailable = (CheckBox) findViewById(R.id.chkAvailable);
        lblAvailable = (TextView) findViewById(R.id.lblAvailable);
        edtBaseQuantity= (EditText) findViewById(R.id.edtBaseQuantity);
        lblBaseUnitTitle = (TextView) findViewById(R.id.lblBaseUnitTitle);
        edtLessQuantity = (EditText) findViewById(R.id.edtLessQuantity);

        lblLessUnitTitle = (TextView) findViewById(R.id.lblLessUnitTitle);

        edtMoreQuantity = (EditText) findViewById(R.id.edtMoreQuantity);
        lblMoreUnitTitle = (TextView) findViewById(R.id.lblMoreUnitTitle);
        loLessUnit = (LinearLayout) findViewById(R.id.loLessUnit);
        loMoreUnit = (LinearLayout) findViewById(R.id.loMoreUnit);
        // Absent units only hide their rows; save still parses those fields.
        if(!hasMoreUnit){
            loMoreUnit.setVisibility(View.GONE);
        }
        if(!hasLessUnit){
            loLessUnit.setVisibility(View.GONE);
        }



    }
    public void displayInfo(){
        // Zero quantities leave their field empty rather than showing 0.
        if(basequantity!=0){
            edtBaseQuantity.setText(MibeVo_2.formatValue(basequantity));
        }

        if(lessquantity!=0){
            edtLessQuantity.setText(MibeVo_2.formatValue(lessquantity));
        }

        if(morequantity!=0){
            edtMoreQuantity.setText(MibeVo_2.formatValue(morequantity));
        }

        // The availability label is the AVAILABLE_IN_STORE_TITLE format string filled with the
        // store name.
        lblAvailable.setText(String.format(getResources().
                getString(R.string.AVAILABLE_IN_STORE_TITLE), storename));
        // An existing item shows the flag from the intent, while a new one with id 0 starts as
        // available.
        if (productitemid != 0) {
            chkAvailable.setChecked(available);
        } else {
            chkAvailable.setChecked(true);
        }

        lblBaseUnitTitle.setText(baseunitname);
        lblLessUnitTitle.setText(lessunitname);
        lblMoreUnitTitle.setText(moreunitname);

    }

    public void save(View v){
        // Only unchecking availability on an existing item reaches the database; a new item or a
        // checked box skips the check.
        if (productitemid != 0 & !chkAvailable.isChecked()) {
            DataUtils utils = new DataUtils(ProductQuantityEntry.this);
            ProductDAO productDAO = new ProductDAO(utils);
            utils.open();
            // The database stays open just for this query.
            boolean used = productDAO.usedinBills(productitemid, true);
            utils.close();
            if(used)
            {
                String title=getTitle().toString();
                String message=String.format(getResources().
                        getString(R.string.PRODUCT_COULD_NOT_BE_REMOVE_FORM_STORE)
                        ,productname, storename);
                MibeVo_2.showMessage(ProductQuantityEntry.this, title, message);
                // Returns with the activity still open and no result set, so the user can recheck
                // the box or cancel.
                return;
            }
        }

        // A field that fails to parse keeps its earlier value, the one from the intent.
        try{basequantity= MibeVo_2.parseDouble(edtBaseQuantity.getText().toString());}catch (Exception ex){}
		try{lessquantity=MibeVo_2.parseDouble(edtLessQuantity.getText().toString());}catch (Exception ex){}
		try{morequantity=MibeVo_2.parseDouble(edtMoreQuantity.getText().toString());}catch (Exception ex){}


        Log.w("lessexp",String.valueOf(lessexp));
        Log.w("moreexp",String.valueOf(moreexp));

        // The result carries the balances from calcBalance, not the raw entries.
        ProductBalance pb= ProductDAO.calcBalance(basequantity,lessquantity,morequantity,lessexp,moreexp);


        Log.w("baseq",String.valueOf(pb.getBasebalance()));
        Log.w("lessq",String.valueOf(pb.getLessbalance()));
        Log.w("moreq",String.valueOf(pb.getMorebalance()));
      
		Intent resultIntent=new Intent();
		resultIntent.putExtra("quantityposition",quantityposition);
		resultIntent.putExtra("morequantity",pb.getMorebalance());
		resultIntent.putExtra("lessquantity",pb.getLessbalance());
        resultIntent.putExtra("basequantity",pb.getBasebalance());
        resultIntent.putExtra("available",chkAvailable.isChecked());

		setResult(RESULT_OK,resultIntent);
		finish();
	}
	public void cancel(View v){
		finish();
	}
}
