package app.core;

import org.json.JSONObject;

/**
 * Receives the commands sent to the named bridge, such as an "attest" request with its arguments.
 */
public interface AttestationListener {
    String getBridgeName();

    void onAttestRequest(String command, JSONObject request);
}
