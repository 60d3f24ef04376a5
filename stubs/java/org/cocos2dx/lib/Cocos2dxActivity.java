package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game engine's activity, written from this project's callers; not the engine.
 * It shows an empty FrameLayout where the engine's GL view would be, runs GL-thread tasks on one
 * daemon thread standing in for the GL thread, and takes snapshots of the window.
 */
public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** Runs the task later on the one GL thread, after the tasks queued before it. */
    public void runOnGLThread(Runnable task) {
        GL_THREAD.execute(task);
    }

    /**
     * Draws the window on the UI thread, writes it as PNG to saveFile and a quarter-size copy to
     * thumbFile, then tells the callback on the GL thread. If a file cannot be written the error
     * is logged and the callback is not told.
     */
    public void snapshot(final String saveFile, final String thumbFile, final Cocos2dxSnapCallback callback) {
        runOnUiThread(() -> {
            View view = getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shot));
            try {
                writePng(shot, saveFile);
                writePng(Bitmap.createScaledBitmap(shot, shot.getWidth() / 4, shot.getHeight() / 4, true), thumbFile);
            } catch (IOException e) {
                Log.e(TAG, "snapshot failed", e);
                return;
            }
            runOnGLThread(() -> callback.onSnapshotSaved(saveFile, thumbFile));
        });
    }

    private static void writePng(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
