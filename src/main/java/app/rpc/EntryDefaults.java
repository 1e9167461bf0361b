/*
 * Exposes one static p0_2, created once when the class loads, from two o1 values and
 * DefaultEntry's default instance.
 */
package app.rpc;

import com.google.protobuf.o1;

/**
 * Container for map entries
 */
public abstract class EntryDefaults {
    public static final com.google.protobuf.p0_2 entryDefaults =
            new com.google.protobuf.p0_2(o1.d,
                    o1.MESSAGE,
                    DefaultEntry.getDefaultInstance());
}
