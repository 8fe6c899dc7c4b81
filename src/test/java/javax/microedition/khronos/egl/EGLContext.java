package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test stand-in for android-all's EGLContext, whose EGL is native. Robolectric loads javax.* from
 * the class path as is, so this one (test classes come first) answers libGDX's EGL check with one
 * ES 2 config and success everywhere.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class, EGL11.class}, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") && args[4] instanceof int[]) ((int[]) args[4])[0] = 1;
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				if (type == int.class) return method.getName().equals("eglGetError") ? EGL10.EGL_SUCCESS : 0;
				if (method.getName().equals("hashCode")) return 1;
				if (method.getName().equals("equals")) return proxy == args[0];
				return method.getName().equals("toString") ? "FakeEGL10" : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
