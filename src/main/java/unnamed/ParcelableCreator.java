/*
 * Parcelable creator shared by nine saved-state classes, chosen by the kind given at construction.
 * Both createFromParcel forms build the matching state from the parcel, and newArray returns a
 * typed array of the same class. Kind 0 reads a nested parcelable that must be absent and then
 * returns SavedStateHolder.EMPTY. Kinds above 7 or below 0 all fall to ListSavedState.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
   public final int kind;

   public ParcelableCreator(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      switch (this.kind) {
         case 0: {
            SavedState2 state = null;
            // Reads with a null loader. A non-null superstate is reported through Logger5, and the
            // method then returns null instead of the empty holder.
            if (parcel.readParcelable(null) == null) {
               state = SavedStateHolder.EMPTY;
            } else {
               Logger5.reportError("superState must be null");
            }

            return state;
         }
         case 1:
            // This form passes null as the loader to every constructor; the form below passes the
            // caller's loader.
            return new ContainerSavedState(parcel, null);
         case 2:
            return new WidgetSavedState(parcel, null);
         case 3:
            return new ChildSavedState(parcel, null);
         case 4:
            return new ParcelableFlagState(parcel, null);
         case 5:
            return new SavedParcelableState(parcel, null);
         case 6:
            return new NestedSavedState(parcel, null);
         case 7:
            return new GroupSavedState(parcel, null);
         default:
            return new ListSavedState(parcel, null);
      }
   }

   @Override
   public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
      switch (this.kind) {
         case 0: {
            SavedState2 state;
            // The given loader is used both to read the kind 0 superstate and for every state
            // constructor.
            if (parcel.readParcelable(loader) == null) {
               state = SavedStateHolder.EMPTY;
            } else {
               Logger5.reportError("superState must be null");
               state = null;
            }

            return state;
         }
         case 1:
            return new ContainerSavedState(parcel, loader);
         case 2:
            return new WidgetSavedState(parcel, loader);
         case 3:
            return new ChildSavedState(parcel, loader);
         case 4:
            return new ParcelableFlagState(parcel, loader);
         case 5:
            return new SavedParcelableState(parcel, loader);
         case 6:
            return new NestedSavedState(parcel, loader);
         case 7:
            return new GroupSavedState(parcel, loader);
         default:
            return new ListSavedState(parcel, loader);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      // Uses the same kind numbering as createFromParcel, so arrays hold the class this creator
      // builds; kind 0 gives SavedStateHolder.
      switch (this.kind) {
         case 0:
            return new SavedStateHolder[size];
         case 1:
            return new ContainerSavedState[size];
         case 2:
            return new WidgetSavedState[size];
         case 3:
            return new ChildSavedState[size];
         case 4:
            return new ParcelableFlagState[size];
         case 5:
            return new SavedParcelableState[size];
         case 6:
            return new NestedSavedState[size];
         case 7:
            return new GroupSavedState[size];
         default:
            return new ListSavedState[size];
      }
   }
}
