package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.KeyValueInformationAdapter;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.KeyValueInformation;
import com.algorithm.algoacc.bll.serializable.ArrayofKeyValueInformation;
import com.algorithm.algoacc.dao.CurrencyDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Personal expenses of this month, of last month and the monthly average, in the base currency.
 * Tapping a row opens PersonalExpenseDetails for it.
 */
public class PersonalExpenses extends AppCompatActivity {
	public ListView myList;
	public KeyValueInformationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_expenses);
		myList = (ListView) findViewById(R.id.myList);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResponseToClick(adapter.getItem(position));
			}
		});
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_personal_expenses), CurrentCompany.CompanyName);
	}

	@Override
	protected void onResume() {
		refreshSummary();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void ResponseToClick(KeyValueInformation selected) {
		Intent intent = new Intent(this, PersonalExpenseDetails.class);
		Calendar cal = Calendar.getInstance();
		if (selected.getKey().equals("Average")) {
			intent.putExtra("kind", "average");
		} else {
			// January steps back to December of the previous year.
			if (selected.getKey().equals("LastMonth"))
				cal.add(Calendar.MONTH, -1);
			intent.putExtra("kind", "overview");
			intent.putExtra("month", cal.get(Calendar.MONTH));
			intent.putExtra("year", cal.get(Calendar.YEAR));
		}
		startActivity(intent);
	}

	private void refreshSummary() {
		DataUtils datautils = new DataUtils(this);
		try {
			datautils.open();
			Currency currency = new CurrencyDAO(datautils).getByCurrencyID(CurrentCompany.baseCurrency);
			// this month, last month, average
			ArrayList<Double> summary = new DailyDAO(datautils).getPersonalExpenseSummary();
			String[] keys = {"ThisMonth", "LastMonth", "Average"};
			int[] titles = {R.string.THIS_MONTH_EXPENSES, R.string.LAST_MONTH_EXPENSES, R.string.AVG_PERSONAL_EXPENSES};
			ArrayofKeyValueInformation items = new ArrayofKeyValueInformation();
			for (int i = 0; i < keys.length; i++) {
				KeyValueInformation kv = new KeyValueInformation();
				kv.setKey(keys[i]);
				kv.setTitle(getResources().getString(titles[i]));
				kv.setDisplayedvalue(currency.formatValue(summary.get(i)));
				kv.setIstable(true);
				items.add(kv);
			}
			adapter = new KeyValueInformationAdapter(this, R.layout.keyvalue_title_row, items);
			myList.setAdapter(adapter);
		} finally {
			datautils.close();
		}
	}
}
