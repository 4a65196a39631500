/*
 * Stand-in for Google Play services' AdvertisingIdClient. The advertising id comes from Play
 * services on a device, which these machines lack: here it is an id made once per run, and the
 * user's "limit ad tracking" setting is a flag that stays false unless set through
 * setLimitAdTrackingEnabled. The library jar leaves it out; the app brings Play services.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String sId = UUID.randomUUID().toString();
    private static volatile boolean sLimitAdTracking = false;

    /** Stands for the device's setting. */
    public static void setLimitAdTrackingEnabled(boolean limit) {
        sLimitAdTracking = limit;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(sId, sLimitAdTracking);
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTracking;

        public Info(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTracking = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
