package com.misarel.hellolua.share;

import com.misarel.android.InvokeCallback;

/**
 * The sends a share channel offers the game.
 */
public interface ShareUtil {

	boolean sendAnimalTextMessage(String text, InvokeCallback callback);

	boolean sendImageMessage(String text, String thumbPath, String imagePath, InvokeCallback callback);
}
