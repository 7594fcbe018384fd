package com.algorithm.algoacc;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.Company;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start: the launcher (SplashScreen) starts, hands over to CompanyActivity,
 * and what that screen shows is printed. Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher, touches the splash and returns the activity it hands over to. */
    public static CompanyActivity start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return company;
    }

    @Test
    public void start_prints_company_screen() throws Exception {
        CompanyActivity screen = start();
        System.out.println("Title: " + screen.getSupportActionBar().getTitle());
        TextView trial = (TextView) screen.findViewById(R.id.txtTrialVersion);
        if (trial.getVisibility() == android.view.View.VISIBLE) System.out.println("Banner: " + trial.getText());
        ListView list = (ListView) screen.findViewById(R.id.lvCompanies);
        System.out.println("Companies: " + list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            Company c = (Company) list.getItemAtPosition(i);
            System.out.println("  " + c.getCompanyid() + " " + c.getCompanyname() + " (" + c.getBasecurrency() + ")");
        }
    }
}
