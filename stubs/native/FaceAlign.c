/*
 * Stand-in for the SDK's native face alignment library libFaceAlign.so, which FaceTracker loads
 * and no package serves. A plain stand-in: it only has to load; FaceTracker calls nothing in it
 * directly (its face work goes through libVISIalgorithm).
 */
#include <jni.h>
