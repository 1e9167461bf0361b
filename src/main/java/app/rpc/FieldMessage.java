package app.rpc;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class FieldMessage extends com.google.protobuf.GeneratedMessageLite<FieldMessage, FieldMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {

    public static FieldMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final int FIELD_FIELD_NUMBER = 1;
    // Looked up by name through the message info in dynamicMethod.
    private FieldValue field_;

    public static void setField(FieldMessage fieldMessage, final FieldValue field) {
        fieldMessage.getClass();
        field.getClass();
        fieldMessage.field_ = field;
    }

    public static FieldMessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    private static final FieldMessage DEFAULT_INSTANCE;
    
    static {
        FieldMessage defaultInstance = new FieldMessage();
        GeneratedMessageLite.registerDefaultInstance(FieldMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }
    

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method,
                                         Object arg0, Object arg1) {
        switch (method) {
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = new Object[] {
                        "field_",
                };
                final String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case NEW_BUILDER: {
                return new FieldMessageBuilder();
            }
            case NEW_MUTABLE_INSTANCE: {
                return new FieldMessage();
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (FieldMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<
                                            FieldMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }


        }
        throw new UnsupportedOperationException();
    }
    private static volatile Parser PARSER;
}
