/*
 * Holds a uid with its name and package name. The no-argument constructor sets kind 1 and empty
 * names; the other two set kind 0, and the two-argument form leaves the package null. toString
 * prints the fields only for kind 1 and falls back to Object.toString for kind 0.
 */
package app.core;

public final class UidInfo
{
    public final int kind;
    public int uid;
    public String uidName;
    public String uidNamePackage;
    
    public UidInfo() {
        this.kind = 1;
        this.uidName = "";
        this.uidNamePackage = "";
    }
    
    public UidInfo(final int uid, final String uidName) {
        this.kind = 0;
        this.uidName = uidName;
        this.uidNamePackage = null;
        this.uid = uid;
    }
    
    public UidInfo(final int uid, final String uidName, final String uidNamePackage) {
        this.kind = 0;
        this.uidName = uidName;
        this.uidNamePackage = uidNamePackage;
        this.uid = uid;
    }
    
    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return new StringBuilder("UidInfo [m_uid=").append(this.uid).append(", m_uidName=").append(this.uidName)
                        .append(", m_uidNamePackage=").append(this.uidNamePackage).append("]").toString();
            default:
                return super.toString();
        }
    }
}
