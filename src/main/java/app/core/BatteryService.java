package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import lib3c.services.data.lib3c_graphic_history;

/**
 * The battery monitoring service's interface (descriptor lib3c.services.battery_interface) as its
 * clients call it: live battery readings, settings reloads and the graph history.
 */
public interface BatteryService extends IInterface {
    boolean hasCustomCapacity() throws RemoteException;

    int getCapacity() throws RemoteException;

    int getCustomCapacity() throws RemoteException;

    boolean getTechnology() throws RemoteException;

    int getCapacityRaw() throws RemoteException;

    int getTemperatureRaw() throws RemoteException;

    boolean isBatteryPresent() throws RemoteException;

    int getVoltageMv() throws RemoteException;

    int getLevel() throws RemoteException;

    int getPlugged() throws RemoteException;

    int getScale() throws RemoteException;

    int getStatus() throws RemoteException;

    boolean isUsbPowered() throws RemoteException;

    void refreshStatus() throws RemoteException;

    int getChargeCounter() throws RemoteException;

    int getCurrentNow() throws RemoteException;

    int getVoltage() throws RemoteException;

    void refreshCharge() throws RemoteException;

    void refreshTemperature() throws RemoteException;

    float getTemperature() throws RemoteException;

    int getHealth() throws RemoteException;

    boolean isPresent() throws RemoteException;

    String getBatteryName() throws RemoteException;

    String getSerialNumber() throws RemoteException;

    boolean isAvailable() throws RemoteException;

    void refreshSettings() throws RemoteException;

    void reloadSettings() throws RemoteException;

    /** Reads the settings and watches again, then follows the battery or not as they need. */
    void startMonitoring() throws RemoteException;

    /** Registers a screen (by class name) for the battery refresh broadcasts. */
    void addReceiver(String className) throws RemoteException;

    void removeReceiver(String className) throws RemoteException;

    /** Estimated time, rate, time left from the current and from the estimate. */
    int[] getEstimates() throws RemoteException;

    lib3c_graphic_history getGraphicHistory(int type1, int type2, long start, long end, int interval, int def1, int def2) throws RemoteException;
}
