/*
 * Mutable protobuf-style builder for SettingsMessage: bitField records which scalar fields were
 * set (0x1 to 0x10) and whether the items and extras lists are builder-owned mutable copies (0x20,
 * 0x40). mergeFrom copies set fields and appends lists, parseFrom merges even a partly parsed
 * message before rethrowing, and buildPartial hands the lists to the result after freezing them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder extends AbstractMessageBuilder
		implements MessageOrBuilder {
	public int bitField;
	public int size;
	public int offset;
	public TriState mode;
	public Message3 bounds;
	public int level;
	/**
	 * Starts empty or adopts another message's list; it becomes a private ArrayList, with bit 0x20
	 * set, only just before the first append.
	 */
	public List items;
	public List extras;

	/**
	 * Numeric fields and bitField start at zero, so no field counts as set.
	 */
	public static MessageBuilder create() {
		MessageBuilder builder = new MessageBuilder();
		builder.mode = TriState.TRUE;
		builder.bounds = Message3.DEFAULT_INSTANCE;
		builder.items = Collections.emptyList();
		builder.extras = Collections.emptyList();
		return builder;
	}

	@Override
	public AbstractMessageCodec build() {
		SettingsMessage result = buildPartial();
		// An uninitialized result raises InvalidStateException rather than being returned.
		if (!result.isInitialized()) {
			throw new InvalidStateException();
		}
		return result;
	}

	@Override
	public Object clone() {
		// buildPartial also freezes this builder's lists; the clone adopts them and copies only on
		// its own next append.
		MessageBuilder builder = MessageBuilder.create();
		builder.mergeFrom(buildPartial());
		return builder;
	}

	@Override
	public AbstractMessageBuilder parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite2 extensionRegistry)
			throws InvalidProtocolBufferException {
		SettingsMessage parsedMessage = null;
		try {
			parsedMessage = new SettingsMessage(input, extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			// The finally block merges whatever was parsed before the error, then the exception
			// still propagates.
			parsedMessage = (SettingsMessage) e.unfinishedMessage;
			throw e;
		} finally {
			if (parsedMessage != null) {
				mergeFrom(parsedMessage);
			}
		}
		return this;
	}

	@Override
	public AbstractMessageBuilder mergeFrom(BaseMessage other) {
		mergeFrom((SettingsMessage) other);
		return this;
	}

	public SettingsMessage buildPartial() {
		SettingsMessage result = new SettingsMessage(this);
		int from_bitField = bitField;
		int to_bitField = 0;
		// Only presence bits 0x1 to 0x10 are carried over, while values are copied regardless, so
		// unset fields pass their defaults.
		if (((from_bitField & 0x00000001) == 0x00000001)) {
			to_bitField |= 0x00000001;
		}
		result.mode = size;
		if (((from_bitField & 0x00000002) == 0x00000002)) {
			to_bitField |= 0x00000002;
		}
		result.limit = offset;
		if (((from_bitField & 0x00000004) == 0x00000004)) {
			to_bitField |= 0x00000004;
		}
		result.state = mode;
		if (((from_bitField & 0x00000008) == 0x00000008)) {
			to_bitField |= 0x00000008;
		}
		result.config = bounds;
		if (((from_bitField & 0x00000010) == 0x00000010)) {
			to_bitField |= 0x00000010;
		}
		result.retries = level;
		// Freezing and clearing the bit makes a later append by this builder copy first, leaving
		// the built message's list unchanged.
		if (((bitField & 0x00000020) == 0x00000020)) {
			items = Collections.unmodifiableList(items);
			bitField = (bitField & ~0x00000020);
		}
		result.items = items;
		if (((bitField & 0x00000040) == 0x00000040)) {
			extras = Collections.unmodifiableList(extras);
			bitField = (bitField & ~0x00000040);
		}
		result.fallbacks = extras;
		result.bitField = to_bitField;
		return result;
	}

	public void mergeFrom(SettingsMessage other) {
		// Merging the default instance changes nothing, unknown fields included.
		if (other == SettingsMessage.DEFAULT_INSTANCE) return;
		int otherBitField = other.bitField;
		if ((otherBitField & 0x00000001) == 0x00000001) {
			bitField |= 0x00000001;
			size = other.mode;
		}
		if ((otherBitField & 0x00000002) == 0x00000002) {
			bitField |= 0x00000002;
			offset = other.limit;
		}
		if ((otherBitField & 0x00000004) == 0x00000004) {
			TriState value = other.state;
			if (value == null) {
				throw new NullPointerException();
			}
			bitField |= 0x00000004;
			mode = value;
		}
		if ((other.bitField & 0x00000008) == 0x00000008) {
			Message3 value = other.config;
			// A set, non-default bounds is merged field by field with the incoming one; otherwise
			// the incoming value replaces it.
			if (((bitField & 0x00000008) == 0x00000008) &&
					bounds != Message3.DEFAULT_INSTANCE) {
				Message3Builder configBuilder = Message3.newBuilder(bounds);
				configBuilder.mergeFrom(value);
				bounds = configBuilder.buildPartial();
			} else {
				bounds = value;
			}
			bitField |= 0x00000008;
		}
		if ((other.bitField & 0x00000010) == 0x00000010) {
			bitField |= 0x00000010;
			level = other.retries;
		}
		// Example: items empty and other has [a], so its list is adopted without copying; items
		// [x] and other [a], so items is copied once and becomes [x, a].
		if (!other.items.isEmpty()) {
			if (items.isEmpty()) {
				items = other.items;
				bitField = (bitField & ~0x00000020);
			} else {
				if ((bitField & 0x00000020) != 0x00000020) {
					items = new ArrayList<>(items);
					bitField |= 0x00000020;
				}
				items.addAll(other.items);
			}
		}
		if (!other.fallbacks.isEmpty()) {
			if (extras.isEmpty()) {
				extras = other.fallbacks;
				bitField = (bitField & ~0x00000040);
			} else {
				if ((bitField & 0x00000040) != 0x00000040) {
					extras = new ArrayList<>(extras);
					bitField |= 0x00000040;
				}
				extras.addAll(other.fallbacks);
			}
		}
		unknownFields = unknownFields.concat(other.unknownFields);
	}
}
