/*
 * Lets the user create or edit an account category: its name, its parent category and two yes/no
 * flags. onCreate reads "accCategId" and "parentAccCategId" from the launching intent; a nonzero
 * category id loads that record for editing, otherwise a new one is prepared under the given
 * parent. selectAccCateg shows a pick list of all categories and stores the chosen record in
 * parentAccCateg, which save then uses as the parent. save checks the record through
 * AccCategDAO.checkValidity, creates or modifies it, and returns its id to the caller as the
 * activity result. Each database use opens DataUtils and closes it again before returning.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.dao.AccCategDAO;

public class AccCategEntry extends AppCompatActivity {
	/**
	 * Parent preselected in the pick list; taken from the intent in create mode, from the loaded
	 * record in modify mode, and replaced when the user picks one.
	 */
	private long parentAccCategId = 0L;
	private String acccategname = "";
	private String parentAccCategName = "";
	private long oldAccCategId = 0L;
	/**
	 * Record that save writes; in modify mode it is the same object as oldAccCateg, so the
	 * existing id is kept.
	 */
	private AccCateg accCateg;
	/**
	 * A null parent makes save store parent id 0, the top-level marker.
	 */
	private AccCateg parentAccCateg;
	/**
	 * Non-null only in modify mode; save uses this to decide between create and modify.
	 */
	private AccCateg oldAccCateg;
	private EditText edtAccCategName;
	private Button btnParentAccCateg;
	private CheckBox chkHasContactInfo;
	private CheckBox chkIsService;
	private AccCategDAO acccategDao;
	/**
	 * Parallel arrays filled by selectAccCateg: the name at an index belongs to the id at the same
	 * index.
	 */
	private String[] acccategs;
	private long[] acccategids;
	private DataUtils datautils;
	private Context thiscontext;
	private LinearLayout loParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_categ_entry);
		this.thiscontext = this;
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_acc_categ_entry), CurrentCompany.CompanyName);
		MibeVo_2.setupUI(findViewById(android.R.id.content), this);
		GetControls();
		Intent intent = getIntent();
		// An extra of 0 (or none) means create mode.
		this.oldAccCategId = intent.getLongExtra("accCategId", 0L);
		this.parentAccCategId = intent.getLongExtra("parentAccCategId", 0L);

		datautils = new DataUtils(this);
		acccategDao = new AccCategDAO(datautils);
		datautils.open();

		if (this.oldAccCategId != 0L) {
			// this is a modify mode
			oldAccCateg = acccategDao.getByID(this.oldAccCategId);
			// Parent id 0 marks a top-level category. For it the parent picker and both flags are
			// hidden, and save then tells checkValidity the parent row is hidden.
			if (oldAccCateg.getParent_id() == 0) {
				loParent.setVisibility(View.GONE);
				this.chkHasContactInfo.setVisibility(View.GONE);
				this.chkIsService.setVisibility(View.GONE);
			}
			// Looked up even when the parent id is 0; a null result leaves the button showing its
			// default label.
			parentAccCateg = acccategDao.getByID(oldAccCateg.getParent_id());
			this.parentAccCategId = oldAccCateg.getParent_id();
			this.displayAccCateg();
		} else {
			// this is a create mode
			parentAccCateg = acccategDao.getByID(this.parentAccCategId);
			if (parentAccCateg != null) {
				this.btnParentAccCateg.setText(parentAccCateg.getCateg_name());
			}
		}
		// Both branches only read, so the connection is closed as soon as loading ends.
		datautils.close();
	}

	public void GetControls() {
		this.edtAccCategName = (EditText) findViewById(R.id.edtAccCategName);
		this.btnParentAccCateg = (Button) findViewById(R.id.btnAccCateg);
		// Default label, kept until a parent is loaded or picked.
		this.btnParentAccCateg.setText(getApplicationContext().getResources()
				.getString(R.string.SELECT_ACC_CATEG));
		this.btnParentAccCateg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectAccCateg();
					}
				});
		this.chkHasContactInfo = (CheckBox) findViewById(R.id.chkHasContactInfo);
		this.chkIsService = (CheckBox) findViewById(R.id.chkIsService);
		this.loParent = (LinearLayout) findViewById(R.id.loParent);
	}

	public void displayAccCateg() {
		this.edtAccCategName.setText(this.oldAccCateg.getCateg_name());
		if (this.parentAccCateg != null) {
			this.btnParentAccCateg.setText(this.parentAccCateg.getCateg_name());
		}

		// Flags are stored as ints; 0 clears the box and any other value checks it.
		if (this.oldAccCateg.getHas_contact_info() == 0) {
			this.chkHasContactInfo.setChecked(false);
		} else {
			this.chkHasContactInfo.setChecked(true);
		}

		if (this.oldAccCateg.getIs_service() == 0) {
			this.chkIsService.setChecked(false);
		} else {
			this.chkIsService.setChecked(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.acc_categ_entry, menu);
		return true;
	}

	// button functions
	public void save(View view) {

		// A fresh DataUtils and DAO are built here; they are opened only inside the try below, so
		// the finally always closes what was opened.
		datautils = new DataUtils(this);
		acccategDao = new AccCategDAO(datautils);

		if (this.oldAccCateg == null) {
			// create mode
			this.accCateg = new AccCateg();
		} else {
			// modify mode
			this.accCateg = this.oldAccCateg;
		}

		// parentAccCateg comes from onCreate or from the pick list; null stores 0, making the
		// category top level.
		if (this.parentAccCateg != null) {
			this.accCateg.setParent_id(this.parentAccCateg.getId());
		} else {
			this.accCateg.setParent_id(0L);
		}
		this.accCateg.setCateg_name(this.edtAccCategName.getText().toString());
		if (this.chkHasContactInfo.isChecked()) {
			this.accCateg.setHas_contact_info(1);
		} else {
			this.accCateg.setHas_contact_info(0);
		}

		if (this.chkIsService.isChecked()) {
			this.accCateg.setIs_service(1);
		} else {
			this.accCateg.setIs_service(0);
		}

		try {
			datautils.open();
			// The second argument is true when the parent row is hidden, which happens only when
			// editing a top-level category.
			String error = acccategDao.checkValidity(this.accCateg,
					this.loParent.getVisibility() != View.VISIBLE);
			// An empty message means the record passed validation; any other message is shown and
			// the screen stays open for correction.
			if (error == "") {
				if (this.oldAccCategId == 0L) {
					Log.w("create", "yes");
					// The returned record replaces accCateg so the id sent back to the caller is
					// the one just created.
					this.accCateg = acccategDao.createAccCateg(
							this.accCateg.getCateg_name(), 0L,
							this.accCateg.getParent_id(), 0,
							this.accCateg.getHas_contact_info(), "", "",
							this.accCateg.getIs_service(), true);

				} else {
					// modify mode
					acccategDao.ModifyAccCateg(this.accCateg, true);
				}

				// The caller always receives the saved category's id; the "create" extra is added
				// only for new records so the caller can tell the two cases apart.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("acc_categ_id", this.accCateg.getId());
				if (this.oldAccCategId == 0L) {
					resultIntent.putExtra("create", true);
				}
				setResult(AccCategEntry.RESULT_OK, resultIntent);

				finish();
			} else {

				MibeVo_2.showMessage(this, this.getTitle().toString(), error);
			}
		} finally {

			// Runs after finish() and on exceptions, so the connection opened in the try is always
			// closed.
			datautils.close();
		}
	}

	// cancel Button
	public void cancel(View view) {
		finish();
	}

	// select acc categ
	public void selectAccCateg() {
		// The dialog is built from the activity context kept in thiscontext, since the click
		// listener's own context would not be an activity.
		AlertDialog.Builder popDialog = new AlertDialog.Builder(
				this.thiscontext);
		popDialog.setTitle(getApplicationContext().getResources().getString(
				R.string.ACC_CATEG_TITLE));
		datautils = new DataUtils(this);
		acccategDao = new AccCategDAO(datautils);
		datautils.open();

		// The whole list is read at once, so the connection can be closed before the dialog is
		// shown.
		ArrayofAccCateg acccategslist = acccategDao.getAllOrdered();
		datautils.close();
		this.acccategs = new String[acccategslist.size()];
		this.acccategids = new long[acccategslist.size()];

		int count = 0;
		// Defaults to the first item when no category matches parentAccCategId. For example, with
		// rows A (id 5) and B (id 9) and parentAccCategId 9, selected becomes 1.
		int selected = 0;
		for (AccCateg accCateg : acccategslist) {
			this.acccategs[count] = accCateg.getCateg_name();
			this.acccategids[count] = accCateg.getId();
			Log.w("selecred", String.valueOf(this.parentAccCategId));
			if (this.parentAccCategId == accCateg.getId()) {
				Log.w("selecred", String.valueOf(count));
				selected = count;

			}
			count++;
		}

		popDialog.setSingleChoiceItems(this.acccategs, selected,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is resolved back to a record by its name, reopening the
						// DataUtils built above. If no record is found, parentAccCategId resets to
						// 0.
						acccategname = acccategs[which];
						acccategDao = new AccCategDAO(datautils);
						datautils.open();
						parentAccCateg = acccategDao.getByAccCategName(acccategname);
						parentAccCategId = 0L;
						if (parentAccCateg != null) {
							parentAccCategId = parentAccCateg.getId();
						}
						btnParentAccCateg.setText(parentAccCateg
								.getCateg_name());
						datautils.close();
						dialog.dismiss();
					}
				});

		AlertDialog alert11 = popDialog.create();
		alert11.show();
	}

}
