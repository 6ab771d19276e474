/*
 * Groups layout widgets into one chain group per orientation and measures the group's extent with
 * a linear solver. mergeInto folds this group into the group whose position equals headPosition,
 * moving its widgets there and rewriting their group index; empty groups are dropped. measureChain
 * loads the parent container and each widget, applies chain constraints when the parent has chains
 * in that orientation, and minimizes. It then returns the parent's right minus left, or bottom
 * minus top.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetChain {
	public static int sChainId;

	public ArrayList<LayoutWidget> widgets;
	public int orientation;
	/**
	 * -1 until connectTo runs; after that it holds the target group's position.
	 */
	public int headPosition;
	public int position;
	public ArrayList<FlagSource> measureSnapshots;

	/**
	 * size is read before any merge, so an empty group is removed from list instead of being
	 * merged.
	 */
	public final void mergeInto(ArrayList list) {
		int size = this.widgets.size();
		int i;
		WidgetChain widgetChain;
		if (this.headPosition != -1 && size > 0) {
			for (i = 0; i < list.size(); ++i) {
				widgetChain = (WidgetChain)list.get(i);
				if (this.headPosition == widgetChain.position) {
					this.connectTo(this.orientation, widgetChain);
				}
			}
		}

		if (size == 0) {
			list.remove(this);
		}

	}

	/**
	 * An empty chain returns 0 without touching the solver. Otherwise the solver is reset before
	 * loading and again before returning. Orientation 0 measures width and any other value
	 * measures height.
	 */
	public final int measureChain(LinearSolver solver, int orientation) {
		ArrayList<LayoutWidget> chainWidgets = this.widgets;
		int size = chainWidgets.size();
		if (size == 0) {
			return 0;
		} else {
			WidgetContainer main = (WidgetContainer) ((LayoutWidget) chainWidgets.get(0)).parent;
			solver.reset();
			main.addToSolver(solver, false);

			int end;
			for (end = 0; end < chainWidgets.size(); ++end) {
				((LayoutWidget) chainWidgets.get(end)).addToSolver(solver, false);
			}

			if (orientation == 0 && main.horizontalChainCount > 0) {
				ChainApplier.applyChainConstraints(main, solver, chainWidgets, 0);
			}

			if (orientation == 1 && main.verticalChainCount > 0) {
				ChainApplier.applyChainConstraints(main, solver, chainWidgets, 1);
			}

			// A solver exception is printed and measuring continues with the values the variables
			// then hold.
			try {
				solver.minimize();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebuilt on every call with one entry per widget, in chain order.
			this.measureSnapshots = new ArrayList<FlagSource>();

			int start;
			for (start = 0; start < chainWidgets.size(); ++start) {
				LayoutWidget widget = (LayoutWidget) chainWidgets.get(start);
				FlagSource measure = new FlagSource(17);
				new WeakReference(widget);
				LinearSolver.objectValue(widget.left);
				LinearSolver.objectValue(widget.top);
				LinearSolver.objectValue(widget.right);
				LinearSolver.objectValue(widget.bottom);
				LinearSolver.objectValue(widget.baseline);
				this.measureSnapshots.add(measure);
			}

			if (orientation == 0) {
				start = LinearSolver.objectValue(main.left);
				end = LinearSolver.objectValue(main.right);
				solver.reset();
				return end - start;
			} else {
				start = LinearSolver.objectValue(main.top);
				end = LinearSolver.objectValue(main.bottom);
				solver.reset();
				return end - start;
			}
		}
	}

	/**
	 * Widgets already in the target are not added twice. Orientation 0 writes horizontalGroup; any
	 * other value writes verticalGroup.
	 */
	public final void connectTo(int orientation, WidgetChain widgetChain) {
		int position = widgetChain.position;
		Iterator iterator = this.widgets.iterator();

		while(iterator.hasNext()) {
			LayoutWidget widget = (LayoutWidget)iterator.next();
			if (!widgetChain.widgets.contains(widget)) {
				widgetChain.widgets.add(widget);
			}

			if (orientation == 0) {
				widget.horizontalGroup = position;
			} else {
				widget.verticalGroup = position;
			}
		}

		this.headPosition = position;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		int orientation = this.orientation;
		sb.append(
			orientation == 0 ? "Horizontal" :
				(orientation == 1 ? "Vertical" :
					(orientation == 2 ? "Both" : "Unknown"))
		).append(" [").append(this.position).append("] <");
		for (LayoutWidget widget : this.widgets) {
			sb.append(" ").append(widget.debugName);
		}
		sb.append(" >");
		return sb.toString();
	}
}
