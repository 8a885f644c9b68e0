// Stand-in for protobuf-lite's RawMessageInfo (GeneratedMessageLite.newMessageInfo) as NameMessage
// builds it: only the constructor (default instance, info string, field objects).
package unnamed;

public final class MessageInfo {
    public final ProtoMessageBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageInfo(ProtoMessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
