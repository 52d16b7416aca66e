/*
 * Contract for building signals from byte payloads and exposing signal keys and configuration.
 */
package app.core;

public interface AdSignalSource {
    MappedResult buildSignalWithKeys(dramerex.rm2 helper, byte[] payload, byte[] extra);

    SignalKeys getSignalKeys();

    SignalConfig getSignalConfig();

    MappedResult buildSignal(dramerex.rm2 helper, byte[] payload);
}
