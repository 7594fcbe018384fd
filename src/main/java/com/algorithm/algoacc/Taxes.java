/*
 * Lists the taxes and reloads them from the database in onResume, so changes made in Tax_Entry
 * appear on return. A tap marks the row in the adapter and starts an action mode offering Edit and
 * Delete; a long press opens a context menu with the same two. Edit starts Tax_Entry with the tax
 * id. Delete asks for confirmation, and the dialog listener deletes in a transaction and then
 * reloads the list.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.TaxAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.serializable.ArrayofTax;
import com.algorithm.algoacc.dao.TaxDAO;

public class Taxes extends AppCompatActivity {




    private TaxAdapter adapter;
    private ListView myList;
    private DataUtils datautils;

    public Context ctx;
    private ActionMode mMode;

    /**
     * -1 means no row has been tapped; saved and restored with the instance state.
     */
    private int itemposition=-1;
    /**
     * The tax waiting for delete confirmation; set by DeleteTax and read by deleteTaxListener.
     */
    public Tax deletedTax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxes);




        MibeVo_2.SetCustomizedTitleBar(this,getResources().getString(R.string.title_activity_taxes), CurrentCompany.CompanyName);

        ctx=this;
        myList = (ListView)findViewById(R.id.lvTaxes);




        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                itemposition = position;

                // The action mode reads this to find the tapped tax; invalidateViews redraws the
                // rows with the new value.
                adapter.selectedPosition=position;
                // onItemClick already runs on the UI thread, so runOnUiThread runs this at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        myList.invalidateViews();
                    }


                });



                mMode = startActionMode(new AnActionMode());


            }

        });
        // Enables the long-press context menu built in onCreateContextMenu.
        registerForContextMenu(myList);

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }


    public void CreateTaxClick(View v)
    {
        // Id 0 tells Tax_Entry to create a new tax.
        ShowTaxEntry(0);
    }





    @Override
    protected void onResume() {
        // Also runs on first start after onCreate, so the list is filled before it is shown.
        refreshTaxes();
        super.onResume();
    }

    public void refreshTaxes()
    {

        // Replaces the datautils field; deleteTaxListener later opens whichever instance this last
        // set.
        datautils = new DataUtils(this);
        ArrayofTax otaxes;

        TaxDAO ds=new TaxDAO(datautils);
        try
        {
            datautils.open();
            otaxes =ds.getAll();
            // A new adapter replaces the old one each time, so a selectedPosition set on the
            // previous adapter is dropped.
            adapter = new TaxAdapter(this, R.layout.tax_row, otaxes);
            myList.setAdapter(adapter);
        }
        finally
        {
            datautils.close();

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(getApplicationContext().getResources()
                .getString(R.string.edit));
        menu.add(getApplicationContext().getResources().getString(
                R.string.delete));


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Without AdapterContextMenuInfo the tapped row is unknown, so the item is left unhandled.
        if (!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
            return false;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        Tax p = (Tax) ((ListView) findViewById(R.id.lvTaxes))
                .getItemAtPosition(menuInfo.position);

        // Items are matched by comparing titles with the same localized strings used in
        // onCreateContextMenu; changing either side breaks the match.
        if (item.getTitle().toString().equals(getApplicationContext().getResources()
                .getString(R.string.delete))) {
            DeleteTax(p);
        }

        if (item.getTitle().toString().equals(getApplicationContext().getResources()
                .getString(R.string.edit))) {
            try {

                ShowTaxEntry(p.getId());


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(),
                        Toast.LENGTH_LONG).show();
            }

        }

        return super.onContextItemSelected(item);

    }

    public void DeleteTax(Tax otax)
    {
       // Kept in a field because the dialog callback receives no tax.
       this.deletedTax=otax;
        // SURE_DELETE_TAX is a format string that takes the tax name.
        MibeVo_2.showYesNo(this,"", String.format(getResources().getString(R.string.SURE_DELETE_TAX), otax.getTaxname()),deleteTaxListener);

    }

    public void ShowTaxEntry(long TaxId)
    {

        Intent intent = new Intent(this, Tax_Entry.class);
        intent.putExtra("taxid", TaxId);
        startActivity(intent);
    }

    /**
     * Only the positive button deletes; any other button does nothing.
     */
    private DialogInterface.OnClickListener deleteTaxListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try
                {
                    // Reopens the DataUtils instance created by the last refreshTaxes.
                    datautils.open();

                    TaxDAO ds=new TaxDAO(datautils);
                    try
                    {


                        datautils.database.beginTransaction();
                        ds.deleteTax(deletedTax,true);
                        datautils.database.setTransactionSuccessful();
                        datautils.database.endTransaction();

                    }
                    catch (Exception e)
                    {
                        // The error is shown; the finally block then ends the transaction without
                        // setTransactionSuccessful, so the delete is rolled back.
                        MibeVo_2.showMessage(ctx, ((Activity) ctx).getTitle().toString(), e.toString());
                    }
                }
                finally
                {
                    // Runs whether or not the delete succeeded: ends any open transaction, closes
                    // the database and reloads the list.
                    if(datautils.database.inTransaction())

                        datautils.database.endTransaction();
                    datautils.close();
                    refreshTaxes();
                }

            }
        }



    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", itemposition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the tapped position saved in onSaveInstanceState.
        itemposition=savedInstanceState.getInt("position");
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Action mode started by a row tap, offering the same Edit and Delete as the context menu.
     */
    private final class AnActionMode implements ActionMode.Callback {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(getApplicationContext().getResources()
                    .getString(R.string.edit)).setIcon(android.R.drawable.ic_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(getApplicationContext().getResources().getString(
                    R.string.delete)).setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Finds the tax through adapter.selectedPosition, set by the last tap.
            Tax p = (Tax) ((ListView) findViewById(R.id.lvTaxes))
                    .getItemAtPosition(adapter.selectedPosition);

            if (item.getTitle().toString().equals(getApplicationContext().getResources()
                    .getString(R.string.delete))) {
                DeleteTax(p);
            }

            if (item.getTitle().toString().equals(getApplicationContext().getResources()
                    .getString(R.string.edit))) {
                try {

                    ShowTaxEntry(p.getId());


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }

            }


            // The action mode closes after any item, whether or not it matched.
            mode.finish();
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {


        }

    }





}
