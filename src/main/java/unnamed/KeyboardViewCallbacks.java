/*
 * Connects a KeyboardView to input and intro-page callbacks. Braille characters, swipes, index
 * changes and resets go to the view's gesture listener. Context-menu and calibration events become
 * announcements through the view. Several queries give fixed answers: no gesture is consumed, the
 * page state is always CONTEXT_MENU_OPENED, and isEnabledFor is always false.
 */
package unnamed;

import android.content.res.Resources;

import com.ixlezo.accessimindreader.R;

public final class KeyboardViewCallbacks implements InputCallback, IntroPage
{
    public final KeyboardView view;

    public KeyboardViewCallbacks(KeyboardView view)
    {
        this.view = view;
    }

    @Override
    public String onEventReceived(BrailleCharacter brailleCharacter)
    {
        KeyboardView v = view;
        // Vibrates with argument 1 before forwarding the character, and returns null for every
        // character.
        VibrationController.getInstance(v.context).vibrate(1);
        v.gestureListener.onEventReceived(brailleCharacter);
        return null;
    }

    @Override
    public boolean onSwipe(SwipeGesture swipeGesture)
    {
        boolean result = false;
        KeyboardView v = view;
        // A three-finger swipe up, or right while in mode 2, opens the context menu.
        if ((swipeGesture.direction == SwipeDirection.UP && swipeGesture.fingers == 3)
                || (swipeGesture.direction == SwipeDirection.RIGHT
                    && swipeGesture.fingers == 3
                    && KeyboardState.current().mode == 2))
        {
            KeyboardView.showContextMenu(v);
            result = true;
        }
        // These calls run for every swipe, whether or not the menu opened, so the view and its
        // listener still see the gesture. The result reports only whether the menu was opened.
        KeyboardView.handleSwipe(v, swipeGesture);
        v.gestureListener.onSwipe(swipeGesture);
        return result;
    }

    @Override
    public boolean isNavigationKey(int event, boolean useSystemNavigationKeys)
    {
        // Codes of 5 and above always count as navigation, and 3 counts only when the flag is set.
        // So 4 gives false, and 3 with the flag set gives true.
        if (event >= 5 || (useSystemNavigationKeys && event == 3)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean consumeGesture(SwipeGesture gesture, BrailleCharacter brailleCharacter)
    {
        return false;
    }

    @Override
    public String getContextMenuAnnouncement()
    {
        KeyboardView v = view;
        Resources r = v.getResources();
        return r.getString(R.string.open_context_menu_announcement);
    }

    @Override
    public void onViewAttached()
    {
        KeyboardView v = view;
        // The context menu view is added on each attach. The menu is then shown only when the
        // view's state is not active.
        v.addView(v.contextMenuView);
        if (!v.state.isActive()) {
            KeyboardView.showContextMenu(v);
        }
    }

    @Override
    public void onCalibrationFailed(int event)
    {
        KeyboardView v = view;
        Resources r = v.getResources();
        String str = r.getString(R.string.calibration_fail_announcement);
        v.announce(0, str);
    }

    @Override
    public void announceContextMenu()
    {
        KeyboardView v = view;
        // Uses the same text as getContextMenuAnnouncement, announced with argument 0, as the
        // calibration failure is.
        String str = getContextMenuAnnouncement();
        v.announce(0, str);
    }

    @Override
    public PageState getState()
    {
        return PageState.CONTEXT_MENU_OPENED;
    }

    @Override
    public boolean onIndexChanged(int index, int event)
    {
        KeyboardView v = view;
        // The index is dropped and only the event is passed on. The change is always reported as
        // handled.
        v.gestureListener.onIndexChanged(event);
        return true;
    }

    @Override
    public void onReset(boolean event)
    {
        KeyboardView v = view;
        // The flag is ignored, and the listener resets either way.
        v.gestureListener.reset();
    }

    @Override
    public boolean isEnabledFor(int event)
    {
        return false;
    }
}
