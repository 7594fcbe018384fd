package com.algorithm.algoacc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the screens, for the tests: start the app, create and open a company. */
public class Screens {

    /** Starts the app from its launcher and returns the company screen it hands over to. */
    public static CompanyActivity start() throws Exception {
        return AppStart.start();
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Fills in CompanyEntry as a user does (name, base currency from the list) and saves it. */
    public static CompanyEntry createCompany(String name, String currency) {
        ActivityController<CompanyEntry> c = Robolectric.buildActivity(CompanyEntry.class).setup();
        CompanyEntry entry = c.get();
        ((EditText) entry.findViewById(R.id.edtCompanyName)).setText(name);
        entry.findViewById(R.id.btnCurrency).performClick();
        pickItem(currency);
        entry.saveCompany(entry.findViewById(R.id.btnCurrency));
        ShadowLooper.idleMainLooper();
        return entry;
    }

    /** Picks the item with this text in the dialog that is showing. */
    public static void pickItem(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                Shadows.shadowOf(list).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Starts the app, creates the company Alpha (USD) and opens it into Main. */
    public static Main openNewCompany() throws Exception {
        CompanyActivity screen = start();
        createCompany("Alpha", "USD");
        screen.RefreshBrowser(); // as its onResume does when CompanyEntry closes
        return openCompany(screen, 0);
    }

    /** Taps the company at this position on the company screen and returns the Main screen. */
    public static Main openCompany(CompanyActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lvCompanies);
        Shadows.shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
        return follow(screen, Main.class);
    }

    /** The message of the latest dialog shown. */
    public static String lastMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    public static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Chooses the options-menu item with this title from the menu the activity builds. */
    public static void chooseOption(Activity a, int title) {
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (a.getString(title).equals(String.valueOf(menu.getItem(i).getTitle()))) {
                a.onOptionsItemSelected(menu.getItem(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + a.getString(title));
    }

    /** Long-presses the row at this position and chooses the context-menu item with this title. */
    public static void chooseContextItem(ListView list, int position, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        ShadowLooper.idleMainLooper();
        pickItem(title);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog that is showing. */
    public static void press(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Stores an app-wide setting as ApplicationSettings stores it (the company-list database). */
    public static void setting(android.content.Context context, String key, String value) {
        CompanyDataUtils data = new CompanyDataUtils(context);
        data.open();
        com.algorithm.algoacc.dao.SettingDAO settings = new com.algorithm.algoacc.dao.SettingDAO(data.database);
        com.algorithm.algoacc.bll.Setting s = settings.getSettingByKey(key, value);
        s.setSetting_value(value);
        if (s.getSetting_id() == 0) settings.createSetting(s); else settings.updateSetting(s);
        data.close();
    }

    /** Taps the grid item with this title on Main and returns the controller of the screen it starts. */
    public static <T extends Activity> ActivityController<T> grid(Main main, int title, Class<T> cls) {
        GridView grid = (GridView) main.findViewById(R.id.lvOperations);
        for (int i = 0; i < grid.getCount(); i++) {
            if (main.getString(title).equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
                return open(main, cls);
            }
        }
        throw new AssertionError("no grid item " + main.getString(title));
    }

    /** Like follow, but returns the controller, for a screen that is paused and resumed later. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Returns from a finished screen to the caller that started it for a result: result, then onResume. */
    public static void back(ActivityController<? extends Activity> caller, Activity callee) {
        if (!callee.isFinishing()) throw new AssertionError(callee.getClass().getSimpleName() + " did not finish: " + lastMessage());
        ShadowActivity done = Shadows.shadowOf(callee);
        caller.pause();
        Shadows.shadowOf(caller.get()).receiveResult(callee.getIntent(), done.getResultCode(), done.getResultIntent());
        caller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the action-bar item (options menu or action mode, shown or in the overflow) with this title. */
    public static void menu(Activity a, String title) {
        ShadowLooper.idleMainLooper();
        if (!menu(a.getWindow().getDecorView(), title)) throw new AssertionError("no menu item " + title);
        ShadowLooper.idleMainLooper();
    }

    private static boolean menu(View v, String title) {
        if (v instanceof ActionMenuView && v.isShown()) {
            MenuBuilder m = (MenuBuilder) ((ActionMenuView) v).getMenu();
            for (int i = 0; i < m.size(); i++) {
                if (m.getItem(i).isVisible() && title.equals(String.valueOf(m.getItem(i).getTitle())))
                    return m.performItemAction(m.getItem(i), 0);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (menu(((ViewGroup) v).getChildAt(i), title)) return true;
        }
        return false;
    }

}
