package com.lormebex.promoter.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {

    /**
     * The device's ANDROID_ID, which the server uses to tell devices apart.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
