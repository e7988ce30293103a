/*
 * Plain stand-in for libvisiface, the native face detector behind com.nordafen.dlnet.Facetask.
 * No detector or model can be had, so it sets nothing up and finds no face in any frame
 * (tracking answers 0; the Java code reads 200 as "face found" and leaves the landmarks alone).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_nordafen_dlnet_Facetask_multiFaceDetectorInit(
        JNIEnv *env, jclass cls, jint minFaceSize, jstring modelDir) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nordafen_dlnet_Facetask_multiFaceDetectorSetOption(
        JNIEnv *env, jclass cls, jboolean detect, jboolean alignment, jboolean alive) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nordafen_dlnet_Facetask_multiFaceDetectorTrackNV21Data(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height,
        jboolean isMirror, jboolean isVertical, jfloatArray rects) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nordafen_dlnet_Facetask_multiFaceDetectorRelease(JNIEnv *env, jclass cls) {
    return 0;
}
