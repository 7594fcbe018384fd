/*
 * Lets the user pick a start and end date on two date pickers, seeded from the caller's extras or
 * from the first of the current month through today. It returns the picked dates under the same
 * extra keys with RESULT_OK, or RESULT_CANCELED on cancel. Under an Arabic locale, the horizontal
 * scroll view is moved to its right end once it is laid out.
 */
package com.algorithm.algoacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class SelectDateRange extends Activity {
	public DatePicker cldFrom;
	public DatePicker cldTo;
	public Button btnSet;
	public Button btnCancel;
	public Context ctx;
	public HorizontalScrollView hsv;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_date_range);
		ctx=this;
		Intent i = getIntent();
		 int mfDay =i.getIntExtra("mfDay", 0);
		 int mfMonth=i.getIntExtra("mfMonth", 0);
		 int mfYear=i.getIntExtra("mfYear", 0);
		 int mtDay =i.getIntExtra("mtDay",0);
		 int mtMonth =i.getIntExtra("mtMonth",0);
		 int mtYear =i.getIntExtra("mtYear",0);
		//Create default
		  if (mfDay == 0) {
		   
		   Calendar now = Calendar.getInstance();
		   mfDay=1;
		   mfMonth = now.get(Calendar.MONTH); // Note: zero based!
		   mfYear = now.get(Calendar.YEAR);
		   mtDay = now.get(Calendar.DAY_OF_MONTH);
		   mtMonth = now.get(Calendar.MONTH); // Note: zero based!
		   mtYear = now.get(Calendar.YEAR);
		   
		   
		   
		  }
		  cldFrom =(DatePicker)findViewById(R.id.datePicker1);
		  cldTo = (DatePicker)findViewById(R.id.datePicker2);
		  cldFrom.init(mfYear, mfMonth, mfDay,null);
		  cldTo.init(mtYear,mtMonth,mtDay,null);
		 
		  addListenerOnButton();
		   try{
			   hsv =(HorizontalScrollView)findViewById(R.id.scrollView1);
			   // Needs measured widths, so it waits for the first layout pass and then removes
			   // itself to run once. Example: content 1400 px wide on a 1080 px display scrolls to
			   // x = 320.
			   if(getResources().getConfiguration().locale.getLanguage().contains("ar") ){
				   // scroll to the right end for right-to-left layout
				   hsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							hsv.getViewTreeObserver().
							removeGlobalOnLayoutListener(this);

							hsv.scrollTo(hsv.getChildAt(0).getMeasuredWidth()-getWindowManager().getDefaultDisplay().getWidth(), 0);
						}
					});   
			   }
		   }catch (Exception ex){}
	}

	public void addListenerOnButton() {
		 
		  btnCancel = (Button) findViewById(R.id.btnCancel);
		 
		  btnCancel.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
		
				// Cancel returns an intent with no extras.
				setResult(RESULT_CANCELED,i);
				finish();
			}
		 
		  });
		 
		  
		 
		  btnSet = (Button) findViewById(R.id.btnSet);
		 
		  btnSet.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				// Both dates go through the same deprecated constructor, so the comparison stays
				// consistent; before is false for equal dates, so a one-day range is accepted.
				Date dFrom =new Date(cldFrom.getYear(),cldFrom.getMonth(),cldFrom.getDayOfMonth());
				Date dTo =new Date(cldTo.getYear(),cldTo.getMonth(),cldTo.getDayOfMonth());
				if(dTo.before(dFrom)){
					Toast.makeText(ctx, ctx.getResources().getString(R.string.ERR_END_LESS_THAN_START), Toast.LENGTH_LONG).show();return;
				}
				Intent i = new Intent();
			 	// Keys match the input extras, so the caller can pass them back to reopen with the
			 	// same range.
			 	i.putExtra("mfDay", cldFrom.getDayOfMonth());
			 	i.putExtra("mfMonth", cldFrom.getMonth());
				i.putExtra("mfYear", cldFrom.getYear());
				i.putExtra("mtDay",cldTo.getDayOfMonth());
				i.putExtra("mtMonth",cldTo.getMonth());
				i.putExtra("mtYear",cldTo.getYear());
				setResult(RESULT_OK,i);
				finish();
			}
		 
		  });
		 
		
			
	}
	
}
