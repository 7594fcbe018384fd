package com.algorithm.algoacc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints the HTML file given as the intent's data (type "text/html") through the system print
 * service. The "title" extra names the print job. The page stays shown behind the print dialog.
 */
public class PrintDialogActivity extends Activity {

	private boolean printed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_viewer);
		final String title = getIntent().getStringExtra("title");
		setTitle(title);
		WebView dialogWebView = (WebView) findViewById(R.id.webView1);
		dialogWebView.getSettings().setAllowFileAccess(true);
		dialogWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished may come more than once for one page; print only the first time.
				if (printed || Build.VERSION.SDK_INT < 19) {
					return;
				}
				printed = true;
				PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
				printManager.print(title, view.createPrintDocumentAdapter(), null);
			}
		});
		dialogWebView.loadUrl(getIntent().getData().toString());
	}
}
