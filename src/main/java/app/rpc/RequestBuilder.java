/*
 * Builds a Request message: each setter first calls copyOnWrite so the builder holds its own
 * mutable instance, then passes the change to a static mutator on Request.
 */
package app.rpc;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.Map;

public final class RequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public RequestBuilder() {
        // Starts from the shared default Request, which copyOnWrite replaces before the first
        // change.
        super(Request.getDefaultInstance());
    }

    public final void putAllOptions(Map map) {
        copyOnWrite();
        // Keys already present are overwritten by the given map's values.
        Request.getMutableOptionsMap((Request) this.instance).putAll(map);
    }

    public final void setValue(RequestValue value) {
        copyOnWrite();
        Request.setValue((Request) this.instance, value);
    }

    public final void setName(String name) {
        copyOnWrite();
        Request.setName((Request) this.instance, name);
    }

    public final void setLimit(int limit) {
        copyOnWrite();
        Request.setLimit((Request) this.instance, limit);
    }
}
