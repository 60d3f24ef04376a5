/*
 * Forwards every share call to the delegate that APSManager registered for the type chosen by
 * setShareType. When no delegate is held, it reports an error through the callback instead.
 */
package com.misarel.hellolua.aps.proxy;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;
import com.misarel.hellolua.aps.APSManager;

import java.util.List;
import java.util.Map;

public class APSShareProxy implements ShareDelegate {

    private static APSShareProxy instance;

    private ShareDelegate shareDelegate;
    
    private int shareType;

    public static APSShareProxy getInstance() {
        if(instance == null) {
            instance = new APSShareProxy();
        }
        return instance;
    }

    /**
     * The delegate is captured at call time, so registerShare for this type must run first;
     * registering later does not reach the proxy until setShareType is called again.
     */
    public void setShareType(int type){
    	shareType = type;
        this.shareDelegate = APSManager.getInstance().getShareDelegate(type);
    }
    
    public int getShareType(){
    	return shareType;
    }

    /**
     * Posts onError with code 0 through runOnGLThread of the activity in MainActivityHolder rather
     * than calling it inline; the callback must be non-null since run dereferences it.
     */
    private void callOnError(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            public void run() {
                callback.onError(0, "share delegate is null");
            }
        });
    }

    public void shareImage(boolean isTimeline , Map<String, String> params, InvokeCallback callback) {
        if(shareDelegate != null) {
            shareDelegate.shareImage(isTimeline, params, callback);
        } else {
            callOnError(callback);
        }
    }

    public void shareText(boolean isTimeline , Map<String, String> params, InvokeCallback callback) {
        if( shareDelegate != null) {
            shareDelegate.shareText(isTimeline, params, callback);
        } else {
        callOnError(callback);
        }
    }

    public void shareLink(boolean isTimeline , Map<String, String> params, InvokeCallback callback) {
        if(shareDelegate != null) {
            shareDelegate.shareLink(isTimeline, params, callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public void sendInviteMessage(List<String> idList, Map<String, String> params, InvokeCallback callback) {
        if(shareDelegate != null) {
            shareDelegate.sendInviteMessage(idList, params, callback);
        } else {
            callOnError(callback);
        }

    }

	/**
	 * Returns the captured delegate, which is null until setShareType has been called.
	 */
	public ShareDelegate getShareDelegate()
	{
		return this.shareDelegate;
	}
}
