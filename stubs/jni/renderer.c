/*
 * Stand-in for the app's video decoder and GL renderer: the surface, video-display and
 * default-image natives of jni.JNImain, and renderFrame, which the transport's decoder loop
 * (src/main/jni/jnimain.c) calls for each frame. It keeps what it is given, decodes and draws
 * nothing, and returns 0.
 */
#include <jni.h>
#include <stdlib.h>

static int s_open, s_paused, s_width, s_height, s_drawFlag, s_keepRatio;
static jbyte s_zoom[12], s_config[1036];
static jbyte *s_image;
static int s_imageLen;
static int s_frames, s_lastCam, s_lastLen;

void renderFrame(int cam, const unsigned char *data, int len)
{
	s_frames++;
	s_lastCam = cam;
	s_lastLen = len;
}

static void keep(JNIEnv *env, jbyteArray arr, jbyte *dst, int cap)
{
	int len;
	if (arr == NULL)
		return;
	len = (*env)->GetArrayLength(env, arr);
	(*env)->GetByteArrayRegion(env, arr, 0, len < cap ? len : cap, dst);
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceInit(JNIEnv *env, jclass cls)
{
	s_open = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceOnResume(JNIEnv *env, jclass cls)
{
	s_paused = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceOnPause(JNIEnv *env, jclass cls)
{
	s_paused = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceClose(JNIEnv *env, jclass cls)
{
	s_open = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceChanged(JNIEnv *env, jclass cls,
		jint width, jint height)
{
	s_width = width;
	s_height = height;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeSurfaceDraw(JNIEnv *env, jclass cls, jint flag)
{
	s_drawFlag = flag;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeDefaultImageLoad(JNIEnv *env, jclass cls,
		jbyteArray buffer)
{
	int len = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
	jbyte *copy = malloc(len > 0 ? len : 1);
	if (copy == NULL)
		return 0;
	keep(env, buffer, copy, len);
	free(s_image);
	s_image = copy;
	s_imageLen = len;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeVideoKeepRatio(JNIEnv *env, jclass cls,
		jint zoomFlag)
{
	s_keepRatio = zoomFlag;
	return 0;
}

/* NetworkStructs.zoom_config: three floats */
JNIEXPORT jint JNICALL Java_jni_JNImain_nativeVideoZoomInfo(JNIEnv *env, jclass cls,
		jbyteArray zoomInfo)
{
	keep(env, zoomInfo, s_zoom, sizeof(s_zoom));
	return 0;
}

/* NetworkStructs.view_split_config */
JNIEXPORT jint JNICALL Java_jni_JNImain_nativeVideoViewConfig(JNIEnv *env, jclass cls,
		jbyteArray byConfig)
{
	keep(env, byConfig, s_config, sizeof(s_config));
	return 0;
}
