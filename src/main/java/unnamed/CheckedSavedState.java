/*
 * Saved view state that carries a set of selected item strings through a Parcel. The set's size is
 * written before its elements so that the reading constructor can size its array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import java.util.Collections;
import java.util.HashSet;

public final class CheckedSavedState extends SavedStateBase {
	public static final Parcelable.Creator<CheckedSavedState> CREATOR = new CreatorFactory(16);
	public HashSet selectedItems;

	/**
	 * Reads in the exact order writeToParcel writes: parent state, then count, then strings.
	 * Duplicate strings collapse into one set entry.
	 */
	public CheckedSavedState(Parcel parcel) {
		super(parcel, 0);
		int readInt = parcel.readInt();
		this.selectedItems = new HashSet();
		String[] strArr = new String[readInt];
		parcel.readStringArray(strArr);
		Collections.addAll(this.selectedItems, strArr);
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeInt(this.selectedItems.size());
		HashSet hashSet = this.selectedItems;
		parcel.writeStringArray((String[]) hashSet.toArray(new String[hashSet.size()]));
	}

	/**
	 * Starts from the empty parent state and leaves selectedItems null, so selectedItems must be
	 * assigned before writeToParcel runs.
	 */
	public CheckedSavedState() {
		super(AbsSavedState.EMPTY_STATE);
	}
}
