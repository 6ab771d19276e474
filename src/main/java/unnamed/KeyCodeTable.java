/*
 * Fixed lookup table from one integer code to another, filled once when the class is loaded and
 * read through the static field.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class KeyCodeTable {
    /**
     * SparseIntArray.get returns 0 for a key that has no entry, unless a different default is
     * passed.
     */
    public static final SparseIntArray KEY_CODES = new SparseIntArray();

    static {
        // The keys are appended out of ascending order. SparseIntArray.append falls back to a
        // sorted insert when a key is not larger than the last one, so lookups still work, at the
        // cost of shifting entries during setup.
        KEY_CODES.append(97,64);
        KEY_CODES.append(74,65);
        KEY_CODES.append(83,8);
        KEY_CODES.append(84,9);
        KEY_CODES.append(86,10);
        KEY_CODES.append(87,11);
        KEY_CODES.append(93,12);
        KEY_CODES.append(92,13);
        KEY_CODES.append(64,14);
        KEY_CODES.append(63,15);
        KEY_CODES.append(59,16);
        KEY_CODES.append(61,52);
        KEY_CODES.append(60,53);
        KEY_CODES.append(65,2);
        KEY_CODES.append(67,3);
        KEY_CODES.append(66,4);
        KEY_CODES.append(102,49);
        KEY_CODES.append(103,50);
        KEY_CODES.append(71,5);
        KEY_CODES.append(72,6);
        KEY_CODES.append(73,7);
        // Key 0 maps to 1, so a lookup of 0 is told apart from an unmapped key, which yields 0
        // from get.
        KEY_CODES.append(0,1);
        KEY_CODES.append(88,17);
        KEY_CODES.append(89,18);
        KEY_CODES.append(70,19);
        KEY_CODES.append(69,20);
        KEY_CODES.append(107,21);
        KEY_CODES.append(110,22);
        KEY_CODES.append(108,23);
        KEY_CODES.append(105,24);
        KEY_CODES.append(109,25);
        KEY_CODES.append(106,26);
        KEY_CODES.append(104,55);
        KEY_CODES.append(111,54);
        KEY_CODES.append(79,29);
        KEY_CODES.append(94,30);
        KEY_CODES.append(68,44);
        KEY_CODES.append(81,45);
        KEY_CODES.append(96,46);
        KEY_CODES.append(80,47);
        KEY_CODES.append(95,48);
        KEY_CODES.append(57,27);
        KEY_CODES.append(56,28);
        KEY_CODES.append(98,31);
        KEY_CODES.append(75,32);
        KEY_CODES.append(100,33);
        KEY_CODES.append(99,34);
        KEY_CODES.append(101,35);
        KEY_CODES.append(77,36);
        KEY_CODES.append(76,37);
        KEY_CODES.append(78,38);
        KEY_CODES.append(82,39);
        KEY_CODES.append(91,40);
        KEY_CODES.append(85,41);
        KEY_CODES.append(62,42);
        KEY_CODES.append(58,43);
        KEY_CODES.append(90,51);
        KEY_CODES.append(113,66);
    }
}
