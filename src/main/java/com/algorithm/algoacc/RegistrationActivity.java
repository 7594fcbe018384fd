/*
 * Collects a device serial and a four-group registration key, stores the registration form as
 * key/value settings, and checks the key. onCreate binds the fields and restores saved values
 * through getSerials, which also sets MibeVo_2.idid. It then builds the serial from the phone ID
 * and idid and spreads it over four boxes. saveSerials, getSerials and saveRegs each open their
 * own CompanyDataUtils connection, work through SettingDAO and close it again. The register and
 * askForRegisteration button handlers call saveSerials before doing anything else, so the form and
 * idid are stored even when a key is rejected.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.algorithm.algoacc.bll.Setting;
import com.algorithm.algoacc.dao.SettingDAO;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Views bound once in onCreate; every other method reads or writes them, so none of them may
     * run before setContentView and the findViewById calls below.
     */
    private EditText edtSerial1, edtSerial2,edtSerial3,edtSerial4,edtRegisterNo1 ,edtRegisterNo2,edtRegisterNo3,edtRegisterNo4,edtMobileNo,edtCompanyName, edtOwner, edtEMail;
    private int Light=7;
    /**
     * Phone ID from MibeVo_2.getPhoneID, set in onCreate and again in newSerial, and used with
     * idid to build the serial.
     */
    private String ID="";
    private String cUN1,cUN2,cUN3,cUN4;
    String cRegSet1,cRegSet2,cCopyNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_registration);
            ID=MibeVo_2.getPhoneID(this);
            edtSerial1=(EditText)findViewById(R.id.edtSerialNo1);
            edtSerial2=(EditText)findViewById(R.id.edtSerialNo2);
            edtSerial3=(EditText)findViewById(R.id.edtSerialNo3);
            edtSerial4=(EditText)findViewById(R.id.edtSerialNo4);
            edtRegisterNo1=(EditText)findViewById(R.id.edtRegisterNoF);
            edtRegisterNo2=(EditText)findViewById(R.id.edtRegisterNoS);
            edtRegisterNo3=(EditText)findViewById(R.id.edtRegisterNoT);
            edtRegisterNo4=(EditText)findViewById(R.id.edtRegisterNoR);
            edtMobileNo=(EditText)findViewById(R.id.edtMobile);
            edtCompanyName=(EditText)findViewById(R.id.edtCompanyName);
            edtOwner=(EditText)findViewById(R.id.edtOwner);
            edtEMail=(EditText)findViewById(R.id.edtEMail);
            // Caps each key group at 4 characters, which matches the exact length of 4 that
            // register demands of every group.
            edtRegisterNo1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            edtRegisterNo2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            edtRegisterNo3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            edtRegisterNo4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

            // getSerials must run before the serial is built because it sets MibeVo_2.idid from
            // setting S1. Any failure here, such as a non-numeric S1 value, is ignored and idid
            // keeps its current value.
            try {
                getSerials(); // load saved registration data
            }catch (Exception ex){

            }

            // The serial depends on the phone ID and on idid; if getSerials failed above, the
            // value idid already held is used instead of the stored S1.
            String sN = MibeVo_2.convertIDtoVersionNo(ID, MibeVo_2.idid);

            // A serial of 16 or more characters is cut into 0-4, 4-8, 8-12 and 12-16, and anything
            // past character 16 is dropped; a shorter one goes whole into the first box and the
            // other three keep their layout text.
            if (sN.length()>=16) {
                edtSerial1.setText(sN.substring(0, 4));
                edtSerial2.setText(sN.substring(4, 8));
                edtSerial3.setText(sN.substring(8, 12));
                edtSerial4.setText(sN.substring(12, 16));
            }
            else {
                edtSerial1.setText(sN);
            }
        }catch (Exception e)
        {
            // Any failure during setup is shown in a dialog titled with the app name instead of
            // ending the activity; views after the failing step stay unbound.
            MibeVo_2.showMessage(this,getResources().getString(R.string.app_name),e.getMessage());
            e.printStackTrace();
}



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves like the back key and consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }

        return super.onOptionsItemSelected(item);
}
    /**
     * Upserts idid as S1 plus company, owner, mobile and EMail: getSettingByKey returns a Setting,
     * and an id of 0 means no stored row yet, so it is created; otherwise the existing row is
     * updated.
     */
    public void saveSerials() {
        CompanyDataUtils mycompdatautils;
        mycompdatautils=new CompanyDataUtils(this);
        mycompdatautils.open();
        SettingDAO settingDAO = new SettingDAO(mycompdatautils.database);

        Setting tmpset;


        // S1 is stored as a decimal string because getSerials reads it back with Integer.parseInt;
        // any other format breaks that restore.
        tmpset = settingDAO.getSettingByKey("S1", "0");
        tmpset.setSetting_value(String.valueOf(MibeVo_2.idid));
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }

        tmpset = settingDAO.getSettingByKey( "company", "");
        tmpset.setSetting_key( "company");
        tmpset.setSetting_value(edtCompanyName.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        tmpset = settingDAO.getSettingByKey("owner", "");
        tmpset.setSetting_key("owner");
        tmpset.setSetting_value(edtOwner.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        tmpset = settingDAO.getSettingByKey("mobile", "");
        tmpset.setSetting_key("mobile");
        tmpset.setSetting_value(edtMobileNo.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }

        tmpset = settingDAO.getSettingByKey("EMail", "");
        tmpset.setSetting_key("EMail");
        tmpset.setSetting_value(edtEMail.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        mycompdatautils.close();
    }

    /**
     * Reads the same keys as saveSerials plus R1 to R4 into the form. The defaults "0" and "" mean
     * a fresh install gives idid 0 and empty fields.
     */
    public void getSerials() {
        CompanyDataUtils mycompdatautils;
        mycompdatautils = new CompanyDataUtils(this);
        mycompdatautils.open();
        SettingDAO settingDAO = new SettingDAO(mycompdatautils.database);

        Setting tmpset;

        tmpset = settingDAO.getSettingByKey("S1", "0");
        // A non-numeric S1 throws here, before any field below is filled, and the exception
        // reaches the caller.
        MibeVo_2.idid = Integer.parseInt(tmpset.getSetting_value());
        tmpset = settingDAO.getSettingByKey("company", "");
        edtCompanyName.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("owner", "");
        edtOwner.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("mobile", "");
        edtMobileNo.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("EMail", "");
        edtEMail.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("R1", "");
        edtRegisterNo1.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("R2", "");
        edtRegisterNo2.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("R3", "");
        edtRegisterNo3.setText(tmpset.getSetting_value());

        tmpset = settingDAO.getSettingByKey("R4", "");
        edtRegisterNo4.setText(tmpset.getSetting_value());
        mycompdatautils.close();
    }
    /**
     * Stores the four key groups as R1 to R4 with the same create-or-update rule as saveSerials.
     * register calls it only after checkReg returns a non-empty result.
     */
    public void saveRegs(){
        CompanyDataUtils mycompdatautils;
        mycompdatautils=new CompanyDataUtils(this);
        mycompdatautils.open();
        SettingDAO settingDAO = new SettingDAO(mycompdatautils.database);

        Setting tmpset = new Setting();
        tmpset = settingDAO.getSettingByKey("R1", "");
        tmpset.setSetting_value(edtRegisterNo1.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }

        tmpset = settingDAO.getSettingByKey("R2", "");
        tmpset.setSetting_value(edtRegisterNo2.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        tmpset = settingDAO.getSettingByKey("R3", "");
        tmpset.setSetting_value(edtRegisterNo3.getText().toString());

        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        tmpset = settingDAO.getSettingByKey("R4", "");
        tmpset.setSetting_value(edtRegisterNo4.getText().toString());
        if (tmpset.getSetting_id() == 0) {
            settingDAO.createSetting(tmpset);
        } else {
            settingDAO.updateSetting(tmpset);
        }
        mycompdatautils.close();
    }

    /**
     * Saves the form, then opens a mail compose screen addressed to a fixed recipient. The body
     * holds one "label:value" line each for the serial, company, owner, mobile and e-mail. The
     * serial groups are joined with dashes, such as AAAA-BBBB-CCCC-DDDD.
     */
    public void askForRegisteration(View view) {
        saveSerials();
        Intent email = new Intent(Intent.ACTION_SEND);
        String strsubject = getResources().getString(R.string.REGISTRATION_REQUEST_TITLE);

        email.setType("message/rfc822");
        // setClassName pins one specific compose activity, so startActivity throws
        // ActivityNotFoundException on a device that does not have it.
        email.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        email.putExtra(Intent.EXTRA_SUBJECT,strsubject );
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@vendor.example"});
        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.SERIAL_NO_TITLE) + ":" + edtSerial1.getText().toString() + "-"+ edtSerial2.getText().toString() + "-" + edtSerial3.getText().toString() + "-" + edtSerial4.getText().toString()+"\n" + getResources().getString(R.string.COMPANY_NAME_TITLE)+":"+ edtCompanyName.getText().toString()+"\n" + getResources().getString(R.string.OWNER_NAME)+":"+ edtOwner.getText().toString()+"\n" + getResources().getString(R.string.MOBILE_NO_TITLE)+":"+ edtMobileNo.getText().toString()+"\n" + getResources().getString(R.string.EMAIL_TITLE)+ ":" + edtEMail.getText().toString());
        startActivity(email);
    }

    /**
     * Saves the form first, then accepts the key only if all four groups are exactly 4 characters
     * long and checkReg returns a non-empty string.
     */
    public void register(View view) {
        saveSerials();
        Boolean x1,x2,x3,x4;
        x1 = (edtRegisterNo1.getText().toString().length() == 4);
        x2 = (edtRegisterNo2.getText().toString().length() == 4);
        x3 = (edtRegisterNo3.getText().toString().length() == 4);
        x4 = (edtRegisterNo4.getText().toString().length() == 4);

        // A group shorter than 4 characters gets the same invalid-number message as a wrong key,
        // and checkReg is not called.
        if (x1 & x2 & x3 & x4) {
            String strResult;
            try {
                strResult = MibeVo_2.checkReg(edtSerial1.getText().toString(), edtSerial2.getText().toString(), edtSerial3.getText().toString(), edtSerial4.getText().toString(), edtRegisterNo1.getText().toString(), edtRegisterNo2.getText().toString(), edtRegisterNo3.getText().toString(), edtRegisterNo4.getText().toString());
            } catch (RuntimeException e) {
                // a key whose digits checkReg cannot read is refused like any other wrong key
                strResult = "";
            }

            // Only the emptiness of checkReg's result matters. A non-empty result stores R1 to R4
            // and closes the screen; an empty result leaves the form open for another try.
            if (!strResult.equals("")) {
                Log.w("Registration", "OK");
                saveRegs();
                finish();
            } else {
                MibeVo_2.showMessage(this, getResources().getString(R.string.title_activity_registration), getResources().getString(R.string.REGISTRATION_INVALID_NO));
            }

        } else {

            MibeVo_2.showMessage(this, getResources().getString(R.string.title_activity_registration), getResources().getString(R.string.REGISTRATION_INVALID_NO));

        }

    }

    /**
     * Resets idid to 0 and rebuilds the serial from a fresh phone ID. The new idid is stored only
     * when saveSerials next runs through register or askForRegisteration.
     */
    public void newSerial(View view) {
        ID=MibeVo_2.getPhoneID(this);
        MibeVo_2.idid=0;
        String s1=MibeVo_2.convertIDtoVersionNo(ID,MibeVo_2.idid);
        edtSerial1.setText(s1.substring(0,4));
        edtSerial2.setText(s1.substring(4,8));
        edtSerial3.setText(s1.substring(8,12));
        edtSerial4.setText(s1.substring(12,16));
    }

    /**
     * Closes without saving, so edits made since the last save are lost.
     */
    public void cancelRegistration(View view) {
        finish();
    }
}
