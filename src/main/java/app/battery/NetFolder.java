package app.battery;

/**
 * A saved network folder: name, protocol type, server, port, path, credentials and whether the
 * connection is secure.
 */
public final class NetFolder {
    public String name;
    public String type;
    public String server;
    public String port;
    public String path;
    public String domain;
    public String user;
    public String password;
    public boolean secure;
}
