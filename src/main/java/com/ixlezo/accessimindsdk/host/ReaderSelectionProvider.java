/*
 * Routes selection gestures from the service to the ReaderSelectionController of the session found
 * for that service. Each method returns null when there is no session or the case does not apply,
 * otherwise the controller's result.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.DispatchRunnable2;
import unnamed.FeatureProbe;
import unnamed.ReaderSelectionController;

public final class ReaderSelectionProvider implements ReaderSelectionHooks.Provider {
	@Override
	public Boolean activate(AccessiMindAccessibilityService service) {
		var host = ReaderSessionHooks.INSTANCE.findSession(service);
		if (host == null)
			return null;
		ReaderSelectionController controller = host.eventRouter;
		if (!controller.host.isActive() || controller.host.isSuspended())
			return null;
		if (!ReaderSelectionController.isMainThread()) {
			// Off the main thread the pending item is handed to the controller's handler
			String key = controller.pendingKey;
			if (key != null && controller.armed.compareAndSet(true, false))
				return controller.handler.post(new DispatchRunnable2(controller, 9, key));
			return null;
		}
		controller.currentKey();
		if (!controller.armed.get() || controller.pendingKey == null)
			return null;
		for (FeatureProbe item : controller.menu.buildMenuItems()) {
			if (!controller.pendingKey.equals(item.getName()) || !item.available())
				continue;
			if (!controller.armed.compareAndSet(true, false))
				return null;
			return item.activate();
		}
		controller.armed.set(false);
		return null;
	}

	@Override
	public Boolean adjustSwipe(AccessiMindAccessibilityService service, boolean right) {
		var host = ReaderSessionHooks.INSTANCE.findSession(service);
		if (host == null)
			return null;
		var controller = host.eventRouter;
		if (ReaderSelectionController.isMainThread() && controller.host.isActive()) {
			String key = controller.currentKey();
			if (key != null && !key.equals(ReaderSelectionController.keyAt(0, controller.entries())))
				return controller.adjust(right);
		}
		return null;
	}

	@Override
	public Boolean adjust(AccessiMindAccessibilityService service, boolean up) {
		var host = ReaderSessionHooks.INSTANCE.findSession(service);
		return host == null ? null : host.eventRouter.adjust(up);
	}

	@Override
	public Boolean cycle(AccessiMindAccessibilityService service, boolean right) {
		var host = ReaderSessionHooks.INSTANCE.findSession(service);
		return host == null ? null : host.eventRouter.cycle(right);
	}
}
