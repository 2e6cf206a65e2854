/*
 * Stand-in for the message runtime libJavaDVM.so (it can't be had): a thin bridge
 * that hands each native of JavaDVM that the tasks call to the static method of
 * the same name of DVMRuntime (stubs/java/DVMRuntime.java), which does the work.
 */
#include <jni.h>

#define RUNTIME (*env)->FindClass(env, "DVMRuntime")
#define METHOD(name, sig) (*env)->GetStaticMethodID(env, RUNTIME, name, sig)

JNIEXPORT jint JNICALL Java_JavaDVM_vdcemain(JNIEnv *env, jclass c, jobjectArray args, jobjectArray envs)
{
    return (*env)->CallStaticIntMethod(env, RUNTIME, METHOD("vdcemain", "([Ljava/lang/String;[Ljava/lang/String;)I"), args, envs);
}

JNIEXPORT jint JNICALL Java_JavaDVM_vdceend(JNIEnv *env, jclass c, jint status)
{
    return (*env)->CallStaticIntMethod(env, RUNTIME, METHOD("vdceend", "(I)I"), status);
}

JNIEXPORT jstring JNICALL Java_JavaDVM_vdcerecv(JNIEnv *env, jclass c, jint port)
{
    return (jstring) (*env)->CallStaticObjectMethod(env, RUNTIME, METHOD("vdcerecv", "(I)Ljava/lang/String;"), port);
}

JNIEXPORT jint JNICALL Java_JavaDVM_vdcesend(JNIEnv *env, jclass c, jint port, jcharArray data, jint size)
{
    return (*env)->CallStaticIntMethod(env, RUNTIME, METHOD("vdcesend", "(I[CI)I"), port, data, size);
}

JNIEXPORT jint JNICALL Java_JavaDVM_vdcegetmyid(JNIEnv *env, jclass c)
{
    return (*env)->CallStaticIntMethod(env, RUNTIME, METHOD("vdcegetmyid", "()I"));
}

JNIEXPORT jstring JNICALL Java_JavaDVM_vdcegetmyname(JNIEnv *env, jclass c)
{
    return (jstring) (*env)->CallStaticObjectMethod(env, RUNTIME, METHOD("vdcegetmyname", "()Ljava/lang/String;"));
}

JNIEXPORT jint JNICALL Java_JavaDVM_vdcereportexecutiontime(JNIEnv *env, jclass c, jint flag, jlong etime)
{
    return (*env)->CallStaticIntMethod(env, RUNTIME, METHOD("vdcereportexecutiontime", "(IJ)I"), flag, etime);
}
