/*
 * Stand-in for the performance monitor's native core (libGPM), which is not part of this project.
 * It implements the natives of GPMNativeHelper that the Java layer calls. The cloud-control getters
 * answer the default they are given (no cloud config is ever downloaded); every other call prints one
 * line "GPM <native> <arguments>" through System.out, so a run shows what reached the native core.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_tencent_gcloud_gpm_jni_GPMNativeHelper_##name

/* Conversions in fmt: %s a jstring, %c a C string, %d an int, %l a jlong, %f a double. */
static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[4096];
    size_t n = snprintf(line, sizeof line, "GPM ");
    va_list ap;
    va_start(ap, fmt);
    for (const char *p = fmt; *p && n < sizeof line - 1; p++) {
        size_t room = sizeof line - n;
        if (*p != '%') {
            line[n++] = *p;
            continue;
        }
        switch (*++p) {
        case 's': {
            jstring s = va_arg(ap, jstring);
            const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            n += snprintf(line + n, room, "%s", c ? c : "null");
            if (c) {
                (*env)->ReleaseStringUTFChars(env, s, c);
            }
            break;
        }
        case 'c': n += snprintf(line + n, room, "%s", va_arg(ap, const char *)); break;
        case 'd': n += snprintf(line + n, room, "%d", va_arg(ap, int)); break;
        case 'l': n += snprintf(line + n, room, "%lld", (long long) va_arg(ap, jlong)); break;
        case 'f': n += snprintf(line + n, room, "%g", va_arg(ap, double)); break;
        }
        if (n >= sizeof line) {
            n = sizeof line - 1;
        }
    }
    va_end(ap);
    line[n] = '\0';

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* observers */
NATIVE(void, GPMOnFpsNotify)(JNIEnv *env, jclass c, jstring fps) { say(env, "GPMOnFpsNotify %s", fps); }
NATIVE(void, GPMOnSetQuality)(JNIEnv *env, jclass c, jstring quality) { say(env, "GPMOnSetQuality %s", quality); }
NATIVE(void, GPMOnLog)(JNIEnv *env, jclass c, jstring log) { say(env, "GPMOnLog %s", log); }
NATIVE(void, GPMOnMarkLevelLoad)(JNIEnv *env, jclass c, jstring desc) { say(env, "GPMOnMarkLevelLoad %s", desc); }

/* cloud control */
NATIVE(void, initNativeCCService)(JNIEnv *env, jclass c) { say(env, "initNativeCCService"); }
NATIVE(void, initNativeCCStrategy)(JNIEnv *env, jclass c, jobject strategy)
{
    jfieldID overseas = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, strategy), "mIsOverseas", "Z");
    say(env, "initNativeCCStrategy overseas=%c", (*env)->GetBooleanField(env, strategy, overseas) ? "true" : "false");
}
NATIVE(jboolean, getBoolByCCService)(JNIEnv *env, jclass c, jstring name, jboolean defval) { return defval; }
NATIVE(jint, getIntByCCService)(JNIEnv *env, jclass c, jstring name, jint defval) { return defval; }
NATIVE(jlong, getLongByCCService)(JNIEnv *env, jclass c, jstring name, jlong defval) { return defval; }
NATIVE(jstring, getStringByCCService)(JNIEnv *env, jclass c, jstring name, jstring defval) { return defval; }
NATIVE(jdouble, getDoubleByCCService)(JNIEnv *env, jclass c, jstring name, jdouble defval) { return defval; }

NATIVE(void, nativeLogger)(JNIEnv *env, jclass c, jint level, jstring log) { say(env, "log %d %s", level, log); }

NATIVE(void, initNativeDeviceInfo)(JNIEnv *env, jclass c, jstring s1, jstring s2, jstring s3, jstring s4,
        jstring s5, jstring s6, jstring s7, jstring s8, jint i1, jint i2, jint i3, jint i4, jint i5,
        jstring s9, jstring s10, jstring s11, jint i6, jint i7, jint i8, jint i9,
        jstring s12, jstring s13, jstring s14, jstring s15, jstring s16)
{
    say(env, "initNativeDeviceInfo %s %s %s %s %s %s %s %s %d %d %d %d %d %s %s %s %d %d %d %d %s %s %s %s %s",
            s1, s2, s3, s4, s5, s6, s7, s8, i1, i2, i3, i4, i5, s9, s10, s11, i6, i7, i8, i9, s12, s13, s14, s15, s16);
}

/* reports: a handle per created event */
static jlong last_report = 0;

NATIVE(jlong, createReportEvent)(JNIEnv *env, jclass c, jstring name)
{
    jlong report = __sync_add_and_fetch(&last_report, 1);
    say(env, "createReportEvent %l %s", report, name);
    return report;
}
NATIVE(void, addSS)(JNIEnv *env, jclass c, jlong report, jstring k, jstring v) { say(env, "addSS %l %s %s", report, k, v); }
NATIVE(void, report)(JNIEnv *env, jclass c, jlong report) { say(env, "report %l", report); }
NATIVE(void, destroyReportEvent)(JNIEnv *env, jclass c, jlong report) { say(env, "destroyReportEvent %l", report); }

/* monitoring */
NATIVE(void, startNativeMonitoring)(JNIEnv *env, jclass c) { say(env, "startNativeMonitoring"); }
NATIVE(void, enableDebugMode)(JNIEnv *env, jclass c) { say(env, "enableDebugMode"); }
NATIVE(void, setGfxInfo)(JNIEnv *env, jclass c, jstring vendor, jstring renderer, jstring version)
{
    say(env, "setGfxInfo %s %s %s", vendor, renderer, version);
}
NATIVE(void, setQuality)(JNIEnv *env, jclass c, jint quality) { say(env, "setQuality %d", quality); }
NATIVE(void, setOpenId)(JNIEnv *env, jclass c, jstring openid) { say(env, "setOpenId %s", openid); }
NATIVE(void, setRevisedVersion)(JNIEnv *env, jclass c, jstring version) { say(env, "setRevisedVersion %s", version); }
NATIVE(void, setDeviceClass)(JNIEnv *env, jclass c, jint deviceClass) { say(env, "setDeviceClass %d", deviceClass); }
NATIVE(void, beginScene)(JNIEnv *env, jclass c) { say(env, "beginScene"); }
NATIVE(void, endScene)(JNIEnv *env, jclass c) { say(env, "endScene"); }
NATIVE(void, beignExclude)(JNIEnv *env, jclass c) { say(env, "beignExclude"); }
NATIVE(void, endExclude)(JNIEnv *env, jclass c) { say(env, "endExclude"); }
NATIVE(void, postFrame)(JNIEnv *env, jclass c, jfloat frame) { say(env, "postFrame %f", (double) frame); }
NATIVE(void, postTrackState)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z, jfloat r0, jfloat r1, jfloat r2)
{
    say(env, "postTrackState %f %f %f %f %f %f", (double) x, (double) y, (double) z, (double) r0, (double) r1, (double) r2);
}
NATIVE(void, postEvent)(JNIEnv *env, jclass c, jint type, jstring name) { say(env, "postEvent %d %s", type, name); }

/* values */
NATIVE(void, postValueS)(JNIEnv *env, jclass c, jstring from, jstring name, jstring v) { say(env, "postValueS %s %s %s", from, name, v); }
NATIVE(void, postValue1I)(JNIEnv *env, jclass c, jstring from, jstring name, jint v0) { say(env, "postValue1I %s %s %d", from, name, v0); }
NATIVE(void, postValue2I)(JNIEnv *env, jclass c, jstring from, jstring name, jint v0, jint v1)
{
    say(env, "postValue2I %s %s %d %d", from, name, v0, v1);
}
NATIVE(void, postValue3I)(JNIEnv *env, jclass c, jstring from, jstring name, jint v0, jint v1, jint v2)
{
    say(env, "postValue3I %s %s %d %d %d", from, name, v0, v1, v2);
}
NATIVE(void, postValue1F)(JNIEnv *env, jclass c, jstring from, jstring name, jfloat v0)
{
    say(env, "postValue1F %s %s %f", from, name, (double) v0);
}
NATIVE(void, postValue2F)(JNIEnv *env, jclass c, jstring from, jstring name, jfloat v0, jfloat v1)
{
    say(env, "postValue2F %s %s %f %f", from, name, (double) v0, (double) v1);
}
NATIVE(void, postValue3F)(JNIEnv *env, jclass c, jstring from, jstring name, jfloat v0, jfloat v1, jfloat v2)
{
    say(env, "postValue3F %s %s %f %f %f", from, name, (double) v0, (double) v1, (double) v2);
}
NATIVE(void, beginTupleWrap)(JNIEnv *env, jclass c, jstring from) { say(env, "beginTupleWrap %s", from); }
NATIVE(void, endTupleWrap)(JNIEnv *env, jclass c) { say(env, "endTupleWrap"); }
