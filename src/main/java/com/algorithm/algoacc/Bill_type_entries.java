/*
 * Lists every bill-type entry and opens one for editing, either from a long-press context menu or
 * from a row tap. A tap highlights the row and starts an action mode that has an Edit item. Each
 * onResume reloads all entries and resolves each one's debit account, credit account and bill type
 * names through the DAOs before building a new adapter. Both edit paths read the entry's getId()
 * and pass it to Bill_type_entry_entry under the "BillTypeEntryid" extra. The adapter's
 * selectedPosition carries the tapped row from the click listener into the action mode callback.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Context;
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

import com.algorithm.algoacc.adapters.BillTypeEntryAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;

import java.util.List;

public class Bill_type_entries extends AppCompatActivity {

	private ListView myList;
	private BillTypeEntryAdapter adapter;
	public Context ctx;
	private DataUtils datautils;
    /**
     * -1 means no row has been tapped yet.
     */
    private int itemposition=-1;// saved and restored across recreation
	private ActionMode mMode;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_type_entries);
		
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_bill_type_entries), CurrentCompany.CompanyName);

	
		ctx = this;
		myList = (ListView) findViewById(R.id.lvBillTypeEntry);

        // selecting a row highlights it and starts the action mode
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // selectedPosition is set before the views are invalidated, so the redrawn rows
                // show the highlight. The action mode later reads the same value to find the row.
                itemposition=position;
                adapter.selectedPosition=position;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myList.invalidateViews();
                    }
                });
                // Every tap starts a new action mode and keeps it in mMode.
                mMode = Bill_type_entries.this.startActionMode(new AnActionMode());

            }
        });

		// Without this registration a long press would not call onCreateContextMenu.
		registerForContextMenu(myList);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)

        {
            onBackPressed();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onResume() {
		// The refresh runs on every resume, so edits saved on the entry screen appear once it
		// finishes and this list returns.
		refreshBillTypeEntries();
		super.onResume();
	}
	
	/**
	 * Runs three DAO lookups per entry, so ten entries cost thirty getByID calls, all on one open
	 * connection. A lookup that finds nothing leaves that name unset.
	 */
	public void   refreshBillTypeEntries(){
		
		// A fresh DataUtils is made on each refresh, and the finally block closes it even when a
		// DAO call throws.
		datautils = new DataUtils(this);
		BillTypeEntryDAO billTypeEntryDAO= new BillTypeEntryDAO(	datautils);
		try{
		datautils.open();
			AccountDAO accDAO= new AccountDAO(datautils);
			BillTypeDAO billtypeDAO = new BillTypeDAO(datautils);
			List<BillTypeEntry> billTypeEntryList= billTypeEntryDAO.getAll();
			for (BillTypeEntry billTypeEntry : billTypeEntryList) {
				 Account debitAcc=  accDAO.getByID(billTypeEntry.getDebitaccinfoid());
				 Account creditAcc= accDAO.getByID(billTypeEntry.getCreditaccinfoid());
				 BillType billType=  billtypeDAO.getByID(billTypeEntry.getBilltypeid());
				 
				 if (debitAcc != null) 	billTypeEntry.setClcdebitName(debitAcc.getAccount_name());
				 if (creditAcc != null)	billTypeEntry.setClccreditName(creditAcc.getAccount_name());
				 if (billType != null)	billTypeEntry.setClcbilltypeName(billType.getBilltypename());
			}
			
			// Each refresh replaces the previous adapter, so a selectedPosition held by the old
			// adapter is not carried over.
			adapter = new BillTypeEntryAdapter(this,
					R.layout.bill_type_entry_row, billTypeEntryList);

			myList.setAdapter(adapter);
			
		} finally{
			datautils.close();
		}			
		
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	     // The item is added without an id, so onContextItemSelected recognises it only by
	     // comparing its title with the same string resource.
	     menu.add(getApplicationContext().getResources().getString(R.string.edit));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	   // Menu items that did not come from a list row carry other menu info and are declined here.
	   if (!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
	        return false;
	    AdapterView.AdapterContextMenuInfo 
	          info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    ListView  myList = (ListView) findViewById(R.id.lvBillTypeEntry);
	    // info.position is the index of the long-pressed row within the current adapter.
	    BillTypeEntry minoo = (BillTypeEntry) myList.getItemAtPosition(info.position);
	    if (item.getTitle().toString().equals(getApplicationContext().getResources().getString(R.string.edit)))
	    {
	    	
	    	try{
	    		long id= minoo.getId();
	    		ShowBillTypeEntryEntry(id);
	    	}
	    	catch(Exception exc){
	    		Toast.makeText(getApplicationContext(), exc.toString(), Toast.LENGTH_LONG).show();
	    	}
	    }
	    return super.onContextItemSelected(item);
	}


	/**
	 * The id travels as a long extra, and the edit screen reads the same key with 0 as its
	 * default.
	 */
	public void ShowBillTypeEntryEntry(long id) {
		Intent myIntent = new Intent(Bill_type_entries.this, Bill_type_entry_entry.class);
        
		myIntent.putExtra("BillTypeEntryid",  id);
        Bill_type_entries.this.startActivity(myIntent);

	}

    private final class AnActionMode implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // SHOW_AS_ACTION_ALWAYS keeps Edit visible on the action bar rather than in an
            // overflow menu.
            menu.add(Bill_type_entries.this.getApplicationContext().getResources().getString(R.string.edit)).setIcon(android.R.drawable.ic_menu_edit)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The row comes from the adapter's selectedPosition, which the click listener set just
            // before starting this mode.
            int pos = adapter.selectedPosition;
            ListView myList = (ListView) findViewById(R.id.lvBillTypeEntry);
            BillTypeEntry minoo = (BillTypeEntry) myList.getItemAtPosition(pos);
            if (item.getTitle().toString().equals(Bill_type_entries.this.getApplicationContext().getResources().getString(R.string.edit))) {

                try {
                    long id = minoo.getId();
                    ShowBillTypeEntryEntry(id);
                } catch (Exception exc) {
                    Toast.makeText(Bill_type_entries.this.getApplicationContext(), exc.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

            // The mode closes after any item, whether or not the edit screen opened.
            mode.finish();
            return true;
        } // onActionItemClicked()

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu built in onCreateActionMode needed no update.
            return false;
        }

    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", itemposition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Only this field gets the restored value; the adapter is rebuilt in onResume.
        itemposition = savedInstanceState.getInt("position");

        super.onRestoreInstanceState(savedInstanceState);
    };

    
}
