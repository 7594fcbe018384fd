/*
 * Starts a data-folder backup through an existing company screen, or opens that screen with a
 * backup action when there is none, then closes.
 */
package com.algorithm.algoacc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationBackup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_backup);

		ExportDatabaseFileTask edb = new ExportDatabaseFileTask();

		if (CompanyActivity.ma != null) {
			edb.ctx = CompanyActivity.ma;
			edb.process = "backupdatafolder";
			edb.execute("backupdatafolder");
			finish();
		} else {
			
			Intent intent = new Intent(this, CompanyActivity.class);
			
			intent.putExtra("action", "backup");			
			startActivity(intent);
			finish();
		}

		try {

			// Blocks the calling thread for two seconds before onCreate returns.
			Thread.sleep(2000);

		} catch (Exception e) {
		}

	}

}
