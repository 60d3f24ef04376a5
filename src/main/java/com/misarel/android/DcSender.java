/*
 * Reports analytics events to a collection server as HTTP GET requests. init stores the base URL
 * and a key used by every later send. send builds the query URL on the calling thread, then queues
 * the request on one daemon worker thread, which retries it after failures. The three report
 * methods fill a map with MetaInfo device and install fields and differ only in ac_type, category
 * values and extra keys.
 */
package com.misarel.android;

import android.util.Log;

import com.misarel.android.utils.DaemonThreadFactory;
import com.misarel.android.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DcSender {
    /**
     * Set by init and read by send without checks, so init must run before any report.
     */
    private static String baseUrl;
    private static final int retryTimes = 10;
    private static final long retryInterval = 10000; // 10 seconds
    private static String uniqKey;
    /**
     * One daemon worker runs requests one at a time, in order, and does not keep the process
     * alive. A request that is still retrying delays every request behind it.
     */
    private static final ExecutorService es = Executors
            .newSingleThreadExecutor(new DaemonThreadFactory());

    public static void init(String serverUrl, String key) {
        baseUrl = serverUrl;
        uniqKey = key;
    }

    /**
     * _user_id is added only when uid is non-null; the report methods below all pass null.
     */
    public static void send(String acType, String uid,
                            Map<String, String> params) {
        HttpUtil.URLBuilder ub = new HttpUtil.URLBuilder(baseUrl);
        if (uid != null)
            ub.put("_user_id", uid);
        // The URL is fixed before queueing, so a later init does not change requests already
        // queued.
        final String url = ub.put("_uniq_key", uniqKey).put("_ac_type", acType)
                .put(params).toString();
        es.execute(new Runnable() {

            @Override
            public void run() {
                // Up to 10 attempts, stopping at the first success. Each failure, including the
                // last, is followed by a 10-second sleep, so an unreachable server holds the
                // worker about 100 seconds per event. An interrupted sleep is ignored and the next
                // attempt starts at once.
                for (int i = 0; i < retryTimes; i++) {
                    try {
                        HttpUtil.get(url);
                        Log.v("DcSender", "Success to send to dc: " + url);
                    } catch (Exception e) {
                        Log.e("DcSender", "Unable to send to dc: " + url, e);
                        try {
                            Thread.sleep(retryInterval);
                        } catch (InterruptedException e1) {
                        }
                        continue;
                    }
                    break;
                }
            }
        });

    }

    /**
     * 安装统计信息上报
     *
     * @param referer 安装下载渠道
     */
    public static void sendInstallInfo(String category, String referer) {
        // Install reports use ac_type 11 and add src only when referer is non-null.
        String ac_type = "11";
        String installKey = MetaInfo.getInstallKey();
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("install_key", installKey);
        if (referer != null) {
            params.put("src", referer);
        }
        params.put("lang", (MetaInfo.getLanguage() + "_" + MetaInfo.getCountry()));
        params.put("ip", MetaInfo.getIpAddress());
        params.put("mac", MetaInfo.getMacAddress());
        params.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
        params.put("time", MetaInfo.getBeijingTimeStr());
        params.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
        params.put("location", MetaInfo.getCountry());
        // gameversion carries the numeric version code and gameVersion the version name; map keys
        // are case-sensitive, so both are sent.
        params.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        params.put("clienttype", MetaInfo.getDeviceModel());
        params.put("clientversion", MetaInfo.getOsVersion());
        params.put("gameVersion", MetaInfo.getApkVersion());
        send(ac_type, null, params);
    }

    public static void sendNotiInfo() {
        // Uses the install payload without src, under ac_type 101 with fixed category and
        // sub_category.
        String ac_type = "101";
        String installKey = MetaInfo.getInstallKey();
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "noti");
        params.put("sub_category", "noti_enter");
        params.put("install_key", installKey);
        params.put("lang", (MetaInfo.getLanguage() + "_" + MetaInfo.getCountry()));
        params.put("ip", MetaInfo.getIpAddress());
        params.put("mac", MetaInfo.getMacAddress());
        params.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
        params.put("time", MetaInfo.getBeijingTimeStr());
        params.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
        params.put("location", MetaInfo.getCountry());
        params.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        params.put("clienttype", MetaInfo.getDeviceModel());
        params.put("clientversion", MetaInfo.getOsVersion());
        params.put("gameVersion", MetaInfo.getApkVersion());
        send(ac_type, null, params);
    }

    /**
     * Same as sendNotiInfo but with the recall category, plus the given typeId.
     */
    public static void sendRecallNotiInfo(int typeId) {
        String ac_type = "101";
        String installKey = MetaInfo.getInstallKey();
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "recall");
        params.put("sub_category", "get_recall_notification_back");
        params.put("typeId", String.valueOf(typeId));
        params.put("install_key", installKey);
        params.put("lang", (MetaInfo.getLanguage() + "_" + MetaInfo.getCountry()));
        params.put("ip", MetaInfo.getIpAddress());
        params.put("mac", MetaInfo.getMacAddress());
        params.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
        params.put("time", MetaInfo.getBeijingTimeStr());
        params.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
        params.put("location", MetaInfo.getCountry());
        params.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        params.put("clienttype", MetaInfo.getDeviceModel());
        params.put("clientversion", MetaInfo.getOsVersion());
        params.put("gameVersion", MetaInfo.getApkVersion());
        send(ac_type, null, params);
    }


}
