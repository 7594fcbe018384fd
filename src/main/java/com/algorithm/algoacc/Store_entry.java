/*
 * Creates a store or renames an existing one. onCreate reads the "Storeid" extra and, if a store
 * with that id exists, keeps it as oldStore and shows its name. onSaveClick rejects a blank or
 * already-used name, then creates or modifies the store inside a transaction and closes the
 * activity. Save errors appear as messages, and constraint-like errors map to an "already exists"
 * text.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.dao.StoreDAO;

public class Store_entry extends AppCompatActivity {

	private Store oStore;
	private EditText edtStoreName;
	private StoreDAO oStoredao;
	private DataUtils datautils;
	long Storeid = 0;
	private  Store oldStore;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_entry);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_store_entry) , CurrentCompany.CompanyName);
		GetControls();
		Intent intent = getIntent();
		long Storeid = intent.getLongExtra("Storeid", 0);
		datautils = new DataUtils(this);
		datautils.open();
		// oldStore stays null when the id is 0 or not found, which makes a save create a new
		// store.
		if (Storeid != 0) {
			oldStore = new StoreDAO(datautils).getByID(Storeid);
			if (oldStore != null) {
				displayStore();
			}
		}
		datautils.close();
	}

	
	public void GetControls(){
		edtStoreName = (EditText) findViewById(R.id.edtStore);
	}

	public void displayStore() {
		this.edtStoreName.setText(oldStore.getStorename());
	}
	
	public void onSaveClick(View v) {
		datautils = new DataUtils(this);
		try {
			try {

				datautils.open();

				oStoredao = new StoreDAO(datautils);
				if (this.oldStore == null)
					oStore = new Store();
				else
					oStore = this.oldStore;
				oStore.setStorename(edtStoreName.getText().toString());
				// The name is trimmed for this check, so "  " is rejected; returning here still
				// runs the finally that closes the database.
				if (oStore.getStorename().trim().equals("")) {
					MibeVo_2.showMessage(this, getTitle().toString(),
							getResources().getString(R.string.WARN_PLEASE_ENTER_Store_Name));
					return;
				}

				// An empty result means the name is accepted; the current id is passed along with
				// the name.
				String sResult = oStoredao.checkStoreName(oStore.getStorename(), oStore.getId());
				if (!sResult.equals("")) {
					MibeVo_2.showMessage(this, getTitle().toString(), sResult);
					return;
				}

				datautils.database.beginTransaction();
				if (this.oldStore == null)
					this.oStore = oStoredao.createStore(0, oStore.getStorename(),
							null, null, null,null, null, true);

				else {
					oStoredao.ModifyStore(oStore, true);
				}
				datautils.database.setTransactionSuccessful();
				datautils.database.endTransaction();
			} finally {

				// Still in a transaction only if create or modify threw; ending it without marking
				// success rolls it back.
				if (datautils.database.inTransaction())
					datautils.database.endTransaction();
				datautils.close();

			}

			finish();
		} catch (Exception e) {
			// Failures are classified by their message text; anything else is shown as the raw
			// exception text.
			if (e.toString().contains("constraint failed")
					| e.toString().contains("PRIMARY")
					| e.toString().contains("unique")) {
				MibeVo_2.showMessage(this, getTitle().toString(),
						getResources()
								.getString(R.string.ERR_Store_ALREADY_EXIST));
			} else {
				MibeVo_2.showMessage(this, getTitle().toString(),
						e.toString());
			}

		}
	}

	public void oncancelClick(View v) {
		finish();
	}
}
