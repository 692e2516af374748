// Device stand-in for Robolectric, whose android-all EGLContext cannot load (EGL is native and the
// sandbox does not take javax classes): the host has no GL, so every EGL call fails as on a device
// without GL, and callers take their no-GL path. It is on the test class path only.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    throw new IllegalStateException("No EGL on this device");
                });
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
