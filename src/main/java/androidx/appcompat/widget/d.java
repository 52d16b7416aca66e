package androidx.appcompat.widget;

import app.core.MenuModel;
import app.core.OverflowPopup;

/**
 * The action menu presenter as the app's overflow runnable sees it: its menu (c_3), its menu view
 * (h), the overflow popup shown (s) and the pending open runnable (u).
 */
public class d {
    public MenuModel c_3;
    public Object h;
    public OverflowPopup s;
    public Object u;
}
