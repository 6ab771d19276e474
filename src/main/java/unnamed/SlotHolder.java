/*
 * ListNode subclass carrying one int slot fixed at construction.
 */
package unnamed;

public final class SlotHolder extends ListNode {
	public final int slot;

	public SlotHolder(int slot) {
		this.slot = slot;
	}
}
