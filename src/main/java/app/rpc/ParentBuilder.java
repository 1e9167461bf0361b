/*
 * Builds a Parent message with a name, a FieldMessage, a ParentItem and a FieldWrapper child. Each
 * setter calls copyOnWrite, then the matching static Parent setter on the builder's private
 * instance.
 */
package app.rpc;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ParentBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<Parent, ParentBuilder>
        implements MessageLiteOrBuilder {
    public ParentBuilder() {
        super(Parent.getDefaultInstance());
    }

    public final void setName(final String name) {
        this.copyOnWrite();
        Parent.setName(this.instance, name);
    }

    public final void setFieldMessage(final FieldMessage message) {
        this.copyOnWrite();
        Parent.setFieldMessage(this.instance, message);
    }

    public final void setItem(final ParentItem item) {
        this.copyOnWrite();
        Parent.setItem(this.instance, item);
    }

    /**
     * setFieldMessage and setChild take messages that are already built, while ConfigBuilder's
     * setters take builders and call build() themselves.
     */
    public final void setChild(final FieldWrapper wrapper) {
        this.copyOnWrite();
        Parent.setChild(this.instance, wrapper);
    }
}
