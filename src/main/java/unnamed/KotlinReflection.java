/*
 * Picks the Kotlin reflection factory once, when the class loads: the full implementation if it
 * can be loaded and instantiated, otherwise the plain ReflectionFactory.
 */
package unnamed;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.ReflectionFactory;

public abstract class KotlinReflection {
    public static final ReflectionFactory FACTORY;
    static {
        ReflectionFactory factory = null;
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        }
        catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // The full reflection factory isn't available; fall back below.
        }
        // Because of this fallback, FACTORY is never null.
        FACTORY = factory != null ? factory : new ReflectionFactory();
    }

    /**
     * Builds a ClassReference directly, so the factory chosen above does not change the result.
     */
    public static ClassReference createKotlinClass(Class jClass) {
        FACTORY.getClass();
        return new ClassReference(jClass);
    }
}
