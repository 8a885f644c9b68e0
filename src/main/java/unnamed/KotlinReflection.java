package unnamed;

public abstract class KotlinReflection {
    public static final ReflectionFactoryBase FACTORY;
    static {
        ReflectionFactoryBase factory = null;
        try {
            factory = (ReflectionFactoryBase) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        }
        catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // The full reflection factory isn't available; fall back below.
        }
        FACTORY = factory != null ? factory : new ReflectionFactoryBase();
    }

    public static ClassRef createKotlinClass(Class jClass) {
        FACTORY.getClass();
        return new ClassRef(jClass);
    }
}
