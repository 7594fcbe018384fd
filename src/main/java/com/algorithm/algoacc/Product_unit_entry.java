/*
 * Screen for creating or editing a product unit's name and remark. onCreate reads "productunitid"
 * from the intent. A non-zero id loads the existing unit into oldProductUnit and fills the two
 * fields from it. onSaveClick either reuses that object or builds a new one, rejects a blank name,
 * asks the DAO to check the name against other units, and then writes inside a transaction. The
 * screen closes only when the write went through.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.dao.ProductUnitDAO;

public class Product_unit_entry extends AppCompatActivity {
    private DataUtils datautils ;
    private EditText edtProductUnitName;
    private EditText edtRemarks;
    long productunitid=0;
    private ProductUnitDAO oproductunitdao;
    private ProductUnit oProductUnit;
    /**
     * Set only when an existing unit was loaded. Whether it is null decides whether onSaveClick
     * creates or modifies a unit.
     */
    private ProductUnit oldProductUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_unit_entry);
        MibeVo_2.SetCustomizedTitleBar(Product_unit_entry.this,this.getResources().getString(R.string.title_activity_product_unit_entry), CurrentCompany.CompanyName);
        GetControls();
        long id=this.getIntent().getLongExtra("productunitid", 0);
        datautils=new DataUtils(this);
        // The connection is opened only for the load and is closed before the user edits anything.
        datautils.open();
        Log.w(String.valueOf(id), "hi");
        if(id!=0)
        {
            oldProductUnit=new ProductUnitDAO(datautils).getByID(id);
            Log.w(String.valueOf(id), "hi");
            if(oldProductUnit!=null) {
                displayProductUnit();
            }
        }
        datautils.close();

    }
    public void GetControls()
    {
       edtProductUnitName= (EditText) findViewById(R.id.edtProductUnit);
       edtRemarks= (EditText) findViewById(R.id.edtRemarks);
    }

    public void displayProductUnit()
    {
        edtProductUnitName.setText(oldProductUnit.getProdunitname());
        edtRemarks.setText(oldProductUnit.getRemark());
    }

    public void onSaveClick(View view)
    {
        datautils= new DataUtils(this);
        boolean saved = false;
        try
        {
            try
            {
                datautils.open();
                oproductunitdao = new ProductUnitDAO(datautils);
                if (oldProductUnit == null)
                    oProductUnit = new ProductUnit();
                else {
                    // Editing changes the loaded object itself, so its id is kept and passed to
                    // the name check below.
                    oProductUnit = oldProductUnit;
                }
                oProductUnit.setProdunitname(edtProductUnitName.getText().toString());
                oProductUnit.setRemark(edtRemarks.getText().toString());
                // trim() makes a name of only spaces count as empty. That case shows a warning and
                // writes nothing.
                if (oProductUnit.getProdunitname().trim().equals("")) {
                    MibeVo_2.showMessage(Product_unit_entry.this, this.getTitle().toString(), this.getResources().getString(R.string.WARN_PLEASE_ENTER_Product_Unit_Name));
                } else {
                    // An empty result means the name passed the check. Any other string is a
                    // message shown to the user as it is.
                    String checkresult=oproductunitdao.checkProductUnitName(oProductUnit.getProdunitname(),oProductUnit.getId());
                    if(checkresult.equals(""))
                    {
                    datautils.database.beginTransaction();
                    if (oldProductUnit == null)
                        oProductUnit = oproductunitdao.createProductUnit(0, oProductUnit.getProdunitname(), 0, oProductUnit.getRemark(), true);
                    else {
                        oproductunitdao.ModifyProductUnit(oProductUnit, true);
                    }
                    datautils.database.setTransactionSuccessful();
                    datautils.database.endTransaction();
                    saved = true;
                    } else {
                        MibeVo_2.showMessage(Product_unit_entry.this, getTitle().toString(), checkresult);
                    }
                }
            } finally {
                // If an exception left a transaction open, ending it here without marking it
                // successful rolls it back before the connection closes.
                if (datautils.database.inTransaction())
                    datautils.database.endTransaction();
                datautils.close();
            }
            // the screen is closed only after the database has been released
            if (saved)
                finish();
        } catch (Exception e) {
            // Errors whose text mentions a constraint, PRIMARY or unique are reported as a
            // duplicate unit. Any other error shows the raw exception text.
            if (e.toString().contains("constraint failed") | e.toString().contains("PRIMARY") | e.toString().contains("unique")) {
                MibeVo_2.showMessage(Product_unit_entry.this, this.getTitle().toString(), this.getResources().getString(R.string.ERR_Product_Unit_ALREADY_EXIST));
            } else {
                MibeVo_2.showMessage(Product_unit_entry.this, this.getTitle().toString(), e.toString());
            }
        }
    }

    public void oncancelClick(View view)
    {
        finish();
    }
}
