/*
 * jnimain: the app's network transport to the DVR, behind the natives of jni.JNImain.
 *
 * Every packet, both ways, starts with opcode_t {startCode u32, opCode u16, size u32}
 * (Shared.Network.NetworkStructs, packed little-endian), size counting the whole packet.
 * The admin connection logs in and carries the DVR's info and control packets; the stream
 * connection, on the port the DVR gives in its login answer, carries search replies, video
 * frames and live audio. All calls run on Java threads, which report back through JNImain.
 * The decoder and renderer behind the frames are a stand-in (stubs/jni).
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define NETWORK_TIMEOUT_MSEC 20000
#define HDR 10
#define LOGIN_SIZE 114
#define MAX_PACKET (8 * 1024 * 1024)
#define ALIVE_PERIOD_MSEC 3000
#define QUEUE_LEN 64

#define OP_NET_LOGIN 1
#define OP_NET_DVR_INFO 7
#define OP_NET_DVR_VERSION 9
#define OP_NET_CONN_CHECK 15
#define OP_NET_PUSH_ALARM 32
#define OP_NET_SEARCH 0xe003
#define OP_NET_AUDIO_OUT 0xe008
#define OP_NET_LIVE_DAT 0xf001
#define OP_NET_LIVE_AUDIO_DAT 0xf002
#define OP_NET_SEARCH_DAT 0xf003
#define OP_NET_ARCHIVE_DAT 0xf004

#define MOBILE_CONNECT_START 0x08000000
#define MOBILE_CONNECT_FAILED 0x10000000
#define MOBILE_CONNECT_TIMEOUT 0x20000000
#define NET_DISCONNECT 0x40000000
#define VIDEO_TIME_INFO 0x0C0C
/* NET_LOGIN_FAILED | NET_PRIV_FAILED | NET_USER_FAILED | NET_PASS_FAILED end the login */
#define LOGIN_REFUSED 0x0F

/* the decoder / renderer stand-in (stubs/jni) */
extern void renderFrame(int cam, const unsigned char *data, int len);

static jclass g_cls;
static jmethodID g_adminReport, g_streamReport, g_startSub, g_setBuffer;
static jfieldID g_nativeBuffer;

/* connection info, as the app hands it on */
static int g_isPublic = 1, g_port, g_strmChType, g_strmAudio;
static char g_host[256], g_user[65], g_pass[33];
static char g_p2pId[256], g_p2pPw[256];
static int g_p2pProtocol, g_p2pChType;
static char g_deviceId[256], g_apiUrl[256], g_modelType[64];
static int g_pushNoti;
static char g_savePath[512];

/* g_lock guards the socket slots and the frame queue; each write mutex serialises one socket */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static pthread_mutex_t g_adminWrite = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t g_streamWrite = PTHREAD_MUTEX_INITIALIZER;
static int g_adminFd = -1, g_streamFd = -1;
static volatile int g_closing, g_aliveStop, g_audioOn;
static int g_streamPort;
static volatile unsigned g_session;

typedef struct {
	unsigned sec;
	int cam;
	unsigned char *data;
	int len;
} frame_t;
static frame_t g_queue[QUEUE_LEN];
static int g_qHead, g_qCount;
static unsigned g_decGen;

static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, unsigned v) { put16(p, v); put16(p + 2, v >> 16); }
static unsigned get16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned get32(const unsigned char *p) { return get16(p) | get16(p + 2) << 16; }

static void putHeader(unsigned char *p, int op, int size)
{
	put32(p, g_isPublic == 0 ? 0x5A5A5A5A : 0xAA55AA55);
	put16(p + 4, op);
	put32(p + 6, size);
}

/* a fixed-width field, already zeroed: as much of s as fits */
static void putField(unsigned char *dst, const char *s, size_t cap)
{
	size_t n = strlen(s);
	memcpy(dst, s, n < cap ? n : cap);
}

static void copyString(JNIEnv *env, jstring s, char *dst, size_t cap)
{
	const char *c;
	dst[0] = 0;
	if (s == NULL)
		return;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return;
	snprintf(dst, cap, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void clearException(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* JNImain.adminConnectionReport / streamConnectionReport(code, bytes, len); bytes never null */
static void report(JNIEnv *env, jmethodID m, int code, const unsigned char *data, int len)
{
	jbyteArray arr = (*env)->NewByteArray(env, len);
	if (arr == NULL) {
		clearException(env);
		return;
	}
	if (len > 0)
		(*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
	(*env)->CallStaticVoidMethod(env, g_cls, m, code, arr, len);
	clearException(env);
	(*env)->DeleteLocalRef(env, arr);
}

/* Sends a whole packet on the socket in *slot; returns its length, or -1. */
static int writePacket(int *slot, pthread_mutex_t *wm, const unsigned char *p, int len)
{
	int fd, n, left = len;
	pthread_mutex_lock(wm);
	pthread_mutex_lock(&g_lock);
	fd = *slot;
	pthread_mutex_unlock(&g_lock);
	while (fd >= 0 && left > 0) {
		n = send(fd, p, left, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR)
			continue;
		if (n <= 0)
			break;
		p += n;
		left -= n;
	}
	pthread_mutex_unlock(wm);
	return (fd >= 0 && left == 0) ? len : -1;
}

/* Closes the socket in *slot once no write is using it. */
static void closeSlot(int *slot, pthread_mutex_t *wm)
{
	int fd;
	pthread_mutex_lock(&g_lock);
	fd = *slot;
	*slot = -1;
	pthread_mutex_unlock(&g_lock);
	pthread_mutex_lock(wm);
	if (fd >= 0)
		close(fd);
	pthread_mutex_unlock(wm);
}

/* 0 when all len bytes came, -1 when the connection ended, -2 when the receive timed out */
static int recvAll(int fd, unsigned char *p, int len)
{
	int n;
	while (len > 0) {
		n = recv(fd, p, len, 0);
		if (n < 0 && errno == EINTR)
			continue;
		if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK))
			return -2;
		if (n <= 0)
			return -1;
		p += n;
		len -= n;
	}
	return 0;
}

/* Reads one packet into *buf (grown as needed); returns its size, or recvAll's error. */
static int readPacket(int fd, unsigned char **buf, int *cap)
{
	unsigned char h[HDR];
	unsigned code, size;
	int r = recvAll(fd, h, HDR);
	if (r < 0)
		return r;
	code = get32(h);
	size = get32(h + 6);
	if ((code != 0xAA55AA55 && code != 0x5A5A5A5A) || size < HDR || size > MAX_PACKET)
		return -1;
	if ((int) size > *cap) {
		unsigned char *b = realloc(*buf, size);
		if (b == NULL)
			return -1;
		*buf = b;
		*cap = size;
	}
	memcpy(*buf, h, HDR);
	r = recvAll(fd, *buf + HDR, size - HDR);
	return r < 0 ? r : (int) size;
}

/*
 * Connects to host:port within NETWORK_TIMEOUT_MSEC, keeping the socket in *slot meanwhile.
 * Returns the socket, -1 when refused or unreachable, -2 on timeout, -3 after closeNetwork.
 */
static int connectTo(const char *host, int port, int *slot, pthread_mutex_t *wm)
{
	struct addrinfo hints, *ai;
	struct pollfd pfd;
	char portStr[16];
	int fd, err = 0, waited = 0, one = 1, ret = -1;
	socklen_t errLen = sizeof(err);

	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(portStr, sizeof(portStr), "%d", port);
	if (getaddrinfo(host, portStr, &hints, &ai) != 0)
		return -1;
	fd = socket(ai->ai_family, SOCK_STREAM, 0);
	if (fd < 0) {
		freeaddrinfo(ai);
		return -1;
	}
	pthread_mutex_lock(&g_lock);
	*slot = fd;
	pthread_mutex_unlock(&g_lock);
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
	if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
		ret = fd;
	} else if (errno == EINPROGRESS) {
		/* waits in short slices so that closeNetwork is seen */
		while (ret == -1 && waited < NETWORK_TIMEOUT_MSEC) {
			if (g_closing) {
				ret = -3;
				break;
			}
			pfd.fd = fd;
			pfd.events = POLLOUT;
			if (poll(&pfd, 1, 100) > 0) {
				getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &errLen);
				if (err != 0)
					break;
				ret = fd;
			}
			waited += 100;
		}
		if (ret == -1 && waited >= NETWORK_TIMEOUT_MSEC)
			ret = -2;
	}
	freeaddrinfo(ai);
	if (ret < 0) {
		closeSlot(slot, wm);
		return ret;
	}
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof(one));
	return fd;
}

/*
 * Sends net_login_t with the user and password and reads the DVR's answer into *buf.
 * Returns the answer's size, -1 when the connection ended, -2 when no answer came in time.
 */
static int login(int fd, int *slot, pthread_mutex_t *wm, unsigned char **buf, int *cap)
{
	unsigned char p[LOGIN_SIZE];
	struct timeval tv = { NETWORK_TIMEOUT_MSEC / 1000, 0 };
	int n;

	memset(p, 0, sizeof(p));
	putHeader(p, OP_NET_LOGIN, LOGIN_SIZE);
	putField(p + HDR, g_user, 64);
	putField(p + HDR + 64, g_pass, 32);
	if (writePacket(slot, wm, p, LOGIN_SIZE) < 0)
		return -1;
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
	n = readPacket(fd, buf, cap);
	tv.tv_sec = 0;
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
	if (n > 0 && (get16(*buf + 4) != OP_NET_LOGIN || n < LOGIN_SIZE))
		return -1;
	return n;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass c;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	c = (*env)->FindClass(env, "jni/JNImain");
	if (c == NULL)
		return JNI_ERR;
	g_cls = (*env)->NewGlobalRef(env, c);
	g_adminReport = (*env)->GetStaticMethodID(env, c, "adminConnectionReport", "(I[BI)V");
	g_streamReport = (*env)->GetStaticMethodID(env, c, "streamConnectionReport", "(I[BI)V");
	g_startSub = (*env)->GetStaticMethodID(env, c, "startSubConnections", "()V");
	g_setBuffer = (*env)->GetStaticMethodID(env, c, "onSetBufferFromNative", "(I)V");
	g_nativeBuffer = (*env)->GetStaticFieldID(env, c, "m_nativeBuffer", "[B");
	if (!g_adminReport || !g_streamReport || !g_startSub || !g_setBuffer || !g_nativeBuffer)
		return JNI_ERR;
	return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_initConnectionInfo(JNIEnv *env, jclass cls,
		jint isPublic, jstring serverId, jint serverPort, jstring loginId, jstring loginPwd,
		jint strmChType, jint strmAudio)
{
	g_isPublic = isPublic;
	copyString(env, serverId, g_host, sizeof(g_host));
	g_port = serverPort;
	copyString(env, loginId, g_user, sizeof(g_user));
	copyString(env, loginPwd, g_pass, sizeof(g_pass));
	g_strmChType = strmChType;
	g_strmAudio = strmAudio;
	return 0;
}

/* The P2P relay is not rebuilt: its values are kept, and the entry connects to its address. */
JNIEXPORT jint JNICALL Java_jni_JNImain_initP2pInfo(JNIEnv *env, jclass cls,
		jstring p2pId, jstring p2pPw, jint protocolVersion, jint streamChType)
{
	copyString(env, p2pId, g_p2pId, sizeof(g_p2pId));
	copyString(env, p2pPw, g_p2pPw, sizeof(g_p2pPw));
	g_p2pProtocol = protocolVersion;
	g_p2pChType = streamChType;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_initPushInfo(JNIEnv *env, jclass cls,
		jstring deviceId, jstring apiUrl, jstring modelType, jint pushNoti)
{
	copyString(env, deviceId, g_deviceId, sizeof(g_deviceId));
	copyString(env, apiUrl, g_apiUrl, sizeof(g_apiUrl));
	copyString(env, modelType, g_modelType, sizeof(g_modelType));
	g_pushNoti = pushNoti;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_saveToPath(JNIEnv *env, jclass cls, jstring path)
{
	copyString(env, path, g_savePath, sizeof(g_savePath));
	return 0;
}

/* Blocks for the life of the admin connection. */
JNIEXPORT jint JNICALL Java_jni_JNImain_adminConnectionStart(JNIEnv *env, jclass cls)
{
	unsigned char *buf = NULL, lost[LOGIN_SIZE], push[202];
	int cap = 0, n, op, ret = 0, info = 0, started = 0, fd;

	g_closing = 0;
	g_aliveStop = 0;
	g_session++;
	report(env, g_adminReport, MOBILE_CONNECT_START, NULL, 0);
	fd = connectTo(g_host, g_port, &g_adminFd, &g_adminWrite);
	if (fd == -3)
		return 0;
	if (fd < 0) {
		report(env, g_adminReport, fd == -2 ? MOBILE_CONNECT_TIMEOUT : MOBILE_CONNECT_FAILED,
				NULL, 0);
		return -1;
	}

	n = login(fd, &g_adminFd, &g_adminWrite, &buf, &cap);
	if (n == -2 && !g_closing) {
		report(env, g_adminReport, MOBILE_CONNECT_TIMEOUT, NULL, 0);
		ret = -1;
		goto done;
	}
	if (n > 0) {
		/* the whole answer: Permission.check reads its result */
		report(env, g_adminReport, OP_NET_LOGIN, buf, n);
		if (get32(buf + 110) & LOGIN_REFUSED)
			goto done;
		g_streamPort = get16(buf + 106);

		/* 7 (DVR info) and 9 (version) come first; then every packet by its opCode */
		while ((n = readPacket(fd, &buf, &cap)) > 0) {
			op = get16(buf + 4);
			if (op == OP_NET_DVR_VERSION) {
				report(env, g_adminReport, op, buf + HDR, n - HDR < 24 ? n - HDR : 24);
				info |= 2;
			} else {
				report(env, g_adminReport, op, buf, n);
				if (op == OP_NET_DVR_INFO)
					info |= 1;
			}
			if (info == 3 && !started) {
				started = 1;
				if (g_pushNoti && g_deviceId[0]) {
					memset(push, 0, sizeof(push));
					putHeader(push, OP_NET_PUSH_ALARM, sizeof(push));
					putField(push + HDR, g_deviceId, 64);
					writePacket(&g_adminFd, &g_adminWrite, push, sizeof(push));
				}
				(*env)->CallStaticVoidMethod(env, g_cls, g_startSub);
				clearException(env);
			}
		}
	}
	if (!g_closing) {
		/* the DVR dropped the connection */
		memset(lost, 0, sizeof(lost));
		putHeader(lost, OP_NET_LOGIN, LOGIN_SIZE);
		put32(lost + 110, NET_DISCONNECT);
		report(env, g_adminReport, OP_NET_LOGIN, lost, LOGIN_SIZE);
	}
done:
	free(buf);
	/* the session ends with the admin connection */
	pthread_mutex_lock(&g_lock);
	if (g_streamFd >= 0)
		shutdown(g_streamFd, SHUT_RDWR);
	pthread_mutex_unlock(&g_lock);
	closeSlot(&g_adminFd, &g_adminWrite);
	return ret;
}

/* sends a packet that Java built whole */
static int writeArray(JNIEnv *env, jbyteArray msg, int *slot, pthread_mutex_t *writeLock)
{
	int len, ret;
	unsigned char *p;
	if (msg == NULL)
		return -1;
	len = (*env)->GetArrayLength(env, msg);
	p = malloc(len > 0 ? len : 1);
	if (p == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, msg, 0, len, (jbyte *) p);
	ret = writePacket(slot, writeLock, p, len);
	free(p);
	return ret;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_adminConnectionWrite(JNIEnv *env, jclass cls,
		jbyteArray msg)
{
	return writeArray(env, msg, &g_adminFd, &g_adminWrite);
}

JNIEXPORT jint JNICALL Java_jni_JNImain_streamConnectionWrite(JNIEnv *env, jclass cls,
		jbyteArray msg)
{
	return writeArray(env, msg, &g_streamFd, &g_streamWrite);
}

static int adminOpen(void)
{
	int open;
	pthread_mutex_lock(&g_lock);
	open = g_adminFd >= 0;
	pthread_mutex_unlock(&g_lock);
	return open;
}

/* Sends net_check_t every few seconds while this session's admin connection is open. */
JNIEXPORT jint JNICALL Java_jni_JNImain_aliveMessageStart(JNIEnv *env, jclass cls)
{
	unsigned char p[14];
	unsigned session = g_session;
	int ping = 0, slept = ALIVE_PERIOD_MSEC;
	while (session == g_session && !g_closing && !g_aliveStop && adminOpen()) {
		if (slept >= ALIVE_PERIOD_MSEC) {
			putHeader(p, OP_NET_CONN_CHECK, sizeof(p));
			put16(p + HDR, ping++);
			put16(p + HDR + 2, 1);
			if (writePacket(&g_adminFd, &g_adminWrite, p, sizeof(p)) < 0)
				break;
			slept = 0;
		}
		usleep(100 * 1000);
		slept += 100;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_aliveMessageEnd(JNIEnv *env, jclass cls)
{
	g_aliveStop = 1;
	return 0;
}

static void queueFrame(unsigned sec, int cam, const unsigned char *data, int len)
{
	frame_t f;
	f.sec = sec;
	f.cam = cam;
	f.len = len;
	f.data = malloc(len > 0 ? len : 1);
	if (f.data == NULL)
		return;
	memcpy(f.data, data, len);
	pthread_mutex_lock(&g_lock);
	if (g_qCount == QUEUE_LEN) {
		/* the decoder is behind or not running: the oldest frame goes */
		free(g_queue[g_qHead].data);
		g_qHead = (g_qHead + 1) % QUEUE_LEN;
		g_qCount--;
	}
	g_queue[(g_qHead + g_qCount) % QUEUE_LEN] = f;
	g_qCount++;
	pthread_cond_broadcast(&g_cond);
	pthread_mutex_unlock(&g_lock);
}

/* Copies live audio into JNImain.m_nativeBuffer and hands it on. */
static void forwardAudio(JNIEnv *env, const unsigned char *pcm, int len)
{
	jbyteArray arr = (*env)->GetStaticObjectField(env, g_cls, g_nativeBuffer);
	if (arr == NULL)
		return;
	if (len > (*env)->GetArrayLength(env, arr))
		len = (*env)->GetArrayLength(env, arr);
	(*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) pcm);
	(*env)->CallStaticVoidMethod(env, g_cls, g_setBuffer, len);
	clearException(env);
	(*env)->DeleteLocalRef(env, arr);
}

JNIEXPORT jint JNICALL Java_jni_JNImain_streamConnectionStart(JNIEnv *env, jclass cls)
{
	unsigned char *buf = NULL;
	int cap = 0, n, op, fd;

	if (g_closing || !adminOpen())
		return -1;
	fd = connectTo(g_host, g_streamPort, &g_streamFd, &g_streamWrite);
	if (fd < 0)
		return -1;
	n = login(fd, &g_streamFd, &g_streamWrite, &buf, &cap);
	if (n > 0 && !(get32(buf + 110) & LOGIN_REFUSED)) {
		report(env, g_streamReport, 0, NULL, 0);
		while ((n = readPacket(fd, &buf, &cap)) > 0) {
			op = get16(buf + 4);
			if (op == OP_NET_SEARCH && n > HDR)
				/* reported under its mode byte (9 recorded days, 12 playback mode) */
				report(env, g_streamReport, buf[HDR], buf, n);
			else if ((op == OP_NET_LIVE_DAT || op == OP_NET_SEARCH_DAT
					|| op == OP_NET_ARCHIVE_DAT) && n >= HDR + 5)
				/* u32 time, u8 camera, then the frame */
				queueFrame(get32(buf + HDR), buf[HDR + 4], buf + HDR + 5, n - HDR - 5);
			else if (op == OP_NET_LIVE_AUDIO_DAT && n > HDR + 1 && g_audioOn)
				/* u8 camera, then 16-bit mono 8 kHz PCM */
				forwardAudio(env, buf + HDR + 1, n - HDR - 1);
		}
	}
	free(buf);
	closeSlot(&g_streamFd, &g_streamWrite);
	return 0;
}

/* The decoder loop: reports each queued frame's time and camera (frame_info). */
JNIEXPORT jint JNICALL Java_jni_JNImain_nativeDecoderStart(JNIEnv *env, jclass cls)
{
	unsigned gen;
	unsigned char info[5];
	frame_t f;

	pthread_mutex_lock(&g_lock);
	gen = ++g_decGen;
	pthread_cond_broadcast(&g_cond);
	for (;;) {
		while (g_qCount == 0 && gen == g_decGen)
			pthread_cond_wait(&g_cond, &g_lock);
		if (gen != g_decGen)
			break;
		f = g_queue[g_qHead];
		g_qHead = (g_qHead + 1) % QUEUE_LEN;
		g_qCount--;
		pthread_mutex_unlock(&g_lock);

		renderFrame(f.cam, f.data, f.len);
		put32(info, f.sec);
		info[4] = f.cam;
		report(env, g_streamReport, VIDEO_TIME_INFO, info, sizeof(info));
		free(f.data);
		pthread_mutex_lock(&g_lock);
	}
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeDecoderStop(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	g_decGen++;
	pthread_cond_broadcast(&g_cond);
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeAudioStart(JNIEnv *env, jclass cls)
{
	g_audioOn = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeAudioEnd(JNIEnv *env, jclass cls)
{
	g_audioOn = 0;
	return 0;
}

/*
 * Talk-back: (null, on, 0) sends net_audio_out_t with audio_on; (pcm, 1, len) sends
 * net_audio_out_t followed by the len bytes of PCM.
 */
JNIEXPORT jint JNICALL Java_jni_JNImain_nativeAudioWrite(JNIEnv *env, jclass cls,
		jbyteArray buffer, jint on, jint length)
{
	int len = 0, ret;
	unsigned char *p;
	if (buffer != NULL && length > 0) {
		len = (*env)->GetArrayLength(env, buffer);
		if (length < len)
			len = length;
	}
	p = malloc(HDR + 2 + len);
	if (p == NULL)
		return -1;
	putHeader(p, OP_NET_AUDIO_OUT, HDR + 2 + len);
	p[HDR] = on != 0;
	p[HDR + 1] = 0;
	if (len > 0)
		(*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *) p + HDR + 2);
	ret = writePacket(&g_streamFd, &g_streamWrite, p, HDR + 2 + len);
	free(p);
	return ret;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_nativeNetworkStatus(JNIEnv *env, jclass cls)
{
	int open;
	pthread_mutex_lock(&g_lock);
	open = g_adminFd >= 0 || g_streamFd >= 0;
	pthread_mutex_unlock(&g_lock);
	return open;
}

/* Shuts every connection down, so that the blocked calls return; harmless with none open. */
JNIEXPORT jint JNICALL Java_jni_JNImain_closeNetwork(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	g_closing = 1;
	g_audioOn = 0;
	if (g_adminFd >= 0)
		shutdown(g_adminFd, SHUT_RDWR);
	if (g_streamFd >= 0)
		shutdown(g_streamFd, SHUT_RDWR);
	while (g_qCount > 0) {
		free(g_queue[g_qHead].data);
		g_qHead = (g_qHead + 1) % QUEUE_LEN;
		g_qCount--;
	}
	g_decGen++;
	pthread_cond_broadcast(&g_cond);
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_jni_JNImain_adminConnectionClose(JNIEnv *env, jclass cls)
{
	return Java_jni_JNImain_closeNetwork(env, cls);
}
