/*
 * Form that creates a new price type or edits an existing one. onCreate reads "pricetypeid"; a
 * nonzero id loads the record into oldPriceType and fills the two fields. onSaveClick rejects a
 * blank name, then lets PriceTypeDAO.checkPriceTypeName reject the name, and only then creates or
 * modifies the record inside a transaction and closes the screen. Database errors whose text
 * mentions a constraint, primary key or unique index are shown as an "already exists" message.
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
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.dao.PriceTypeDAO;

public class Price_type_entry extends AppCompatActivity {

	private EditText edtPriceTypeName, edtRemarks;
	private PriceTypeDAO opricetypedao;
	private PriceType oPriceType;
	private PriceType oldPriceType;
	private DataUtils datautils;
	long pricetypeid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_type_entry);
		MibeVo_2.SetCustomizedTitleBar(this,
				getResources().getString(R.string.title_activity_price_type_entry),
				CurrentCompany.CompanyName);
		GetControls();
		Intent intent = getIntent();
		long pricetypeid = intent.getLongExtra("pricetypeid", 0);

		datautils = new DataUtils(this);
		datautils.open();
		// An id of 0 means a new entry, so the fields stay empty.
		if (pricetypeid != 0) {
			PriceTypeDAO opricetypedao = new PriceTypeDAO(datautils);
			oldPriceType = opricetypedao.getByID(pricetypeid);
			if (oldPriceType != null) {
				displayPriceType();
			}
		}
		datautils.close();
	}

	public void GetControls() {
		edtPriceTypeName = (EditText) findViewById(R.id.edtPriceType);
		edtRemarks = (EditText) findViewById(R.id.edtRemarks);
	}

	public void displayPriceType() {
		Log.w("fff", "ffff");
		edtPriceTypeName.setText(oldPriceType.getPricetypename());
		edtRemarks.setText(oldPriceType.getRemark());
	}

	public void onSaveClick(View view) {
		datautils = new DataUtils(this);
		try {
			try {
				datautils.open();
				opricetypedao = new PriceTypeDAO(datautils);
				if (oldPriceType == null) {
					oPriceType = new PriceType();
				} else {
					// On edit the loaded object is changed in place, so its existing id goes to
					// the name check and to ModifyPriceType.
					oPriceType = oldPriceType;
				}

				oPriceType.setPricetypename(edtPriceTypeName.getText().toString());
				oPriceType.setRemark(edtRemarks.getText().toString());
				// The trim only serves the blank test: a name of spaces is rejected, but a valid
				// name is stored untrimmed.
				if (oPriceType.getPricetypename().trim().equals("")) {
					MibeVo_2.showMessage(this, getTitle().toString(),
							getResources().getString(R.string.WARN_PLEASE_ENTER_price_Type_Name));
				} else {
					String strMessage = opricetypedao.checkPriceTypeName(
							oPriceType.getPricetypename(), oPriceType.getId());
					// An empty message means the DAO accepted the name; any other text is shown
					// and nothing is saved.
					if (!strMessage.equals(""))
						MibeVo_2.showMessage(this, getTitle().toString(), strMessage);
					else {
						datautils.database.beginTransaction();
						if (oldPriceType == null) {
							oPriceType = opricetypedao.createPriceType(0,
									oPriceType.getPricetypename(), oPriceType.getRemark(), true);
						} else {
							opricetypedao.ModifyPriceType(oPriceType, true);
						}
						datautils.database.setTransactionSuccessful();
						datautils.database.endTransaction();
						// The screen closes only after a commit; after a warning it stays open for
						// correction.
						finish();
					}
				}
			} finally {
				// If an exception skipped endTransaction, ending it here without
				// setTransactionSuccessful rolls the work back before the database is closed.
				if (datautils.database.inTransaction()) {
					datautils.database.endTransaction();
				}
				datautils.close();
			}

		} catch (Exception ex) {

			// Duplicates are recognised only by words in the exception text; any other error is
			// shown as raw text.
			if (ex.toString().contains("constraint failed")
					| ex.toString().contains("PRIMARY")
					| ex.toString().contains("unique")) {
				MibeVo_2.showMessage(
						this,
						getTitle().toString(),
						getResources().getString(
								R.string.ERR_Price_Type_ALREADY_EXIST));
			} else {
				MibeVo_2.showMessage(this, getTitle().toString(),
						ex.toString());
			}
		}

	}

	public void oncancelClick(View view) {
		this.finish();
	}

}
