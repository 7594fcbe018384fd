/*
 * Lets the user search journal entries by text and hands the chosen one back to the calling
 * activity. Every edit of the search box reruns RefreshBrowser, which opens DataUtils, calls
 * DailyDAO.findJournals with the typed text and two null arguments, binds the results to a
 * FindDailyAdapter and closes the connection. Tapping a row returns RESULT_OK carrying the entry's
 * date in milliseconds and its id, then finishes the activity.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.FindDailyAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofDaily;
import com.algorithm.algoacc.dao.DailyDAO;

public class FindJournalEntry extends AppCompatActivity {

	private DataUtils datautils;
	private DailyDAO dailydao;
	private ArrayofDaily dailies;
	private FindDailyAdapter adapter;

	private ListView myList;
	private TextView txtFind;
	public HorizontalScrollView hsv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_journal_entry);
		setContentView(R.layout.activity_find_journal_entry);

		// set up the keyboard hide and show:
		View rootView = findViewById(android.R.id.content);
		MibeVo_2.setupUI(rootView, this);

		// If Arabic move scroll bar to the right
		if (this.getResources().getConfiguration().locale.getLanguage().contains("ar")) {
			hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			if (hsv != null)
				hsv.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The listener removes itself on the first layout pass, so the
								// scroll happens once. The offset is the content width minus the
								// screen width, e.g. 1500 - 1080 = 420 px, which brings the right
								// edge into view.
								hsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								hsv.scrollTo(
										hsv.getChildAt(0).getMeasuredWidth()
												- getWindowManager().getDefaultDisplay()
													.getWidth(), 0);
							}
						});
		}

		datautils = new DataUtils(this);
		myList = (ListView) findViewById(R.id.lvDailyEntry);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// pos =  position of the selected item.
			@Override
			public void onItemClick(AdapterView<?> adapter, View row, int pos,
                                    long id) {

				// getItemAtPosition returns the adapter's item, a Daily from the current search
				// result.
				Daily d = (Daily) myList.getItemAtPosition(pos);
                Intent intent = new Intent();
				// Pass both dailyid and its date to get the correct journal entry
                intent.putExtra("dailydate", d.getDailydate().getTime());
                intent.putExtra("dailyid", d.getId());
                setResult(RESULT_OK, intent);
                finish();
			}

		});

		txtFind = (TextView) findViewById(R.id.txtFind);
		txtFind.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				RefreshBrowser();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
			}
		});
		// The first call runs with an empty search text, before the user types anything.
		RefreshBrowser();
	}

	/** Reload the list */
	public void RefreshBrowser() {
		MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(
				R.string.title_activity_find_journal_entry),
				CurrentCompany.CompanyName);
		// A new DAO is created over the same DataUtils on each refresh; the query and the adapter
		// creation both run between open and close.
		dailydao = new DailyDAO(datautils);
		try {
			datautils.open();

			dailies = dailydao.findJournals(txtFind.getText().toString(), null,
					null);

			adapter = new FindDailyAdapter(this, R.layout.findbookingrow,
					dailies);
			myList.setAdapter(adapter);
		} finally {
			datautils.close();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_find_journal_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

}
