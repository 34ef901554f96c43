/*
 * Builds a dynamic proxy of one interface that routes every call to the handler, or returns null
 * when the handler is null.
 */
package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ProxyFactory {
    public static <T> T create(Class<T> proxy, InvocationHandler handler) {
        T instance = null;
        if (handler != null) {
            instance = proxy.cast(Proxy.newProxyInstance(
                    ProxyFactory.class.getClassLoader(),
                    new Class<?>[] { proxy },
                    handler
            ));
        }
        return instance;
    }
}
