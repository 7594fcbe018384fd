package MibeVo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device id of the phone, read from TelephonyManager. getImeiSIM1 reads the default (first) slot's
 * id and may throw SecurityException when the app lacks the phone-state permission (newer Android
 * versions refuse it to ordinary apps), so callers catch it.
 */
public class TelephonyInfo {

    private final TelephonyManager telephonyManager;

    private TelephonyInfo(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    public String getImeiSIM1() {
        return telephonyManager.getDeviceId();
    }
}
