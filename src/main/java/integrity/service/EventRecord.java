/*
 * Immutable value holding one event timestamp; equality and hash depend only on that timestamp,
 * and toString always reports the event type as 3.
 */
package integrity.service;

import util.StringBuilderUtils;

public final class EventRecord {
    public final long eventTimestamp;

    public EventRecord(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof EventRecord) {
            EventRecord other = (EventRecord)obj;
            return
                eventTimestamp == other.eventTimestamp
            ;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, as
        // Long.hashCode does, then XORs a fixed constant.
        return 0xd4d2d6c0 ^ (int)(eventTimestamp ^ eventTimestamp >>> 32);
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.appendAndBuild(
            new StringBuilder("EventRecord{eventType=3, eventTimestamp="),
            eventTimestamp,
            "}"
        );
    }
}
