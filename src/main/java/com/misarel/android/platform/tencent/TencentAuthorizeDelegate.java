package com.misarel.android.platform.tencent;

import com.misarel.android.InvokeCallback;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.sns.tencent.TencentOpenSdk;

import java.util.Map;

/**
 * QQ sign-in over TencentOpenSdk, which posts its results to the GL thread. Invites report a
 * cancel; friends, scores and the leader board are not supported and do nothing.
 */
public class TencentAuthorizeDelegate implements AuthorizeDelegate {

    private TencentOpenSdk openSdk;

    /**
     * Creating the delegate creates the SDK instance, so MainActivityHolder.ACTIVITY must already
     * be set, and login results forwarded by TencentSocialPlatform find it.
     */
    public TencentAuthorizeDelegate() {
        openSdk = TencentOpenSdk.getInstance();
    }

    @Override
    public void login(InvokeCallback callback) {
        openSdk.snsLogin(callback);
    }

    @Override
    public void logout(InvokeCallback callback) {
        openSdk.snsLogout(callback);
    }

    @Override
    public boolean isLogin() {
        return openSdk.isLogin();
    }

    @Override
    public void getUserProfile(InvokeCallback callback) {
        openSdk.getUserProfile(callback);
    }

    @Override
    public Map<String, String> getAccountInfo() {
        return openSdk.getAccountInfo();
    }

    @Override
    public void inviteFriends(InvokeCallback callback) {
        callback.onCancel();
    }

    @Override
    public void getFriends(long start, long end, InvokeCallback callback) {
    }

    @Override
    public void submitUserScore(long leaderBoardId, double score, InvokeCallback callback) {
    }

    @Override
    public void showLeaderBoard() {
    }
}
