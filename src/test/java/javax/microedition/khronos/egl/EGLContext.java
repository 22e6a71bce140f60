// Device stand-in for the tests: Robolectric has no EGL. getEGL() answers a config query with one
// config, which is all libGDX asks before it builds its view; nothing else is answered.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                // args[4] is eglChooseConfig's num_config output array; reporting one config lets
                // libGDX go on.
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                Class<?> type = method.getReturnType();
                // Any other call succeeds with true or 0; object results come back null.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
