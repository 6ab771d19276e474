/*
 * Holds a version code, an Android account, an int of flags and a Google sign-in account, and
 * writes them to a Parcel as four numbered fields inside one header block. Reading back is done by
 * the shared ParcelCreator built with 5.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountSignInParcel extends AbstractParcelable {
    public static final Parcelable.Creator<AccountSignInParcel> CREATOR = new ParcelCreator(5);

    public final int versionCode;
    public final Account account;
    public final int flags;
    public final GoogleSignInAccount signInAccount;

    public AccountSignInParcel(int versionCode, Account account, int flags, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.flags = flags;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned position must be handed to finishHeader after the last field, so every
        // field write stays between these two calls.
        int headerPosition = ParcelWriter.beginHeader(parcel, 20293);
        // Int fields get a short header with the field number and a length of 4, the byte size of
        // the int written next.
        ParcelWriter.writeShortHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        ParcelWriter.writeParcelable(parcel, 2, account, i);
        ParcelWriter.writeShortHeader(parcel, 3, 4);
        parcel.writeInt(flags);
        ParcelWriter.writeParcelable(parcel, 4, signInAccount, i);
        ParcelWriter.finishHeader(parcel, headerPosition);
    }
}
