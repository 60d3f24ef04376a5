/*
 * Stand-in for the engine's native library (libhegame); not the engine. It defines only the JNI
 * function that com.misarel.android.ApplicationHelper calls, and ignores the asset manager.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_misarel_android_ApplicationHelper_registerAssetsManager(JNIEnv *env, jclass clazz, jobject manager)
{
    (void) env;
    (void) clazz;
    (void) manager;
}
