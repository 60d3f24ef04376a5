/*
 * Declares the share operations a platform integration provides: text, image and link sharing,
 * each with a timeline flag, plus invite messages to a list of friend ids. Each reports through an
 * InvokeCallback.
 */
package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.List;
import java.util.Map;

public interface ShareDelegate {
    /**
     * Keys looked up in the params maps passed to the methods below.
     */
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_LINK = "link";
    public static final String PARAM_THUMB = "thumb";

    public void shareText(boolean toTimeline, Map<String, String> params, InvokeCallback callback);
    public void shareImage(boolean toTimeline, Map<String, String> params, InvokeCallback callback);
    public void shareLink(boolean toTimeline, Map<String, String> params, InvokeCallback callback);
    public void sendInviteMessage(List<String> friendIds, Map<String, String> params, InvokeCallback callback);
}
