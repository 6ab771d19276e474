/*
 * Forwards reader and action callbacks to a BrailleIme, acting on its fields and helper methods
 * directly. onViewReady, onLayoutReset and onActivated share a sequence: BrailleIme.a(core), then
 * registering the SensorMonitor in p. onIntroRestarted and onDeactivated unregister that monitor's
 * listener and clear its reading. onLayoutReset also resets the keyboard's dot layout and redraws
 * it, and onLaunchSettings opens the preferences activity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.google.android.accessibility.brailleime.settings.BrailleImePreferencesActivity;

import java.util.Optional;

public final class BrailleImeReaderListener implements ActionCallbacks, BrailleImeForReader {
	public final BrailleIme ime;

	public BrailleImeReaderListener(BrailleIme ime) {
		this.ime = ime;
	}

	public boolean isInputViewShown() {
		return ime.isInputViewShown();
	}

	public void onReaderResumed() {
		DebugLog.log("BrailleIme", "onReaderResumed");
		BrailleIme core = ime;

		// Nothing happens unless the input view is shown.
		if (core.isInputViewShown()) {
			core.l();
			core.f();
		}
	}

	@Override
	public void onActionRequested() {
		ime.q.schedule();
	}

	public void onReaderSuspended() {
		DebugLog.log("BrailleIme", "onReaderSuspended");
		BrailleIme core = ime;

		// This acts only when the input view is shown and BrailleIme.Z reports state 3.
		if ((core.isInputViewShown()) && (BrailleIme.Z.getState() == 3)) {
			View readerView = core.s.readerView;
			if ((readerView != null) && (readerView.isShown())) {
				core.r_2.getClass();
			}

			// With TalkBack enabled, t() runs and the remaining steps are skipped. Otherwise k()
			// runs, and o is shown only if it is not already visible.
			if (AccessibilityUtils.isTalkBackEnabled(core)) {
				core.t();
				return;
			}

			core.k();
			if (!core.o.isVisible()) {
				core.r_2.getClass();

				core.s.show(core.o);
			}
		}
	}

	public void onViewReady() {
		DebugLog.log("BrailleIme", "onViewReady");
		BrailleIme core = ime;

		BrailleIme.a(core);

		// While B is set, the method returns before registering the monitor. In this class only
		// onIntroRestarted clears B.
		if (core.B) {
			return;
		}

		core.p.register();
		View readerView = core.s.readerView;
		// A visible reader view ends the method here, so BrailleIme.e is skipped.
		if ((readerView != null) && (readerView.isShown())) {
			return;
		}

		BrailleIme.e(core);
	}

	@Override
	public void onLaunchSettings() {
		// Builds an explicit intent for the preferences activity in the IME's own package and
		// starts it from the IME context.
		Intent intent = new Intent();
		Context context = ime;
		intent.setComponent(
				new ComponentName(context.getPackageName(), BrailleImePreferencesActivity.class.getName()));
		intent.addFlags(268435456);
		context.startActivity(intent);
	}

	@Override
	public void onLayoutReset() {
		BrailleIme core = ime;

		BrailleIme.a(core);

		if (core.B) {
			return;
		}

		core.p.register();
		BrailleKeyboardView keyboardView = core.s.keyboardView;
		if (keyboardView == null) {
			return;
		}

		DotPlaneLayout keyboardLayout = keyboardView.dotLayout;
		// Resets the dot layout's mode and offset, sets the view state, notifies layoutCallback
		// with that state and then invalidates to force a redraw.
		keyboardLayout.mode = 2;
		keyboardLayout.offset = 0;
		keyboardView.state = 5;
		keyboardView.layoutCallback.notifyChange(keyboardView.state, 1);
		keyboardView.invalidate();
	}

	@Override
	public void onActivated() {
		BrailleIme core = ime;

		BrailleIme.a(core);

		if (core.h == InputState.NONE) {
			core.r_2.getClass();
		}

		core.p.register();

		BrailleIme.e(core);
	}

	@Override
	public void onIntroRestarted() {
		BrailleIme core = ime;
		((Handler) core.q.handler).removeCallbacksAndMessages(null);
		SensorMonitor monitor = core.p;
		((SensorManager) monitor.sensorManager).unregisterListener((SensorCallback) monitor.callback);
		monitor.reading = Optional.empty();
		core.h = InputState.INTRO;
		core.B = false;

		core.g();
	}

	@Override
	public void onDeactivated() {
		BrailleIme core = ime;

		// After j(), the monitor is torn down in the same way as in onIntroRestarted, without
		// clearing the handler or resetting the input state.
		core.j();
		SensorMonitor monitor = core.p;
		((SensorManager) monitor.sensorManager).unregisterListener((SensorCallback) monitor.callback);
		monitor.reading = Optional.empty();
	}
}
