/*
 * Answers whether an integer code belongs to one of thirty fixed categories, each accepting
 * exactly the contiguous run of codes from 0 up to a per-category limit. The shared constants
 * carry kinds 0 through 29, and contains dispatches on the stored kind to pick that limit, so two
 * instances with the same kind behave identically. Negative codes never match under any kind.
 */
package unnamed;

public final class KeyCodeSet implements CodePredicate {
   /**
    * Prebuilt instances for kinds 0 to 29; each holds only its final kind, so one instance per
    * kind can be shared rather than constructing new ones.
    */
   public static final KeyCodeSet CATEGORY_0 = new KeyCodeSet(0);
   public static final KeyCodeSet CATEGORY_1 = new KeyCodeSet(1);
   public static final KeyCodeSet CATEGORY_2 = new KeyCodeSet(2);
   public static final KeyCodeSet CATEGORY_3 = new KeyCodeSet(3);
   public static final KeyCodeSet CATEGORY_4 = new KeyCodeSet(4);
   public static final KeyCodeSet CATEGORY_5 = new KeyCodeSet(5);
   public static final KeyCodeSet CATEGORY_6 = new KeyCodeSet(6);
   public static final KeyCodeSet CATEGORY_7 = new KeyCodeSet(7);
   public static final KeyCodeSet CATEGORY_8 = new KeyCodeSet(8);
   public static final KeyCodeSet CATEGORY_9 = new KeyCodeSet(9);
   public static final KeyCodeSet CATEGORY_10 = new KeyCodeSet(10);
   public static final KeyCodeSet CATEGORY_11 = new KeyCodeSet(11);
   public static final KeyCodeSet CATEGORY_12 = new KeyCodeSet(12);
   public static final KeyCodeSet CATEGORY_13 = new KeyCodeSet(13);
   public static final KeyCodeSet CATEGORY_14 = new KeyCodeSet(14);
   public static final KeyCodeSet CATEGORY_15 = new KeyCodeSet(15);
   public static final KeyCodeSet CATEGORY_16 = new KeyCodeSet(16);
   public static final KeyCodeSet CATEGORY_17 = new KeyCodeSet(17);
   public static final KeyCodeSet CATEGORY_18 = new KeyCodeSet(18);
   public static final KeyCodeSet CATEGORY_19 = new KeyCodeSet(19);
   public static final KeyCodeSet CATEGORY_20 = new KeyCodeSet(20);
   public static final KeyCodeSet CATEGORY_21 = new KeyCodeSet(21);
   public static final KeyCodeSet CATEGORY_22 = new KeyCodeSet(22);
   public static final KeyCodeSet CATEGORY_23 = new KeyCodeSet(23);
   public static final KeyCodeSet CATEGORY_24 = new KeyCodeSet(24);
   public static final KeyCodeSet CATEGORY_25 = new KeyCodeSet(25);
   public static final KeyCodeSet CATEGORY_26 = new KeyCodeSet(26);
   public static final KeyCodeSet CATEGORY_27 = new KeyCodeSet(27);
   public static final KeyCodeSet CATEGORY_28 = new KeyCodeSet(28);
   public static final KeyCodeSet CATEGORY_29 = new KeyCodeSet(29);
   /**
    * Selects the accepted range in contains and is fixed at construction.
    */
   public final int kind;

   /**
    * Any int is accepted here: kind 29, negative kinds and kinds above 29 all fall to the default
    * branch of contains and accept codes 0 to 2.
    */
   public KeyCodeSet(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean contains(int code) {
      // Every branch tests membership in a prefix 0..n-1, so each is equivalent to code >= 0 &&
      // code < n; for example kind 2 gives n = 13, so code 12 matches and code 13 does not.
      switch(this.kind) {
         // Kind 0 accepts codes 0 through 4, five values; the switch form used here and the
         // chained comparisons below perform the same kind of test.
         case 0: {
            boolean matches;
            switch(code) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         case 1: {
            boolean matches;
            switch(code) {
               case 0:
               case 1:
               case 2:
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         // Kind 2 accepts 0 to 12 and kind 3 just below accepts one more code, 0 to 13, the widest
         // ranges in this method.
         case 2: {
            boolean matches;
            switch(code) {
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
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         case 3: {
            boolean matches;
            switch(code) {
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
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         // The shorter sets: kinds 4, 6, 12, 16, 23, 25, 27 and 28 accept 0 to 3, while kinds 5,
         // 7, 10, 11, 13, 14, 26 and the default accept 0 to 2.
         case 4:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 5:
            return code == 0 || code == 1 || code == 2;
         case 6:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 7:
            return code == 0 || code == 1 || code == 2;
         // Kinds 8, 17 and 21 accept only 0 and 1, and kind 9 is the narrowest, matching code 0
         // alone.
         case 8:
            return code == 0 || code == 1;
         case 9:
            return code == 0;
         case 10:
            return code == 0 || code == 1 || code == 2;
         case 11:
            return code == 0 || code == 1 || code == 2;
         case 12:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 13:
            return code == 0 || code == 1 || code == 2;
         case 14:
            return code == 0 || code == 1 || code == 2;
         // Kinds 15, 18 and 20 accept 0 to 4 and kind 19 one more, 0 to 5; for kind 19, code 5
         // returns true while code 6 returns false.
         case 15:
            return code == 0 || code == 1 || code == 2 || code == 3 || code == 4;
         case 16:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 17:
            return code == 0 || code == 1;
         case 18:
            return code == 0 || code == 1 || code == 2 || code == 3 || code == 4;
         case 19:
            return code == 0 || code == 1 || code == 2 || code == 3 || code == 4 || code == 5;
         case 20:
            return code == 0 || code == 1 || code == 2 || code == 3 || code == 4;
         case 21:
            return code == 0 || code == 1;
         // Kind 22 accepts ten codes, 0 to 9, and kind 24 below accepts eight, 0 to 7.
         case 22: {
            boolean matches;
            switch(code) {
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
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         case 23:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 24: {
            boolean matches;
            switch(code) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
                  matches = true;
                  break;
               default:
                  matches = false;
            }

            return matches;
         }
         case 25:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 26:
            return code == 0 || code == 1 || code == 2;
         case 27:
            return code == 0 || code == 1 || code == 2 || code == 3;
         case 28:
            return code == 0 || code == 1 || code == 2 || code == 3;
         // Kind 29 and every unlisted kind land here, so contains never throws and returns a
         // boolean for any pair of kind and code.
         default:
            return code == 0 || code == 1 || code == 2;
      }
   }
}
