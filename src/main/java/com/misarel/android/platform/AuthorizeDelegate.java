package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * Sign-in contract per platform. Results go to the callback; the PlatformConstants PARAM_ keys
 * name the fields of a login or profile result.
 */
public interface AuthorizeDelegate {
    public void login(InvokeCallback callback);

    public void logout(InvokeCallback callback);

    public boolean isLogin();

    public void getUserProfile(InvokeCallback callback);

    public Map<String, String> getAccountInfo();

    public void inviteFriends(InvokeCallback callback);

    public void getFriends(long start, long end, InvokeCallback callback);

    public void submitUserScore(long leaderBoardId, double score, InvokeCallback callback);

    public void showLeaderBoard();
}
