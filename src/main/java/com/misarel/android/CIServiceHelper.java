package com.misarel.android;

import android.content.Context;

import com.misarel.android.utils.DaemonThreadFactory;
import com.misarel.android.utils.HttpUtil;
import com.misarel.android.utils.LogUtils;

import java.io.IOException;

/**
 * Registers this device with the CI service: one GET to the service URL with the query
 * parameters install_key, device_model, os_version and apk_version.
 */
public class CIServiceHelper {
    private static final String TAG = CIServiceHelper.class.getSimpleName();

    private final String url;

    private CIServiceHelper(String url) {
        this.url = url;
    }

    /**
     * The device facts come from MetaInfo, which the application has set up; the context is not
     * read.
     */
    public static CIServiceHelper init(Context context, String url) {
        return new CIServiceHelper(url);
    }

    /**
     * Builds the request on the calling thread and sends it on a daemon thread; a failure is only
     * logged.
     */
    public void startService() {
        final String request = new HttpUtil.URLBuilder(url)
                .put("install_key", MetaInfo.getInstallKey())
                .put("device_model", MetaInfo.getDeviceModel())
                .put("os_version", MetaInfo.getOsVersion())
                .put("apk_version", MetaInfo.getApkVersion())
                .toString();
        new DaemonThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.get(request);
                    LogUtils.i(TAG, "registered with ci service: " + request);
                } catch (IOException e) {
                    LogUtils.e(TAG, "Unable to register with ci service: " + request, e);
                }
            }
        }).start();
    }
}
