/*
 * Protocol-buffer style message with a repeated message field 1 (items) and an optional int field
 * 2 (limit); fields it does not recognize are kept in unknownFields. The stream constructor reads
 * tags until end of input, freezes items as an unmodifiable list, and builds unknownFields even
 * when parsing throws. isInitialized and getSerializedSize memoize their results. writeTo calls
 * getSerializedSize first, so sizes are cached before the fields are written in field-number
 * order.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListMessage extends BaseMessage {

    public static final MessageParser PARSER = new MessageParser(26);
    public static final ListMessage DEFAULT_INSTANCE;

    public final UnknownFieldSet2 unknownFields;
    /**
     * Bit 0 records whether limit was present on the wire, and field 2 is sized and written only
     * when it is set.
     */
    public int bitField;
    public List items;
    public int limit;
    /**
     * -1 means not yet computed, 0 means false and 1 means true.
     */
    public byte memoizedInitialized = -1;
    /**
     * Stays -1 until getSerializedSize first runs.
     */
    public int memoizedSize = -1;

    public ListMessage(ListMessageBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }

    public ListMessage() {
        this.unknownFields = UnknownFieldSet2.EMPTY;
    }

    public ListMessage(bx stream, ExtensionRegistryLite2 ers) throws wx0 {
        this.items = Collections.EMPTY_LIST;
        this.limit = -1;

        UnknownFieldSetBuilder ub = new UnknownFieldSetBuilder();
        xp cos = xp.n(ub, 1);

        boolean done = false;
        // Tracks whether items has been replaced by a mutable ArrayList, so that it is wrapped as
        // unmodifiable exactly once at the end.
        int bits = 0;
        while (!done) {
            try {
                try {
                    int readTag = stream.o();
                    if (readTag != 0) {
                        // A tag is the field number shifted left by 3, ORed with the wire type: 10
                        // = (1<<3)|2 for a length-delimited item and 16 = (2<<3)|0 for the varint
                        // limit. Tag 0 ends the input.
                        if (readTag == 10) {
                            if (bits != 1) {
                                items = new ArrayList();
                                bits = 1;
                            }
                            items.add(stream.h(Message3.PARSER, ers));
                        } else if (readTag == 16) {
                            bitField |= 1;
                            limit = stream.l();
                        } else if (!stream.r(readTag, cos)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                } catch (wx0 e) {
                    // The partially built message is attached to the exception before it is
                    // rethrown.
                    e.f = this;
                    throw e;
                } catch (IOException e2) {
                    wx0 e3 = new wx0(e2.getMessage());
                    e3.f = this;
                    throw e3;
                }

            } catch (Throwable th) {
                // Even on failure the list is frozen and the unknown fields are built, so the
                // attached partial message is consistent.
                if (bits == 1) {
                    items = Collections.unmodifiableList(items);
                }
                try {
                    cos.p();
                } catch (IOException e4) {
                } finally {
                    unknownFields = ub.build();
                }
                throw th;
            }
        }
        if (bits == 1) {
            items = Collections.unmodifiableList(items);
        }
        try {
            cos.p();
        } catch (IOException e5) {
        } finally {
            unknownFields = ub.build();
        }
    }

    static {
        // Default instance with no items and limit -1; its bit 0 is clear, so limit is never
        // written.
        ListMessage list = new ListMessage();
        DEFAULT_INSTANCE = list;
        list.items = Collections.EMPTY_LIST;
        list.limit = -1;
    }

    public static ListMessageBuilder newBuilder(ListMessage message) {
        ListMessageBuilder lb = ListMessageBuilder.create();
        lb.mergeFrom(message);
        return lb;
    }

    @Override
    public final AbstractMessageBuilder newBuilderForType() {
        return ListMessageBuilder.create();
    }

    @Override
    public final boolean isInitialized() {
        byte memoizedIsInitialized = memoizedInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!((Message3) items.get(i)).isInitialized()) {
                memoizedInitialized = 0;
                return false;
            }
        }
        memoizedInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        for (int i = 0; i < items.size(); i++) {
            size2 += xp.g(1, (AbstractMessageCodec) items.get(i));
        }
        if ((bitField & 1) == 1) {
            size2 += xp.e(2, limit);
        }
        int size3 = unknownFields.size() + size2;
        memoizedSize = size3;
        return size3;
    }

    @Override
    public final AbstractMessageBuilder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public final void writeTo(xp output) {
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.u(1, (AbstractMessageCodec) items.get(i));
        }
        if ((bitField & 1) == 1) {
            output.s(2, limit);
        }
        output.x(unknownFields);
    }
}
