/*
 * Splash screen shown for up to four seconds before it opens the company screen. A background
 * thread waits on its own monitor with a 4000 ms timeout. A touch wakes it early through notifyAll
 * on that same thread object, and destroying the activity interrupts the wait so the thread
 * returns without launching anything.
 */
package com.algorithm.algoacc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SplashScreen extends AppCompatActivity {

    private Thread mSplashThread;
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash_screen);
        final SplashScreen sPlashScreen = this;

        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized(this){
                        wait(4000);
                    }
                }
                catch(InterruptedException ex){
                    return;
                }
                finish();
                Intent intent = new Intent();
                intent.setClass(sPlashScreen, CompanyActivity.class);
                startActivity(intent);
                interrupt();
            }
        };
        mSplashThread.start();
    }

    @Override
    protected void onDestroy() {
        mSplashThread.interrupt();
        super.onDestroy();
    }

    public boolean onTouchEvent(MotionEvent evt)
    {
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            // notifyAll needs the monitor the splash thread waits on, which is the thread object
            // itself.
            synchronized(mSplashThread){
                mSplashThread.notifyAll();
            }
        }
        return true;
    }
}
