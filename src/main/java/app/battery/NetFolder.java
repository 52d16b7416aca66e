package app.battery;

/**
 * A saved network folder: name, protocol type, server, port, path, credentials and whether the
 * connection is secure.
 */
public final class NetFolder {
    /** The protocols, in the order of their codes (1 = SMB2 to 7 = NFS); the database keeps their names. */
    public enum NetFolderType { SMB2, FTP, WEB, DropBox, Google, SMB, NFS }

    public String name;
    public NetFolderType type;
    public String server;
    public String port;
    public String path;
    public String domain;
    public String user;
    public String password;
    public boolean secure;

    /** The code of the type, 1 to 7. */
    public int getKind() {
        return type.ordinal() + 1;
    }
}
