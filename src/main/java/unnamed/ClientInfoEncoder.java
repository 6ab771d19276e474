/*
 * Writes a client event as two named fields. clientType is always the constant ANDROID_FIREBASE,
 * and androidClientInfo is taken from the event.
 */
package unnamed;

import java.io.IOException;

// Encodes the client type and the Android client info of a client event
public final class ClientInfoEncoder implements Converter
{
    /**
     * A single shared encoder; it holds no per-call state.
     */
    public final static ClientInfoEncoder INSTANCE;
    public static final EncodedField CLIENT_TYPE;
    public static final EncodedField ANDROID_CLIENT_INFO;

    static
    {
        INSTANCE = new ClientInfoEncoder();
        CLIENT_TYPE = EncodedField.of( "clientType" );
        ANDROID_CLIENT_INFO = EncodedField.of( "androidClientInfo" );
    }

    @Override
    public final void encode( Object value, Object output ) throws IOException
    {
        // Each cast throws ClassCastException on another type, and the getClass call below throws
        // NullPointerException for a null event.
        ClientEvent info = (ClientEvent) value;
        ArgumentHolder holder = (ArgumentHolder) output;
        ( (ClientInfoSource) info ).getClass();

        // Fixed for every event, whatever the input holds.
        ClientKind clientType = ClientKind.ANDROID_FIREBASE;
        holder.add( CLIENT_TYPE, clientType );

        AndroidDetails androidInfo = ( (ClientInfoSource) info ).androidClientInfo;
        holder.add( ANDROID_CLIENT_INFO, androidInfo );
    }
}
