/*
 * Renders an HTML string from the launching intent in a WebView, waits until the WebView stops
 * producing new pictures, then draws the last non-empty picture into a PNG file and offers it
 * through a share chooser before closing. The picture listener records the latest picture and a
 * running count as the page draws. onPageFinished starts a one-second timer that compares that
 * count with the value from the previous tick. The volatile fields are the state shared between
 * the WebView callbacks and the timer thread.
 */
package com.algorithm.algoacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class HtmlViewer extends Activity {

	private Timer myTimer;

	/**
	 * Written by the picture listener and read by the timer task on the timer's own thread, hence
	 * volatile; oldPictureCount holds the count seen at the previous tick.
	 */
	private volatile Picture pic = null;
	private volatile int pictureCount = 0;
	private volatile int oldPictureCount = 0;

	private boolean loadcompleted = false;
	private boolean loadingFinished = true;
	private boolean redirect = false;
	private Context ctx;
	private String HTML;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_viewer);

		Intent intent = getIntent();
		HTML = intent.getStringExtra("HTML");
		this.ctx = this;
		WebView webView = (WebView) findViewById(R.id.webView1);

		webView.setPictureListener(new WebView.PictureListener() {

			@Override
			public void onNewPicture(WebView view, Picture picture) {
				Log.w("picture", "loading.." + String.valueOf(view.getProgress()));
				// A null or zero-width picture still bumps the count below but never replaces the
				// last usable one.
				if (picture != null && picture.getWidth() != 0) {
					pic = picture;
				}
				pictureCount += 1;

			}
		});

		webView.loadDataWithBaseURL(null, HTML, "text/html", "utf-8", null);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				try {

					// Poll once a second until no new pictures arrive, then share a snapshot
					if (myTimer != null) {
						myTimer.cancel();
					}
					// Any earlier poller is cancelled first, so a repeated onPageFinished leaves
					// one timer polling; the task captures this timer so it can stop itself.
					final Timer timer = new Timer();
					myTimer = timer;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							
							try {
							
								// Example: if three pictures arrived before the first tick, which
								// runs at once, oldPictureCount becomes 3; if the next tick still
								// sees 3, the page is taken as settled. A count still at zero
								// keeps the timer polling.
								if (pictureCount > oldPictureCount) {

									oldPictureCount = pictureCount;
								} else if (pictureCount != 0) {

									Log.w("picture", "finished");

									// The timer stops before the snapshot, so a null or zero-width
									// picture below ends polling without sharing anything.
									timer.cancel();
									final Picture f = pic;

									File dest = Environment.getExternalStorageDirectory();

									String state = Environment.getExternalStorageState();
									// Falls back to the app's external cache directory when shared
									// storage is not mounted.
									if (!Environment.MEDIA_MOUNTED.equals(state)) {

										dest = getExternalCacheDir();
									}

									if (f != null) {

										Log.w("picture", " P OK");
										Log.w("picture", "onNewPicture- Height" + f.getHeight());
										Log.w("picture", "onNewPicture- Width" + f.getWidth());

										int width = f.getWidth();
										int height = f.getHeight();

										if (width == 0) {
											return;
										}
										Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
										Canvas c = new Canvas(b);
										f.draw(c);
										Log.w("picture", "C OK");
										if (b != null) {

											Log.w("picture", "I OK");
											ByteArrayOutputStream bos = new ByteArrayOutputStream();
											// PNG is lossless, so the quality argument of 90 does
											// not change the output.
											b.compress(Bitmap.CompressFormat.PNG, 90, bos);
											try {

												File fd = new File(dest, "AccountView.PNG");
												FileOutputStream st = new FileOutputStream(fd);
												try {
													st.write(bos.toByteArray());
													st.flush();
												} finally {
													st.close();
												}
												Log.w("picture", "F OK " + String.valueOf(bos.size()) + " ? " + String.valueOf(fd.length()));

												Intent intent = new Intent(Intent.ACTION_SEND);

												// The chooser gets a file Uri for the fixed name
												// AccountView.PNG, so each snapshot overwrites the
												// previous one; the activity then finishes itself
												// through the saved context.
												Uri uri = Uri.fromFile(fd);
												intent.setType("image/png");
												intent.putExtra(Intent.EXTRA_STREAM, uri);
												startActivity(Intent.createChooser(intent, getResources().getString(R.string.ACCOUNT_VIEW_TITLE)));
												((Activity) ctx).finish();

											} catch (Exception e) {

												e.printStackTrace();
											}

										}
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 1000);

					Log.w("picture", "done");
					loadcompleted = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_html_viewer, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		super.onDestroy();
	}

}
