/*
 * Stand-in for the game's native code, which the engine loads (libgame.so, loaded by the
 * UnityPlayer stand-in). Each native that the Java layer calls into records what it gets.
 */
#include <jni.h>
#include <stdio.h>

/* What reaches the native side is handed on to the engine's scripts through UnitySendMessage. */
static void send_to_scripts(JNIEnv *env, const char *object, const char *method, const char *line) {
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, object),
            (*env)->NewStringUTF(env, method), (*env)->NewStringUTF(env, line));
}

/* In-app purchase bridge: each update is handed on to the scripts as "type code pointer message". */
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
    send_to_scripts(env, "InAppPurchaseManager", "updateNative", line);
}

/* Anti-cheat bridge (Mvg): each call is handed on to the scripts as ("Mvg", its name, its arguments). */

static void mvg_send(JNIEnv *env, const char *method, const char *line) {
    send_to_scripts(env, "Mvg", method, line);
}

/* String.valueOf(value), or Arrays.toString(value) for an array, into text. */
static const char *mvg_text(JNIEnv *env, jobject value, int array, char *text, size_t size) {
    jclass cls = (*env)->FindClass(env, array ? "java/util/Arrays" : "java/lang/String");
    jmethodID method = (*env)->GetStaticMethodID(env, cls, array ? "toString" : "valueOf",
            array ? "([Ljava/lang/Object;)Ljava/lang/String;" : "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring string = (*env)->CallStaticObjectMethod(env, cls, method, value);
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(text, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return text;
}

JNIEXPORT jlong JNICALL Java_com_cysavia_mvg_Mvg_AppEvent(JNIEnv *env, jclass clazz, jint event) {
    char line[16];
    snprintf(line, sizeof line, "%d", event);
    mvg_send(env, "AppEvent", line);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_cysavia_mvg_Mvg_Init(JNIEnv *env, jclass clazz, jobject application, jstring key) {
    char first[256], second[256], line[520];
    snprintf(line, sizeof line, "%s %s", mvg_text(env, application, 0, first, sizeof first),
            mvg_text(env, key, 0, second, sizeof second));
    mvg_send(env, "Init", line);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_cysavia_mvg_Mvg_InitUnity(JNIEnv *env, jclass clazz, jobject unityObject) {
    char line[256];
    mvg_send(env, "InitUnity", mvg_text(env, unityObject, 0, line, sizeof line));
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_cysavia_mvg_Mvg_LoginEvent(JNIEnv *env, jclass clazz,
        jstring first, jstring second, jstring third) {
    char a[256], b[256], c[256], line[780];
    snprintf(line, sizeof line, "%s %s %s", mvg_text(env, first, 0, a, sizeof a), mvg_text(env, second, 0, b, sizeof b),
            mvg_text(env, third, 0, c, sizeof c));
    mvg_send(env, "LoginEvent", line);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_cysavia_mvg_Mvg_LogoutEvent(JNIEnv *env, jclass clazz) {
    mvg_send(env, "LogoutEvent", "");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavia_mvg_Mvg_GetState(JNIEnv *env, jclass clazz) {
    mvg_send(env, "GetState", "");
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_cysavia_mvg_Mvg_IsConnected(JNIEnv *env, jclass clazz) {
    mvg_send(env, "IsConnected", "");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cysavia_mvg_Mvg_SendDataInt(JNIEnv *env, jclass clazz, jint type, jint value) {
    char line[32];
    snprintf(line, sizeof line, "%d %d", type, value);
    mvg_send(env, "SendDataInt", line);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cysavia_mvg_Mvg_SendDataObj(JNIEnv *env, jclass clazz, jint type, jobjectArray values) {
    char text[1024], line[1040];
    snprintf(line, sizeof line, "%d %s", type, mvg_text(env, values, 1, text, sizeof text));
    mvg_send(env, "SendDataObj", line);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cysavia_mvg_Mvg_SendDataString(JNIEnv *env, jclass clazz, jint type, jstring value) {
    char text[1024], line[1040];
    snprintf(line, sizeof line, "%d %s", type, mvg_text(env, value, 0, text, sizeof text));
    mvg_send(env, "SendDataString", line);
    return JNI_TRUE;
}

/* Device performance SDK: the system info for the UE4 callback, passed on to the game's scripts. */
JNIEXPORT void JNICALL Java_com_tencent_kgvmp_PerformanceAdjuster_nativeNotifySystemInfo(JNIEnv *env, jobject thiz, jstring rateAndOrientation) {
    const char *text = (*env)->GetStringUTFChars(env, rateAndOrientation, NULL);
    send_to_scripts(env, "PerformanceAdjuster", "OnNativeSystemInfo", text);
    (*env)->ReleaseStringUTFChars(env, rateAndOrientation, text);
}
