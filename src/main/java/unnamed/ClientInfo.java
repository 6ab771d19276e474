/*
 * Value object holding Android client details under a client type that is fixed to
 * ANDROID_FIREBASE rather than stored. The fixed type still takes part in equality, hashing and
 * the text form.
 */
package unnamed;

public final class ClientInfo extends AbstractClientInfo {
    public final AndroidClientInfo androidClientInfo;

    public ClientInfo(AndroidClientInfo androidClientInfo) {
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AbstractClientInfo) {
            ClientInfo other = (ClientInfo) o;
            // The client type is always ANDROID_FIREBASE.
            if (ClientType.ANDROID_FIREBASE.equals(ClientType.ANDROID_FIREBASE)) {
                // Equality therefore rests on androidClientInfo alone, and that field must be
                // non-null.
                if (this.androidClientInfo.equals(other.androidClientInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each part's hash, the fixed type first and then
        // androidClientInfo, so equal objects hash alike.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= ClientType.ANDROID_FIREBASE.hashCode();
        h$ *= 1000003;
        h$ ^= this.androidClientInfo.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        // The client type is printed from the constant, since no field holds it.
        return "ClientInfo{"
                + "clientType="
                + ClientType.ANDROID_FIREBASE
                + ", "
                + "androidClientInfo="
                + androidClientInfo
                + "}";
    }
}
