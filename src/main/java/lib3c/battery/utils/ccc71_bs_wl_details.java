package lib3c.battery.utils;

public class ccc71_bs_wl_details {
}
