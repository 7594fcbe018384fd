/*
 * Adds or edits one product category and hands the saved id back to the calling screen. onCreate
 * reads the "productcategoryId" and "parentproductcategoryId" extras; a nonzero category id loads
 * that record into the form, and otherwise only the parent is shown. The parent is picked in a
 * single-choice dialog built from every stored category except the one being edited, plus an empty
 * row meaning no parent. save copies the form into a ProductCategory, validates it in a
 * transaction, creates or modifies the record, spreads a visibility change through the record's
 * sub-categories on edit, and returns the id together with "visibilitychanged" and "create" flags.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.serializable.ArrayofProductCategory;
import com.algorithm.algoacc.dao.ProductCategoryDAO;

public class ProductCategoryEntry extends AppCompatActivity {

    private Button btnParent;
    private EditText edtProdCategName;
    private CheckBox chkVisible,chkHasDim,chkLess,chkMore,chkTax;
    private EditText edtRemark;
    /**
     * Parent id that save stores, with 0 meaning no parent; it comes from the extra, is replaced
     * in edit mode by the loaded record's parent, and changes on each dialog pick.
     */
    private long parentProdCategId = 0;
    private ProductCategory parentProdCateg;
    private ProductCategoryDAO prodcategDao;
    private ProductCategory prodCateg;
    private String prodcategname = "";
    /**
     * prodcategs and prodcategids are parallel arrays: the dialog shows the names, and the clicked
     * position reads the id at the same index.
     */
    private String[] prodcategs;
    private long[] prodcategids;
    /**
     * A nonzero value means edit mode; save uses it to choose between create and modify and to
     * decide whether to add the "create" flag.
     */
    private long oldProdCategId = 0;
    private ProductCategory oldProdCateg;
    private DataUtils datautils;
    private String parentProdCategName = "";
    /**
     * Visibility before editing, which save compares against. New entries start from 1, so saving
     * a new category with Visible unchecked reports visibilitychanged as true.
     */
    private int oldvisible = 0;
    private Context thiscontext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category_entry);
        thiscontext = this;
        //add toolbar
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.PRODUCT_CATEGORY_TITLE), CurrentCompany.CompanyName);
        MibeVo_2.setupUI(findViewById(android.R.id.content), this);

        GetControls();

        Intent thisIntent = getIntent();
        oldProdCategId = thisIntent.getLongExtra("productcategoryId",0);
        parentProdCategId = thisIntent.getLongExtra("parentproductcategoryId",0);


        datautils = new DataUtils(this);
        prodcategDao = new ProductCategoryDAO(datautils);

        // The database stays open only while the records are read and is closed again before the
        // activity waits for input; save and selectProdCateg each open their own DataUtils.
        datautils.open();

        Log.w("parent", String.valueOf(parentProdCategId));
        //If update
        if(oldProdCategId != 0){
            oldProdCateg = prodcategDao.getByID(oldProdCategId);
            oldvisible = oldProdCateg.getVisible();
            // In edit mode the stored record's parent replaces the parent id from the extra, but
            // only when that parent record is found.
            parentProdCateg = prodcategDao.getByID(oldProdCateg.getParentid());
            if(parentProdCateg != null)
                parentProdCategId = parentProdCateg.getId();
            displayProdCateg();

        }
        else{
            //If add new
            parentProdCateg = prodcategDao.getByID(parentProdCategId);
            if(parentProdCateg != null)
                btnParent.setText(parentProdCateg.getProdcategname());

            oldvisible = 1;
        }

        datautils.close();


        btnParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProdCateg();
            }
        });
    }

    /**
     * Looks up the form widgets and must run before displayProdCateg or any handler touches them.
     * Visible starts checked, so a new category is visible unless the user unchecks it.
     */
    public void GetControls() {
        edtProdCategName = (EditText)findViewById(R.id.edtProdCategory);
        edtRemark = (EditText)findViewById(R.id.edtRemark);
        btnParent = (Button)findViewById(R.id.btnProdCateg);
        chkVisible = (CheckBox)findViewById(R.id.chkVisible);
        chkVisible.setChecked(true);
        chkHasDim = (CheckBox)findViewById(R.id.chkhasDim);
        chkLess = (CheckBox)findViewById(R.id.chkLess);
        chkMore = (CheckBox)findViewById(R.id.chkMore);
        chkTax = (CheckBox)findViewById(R.id.chkTax);

    }


    /**
     * Maps each stored flag to a checkbox, where 0 is unchecked and any other value is checked.
     * save writes 1 for checked, so a stored flag of 2 comes back as 1 after saving.
     */
    public void displayProdCateg(){
        edtProdCategName.setText(oldProdCateg.getProdcategname());
        edtRemark.setText(oldProdCateg.getRemark());
        if(oldProdCateg.getVisible()==0)
            chkVisible.setChecked(false);
        else
            chkVisible.setChecked(true);

        if(oldProdCateg.getHasdimentions()==0)
            chkHasDim.setChecked(false);
        else
            chkHasDim.setChecked(true);

        if(oldProdCateg.getHastax()==0)
            chkTax.setChecked(false);
        else
            chkTax.setChecked(true);

        if(oldProdCateg.getHaslessunit()==0)
            chkLess.setChecked(false);
        else
            chkLess.setChecked(true);

        if(oldProdCateg.getHasmoreunit()==0)
            chkMore.setChecked(false);
        else
            chkMore.setChecked(true);

        if(parentProdCateg != null)
            btnParent.setText(parentProdCateg.getProdcategname());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product_category_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void save(View v){
        //Add or edit
        datautils = new DataUtils(this);
        prodcategDao = new ProductCategoryDAO(datautils);

        // In edit mode the loaded record object itself is changed, so its id is kept for
        // ModifyProductCategory and for the sub-category visibility update.
        if(oldProdCateg == null)
            prodCateg = new ProductCategory();
        else
            prodCateg = oldProdCateg;

        if(parentProdCateg != null)
            prodCateg.setParentid(parentProdCateg.getId());
        else
            prodCateg.setParentid(0);

        prodCateg.setProdcategname(edtProdCategName.getText().toString());
        prodCateg.setRemark(edtRemark.getText().toString());

        if (chkVisible.isChecked() == true)
            prodCateg.setVisible(1);
        else
            prodCateg.setVisible(0);
        if (chkHasDim.isChecked()== true)
            prodCateg.setHasdimentions(1);
        else
            prodCateg.setHasdimentions(0);
        if (chkLess.isChecked()== true)
            prodCateg.setHaslessunit(1);
        else
            prodCateg.setHaslessunit(0);
        if (chkMore.isChecked()== true)
            prodCateg.setHasmoreunit(1);
        else
            prodCateg.setHasmoreunit(0);
        if (chkTax.isChecked()== true)
            prodCateg.setHastax(1);
        else
            prodCateg.setHastax(0);

        // This stored value overrides the parent id set above. Dialog picks update
        // parentProdCategId and not parentProdCateg, so this is the line that saves a newly chosen
        // parent.
        prodCateg.setParentid(parentProdCategId);

        try {
            datautils.open();
            datautils.database.beginTransaction();

            // Validation runs after the transaction starts. When it returns a message, nothing is
            // written and the finally block ends the transaction without committing it.
            String retValue = prodcategDao.checkValidity(prodCateg);
            if (retValue == ""){

                    if (oldProdCategId == 0) {
                        prodCateg = prodcategDao.createProductCategory(prodCateg.getProdcategname(), 0,
                                prodCateg.getParentid(), prodCateg.getHasserialno(), prodCateg.getHasexpiredate(),
                                prodCateg.getHaslot(), prodCateg.getHaslessunit(), prodCateg.getHasmoreunit(),
                                prodCateg.getHasdimentions(),prodCateg.getHastax(), prodCateg.getRemark(), prodCateg.getVisible(), true);
                    } else
                        prodcategDao.ModifyProductCategory(prodCateg, true);



                    // Visibility is spread to sub-categories only when editing, and inside the
                    // same transaction as the modify, so both are committed together.
                    if (oldProdCateg != null) {
                        if (prodCateg.getVisible() != oldvisible) {
                            Log.w("visiblechange", "all");
                            //change child and all under visibility to the same
                            prodcategDao.setAllSubChildVisibility(prodCateg.getId(), prodCateg.getVisible());
                        }
                    }

                    datautils.database.setTransactionSuccessful();
                    datautils.database.endTransaction();


                    Intent output = new Intent();
                    output.putExtra("productcategoryId", prodCateg.getId());
                    // The flag compares against oldvisible. For example, an edit from visible 1 to
                    // 0 sends true, and leaving it at 1 sends false.
                    if (prodCateg.getVisible() != oldvisible)
                        output.putExtra("visibilitychanged", true);
                    else
                        output.putExtra("visibilitychanged", false);
                    if (oldProdCategId == 0) {

                        output.putExtra("create", true);
                    }
                    setResult(RESULT_OK, output);
                    finish();

            } else {
                MibeVo_2.showMessage(this,getTitle().toString(),retValue);
            }
        }finally {
            // On success the transaction has already ended, so this only closes one left open by a
            // validation message or an exception; without setTransactionSuccessful, SQLite rolls
            // it back.
            if (datautils.database.inTransaction())
                datautils.database.endTransaction();
            datautils.close();
        }
    }
    /**
     * Closes without saving or setting a result; the View parameter is unused.
     */
    public void cancel(View v){
        finish();

    }


    /**
     * Builds the parent list each time it is opened, so it shows the current records. The edited
     * category is left out so it cannot be chosen as its own parent.
     */
    public void selectProdCateg() {

        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.PRODUCT_CATEGORY_TITLE));
        datautils = new DataUtils(this);
        prodcategDao = new ProductCategoryDAO(datautils);
        datautils.open();

        ArrayofProductCategory prods = prodcategDao.getAllOrdered(false);

        int index = 0;
        int selectedindex = 0;

        long exceptid = 0;
        if (oldProdCateg != null)
            exceptid = oldProdCateg.getId();

        int count  =0;

        // The first pass only counts the categories that are kept, so both arrays can be sized
        // exactly, with one extra slot for the empty row.
        for (ProductCategory prod : prods) {
            if (prod.getId() != exceptid)
                count += 1;
        }
        //add empty row

        prodcategs = new String[count + 1];
        prodcategids = new long[count + 1];
        // Slot 0 is the empty row with id 0; picking it clears the parent.
        prodcategs[index] = "";
        prodcategids[index] = 0;
        index += 1;
        // Example: stored ids 3, 5 and 8 while editing 5 give ids [0, 3, 8] and names ["", name of
        // 3, name of 8]; a parent id of 8 then preselects index 2.
        for (ProductCategory prod : prods) {
            if (prod.getId() != exceptid){

                prodcategs[index] = prod.getProdcategname();
                prodcategids[index] = prod.getId();
                index += 1;
            }
        }

        // The preselection follows parentProdCategId, which a dialog pick updates. If no id
        // matches, selectedindex stays 0, the empty row.
        if (parentProdCategId != 0) {
            index = 0;
            for(long prodcategid : prodcategids){
                if (parentProdCategId == prodcategid) {
                    selectedindex = index;
                    break;
                }
                index += 1;
            }
        }
        datautils.close();

        // add a radio button list

        builder.setSingleChoiceItems(prodcategs, selectedindex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked index is read from the same arrays the dialog was built from.
                // Choosing the empty row sets the parent to 0 and clears the button text.
                ProductCategoryEntry.this.prodcategname = prodcategs[which];
                parentProdCategId = prodcategids[which];
                btnParent.setText(ProductCategoryEntry.this.prodcategname);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

}
