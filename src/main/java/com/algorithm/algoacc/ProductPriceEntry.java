/*
 * Lets the user edit one price type of a product for its base unit and, when present, a less and a
 * more unit, each as a price and a profit over the cost price passed in the intent. onCreate reads
 * the intent extras, getControls binds the views and wires a focus listener and a text watcher on
 * each of the six fields, and displayInfo loads the profit-as-percentage setting and fills the
 * fields. Editing a price recomputes its profit and editing a profit recomputes its price,
 * coordinated through the shared focused id. save parses all six fields and returns them with
 * priceposition and priceIsCost as the activity result, while cancel finishes without setting one.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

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
import android.widget.TextView;

import com.algorithm.algoacc.dao.SettingDAO;

public class ProductPriceEntry extends AppCompatActivity {

	
	
    /**
     * When true the entry is for the cost price itself: the profit rows are hidden and every calc
     * method returns at once.
     */
    private boolean isCostPrice;
	private boolean hasLessUnit;
	private boolean hasMoreUnit;

	/**
	 * Cost prices per unit, read once from the intent; every price and profit calculation is
	 * relative to them, and nothing here changes them.
	 */
	private double basecostprice;
	private double lesscostprice;
	private double morecostprice;
	/**
	 * Current price and profit per unit; they start from the intent and are updated by the calc
	 * methods and by save.
	 */
	private double baseprice;
	private double baseprofit;
    private double lessprice;
    private double lessprofit;
    private double moreprice;
    private double moreprofit;
	/**
	 * Passed through unchanged into the result intent.
	 */
	private int priceposition;

    private LinearLayout loLessUnit;
    private LinearLayout loMoreUnit;
	private LinearLayout loBaseProfit;
    private LinearLayout loLessProfit;
    private LinearLayout loMoreProfit;
    private EditText edtBasePrice;
    private EditText edtBaseProfit;
    private EditText edtLessPrice;
    private EditText edtLessProfit;
    private EditText edtMorePrice;
    private EditText edtMoreProfit;
    
    private TextView lblPriceTypeName;
    private TextView lblBasePriceTitle;
    private TextView lblBaseProfitTitle;
    private TextView lblLessPriceTitle;
    private TextView lblLessProfitTitle;
    private TextView lblMorePriceTitle;
    private TextView lblMoreProfitTitle;
    
    private String pricetypename;
    private String lessunitname;
    private String moreunitname;
    private String baseunitname;
    /**
     * View id of the field that last gained focus. A text watcher recalculates only when its own
     * field holds this id, so text written by a calc method does not fire the opposite calculation
     * back.
     */
    private int focused;
    // 1 when the profit is entered as a percentage of the cost price
	private int calcpricefromprofitper;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_price_entry);

		// Missing boolean and number extras fall back to false or 0, and missing string extras
		// come back null.
		Intent intent = getIntent();
            isCostPrice = intent.getBooleanExtra("priceIsCost", false);
		hasLessUnit=intent.getBooleanExtra("haslessunit",false);
        hasMoreUnit=intent.getBooleanExtra("hasmoreunit",false);
        basecostprice=intent.getDoubleExtra("basecostprice",0);
        Log.w("basecostprice",String.valueOf(basecostprice));
        lesscostprice=intent.getDoubleExtra("lesscostprice",0);
        morecostprice=intent.getDoubleExtra("morecostprice",0);
        baseprice=intent.getDoubleExtra("baseprice",0);
        baseprofit=intent.getDoubleExtra("baseprofit",0);
		lessprice=intent.getDoubleExtra("lessprice",0);
        lessprofit=intent.getDoubleExtra("lessprofit",0);
        moreprice=intent.getDoubleExtra("moreprice",0);
        moreprofit=intent.getDoubleExtra("moreprofit",0);
		priceposition=intent.getIntExtra("priceposition",0);
		pricetypename=intent.getStringExtra("pricetypename");
		lessunitname=intent.getStringExtra("lessunitname");
		moreunitname=intent.getStringExtra("moreunitname");
		baseunitname=intent.getStringExtra("baseunitname");
		
		 // getControls must run before displayInfo, which writes into the views it binds.
		 getControls();
		 
         displayInfo();
		

	}
    
    
    public void getControls(){
        lblPriceTypeName = (TextView) findViewById(R.id.lblPriceTypeName);
        edtBasePrice = (EditText) findViewById(R.id.edtBasePrice);

        // Each of the six fields gets the same pair of listeners: the focus listener records its
        // id in focused, and afterTextChanged calls the calc for the paired field only while that
        // id matches. Example: typing 100 in base price calls calcBaseProfit, which sets the
        // profit text; the profit watcher then sees that focused is still the base price id and
        // does nothing.
        edtBasePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtBasePrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtBasePrice.getId()==focused) {
                    calcBaseProfit();
                }
            }
        });
        edtBaseProfit = (EditText) findViewById(R.id.edtBaseProfit);

        edtBaseProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtBaseProfit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtBaseProfit.getId()==focused) {
                    calcBasePrice();
                }
            }
        });
        lblBasePriceTitle= (TextView) findViewById(R.id.lblBaseUnitTitle);
        lblBaseProfitTitle= (TextView) findViewById(R.id.lblBaseProfit);
        loBaseProfit=(LinearLayout) findViewById(R.id.loBaseProfit);


        edtLessPrice = (EditText) findViewById(R.id.edtLessPrice);

        edtLessPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtLessPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtLessPrice.getId()==focused) {
                    calcLessProfit();
                }
            }
        });
        edtLessProfit = (EditText) findViewById(R.id.edtLessProfit);

        edtLessProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtLessProfit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtLessProfit.getId()==focused) {
                    calcLessPrice();
                }
            }
        });
        lblLessPriceTitle = (TextView) findViewById(R.id.lblLessUnitTitle);
        lblLessProfitTitle= (TextView) findViewById(R.id.lblLessProfit);
        loLessUnit = (LinearLayout) findViewById(R.id.loLessUnit);
        loLessProfit = (LinearLayout) findViewById(R.id.loLessProfit);

        // Rows for absent units are only hidden; their fields still exist and save still reads
        // them.
        if(!hasLessUnit){
            loLessUnit.setVisibility(View.GONE);
        }

        edtMorePrice = (EditText) findViewById(R.id.edtMorePrice);

        edtMorePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtMorePrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtMorePrice.getId()==focused) {
                    calcMoreProfit();
                }
            }
        });
        edtMoreProfit = (EditText) findViewById(R.id.edtMoreProfit);

        edtMoreProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    focused=v.getId();
                    EditText edt = (EditText) v;

                    Log.w("selectall", edt.getText().toString());

                }
            }
        });
        edtMoreProfit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("amountchanged", "1");

                if (edtMoreProfit.getId()==focused) {
                    calcMorePrice();
                }
            }
        });
        lblMorePriceTitle=(TextView) findViewById(R.id.lblMoreUnitTitle);
        lblMoreProfitTitle= (TextView) findViewById(R.id.lblMoreProfit);
        loMoreUnit= (LinearLayout) findViewById(R.id.loMoreUnit);
        loMoreProfit= (LinearLayout) findViewById(R.id.loMoreProfit);

        if(!hasMoreUnit){
            loMoreUnit.setVisibility(View.GONE);
        }
        // For a cost price only the price fields stay visible.
        if(isCostPrice){
            loBaseProfit.setVisibility(View.GONE);
            loLessProfit.setVisibility(View.GONE);
            loMoreProfit.setVisibility(View.GONE);
        }
         // Starts focused at the base price field before the user has touched any field.
         focused=edtBasePrice.getId();

    }

    /**
     * Derives the base price from the typed profit: in absolute mode price = profit + cost, in
     * percentage mode price = profit * cost / 100 + cost. With cost 80, a profit of 20 gives 100
     * in absolute mode, and a profit of 25 gives 100 in percentage mode. Profit text that fails to
     * parse counts as 0, and a result of 0 clears the price field instead of showing 0.
     */
    public void calcBasePrice(){
        if(isCostPrice) {
            return;
        }


        try{baseprofit= MibeVo_2.parseDouble(edtBaseProfit.getText().toString());}catch (Exception ex){baseprofit=0;}
        if(calcpricefromprofitper==0) {
            baseprice = baseprofit + basecostprice;
        }else{
            baseprice = baseprofit * basecostprice / 100 + basecostprice;
        }

        if(baseprice!=0){
            edtBasePrice.setText(MibeVo_2.formatValue(baseprice));
        }else{
            edtBasePrice.setText("");
        }
    }
    /**
     * Profit is price minus cost. For example, 100 - 80 = 20. A negative margin is still shown.
     * In percentage mode the margin is shown as a percentage of the cost price.
     */
    public void calcBaseProfit(){
        if(isCostPrice) {
            return;
        }


        try{baseprice=MibeVo_2.parseDouble(edtBasePrice.getText().toString());}catch (Exception ex){baseprice=0;}
        double margin=baseprice-basecostprice;
        // The percentage step is skipped when the cost is 0, so the absolute difference is kept
        // instead of dividing by zero. With cost 80 and price 100 the margin of 20 becomes 20 *
        // 100 / 80 = 25 in percentage mode.
        if(calcpricefromprofitper!=0 && basecostprice!=0){
            margin=margin*100/basecostprice;
        }



        // When the margin is 0 the field is cleared but baseprofit keeps its earlier value.
        if(margin!=0){
            baseprofit=margin;
            edtBaseProfit.setText(MibeVo_2.formatValue(baseprofit));
        }else {
            edtBaseProfit.setText("");
        }
    }
    /**
     * Same formulas as calcBasePrice, using the less unit's cost and fields.
     */
    public void calcLessPrice(){
        if(isCostPrice) {
            return;
        }

        try{lessprofit=MibeVo_2.parseDouble(edtLessProfit.getText().toString());}catch (Exception ex){lessprofit=0;}

        if(calcpricefromprofitper==0) {
            lessprice = lessprofit + lesscostprice;
        }else{
            lessprice = lessprofit * lesscostprice / 100 + lesscostprice;
        }
        if(lessprice!=0){
            edtLessPrice.setText(MibeVo_2.formatValue(lessprice));
        }else{
            edtLessPrice.setText("");
        }
    }
    /**
     * Same as calcBaseProfit for the less unit; a less cost of 0 keeps the absolute margin in
     * percentage mode.
     */
    public void calcLessProfit(){
        if(isCostPrice) {
            return;
        }
        try{lessprice=MibeVo_2.parseDouble(edtLessPrice.getText().toString());}catch (Exception ex){lessprice=0;}
        double margin=lessprice-lesscostprice;
        if(calcpricefromprofitper!=0 && lesscostprice!=0){
            margin=margin*100/lesscostprice;
        }
        if(margin!=0){
            lessprofit=margin;
            edtLessProfit.setText(MibeVo_2.formatValue(lessprofit));
        }else {
            edtLessProfit.setText("");
        }

    }
    /**
     * Same formulas as calcBasePrice for the more unit, except that the field is cleared for any
     * result not above 0, negative ones included.
     */
    public void calcMorePrice(){
        if(isCostPrice) {
            return;
        }

        try{moreprofit=MibeVo_2.parseDouble(edtMoreProfit.getText().toString());}catch (Exception ex){moreprofit=0;}
        if(calcpricefromprofitper==0) {
            moreprice = moreprofit + morecostprice;
        }else{
            moreprice = moreprofit * morecostprice / 100 + morecostprice;
        }
        if(moreprice>0){
            edtMorePrice.setText(MibeVo_2.formatValue(moreprice));
        }else {
            edtMorePrice.setText("");
        }
    }
    /**
     * Mirrors calcBaseProfit for the more unit.
     */
    public void calcMoreProfit(){
        if(isCostPrice) {
            return;
        }


        try{moreprice=MibeVo_2.parseDouble(edtMorePrice.getText().toString());}catch (Exception ex){moreprice=0;}

        double margin=moreprice-morecostprice;
        if(calcpricefromprofitper!=0 && morecostprice!=0){
            margin=margin*100/morecostprice;
        }

        if(margin!=0){
            moreprofit=margin;
            edtMoreProfit.setText(MibeVo_2.formatValue(moreprofit));
        }else {
            edtMoreProfit.setText("");
        }
    }

    /**
     * Loads the setting, fills labels and fields, then in percentage mode adjusts titles and empty
     * prices. The setting must be read before any setText below, because the base price setText
     * already triggers calcBaseProfit, which reads calcpricefromprofitper.
     */
    public void displayInfo(){

        DataUtils dataUtils= new DataUtils(ProductPriceEntry.this);
        dataUtils.open();
        SettingDAO settingDAO=new SettingDAO(dataUtils.database);
        // The database is opened and closed around this one read of WinProdPriceAsPer, default
        // "0". Any value other than 0 makes the calc methods work in percentages, while the title
        // and prefill block below needs exactly 1.
        calcpricefromprofitper= MibeVo_2.parseInt(settingDAO.getSettingByKey("WinProdPriceAsPer","0").getSetting_value());
        dataUtils.close();

        lblBasePriceTitle.setText(baseunitname);
        lblLessPriceTitle.setText(lessunitname);
        lblMorePriceTitle.setText(moreunitname);

        if(baseprice!=0){
            // Base price has the default focus, so this setText fires calcBaseProfit. That
            // overwrites baseprofit with the profit derived from price and cost before the check
            // below reads it.
            edtBasePrice.setText(MibeVo_2.formatValue(baseprice));}

        // Zero values leave their field empty rather than showing 0.
        if(baseprofit!=0){
            edtBaseProfit.setText(MibeVo_2.formatValue(baseprofit));

        }


        // The less and more fields are not the focused one, so these setText calls fire no
        // calculation.
        if(lessprice!=0){
            edtLessPrice.setText(MibeVo_2.formatValue(lessprice));}
        if(lessprofit!=0){
            edtLessProfit.setText(MibeVo_2.formatValue(lessprofit));
        }


        if(moreprice!=0){
            edtMorePrice.setText(MibeVo_2.formatValue(moreprice));}
        if(moreprofit!=0){
            edtMoreProfit.setText(MibeVo_2.formatValue(moreprofit));
        }
        lblPriceTypeName.setText(pricetypename);

        // In percentage mode each profit title gets a "(%)" suffix and each zero price is
        // prefilled with its cost price. The base prefill fires calcBaseProfit, whose margin of 0
        // clears the base profit field; the less and more prefills fire nothing.
        if(calcpricefromprofitper==1 & !isCostPrice){
            String title=getResources().getString(R.string.PROFIT_TITLE) + "(%)";
            lblBaseProfitTitle.setText(title);
            lblLessProfitTitle.setText(title);
            lblMoreProfitTitle.setText(title);

            if(baseprice==0){
                edtBasePrice.setText(MibeVo_2.formatValue(basecostprice));
            }
            if(lessprice==0){
                edtLessPrice.setText(MibeVo_2.formatValue(lesscostprice));
            }
            if(moreprice==0){
                edtMorePrice.setText(MibeVo_2.formatValue(morecostprice));
            }

        }


    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_product_price_entry, menu);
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
	
	/**
	 * Reads all six fields back, including those in hidden rows; a field that fails to parse
	 * leaves its value as last held, from the intent or a calc method.
	 */
	public void save(View v){
        try{baseprice=MibeVo_2.parseDouble(edtBasePrice.getText().toString());}catch (Exception ex){}
        try{baseprofit=MibeVo_2.parseDouble(edtBaseProfit.getText().toString());}catch (Exception ex){}
		try{lessprice=MibeVo_2.parseDouble(edtLessPrice.getText().toString());}catch (Exception ex){}
        try{lessprofit=MibeVo_2.parseDouble(edtLessProfit.getText().toString());}catch (Exception ex){}
        try{moreprice=MibeVo_2.parseDouble(edtMorePrice.getText().toString());}catch (Exception ex){}
        try{moreprofit=MibeVo_2.parseDouble(edtMoreProfit.getText().toString());}catch (Exception ex){}
	
		
		// The caller receives the six values, plus priceposition and priceIsCost unchanged from
		// the intent, under RESULT_OK.
		Intent resultIntent=new Intent();
		resultIntent.putExtra("baseprice",baseprice);
        resultIntent.putExtra("baseprofit",baseprofit);
		resultIntent.putExtra("lessprice",lessprice);
        resultIntent.putExtra("lessprofit",lessprofit);
        resultIntent.putExtra("moreprice",moreprice);
        resultIntent.putExtra("moreprofit",moreprofit);
		resultIntent.putExtra("priceposition",priceposition);
		resultIntent.putExtra("priceIsCost",isCostPrice);
		setResult(RESULT_OK,resultIntent);
		finish();
	}
	/**
	 * Finishes without setting a result.
	 */
	public void cancel(View v){
		finish();
	}

}
