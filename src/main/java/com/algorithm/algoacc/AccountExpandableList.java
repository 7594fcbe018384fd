/*
 * Shows the categories as groups of an expandable list, filled with the accounts of one currency.
 * That currency comes from the "defaultcurrency" extra, or falls back to the company base
 * currency. Tapping an account returns its id as "account_id" with RESULT_OK and closes the
 * activity.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;

import com.algorithm.algoacc.adapters.AccountExpandableListAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.AccountDAO;

public class AccountExpandableList extends AppCompatActivity {

	private AccountExpandableListAdapter ExpAdapter;
	private String defaultcurrency=CurrentCompany.baseCurrency;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_expandable_list);
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_account_list), CurrentCompany.CompanyName);
		DataUtils datautils=new DataUtils(this);
		ExpandableListView exLv = (ExpandableListView) findViewById(R.id.exlvAccountList);
		try {
			datautils.open();
			AccCategDAO accCategDao=new AccCategDAO(datautils);
			AccountDAO accDao=new AccountDAO(datautils);
			Intent intent = getIntent();
			// A missing extra keeps the base currency set in the field initializer.
			if (intent.getStringExtra("defaultcurrency")!=null)
			defaultcurrency=intent.getStringExtra("defaultcurrency");
			ArrayofAccCateg accountlist = accCategDao.getAllOrdered();
	        ExpAdapter=new AccountExpandableListAdapter(this, accountlist);
	        // Only accounts in the chosen currency are given to the adapter; the categories are
	        // all loaded, ordered.
	        ExpAdapter.accounts=accDao.getAccountsforCurrency(defaultcurrency);
			ExpAdapter.currencyid=defaultcurrency;
	        exLv.setAdapter(ExpAdapter);
		}
		finally {
			// The database is closed once loading ends, even if it fails; the adapter keeps the
			// loaded lists.
			datautils.close();
		}
        exLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
            	ExpandableListView listView=(ExpandableListView)findViewById(R.id.exlvAccountList);
                // The child at the tapped group and child position is the Account whose id is
                // returned.
                Account account = (Account) ExpAdapter.getChild(groupPosition, childPosition);
					Intent result=new Intent();
					result.putExtra("account_id", account.getId());
					setResult(RESULT_OK,result);
					finish();
                return false;
            }
        });
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_list, menu);
		return true;
	}

}
