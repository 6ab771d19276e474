/*
 * Enumerates swipe gestures, each pairing a numeric gesture code with a label string resource and
 * a timeout value.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum SwipeGesture {
    /**
     * Codes are not in declaration order: SWIPE_LEFT is ordinal 0 but has code 3, so match
     * gestures by code, not by ordinal.
     */
    SWIPE_LEFT(3, R.string.swipe_left),
    SWIPE_RIGHT(4, R.string.swipe_right),
    SWIPE_UP(1, R.string.swipe_up),
    SWIPE_DOWN(2, R.string.swipe_down),
    SWIPE_UP_DOWN(7, R.string.swipe_up_down),
    SWIPE_DOWN_UP(8, R.string.swipe_down_up),
    SWIPE_LEFT_RIGHT(5, R.string.swipe_left_right),
    SWIPE_RIGHT_LEFT(6, R.string.swipe_right_left),
    SWIPE_LEFT_UP(9, R.string.swipe_left_up),
    SWIPE_LEFT_DOWN(10, R.string.swipe_left_down),
    SWIPE_RIGHT_UP(11, R.string.swipe_right_up),
    SWIPE_RIGHT_DOWN(12, R.string.swipe_right_down),
    SWIPE_UP_LEFT(13, R.string.swipe_up_left),
    SWIPE_UP_RIGHT(14, R.string.swipe_up_right),
    SWIPE_DOWN_LEFT(15, R.string.swipe_down_left),
    SWIPE_DOWN_RIGHT(16, R.string.swipe_down_right),
    /**
     * Multi-finger entries pass an explicit timeout of 30, while the single-finger entries above
     * take the default of 26 from the two-argument constructor.
     */
    SWIPE_2_LEFT(27, R.string.gesture_2_swipe_left, 30),
    SWIPE_2_RIGHT(28, R.string.gesture_2_swipe_right, 30),
    SWIPE_2_UP(25, R.string.gesture_2_swipe_up, 30),
    SWIPE_2_DOWN(26, R.string.gesture_2_swipe_down, 30),
    SWIPE_3_LEFT(31, R.string.gesture_3_swipe_left, 30),
    SWIPE_3_RIGHT(32, R.string.gesture_3_swipe_right, 30),
    SWIPE_3_UP(29, R.string.gesture_3_swipe_up, 30),
    SWIPE_3_DOWN(30, R.string.gesture_3_swipe_down, 30),
    SWIPE_4_LEFT(35, R.string.gesture_4_swipe_left, 30),
    SWIPE_4_RIGHT(36, R.string.gesture_4_swipe_right, 30),
    SWIPE_4_UP(33, R.string.gesture_4_swipe_up, 30),
    SWIPE_4_DOWN(34, R.string.gesture_4_swipe_down, 30);
    
    /**
     * Each constant here has a distinct code, so a code identifies exactly one gesture.
     */
    public final int code;
    public final int labelRes;
    public final int timeout;

    SwipeGesture(int code, int labelRes) {
        this(code, labelRes, 26);
    }

    SwipeGesture(int code, int labelRes, int timeout) {
        this.code = code;
        this.labelRes = labelRes;
        this.timeout = timeout;
    }
}
