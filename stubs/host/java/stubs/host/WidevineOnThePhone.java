// Stand-in for the phone's Widevine module (a host's part, not the app's): the runner installs this
// Robolectric shadow of MediaDrm so that the phone supports Widevine as phones do. It opens sessions
// and makes each key request from the session and the content's init data, which the app then sends
// to its licence server. It holds no keys and makes none: it can't check a licence, so it refuses
// every response handed to it, and content played through it never gets a key.
package stubs.host;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaDrm.class)
public class WidevineOnThePhone {
    private static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    private static final byte[] DEVICE_ID = UUID.nameUUIDFromBytes("this phone".getBytes()).toString().getBytes();

    private final Map<String, String> properties = new ConcurrentHashMap<>(Map.of("vendor", "Google", "version", "16.0.0",
            "description", "Widevine CDM", "algorithms", "AES/CBC/NoPadding,HmacSHA256", "securityLevel", "L1"));
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int securityLevel) {
        ByteBuffer bytes = ByteBuffer.wrap(uuid);
        return WIDEVINE.equals(new UUID(bytes.getLong(), bytes.getLong()))
                && (mimeType == null || mimeType.isEmpty() || mimeType.equals("video/mp4") || mimeType.equals("audio/mp4"));
    }

    @Implementation
    protected byte[] openSessionNative(int securityLevel) {
        byte[] session = UUID.randomUUID().toString().substring(0, 16).getBytes();
        sessions.add(Arrays.toString(session));
        return session;
    }

    @Implementation
    protected void closeSessionNative(byte[] session) {
        sessions.remove(Arrays.toString(session));
    }

    /** The licence challenge: the session, then the init data (the PSSH box) it asks keys for. */
    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
                                                      HashMap<String, String> optionalParameters) {
        if (!sessions.contains(Arrays.toString(scope))) {
            throw new IllegalStateException("the session is not open");
        }
        byte[] data = ByteBuffer.allocate(scope.length + (init == null ? 0 : init.length)).put(scope)
                .put(init == null ? new byte[0] : init).array();
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", data);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        throw new DeniedByServerException("this phone's Widevine stand-in holds no keys and accepts no licence");
    }

    @Implementation
    protected HashMap<String, String> queryKeyStatus(byte[] session) {
        return new HashMap<>();
    }

    @Implementation
    protected String getPropertyString(String name) {
        String value = properties.get(name);
        if (value == null) {
            throw new IllegalArgumentException("no property " + name);
        }
        return value;
    }

    @Implementation
    protected void setPropertyString(String name, String value) {
        properties.put(name, value);
    }

    @Implementation
    protected byte[] getPropertyByteArray(String name) {
        if (!name.equals("deviceUniqueId")) {
            throw new IllegalArgumentException("no property " + name);
        }
        return DEVICE_ID.clone();
    }
}
