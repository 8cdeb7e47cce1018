// Stand-in for Android's JNI-backed OpenGL ES 1.x binding (com.google.android.gles_jni.GLImpl),
// which cannot load its natives on the JVM. An EGL context's getGL() gives one; the launcher and
// the tests hand the current context's to libGDX's AndroidGraphics as the surface's GL10. Nothing
// is drawn: it hands out texture names and answers the queries GL clients make (strings, limits,
// no error, and the last viewport set, which the tests read back through GL_VIEWPORT).
// Only classes loaded outside Robolectric's sandbox (javax EGL) find this one before
// android-all's, so sandboxed code reaches it through EGL, never by its name.
package com.google.android.gles_jni;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Each instance keeps its own viewport and texture counter, so a new GLImpl starts again from
 * texture name 1 with a zero viewport.
 */
public class GLImpl implements GL10 {

    private static final int GL_VIEWPORT = 0x0BA2;

    /** The last viewport set: x, y, width, height. */
    private final int[] viewport = new int[4];
    private int lastTexture;

    public String glGetString(int name) {
        switch (name) {
            case GL_VENDOR:
                return "stand-in";
            case GL_RENDERER:
                return "stand-in GL10";
            case GL_VERSION:
                return "OpenGL ES-CM 1.0";
            default:
                // GL_EXTENSIONS: none
                return "";
        }
    }

    public int glGetError() {
        return GL_NO_ERROR;
    }

    public void glGetIntegerv(int name, int[] params, int offset) {
        if (name == GL_MAX_TEXTURE_SIZE) {
            // These limits are fixed here, unlike a real driver, which reports the device's own
            // maximum texture size and number of texture units.
            params[offset] = 2048;
        } else if (name == GL_MAX_TEXTURE_UNITS) {
            params[offset] = 2;
        } else if (name == GL_VIEWPORT) {
            // Until glViewport is called, this gives four zeros, whereas real GL sets the viewport
            // to the surface's size when the context is first made current.
            System.arraycopy(viewport, 0, params, offset, 4);
        } else {
            // Any other name writes a single 0. A real GL reports the actual state value, which
            // for some names fills several entries.
            params[offset] = 0;
        }
    }

    public void glGetIntegerv(int name, IntBuffer params) {
        int[] values = new int[4];
        glGetIntegerv(name, values, 0);
        int count = name == GL_VIEWPORT ? 4 : 1;
        for (int i = 0; i < count; i++) {
            params.put(params.position() + i, values[i]);
        }
    }

    public void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            // Names count up from 1 for each instance and are never handed out twice.
            // glDeleteTextures frees nothing here, whereas a real GL may reuse a deleted name.
            textures[offset + i] = ++lastTexture;
        }
    }

    public void glGenTextures(int n, IntBuffer textures) {
        for (int i = 0; i < n; i++) {
            textures.put(textures.position() + i, ++lastTexture);
        }
    }

    public void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    // The rest change GL state that nothing here reads back, so they do nothing.
    public void glActiveTexture(int a) { }
    public void glAlphaFunc(int a, float b) { }
    public void glAlphaFuncx(int a, int b) { }
    public void glBindTexture(int a, int b) { }
    public void glBlendFunc(int a, int b) { }
    public void glClear(int a) { }
    public void glClearColor(float a, float b, float c, float d) { }
    public void glClearColorx(int a, int b, int c, int d) { }
    public void glClearDepthf(float a) { }
    public void glClearDepthx(int a) { }
    public void glClearStencil(int a) { }
    public void glClientActiveTexture(int a) { }
    public void glColor4f(float a, float b, float c, float d) { }
    public void glColor4x(int a, int b, int c, int d) { }
    public void glColorMask(boolean a, boolean b, boolean c, boolean d) { }
    public void glColorPointer(int a, int b, int c, Buffer d) { }
    public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) { }
    public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { }
    public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { }
    public void glCullFace(int a) { }
    public void glDeleteTextures(int a, int[] b, int c) { }
    public void glDeleteTextures(int a, IntBuffer b) { }
    public void glDepthFunc(int a) { }
    public void glDepthMask(boolean a) { }
    public void glDepthRangef(float a, float b) { }
    public void glDepthRangex(int a, int b) { }
    public void glDisable(int a) { }
    public void glDisableClientState(int a) { }
    public void glDrawArrays(int a, int b, int c) { }
    public void glDrawElements(int a, int b, int c, Buffer d) { }
    public void glEnable(int a) { }
    public void glEnableClientState(int a) { }
    public void glFinish() { }
    public void glFlush() { }
    public void glFogf(int a, float b) { }
    public void glFogfv(int a, float[] b, int c) { }
    public void glFogfv(int a, FloatBuffer b) { }
    public void glFogx(int a, int b) { }
    public void glFogxv(int a, int[] b, int c) { }
    public void glFogxv(int a, IntBuffer b) { }
    public void glFrontFace(int a) { }
    public void glFrustumf(float a, float b, float c, float d, float e, float f) { }
    public void glFrustumx(int a, int b, int c, int d, int e, int f) { }
    public void glHint(int a, int b) { }
    public void glLightModelf(int a, float b) { }
    public void glLightModelfv(int a, float[] b, int c) { }
    public void glLightModelfv(int a, FloatBuffer b) { }
    public void glLightModelx(int a, int b) { }
    public void glLightModelxv(int a, int[] b, int c) { }
    public void glLightModelxv(int a, IntBuffer b) { }
    public void glLightf(int a, int b, float c) { }
    public void glLightfv(int a, int b, float[] c, int d) { }
    public void glLightfv(int a, int b, FloatBuffer c) { }
    public void glLightx(int a, int b, int c) { }
    public void glLightxv(int a, int b, int[] c, int d) { }
    public void glLightxv(int a, int b, IntBuffer c) { }
    public void glLineWidth(float a) { }
    public void glLineWidthx(int a) { }
    public void glLoadIdentity() { }
    public void glLoadMatrixf(float[] a, int b) { }
    public void glLoadMatrixf(FloatBuffer a) { }
    public void glLoadMatrixx(int[] a, int b) { }
    public void glLoadMatrixx(IntBuffer a) { }
    public void glLogicOp(int a) { }
    public void glMaterialf(int a, int b, float c) { }
    public void glMaterialfv(int a, int b, float[] c, int d) { }
    public void glMaterialfv(int a, int b, FloatBuffer c) { }
    public void glMaterialx(int a, int b, int c) { }
    public void glMaterialxv(int a, int b, int[] c, int d) { }
    public void glMaterialxv(int a, int b, IntBuffer c) { }
    public void glMatrixMode(int a) { }
    public void glMultMatrixf(float[] a, int b) { }
    public void glMultMatrixf(FloatBuffer a) { }
    public void glMultMatrixx(int[] a, int b) { }
    public void glMultMatrixx(IntBuffer a) { }
    public void glMultiTexCoord4f(int a, float b, float c, float d, float e) { }
    public void glMultiTexCoord4x(int a, int b, int c, int d, int e) { }
    public void glNormal3f(float a, float b, float c) { }
    public void glNormal3x(int a, int b, int c) { }
    public void glNormalPointer(int a, int b, Buffer c) { }
    public void glOrthof(float a, float b, float c, float d, float e, float f) { }
    public void glOrthox(int a, int b, int c, int d, int e, int f) { }
    public void glPixelStorei(int a, int b) { }
    public void glPointSize(float a) { }
    public void glPointSizex(int a) { }
    public void glPolygonOffset(float a, float b) { }
    public void glPolygonOffsetx(int a, int b) { }
    public void glPopMatrix() { }
    public void glPushMatrix() { }
    public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) { }
    public void glRotatef(float a, float b, float c, float d) { }
    public void glRotatex(int a, int b, int c, int d) { }
    public void glSampleCoverage(float a, boolean b) { }
    public void glSampleCoveragex(int a, boolean b) { }
    public void glScalef(float a, float b, float c) { }
    public void glScalex(int a, int b, int c) { }
    public void glScissor(int a, int b, int c, int d) { }
    public void glShadeModel(int a) { }
    public void glStencilFunc(int a, int b, int c) { }
    public void glStencilMask(int a) { }
    public void glStencilOp(int a, int b, int c) { }
    public void glTexCoordPointer(int a, int b, int c, Buffer d) { }
    public void glTexEnvf(int a, int b, float c) { }
    public void glTexEnvfv(int a, int b, float[] c, int d) { }
    public void glTexEnvfv(int a, int b, FloatBuffer c) { }
    public void glTexEnvx(int a, int b, int c) { }
    public void glTexEnvxv(int a, int b, int[] c, int d) { }
    public void glTexEnvxv(int a, int b, IntBuffer c) { }
    public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    public void glTexParameterf(int a, int b, float c) { }
    public void glTexParameterx(int a, int b, int c) { }
    public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    public void glTranslatef(float a, float b, float c) { }
    public void glTranslatex(int a, int b, int c) { }
    public void glVertexPointer(int a, int b, int c, Buffer d) { }
}
