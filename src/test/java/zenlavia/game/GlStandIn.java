/*
 * Builds a GL10/GL11 object from a dynamic proxy that accepts any call and draws nothing. Each
 * create() has its own name counter, which only glGenTextures reads. Identity-based toString,
 * hashCode and equals let the object sit in collections and logs. Every other method returns a
 * zero value matching its return type, or null.
 */
package zenlavia.game;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A plain stand-in of the GL device, which Robolectric lacks: it takes every call, draws nothing,
 * and hands out texture names, so the renderer's frames run through.
 */
final class GlStandIn {
	private GlStandIn() {
	}

	static GL10 create() {
		// One-element array so the lambda can advance the counter; names start at 1, so two calls
		// for 2 names each yield 1,2 then 3,4.
		final int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						if (args[1] instanceof int[]) {
							int[] names = (int[]) args[1];
							int offset = (Integer) args[2];
							for (int i = 0; i < n; i++) {
								names[offset + i] = next[0]++;
							}
						} else {
							IntBuffer names = (IntBuffer) args[1];
							for (int i = 0; i < n; i++) {
								// Absolute put writes at position+i and leaves the buffer's
								// position unchanged for the caller.
								names.put(names.position() + i, next[0]++);
							}
						}
						return null;
					}
					if (method.getName().equals("toString")) {
						return "GlStandIn";
					}
					if (method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					// Primitive return types need a boxed zero, since a null for them would fail
					// on unboxing; void and object returns get null.
					Class<?> r = method.getReturnType();
					if (r == boolean.class) {
						return false;
					}
					if (r == int.class) {
						return 0;
					}
					if (r == float.class) {
						return 0f;
					}
					if (r == long.class) {
						return 0L;
					}
					return null;
				});
	}
}
