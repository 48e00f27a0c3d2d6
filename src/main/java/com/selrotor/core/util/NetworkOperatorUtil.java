package com.selrotor.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class NetworkOperatorUtil {
    private NetworkOperatorUtil() {
    }

    /** Network and SIM operator (MCC+MNC) and roaming state. */
    public static final class NetworkOperatorDetails {
        public String phoneOperatorDetails;
        public String simOperatorDetails;
        public boolean isRoaming;
    }

    /** @return the details, or null when the device has no telephony */
    public static NetworkOperatorDetails getPhoneOperatorDetails(IContext context) {
        TelephonyManager tm = (TelephonyManager) context.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        NetworkOperatorDetails details = new NetworkOperatorDetails();
        details.phoneOperatorDetails = tm.getNetworkOperator();
        details.simOperatorDetails = tm.getSimOperator();
        details.isRoaming = tm.isNetworkRoaming();
        return details;
    }
}
