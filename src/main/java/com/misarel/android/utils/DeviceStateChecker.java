package com.misarel.android.utils;

import com.misarel.android.MetaInfo;

/**
 * Device checks before a carrier payment. The checks themselves live in MetaInfo.
 */
public class DeviceStateChecker {
    private static final DeviceStateChecker instance = new DeviceStateChecker();

    public static DeviceStateChecker getInstance() {
        return instance;
    }

    public boolean isAirPlaneModeOn() {
        return MetaInfo.isAirPlaneModeOn();
    }

    /**
     * True when a ready SIM belongs to this carrier.
     */
    public boolean isSimCardAlready(MetaInfo.NetOperatorType type) {
        return MetaInfo.isSimCardAlready(type);
    }
}
