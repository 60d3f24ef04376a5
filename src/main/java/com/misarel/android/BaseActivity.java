package com.misarel.android;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine activity the app's screens build on. onCreate records the activity in
 * MainActivityHolder and lays a FrameLayout over the engine's view for the launch image.
 */
public class BaseActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivityHolder.setActivity(this);

        FrameLayout launchLayout = new FrameLayout(this);
        addContentView(launchLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buildLaunchLayout(launchLayout);
    }

    /**
     * Fills the layout laid over the engine's view; does nothing here.
     */
    protected void buildLaunchLayout(FrameLayout framelayout) {
    }
}
