/*
 * Builds an Item from its default instance; both mutators copy on write, then delegate to Item's
 * static clear and setName.
 */
package app.rpc;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ItemBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<Item, ItemBuilder>
        implements MessageLiteOrBuilder {
    public ItemBuilder() {
        super(Item.getDefaultInstance());
    }

    public final void clearItem() {
        copyOnWrite();
        // Clears only the builder's own copy; Items built earlier stay unchanged.
        Item.clear(this.instance);
    }

    public final void setName(final String name) {
        copyOnWrite();
        Item.setName(instance, name);
    }
}
