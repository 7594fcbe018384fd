/*
 * Shows the company's settings as a list of key/value rows read from the settings table, and lets
 * the user change each row through a dialog, a picker or a PC search screen. refreshSettings opens
 * a CompanyDataUtils connection, reads each key through SettingDAO.getSettingByKey with a default,
 * turns the results into KeyValueInformation rows and installs a fresh KeyValueInformationAdapter.
 * A row tap goes to ResponseToSettingClick, which dispatches on the row key to the matching
 * editor. Every editor saves the same way: look the key up, set the new value, create the row when
 * its id is 0 and update it otherwise, close the connection, then call refreshSettings. Dialog
 * listeners read what they need from fields that are set just before the dialog is shown. Results
 * from the PC search and the image picker come back through onActivityResult and are told apart by
 * request code.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.KeyValueInformationAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofKeyValueInformation;
import com.algorithm.algoacc.dao.SettingDAO;
import com.algorithm.algoacc.dao.WorldCurrencyDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Extends AppCompatActivity, whose action bar provides the home item that onOptionsItemSelected
 * handles.
 */
public class ApplicationSettings extends AppCompatActivity {

	/**
	 * Index into currentchoiseids for the open choice dialog. responsetoChoiceSetting sets it to
	 * the preselected index, each tap on a choice overwrites it, and the Save button reads it.
	 */
	public int selecteditem = 0;
	/**
	 * List position of the last tapped row, used to scroll back to it after the list is rebuilt.
	 * It starts at 0, and onResume restores it only when it is greater than 0.
	 */
	private int itempostion = 0;
	/**
	 * Currency code used to preselect an entry in selectCurrency. It is filled from the tapped
	 * row's value and then overwritten by the user's pick.
	 */
	private String currencyid = "";
	/**
	 * Ping timeout passed to SearchForPCs. refreshSettings reloads it from PING_TIMEOUT, whose
	 * default is also 500.
	 */
	private int timeout = 500;

	/**
	 * datapath, lastip and datadrive are cached only while the sync section of refreshSettings is
	 * built, and the FINDPC branch reads them. The FINDPC row exists only in that same section.
	 */
	private String datapath;
	private String lastip;
	private String datadrive;
	/**
	 * Set to this in onCreate before the first refreshSettings, which uses it for the title bar.
	 * The dialogs and anonymous listeners also reach the activity through it.
	 */
	public Context thiscontext;
	/**
	 * Replaced on every refresh. The row click listener reads the tapped row from it by position,
	 * so positions always refer to the latest list.
	 */
	public KeyValueInformationAdapter adapter;
	public ListView myList;

	/**
	 * The row being edited by the open text, number or password dialog. Their Save listeners take
	 * its key and displayed value from here.
	 */
	public KeyValueInformation stringKV;
	public EditText edtStringSetting;
	public EditText edtPasswordSetting;
	public EditText edtConfirmSetting;
	public CheckBox chkShowpassword;
	/**
	 * Currency strings loaded by selectCurrency. The choice listener indexes this array with the
	 * tapped position, so it must stay the same array that was given to the dialog.
	 */
	private String[] currencies;
	/**
	 * currentchoiseids and currentsettingkey hold the open choice dialog's ids and target key
	 * until its Save button runs.
	 */
	private String[] currentchoiseids;
	private String currentsettingkey;
	/**
	 * Request code for the SearchForPCs result. It must differ from PICK_PHOTO_FOR_AVATAR so that
	 * onActivityResult can tell the two results apart.
	 */
	private final static int FIND_PC_REQUEST = 999;

	/**
	 * Taken from the "sync" intent extra. When it is true, the general section is skipped and only
	 * the sync section is listed, and that section appears only if the version check in
	 * refreshSettings passes.
	 */
	private boolean sync=false;

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * All three permissions are requested together by verifyStoragePermissions whenever any one of
	 * them is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById can locate myList.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_settings);

		// The permission request only shows the system prompt and returns at once, so the list is
		// built without waiting for the user's answer.
		verifyStoragePermissions(this);

		myList = (ListView) findViewById(R.id.myList);
		thiscontext = this;

		Intent i = getIntent();
		if (i != null) {
			// A missing extra or a missing intent leaves sync false, which means the full general
			// section is shown.
			sync = i.getBooleanExtra("sync",false);
		}
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position in the adapter that refreshSettings installed most
				// recently.
				KeyValueInformation kvi = adapter.getItem(arg2);
				ResponseToSettingClick(kvi);
				// The position is kept so that later rebuilds can scroll the list back to this
				// row.
				itempostion = arg2;

			}

		});


		MibeVo_2.SetCustomizedTitleBar(this, this.getResources().getString(R.string.title_activity_company_settings), CurrentCompany.CompanyName);

		// onResume runs right after onCreate, so on first start the list is built here and then
		// again in onResume.
		refreshSettings();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here. It calls onBackPressed and then still falls through
		// to the superclass call.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		// Rebuilding on every resume picks up values that were written while another screen was in
		// front.
		refreshSettings();

		if (itempostion > 0) {
			// The list is scrolled back only for positions above 0, because position 0 is already
			// at the top.
			myList.setSelection(itempostion);
		}
		Log.w("resumed", "yes");
		super.onResume();
	}

	/**
	 * Rebuilds the whole row list from the database each time. Every row's title comes from string
	 * resources, and its id, key and value come from the stored Setting. The local named adapter
	 * is the database helper and hides the field of the same name until this.adapter is used
	 * below.
	 */
	private void refreshSettings() {

		CompanyDataUtils adapter = new CompanyDataUtils(this);
		adapter.open();

		SettingDAO setdao = new SettingDAO(adapter.database);

        // Font_Size is read before any rows are built so that CurrentCompany's font and activity
        // size are updated first. A missing key falls back to "0".
        Setting tempset = setdao.getSettingByKey("Font_Size", "0");

		CurrentCompany.setFontSize(MibeVo_2.parseInt(tempset.getSetting_value()));
		CurrentCompany.setActivitysize(CurrentCompany.getFontSize());

		ArrayofKeyValueInformation results = new ArrayofKeyValueInformation();

        //start filling results

		if (!sync) {

			// A section header row: it has only a title and no id, key or value.
			KeyValueInformation kvi00 = new KeyValueInformation();
			kvi00.setTitle(this.getResources().getString(R.string.GENERAL_TITLE));
			results.add(kvi00);

			// Each getSettingByKey call supplies a default for a key that is not stored yet. The
			// save handlers treat a returned id of 0 as a row that still has to be created.
			tempset = setdao.getSettingByKey("COMPANY_LOGO", "");
            KeyValueInformation kviCL = new KeyValueInformation();
			kviCL.setId(tempset.getSetting_id());
			kviCL.setKey(tempset.getSetting_key());
			kviCL.setValue(tempset.getSetting_value());
			kviCL.setTitle(this.getResources().getString(R.string.COMPANY_LOGO));
			results.add(kviCL);

			tempset = setdao.getSettingByKey("SHARE_TYPE", "0");
			KeyValueInformation kviST = new KeyValueInformation();
			kviST.setId(tempset.getSetting_id());
			kviST.setKey(tempset.getSetting_key());
			kviST.setValue(tempset.getSetting_value());
			kviST.setTitle(this.getResources().getString(R.string.SHARE_TYPE));
			results.add(kviST);
			// The stored code is mapped to display text: "0" is PDF and "1" is picture. Any other
			// value leaves the displayed value unset.
			if (tempset.getSetting_value().equals("0")) {
				kviST.setDisplayedvalue(this.getResources().getString(R.string.SHARE_PDF));
			} else if (tempset.getSetting_value().equals("1")) {
				kviST.setDisplayedvalue(this.getResources().getString(R.string.SHARE_PIC));
			}

			tempset = setdao.getSettingByKey("SHARE_PAGE_SIZE", "0");
			KeyValueInformation kviPS = new KeyValueInformation();
			kviPS.setId(tempset.getSetting_id());
			kviPS.setKey(tempset.getSetting_key());
			kviPS.setValue(tempset.getSetting_value());
			kviPS.setTitle(this.getResources().getString(R.string.SHARE_PAGE_SIZE));
			results.add(kviPS);
			// For page size, "0" is shown as A4 and "1" as A5, matching the choice ids used in
			// ResponseToSettingClick.
			if (tempset.getSetting_value().equals("0")) {
				kviPS.setDisplayedvalue("A4");
			} else if (tempset.getSetting_value().equals("1")) {
				kviPS.setDisplayedvalue("A5");
			}

			tempset = setdao.getSettingByKey("INVOICE_PRINT_DESIGN", "0");
			KeyValueInformation kviPD = new KeyValueInformation();
			kviPD.setId(tempset.getSetting_id());
			kviPD.setKey(tempset.getSetting_key());
			kviPD.setValue(tempset.getSetting_value());
			kviPD.setTitle(this.getResources().getString(R.string.INVOICE_PRINT_DESIGN));
			results.add(kviPD);
			if (tempset.getSetting_value().equals("0")) {
				kviPD.setDisplayedvalue(this.getResources().getString(R.string.INVOICE_PRINT_DESIGN_NORMAL));
			} else if (tempset.getSetting_value().equals("1")) {
				kviPD.setDisplayedvalue(this.getResources().getString(R.string.INVOICE_PRINT_DESIGN_SIMPLE));
			}

			tempset = setdao.getSettingByKey("INVOICE_PRINT_FOOTER", "");
			KeyValueInformation kviFOOT = new KeyValueInformation();
			kviFOOT.setId(tempset.getSetting_id());
			kviFOOT.setKey(tempset.getSetting_key());
			kviFOOT.setValue(tempset.getSetting_value());
			kviFOOT.setTitle(this.getResources().getString(R.string.INVOICE_PRINT_FOOTER));
			results.add(kviFOOT);

			tempset = setdao.getSettingByKey("LOGIN_PASSWORD", "");
			KeyValueInformation kviLP = new KeyValueInformation();
			kviLP.setId(tempset.getSetting_id());
			kviLP.setKey(tempset.getSetting_key());
			kviLP.setValue(tempset.getSetting_value());
			// A non-empty password is shown as a fixed row of asterisks, so its length is not
			// revealed. An empty password shows no displayed value at all.
			if (!tempset.getSetting_value().equals("")) {
				kviLP.setDisplayedvalue("************************");
			}
			kviLP.setTitle(this.getResources().getString(R.string.LOGIN_PASSEORD));
			results.add(kviLP);

			tempset = setdao.getSettingByKey("MOVING_BALANCE_CREDIT", "-");
			KeyValueInformation kviMBC = new KeyValueInformation();
			kviMBC.setId(tempset.getSetting_id());
			kviMBC.setKey(tempset.getSetting_key());
			kviMBC.setValue(tempset.getSetting_value());
			kviMBC.setTitle(this.getResources().getString(R.string.MOVING_BALANCE_CREDIT_SYMBOL_TITLE));
			results.add(kviMBC);

			tempset = setdao.getSettingByKey("MOVING_BALANCE_DEBIT", "+");
			KeyValueInformation kviMBD = new KeyValueInformation();
			kviMBD.setId(tempset.getSetting_id());
			kviMBD.setKey(tempset.getSetting_key());
			kviMBD.setValue(tempset.getSetting_value());
			kviMBD.setTitle(this.getResources().getString(R.string.MOVING_BALANCE_DEBIT_SYMBOL_TITLE));
			results.add(kviMBD);

			tempset = setdao.getSettingByKey("DefaultCurrency", "");
			KeyValueInformation kviDCRC = new KeyValueInformation();
			kviDCRC.setId(tempset.getSetting_id());
			kviDCRC.setKey(tempset.getSetting_key());
			kviDCRC.setValue(tempset.getSetting_value());
			kviDCRC.setTitle(this.getResources().getString(R.string.DEFAULT_CURRENCY_TITLE));
			results.add(kviDCRC);

			tempset = setdao.getSettingByKey("DefaultTax", "");
			KeyValueInformation kviDTX = new KeyValueInformation();
			kviDTX.setId(tempset.getSetting_id());
			kviDTX.setKey(tempset.getSetting_key());
			kviDTX.setValue(tempset.getSetting_value());
			kviDTX.setTitle(this.getResources().getString(R.string.DEFAULT_TAX));
			results.add(kviDTX);

            tempset = setdao.getSettingByKey("Font_Size", "0");
            KeyValueInformation kviFontSize = new KeyValueInformation();
            kviFontSize.setId(tempset.getSetting_id());
            kviFontSize.setKey(tempset.getSetting_key());
            kviFontSize.setValue(tempset.getSetting_value());
            kviFontSize.setTitle(this.getResources().getString(R.string.FONT_SIZE_TITLE));
            // Codes 0 to 3 match the choices offered in ResponseToSettingClick. A stored "4" is
            // also shown as large, and any other value keeps only the title.
            if (tempset.getSetting_value().equals("0")) {
                kviFontSize.setDisplayedvalue(this.getResources().getString(R.string.DEFAULT_FONT));
            } else if (tempset.getSetting_value().equals("1")) {
                kviFontSize.setDisplayedvalue(this.getResources().getString(R.string.SMALL_FONT));
            } else if (tempset.getSetting_value().equals("2")) {
                kviFontSize.setDisplayedvalue(this.getResources().getString(R.string.MEDIUM_FONT));
            } else if (tempset.getSetting_value().equals("3") | tempset.getSetting_value().equals("4")) {
                kviFontSize.setDisplayedvalue(this.getResources().getString(R.string.LARGE_FONT));
            } else {
                kviFontSize.setTitle(this.getResources().getString(R.string.FONT_SIZE_TITLE));
            }
            results.add(kviFontSize);

		}

		// The sync section is built unless CurrentCompany.ver equals "97".
		if (!CurrentCompany.ver.equals("97")) {

			KeyValueInformation kvi0 = new KeyValueInformation();
			kvi0.setTitle(this.getResources().getString(R.string.SYNC_TITLE));
			results.add(kvi0);

			tempset = setdao.getSettingByKey("LAST_SERVER_IP", "");
			// LAST_SERVER_IP is not shown as a row. It is only cached for the FINDPC launch.
			lastip = tempset.getSetting_value();

            // A row with no stored setting behind it: id 0, key FINDPC, and a prompt text as its
            // value. Tapping it opens SearchForPCs instead of an editor.
            KeyValueInformation kviLI = new KeyValueInformation();
			kviLI.setId(0);
			kviLI.setKey("FINDPC");
			kviLI.setValue(this.getResources().getString(R.string.CLICK_TO_FIND_TITLE));
			kviLI.setTitle(this.getResources().getString(R.string.AUTO_FIND_SERVER_TITLE));
			results.add(kviLI);

			tempset = setdao.getSettingByKey("SYNC_SERVER_IP", "192.168.1.");
            KeyValueInformation kvi1 = new KeyValueInformation();
			kvi1.setId(tempset.getSetting_id());
			kvi1.setKey(tempset.getSetting_key());
			kvi1.setValue(tempset.getSetting_value());
			kvi1.setTitle(this.getResources().getString(R.string.ServerIP));
			results.add(kvi1);

			tempset = setdao.getSettingByKey("SYNC_DATA_DRIVER", "D");
            KeyValueInformation kvi21 = new KeyValueInformation();
			kvi21.setId(tempset.getSetting_id());
			kvi21.setKey(tempset.getSetting_key());
			kvi21.setValue(tempset.getSetting_value());
			kvi21.setTitle(this.getResources().getString(R.string.DATA_DRIVE_TITLE));
			results.add(kvi21);
			// The drive and the path are later joined as drive + ":" + path. For example, "D" and
			// "\Data" become "D:\Data".
			datadrive = tempset.getSetting_value();

			tempset = setdao.getSettingByKey("SYNC_DATA_PATH", "\\Program Files\\Algorithm\\Account5\\Data");
            KeyValueInformation kvi22 = new KeyValueInformation();
			kvi22.setId(tempset.getSetting_id());
			kvi22.setKey(tempset.getSetting_key());
			kvi22.setValue(tempset.getSetting_value());
			kvi22.setTitle(this.getResources().getString(R.string.DATA_PATH_TITLE));
			results.add(kvi22);
			datapath = tempset.getSetting_value();

			tempset = setdao.getSettingByKey("PING_TIMEOUT", "500");
            KeyValueInformation kviPT = new KeyValueInformation();
			kviPT.setId(tempset.getSetting_id());
			kviPT.setKey(tempset.getSetting_key());
			kviPT.setValue(tempset.getSetting_value());

			// The timeout is parsed here so that the FINDPC intent carries the current value
			// without another database read.
			timeout = MibeVo_2.parseInt(tempset.getSetting_value());

			kviPT.setTitle(this.getResources().getString(R.string.PING_TIMEOUT_TITLE));
			results.add(kviPT);

			tempset = setdao.getSettingByKey("SYNC_CONFLICT_RESPONSE", "0");
            KeyValueInformation kvi2 = new KeyValueInformation();
			kvi2.setId(tempset.getSetting_id());
			kvi2.setKey(tempset.getSetting_key());
			kvi2.setValue(tempset.getSetting_value());
			// For conflict response, "0" shows PC priority and "1" shows Android priority. These
			// are the same two ids the choice dialog saves.
			if (tempset.getSetting_value().equals("0")) {
				kvi2.setDisplayedvalue(this.getResources().getString(R.string.PRIORITY_FOR_PC));
			} else if (tempset.getSetting_value().equals("1")) {
				kvi2.setDisplayedvalue(this.getResources().getString(R.string.PRIORITY_FOR_ANDROID));
			}

			kvi2.setTitle(this.getResources().getString(R.string.PRIORITY_FOR_TITLE));
			results.add(kvi2);
		}


		// All reads are finished at this point, so the connection is closed before the adapter is
		// built.
		adapter.close();

		Log.w("items", String.valueOf(results.size()));

		// Assigning the field replaces the adapter that the row click listener reads from.
		this.adapter = new KeyValueInformationAdapter(this, R.layout.keyvalue_title_row,
				results);

		myList.setAdapter(this.adapter);

		// itempostion keeps the last tapped row visible across rebuilds.
		if (itempostion >= 0) {
			myList.setSelection(itempostion);
		}

		if (itempostion >= 0) {
			myList.setSelection(itempostion);
		}


		MibeVo_2.SetCustomizedTitleBar((AppCompatActivity) this.thiscontext,
				this.thiscontext.getResources()
						.getString(R.string.title_activity_company_settings),
				CurrentCompany.CompanyName);


	}

	/**
	 * Flips a stored flag between "0" and "1". Any value other than "0" becomes "0". A key that is
	 * missing gets the default "0" and so is created with "1". For example, a stored "1" becomes
	 * "0".
	 */
	public void booleanSettingResponse(KeyValueInformation kvi) {
		Log.w("boolean", "yes");

		CompanyDataUtils adapter = new CompanyDataUtils(this.thiscontext);
		adapter.open();
		SettingDAO setdao = new SettingDAO(adapter.database);
		// The key comes straight from the tapped row. The "0" default only matters when the key is
		// not stored yet.
		Setting tempset = setdao.getSettingByKey(kvi.getKey(), "0");

		if (tempset.getSetting_value().equals("0")) {
			tempset.setSetting_value("1");
		} else {
			tempset.setSetting_value("0");
		}

		if (tempset.getSetting_id() == 0) {
			setdao.createSetting(tempset);

		} else {
			setdao.updateSetting(tempset);
		}

		adapter.close();

        // The list is rebuilt at once, because this toggle needs no dialog.
        refreshSettings();
	}

	/**
	 * Opens a free-text dialog filled with the row's current value. Save writes the text back
	 * under the row's key. The target row is kept in stringKV because the Save listener runs after
	 * this method has returned.
	 */
	public void stringSettingResponse(KeyValueInformation kvi, String title) {
		stringKV = kvi;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(title);

		edtStringSetting = new EditText(this.thiscontext);
		edtStringSetting.setText(kvi.getValue());

		builder.setView(this.edtStringSetting);

		builder.setPositiveButton(this.thiscontext.getResources().getString(
				R.string.SAVE_TITLE),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {
						CompanyDataUtils adapter = new CompanyDataUtils(
								ApplicationSettings.this.thiscontext);
						adapter.open();
						SettingDAO setdao = new SettingDAO(adapter.database);
                        // The displayed value is passed as the default, but it is overwritten just
                        // below. Only the id and key of the returned Setting matter here.
                        Setting tempset = setdao.getSettingByKey(
								stringKV.getKey(),
								stringKV.getDisplayedvalue());
						tempset.setSetting_value(edtStringSetting
								.getText().toString());

						Log.w("changing", stringKV.getKey() + " "
								+ edtStringSetting.getText().toString());
						// An id of 0 means the key was not stored yet, so a new row is inserted
						// instead of updating one.
						if (tempset.getSetting_id() == 0) {
							setdao.createSetting(tempset);
						} else {
							setdao.updateSetting(tempset);
						}

						adapter.close();
						refreshSettings();
					}
				});
		builder.setNegativeButton(this.thiscontext.getResources().getString(
				R.string.CANCEL_TITLE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Same flow as stringSettingResponse, but the keyboard is limited to digits. The value is
	 * still saved as text, and refreshSettings parses it again when the list is rebuilt.
	 */
	public void numSettingResponse(KeyValueInformation kvi, String title) {
		stringKV = kvi;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(title);

		edtStringSetting = new EditText(this.thiscontext);
		edtStringSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtStringSetting.setText(kvi.getValue());

		builder.setView(edtStringSetting);

		builder.setPositiveButton(this.thiscontext.getResources().getString(
				R.string.SAVE_TITLE),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {
						CompanyDataUtils adapter = new CompanyDataUtils(
								ApplicationSettings.this.thiscontext);
						adapter.open();
						SettingDAO setdao = new SettingDAO(adapter.database);

                        // As in the text dialog, the default value is replaced by the entered text
                        // before saving.
                        Setting tempset = setdao
								.getSettingByKey(
										stringKV.getKey(),
										stringKV.getDisplayedvalue());
						tempset.setSetting_value(edtStringSetting
								.getText().toString());

						Log.w("changing", stringKV.getKey() + " "
								+ edtStringSetting.getText().toString());
						if (tempset.getSetting_id() == 0) {
							setdao.createSetting(tempset);
						} else {
							setdao.updateSetting(tempset);
						}

						adapter.close();
						refreshSettings();
					}
				});
		builder.setNegativeButton(this.thiscontext.getResources().getString(
				R.string.CANCEL_TITLE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Same flow as stringSettingResponse, but the input is masked as a password. The log line
	 * records only the key, not the entered value.
	 */
	public void passwordSettingResponse(KeyValueInformation kvi, String title) {
		stringKV = kvi;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(title);

		edtStringSetting = new EditText(this.thiscontext);
		edtStringSetting.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edtStringSetting.setText(kvi.getValue());

		builder.setView(edtStringSetting);

		builder.setPositiveButton(this.thiscontext.getResources().getString(
				R.string.SAVE_TITLE),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {
						CompanyDataUtils adapter = new CompanyDataUtils(
								ApplicationSettings.this.thiscontext);
						adapter.open();
						SettingDAO setdao = new SettingDAO(adapter.database);

                        Setting tempset = setdao
								.getSettingByKey(
										stringKV.getKey(),
										stringKV.getDisplayedvalue());
						tempset.setSetting_value(edtStringSetting
								.getText().toString());

						Log.w("changing", stringKV.getKey());
						if (tempset.getSetting_id() == 0) {
							setdao.createSetting(tempset);
						} else {
							setdao.updateSetting(tempset);
						}

						adapter.close();
						refreshSettings();
					}
				});
		builder.setNegativeButton(this.thiscontext.getResources().getString(
				R.string.CANCEL_TITLE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Builds a dialog with an image, a password field and a confirm field, both filled with the
	 * current value. The password is saved only when the two fields match.
	 */
	public void loginpasswordSettingResponse(KeyValueInformation kvi,
			String title) {
		stringKV = kvi;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(title);

		LinearLayout ll = new LinearLayout(this.thiscontext);
		ll.setOrientation(LinearLayout.VERTICAL);

		// This second setTitle replaces the title set from the argument above.
		builder.setTitle(this.getResources().getString(R.string.LOGIN_PASSEORD));

		ImageView Iview = new ImageView(this.thiscontext);
		Iview.setImageDrawable(this.getResources().getDrawable(
				R.drawable.ic_launcher));

		TextView lbl = new TextView(this.thiscontext);

		ll.addView(Iview);

		lbl.setText(this.getResources().getString(R.string.LOGIN_PASSEORD));
		lbl.setPadding(5, 0, 5, 0);
		ll.addView(lbl);

		edtPasswordSetting = new EditText(this.thiscontext);
		edtPasswordSetting.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edtPasswordSetting.setText(kvi.getValue());

		ll.addView(edtPasswordSetting);

		TextView lbl1 = new TextView(this.thiscontext);
		lbl1.setText(this.getResources().getString(R.string.LOGIN_PASSEORD_CONFIRM));
		lbl1.setPadding(5, 0, 5, 0);
		ll.addView(lbl1);

		edtConfirmSetting = new EditText(this.thiscontext);
		edtConfirmSetting.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edtConfirmSetting.setText(kvi.getValue());

		ll.addView(edtConfirmSetting);

		builder.setView(ll);

		// Placeholder listeners make sure both buttons exist. The positive one is replaced after
		// the dialog is shown, and the negative one keeps the dialog's default dismiss on click.
		builder.setPositiveButton(this.thiscontext.getResources().getString(
				R.string.SAVE_TITLE),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {

					}
				});
		builder.setNegativeButton(this.thiscontext.getResources().getString(
				R.string.CANCEL_TITLE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		// The dialog is kept in the alert field because the onShow and button listeners need it
		// after this method returns.
		alert = builder.create();

		// the positive button is rebound so the dialog stays open when the passwords do not match
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the button only once the dialog is showing, which is why the
				// listener is attached here.
				Button p = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A match saves the password and closes the dialog with an explicit
						// dismiss. A mismatch shows a message and leaves the dialog open so the
						// user can correct it. Two empty fields also match and store an empty
						// password, which refreshSettings then shows without the mask.
						if (edtConfirmSetting
								.getText()
								.toString()
								.equals(edtPasswordSetting.getText().toString())) {

							CompanyDataUtils adapter = new CompanyDataUtils(
									ApplicationSettings.this.thiscontext);
							adapter.open();
							SettingDAO setdao = new SettingDAO(adapter.database);

                            Setting tempset = setdao
									.getSettingByKey(
											stringKV.getKey(),
											stringKV.getDisplayedvalue());
							tempset.setSetting_value(edtPasswordSetting
									.getText().toString());

							if (tempset.getSetting_id() == 0) {
								setdao.createSetting(tempset);
							} else {
								setdao.updateSetting(tempset);
							}
							adapter.close();
							refreshSettings();
							alert.dismiss();
						} else {
							MibeVo_2
									.showMessage(
											ApplicationSettings.this.thiscontext,
											ApplicationSettings.this.thiscontext
													.getResources()
													.getString(
															R.string.LOGIN_PASSEORD),
											ApplicationSettings.this.thiscontext
													.getResources()
													.getString(
															R.string.LOGIN_PASSEORD_NOT_MATCH));
						}

					}
				});

			}
		});

		alert.show();

	}

	/**
	 * Holds the login-password dialog so that its inner listeners can read the button and dismiss
	 * the dialog.
	 */
	private AlertDialog alert;

	/**
	 * Shows a single-choice dialog over choices, whose parallel choiceids array holds the values
	 * to store. Save writes the selected id under settingkey. The index starts at the entry whose
	 * id matches currentvalue.
	 */
	public void responsetoChoiceSetting(String settingkey, String[] choices,
			String[] choiceids, long currentvalue, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(title);

		int g = 0;
		// Ids are compared with the decimal text of currentvalue, so only numeric ids can match. A
		// currentvalue of 0, or one with no match, preselects index 0. For example, Font_Size "2"
		// gives currentvalue 2, which matches choiceids[2], so g is 2.
		if (currentvalue != 0) {
			int index = 0;
			for (String string : choiceids) {
				if (string.equals(String.valueOf(currentvalue))) {
					g = index;
					break;
				}
				index++;
			}
		}

		// The key, the ids and the starting index are kept in fields because the Save listener
		// runs later and reads them from there.
		this.currentsettingkey = settingkey;
		this.currentchoiseids = choiceids;
		this.selecteditem = g;

		builder.setPositiveButton(R.string.SAVE_TITLE,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) {

						try {
							CompanyDataUtils adapter = new CompanyDataUtils(
									ApplicationSettings.this.thiscontext);
							adapter.open();
							SettingDAO setdao = new SettingDAO(adapter.database);

                            Setting tempset = setdao
									.getSettingByKey(currentsettingkey, "0");
							// The stored value is the id at the selected index, not the choice
							// label. For example, selecting "A5" stores "1".
							tempset.setSetting_value(String
									.valueOf(currentchoiseids[selecteditem]));
							if (tempset.getSetting_id() == 0) {
								setdao.createSetting(tempset);
							} else {
								setdao.updateSetting(tempset);
							}

							adapter.close();
							dialog.dismiss();

							refreshSettings();
						} catch (Exception e) {
							e.printStackTrace();
							MibeVo_2.showMessage(ApplicationSettings.this.thiscontext, "", String.valueOf(e.getMessage()));
						}
					}
				});

		builder.setNegativeButton(R.string.CANCEL_TITLE,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.setSingleChoiceItems(choices, g,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int selecteditem) {
						// The parameter hides the field of the same name, so the field is written
						// through ApplicationSettings.this.
						ApplicationSettings.this.selecteditem = selecteditem;

					}
				});

		builder.create().show();

	}

	/**
	 * Dispatches a tapped row to its editor by key. The key tests are separate ifs, and because
	 * they compare distinct literals without regard to case, at most one key branch runs. A row
	 * marked boolean is toggled before the key tests run.
	 */
	public void ResponseToSettingClick(
			KeyValueInformation kvi) {

		if (kvi.getIsboolean()) {
			booleanSettingResponse(kvi);
		}
		if (kvi.getKey().equalsIgnoreCase(
				"Font_Size")) {
            // Ids "0" to "3" match the codes that refreshSettings maps to the font labels.
            responsetoChoiceSetting(
                    kvi.getKey(),
                    new String[]{this.getResources().getString(R.string.DEFAULT_FONT),
							this.getResources().getString(R.string.SMALL_FONT),
                             this.getResources().getString(R.string.MEDIUM_FONT),
                            this.getResources().getString(R.string.LARGE_FONT)}, new String[]{
                            "0",
                            "1",
                            "2", "3"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.FONT_SIZE_TITLE));
        }
		if (kvi.getKey().equalsIgnoreCase("LANGUAGE")) {
			responsetoChoiceSetting(
					kvi.getKey(),
					new String[]{this.getResources().getString(R.string.ANDROID_LANGUAGE),
							this.getResources().getString(R.string.ARABIC_LANGUAGE),
							this.getResources().getString(R.string.ENGLISH_LANGUAGE)}, new String[]{
							"",
							"ar",
							"en"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.LANGUAGE_TITLE));
		}
		if (kvi.getKey().equalsIgnoreCase("SYNC_CONFLICT_RESPONSE")) {
			responsetoChoiceSetting(
					kvi.getKey(),
                    new String[]{this.getResources().getString(R.string.PRIORITY_FOR_PC),
							this.getResources().getString(R.string.PRIORITY_FOR_ANDROID)}, new String[]{"0",
							"1"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.PRIORITY_FOR_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("SHARE_TYPE")) {
			responsetoChoiceSetting(kvi.getKey(), new String[]{"PDF", "PNG"}, new String[]{
					"0",
					"1"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.SHARE_TYPE));
		}

		if (kvi.getKey().equalsIgnoreCase("SHARE_PAGE_SIZE")) {
			responsetoChoiceSetting(kvi.getKey(), new String[]{"A4", "A5"}, new String[]{"0",
							"1"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.SHARE_PAGE_SIZE));
		}

		if (kvi.getKey().equalsIgnoreCase("INVOICE_PRINT_DESIGN")) {
			responsetoChoiceSetting(
					kvi.getKey(),
					new String[]{this.getResources().getString(R.string.INVOICE_PRINT_DESIGN_NORMAL),
							this.getResources().getString(R.string.INVOICE_PRINT_DESIGN_SIMPLE)},

					new String[]{
							"0",
							"1"}, MibeVo_2.parseInt(kvi.getValue()),
					this.getResources().getString(R.string.INVOICE_PRINT_DESIGN));
		}

		if (kvi.getKey().equalsIgnoreCase("DefaultTax")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.DEFAULT_TAX));
		}

		if (kvi.getKey().equalsIgnoreCase("DefaultCurrency")) {
			// The current value is kept so that selectCurrency can preselect it.
			currencyid = kvi.getValue();
			selectCurrency();
		}
		if (kvi.getKey().equalsIgnoreCase("SYNC_SERVER_IP")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.ServerIP));
		}

		if (kvi.getKey().equalsIgnoreCase("SYNC_DATA_DRIVER")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.DATA_DRIVE_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("SYNC_DATA_PATH")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.DATA_PATH_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("SYNC_USER_NAME")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.USER_NAME_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("MOVING_BALANCE_CREDIT")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.MOVING_BALANCE_CREDIT_SYMBOL_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("INVOICE_PRINT_FOOTER")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.INVOICE_PRINT_FOOTER));
		}


		if (kvi.getKey().equalsIgnoreCase("COMPANY_LOGO")) {
			pickImage();
		}

		if (kvi.getKey().equalsIgnoreCase("MOVING_BALANCE_DEBIT")) {
			stringSettingResponse(kvi, this.getResources().getString(R.string.MOVING_BALANCE_DEBIT_SYMBOL_TITLE));
		}

		if (kvi.getKey().equalsIgnoreCase("SYNC_PASSWORD")) {
			passwordSettingResponse(kvi, this.getResources().getString(R.string.USER_PASS_WORD));
		}

		if (kvi.getKey().equalsIgnoreCase("LOGIN_PASSWORD")) {
			loginpasswordSettingResponse(kvi, this.getResources().getString(R.string.LOGIN_PASSEORD));
		}

		if (kvi.getKey().equalsIgnoreCase("PING_TIMEOUT")) {
			numSettingResponse(kvi, this.getResources().getString(R.string.PING_TIMEOUT_TITLE));
		}
		if (kvi.getKey().equalsIgnoreCase("FINDPC")) {
			// SearchForPCs gets the combined data path, the ping timeout and, when one is known,
			// the last server address. Its result comes back to onActivityResult under
			// FIND_PC_REQUEST.
			Intent intent = new Intent(this, SearchForPCs.class);
			intent.putExtra("datapath", datadrive + ":" + datapath);
			intent.putExtra("timeout", timeout);
			// In effect, lastip is passed only when it is non-empty: an empty string contains no
			// dot, so the inner test never adds it.
			if (lastip.equals("")) {

				if (lastip.contains("."))
					intent.putExtra("lastip", lastip);

			} else {
				intent.putExtra("lastip", lastip);
			}
			startActivityForResult(intent, FIND_PC_REQUEST);
		}

	}

	/**
	 * Lists all currencies in a single-choice dialog. Tapping one saves it as DefaultCurrency at
	 * once and closes the dialog, so no Save button is needed.
	 */
	public void selectCurrency() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.thiscontext);
		builder.setTitle(this.getApplicationContext().getResources()
				.getString(R.string.DEFAULT_CURRENCY_TITLE));

		CompanyDataUtils adapteraccount = new CompanyDataUtils(this);
		WorldCurrencyDAO dao = new WorldCurrencyDAO(adapteraccount);
		// The DAO is given the helper itself, so the helper must be opened before getAll is
		// called.
		adapteraccount.open();
		currencies = WorldCurrencyDAO.convertoArray(dao.getAll(), null);
		adapteraccount.close();

		int g = 0;
		int index = 0;
		// Preselection needs an exact string match with currencyid. With no match, the first
		// currency is selected.
		for (String string : currencies) {

			if (string.equals(currencyid)) {
				g = index;
				break;
			}
			index++;
		}

		builder.setSingleChoiceItems(currencies, g,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int selecteditem) {
						// The tapped index indexes the same currencies array that was shown, so
						// the stored value is that exact string.
						currencyid = currencies[selecteditem];

						CompanyDataUtils adapter = new CompanyDataUtils(
								ApplicationSettings.this.thiscontext);
						adapter.open();
						SettingDAO setdao = new SettingDAO(adapter.database);
                        Setting tempset = setdao.getSettingByKey("DefaultCurrency",
                                "");
						tempset.setSetting_value(currencyid);

						if (tempset.getSetting_id() == 0) {
							setdao.createSetting(tempset);
						} else {
							setdao.updateSetting(tempset);
						}
						adapter.close();

						refreshSettings();
						dialog.dismiss();

					}
				});

		builder.create().show();

	}


	/**
	 * Handles two results. The PC search stores the chosen address and name. The image picker
	 * stores a logo file and records its path under COMPANY_LOGO.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The PC search result is processed whenever it carries data, and resultCode is not
		// checked in this branch.
		if (data != null && requestCode == FIND_PC_REQUEST) {
			// The returned address becomes LAST_SERVER_IP, which refreshSettings caches for the
			// next search.
			lastip = data.getStringExtra("ipaddress");

			CompanyDataUtils adapter = new CompanyDataUtils(thiscontext);
			adapter.open();
			SettingDAO setdao = new SettingDAO(adapter.database);
            Setting tempset = setdao.getSettingByKey("LAST_SERVER_IP",
					lastip);
			tempset.setSetting_value(lastip);

			if (tempset.getSetting_id() == 0) {
				setdao.createSetting(tempset);
			} else {
				setdao.updateSetting(tempset);
			}

			// A non-empty pcname is stored as SYNC_SERVER_IP, replacing what the user typed there.
			if (!data.getStringExtra("pcname").equals("")) {
				tempset = setdao.getSettingByKey("SYNC_SERVER_IP",
						data.getStringExtra("pcname"));
				tempset.setSetting_value(data.getStringExtra("pcname"));
				if (tempset.getSetting_id() == 0) {
					setdao.createSetting(tempset);
				} else {
					setdao.updateSetting(tempset);
				}
			}
			adapter.close();
			refreshSettings();
		}

		// Only a successful pick is processed here. Any other result for this request code is
		// reported in the else branch below.
		if (requestCode ==PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {

                if (data.getData() == null) {
                    // the cropped bitmap comes back in the extras
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The logo is written to the root of external storage as CompanyLogo.png,
                    // replacing any earlier copy.
                    String filePath = Environment.getExternalStorageDirectory() + File.separator+ "CompanyLogo.png";
                    FileOutputStream out = new FileOutputStream(filePath);
                    try {
                        // PNG compression ignores the quality argument, so 100 has no effect on
                        // the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }

                    CompanyDataUtils adapter = new CompanyDataUtils(thiscontext);
                    adapter.open();
                    SettingDAO setdao = new SettingDAO(adapter.database);
                    Setting tempset = setdao.getSettingByKey("COMPANY_LOGO","");
                    // The same path that was just written is stored, so the setting points at the
                    // saved PNG.
                    tempset.setSetting_value( Environment.getExternalStorageDirectory() + File.separator+ "CompanyLogo.png");
                    if (tempset.getSetting_id() == 0) {
                        setdao.createSetting(tempset);
                    } else {
                        setdao.updateSetting(tempset);
                    }
                    adapter.close();
                    refreshSettings();
                    return;

                } else {

                    MibeVo_2.showMessage(this,"",data.getData().getPath());
                    // openInputStream throws if the URI cannot be read, which sends the flow to
                    // the catch before any file is created.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    if (in != null) { in.close(); }

                    File sdCard = Environment.getExternalStorageDirectory();
                    File destFile = new File(sdCard, "CompanyLogo.png");
                    // createNewFile leaves an existing file alone, and copyFile then overwrites
                    // its contents.
                    destFile.createNewFile();

                    if(!new File(Environment.getExternalStorageDirectory() + File.separator + "CompanyLogo.png").exists()) {
                        MibeVo_2.showMessage(this, "", "fail to save "+  Environment.getExternalStorageDirectory() + File.separator + "CompanyLogo.png");
                    }
                    // The copy source is the file path that MediaStore reports for the URI, not
                    // the URI's own stream.
                    copyFile(  new File( getRealPathFromURI(data.getData())), destFile);

                    CompanyDataUtils adapter = new CompanyDataUtils(thiscontext);
                    adapter.open();
                    SettingDAO setdao = new SettingDAO(adapter.database);
                    Setting tempset = setdao.getSettingByKey("COMPANY_LOGO","");
                    // The absolute path of the copy is stored, so the logo no longer depends on
                    // the picked original.
                    tempset.setSetting_value(destFile.getAbsolutePath());
                    if (tempset.getSetting_id() == 0) {
                        setdao.createSetting(tempset);
                    } else {
                        setdao.updateSetting(tempset);
                    }
                    adapter.close();
                    refreshSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MibeVo_2.showMessage(this,"","it is exception "+e.getMessage());
            }
        }
        else if (requestCode == PICK_PHOTO_FOR_AVATAR)
        {
                MibeVo_2.showMessage(this,"","result not ok "+resultCode);
        }

        // The superclass is called for every request code, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }



	/**
	 * Asks an image picker for a square 256 by 256 crop. A picker that honors return-data sends
	 * the bitmap in the "data" extra, which onActivityResult handles first. Otherwise a URI comes
	 * back and the file is copied.
	 */
	public void pickImage()
	{

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop","true");
        photoPickerIntent.putExtra("scale", true);
        photoPickerIntent.putExtra("outputX", 256);
        photoPickerIntent.putExtra("outputY", 256);
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);
        photoPickerIntent.putExtra("return-data", true);
        startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_AVATAR);

	}

	/**
	 * Looks up the file path behind a media URI by reading the MediaStore DATA column of the first
	 * row.
	 */
	private String getRealPathFromURI(Uri contentUri) {

		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(contentUri,
				proj, // Which columns to return
				null,       // WHERE clause; which rows to return (all rows)
				null,       // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Moving to the first row is required before getString can read a column.
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Request code for the image picker. It must differ from FIND_PC_REQUEST.
	 */
	private static final int PICK_PHOTO_FOR_AVATAR = 8888;

	/**
	 * Copies src over dst using file channels. It throws IOException when src does not exist, and
	 * it warns when the two sizes differ after the copy.
	 */
	private void copyFile(File src, File dst) throws IOException {

		if(!src.exists()){throw new IOException("file not found " + src.getPath());}

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
		outChannel = new FileOutputStream(dst).getChannel();
		if (inChannel != null && outChannel != null) {
			// transferFrom copies up to inChannel.size() bytes into the output starting at
			// position 0.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		}

        // The size check reports a short copy but does not throw, so the caller still saves the
        // path.
        if(inChannel.size()!=outChannel.size()){
            MibeVo_2.showMessage(this,"","file not copied properly");
        }
		} finally {
        // Both channels are closed in finally, so the files are released even when the transfer
        // throws.
        if (inChannel != null) {
            inChannel.close();
        }
        if (outChannel != null) {
            outChannel.close();
        }
		}
    }

    /**
     * Checks storage and camera permissions and requests them if any is missing
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Each of the three permissions is checked on its own. Missing any one of them triggers a
        // request for all three under REQUEST_EXTERNAL_STORAGE.
        int permission = ActivityCompat.checkSelfPermission(activity,  Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permission1 = ActivityCompat.checkSelfPermission(activity,  Manifest.permission.READ_EXTERNAL_STORAGE);

        int permission2 = ActivityCompat.checkSelfPermission(activity,  Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED || permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


}
