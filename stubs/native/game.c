/*
 * Stand-in for the game's native code, which the engine loads (libgame.so, loaded by the
 * UnityPlayer stand-in). Each native that the Java layer calls into records what it gets.
 */
#include <jni.h>

/* Device performance SDK: the system info for the UE4 callback, passed on to the game's scripts. */
JNIEXPORT void JNICALL Java_com_tencent_kgvmp_PerformanceAdjuster_nativeNotifySystemInfo(JNIEnv *env, jobject thiz, jstring rateAndOrientation) {
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, "PerformanceAdjuster"),
                                 (*env)->NewStringUTF(env, "OnNativeSystemInfo"), rateAndOrientation);
}
