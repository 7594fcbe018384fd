/*
 * Shows a searchable list of accounts and hands the one the user taps back to the calling activity
 * as a result. RefreshBrowser queries accounts that match the search text, the currency and the
 * category. It then drops rows with one of four reserved main symbols and rebinds the list. It
 * runs on create, on each resume, after each text edit and after a category is picked. The
 * category filter is kept in acccategid: a nonzero id from the intent disables the category button
 * and labels it with that category, otherwise selectAccCateg lets the user pick one from a dialog.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.AccountListAdapter;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;

import java.util.List;

@SuppressLint("NewApi")
public class AccountList extends AppCompatActivity {
    /**
     * The activity itself, kept so the dialog builder in selectAccCateg can be given a context
     * from inside listeners.
     */
    private Context thiscontext;
    private ListView myList;
    /**
     * Replaced by a new instance on each RefreshBrowser and selectAccCateg call, and opened and
     * closed within that same call.
     */
    private DataUtils datautils;
    private AccountDAO accountdao;
    private AccountListAdapter adapter;
    private TextView txtFind;
    private Button btnAccCateg;

    /**
     * Currency filter passed to getAccountsfor; starts as the company's base currency unless the
     * intent overrides it.
     */
    private String defaultcurrency = CurrentCompany.baseCurrency;
    /**
     * Category filter, where 0 means all categories; also sent to AccountEntry and used to
     * preselect the dialog row.
     */
    private long acccategid = 0;
    private AccCategDAO acccategdao;
    /**
     * Parallel to acccategids, so acccategs[which] and acccategids[which] describe the same dialog
     * choice; slot 0 is the "all" entry with id 0.
     */
    private String[] acccategs;
    private long[] acccategids;
    private String acccategname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);
        thiscontext = this;

        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_account_list), CurrentCompany.CompanyName);

        MibeVo_2.setupUI(findViewById(android.R.id.content), this);

        Intent intent = getIntent();
        // Without this extra the base currency set in the field initializer stays in force.
        if ( intent.getStringExtra("defaultcurrency") != null ) {
            defaultcurrency = intent.getStringExtra("defaultcurrency");
        }
        // A missing extra gives 0, which means no category filter and leaves the button enabled.
        acccategid =  intent.getLongExtra("acccategid", 0);
        myList = (ListView) findViewById(R.id.lvAccountList);

        myList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                ListView lv = (ListView) findViewById(R.id.lvAccountList);
                // The item comes from the adapter's filtered list, so position i matches the row
                // the user sees after the reserved symbols are removed.
                Account account = (Account) lv.getItemAtPosition(i);
                Intent intent = new Intent();
                // The caller gets both the category and the account id; finish then returns to it
                // with RESULT_OK.
                intent.putExtra("acc_categ_id", account.getAcc_categ_id());
                intent.putExtra("account_id", account.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });


        txtFind = (TextView) findViewById(R.id.txtFind);
        txtFind.addTextChangedListener(new TextWatcher() {

            // Every edit reruns the full database query with the new text; no debouncing is done.
            public void afterTextChanged(Editable s) {
                RefreshBrowser();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        btnAccCateg = (Button) findViewById(R.id.btnAccCateg);
        btnAccCateg.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                selectAccCateg();

            }

        });
        // A category fixed by the caller cannot be changed; RefreshBrowser reads this disabled
        // state to decide whether to label the button.
        if( acccategid != 0 ) btnAccCateg.setEnabled(false);


        // Must follow the btnAccCateg assignment, because RefreshBrowser reads the button's
        // enabled state.
        RefreshBrowser();
    }

    public void RefreshBrowser(){
        datautils = new DataUtils(this) ;
        accountdao = new AccountDAO(datautils);
        datautils.open();

        // The search text, currency and category are all read here, so any change to them must be
        // followed by another call.
        List<Account> Accounts =  accountdao.getAccountsfor(txtFind.getText().toString(), defaultcurrency, acccategid) ;

        // Walks from the last index down, so removing an element never shifts items that are still
        // to be checked; with 3 rows, removing index 2 leaves indices 0 and 1 unchanged.
        for(int i=Accounts.size()-1; i >=0 ; i--){
            if( Accounts.get(i).getMain_symbol().equalsIgnoreCase("END_STOCK")){
                Accounts.remove(i);
            }else if ( Accounts.get(i).getMain_symbol().equalsIgnoreCase("BEGIN_STOCK")){
                Accounts.remove(i);
            }else if ( Accounts.get(i).getMain_symbol().equalsIgnoreCase("EXCHANGE")){
                Accounts.remove(i);
            }else if ( Accounts.get(i).getMain_symbol().equalsIgnoreCase("MENTIONED")){
                Accounts.remove(i);
            }
        }

        // The button is disabled only when the category came from the intent, so this sets its
        // label to that category's name; an unknown id leaves the current text.
        if( ! btnAccCateg.isEnabled() ) {
            AccCategDAO acccategdao = new AccCategDAO(datautils);
            AccCateg acccateg = acccategdao.getByID(acccategid);
            if( acccateg != null ) {
                btnAccCateg.setText(acccateg.getCateg_name());
            }
        }

        // A new adapter is built on each call and replaces the old list contents.
        adapter = new AccountListAdapter(this, R.layout.account_row, Accounts);
        myList.setAdapter(adapter);

        // Closed only after the list is read and the adapter built, since the category lookup
        // above also needs the open connection.
        datautils.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_list, menu);

        // Item id 0; onOptionsItemSelected recognises it by its title, not by its id.
        MenuItem menuitem = menu.add(0, 0, 0, getResources().getString(R.string.CREATE_ACCOUNT_TITLE));
        menuitem.setIcon(R.drawable.add);
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return true;
    }

    @Override
    protected void onResume(){
        // Reloads so that accounts created in AccountEntry show up on return.
        RefreshBrowser();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getTitle() != null) {
            if ( item.getTitle().equals(getResources().getString(R.string.CREATE_ACCOUNT_TITLE)) ) {
                Intent intent = new Intent(this, AccountEntry.class );
                // Passes the current category filter, 0 when all categories are shown.
                intent.putExtra("accCategId", acccategid);
                startActivity(intent);
                return  true;
            }
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a single-choice dialog of child categories headed by an "all" entry; picking a row
     * updates the filter and reloads the list.
     */
    public void selectAccCateg() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
        thiscontext);
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.ACC_CATEG_TITLE));

        datautils = new DataUtils(this);
        acccategdao = new AccCategDAO(datautils);
        datautils.open();

        ArrayofAccCateg Records = acccategdao.getAllOrdered();
        // Closed right after reading, because the records are already held in memory.
        datautils.close();

        int selecr = 0, rowsNumbers = 0 ;
        // First pass only counts the categories with a nonzero parent id, to size the arrays;
        // top-level categories (parent 0) are left out of the dialog.
        for(AccCateg m:Records){
            if( m.getParent_id() != 0) {
                rowsNumbers++;
            }
        }

        // One extra slot for the "all" entry; for example, 5 records of which 2 are top-level give
        // 3 children and arrays of length 4.
        acccategs = new String[1+rowsNumbers];
        acccategids = new long[1+rowsNumbers];

        acccategs[0] = getResources().getString(R.string.ALL_ACC_CATEG_TITLE);
        acccategids[0] = 0;
        int idx = 1;
        for(AccCateg m:Records){
            if( m.getParent_id() != 0) {
                acccategs[idx] = m.getCateg_name();
                acccategids[idx] = m.getId();
                // selecr stays 0, the "all" entry, when the current id is not among the children.
                if( m.getId() == acccategid ) selecr = idx ;
                idx++;
            }
        }

        alertDialog.setSingleChoiceItems(acccategs, selecr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Updates the filter and the button label before reloading, so
                        // RefreshBrowser queries with the new id.
                        acccategname = acccategs[which];
                        acccategid = acccategids[which];
                        btnAccCateg.setText(acccategname);

                        RefreshBrowser();

                        dialog.dismiss();

                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();


    }


}
