/*
 * Plain stand-in for the live-class engine library libDBYSdk (the engine is not rebuilt): every
 * native of com.lanberio.live.DBYSDK, with the codes its callers expect.
 *
 * A partner id and app key are a licence: initPartnerIdAndAppKey always refuses, and a session
 * started with them (startDBY, startDBYPB) fails with code 1 and reports nothing.
 *
 * A lesson-URL session runs on a thread of its own and calls DBYSDK's callbacks as a joined room
 * would. The room is read from the URL's query: teacher (the teacher's nickname, default
 * "teacher"), users (default 1), uuid (the deck, default "lesson"), slides (default 1), page
 * (default 1), slideUrl (the courseware page, default the URL's folder + "courseware.html"), chat
 * (a line the teacher says on joining, none by default) and, for playback, duration (ms, default
 * 60000).
 * - live (startDBYURL): clientOnLine("MYSELF"), TeacherStatus(true, teacher),
 *   clientOnLine("TEACHER"), OnlineUserCount(users), initPresentation(uuid, slides, page, 0,
 *   slideUrl), then showChatMessageUserName with the teacher's chat line if there is one; then it
 *   stays joined until stopDBY.
 *   The room relays what a client sends to its courseware: sendStatusSet(s) comes back as
 *   clientStatusSet(s) and becomes the room's status, sendBroadcastEvent(e) as
 *   clientBroadcastEvent(e), and sendRetrieveStatus asks for the status, which comes back as
 *   clientRetrieveStatus(status) ("{}" before any was set).
 * - playback (startDBYPBURL): initPresentation for the first slide, totalTimeCallBack(duration),
 *   then durationCallBack(position) every 200 ms, the position moving by the speed unless paused,
 *   seekTo moving it; playEndCallBack at the end, or until stopDBYPB.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

#define TEXT 512

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct session {
    jobject sdk;
    pthread_t thread;
    volatile int running;
    int playback;
    char teacher[TEXT], uuid[TEXT], slideUrl[TEXT * 2], chat[TEXT], status[TEXT * 4];
    int users, slides, page;
    long duration, position, begin;
    float speed;
    volatile int paused;
};

static struct session *current;

static long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

/* The value of name in the URL's query, decoded, or def. */
static void param(const char *url, const char *name, const char *def, char *out, size_t size) {
    const char *q = strchr(url, '?');
    size_t len = strlen(name);
    snprintf(out, size, "%s", def);
    while (q) {
        q++;
        if (strncmp(q, name, len) == 0 && q[len] == '=') {
            const char *v = q + len + 1;
            size_t i = 0;
            while (*v && *v != '&' && i + 1 < size) {
                if (*v == '%' && v[1] && v[2]) {
                    char hex[3] = {v[1], v[2], 0};
                    out[i++] = (char) strtol(hex, NULL, 16);
                    v += 3;
                } else {
                    out[i++] = *v == '+' ? ' ' : *v;
                    v++;
                }
            }
            out[i] = 0;
            return;
        }
        q = strchr(q, '&');
    }
}

static int int_param(const char *url, const char *name, int def) {
    char text[32], d[32];
    snprintf(d, sizeof d, "%d", def);
    param(url, name, d, text, sizeof text);
    return atoi(text);
}

static void call(JNIEnv *env, struct session *s, const char *name, const char *sig, ...) {
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, s->sdk);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    if (id) {
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, s->sdk, id, args);
        va_end(args);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void call_string(JNIEnv *env, struct session *s, const char *name, const char *text) {
    jstring str = (*env)->NewStringUTF(env, text);
    call(env, s, name, "(Ljava/lang/String;)V", str);
    (*env)->DeleteLocalRef(env, str);
}

static void present(JNIEnv *env, struct session *s) {
    jstring uuid = (*env)->NewStringUTF(env, s->uuid);
    jstring url = (*env)->NewStringUTF(env, s->slideUrl);
    call(env, s, "initPresentation", "(Ljava/lang/String;IIILjava/lang/String;)V", uuid, s->slides, s->page, 0, url);
    (*env)->DeleteLocalRef(env, uuid);
    (*env)->DeleteLocalRef(env, url);
}

static void put(JNIEnv *env, jobject map, jmethodID method, const char *key, const char *value) {
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v = (*env)->NewStringUTF(env, value);
    (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, map, method, k, v));
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, v);
}

/* The teacher's line, as the list of {username, role, msg, timestamp} maps the room sends. */
static void teacher_says(JNIEnv *env, struct session *s) {
    char now[32];
    jclass mapClass = (*env)->FindClass(env, "java/util/HashMap");
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jobject map = (*env)->NewObject(env, mapClass, (*env)->GetMethodID(env, mapClass, "<init>", "()V"));
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    jmethodID mapPut = (*env)->GetMethodID(env, mapClass, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    snprintf(now, sizeof now, "%ld", now_ms() / 1000);
    put(env, map, mapPut, "username", s->teacher);
    put(env, map, mapPut, "role", "1");
    put(env, map, mapPut, "msg", s->chat);
    put(env, map, mapPut, "timestamp", now);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z"), map);
    call(env, s, "showChatMessageUserName", "(Ljava/util/ArrayList;)V", list);
    (*env)->DeleteLocalRef(env, map);
    (*env)->DeleteLocalRef(env, list);
}

static void *run(void *arg) {
    struct session *s = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    usleep(50000);
    if (!s->playback) {
        jstring teacher = (*env)->NewStringUTF(env, s->teacher);
        call_string(env, s, "clientOnLine", "MYSELF");
        call(env, s, "TeacherStatus", "(ZLjava/lang/String;)V", JNI_TRUE, teacher);
        call_string(env, s, "clientOnLine", "TEACHER");
        call(env, s, "OnlineUserCount", "(I)V", s->users);
        present(env, s);
        if (s->chat[0]) {
            teacher_says(env, s);
        }
        (*env)->DeleteLocalRef(env, teacher);
        while (s->running) {
            usleep(50000);
        }
    } else {
        present(env, s);
        call(env, s, "totalTimeCallBack", "(J)V", (jlong) s->duration);
        while (s->running) {
            usleep(200000);
            pthread_mutex_lock(&lock);
            if (!s->paused) {
                s->position += (long) (200 * s->speed);
            }
            if (s->position > s->duration) {
                s->position = s->duration;
            }
            long position = s->position;
            pthread_mutex_unlock(&lock);
            if (!s->running) {
                break;
            }
            call(env, s, "durationCallBack", "(J)V", (jlong) position);
            if (position >= s->duration) {
                call(env, s, "playEndCallBack", "()V");
                s->running = 0;
            }
        }
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void stop(JNIEnv *env, int playback) {
    pthread_mutex_lock(&lock);
    struct session *s = current;
    if (s && s->playback == playback) {
        current = NULL;
    } else {
        s = NULL;
    }
    pthread_mutex_unlock(&lock);
    if (!s) {
        return;
    }
    s->running = 0;
    if (!pthread_equal(pthread_self(), s->thread)) {
        pthread_join(s->thread, NULL);
    } else {
        pthread_detach(s->thread);
    }
    (*env)->DeleteGlobalRef(env, s->sdk);
    free(s);
}

static jint start(JNIEnv *env, jobject self, jstring jurl, int playback) {
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    char folder[TEXT * 2], def[TEXT * 3];
    struct session *s = calloc(1, sizeof *s);
    stop(env, 0);
    stop(env, 1);
    s->playback = playback;
    s->speed = 1.0f;
    param(url, "teacher", "teacher", s->teacher, sizeof s->teacher);
    param(url, "uuid", "lesson", s->uuid, sizeof s->uuid);
    param(url, "chat", "", s->chat, sizeof s->chat);
    snprintf(folder, sizeof folder, "%s", url);
    char *cut = strchr(folder, '?');
    if (cut) *cut = 0;
    cut = strrchr(folder, '/');
    if (cut) cut[1] = 0;
    snprintf(def, sizeof def, "%scourseware.html", folder);
    param(url, "slideUrl", def, s->slideUrl, sizeof s->slideUrl);
    s->users = int_param(url, "users", 1);
    s->slides = int_param(url, "slides", 1);
    s->page = int_param(url, "page", 1);
    s->duration = int_param(url, "duration", 60000);
    s->begin = now_ms();
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    s->sdk = (*env)->NewGlobalRef(env, self);
    s->running = 1;
    pthread_mutex_lock(&lock);
    current = s;
    pthread_mutex_unlock(&lock);
    pthread_create(&s->thread, NULL, run, s);
    return 0;
}

static int running(int playback) {
    return current && current->playback == playback && current->running;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

#define SDK(ret, name) JNIEXPORT ret JNICALL Java_com_lanberio_live_DBYSDK_##name

SDK(jint, initPartnerIdAndAppKey)(JNIEnv *env, jobject self, jstring pid, jstring key) { return -1; }
SDK(jint, startDBY)(JNIEnv *env, jobject self, jstring uid, jstring nick, jstring room, jint type, jint protocol) { return 1; }
SDK(jint, startDBYURL)(JNIEnv *env, jobject self, jstring url, jint protocol) { return start(env, self, url, 0); }
SDK(jint, startDBYPB)(JNIEnv *env, jobject self, jstring uid, jstring nick, jstring room, jstring path, jint mode, jint role, jint timeout) { return 1; }
SDK(jint, startDBYPBURL)(JNIEnv *env, jobject self, jstring url, jstring path, jint mode, jint timeout) { return start(env, self, url, 1); }
SDK(void, stopDBY)(JNIEnv *env, jobject self) { stop(env, 0); }
SDK(void, stopDBYPB)(JNIEnv *env, jobject self) { stop(env, 1); }
SDK(jint, pauseApi)(JNIEnv *env, jobject self) { return 0; }
SDK(jint, recoveryApi)(JNIEnv *env, jobject self) { return 0; }

static jint set_paused(int paused) {
    pthread_mutex_lock(&lock);
    int ok = running(1);
    if (ok) current->paused = paused;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

SDK(jint, pausePBApi)(JNIEnv *env, jobject self) { return set_paused(1); }
SDK(jint, recoveryPBApi)(JNIEnv *env, jobject self) { return set_paused(0); }

SDK(jint, setPlaySpeed)(JNIEnv *env, jobject self, jfloat speed) {
    pthread_mutex_lock(&lock);
    int ok = running(1);
    if (ok) current->speed = speed;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

SDK(jint, seekTo)(JNIEnv *env, jobject self, jint ms) {
    pthread_mutex_lock(&lock);
    int ok = running(1) && ms >= 0 && ms <= current->duration;
    if (ok) current->position = ms;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

SDK(jint, sendTextMsg)(JNIEnv *env, jobject self, jstring msg) { return running(0) ? 0 : -1; }
SDK(jint, sendanswerbroadcast)(JNIEnv *env, jobject self, jint answer) { return running(0) ? 0 : -1; }
/* Relays a courseware message to the room's clients, this one among them. */
static jint relay(JNIEnv *env, jstring msg, const char *callback, int store) {
    char text[TEXT * 4];
    pthread_mutex_lock(&lock);
    struct session *s = running(0) ? current : NULL;
    if (s && msg) {
        const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
        if (store > 0) {
            snprintf(s->status, sizeof s->status, "%s", m);
        }
        snprintf(text, sizeof text, "%s", store < 0 ? (s->status[0] ? s->status : "{}") : m);
        (*env)->ReleaseStringUTFChars(env, msg, m);
    }
    pthread_mutex_unlock(&lock);
    if (!s) {
        return -1;
    }
    call_string(env, s, callback, text);
    return 0;
}

SDK(jint, sendStatusSet)(JNIEnv *env, jobject self, jstring msg) { return relay(env, msg, "clientStatusSet", 1); }
SDK(jint, sendBroadcastEvent)(JNIEnv *env, jobject self, jstring event) { return relay(env, event, "clientBroadcastEvent", 0); }
SDK(jint, sendRetrieveStatus)(JNIEnv *env, jobject self, jstring msg) { return relay(env, msg, "clientRetrieveStatus", -1); }
SDK(void, sendCamReq)(JNIEnv *env, jobject self, jboolean want) {}
SDK(void, sendMicReq)(JNIEnv *env, jobject self, jboolean want) {}
SDK(void, publicDrawLineMsg)(JNIEnv *env, jobject self, jfloatArray points, jint len) {}
SDK(void, publicLineCleanMsg)(JNIEnv *env, jobject self) {}
SDK(void, setUsingUdp)(JNIEnv *env, jobject self, jboolean on) {}
SDK(void, setUsingOpensslRecord)(JNIEnv *env, jobject self, jboolean on) {}
SDK(void, setUsingOpensslPlayer)(JNIEnv *env, jobject self, jboolean on) {}
SDK(void, setisHardCode)(JNIEnv *env, jobject self, jboolean on) {}
SDK(void, recordH264VideoData)(JNIEnv *env, jobject self, jbyteArray data, jint size, jboolean key) {}
SDK(void, recordVideoData)(JNIEnv *env, jobject self, jbyteArray data, jint len, jint w, jint h, jint orientation) {}
SDK(void, recordAudioData)(JNIEnv *env, jobject self, jbyteArray data, jint size) {}

/* The teacher is the user whose id is the room's teacher nickname. */
static int role_of(JNIEnv *env, jstring uid) {
    const char *id = (*env)->GetStringUTFChars(env, uid, NULL);
    int teacher;
    pthread_mutex_lock(&lock);
    teacher = current && strcmp(id, current->teacher) == 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, uid, id);
    return teacher ? 1 : 2;
}

SDK(jint, getRoleByUid)(JNIEnv *env, jobject self, jstring uid) { return role_of(env, uid); }

SDK(jobject, getUserInfoByUid)(JNIEnv *env, jobject self, jstring uid, jint kind) {
    jclass cls = (*env)->FindClass(env, "java/util/HashMap");
    jobject map = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jstring key = (*env)->NewStringUTF(env, "role");
    jstring value = (*env)->NewStringUTF(env, role_of(env, uid) == 1 ? "1" : "2");
    (*env)->CallObjectMethod(env, map, put, key, value);
    return map;
}

SDK(jlong, getBeginTime)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    long begin = current ? current->begin : 0;
    pthread_mutex_unlock(&lock);
    return begin;
}

SDK(jlong, getEndTime)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    long end = current ? current->begin + current->duration : 0;
    pthread_mutex_unlock(&lock);
    return end;
}
