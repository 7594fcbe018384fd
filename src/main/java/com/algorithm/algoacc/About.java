/*
 * Shows a static information screen with a clickable web link, and closes when the OK button
 * handler runs.
 */
package com.algorithm.algoacc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView link = (TextView) findViewById(R.id.tvWEB);
		// The anchor text is built as HTML so the TextView renders it as a link.
		link.setText(Html.fromHtml("<a href=http://www.vendor.example>"+"www.vendor.example"+" "));
		// LinkMovementMethod makes taps on the link open it; without it the text would show as a
		// link but not respond.
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about, menu);
		return true;
	}
	


	// OK Button
	public void okClick(View view) {
		finish();
	}
}
