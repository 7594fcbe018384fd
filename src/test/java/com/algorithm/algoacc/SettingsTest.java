/*
 * Changes every application setting and every company setting through its own dialog, then reopens
 * the screens and checks that each value comes back. The values are checked in CurrentCompany's
 * static fields, in what the rows show, in the extras of the intent that starts SearchForPCs, in
 * the sync screen's fields, and in the row counts of the table screens. The helpers find a row by
 * its KeyValueInformation key. A tap must come before any dialog action, because the dialog only
 * exists after it.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.report.KeyValueInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Application settings and company settings: each setting saved and read back where it is used. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the settings row with this key. */
    static KeyValueInformation tapRow(ListView list, String key) {
        // Clicks the first row with a matching key. The main looper is then idled so that the
        // dialog or activity the click opens already exists when the caller acts on it.
        for (int i = 0; i < list.getCount(); i++) {
            KeyValueInformation row = (KeyValueInformation) list.getItemAtPosition(i);
            if (key.equals(row.getKey())) {
                Shadows.shadowOf(list).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return row;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The settings row with this key, as the list shows it now. */
    private static KeyValueInformation row(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            KeyValueInformation row = (KeyValueInformation) list.getItemAtPosition(i);
            if (key.equals(row.getKey())) return row;
        }
        throw new AssertionError("no row " + key);
    }

    /** What the row with this key shows. */
    private static String shown(ListView list, String key) {
        KeyValueInformation r = row(list, key);
        // A row whose displayed value is empty shows its raw value instead. Choice rows store a
        // code as the value and put readable text in the displayed value.
        return r.getDisplayedvalue().equals("") ? r.getValue() : r.getDisplayedvalue();
    }

    /** Taps a row, picks a choice in its dialog and saves. */
    private static void choose(ListView list, String key, String choice) {
        tapRow(list, key);
        Screens.pickItem(choice);
        // The positive button saves the pick; pickItem alone only selects it.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void application_settings_are_saved_and_read_back_where_the_app_uses_them() throws Exception {
        CompanyActivity screen = Screens.start();
        Screens.createCompany("Alpha", "USD");
        Screens.chooseOption(screen, R.string.SETTINGS_TITLE);
        ApplicationSettings s = Screens.follow(screen, ApplicationSettings.class);
        choose(s.myList, "Font_Size", s.getString(R.string.MEDIUM_FONT));
        choose(s.myList, "SHARE_TYPE", "PNG");
        choose(s.myList, "SHARE_PAGE_SIZE", "A5");
        tapRow(s.myList, "INVOICE_PRINT_DESIGN");                          // saved without a pick: kept
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // A row saved without a pick shows the normal design, which is its starting value.
        assertEquals(s.getString(R.string.INVOICE_PRINT_DESIGN_NORMAL), shown(s.myList, "INVOICE_PRINT_DESIGN"));
        choose(s.myList, "INVOICE_PRINT_DESIGN", s.getString(R.string.INVOICE_PRINT_DESIGN_SIMPLE));
        choose(s.myList, "SYNC_CONFLICT_RESPONSE", s.getString(R.string.PRIORITY_FOR_ANDROID));
        String[][] texts = {{"INVOICE_PRINT_FOOTER", "Thank you"}, {"MOVING_BALANCE_CREDIT", "Cr"},
                {"MOVING_BALANCE_DEBIT", "Dr"}, {"DefaultTax", "VAT"}, {"SYNC_SERVER_IP", "OFFICE-PC"},
                {"SYNC_DATA_DRIVER", "E"}, {"SYNC_DATA_PATH", "\\Acc\\Data"}, {"PING_TIMEOUT", "900"}};
        for (String[] t : texts) {
            tapRow(s.myList, t[0]);
            s.edtStringSetting.setText(t[1]);
            Screens.press(DialogInterface.BUTTON_POSITIVE);
        }
        tapRow(s.myList, "DefaultCurrency");
        Screens.pickItem("EUR");
        tapRow(s.myList, "COMPANY_LOGO");
        // The logo row starts a picker. The test answers it with RESULT_OK and a 4×4 bitmap under
        // "data", and then expects CompanyLogo.png on external storage to hold that bitmap.
        Intent pick = Shadows.shadowOf(s).getNextStartedActivity();
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(s).receiveResult(pick, Activity.RESULT_OK, cropped);

        // read back by the company screen on its return, and by a new settings screen
        screen.RefreshBrowser();
        // The choices are stored as codes: MEDIUM_FONT reads back as 2, and PNG, A5 and the simple
        // design each read back as "1".
        assertEquals(2, CurrentCompany.getFontSize());
        assertEquals("1", CurrentCompany.shareType);
        assertEquals("1", CurrentCompany.sharePageSize);
        assertEquals("1", CurrentCompany.InvoicePrintDesign);
        assertEquals("Thank you", CurrentCompany.InvoicePrintFooter);
        assertEquals("Cr", CurrentCompany.MovingBalanceCredit);
        assertEquals("Dr", CurrentCompany.MovingBalanceDebit);
        Screens.chooseOption(screen, R.string.SETTINGS_TITLE);
        s = Screens.follow(screen, ApplicationSettings.class);
        ListView list = s.myList;
        assertEquals(s.getString(R.string.MEDIUM_FONT), shown(list, "Font_Size"));
        // The row at position 1 is built fresh. Its key label must use the font size from
        // CurrentCompany, which is 18 for the medium font.
        TextView label = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lblKey);
        assertEquals(CurrentCompany.sizeOffont, label.getTextSize(), 0.01);
        assertEquals(18f, CurrentCompany.sizeOffont, 0.01);
        assertEquals("EUR", shown(list, "DefaultCurrency"));
        assertEquals("VAT", shown(list, "DefaultTax"));
        assertEquals(s.getString(R.string.PRIORITY_FOR_ANDROID), shown(list, "SYNC_CONFLICT_RESPONSE"));
        File logo = new File(Environment.getExternalStorageDirectory(), "CompanyLogo.png");
        assertTrue(logo.length() > 0);
        assertEquals(logo.getPath(), shown(list, "COMPANY_LOGO"));
        tapRow(list, "FINDPC");
        Intent find = Shadows.shadowOf(s).getNextStartedActivity();
        assertEquals(SearchForPCs.class.getName(), find.getComponent().getClassName());
        // PING_TIMEOUT travels as the int extra "timeout". "datapath" joins the drive, a colon and
        // the path: "E" and "\Acc\Data" give "E:\Acc\Data".
        assertEquals(900, find.getIntExtra("timeout", 0));
        assertEquals("E:\\Acc\\Data", find.getStringExtra("datapath"));

        Screens.chooseOption(screen, R.string.SYNC_COMPANIES_TITLE);
        SyncAlgoAcc sync = Screens.follow(screen, SyncAlgoAcc.class);
        // The sync screen shows the server, drive and path exactly as they were typed.
        assertEquals("OFFICE-PC", ((TextView) sync.findViewById(R.id.txtServer)).getText().toString());
        assertEquals("E", ((TextView) sync.findViewById(R.id.txtDataDrive)).getText().toString());
        assertEquals("\\Acc\\Data", ((TextView) sync.findViewById(R.id.txtDataPath)).getText().toString());
    }
    @Test
    public void company_settings_are_saved_and_read_back_and_open_the_table_screens() throws Exception {
        Main main = Screens.openNewCompany();
        Screens.chooseOption(main, R.string.SETTINGS_TITLE);
        CompanySettings cs = Screens.follow(main, CompanySettings.class);
        ListView list = cs.myList;
        java.util.Map<String, String> flipped = new java.util.HashMap<>();
        for (int i = 0; i < list.getCount(); i++) {
            KeyValueInformation r = (KeyValueInformation) list.getItemAtPosition(i);
            // For each boolean row, this records the value one tap should leave: "0" becomes "1",
            // and any other value becomes "0".
            if (r.getIsboolean()) flipped.put(r.getKey(), r.getValue().equals("0") ? "1" : "0");
        }
        // A new company is expected to have exactly 11 boolean rows, so adding or removing one
        // changes this count.
        assertEquals(11, flipped.size());
        // A tap on a boolean row toggles it directly, with no dialog and no button press.
        for (String key : flipped.keySet()) tapRow(list, key);
        tapRow(list, "DebitCaption");
        cs.edtStringSetting.setText("To");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        tapRow(list, "CreditCaption");
        cs.edtStringSetting.setText("By");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        choose(list, "DefaultBillType", "Purchase");
        choose(list, "CustomerPriceID", "Wholesale price");
        choose(list, "DefaultStoreID", "Main store");
        choose(list, "NewCostPrice", cs.getString(R.string.APPLY_AVERAGE_COST_PRICE));
        choose(list, "When_Product_Balance_is_Minus", cs.getString(R.string.PRODUCT_BALANCE_VIOLATION_RESPONSE_DENY));
        choose(list, "StartReportDate", cs.getString(R.string.START_REPORT_DATE_MONTH));

        Screens.chooseOption(main, R.string.SETTINGS_TITLE);
        cs = Screens.follow(main, CompanySettings.class);
        list = cs.myList;
        for (String key : flipped.keySet()) assertEquals(key, flipped.get(key), row(list, key).getValue());
        assertEquals("To", shown(list, "DebitCaption"));
        assertEquals("By", shown(list, "CreditCaption"));
        assertEquals("Purchase", shown(list, "DefaultBillType"));
        assertEquals("Wholesale price", shown(list, "CustomerPriceID"));
        assertEquals("Main store", shown(list, "DefaultStoreID"));
        assertEquals(cs.getString(R.string.APPLY_AVERAGE_COST_PRICE), shown(list, "NewCostPrice"));
        // The DENY response is stored as "2", and the month start date as "1".
        assertEquals("2", row(list, "When_Product_Balance_is_Minus").getValue());
        assertEquals("1", row(list, "StartReportDate").getValue());

        String[] keys = {"CURRENCIES", "STORES", "PRICES", "UNITS", "TAXES", "BILLENTRIES"};
        Class<?>[] screens = {Currencies.class, Stores.class, Price_types.class, product_units.class, Taxes.class, Bill_type_entries.class};
        int[] lists = {R.id.lvCurrencies, R.id.lvSotres, R.id.lvPriceTypes, R.id.lvProductUnits, R.id.lvTaxes, R.id.lvBillTypeEntry};
        // keys, screens, lists and rows are parallel arrays read by the same index and must stay
        // the same length. rows holds the list count each table screen is expected to show for a
        // new company, for example 1 currency (USD) and 0 taxes.
        int[] rows = {1, 1, 3, 9, 0, 7};
        for (int k = 0; k < keys.length; k++) {
            tapRow(list, keys[k]);
            @SuppressWarnings("unchecked")
            Activity table = Screens.follow(cs, (Class<Activity>) screens[k]);
            // The key is passed as the message so that a failure names the screen it happened on.
            assertEquals(keys[k], rows[k], ((ListView) table.findViewById(lists[k])).getCount());
        }
    }
}
