/*
 * Saved view state that carries one extra Parcelable after its parent's state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedParcelableState extends SavedStateHolder {
   public static final Parcelable.Creator<SavedParcelableState> CREATOR = new ParcelableCreator(5);
   public Parcelable savedParcelable;

   public SavedParcelableState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);

      // A null loader falls back to SavedStateOwner's class loader, so readParcelable still has a
      // loader to resolve the stored class with.
      if(loader == null) {
         loader = SavedStateOwner.class.getClassLoader();
      }
      
      this.savedParcelable = parcel.readParcelable(loader);
   }

   public SavedParcelableState(Parcelable superState) {
      super(superState);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      // Written after the parent's state, in the same order the parcel constructor reads the two
      // back.
      parcel.writeParcelable(this.savedParcelable, 0);
   }
}
