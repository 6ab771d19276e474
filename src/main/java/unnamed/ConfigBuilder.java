/*
 * Mutable builder for ConfigMessage that records which of six fields are set in bitField0: 1
 * number, 2 count, 4 status, 8 timeout, 16 offset, 32 mode. buildPartial copies all six values and
 * the set bits into a new message, and build also marks that message immutable. mergeFrom copies
 * only the fields whose bit is set in the source and merges its unknown fields. The stream
 * overload parses a whole ConfigMessage and merges it the same way.
 */
package unnamed;

public final class ConfigBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
    /**
     * Presence bits for the fields below. create leaves this at zero even though it assigns
     * defaults to status and mode.
     */
    public int bitField0;
    public int count;
    public Status status;
    public int number;
    public int offset;
    public VersionKind mode;
    public int timeout;

    public static ConfigBuilder create() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.status = Status.ERROR;
        builder.mode = VersionKind.LANGUAGE_VERSION;
        return builder;
    }

    @Override
    public final Object clone() {
        // This goes through buildPartial and mergeFrom, so only fields with their bit set are
        // carried over. A field assigned without its bit reverts to its create default: number 7
        // with bitField0 0 clones as 0.
        ConfigBuilder builder = create();
        builder.mergeFrom(this.buildPartial());
        return builder;
    }

    @Override
    public final LiteMessage build() {
        ConfigMessage result = this.buildPartial();
        result.markImmutable();
        return result;
    }

    public final ConfigMessage buildPartial() {
        ConfigMessage message = new ConfigMessage(this);
        int fromBits = this.bitField0;
        // Only the low six bits are carried over, so bitField0 0x45 gives the message 0x05. Every
        // field value is copied whatever its bit.
        int toBits = 0;
        if ((fromBits & 1) == 1) {
            toBits = 0 | 1;
        }

        message.number = this.number;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }

        message.count = this.count;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }

        message.status = this.status;
        if ((fromBits & 8) == 8) {
            toBits |= 8;
        }

        message.timeout = this.timeout;
        if ((fromBits & 0x10) == 16) {
            toBits |= 0x10;
        }

        message.offset = this.offset;
        if ((fromBits & 0x20) == 32) {
            toBits |= 0x20;
        }

        message.mode = this.mode;
        message.bitField0 = toBits;
        return message;
    }

    public final void mergeFrom(ConfigMessage config) {
        // Merging the shared default instance is skipped entirely, unknown fields included.
        if (config == ConfigMessage.DEFAULT_INSTANCE) {
            return;
        } else {
            int intValue;
            Status statusValue;
            if ((config.bitField0 & 1) == 1) {
                intValue = config.number;
                this.bitField0 |= 1;
                this.number = intValue;
            }

            if ((config.bitField0 & 2) == 2) {
                intValue = config.count;
                this.bitField0 |= 2;
                this.count = intValue;
            }

            if ((config.bitField0 & 4) == 4) {
                statusValue = config.status;
                // getClass() only forces a NullPointerException when the source's status is null,
                // before this builder changes for this field.
                statusValue.getClass();
                this.bitField0 |= 4;
                this.status = statusValue;
            }

            if ((config.bitField0 & 8) == 8) {
                intValue = config.timeout;
                this.bitField0 |= 8;
                this.timeout = intValue;
            }

            if ((config.bitField0 & 16) == 16) {
                intValue = config.offset;
                this.bitField0 |= 16;
                this.offset = intValue;
            }

            if ((config.bitField0 & 32) == 32) {
                VersionKind modeValue = config.mode;
                modeValue.getClass();
                bitField0 |= 32;
                this.mode = modeValue;
            }

            this.unknownFields = this.unknownFields.merge(config.unknownFields);
        }
    }

   @Override
   public final AbstractMessageBuilder mergeFrom(BaseMessage protobuf) {
      // A message that is not a ConfigMessage fails here with ClassCastException.
      mergeFrom((ConfigMessage) protobuf);
      return this;
   }

   @Override
   public final AbstractMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite2 extensionRegistry) {
      try {
         ConfigMessage partial = null;
         ConfigMessage message;
         try {
            try {
               // The getClass call only null-checks the static parser. The ConfigMessage
               // constructor does the actual reading from input.
               ConfigMessage.PARSER.getClass();
               message = new ConfigMessage(input);
            } catch (InvalidMessageException exception) {
               partial = (ConfigMessage) exception.unfinishedMessage;
               throw exception;
            }
         } catch (Throwable failure) {
            // Keep what was read before the failure.
            if (partial != null) {
               this.mergeFrom(partial);
            }

            throw failure;
         }

         this.mergeFrom(message);
         return this;
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the original throwable unchanged, so checked parse errors escape
         // even though none are declared. The outer throw is never reached.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
