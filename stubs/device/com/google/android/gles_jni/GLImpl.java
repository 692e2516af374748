// Device stand-in for Robolectric: android-all's GLImpl loads native GL code that the host lacks.
// EGL10's constants create a context object holding one, so this plain one lets EGL10 load; the EGL
// stand-in (javax.microedition.khronos.egl.EGLContext) then answers that there is no GL. Test class
// path only.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
