/*
 * Shows one product's prices and stock balances in two lists, with column headers named after its
 * base, smaller and larger units. onCreate binds the labels, reads the product id from the intent
 * extra "productid" (0 when absent) and calls RefreshSummary. RefreshSummary opens the database,
 * loads the product and its three units, and hides the header columns of any unit the product
 * lacks. It then builds a price adapter and a quantity adapter, and gives both the same three unit
 * objects. The database is closed in a finally block, so it is released even when the product is
 * not found and the method returns early.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.ProductPriceSummaryAdapter;
import com.algorithm.algoacc.adapters.ProductQuantitySummaryAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.serializable.ArrayofProductPriceSummary;
import com.algorithm.algoacc.bll.serializable.ArrayofProductQuantitySummary;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductUnitDAO;

public class ProductSummary extends AppCompatActivity {
    private ListView lvPrices;
    private ListView lvQuantity;
    public ProductPriceSummaryAdapter priceadapter;
    public  ProductQuantitySummaryAdapter quantityadapter;
    private long productid;
    private Product product;
    /**
     * Units loaded by RefreshSummary. lessunit or moreunit is null when the product has no such
     * unit, and both adapters receive these same references.
     */
    private ProductUnit baseunit;
    private ProductUnit lessunit;
    private ProductUnit moreunit;
    private TextView lblProductName;
    private TextView lblPriceBaseUnitTitle;
    private TextView lblPriceBaseProfitTitle;
    private TextView lblPriceLessUnitTitle;
    private TextView lblPriceLessProfitTitle;
    private TextView lblPriceMoreUnitTitle;
    private TextView lblPriceMoreProfitTitle;
    private TextView lblBaseUnitTitle;
    private TextView lblLessUnitTitle;
    private TextView lblMoreUnitTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_summary);
        lvPrices = (ListView) findViewById(R.id.lvPrices);
        lvQuantity= (ListView) findViewById(R.id.lvQuantities);
         lblProductName=(TextView) findViewById(R.id.lblProductName);
         lblPriceBaseUnitTitle=(TextView) findViewById(R.id.lblPriceBaseUnitTitle);
         lblPriceBaseProfitTitle=(TextView) findViewById(R.id.lblBaseProfit);
         lblPriceLessUnitTitle=(TextView) findViewById(R.id.lblPriceLessUnitTitle);
         lblPriceLessProfitTitle=(TextView) findViewById(R.id.lblLessProfitTitle);
         lblPriceMoreUnitTitle=(TextView) findViewById(R.id.lblPriceMoreUnitTitle);
         lblPriceMoreProfitTitle=(TextView) findViewById(R.id.lblMoreProfitTitle);
         lblBaseUnitTitle=(TextView) findViewById(R.id.lblBaseUnitTitle);
         lblLessUnitTitle=(TextView) findViewById(R.id.lblLessUnitTitle);
         lblMoreUnitTitle=(TextView) findViewById(R.id.lblMoreUnitTitle);
        // A missing extra yields 0, which is looked up like any other id. A null product leaves
        // the screen with its layout defaults.
        productid=this.getIntent().getLongExtra("productid", 0);
        RefreshSummary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id)
        {
            // The action-bar home button behaves like the back key.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void RefreshSummary() {
        // The title bar shows the screen title together with the current company name.
        MibeVo_2.SetCustomizedTitleBar(ProductSummary.this,this.getResources().getString(R.string.title_activity_product_summary), CurrentCompany.CompanyName);
        DataUtils dsutils=new DataUtils(this);
        ProductDAO productdao=new ProductDAO(dsutils);
        ProductUnitDAO productUnitDAO=new ProductUnitDAO(dsutils);
        CurrencyDAO currencyDAO=new CurrencyDAO(dsutils);
        try
        {
        dsutils.open();
         // Returning here still runs the finally block, so the connection is closed.
         product=productdao.getByID(this.productid);
         if(product==null)
             return;
         // Each unit id is looked up separately. A null result for a missing unit drives the
         // header hiding below and reaches the adapters as null.
         baseunit= productUnitDAO.getByID(product.getBaseunitid());
         lessunit= productUnitDAO.getByID(product.getLessunitid());
         moreunit= productUnitDAO.getByID(product.getMoreunitid());
            lblBaseUnitTitle.setText(baseunit.getProdunitname());
            lblPriceBaseUnitTitle.setText(baseunit.getProdunitname());
            // hide the columns of units the product does not have
            if(lessunit==null)
            {
                lblLessUnitTitle.setVisibility(View.GONE);
                lblPriceLessUnitTitle.setVisibility(View.GONE);
                lblPriceLessProfitTitle.setVisibility(View.GONE);
            }
            else
            {
                lblLessUnitTitle.setText(lessunit.getProdunitname());
                lblPriceLessUnitTitle.setText(lessunit.getProdunitname());
             }
            if(moreunit==null)
            {
                lblMoreUnitTitle.setVisibility(View.GONE);
                lblPriceMoreUnitTitle.setVisibility(View.GONE);
                lblPriceMoreProfitTitle.setVisibility(View.GONE);
            }
            else
            {
                lblMoreUnitTitle.setText(moreunit.getProdunitname());
                lblPriceMoreUnitTitle.setText(moreunit.getProdunitname());
             }
            lblProductName.setText(product.getProductname());

         // Prices are fetched with the whole product object, while balances are fetched with only
         // its id.
         ArrayofProductPriceSummary productPriceSummaries =productdao.getPrices(product);
         ArrayofProductQuantitySummary productQuantitySummaries =productdao.getBalances(product.getId());
         priceadapter=new ProductPriceSummaryAdapter(this,R.layout.product_price_row,productPriceSummaries);
         // The price adapter formats values in the company's base currency, which is looked up
         // while the database is still open.
         priceadapter.baseCurrency=currencyDAO.getByCurrencyID(CurrentCompany.baseCurrency);
         priceadapter.baseunit=baseunit;
         priceadapter.lessunit=lessunit;
         priceadapter.moreunit=moreunit;
         lvPrices.setAdapter(priceadapter);
         quantityadapter=new ProductQuantitySummaryAdapter(this,R.layout.product_quantity_row,productQuantitySummaries);
         quantityadapter.baseunit=baseunit;
         quantityadapter.lessunit=lessunit;
         quantityadapter.moreunit=moreunit;
          lvQuantity.setAdapter(quantityadapter);
        }
        finally {
            dsutils.close();
        }
    }

}
