/*
 * Stand-in for the game's native code, which the engine loads (libgame.so, loaded by the
 * UnityPlayer stand-in). Each native that the Java layer calls into records what it gets.
 */
#include <jni.h>

/* In-app purchase bridge: each update is handed on to the scripts as "type code pointer message". */
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_cysavia_payments_iap_InAppPurchaseManager_updateNative(JNIEnv *env, jclass clazz,
        jint type, jobject response, jlong pointer) {
    jclass responseClass = (*env)->GetObjectClass(env, response);
    jint code = (*env)->CallIntMethod(env, response, (*env)->GetMethodID(env, responseClass, "getResponseCode", "()I"));
    jstring message = (*env)->CallObjectMethod(env, response,
            (*env)->GetMethodID(env, responseClass, "getResponseMessage", "()Ljava/lang/String;"));
    const char *text = message ? (*env)->GetStringUTFChars(env, message, NULL) : "null";
    char line[1024];
    snprintf(line, sizeof line, "%d %d %lld %s", type, code, (long long) pointer, text);
    if (message) {
        (*env)->ReleaseStringUTFChars(env, message, text);
    }
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, "InAppPurchaseManager"),
            (*env)->NewStringUTF(env, "updateNative"), (*env)->NewStringUTF(env, line));
}
