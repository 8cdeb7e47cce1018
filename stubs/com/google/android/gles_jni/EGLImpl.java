// Stand-in for Android's JNI-backed EGL (com.google.android.gles_jni.EGLImpl), which
// javax.microedition.khronos.egl.EGLContext.getEGL() builds and which cannot load its natives on
// the JVM. It has one context, current from the start, whose getGL() is the stand-in GLImpl, and
// no display or config: libGDX's AndroidGraphics asks for the current context, the display and
// the config's attributes when a surface is created, and keeps its defaults for the ones it does
// not get. The calls libGDX never makes are not stood in and throw.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private final EGLContext context = new EGLContextImpl(1);

    public EGLContext eglGetCurrentContext() {
        return context;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL_NO_DISPLAY;
    }

    /** Without a config there is no attribute to read, so value is left as it is. */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    private static UnsupportedOperationException notStoodIn() {
        return new UnsupportedOperationException("not stood in: no EGL display here");
    }

    public boolean eglChooseConfig(EGLDisplay a, int[] b, EGLConfig[] c, int d, int[] e) { throw notStoodIn(); }
    public boolean eglCopyBuffers(EGLDisplay a, EGLSurface b, Object c) { throw notStoodIn(); }
    public EGLContext eglCreateContext(EGLDisplay a, EGLConfig b, EGLContext c, int[] d) { throw notStoodIn(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay a, EGLConfig b, int[] c) { throw notStoodIn(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay a, EGLConfig b, Object c, int[] d) { throw notStoodIn(); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay a, EGLConfig b, Object c, int[] d) { throw notStoodIn(); }
    public boolean eglDestroyContext(EGLDisplay a, EGLContext b) { throw notStoodIn(); }
    public boolean eglDestroySurface(EGLDisplay a, EGLSurface b) { throw notStoodIn(); }
    public boolean eglGetConfigs(EGLDisplay a, EGLConfig[] b, int c, int[] d) { throw notStoodIn(); }
    public EGLDisplay eglGetCurrentDisplay() { throw notStoodIn(); }
    public EGLSurface eglGetCurrentSurface(int a) { throw notStoodIn(); }
    public int eglGetError() { throw notStoodIn(); }
    public boolean eglInitialize(EGLDisplay a, int[] b) { throw notStoodIn(); }
    public boolean eglMakeCurrent(EGLDisplay a, EGLSurface b, EGLSurface c, EGLContext d) { throw notStoodIn(); }
    public boolean eglQueryContext(EGLDisplay a, EGLContext b, int c, int[] d) { throw notStoodIn(); }
    public String eglQueryString(EGLDisplay a, int b) { throw notStoodIn(); }
    public boolean eglQuerySurface(EGLDisplay a, EGLSurface b, int c, int[] d) { throw notStoodIn(); }
    public boolean eglReleaseThread() { throw notStoodIn(); }
    public boolean eglSwapBuffers(EGLDisplay a, EGLSurface b) { throw notStoodIn(); }
    public boolean eglTerminate(EGLDisplay a) { throw notStoodIn(); }
    public boolean eglWaitGL() { throw notStoodIn(); }
    public boolean eglWaitNative(int a, Object b) { throw notStoodIn(); }
}
