/*
 * Builds a ListMessage of Config entries, either a whole list through setList or one entry through
 * setItem, copying on write first.
 */
package app.rpc;

import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;

public final class ListBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<ListMessage, ListBuilder>
        implements MessageLiteOrBuilder {
    public ListBuilder() {
        super(ListMessage.getDefaultInstance());
    }

    public final void setList(ArrayList<Config> list) {
        this.copyOnWrite();
        // Requires a concrete ArrayList, so callers holding another List type must wrap it first.
        ListMessage.setList(this.instance, list);
    }

    public final void setItem(final Config config) {
        this.copyOnWrite();
        ListMessage.setItem(this.instance, config);
    }
}
