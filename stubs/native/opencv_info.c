/*
 * Stand-in for libopencv_info.so, a library of OpenCV for Android that FaceTracker loads before
 * OpenCV's Java library. A plain stand-in: it only has to load; FaceTracker calls nothing in it.
 */
#include <jni.h>
