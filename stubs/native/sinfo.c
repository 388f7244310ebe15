/* Stand-in for the native library "sinfo" that dkc.video.utils.SInfo loads.
 * sn({timestamp, uriPath, context}) signs the three strings with the key that ak() gives:
 * 64-bit FNV-1a over "timestamp|uriPath|context|key", as 16 hex digits.
 * The stand-in sites of stubs/server check the same signature. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

static const char KEY[] = "mw-stand-in-signer-key";

static uint64_t fnv1a(uint64_t hash, const char *text) {
    for (; *text; text++) {
        hash ^= (unsigned char) *text;
        hash *= 0x100000001b3ULL;
    }
    return hash;
}

JNIEXPORT jstring JNICALL Java_dkc_video_utils_SInfo_ak(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL Java_dkc_video_utils_SInfo_sn(JNIEnv *env, jobject self, jobjectArray args) {
    uint64_t hash = 0xcbf29ce484222325ULL;
    char hex[17];
    for (jsize i = 0; i < 3; i++) {
        jstring part = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *text = (*env)->GetStringUTFChars(env, part, NULL);
        hash = fnv1a(fnv1a(hash, text), "|");
        (*env)->ReleaseStringUTFChars(env, part, text);
    }
    snprintf(hex, sizeof hex, "%016llx", (unsigned long long) fnv1a(hash, KEY));
    return (*env)->NewStringUTF(env, hex);
}
