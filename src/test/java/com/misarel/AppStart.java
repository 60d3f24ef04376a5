package com.misarel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.misarel.hellolua.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays the Android host. It creates MainApplication from the manifest,
 * launches the launcher activity through create, start and resume, calls onLuaStartup as the engine
 * does once its scripts run, and prints what the screen holds before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppTestSupport.guardExit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== MainActivity started");
        print(activity.getWindow().getDecorView(), "");
        activity.onLuaStartup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== after onLuaStartup");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            line += " image=" + (res == 0 ? "none" : view.getResources().getResourceEntryName(res));
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
