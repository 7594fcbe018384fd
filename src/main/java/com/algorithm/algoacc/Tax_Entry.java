/*
 * Edits one tax: started with taxid 0 or no id it creates a new tax, otherwise it loads that tax
 * and fills the fields. onSaveClick copies the fields into a Tax, rejects a blank name and any
 * message returned by checkTaxName, then inserts or modifies inside a transaction and finishes.
 * Any failure shows a message and keeps the screen open.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.dao.TaxDAO;

public class Tax_Entry extends AppCompatActivity {

    private EditText edtTaxDescription;
    private EditText edtTaxpercentage;


    private EditText edtRemarks;
    /**
     * Non-null only when a tax was loaded in onCreate; onSaveClick uses it to choose between
     * create and modify.
     */
    private Tax oldTax;
    private Tax oTax;
    private TaxDAO otaxdao;
    private DataUtils datautils;
    /**
     * Passed as the id argument to createTax; nothing in this class changes it from 0.
     */
    long taxid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax__entry);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_tax__entry), CurrentCompany.CompanyName);
        // Must run after setContentView, since it looks up views in that layout.
        GetControls();

        Intent myIntent = getIntent();
        long SelectedLookUpid=myIntent.getLongExtra("taxid", 0);
        datautils = new DataUtils(this);
        datautils.open();

        // If no tax has this id, oldTax stays null and a later save creates a new tax.
        if(SelectedLookUpid != 0) {
            TaxDAO dn = new TaxDAO(datautils);
            oldTax = dn.getByID(SelectedLookUpid);

            if(oldTax!=null)
            {
                displayTax();
            }

        }

        datautils.close();
    }

    public void GetControls()
    {
        edtTaxDescription=(EditText)findViewById(R.id.edtTaxDescription);
        edtTaxpercentage=(EditText)findViewById(R.id.edtTaxPercentage);
        edtRemarks=(EditText)findViewById(R.id.edtRemarks);

    }

    public void displayTax()
    {


            edtTaxDescription.setText(oldTax.getTaxname());
            Log.w("bye", oldTax.getTaxname());
            edtTaxpercentage.setText(MibeVo_2.formatValue(oldTax.getTaxpercent()));
            edtRemarks.setText(oldTax.getRemark());

    }





    /**
     * Opens its own DataUtils because onCreate closed the one it used.
     */
    public void onSaveClick(View v)
    {
        datautils= new DataUtils(this);
        try
        {
            try
            {
                datautils.open();
                otaxdao=new TaxDAO(datautils);
                if(oldTax==null)
                {
                    oTax=new Tax();

                }
                else
                {
                    // Editing reuses the loaded object, so its id is kept and passed to
                    // checkTaxName and ModifyTax.
                    oTax=oldTax;
                }

                oTax.setTaxname(edtTaxDescription.getText().toString());
                oTax.setTaxpercent(MibeVo_2.parseDouble(edtTaxpercentage.getText().toString()));
                oTax.setRemark(edtRemarks.getText().toString());


                // This early return, like the one below, still runs the finally block, which
                // closes datautils; finish is skipped, so the user can correct the entry.
                if(oTax.getTaxname().trim().equals(""))
                {
                    MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.WARN_PLEASE_ENTER_Tax_Description));
                    return;
                }

                String ErrMessage=otaxdao.checkTaxName(oTax.getTaxname(),oTax.getId());
                // An empty string means the name passed checkTaxName; any other text is shown as
                // the error.
                if(!ErrMessage.equals(""))
                {
                    MibeVo_2.showMessage(this,getTitle().toString(),ErrMessage);
                    return;
                }


                // The transaction starts only after validation, so the validation returns never
                // leave one open.
                datautils.database.beginTransaction();
                if(oldTax==null)
                {
                    oTax = otaxdao.createTax(taxid, oTax.getTaxname(), oTax.getTaxpercent(), oTax.getRemark(), true);
                }
                else
                {
                    otaxdao.ModifyTax(oTax,true);
                }

                datautils.database.setTransactionSuccessful();
                datautils.database.endTransaction();

            }
            finally {
                // If createTax or ModifyTax throws, the transaction is still open here; ending it
                // without setTransactionSuccessful rolls it back before the exception reaches the
                // catch below.
                if(datautils.database.inTransaction())
                    datautils.database.endTransaction();
                datautils.close();
            }

            finish();

        }
        catch (Exception e)
        {
            // Messages that mention a constraint, PRIMARY or unique are shown as the
            // already-exists warning; any other exception text is shown as is.
            if(e.toString().contains("constraint failed")|e.toString().contains("PRIMARY")|e.toString().contains("unique")) {
                MibeVo_2.showMessage(this, getTitle().toString(), getResources().getString(R.string.ERR_Tax_ALREADY_EXIST));
            }
            else {
                MibeVo_2.showMessage(this, getTitle().toString(), e.toString());
            }

        }

    }

    public void oncancelClick(View v)
    {
        finish();
    }



}
