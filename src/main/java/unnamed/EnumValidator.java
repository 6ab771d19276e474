/*
 * Checks whether an int belongs to the allowed set for one of thirty fixed kinds. Each shared
 * KIND_n instance carries its index, and accepts switches on that index to pick a set of numbers.
 * Most sets are a contiguous range starting at 0, but kind 6 has gaps, kind 3 maps through
 * UpdateDiffReason, and kind 4 defers to CodeLookup. Negative numbers are rejected by every kind
 * except possibly kind 4, whose answer depends on CodeLookup alone.
 */
package unnamed;

/**
 * A validator that accepts a specific set of enum values.
 */
public final class EnumValidator implements IntValidator {

  /**
   * Each constant's name suffix equals the kind it passes to the constructor. For example, KIND_6
   * selects case 6 of accepts, and KIND_29 falls through to the default case.
   */
  public static final EnumValidator KIND_0 = new EnumValidator(0);
  public static final EnumValidator KIND_1 = new EnumValidator(1);
  public static final EnumValidator KIND_2 = new EnumValidator(2);
  public static final EnumValidator KIND_3 = new EnumValidator(3);
  public static final EnumValidator KIND_4 = new EnumValidator(4);
  public static final EnumValidator KIND_5 = new EnumValidator(5);
  public static final EnumValidator KIND_6 = new EnumValidator(6);
  public static final EnumValidator KIND_7 = new EnumValidator(7);
  public static final EnumValidator KIND_8 = new EnumValidator(8);
  public static final EnumValidator KIND_9 = new EnumValidator(9);
  public static final EnumValidator KIND_10 = new EnumValidator(10);
  public static final EnumValidator KIND_11 = new EnumValidator(11);
  public static final EnumValidator KIND_12 = new EnumValidator(12);
  public static final EnumValidator KIND_13 = new EnumValidator(13);
  public static final EnumValidator KIND_14 = new EnumValidator(14);
  public static final EnumValidator KIND_15 = new EnumValidator(15);
  public static final EnumValidator KIND_16 = new EnumValidator(16);
  public static final EnumValidator KIND_17 = new EnumValidator(17);
  public static final EnumValidator KIND_18 = new EnumValidator(18);
  public static final EnumValidator KIND_19 = new EnumValidator(19);
  public static final EnumValidator KIND_20 = new EnumValidator(20);
  public static final EnumValidator KIND_21 = new EnumValidator(21);
  public static final EnumValidator KIND_22 = new EnumValidator(22);
  public static final EnumValidator KIND_23 = new EnumValidator(23);
  public static final EnumValidator KIND_24 = new EnumValidator(24);
  public static final EnumValidator KIND_25 = new EnumValidator(25);
  public static final EnumValidator KIND_26 = new EnumValidator(26);
  public static final EnumValidator KIND_27 = new EnumValidator(27);
  public static final EnumValidator KIND_28 = new EnumValidator(28);
  public static final EnumValidator KIND_29 = new EnumValidator(29);

  /**
   * Selects which branch of accepts applies. Values outside 0 to 28 all share the default set, 0
   * to 4.
   */
  public final int kind;

  public EnumValidator(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean accepts(int number) {
    // Every branch returns a value directly, so there is no fall-through between kinds.
    switch (this.kind) {
      // Accepts exactly 0 through 26: 26 returns true, 27 returns false.
      case 0:
        switch (number) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
            return true;
          default:
            return false;
        }
      // Accepts 0 through 22 only.
      case 1:
        switch (number) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
            return true;
          default:
            return false;
        }
      // Accepts 0 through 9 only.
      case 2:
        switch (number) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
            return true;
          default:
            return false;
        }
      // Numbers 0 through 12 each map to an UpdateDiffReason constant and are accepted. Any other
      // number leaves reason null, so 13 or -1 returns false.
      case 3: {
        UpdateDiffReason reason;
        switch (number) {
          case 0:
            reason = UpdateDiffReason.UNKNOWN;
            break;
          case 1:
            reason = UpdateDiffReason.GROUP_NOT_FOUND;
            break;
          case 2:
            reason = UpdateDiffReason.NEW_BUILD_ID;
            break;
          case 3:
            reason = UpdateDiffReason.NEW_VARIANT_ID;
            break;
          case 4:
            reason = UpdateDiffReason.NEW_VERSION_NUMBER;
            break;
          case 5:
            reason = UpdateDiffReason.DIFFERENT_FILES;
            break;
          case 6:
            reason = UpdateDiffReason.DIFFERENT_STALE_LIFETIME;
            break;
          case 7:
            reason = UpdateDiffReason.DIFFERENT_EXPIRATION_DATE;
            break;
          case 8:
            reason = UpdateDiffReason.DIFFERENT_DOWNLOAD_CONDITIONS;
            break;
          case 9:
            reason = UpdateDiffReason.DIFFERENT_ALLOWED_READERS;
            break;
          case 10:
            reason = UpdateDiffReason.DIFFERENT_DOWNLOAD_POLICY;
            break;
          case 11:
            reason = UpdateDiffReason.DIFFERENT_EXPERIMENT_INFO;
            break;
          case 12:
            reason = UpdateDiffReason.DIFFERENT_CUSTOM_METADATA;
            break;
          default:
            reason = null;
            break;
        }
        return reason != null;
      }
      // The result rests entirely on whether CodeLookup.forNumber returns non-null for the number.
      case 4:
        return CodeLookup.forNumber(number) != null;
      // Accepts 0 through 9 only.
      case 5:
        switch (number) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
            return true;
          default:
            return false;
        }
      // Accepts 0 to 3, 5, 6 and 10 to 13. For 4, the first test fails and the switch reaches
      // default, so it returns false. For 11, the first test fails and the switch returns true.
      case 6:
        if (number == 0
            || number == 1
            || number == 2
            || number == 3
            || number == 5
            || number == 6
            ) {
          return true;
        }
        switch (number) {
          case 10:
          case 11:
          case 12:
          case 13:
            return true;
          default:
            return false;
        }
      // Accepts 0 through 3.
      case 7:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 2.
      case 8:
        return (
          number == 0
          || number == 1
          || number == 2
        );
      // Accepts 0 through 5.
      case 9:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
        );
      // Accepts 0 through 3.
      case 10:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 2.
      case 11:
        return (
          number == 0
          || number == 1
          || number == 2
        );
      // Accepts 0 through 3.
      case 12:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 4.
      case 13:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
        );
      // Accepts 0 through 3.
      case 14:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 5.
      case 15:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
        );
      // Accepts 0 through 7.
      case 16:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
          || number == 6
          || number == 7
        );
      // Accepts 0 through 5.
      case 17:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
        );
      // Accepts every number from 0 through 43. The order 24, 26, 25 in the chain does not change
      // the result, because the tests are joined with or.
      case 18:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
          || number == 6
          || number == 7
          || number == 8
          || number == 9
          || number == 10
          || number == 11
          || number == 12
          || number == 13
          || number == 14
          || number == 15
          || number == 16
          || number == 17
          || number == 18
          || number == 19
          || number == 20
          || number == 21
          || number == 22
          || number == 23
          || number == 24
          || number == 26
          || number == 25
          || number == 27
          || number == 28
          || number == 29
          || number == 30
          || number == 31
          || number == 32
          || number == 33
          || number == 34
          || number == 35
          || number == 36
          || number == 37
          || number == 38
          || number == 39
          || number == 40
          || number == 41
          || number == 42
          || number == 43
        );
      // Accepts 0 through 9.
      case 19:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
          || number == 5
          || number == 6
          || number == 7
          || number == 8
          || number == 9
        );
      // Accepts 0 through 3.
      case 20:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 2.
      case 21:
        return (
          number == 0
          || number == 1
          || number == 2
        );
      // Kinds 22, 23 and 24 each accept 0 through 3.
      case 22:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      case 23:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      case 24:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Kinds 25 and 26 each accept 0 through 2.
      case 25:
        return (
          number == 0
          || number == 1
          || number == 2
        );
      case 26:
        return (
          number == 0
          || number == 1
          || number == 2
        );
      // Accepts 0 through 3.
      case 27:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
        );
      // Accepts 0 through 4.
      case 28:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
        );
      // Covers KIND_29 and any other kind value, including negative ones.
      default:
        return (
          number == 0
          || number == 1
          || number == 2
          || number == 3
          || number == 4
        );
    }
  }
}
