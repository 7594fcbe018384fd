/*
 * Static helpers for an Android app, plus one instance method that builds and shares a PDF. The
 * helpers cover dialogs, the soft keyboard, orientation locking, resizing fonts across a view
 * tree, escaping and unescaping Arabic text, formatting and parsing numbers and dates, a device
 * ID, and registration codes. Several methods share static fields: setupUI's touch listeners read
 * factivity, changeActivityFonts hands group to a posted Runnable, and generateRegisterNum fills
 * cRegSet1 and cRegSet2, which checkReg then compares against. CreatePDFAndShare first copies the
 * font asset to external storage, then builds an A4 document from HTML with iText's XMLWorker and
 * shares it as a PDF or as PNG page images.
 */
package MibeVo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.ElementHandler;
import com.itextpdf.tool.xml.Writable;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.pipeline.WritableElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MibeVo_2 {

    /**
     * Page event that, at the end of each page, draws CurrentCompany.InvoicePrintFooter centred at
     * the bottom margin, laid out right-to-left, in a font loaded from the same external-storage
     * file that CreatePDFAndShare writes.
     */
    class MyFooter extends PdfPageEventHelper {
        /**
         * Fallback font, kept whenever loading the TTF below throws; once a load succeeds, the
         * loaded font stays in this field for later pages.
         */
        Font footerFont = new Font(Font.FontFamily.COURIER, 10, Font.BOLD);

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            BaseFont bfont;

            try {
                // Reloads the font from the root of external storage on every page end, so the
                // file must already be there (copyAssets in CreatePDFAndShare puts it there).
                // Identity-H encoding with embedding lets Arabic glyphs render.
                bfont = BaseFont.createFont(Environment.getExternalStorageDirectory() + File.separator + "trado.ttf", "Identity-H", true);
                footerFont = new Font(bfont, 11, Font.BOLD);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The x coordinate is half the content width plus the left margin, which is the
            // content's horizontal centre. For example, A4 is 595 points wide, and with 25-point
            // margins right() is 570 and left() is 25, giving 545 / 2 + 25 = 297.5. The y
            // coordinate is document.bottom(), the bottom margin line.
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                    new Phrase(CurrentCompany.InvoicePrintFooter, footerFont),
                    (document.right() - document.left()) / 2 + document.leftMargin(),
                    document.bottom(), 0, PdfWriter.RUN_DIRECTION_RTL, 1);


        }
    }

    /**
     * pdfFile is set by CreatePDFAndShare to the file it writes. tables counts the PdfPTable
     * elements met while parsing, and it is reset at the start of each call.
     */
    public File pdfFile;
    public int tables = 0;

    /**
     * One-based character positions that generateRegisterNum reads from the ID; it subtracts 1
     * from each before calling charAt.
     */
    private static int thirteenthDigitPos = 13;
    private static int thirdDigitPos = 3;
    private static int fourteenthDigitPos = 14;
    private static int sixteenthDigitPos = 16;
    private static int fifthDigitPos = 5;
    private static int tenthDigitPos = 10;
    private static int fifteenthDigitPos = 15;
    private static int ninthDigitPos = 9;
    private static String ID = "";
    private static int sixthDigitPos = 6;
    private static int seventhDigitPos = 7;
    private static int twelfthDigitPos = 12;
    private static int eighthDigitPos = 8;
    private static int firstDigitPos = 1;
    private static int eleventhDigitPos = 11;
    private static int secondDigitPos = 2;
    private static int fourthDigitPos = 4;
    /**
     * cCopyNum holds the digit string built by generateRegisterNum, and cRegSet1 and cRegSet2 hold
     * the two four-character codes that checkReg expects in the decoded key.
     */
    private static String cCopyNum;
    private static String cRegSet2;
    private static String cRegSet1;
    private static String cUN1;
    private static String cUN2;
    private static String cUN3;
    private static String cUN4;


    /**
     * Reset to false by showYesNo and showMessageWithEvent and returned right after show().
     * Because show() returns before the user taps a button, the choice reaches the caller only
     * through the listener passed in.
     */
    private static boolean dialogresult = false;
    /**
     * Set by convertIDtoVersionNo to the shift count it used, so callers can reuse that count on a
     * later call.
     */
    public static int idid = 0;
    /**
     * The activity most recently passed to setupUI. Every touch listener that setupUI installed
     * hides the keyboard for this activity, not for the one that was current when the listener was
     * added.
     */
    private static Activity factivity;
    /**
     * Set by SetCustomizedTitleBar so that the action bar and fonts are read from the same
     * activity.
     */
    private static AppCompatActivity currentactivity;
    /**
     * The content root found by changeActivityFonts; it is kept static so the posted Runnable can
     * invalidate it.
     */
    private static ViewGroup group;
    private AlertDialog.Builder builder1;

    /**
     * Accepts the password when it contains a six-character code built from today's day of month,
     * read from the device clock. A one-digit day d gives "0227" + d + "0", so day 5 gives
     * "022750". A two-digit day ab gives a + "227" + b + "0", so day 17 gives "122770". The code
     * may appear anywhere inside the password, and a null password throws.
     */
    public static boolean generalPassword(String password) {
        boolean isPasswordCorrect = false;

        Calendar generalPassword = Calendar.getInstance();
        int Year = generalPassword.get(Calendar.YEAR);
        int Month = generalPassword.get(Calendar.MONTH);
        int day = generalPassword.get(Calendar.DAY_OF_MONTH);
        String strGPass = String.valueOf(day);
        String sampleGPass;

        // A one-digit day gets a leading 0 in the code, so both branches yield six characters.
        if (strGPass.length() == 1) {
            sampleGPass = "022" + "7" + String.valueOf(day) + "0";
        } else {
            sampleGPass = strGPass.substring(0, 1) + "227" + strGPass.substring(1, 2) + "0";
        }

        if (password.contains(sampleGPass)) {
            isPasswordCorrect = true;
        }

        return isPasswordCorrect;
    }

    public static void lockOrientation(Activity context) {
        // Locks the activity to the orientation it currently shows
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Rotation is measured from the display's natural orientation, so landscape can show up as
        // rotation 0 (a natural-landscape device) or 90 (a natural-portrait device). Both of these
        // count as normal landscape, and 180 or 270 counts as reverse.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_90) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            // In portrait, rotation 0 or 270 requests normal portrait; 90 or 180 requests reverse
            // portrait.
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_270) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            // Undefined or square configurations fall back to plain landscape.
            default:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * Makes the same rotation test as lockOrientation, but every branch requests a landscape
     * orientation. Starting from portrait, the device therefore turns to landscape, and the
     * rotation value only picks normal or reverse.
     */
    public static void lockOrientationAsLandscape(Activity context) {
        int currentOrientation = context.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_90) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // From portrait, rotation 0 or 270 maps to normal landscape, and 90 or 180 maps to
                // reverse landscape.
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_270) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            default:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /////Setup customized actionbar////////////////////
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    public static void SetCustomizedTitleBar(final AppCompatActivity activity, final String title, final String description) {

        // Any failure while styling the bar, including a null getSupportActionBar() when the theme
        // has no action bar, is printed and swallowed. The screen then keeps its default title.
        try {

            currentactivity = activity;

            MibeVo_2.forceRTLifSupported(activity);

            ActionBar actionBar = currentactivity.getSupportActionBar();
            // The background drawable comes from app resources, so every screen that uses this
            // helper shares one bar style.
            Drawable drawableactionbar = activity.getResources().getDrawable(R.drawable.action_item_background);
            actionBar.setBackgroundDrawable(drawableactionbar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            actionBar.setSubtitle(description);
            actionBar.setHomeButtonEnabled(true);

            // Runs after the bar is set up, so views below the content root get CurrentCompany's
            // font sizes as well.
            changeActivityFonts(currentactivity);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void forceRTLifSupported(Activity activity) {
    }

    /**
     * Hides the soft keyboard through the window token of whichever view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no token to pass, and the keyboard is left as it is.
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Builds a numeric device ID. It takes SIM 1's IMEI from TelephonyInfo, converts it from hex
     * to decimal if it holds any letter A to F, falls back to the Wi-Fi MAC address read as hex
     * when the IMEI is empty, and pads the result on the right with zeros up to 15 digits.
     */
    public static String getPhoneID(Activity activity) {

        String IMEI = "";

        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(activity);
        // Any exception from TelephonyInfo is swallowed, so IMEI keeps "" and the MAC fallback
        // takes over.
        try {
            IMEI = telephonyInfo.getImeiSIM1();
        } catch (Exception ex) {

        }


        // hexadecimal ids are converted to decimal
        if (FixNullString(IMEI).toUpperCase().contains("A") | FixNullString(IMEI).toUpperCase().contains("B") |
                FixNullString(IMEI).toUpperCase().contains("C") | FixNullString(IMEI).toUpperCase().contains("D") | FixNullString(IMEI).toUpperCase().contains("E") | FixNullString(IMEI).toUpperCase().contains("F")) {
            // Parses the whole string as base 16, so "A1" becomes "161". An ID with no letters A
            // to F is kept as it is. Any character outside 0-9 and A-F makes this constructor
            // throw, and that exception is not caught here.
            BigInteger num = new BigInteger(IMEI, 16);
            IMEI = num.toString();
        }

        // no IMEI: fall back to the wifi mac address
        if (FixNullString(IMEI).equals("")) {
            // The MAC address minus its colons is read as hex. For example, 02:00:00:00:00:00
            // becomes 020000000000, which is 2199023255552 in decimal.
            String MAC = getMacAddress(activity);
            MAC = MAC.replace(":", "");
            BigInteger num1 = new BigInteger(MAC, 16);
            IMEI = num1.toString();
        }

        if (IMEI == null) {
            IMEI = "";
        }

        // pad to 15 digits
        if (!FixNullString(IMEI).equals("") && IMEI.length() < 15) {
            // Zeros go on the right, not the left, so the 13-digit 2199023255552 becomes
            // 219902325555200. IDs of 15 or more digits are left unchanged. generateRegisterNum
            // reads up to the 10th character, and padding keeps short IDs long enough for it.
            for (int i = IMEI.length(); i < 15; i++) {
                IMEI = IMEI + "0";
            }
        }

        return IMEI;
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText, container views
     * included, gets a touch listener that hides the keyboard, so tapping outside a text field
     * closes it. Any OnTouchListener those views already had is replaced.
     */
    public static void setupUI(View view, Activity activity) {
        factivity = activity;
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(factivity);
                    // Returning false leaves the touch unconsumed, so clicks, scrolling and focus
                    // changes on the view still work.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                // Passes factivity, which equals the activity just stored, so the whole tree
                // shares one activity.
                setupUI(innerView, factivity);
            }
        }
    }

    /**
     * The title depends on whether the message text is empty, not the header: a non-empty text
     * uses header, and an empty text uses the app name. OK only cancels the dialog, and a null
     * text throws.
     */
    public static void showMessage(Context context, String header, Spanned text) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        if (!text.toString().equals("")) {
            builder1.setTitle(header);
        } else {
            builder1.setTitle(context.getResources().getString(R.string.app_name));
        }

        builder1.setMessage(text);
        builder1.setPositiveButton(context.getResources().getString(R.string.OK_TITLE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }


    /**
     * The same rules as the Spanned overload, but for plain text. Calling toString() on a String
     * returns the string itself, so the check is the same.
     */
    public static void showMessage(Context context, String header, String text) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        if (!text.toString().equals("")) {
            builder1.setTitle(header);
        } else {
            builder1.setTitle(context.getResources().getString(R.string.app_name));
        }

        builder1.setMessage(text);
        builder1.setPositiveButton(context.getResources().getString(R.string.OK_TITLE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * Both YES and NO call the same listener, which tells them apart by the button argument it
     * receives, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. An empty Text swaps the title
     * for the app name.
     */
    public static boolean showYesNo(Context context, String Title, String Text, DialogInterface.OnClickListener dynamicordialogListener) {

        dialogresult = false;

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        if (!Text.equals("")) {
            builder1.setTitle(Title);
        } else {
            builder1.setTitle(context.getResources().getString(R.string.app_name));
        }

        builder1.setMessage(Text);
        builder1.setPositiveButton(context.getResources().getString(R.string.YES_TITLE), dynamicordialogListener);
        builder1.setNegativeButton(context.getResources().getString(R.string.NO_TITLE), dynamicordialogListener);


        AlertDialog alert11 = builder1.create();
        alert11.show();

        return dialogresult;
    }


    /**
     * The title is always the app name, and the listener runs only when OK is tapped. Dismissing
     * the dialog in any other way does not call it.
     */
    public static boolean showMessageWithEvent(Context context, String text, DialogInterface.OnClickListener dynamicordialogListener) {

        dialogresult = false;

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);


        builder1.setTitle(context.getResources().getString(R.string.app_name));


        builder1.setMessage(text);
        builder1.setPositiveButton(context.getResources().getString(R.string.OK_TITLE), dynamicordialogListener);


        AlertDialog alert11 = builder1.create();
        alert11.show();

        return dialogresult;
    }

    /**
     * Formats as zero-padded day/month/four-digit year, slash-separated, whatever the device
     * locale. A new formatter is made on each call, so the method can be called from several
     * threads at once.
     */
    public static String formatDate(Date date) {
        String formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        return formattedDate;
    }

    /**
     * Uses the device's default locale and its short date and time styles, so the same timestamp
     * prints differently from device to device.
     */
    public static String formatTimeStamp(Timestamp timestamp) {
        Format formatter =
                DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.SHORT);
        return formatter.format(timestamp);
    }

    ;

    /**
     * Normalises a name for comparison: it upper-cases and trims the text, removes the tatweel,
     * maps the hamza and madda alef forms to bare alef, and removes every space. For example, "
     * Cash  Box " becomes "CASHBOX". Null is treated as "".
     */
    public static String getAbsAccountNamewithoutspaces(String name1) {
        if (name1 == null) {
            name1 = "";
        }
        String retname = name1.toUpperCase().trim();
        retname = retname.replace("ـ", "");
        retname = retname.replace("أ", "ا");
        retname = retname.replace("إ", "ا");
        retname = retname.replace("آ", "ا");
        retname = retname.replace(" ", "");

        return retname;
    }

    /**
     * Reverses StringToUnicode's escaping by replacing each six-character text escape (a
     * backslash, u and four upper-case hex digits) in the Arabic block with its character. Escapes
     * in lower-case hex are left as text. Arabic-Indic digits that StringToUnicode turned into
     * ASCII digits stay ASCII. Null is treated as "".
     */
    public static String UnicodeToString(String text) {
        if (text == null) {
            text = "";
        }
        text = text.replace("\\u0621", "ء");
        text = text.replace("\\u0622", "آ");
        text = text.replace("\\u0623", "أ");
        text = text.replace("\\u0624", "ؤ");
        text = text.replace("\\u0625", "إ");
        text = text.replace("\\u0626", "ئ");
        text = text.replace("\\u0627", "ا");
        text = text.replace("\\u0628", "ب");
        text = text.replace("\\u0629", "ة");
        text = text.replace("\\u062A", "ت");
        text = text.replace("\\u062B", "ث");
        text = text.replace("\\u062C", "ج");
        text = text.replace("\\u062D", "ح");
        text = text.replace("\\u062E", "خ");
        text = text.replace("\\u062F", "د");
        text = text.replace("\\u0630", "ذ");
        text = text.replace("\\u0631", "ر");
        text = text.replace("\\u0632", "ز");
        text = text.replace("\\u0633", "س");
        text = text.replace("\\u0634", "ش");
        text = text.replace("\\u0635", "ص");
        text = text.replace("\\u0636", "ض");
        text = text.replace("\\u0637", "ط");
        text = text.replace("\\u0638", "ظ");
        text = text.replace("\\u0639", "ع");
        text = text.replace("\\u063A", "غ");
        text = text.replace("\\u0641", "ف");
        text = text.replace("\\u0642", "ق");
        text = text.replace("\\u0643", "ك");
        text = text.replace("\\u0644", "ل");
        text = text.replace("\\u0645", "م");
        text = text.replace("\\u0646", "ن");
        text = text.replace("\\u0647", "ه");
        text = text.replace("\\u0648", "و");
        text = text.replace("\\u0649", "ى");
        text = text.replace("\\u064A", "ي");
        text = text.replace("\\u0600", "؀");
        text = text.replace("\\u0601", "؁");
        text = text.replace("\\u0602", "؂");
        text = text.replace("\\u0603", "؃");
        text = text.replace("\\u0604", "؄");
        text = text.replace("\\u0605", "؅");
        text = text.replace("\\u0606", "؆");
        text = text.replace("\\u0607", "؇");
        text = text.replace("\\u0608", "؈");
        text = text.replace("\\u0609", "؉");
        text = text.replace("\\u060A", "؊");
        text = text.replace("\\u060B", "؋");
        text = text.replace("\\u060C", "،");
        text = text.replace("\\u060D", "؍");
        text = text.replace("\\u060E", "؎");
        text = text.replace("\\u060F", "؏");
        text = text.replace("\\u0610", "ؐ");
        text = text.replace("\\u0611", "ؑ");
        text = text.replace("\\u0612", "ؒ");
        text = text.replace("\\u0613", "ؓ");
        text = text.replace("\\u0614", "ؔ");
        text = text.replace("\\u0615", "ؕ");
        text = text.replace("\\u0616", "ؖ");
        text = text.replace("\\u0617", "ؗ");
        text = text.replace("\\u0618", "ؘ");
        text = text.replace("\\u0619", "ؙ");
        text = text.replace("\\u061A", "ؚ");
        text = text.replace("\\u061B", "؛");
        text = text.replace("\\u061C", "؜");
        text = text.replace("\\u061D", "؝");
        text = text.replace("\\u061E", "؞");
        text = text.replace("\\u061F", "؟");
        text = text.replace("\\u0620", "ؠ");
        text = text.replace("\\u0640", "ـ");
        text = text.replace("\\u064B", "ً");
        text = text.replace("\\u064C", "ٌ");
        text = text.replace("\\u064D", "ٍ");
        text = text.replace("\\u064E", "َ");
        text = text.replace("\\u064F", "ُ");
        text = text.replace("\\u0650", "ِ");
        text = text.replace("\\u0651", "ّ");
        text = text.replace("\\u0652", "ْ");
        text = text.replace("\\u0653", "ٓ");
        text = text.replace("\\u0654", "ٔ");
        text = text.replace("\\u0655", "ٕ");
        text = text.replace("\\u0656", "ٖ");
        text = text.replace("\\u0657", "ٗ");
        text = text.replace("\\u0658", "٘");
        text = text.replace("\\u0659", "ٙ");
        text = text.replace("\\u065A", "ٚ");
        text = text.replace("\\u065B", "ٛ");
        text = text.replace("\\u065C", "ٜ");
        text = text.replace("\\u065D", "ٝ");
        text = text.replace("\\u065E", "ٞ");
        text = text.replace("\\u066B", "٫");
        text = text.replace("\\u066C", "٬");
        text = text.replace("\\u066D", "٭");
        text = text.replace("\\u066E", "ٮ");
        text = text.replace("\\u066F", "ٯ");
        text = text.replace("\\u0670", "ٰ");
        text = text.replace("\\u0671", "ٱ");
        text = text.replace("\\u0672", "ٲ");
        text = text.replace("\\u0673", "ٳ");
        text = text.replace("\\u0674", "ٴ");
        text = text.replace("\\u0675", "ٵ");
        text = text.replace("\\u0676", "ٶ");
        text = text.replace("\\u0677", "ٷ");
        text = text.replace("\\u0678", "ٸ");
        text = text.replace("\\u0679", "ٹ");
        text = text.replace("\\u067A", "ٺ");
        text = text.replace("\\u067B", "ٻ");
        text = text.replace("\\u067C", "ټ");
        text = text.replace("\\u067D", "ٽ");
        text = text.replace("\\u067E", "پ");
        text = text.replace("\\u067F", "ٿ");
        text = text.replace("\\u0680", "ڀ");
        text = text.replace("\\u0681", "ځ");
        text = text.replace("\\u0682", "ڂ");
        text = text.replace("\\u0683", "ڃ");
        text = text.replace("\\u0684", "ڄ");
        text = text.replace("\\u0685", "څ");
        text = text.replace("\\u0686", "چ");
        text = text.replace("\\u0687", "ڇ");
        text = text.replace("\\u0688", "ڈ");
        text = text.replace("\\u0689", "ډ");
        text = text.replace("\\u068A", "ڊ");
        text = text.replace("\\u068B", "ڋ");
        text = text.replace("\\u068C", "ڌ");
        text = text.replace("\\u068D", "ڍ");
        text = text.replace("\\u068E", "ڎ");
        text = text.replace("\\u068F", "ڏ");
        text = text.replace("\\u0690", "ڐ");
        text = text.replace("\\u0691", "ڑ");
        text = text.replace("\\u0692", "ڒ");
        text = text.replace("\\u0693", "ړ");
        text = text.replace("\\u0694", "ڔ");
        text = text.replace("\\u0695", "ڕ");
        text = text.replace("\\u0696", "ږ");
        text = text.replace("\\u0697", "ڗ");
        text = text.replace("\\u0698", "ژ");
        text = text.replace("\\u0699", "ڙ");
        text = text.replace("\\u069A", "ښ");
        text = text.replace("\\u069B", "ڛ");
        text = text.replace("\\u069C", "ڜ");
        text = text.replace("\\u069D", "ڝ");
        text = text.replace("\\u069E", "ڞ");
        text = text.replace("\\u069F", "ڟ");
        text = text.replace("\\u06A0", "ڠ");
        text = text.replace("\\u06A1", "ڡ");
        text = text.replace("\\u06A2", "ڢ");
        text = text.replace("\\u06A3", "ڣ");
        text = text.replace("\\u06A4", "ڤ");
        text = text.replace("\\u06A5", "ڥ");
        text = text.replace("\\u06A6", "ڦ");
        text = text.replace("\\u06A7", "ڧ");
        text = text.replace("\\u06A8", "ڨ");
        text = text.replace("\\u06A9", "ک");
        text = text.replace("\\u06AA", "ڪ");
        text = text.replace("\\u06AB", "ګ");
        text = text.replace("\\u06AC", "ڬ");
        text = text.replace("\\u06AD", "ڭ");
        text = text.replace("\\u06AE", "ڮ");
        text = text.replace("\\u06AF", "گ");
        text = text.replace("\\u06B0", "ڰ");
        text = text.replace("\\u06B1", "ڱ");
        text = text.replace("\\u06B2", "ڲ");
        text = text.replace("\\u06B3", "ڳ");
        text = text.replace("\\u06B4", "ڴ");
        text = text.replace("\\u06B5", "ڵ");
        text = text.replace("\\u06B6", "ڶ");
        text = text.replace("\\u06B7", "ڷ");
        text = text.replace("\\u06B8", "ڸ");
        text = text.replace("\\u06B9", "ڹ");
        text = text.replace("\\u06BA", "ں");
        text = text.replace("\\u06BB", "ڻ");
        text = text.replace("\\u06BC", "ڼ");
        text = text.replace("\\u06BD", "ڽ");
        text = text.replace("\\u06BE", "ھ");
        text = text.replace("\\u06BF", "ڿ");
        text = text.replace("\\u06C0", "ۀ");
        text = text.replace("\\u06C1", "ہ");
        text = text.replace("\\u06C2", "ۂ");
        text = text.replace("\\u06C3", "ۃ");
        text = text.replace("\\u06C4", "ۄ");
        text = text.replace("\\u06C5", "ۅ");
        text = text.replace("\\u06C6", "ۆ");
        text = text.replace("\\u06C7", "ۇ");
        text = text.replace("\\u06C8", "ۈ");
        text = text.replace("\\u06C9", "ۉ");
        text = text.replace("\\u06CA", "ۊ");
        text = text.replace("\\u06CB", "ۋ");
        text = text.replace("\\u06CC", "ی");
        text = text.replace("\\u06CD", "ۍ");
        text = text.replace("\\u06CE", "ێ");
        text = text.replace("\\u06CF", "ۏ");
        text = text.replace("\\u06D0", "ې");
        text = text.replace("\\u06D1", "ۑ");
        text = text.replace("\\u06D2", "ے");
        text = text.replace("\\u06D3", "ۓ");
        text = text.replace("\\u06D4", "۔");
        text = text.replace("\\u06D5", "ە");
        text = text.replace("\\u06D6", "ۖ");
        text = text.replace("\\u06D7", "ۗ");
        text = text.replace("\\u06D8", "ۘ");
        text = text.replace("\\u06D9", "ۙ");
        text = text.replace("\\u06DA", "ۚ");
        text = text.replace("\\u06DB", "ۛ");
        text = text.replace("\\u06DC", "ۜ");
        text = text.replace("\\u06DD", "۝");
        text = text.replace("\\u06DE", "۞");
        text = text.replace("\\u06DF", "۟");
        text = text.replace("\\u06E0", "۠");
        text = text.replace("\\u06E1", "ۡ");
        text = text.replace("\\u06E2", "ۢ");
        text = text.replace("\\u06E3", "ۣ");
        text = text.replace("\\u06E4", "ۤ");
        text = text.replace("\\u06E5", "ۥ");
        text = text.replace("\\u06E6", "ۦ");
        text = text.replace("\\u06E7", "ۧ");
        text = text.replace("\\u06E8", "ۨ");
        text = text.replace("\\u06E9", "۩");
        text = text.replace("\\u06EA", "۪");
        text = text.replace("\\u06EB", "۫");
        text = text.replace("\\u06EC", "۬");
        text = text.replace("\\u06ED", "ۭ");
        text = text.replace("\\u06EE", "ۮ");
        text = text.replace("\\u06EF", "ۯ");
        text = text.replace("\\u06F0", "۰");
        text = text.replace("\\u06F1", "۱");
        text = text.replace("\\u06F2", "۲");
        text = text.replace("\\u06F3", "۳");
        text = text.replace("\\u06F4", "۴");
        text = text.replace("\\u06F5", "۵");
        text = text.replace("\\u06F6", "۶");
        text = text.replace("\\u06F7", "۷");
        text = text.replace("\\u06F8", "۸");
        text = text.replace("\\u06F9", "۹");
        text = text.replace("\\u06FA", "ۺ");
        text = text.replace("\\u06FB", "ۻ");
        text = text.replace("\\u06FC", "ۼ");
        text = text.replace("\\u06FD", "۽");
        text = text.replace("\\u06FE", "۾");
        text = text.replace("\\u06FF", "ۿ");

        // This literal is a real U+FFFD replacement character rather than a text escape, so
        // undecodable characters that arrived in the input become "x".
        text = text.replace("\uFFFD", "x"); // char not found

        text = text.trim();


        return text;

    }

    public static String StringToUnicode(String text) {

        if (text == null) {
            text = "";
        }
        text = text.replace("ء", "\\u0621");
        text = text.replace("آ", "\\u0622");
        text = text.replace("أ", "\\u0623");
        text = text.replace("ؤ", "\\u0624");
        text = text.replace("إ", "\\u0625");
        text = text.replace("ئ", "\\u0626");
        text = text.replace("ا", "\\u0627");
        text = text.replace("ب", "\\u0628");
        text = text.replace("ة", "\\u0629");
        text = text.replace("ت", "\\u062A");
        text = text.replace("ث", "\\u062B");
        text = text.replace("ج", "\\u062C");
        text = text.replace("ح", "\\u062D");
        text = text.replace("خ", "\\u062E");
        text = text.replace("د", "\\u062F");
        text = text.replace("ذ", "\\u0630");
        text = text.replace("ر", "\\u0631");
        text = text.replace("ز", "\\u0632");
        text = text.replace("س", "\\u0633");
        text = text.replace("ش", "\\u0634");
        text = text.replace("ص", "\\u0635");
        text = text.replace("ض", "\\u0636");
        text = text.replace("ط", "\\u0637");
        text = text.replace("ظ", "\\u0638");
        text = text.replace("ع", "\\u0639");
        text = text.replace("غ", "\\u063A");
        text = text.replace("ف", "\\u0641");
        text = text.replace("ق", "\\u0642");
        text = text.replace("ك", "\\u0643");
        text = text.replace("ل", "\\u0644");
        text = text.replace("م", "\\u0645");
        text = text.replace("ن", "\\u0646");
        text = text.replace("ه", "\\u0647");
        text = text.replace("و", "\\u0648");
        text = text.replace("ى", "\\u0649");
        text = text.replace("ي", "\\u064A");
        // Arabic-Indic digits become plain digits rather than escapes, so UnicodeToString cannot
        // restore them. The extended digits further down become escapes instead.
        text = text.replace("٠", "0");
        text = text.replace("١", "1");
        text = text.replace("٢", "2");
        text = text.replace("٣", "3");
        text = text.replace("٤", "4");
        text = text.replace("٥", "5");
        text = text.replace("٦", "6");
        text = text.replace("٧", "7");
        text = text.replace("٨", "8");
        text = text.replace("٩", "9");
        // These two separators are converted here, before their escape rules further down are
        // reached, so those later replacements never find a match.
        text = text.replace("٫", ".");
        text = text.replace("٬", ",");
        text = text.replace("؀", "\\u0600");
        text = text.replace("؁", "\\u0601");
        text = text.replace("؂", "\\u0602");
        text = text.replace("؃", "\\u0603");
        text = text.replace("؄", "\\u0604");
        text = text.replace("؅", "\\u0605");
        text = text.replace("؆", "\\u0606");
        text = text.replace("؇", "\\u0607");
        text = text.replace("؈", "\\u0608");
        text = text.replace("؉", "\\u0609");
        text = text.replace("؊", "\\u060A");
        text = text.replace("؋", "\\u060B");
        text = text.replace("،", "\\u060C");
        text = text.replace("؍", "\\u060D");
        text = text.replace("؎", "\\u060E");
        text = text.replace("؏", "\\u060F");
        text = text.replace("ؐ", "\\u0610");
        text = text.replace("ؑ", "\\u0611");
        text = text.replace("ؒ", "\\u0612");
        text = text.replace("ؓ", "\\u0613");
        text = text.replace("ؔ", "\\u0614");
        text = text.replace("ؕ", "\\u0615");
        text = text.replace("ؖ", "\\u0616");
        text = text.replace("ؗ", "\\u0617");
        text = text.replace("ؘ", "\\u0618");
        text = text.replace("ؙ", "\\u0619");
        text = text.replace("ؚ", "\\u061A");
        text = text.replace("؛", "\\u061B");
        text = text.replace("؜", "\\u061C");
        text = text.replace("؝", "\\u061D");
        text = text.replace("؞", "\\u061E");
        text = text.replace("؟", "\\u061F");
        text = text.replace("ؠ", "\\u0620");
        text = text.replace("ـ", "\\u0640");
        text = text.replace("ً", "\\u064B");
        text = text.replace("ٌ", "\\u064C");
        text = text.replace("ٍ", "\\u064D");
        text = text.replace("َ", "\\u064E");
        text = text.replace("ُ", "\\u064F");
        text = text.replace("ِ", "\\u0650");
        text = text.replace("ّ", "\\u0651");
        text = text.replace("ْ", "\\u0652");
        text = text.replace("ٓ", "\\u0653");
        text = text.replace("ٔ", "\\u0654");
        text = text.replace("ٕ", "\\u0655");
        text = text.replace("ٖ", "\\u0656");
        text = text.replace("ٗ", "\\u0657");
        text = text.replace("٘", "\\u0658");
        text = text.replace("ٙ", "\\u0659");
        text = text.replace("ٚ", "\\u065A");
        text = text.replace("ٛ", "\\u065B");
        text = text.replace("ٜ", "\\u065C");
        text = text.replace("ٝ", "\\u065D");
        text = text.replace("ٞ", "\\u065E");
        text = text.replace("٫", "\\u066B");
        text = text.replace("٬", "\\u066C");
        text = text.replace("٭", "\\u066D");
        text = text.replace("ٮ", "\\u066E");
        text = text.replace("ٯ", "\\u066F");
        text = text.replace("ٰ", "\\u0670");
        text = text.replace("ٱ", "\\u0671");
        text = text.replace("ٲ", "\\u0672");
        text = text.replace("ٳ", "\\u0673");
        text = text.replace("ٴ", "\\u0674");
        text = text.replace("ٵ", "\\u0675");
        text = text.replace("ٶ", "\\u0676");
        text = text.replace("ٷ", "\\u0677");
        text = text.replace("ٸ", "\\u0678");
        text = text.replace("ٹ", "\\u0679");
        text = text.replace("ٺ", "\\u067A");
        text = text.replace("ٻ", "\\u067B");
        text = text.replace("ټ", "\\u067C");
        text = text.replace("ٽ", "\\u067D");
        text = text.replace("پ", "\\u067E");
        text = text.replace("ٿ", "\\u067F");
        text = text.replace("ڀ", "\\u0680");
        text = text.replace("ځ", "\\u0681");
        text = text.replace("ڂ", "\\u0682");
        text = text.replace("ڃ", "\\u0683");
        text = text.replace("ڄ", "\\u0684");
        text = text.replace("څ", "\\u0685");
        text = text.replace("چ", "\\u0686");
        text = text.replace("ڇ", "\\u0687");
        text = text.replace("ڈ", "\\u0688");
        text = text.replace("ډ", "\\u0689");
        text = text.replace("ڊ", "\\u068A");
        text = text.replace("ڋ", "\\u068B");
        text = text.replace("ڌ", "\\u068C");
        text = text.replace("ڍ", "\\u068D");
        text = text.replace("ڎ", "\\u068E");
        text = text.replace("ڏ", "\\u068F");
        text = text.replace("ڐ", "\\u0690");
        text = text.replace("ڑ", "\\u0691");
        text = text.replace("ڒ", "\\u0692");
        text = text.replace("ړ", "\\u0693");
        text = text.replace("ڔ", "\\u0694");
        text = text.replace("ڕ", "\\u0695");
        text = text.replace("ږ", "\\u0696");
        text = text.replace("ڗ", "\\u0697");
        text = text.replace("ژ", "\\u0698");
        text = text.replace("ڙ", "\\u0699");
        text = text.replace("ښ", "\\u069A");
        text = text.replace("ڛ", "\\u069B");
        text = text.replace("ڜ", "\\u069C");
        text = text.replace("ڝ", "\\u069D");
        text = text.replace("ڞ", "\\u069E");
        text = text.replace("ڟ", "\\u069F");
        text = text.replace("ڠ", "\\u06A0");
        text = text.replace("ڡ", "\\u06A1");
        text = text.replace("ڢ", "\\u06A2");
        text = text.replace("ڣ", "\\u06A3");
        text = text.replace("ڤ", "\\u06A4");
        text = text.replace("ڥ", "\\u06A5");
        text = text.replace("ڦ", "\\u06A6");
        text = text.replace("ڧ", "\\u06A7");
        text = text.replace("ڨ", "\\u06A8");
        text = text.replace("ک", "\\u06A9");
        text = text.replace("ڪ", "\\u06AA");
        text = text.replace("ګ", "\\u06AB");
        text = text.replace("ڬ", "\\u06AC");
        text = text.replace("ڭ", "\\u06AD");
        text = text.replace("ڮ", "\\u06AE");
        text = text.replace("گ", "\\u06AF");
        text = text.replace("ڰ", "\\u06B0");
        text = text.replace("ڱ", "\\u06B1");
        text = text.replace("ڲ", "\\u06B2");
        text = text.replace("ڳ", "\\u06B3");
        text = text.replace("ڴ", "\\u06B4");
        text = text.replace("ڵ", "\\u06B5");
        text = text.replace("ڶ", "\\u06B6");
        text = text.replace("ڷ", "\\u06B7");
        text = text.replace("ڸ", "\\u06B8");
        text = text.replace("ڹ", "\\u06B9");
        text = text.replace("ں", "\\u06BA");
        text = text.replace("ڻ", "\\u06BB");
        text = text.replace("ڼ", "\\u06BC");
        text = text.replace("ڽ", "\\u06BD");
        text = text.replace("ھ", "\\u06BE");
        text = text.replace("ڿ", "\\u06BF");
        text = text.replace("ۀ", "\\u06C0");
        text = text.replace("ہ", "\\u06C1");
        text = text.replace("ۂ", "\\u06C2");
        text = text.replace("ۃ", "\\u06C3");
        text = text.replace("ۄ", "\\u06C4");
        text = text.replace("ۅ", "\\u06C5");
        text = text.replace("ۆ", "\\u06C6");
        text = text.replace("ۇ", "\\u06C7");
        text = text.replace("ۈ", "\\u06C8");
        text = text.replace("ۉ", "\\u06C9");
        text = text.replace("ۊ", "\\u06CA");
        text = text.replace("ۋ", "\\u06CB");
        text = text.replace("ی", "\\u06CC");
        text = text.replace("ۍ", "\\u06CD");
        text = text.replace("ێ", "\\u06CE");
        text = text.replace("ۏ", "\\u06CF");
        text = text.replace("ې", "\\u06D0");
        text = text.replace("ۑ", "\\u06D1");
        text = text.replace("ے", "\\u06D2");
        text = text.replace("ۓ", "\\u06D3");
        text = text.replace("۔", "\\u06D4");
        text = text.replace("ە", "\\u06D5");
        text = text.replace("ۖ", "\\u06D6");
        text = text.replace("ۗ", "\\u06D7");
        text = text.replace("ۘ", "\\u06D8");
        text = text.replace("ۙ", "\\u06D9");
        text = text.replace("ۚ", "\\u06DA");
        text = text.replace("ۛ", "\\u06DB");
        text = text.replace("ۜ", "\\u06DC");
        text = text.replace("۝", "\\u06DD");
        text = text.replace("۞", "\\u06DE");
        text = text.replace("۟", "\\u06DF");
        text = text.replace("۠", "\\u06E0");
        text = text.replace("ۡ", "\\u06E1");
        text = text.replace("ۢ", "\\u06E2");
        text = text.replace("ۣ", "\\u06E3");
        text = text.replace("ۤ", "\\u06E4");
        text = text.replace("ۥ", "\\u06E5");
        text = text.replace("ۦ", "\\u06E6");
        text = text.replace("ۧ", "\\u06E7");
        text = text.replace("ۨ", "\\u06E8");
        text = text.replace("۩", "\\u06E9");
        text = text.replace("۪", "\\u06EA");
        text = text.replace("۫", "\\u06EB");
        text = text.replace("۬", "\\u06EC");
        text = text.replace("ۭ", "\\u06ED");
        text = text.replace("ۮ", "\\u06EE");
        text = text.replace("ۯ", "\\u06EF");
        text = text.replace("۰", "\\u06F0");
        text = text.replace("۱", "\\u06F1");
        text = text.replace("۲", "\\u06F2");
        text = text.replace("۳", "\\u06F3");
        text = text.replace("۴", "\\u06F4");
        text = text.replace("۵", "\\u06F5");
        text = text.replace("۶", "\\u06F6");
        text = text.replace("۷", "\\u06F7");
        text = text.replace("۸", "\\u06F8");
        text = text.replace("۹", "\\u06F9");
        text = text.replace("ۺ", "\\u06FA");
        text = text.replace("ۻ", "\\u06FB");
        text = text.replace("ۼ", "\\u06FC");
        text = text.replace("۽", "\\u06FD");
        text = text.replace("۾", "\\u06FE");
        text = text.replace("ۿ", "\\u06FF");
        // Done last because none of the escapes contain a quote, so every quote in the input is
        // doubled exactly once. For example, "a'b" becomes "a''b".
        text = text.replace("'", "''");
        return text;


    }

    /**
     * Each round moves the last character to the front, shifting the rest one place to the right.
     * For example, ("12345", 2) gives "51234" and then "45123". A shift count of zero or less
     * returns the text unchanged, and an empty string throws.
     */
    public static String shiftStringLeft(String text, int shiftperiod) {

        int ctr = 1;
        int istart = 1;
        StringBuilder sb = new StringBuilder(text);

        for (ctr = 1; ctr <= shiftperiod; ctr++) {
            char endchar = sb.charAt(sb.length() - 1);

            // Copies from the end back toward index 1, so every character is read before it is
            // overwritten.
            for (int i = sb.length() - 1; i >= istart; i--) {
                sb.setCharAt(i, sb.charAt(i - 1));
            }

            sb.setCharAt(0, endchar);

        }

        return sb.toString();

    }


    /**
     * Each round moves the first character to the end. For example, ("12345", 2) gives "23451" and
     * then "34512". iend stays valid across rounds because the length never changes. A
     * one-character text is returned as it is, and an empty one throws.
     */
    public static String shiftStringRight(String text, int shiftperiod) {

        int ctr = 1;
        int iposToShiftFirstChar = 0;
        int iend = text.length() - 2;
        StringBuilder sb = new StringBuilder(text);

        for (ctr = 1; ctr <= shiftperiod; ctr++) {
            char startchar = sb.charAt(iposToShiftFirstChar);

            for (int i = iposToShiftFirstChar; i <= iend; i++) {
                sb.setCharAt(i, sb.charAt(i + 1));
            }

            sb.setCharAt(sb.length() - 1, startchar);

        }

        return sb.toString();

    }

    /**
     * Derives the expected registration codes from a numeric ID, which must have digits at
     * positions 1, 2, 3, 4, 6, 7 and 10. Take ID "123456789012345": the digits read are 6, 4, 0,
     * 2, 1, 7, 3, and impstring becomes "746512" + "15" + "28" + "117" + "600" + "44". firstcode
     * takes positions 7, 4, 3, 5 to give "1561", and secondcode takes positions 9, 5, 2, 2 to give
     * "2144". The results are stored in the static fields, so checkReg must see this method run
     * first.
     */
    public static void generateRegisterNum(String ID) {

        int dig1 = Integer.parseInt("" + ID.charAt(sixthDigitPos - 1));
        int odig1 = (int) Math.pow(dig1, 6);

        int dig2 = Integer.parseInt("" + ID.charAt(fourthDigitPos - 1));

        int dig3 = Integer.parseInt("" + ID.charAt(tenthDigitPos - 1));
        int odig3 = (int) Math.pow(dig3, 5);

        int dig4 = Integer.parseInt("" + ID.charAt(secondDigitPos - 1));
        int odig4 = (int) Math.pow(dig4, 3);

        int dig5 = Integer.parseInt("" + ID.charAt(firstDigitPos - 1));
        int odig5 = (int) Math.pow(dig5, 4);

        int dig6 = Integer.parseInt("" + ID.charAt(seventhDigitPos - 1));
        int odig6 = (int) Math.pow(dig6, 2);

        int dig7 = Integer.parseInt("" + ID.charAt(thirdDigitPos - 1));
        int odig7 = (int) Math.pow(dig7, 1);


        // Each term is power × m + m for m = 16 down to 11, and the terms are joined as decimal
        // text. The shortest result, when every digit read is 0, is 12 characters: 16, 15, 14, 13,
        // 12, 11.
        String impstring = String.valueOf(odig1 * 16 + 16) + String.valueOf(odig3 * 15 + 15) + String.valueOf(odig5 * 14 + 14) + String.valueOf(odig4 * 13 + 13) + String.valueOf(odig6 * 12 + 12) + String.valueOf(odig7 * 11 + 11);
        cCopyNum = impstring;
        // The positions are one-based and depend on the ID's own digits, so different IDs read
        // different places in impstring.
        String firstcode = extract4Digits(impstring, dig1 + 1, dig4 + 2, dig3 + 3, dig5 + 4);
        String secondcode = extract4Digits(impstring, dig6 + 2, dig2 + 1, dig3 + 2, dig5 + 1);
        cRegSet1 = firstcode;
        cRegSet2 = secondcode;
    }

    /**
     * Returns the text form of the first non-loopback address found, taking interfaces and
     * addresses in enumeration order, so it may be an IPv6 address. It returns null when there is
     * none or when the enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Prefixes the ID with a shift count and rotates the ID that many rounds with shiftStringLeft.
     * The count is the caller's previousidid, or a fresh random value from 1 to 8 when that is 0.
     * For example, ("12345", 2) returns "2" + "45123" = "245123", and idid records the 2.
     */
    public static String convertIDtoVersionNo(String ID, int previousidid) {

        Random r = new Random();
        int randomid = r.nextInt(9);  //from 0 to 8

        // Draws again on 0 so that the shift count, and the leading digit of the result, is never
        // zero.
        while (randomid == 0) {
            randomid = r.nextInt(9);
        }
        if (previousidid == 0) {
            previousidid = randomid;
        }
        idid = previousidid;
        return String.valueOf(previousidid) + shiftStringLeft(ID, previousidid);

    }

    /**
     * Concatenates the characters at four one-based positions, which may repeat. A position
     * outside 1 to length throws StringIndexOutOfBoundsException.
     */
    public static String extract4Digits(String number, int p1, int p2, int p3, int p4) {
        String newDa = "";
        Log.w("D1", String.valueOf(p1));
        newDa = newDa + number.charAt(p1 - 1);
        newDa = newDa + number.charAt(p2 - 1);
        newDa = newDa + number.charAt(p3 - 1);
        newDa = newDa + number.charAt(p4 - 1);
        return newDa;
    }

    ;


    /**
     * Rebuilds cRegSet1 and cRegSet2 from n1 + n2 + n3 + n4, then decodes the key. It joins part1
     * + specialKey + part2, rotates the result six rounds by moving the first character to the
     * end, and reads two one-based positions from versionno's first two characters. It records the
     * digits at those positions and overwrites them with versionno's third and fourth characters.
     * Characters 0 to 3 and 8 to 11 must then match the two codes. On a match it returns the two
     * recorded digits as a string, and otherwise it returns "".
     */
    public static String checkReg(String n1, String n2, String n3, String n4, String part1, String part2, String versionno, String specialKey) {

        generateRegisterNum(n1 + n2 + n3 + n4);

        String shiftedString = shiftStringRight(part1 + specialKey + part2, 6);


        // A '0' here gives index -1 and throws. versionno needs at least four characters, and its
        // first two must be digits.
        int pospart1 = Integer.parseInt("" + versionno.charAt(0)) - 1;
        int pospart2 = Integer.parseInt("" + versionno.charAt(1)) - 1;


        int dig1 = Integer.parseInt("" + shiftedString.charAt(pospart1));

        StringBuilder sb = new StringBuilder(shiftedString);

        sb.setCharAt(pospart1, versionno.charAt(2));


        // Read after the first overwrite, so if both positions are equal this picks up versionno's
        // third character rather than the original digit.
        int dig3 = Integer.parseInt("" + sb.charAt(pospart2));


        sb.setCharAt(pospart2, versionno.charAt(3));


        String newString = sb.toString();

        String parta = newString.substring(0, 4);
        // The decoded string needs at least 12 characters for this substring, or it throws.
        String partb = newString.substring(8, 12);

        String resultdigit = String.valueOf(dig1) + String.valueOf(dig3);

        Log.w("ver", String.valueOf(resultdigit));

        if (parta.equals(cRegSet1) & partb.equals(cRegSet2)) {
            return resultdigit;
        } else {
            return "";
        }

    }


    /**
     * Formats with US separators, a comma for grouping and a dot for decimals, and 2 to 4 fraction
     * digits, rounding half-even. For example, 1234.5 gives "1,234.50" and 0.123456 gives
     * "0.1235". An exact zero, including -0.0, gives "0" rather than "0.00". A tiny non-zero value
     * such as 0.00001 still goes through the formatter and prints "0.00".
     */
    public static String formatValue(double number) {
        NumberFormat myformat = NumberFormat.getInstance(Locale.US);
        myformat.setMinimumFractionDigits(2);
        myformat.setMaximumFractionDigits(4);
        String result;
        if (number != 0) {
            result = myformat.format(number);
        } else {
            result = "0";
        }

        return result;

    }

    /**
     * Parses US-style text, so "1,234.5" gives 1234.5. NumberFormat.parse stops at the first
     * character it cannot use, so "12abc" gives 12. Text that does not start with a number throws
     * ParseException, which is caught and leaves the result at 0.
     */
    public static double parseDouble(String number) {
        double mydouble = 0;
        NumberFormat myformat = NumberFormat.getInstance(Locale.US);
        myformat.setMinimumFractionDigits(2);
        myformat.setMaximumFractionDigits(4);
        try {
            mydouble = myformat.parse(number).doubleValue();
        } catch (ParseException ex) {
            Exception mypareex = new Exception(ex.toString());

        }

        return mydouble;

    }

    public static String[] splitIPAddress(String ip) {

        String[] iplist = new String[4];
        iplist[0] = "192";
        iplist[1] = "168";
        iplist[2] = "1";
        iplist[3] = "1";
        Integer counter = 0;
        String holder = "";

        for (int i = 0; i < ip.length(); i++) {

            Log.w("splitchar", ip.subSequence(i, i + 1).toString());

            // A dot closes the current part and moves to the next slot.
            if (ip.subSequence(i, i + 1).equals(".")) {
                iplist[counter] = holder;
                counter += 1;
                holder = "";
            } else {
                // The last character has no dot after it, so it closes the final part here. A
                // trailing dot leaves the next slot at its default.
                if (i < ip.length() - 1) {
                    holder += ip.subSequence(i, i + 1);
                    Log.w("split", holder);
                } else {
                    holder += ip.subSequence(i, i + 1);
                    iplist[counter] = holder;
                    holder = "";

                }
            }
        }


        return iplist;
    }


    /**
     * Null, non-numeric or overflowing text all give 0, so a result of 0 cannot tell "0" apart
     * from bad input.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception ex) {
            return 0;
        }
    }


    /**
     * The same 0 fallback as parseLong, for int-range values.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception ex) {
            return 0;
        }
    }


    /**
     * Does nothing when CurrentCompany.getFontSize() is 0. Otherwise it resizes text under the
     * activity's content root and posts an invalidate to the UI thread so the new sizes are drawn;
     * runOnUiThread runs the task at once when already on that thread.
     */
    public static void changeActivityFonts(Activity acti) {
        if (CurrentCompany.getFontSize() == 0) {
            return;
        }
        group = (ViewGroup) acti.findViewById(android.R.id.content);
        if (group == null) return;
        changeFonts(group);
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                group.invalidate();    // just make me draw
            }
        });
    }

    /**
     * Walks the tree recursively, using each view's tag. A tag of "no" leaves the size alone,
     * "title" applies sizeOftitlefont, and anything else applies sizeOffont, all in pixels. A null
     * tag is first set to "" and so gets the normal size. Buttons and EditTexts are TextViews too,
     * so they get resized as well.
     */
    public static void changeFonts(ViewGroup root) {

        if (root == null) return;
        if (CurrentCompany.getFontSize() == 0) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if ((v instanceof TextView) | (v instanceof CheckBox)) {
                TextView ctv = (TextView) v;
                // This writes "" into the tag of every untagged text view, a lasting change other
                // code reading tags will see.
                if (ctv.getTag() == null) {
                    ctv.setTag("");
                }

                if (!ctv.getTag().equals("no")) {
                    if (ctv.getTag().equals("title")) {
                        ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CurrentCompany.sizeOftitlefont);
                    } else {
                        ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CurrentCompany.sizeOffont);
                    }
                }
            } else {
                // Only views that are not TextViews are searched further, which covers every
                // container.
                if (v instanceof ViewGroup)
                    changeFonts((ViewGroup) v);
            }

        }

    }

    /**
     * Returns the Wi-Fi MAC address, or a readable message when the platform gives null.
     * getPhoneID strips colons from this value and reads it as hex.
     */
    public static String getMacAddress(Context context) {
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Upper-cases and trims the text, then maps the Arabic-Indic digits to ASCII, so " ١٢a "
     * becomes "12A". The extended (Persian) digits are not converted, and null is treated as "".
     */
    public static String replaceToEnglishDigit(String text) {

        if (text == null) {
            text = "";
        }

        text = text.toUpperCase().trim();
        text = text.replace("٠", "0");
        text = text.replace("١", "1");
        text = text.replace("٢", "2");
        text = text.replace("٣", "3");
        text = text.replace("٤", "4");
        text = text.replace("٥", "5");
        text = text.replace("٦", "6");
        text = text.replace("٧", "7");
        text = text.replace("٨", "8");
        text = text.replace("٩", "9");


        return text;
    }


    /**
     * The request code that the activity receives back in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for both storage permissions together when either is missing. The request is
     * asynchronous, so the method returns before the user answers and a write made straight after
     * may still be refused.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED |
                permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * Copies the one asset in the asset root whose name equals sFileName to the root of external
     * storage under the same name, overwriting any older copy. If nothing matches, nothing is
     * written. I/O failures are logged and do not propagate.
     */
    public static void copyAssets(Context activity,
                                  String sFileName) {
        AssetManager assetManager = activity.getAssets();

        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {

            if (filename.equals(sFileName)) {

                InputStream in = null;
                OutputStream out = null;

                try {
                    in = assetManager.open(filename);
                    // The target matches the path that BaseFont.createFont and MyFooter read the
                    // font from.
                    File outFile = new File(Environment.getExternalStorageDirectory(), filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);

                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies in 1 KB chunks until end of stream. It closes neither stream; the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Renders each page of a PDF into a white ARGB bitmap sized for the screen density; a PDF
     * point is 1/72 inch. For example, an A4 page is 595 × 842 points, which at 480 dpi becomes
     * 3966 × 5613 pixels, about 89 MB at 4 bytes a pixel. An error stops the loop and returns the
     * pages rendered so far.
     */
    public static ArrayList<Bitmap> pdfToBitmap(Context mcontext, File pdfFile) {

        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        PdfRenderer renderer = null;
        try {

            renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));

            Bitmap bitmap;
            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed in the
                // finally block before the next one is opened.
                PdfRenderer.Page page = renderer.openPage(i);

                try {
                    int width = mcontext.getResources().getDisplayMetrics().densityDpi * page.getWidth() / 72;
                    int height = mcontext.getResources().getDisplayMetrics().densityDpi * page.getHeight() / 72;
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The page is rendered over this white fill, so areas the PDF does not paint
                    // come out white in the PNG instead of transparent.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    page.close();
                }

                // Reached only when rendering succeeded; an exception jumps to the outer catch and
                // ends the loop.
                bitmaps.add(bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Close the renderer
            if (renderer != null) {
                renderer.close();
            }
        }

        return bitmaps;
    }


    /**
     * Turns null into "" and passes any other string through unchanged.
     */
    public static String FixNullString(String xst) {
        if (xst == null) {
            return "";
        } else {
            return xst;
        }
    }

    /**
     * Writes strHTML to <fileName1>.pdf at the root of external storage. XMLWorker parses the
     * HTML, and every element is restyled with the embedded font and added to the document by
     * hand. The file is then shared: as a PDF through a chooser when CurrentCompany.shareType is
     * "0", and otherwise as one PNG per page. Errors are printed, and the document and stream are
     * closed in the finally block.
     */
    public void CreatePDFAndShare(String strHTML, String fileName1, final Context context, final String filtertext1) {

        OutputStream output = null;
        Document doc = new Document(PageSize.A4);
        try {

            // Installs an empty VM policy, which drops the file-URI exposure check so that the
            // Uri.fromFile values in the share intents below do not throw.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Reset before parsing because the border rule below depends on the position of each
            // table within this call.
            tables = 0;

            File sdCard = Environment.getExternalStorageDirectory();

            pdfFile = new File(sdCard, fileName1 + ".pdf");
            output = new FileOutputStream(pdfFile);

            // Must come before createFont, which reads the font file back from external storage.
            copyAssets(context, "trado.ttf");
            BaseFont bf = BaseFont.createFont(Environment.getExternalStorageDirectory() + File.separator + "trado.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED); //BaseFont.IDENTITY_H for Unicode characters

            ByteArrayInputStream myInputStream = new ByteArrayInputStream((strHTML).getBytes(Charset.forName("UTF-8")));

            final Font myFont = new Font(bf, 11, Font.NORMAL);

            doc.setHtmlStyleClass("");
            // 25-point margins on every side, the same values the MyFooter centring example works
            // from.
            doc.setMargins(25,25,25,25);


            final PdfWriter pw = PdfWriter.getInstance(doc, output);

            // The document must be open before pages or elements can be added.
            doc.open();

            doc.newPage();

            XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
            worker.getDefaultCssResolver(false);
            ColumnText ct = new ColumnText(pw.getDirectContent());
            ct.setSimpleColumn(36, 770, 569, 36);
            ct.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

            final Context currentcontext = context;

            // Each top-level element the parser produces is handed to this handler and added with
            // doc.add, so the styling below is applied before anything is written.
            worker.parseXHtml(new ElementHandler() {

                @Override
                public void add(Writable w) {
                    if (w instanceof WritableElement) {
                        for (Element e : ((WritableElement) w).elements()) {

                            // Each table is set to full width and to right-to-left when the device
                            // language code contains "ar". Every cell's nested paragraphs get the
                            // embedded font. Tables are not added in this block; they reach
                            // doc.add through the else branch further down, since a table is not a
                            // Paragraph.
                            if (e instanceof PdfPTable) {

                                tables = tables + 1;

                                PdfPTable to = (PdfPTable) e;

                                to.setFooterRows(1);

                                to.setWidthPercentage(100f);


                                if (currentcontext.getResources().getConfiguration().locale.getLanguage().contains("ar")) {
                                    to.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                                }

                                List<PdfPRow> l = to.getRows();
                                for (PdfPRow pdfPRow : l) {
                                    PdfPCell cells[] = pdfPRow.getCells();
                                    for (PdfPCell pdfPCell : cells) {
                                        // Applies only to the cells of the second table met in
                                        // this call.
                                        if (tables == 2) {
                                            pdfPCell.setBorder(255);
                                        }


                                        if (currentcontext.getResources().getConfiguration().locale.getLanguage().contains("ar")) {
                                            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                                            pdfPCell.getColumn().setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                                        }

                                        // Paragraphs inside the cell are switched to the embedded
                                        // font and aligned left; chunks that keep their parsed
                                        // font could lack Arabic glyphs.
                                        if (pdfPCell.getColumn().getCompositeElements() != null) {

                                            for (Element ele : pdfPCell.getColumn().getCompositeElements()) {
                                                if (ele instanceof Paragraph) {
                                                    Paragraph p = (Paragraph) ele;
                                                    for (Chunk c : p.getChunks()) {
                                                        c.setFont(myFont);
                                                        p.setAlignment(Element.ALIGN_LEFT);
                                                        System.out.println(c.getContent());
                                                    }
                                                }
                                            }

                                        }
                                        if (pdfPCell.getColumn().getCanvas() != null) {
                                            pdfPCell.getColumn().getCanvas().setFontAndSize(bf, 12);
                                        }
                                    }

                                }
                            }
                            // This check is separate from the table check above, so every
                            // non-Paragraph element, tables included, goes to the else branch and
                            // is added as it is.
                            if (e instanceof Paragraph) {

                                Paragraph p = (Paragraph) e;
                                for (Chunk c : p.getChunks()) {
                                    c.setFont(myFont);
                                    System.out.println(c.getContent());
                                }


                                // wrap the paragraph in a borderless one-column table
                                PdfPTable t = new PdfPTable(1);
                                t.setWidthPercentage(100f);
                                if (currentcontext.getResources().getConfiguration().locale.getLanguage().contains("ar")) {
                                    t.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

                                }
                                PdfPCell cell = new PdfPCell();
                                // No header rows, so the wrapper's one cell is not repeated when
                                // it breaks across pages.
                                t.setHeaderRows(0);
                                cell.setBorder(Rectangle.NO_BORDER);

                                if (currentcontext.getResources().getConfiguration().locale.getLanguage().contains("ar")) {
                                    cell.getColumn().setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                                }

                                // The whole paragraph becomes the cell's content, and the table
                                // wrapper is what gets added to the document, not the paragraph
                                // itself.
                                cell.addElement(e);
                                t.addCell(cell);

                                try {
                                    doc.add(t);
                                } catch (DocumentException de) {
                                    de.printStackTrace();
                                }

                                System.out.println(p.getContent());
                            } else {
                                if (e != null) {
                                    try {
                                        doc.add(e);
                                    } catch (DocumentException de) {
                                        de.printStackTrace();
                                    }
                                }
                            }


                        }
                    }

                }
            }, myInputStream, Charset.forName("UTF-8"));


            // Closing the document writes the PDF's closing structures into the stream, so it must
            // happen before the stream is closed and before the file is shared or rendered.
            doc.close();
            output.close();

            if (pdfFile == null) {
                return;
            }

            // "0" shares the PDF through the system chooser. Any other value renders the pages to
            // PNG files and shares them all in a single ACTION_SEND_MULTIPLE intent, with no
            // chooser.
            if (CurrentCompany.shareType.equals("0")) {
                Intent i1 = new Intent(Intent.ACTION_SEND);
                i1.setType("application/pdf");
                i1.putExtra(Intent.EXTRA_SUBJECT, filtertext1);
                i1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));

                context.startActivity(Intent.createChooser(i1, context.getResources().getString(R.string.SHARE_TITLE) + " (" + context.getResources().getString(R.string.title_activity_bill_header) + ")"));
            } else {
                // Reads the PDF just closed above, so all of its content is already on disk.
                List<Bitmap> bmps = pdfToBitmap(context, pdfFile);

                ArrayList<Uri> files = new ArrayList<Uri>();
                List<File> imagemulti = new ArrayList<>();


                for (int i = 0; i < bmps.size(); i++) {

                    // Files are named after the PDF plus the page index, so "bill" gives
                    // bill0.png, bill1.png and so on, and these overwrite the images from earlier
                    // shares.
                    File file = new File(sdCard, String.format(fileName1 + "%s" + ".png", i));
                    imagemulti.add(file);

                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bmps.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, filtertext1);
                    shareIntent.setType("image/png");


                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    for (File file2 : imagemulti) {
                        Uri uri = Uri.fromFile(file2);
                        files.add(uri);
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

                    // Started without a chooser, so the system decides how the image set is
                    // offered to the user.
                    context.startActivity(shareIntent);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Covers failures thrown before the normal close, so the document and file stream are
            // closed on every path.
            try {
                if (doc.isOpen()) {
                    doc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }


    }


}
