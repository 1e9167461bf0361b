package app.rpc;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class FieldWrapper extends com.google.protobuf.GeneratedMessageLite<FieldWrapper, FieldWrapperBuilder> implements com.google.protobuf.MessageLiteOrBuilder {

    public static FieldWrapper getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final int FIELD_FIELD_NUMBER = 1;
    // Looked up by name through the message info in dynamicMethod.
    private FieldValue field_;

    public static void setField(FieldWrapper fieldWrapper, final FieldValue field) {
        fieldWrapper.getClass();
        field.getClass();
        fieldWrapper.field_ = field;
    }

    public static FieldWrapperBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    private static final FieldWrapper DEFAULT_INSTANCE;
    
    static {
        FieldWrapper defaultInstance = new FieldWrapper();
        GeneratedMessageLite.registerDefaultInstance(FieldWrapper.class, defaultInstance);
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
                return new FieldWrapperBuilder();
            }
            case NEW_MUTABLE_INSTANCE: {
                return new FieldWrapper();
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
                    synchronized (FieldWrapper.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<
                                            FieldWrapper>(DEFAULT_INSTANCE);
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
