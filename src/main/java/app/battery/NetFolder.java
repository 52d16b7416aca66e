package app.battery;

// SKELETON
public class NetFolder {
    public String name;
    public Object type;
    public Object path;
    public Object domain;
    public Object password;
    public Object user;
    public Object server;
    public Object port;
    public Object secure;
}
