/*
 * Builds a FieldWrapper from its default instance, copying on write before setting its one field.
 */
package app.rpc;

import com.google.protobuf.MessageLiteOrBuilder;

public final class FieldWrapperBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<FieldWrapper, FieldWrapperBuilder>
        implements MessageLiteOrBuilder {
    public FieldWrapperBuilder() {
        super(FieldWrapper.getDefaultInstance());
    }


    public final void setField(final FieldValue field) {
        this.copyOnWrite();
        // A null field fails with NullPointerException inside FieldWrapper.setField.
        FieldWrapper.setField(this.instance, field);
    }
}
