// Stand-in for the Tencent statistics SDK's StatReportStrategy: when reports are sent; not the real SDK.
package com.tencent.stat;

public enum StatReportStrategy {
    APP_LAUNCH
}
