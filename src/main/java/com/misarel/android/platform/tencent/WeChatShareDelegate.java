/*
 * Adapts the ShareDelegate interface to the WeChatAgent singleton by reading fixed keys from the
 * caller's map: "title", "text", "link", "thumb" and "image". A missing key is passed on as null.
 * The onMoment flag chooses timeline over chat session. Invites always go to a chat session as
 * link messages.
 */
package com.misarel.android.platform.tencent;

import com.misarel.android.InvokeCallback;
import com.misarel.android.platform.ShareDelegate;

import java.util.List;
import java.util.Map;

public class WeChatShareDelegate implements ShareDelegate {
    private WeChatAgent weChatAgent;

    public WeChatShareDelegate() {
        // Creating the delegate creates the agent as well, which in turn queues the API
        // registration on the UI thread.
        weChatAgent = WeChatAgent.getInstance();
    }

    @Override
    public void sendInviteMessage(List<String> recepientIDList, Map<String, String> inviteMessage, InvokeCallback callback) {
        String title = inviteMessage.get("title");
        String description = inviteMessage.get("text");
        String url = inviteMessage.get("link");
        String imageUrl = inviteMessage.get("thumb");

        weChatAgent.shareLinkMessage(title, description, url, imageUrl, false, callback);
    }

    @Override
    public void shareImage(boolean onMoment, Map<String, String> data, InvokeCallback callback) {
        String title = data.get("title");
        String description = data.get("text");
        // "image" is the full picture and "thumb" the optional thumbnail source. The agent falls
        // back to the full picture when no thumb is given.
        String imageUrl = data.get("image");
        String thumbnailUrl = data.get("thumb");

        weChatAgent.shareImage(title, description, imageUrl, thumbnailUrl, onMoment, callback);
    }

    @Override
    public void shareText(boolean onMoment, Map<String, String> data, InvokeCallback callback) {
        String title = data.get("title");
        String text = data.get("text");

        // Only "title" and "text" are read here. Any other keys in the map are ignored for text
        // shares.
        weChatAgent.shareTextMessage(title, text, onMoment, callback);
    }

    @Override
    public void shareLink(boolean onMoment, Map<String, String> data, InvokeCallback callback) {
        String title = data.get("title");
        String description = data.get("text");
        String url = data.get("link");
        String imageUrl = data.get("thumb");

        weChatAgent.shareLinkMessage(title, description, url, imageUrl, onMoment, callback);
    }
}
