/*
 * Holds one event for a transport: a name, an optional integer code, an encoded payload, two
 * timestamps and a metadata map read as strings. The metadata getters turn a missing key into ""
 * or 0. toBuilder copies every field into an AppSettingsHelper after checking that name and
 * payload are non-null. equals, hashCode and toString cover all six fields, and only code is
 * compared null-safely.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class TranscodeEvent {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;
    /**
     * Stored as passed, so changes through the caller's map show up in this event.
     */
    public final Map autoMetadata;

    public TranscodeEvent(
            String transportName,
            Integer code,
            EncodedPayload encodedPayload,
            long eventMillis,
            long uptimeMillis,
            HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    public final String getMetadataString(String metadataKey) {
        String metadataString = (String) autoMetadata.get(metadataKey);
        return metadataString == null ? "" : metadataString;
    }

    public final int getMetadataInt(String metadataKey) {
        String metadataString = (String) autoMetadata.get(metadataKey);
        if (metadataString == null) {
            return 0;
        }
        // A present but non-numeric value throws NumberFormatException; "42" gives 42.
        return Integer.valueOf(metadataString).intValue();
    }

    public final AppSettingsHelper toBuilder() {
        AppSettingsHelper builder = new AppSettingsHelper(1);
        String transportName = this.transportName;
        if (transportName != null) {
            builder.primary = transportName;
            builder.secondary = code;
            EncodedPayload encodedPayload = this.encodedPayload;
            if (encodedPayload != null) {
                builder.tertiary = encodedPayload;
                builder.quaternary = eventMillis;
                builder.listener = uptimeMillis;
                // The map is copied so that edits through the builder leave this event's metadata
                // unchanged.
                builder.context = new HashMap(autoMetadata);
                return builder;
            } else {
                // Returns null only if reportNull returns normally.
                Preconditions2.reportNull("Null encodedPayload");
                return null;
            }
        } else {
            Preconditions2.reportNull("Null transportName");
            return null;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TranscodeEvent)) {
            return false;
        }
        TranscodeEvent other = (TranscodeEvent) object;
        return transportName.equals(other.transportName)
                && ((code == null)
                        ? other.code == null
                        : code.equals(other.code))
                && encodedPayload.equals(other.encodedPayload)
                && eventMillis == other.eventMillis
                && uptimeMillis == other.uptimeMillis
                && autoMetadata.equals(other.autoMetadata);
    }

    @Override
    public final int hashCode() {
        int code;
        // Each field in turn is folded in by XOR and a multiply by 1000003, in the same order that
        // equals compares them.
        int hashCode = (transportName.hashCode() ^ 1000003) * 1000003;
        Integer num = this.code;
        if (num == null) {
            code = 0;
        } else {
            code = num.hashCode();
        }
        long eventTime = this.eventMillis;
        long uptime = this.uptimeMillis;
        // Longs are folded by XORing their high and low halves, so eventMillis 1 contributes 1.
        // The metadata hash is XORed in last.
        return autoMetadata.hashCode() ^ ((((((hashCode ^ code) * 1000003) ^ encodedPayload.hashCode()) * 1000003) ^ ((int) (eventTime ^ (eventTime >>> 32)))) * 1000003 ^ ((int) (uptime ^ (uptime >>> 32)))) * 1000003;
    }

    @Override
    public final String toString() {
        // The text starts with EventInternal rather than the class name.
        return "EventInternal{transportName=" + transportName + ", code=" + code + ", encodedPayload=" + encodedPayload + ", eventMillis=" + eventMillis + ", uptimeMillis=" + uptimeMillis + ", autoMetadata=" + autoMetadata + "}";
    }
}
