package org.cocos2dx.lib;

/**
 * Stand-in for the game engine's snapshot callback, written from this project's callers; not the
 * engine. Cocos2dxActivity.snapshot tells it, on the GL thread, where the two images were written.
 */
public interface Cocos2dxSnapCallback {
    void onSnapshotSaved(String saveFile, String thumbFile);
}
