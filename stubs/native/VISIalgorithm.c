/*
 * Stand-in for the SDK's native face landmark library libVISIalgorithm.so behind
 * com.nordafen.sdk.FaceTracker, which no package serves. A plain stand-in: it finds no face and no
 * landmarks in any image.
 */
#include <jni.h>

/* DetectLandmarks' answer when the image holds no face */
#define NO_FACE 203

/* the model paths are of no use: there are no models */
JNIEXPORT void JNICALL Java_com_nordafen_sdk_FaceTracker_SetPath(JNIEnv *env, jclass cls, jstring instPath, jstring haarPath) {
}

JNIEXPORT jint JNICALL Java_com_nordafen_sdk_FaceTracker_DetectLandmarks(JNIEnv *env, jclass cls, jlong imagAddr, jfloatArray outData) {
    return NO_FACE;
}

JNIEXPORT jboolean JNICALL Java_com_nordafen_sdk_FaceTracker_JNIisBlink(JNIEnv *env, jclass cls, jlong imagAddr) {
    return JNI_FALSE;
}

/* the number of faces tracked: none */
JNIEXPORT jint JNICALL Java_com_nordafen_sdk_FaceTracker_JNIFaceTrack(JNIEnv *env, jclass cls, jlong imagAddr, jlong objRectAddr, jlong objRectAddr2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nordafen_sdk_FaceTracker_JNIFaceTrackModelReset(JNIEnv *env, jclass cls) {
    return 0;
}
