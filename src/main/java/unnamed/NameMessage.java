/*
 * Protobuf-lite style message with one optional string field, name, which is field number 1. The
 * static block creates and registers a shared default instance. dynamicMethod answers the
 * runtime's requests by ordinal with an init flag, message info, new instances, builders, the
 * default or a lazily created parser.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class NameMessage extends ProtoMessageBase {
    private static final NameMessage DEFAULT_INSTANCE;
    public static final int NAME_FIELD_NUMBER = 1;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private String name_ = "";

    static {
        NameMessage name1 = new NameMessage();
        DEFAULT_INSTANCE = name1;
        ProtoMessageBase.registerDefault(NameMessage.class, name1);
    }

    public static NameMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NameMessageBuilder newBuilder() {
        // Casts whatever builder the default instance creates.
        return (NameMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int which) {
        // The field-name array in case 2 lists bitField0_ first, then name_. The runtime uses this
        // order to find the presence bits and the field storage.
        switch(HashUtils.ordinalOf(which)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "name_"});
            case 3:
                return new NameMessage();
            case 4:
                return new NameMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser;
                MessageParser message = PARSER;
                if (message == null) {
                    // Double-checked locking on the volatile PARSER means only one parser is ever
                    // stored, and other threads see it fully built.
                    synchronized (NameMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new InstanceParser();
                            PARSER = messageParser;
                        }
                    }
                    return messageParser;
                }
                return message;
            default:
                // An unknown ordinal throws an IllegalStateException, so the return statement is
                // not expected to run.
                Intrinsics.throwIllegalState();
                return null;
        }
    }

    public final String getName() {
        return this.name_;
    }

    public final void setName(String value) {
        // Bit 0 of bitField0_ records that name was set explicitly, even if it is set to the empty
        // default.
        this.bitField0_ |= 1;
        this.name_ = value;
    }
}
