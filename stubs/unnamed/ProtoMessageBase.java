// Stand-in for protobuf-lite's GeneratedMessageLite (Health Connect's copy), whose dynamicMethod takes
// a MethodToInvoke there but the enum's unboxed int here: only the members NameMessage calls or
// overrides.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtoMessageBase {
    private static final Map<Class<?>, ProtoMessageBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    // The unboxed int of MethodToInvoke.NEW_BUILDER (ordinal 4, plus one).
    private static final int NEW_BUILDER = 5;

    protected static void registerDefault(Class<?> type, ProtoMessageBase defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    public abstract Object dynamicMethod(int which);

    protected final Object createBuilder() {
        return dynamicMethod(NEW_BUILDER);
    }
}
