/*
 * Encodes a client-info value into a field-based encoder context as two named fields, client type
 * then Android client info. The field descriptors are created once as static keys, and encode
 * receives the value and the context as plain Objects.
 */
package app.battery;

import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
    public static final LogFieldDescriptor CLIENT_TYPE_KEY = LogFieldDescriptor.of("clientType");
    public static final LogFieldDescriptor ANDROID_CLIENT_INFO_KEY = LogFieldDescriptor.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ClientInfo clientInfo = (ClientInfo) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        // The value must really be a ClientInfoData; any other ClientInfo makes this cast throw
        // ClassCastException.
        ClientInfoData clientInfoData = (ClientInfoData) clientInfo;
        ClientType clientType = clientInfoData.clientType;
        dataEncoderContext.add(CLIENT_TYPE_KEY, clientType);
        dataEncoderContext.add(ANDROID_CLIENT_INFO_KEY, clientInfoData.androidClientInfo);
    }
}
