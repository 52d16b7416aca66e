package app.core;

/**
 * Package names of this app and of the companion apps it links to, probes for or takes icon packs from.
 * The names are those the code gives elsewhere (app.battery.OpenAppDialog, ListHelper); where the code
 * gives none, the name stays empty and the code's "not installed" branches run for that app.
 */
public final class PackageNames {
	public static final String packageName = "ccc71.bmw";
	public static final String DEFAULT = packageName;
	public static final String bmwType = packageName;

	public static final String anyType = "";
	public static final String cpuType = "";
	public static final String memoryType = "";
	public static final String storageType = "";
	public static final String networkType = "";

	public static final String companionPackage = "";
	public static final String helperPackage = "ccc71.at.system";
	public static final String logsPackage = "ccc71.lr";
	public static final String taskManagerPackage = "ccc71.tm";
	public static final String sqlitePackage = "ccc71.sm";
	public static final String usageManagerPackage = "";
	public static final String networkPackage = "ccc71.nm";
	public static final String taskManager = "";
	public static final String taskRecorder = "";
	public static final String explorer = "";
	public static final String explorerFallback = "";
	public static final String appManager = "";
	public static final String batteryStats = "";
	public static final String sbPackage = "";
	public static final String terminal = "";
	public static final String logReader = "";
	public static final String cpuManager = "";
	public static final String kernelTweaker = "";

	public static final String URL_A = "";
	public static final String URL_B = "";
	public static final String URL_C = "";
	public static final String URL_D = "";
}
