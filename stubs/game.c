/*
 * Stand-in for the game's native library (libgame.so): the C++ game built on Cocos2d-x, not in this
 * repo. It gives the one native method that the Java side calls. Where the game would credit the
 * bought item, it reports the delivery through android.util.Log (tag "JniHelper").
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_solberen_vending_JniHelper_nativeGooglePlayBuyAction(
        JNIEnv *env, jclass clazz, jint type, jstring store, jint requestCode, jstring orderid) {
    const char *storeChars = store ? (*env)->GetStringUTFChars(env, store, NULL) : NULL;
    const char *orderChars = orderid ? (*env)->GetStringUTFChars(env, orderid, NULL) : NULL;
    char message[512];
    snprintf(message, sizeof message, "nativeGooglePlayBuyAction type=%d store=%s requestCode=%d orderid=%s",
             (int) type, storeChars ? storeChars : "null", (int) requestCode, orderChars ? orderChars : "null");
    if (storeChars) (*env)->ReleaseStringUTFChars(env, store, storeChars);
    if (orderChars) (*env)->ReleaseStringUTFChars(env, orderid, orderChars);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "JniHelper"),
                                (*env)->NewStringUTF(env, message));
}
