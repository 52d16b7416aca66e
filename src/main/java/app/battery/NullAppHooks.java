package app.battery;

/**
 * Default null implementation of 3c lib hooks
 */
public final class NullAppHooks implements AppLaunchConfig {
	@Override
	public void initBackground(AppContext app_context) {
		// ignore
	}

	@Override
	public void postInit(AppContext app_context) {
		// ignore
	}
	
	@Override
	public Class getMainActivityClass() {
		// Callers must cope with a null class.
		return null;
	}
	
	@Override
	public Class getMainActivityPopupClass() {
		return null;
	}
}
