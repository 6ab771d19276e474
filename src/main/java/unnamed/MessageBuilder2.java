/*
 * Mutable builder for Message2 holding four scalar fields and two lists, with bitField0 tracking
 * which scalars are set and which lists this builder owns. Values arrive through mergeFrom with a
 * message, or through mergeFromInput, which parses a CodedInputStream and then merges the result.
 * buildPartial copies the current values into a new Message2, and build also validates that copy.
 * Once buildPartial has run, the lists it handed out are frozen, so any later merge copies a list
 * before it appends to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBuilder2
    extends AbstractMessageBuilder
    implements MessageOrBuilder {

  /**
   * Bits 0x1, 0x2, 0x4 and 0x8 mark version, flags, name and kind as set; 0x10 and 0x20 are set
   * only while items or options is a private ArrayList that this builder may append to in place.
   */
  public int bitField0;
  public int version;
  public int flags;
  public Object name;
  public ClassIdKind kind;
  public List items;
  public List options;

  /**
   * bitField0 starts at zero, so no field is marked as set even though version defaults to 1; both
   * lists start as the shared immutable empty list, which mergeFrom replaces rather than appends
   * to.
   */
  public static MessageBuilder2 create() {
    MessageBuilder2 builder =
        new MessageBuilder2();
    builder.version = 1;
    builder.name = "";
    builder.kind = ClassIdKind.NONE;
    builder.items = Collections.EMPTY_LIST;
    builder.options = Collections.EMPTY_LIST;

    return builder;
  }

  @Override
  public final AbstractMessageCodec build() {
    // Unlike a direct buildPartial call, the result passes through Message2.validate before it is
    // returned.
    Message2 result = buildPartial();
    result.validate();

    return result;
  }

  @Override
  public final Object clone() {
    // buildPartial also freezes this builder's lists, so the copy starts by sharing the frozen
    // lists and copies them on its first append.
    MessageBuilder2 builder = MessageBuilder2.create();
    builder.mergeFrom(this.buildPartial());

    return builder;
  }

  @Override
  public final AbstractMessageBuilder mergeFromInput(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry) {
    Message2 unfinishedMessage = null;
    Message2 parsedMessage;
    try {
      Message2.PARSER.getClass();
      parsedMessage = new Message2(input);
    } catch (Throwable e) {
      // Only a parse failure of this type carries a partially read message to merge.
      if (e instanceof InvalidProtocolBufferException) {
        unfinishedMessage = (Message2) ((InvalidProtocolBufferException) e).unfinishedMessage;
      }
      // Keep what was read before the failure.
      if (unfinishedMessage != null) {
        mergeFrom(unfinishedMessage);
      }
      // sneakyThrow rethrows e unchanged, checked or not; its RuntimeException return type lets
      // the call be written as a throw, so the compiler sees this path end.
      throw sneakyThrow(e);
    }
    mergeFrom(parsedMessage);

    return this;
  }

  @Override
  public final AbstractMessageBuilder mergeFromMessage(BaseMessage message) {
    mergeFrom((Message2) message);
    return this;
  }

  public final Message2 buildPartial() {
    Message2 result =
        new Message2(this);
    // Field values are copied whether or not they are set; only presence bits 0x1 to 0x8 go into
    // the result's bitField0, never the list ownership bits.
    int from_bitField0_ = this.bitField0;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x00000001) ==
        0x00000001) {
      to_bitField0_ |= 0x00000001;
    }
    result.version =
        this.version;
    if ((from_bitField0_ & 0x00000002) ==
        0x00000002) {
      to_bitField0_ |= 0x00000002;
    }
    result.flags =
        this.flags;
    if ((from_bitField0_ & 0x00000004) ==
        0x00000004) {
      to_bitField0_ |= 0x00000004;
    }
    result.name =
        this.name;
    if ((from_bitField0_ & 0x00000008) ==
        0x00000008) {
      to_bitField0_ |= 0x00000008;
    }

    result.kind =
        this.kind;
    // Wrapping items as unmodifiable and clearing bit 0x10 means a later mergeFrom copies the list
    // before appending, so the list now shared with the built message is never changed through
    // this builder.
    if ((from_bitField0_ & 0x00000010) ==
        0x00000010) {
      this.items =
          Collections.unmodifiableList(
              this.items);
      this.bitField0 =
          this.bitField0 & ~0x00000010;
    }
    result.items =
        this.items;
    // Same freeze for options under bit 0x20.
    if ((this.bitField0 & 0x00000020) ==
        0x00000020) {
      this.options =
          Collections.unmodifiableList(
              this.options);
      this.bitField0 =
          this.bitField0 & ~0x00000020;
    }
    result.options =
        this.options;
    result.bitField0 =
        to_bitField0_;

    return result;
  }

  /**
   * The DEFAULT instance is skipped by identity; otherwise each scalar is copied only when its
   * presence bit is set in message, and lists are appended.
   */
  public final void mergeFrom(Message2 message) {
    if (message ==
        Message2.DEFAULT) {
      return;
    }
    int messageBitField0 = message.bitField0;
    if ((messageBitField0 & 0x00000001) ==
        0x00000001) {
      int value =
          message.version;
      this.bitField0 |= 0x00000001;
      this.version = value;
    }
    if ((messageBitField0 & 0x00000002) ==
        0x00000002) {
      int value =
          message.flags;
      this.bitField0 |= 0x00000002;
      this.flags = value;
    }
    if ((messageBitField0 & 0x00000004) ==
        0x00000004) {
      this.bitField0 |= 0x00000004;
      this.name = message.name;
    }
    if ((messageBitField0 & 0x00000008) ==
        0x00000008) {
      ClassIdKind kind =
          message.kind;
      // getClass throws NullPointerException for a null kind before the bit or field is written.
      kind.getClass();
      this.bitField0 |= 0x00000008;
      this.kind = kind;
    }
    if (!message.items.isEmpty()) {
      // An empty builder list is replaced by the message's own list and marked not owned; a
      // non-empty one is copied once into an ArrayList and appended, e.g. frozen [a] merged with
      // [b] becomes a new [a, b] with bit 0x10 set.
      if (this.items.isEmpty()) {
        this.items = message.items;
        this.bitField0 =
            this.bitField0 & ~0x00000010;
      } else {
        boolean isMutable = (this.bitField0 & 0x00000010) ==
            0x00000010;
        if (!isMutable) {
          this.items =
              new ArrayList(this.items);
          this.bitField0 |=
              0x00000010;
        }
        this.items.addAll(message.items);
      }
    }
    if (!message.options.isEmpty()) {
      if (this.options.isEmpty()) {
        this.options = message.options;
        this.bitField0 =
            this.bitField0 & ~0x00000020;
      } else {
        boolean isMutable = (this.bitField0 & 0x00000020) ==
            0x00000020;
        if (!isMutable) {
          this.options =
              new ArrayList(this.options);
          this.bitField0 |=
              0x00000020;
        }
        this.options.addAll(message.options);
      }
    }
    // Unknown fields accumulate by concatenation rather than being replaced.
    this.unknownFields =
        this.unknownFields.concat(
            message.unknownFields);
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
