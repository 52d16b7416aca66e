/*
 * Reads a battery snapshot from a remote service through a BatteryMonitor connection and copies it
 * into public fields that the screens read. getBatteryInfo opens and closes its own connection
 * around readBatteryInfo. readBatteryInfo fills a new object and sets loaded only when every
 * remote call succeeds. getBatteryCapacity takes a shorter path and asks the service for the stock
 * capacity alone.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public final class BatteryInfo {

  /**
   * True only after readBatteryInfo finished every remote call without a RemoteException, so a
   * partly filled object keeps it false.
   */
  public boolean loaded;
  /**
   * Holds the capacity read from the service: the custom one when set, otherwise the stock one,
   * and 1500 when nothing was read or the service gave 0.
   */
  public int timeoutMs;
  public boolean technology;
  public int capacityRaw;
  public int voltageMv;
  public int temperatureRaw;
  public boolean batteryPresent;

  public float temperature;
  public int currentNow;
  public int chargeCounter;
  public boolean usbPowered;
  public int status;
  public int health;
  public boolean present;
  public int scale;
  public int level;
  public int voltage;
  public int plugged;
  public String batteryName;
  public String serialNumber;
  // the same readings under the names the screens use: capacity in use and stock capacity (mAh),
  // second battery (present, level, capacity), plugged
  public int capacity;
  public int designCapacity;
  public boolean dualBattery;
  public boolean hasExtraCapacity;
  public int secondLevel;
  public int extraCapacity;
  public int timeout;
  public boolean pluggedIn;

  public BatteryInfo() {
    loaded = false;
    timeoutMs = 1500;
  }

  public static BatteryInfo getBatteryInfo(Context context) {
    BatteryMonitor monitor = BatteryMonitor.connect(context);
    BatteryInfo info = readBatteryInfo(context, monitor);
    BatteryMonitor.disconnect(context, monitor);
    return info;
  }

  public static BatteryInfo readBatteryInfo(Context context, BatteryMonitor monitor) {
    BatteryInfo info = new BatteryInfo();

    // A null monitor yields the default object: loaded is false, timeoutMs is 1500, and every
    // other field is zero, false or null.
    if (monitor == null) return info;

    // Take over the service of a fresh connection when this one has none yet
    BatteryMonitor reconnected = null;
    if (monitor.service == null) {
      reconnected = BatteryMonitor.connect(context);
      if (reconnected != null) {
        monitor.service = reconnected.service;
      }
    }

    // With no service there is nothing to read, so any fresh connection is closed before the
    // default object is returned.
    if (monitor.service == null) {
      if (reconnected != null) BatteryMonitor.disconnect(context, reconnected);
      return info;
    }

    try {

      if (!monitor.service.hasCustomCapacity()) {
        info.timeoutMs = monitor.service.getCapacity();
      } else {
        info.timeoutMs = monitor.service.getCustomCapacity();
      }

      // A zero capacity falls back to the 1500 that the constructor also sets, so capacity below
      // is never 0 after a successful read.
      if (info.timeoutMs == 0) info.timeoutMs = 1500;

      info.technology = monitor.service.getTechnology();
      info.capacityRaw = monitor.service.getCapacityRaw();
      info.temperatureRaw = monitor.service.getTemperatureRaw();
      info.batteryPresent = monitor.service.isBatteryPresent();
      info.voltageMv = monitor.service.getVoltageMv();

      info.level = monitor.service.getLevel();
      info.plugged = monitor.service.getPlugged();
      info.scale = monitor.service.getScale();
      // the screens read status as the current (mA, negative while draining)
      info.status = monitor.service.getCurrentNow();
      info.usbPowered = monitor.service.isUsbPowered();
      monitor.service.refreshStatus();
      info.chargeCounter = monitor.service.getChargeCounter();
      info.currentNow = monitor.service.getCurrentNow();
      info.voltage = monitor.service.getVoltage();
      monitor.service.refreshCharge();

      monitor.service.refreshTemperature();

      info.temperature = monitor.service.getTemperature();
      info.health = monitor.service.getHealth();
      info.present = monitor.service.isPresent();

      info.batteryName = monitor.service.getBatteryName();
      info.serialNumber = monitor.service.getSerialNumber();
      info.capacity = info.timeoutMs;
      info.designCapacity = monitor.service.getCapacity();
      // The second-battery fields copy values already read: both booleans copy technology,
      // secondLevel copies voltageMv, and extraCapacity and timeout copy capacityRaw.
      info.dualBattery = info.hasExtraCapacity = info.technology;
      info.secondLevel = info.voltageMv;
      info.extraCapacity = info.timeout = info.capacityRaw;
      // Any nonzero plugged value counts as plugged in.
      info.pluggedIn = info.plugged != 0;
      info.loaded = true;

    } catch (RemoteException e) {
      // On failure, fields read before the exception keep their values and loaded stays false.
      Log.e("3c.app.bm", "Failed to get full battery information", e);
    }
    // Only the connection opened here is closed; the caller's monitor stays open for the caller to
    // disconnect.
    if (reconnected != null) BatteryMonitor.disconnect(context, reconnected);
    return info;
  }

  public static int getBatteryCapacity(Context context) {
    Context appContext = context.getApplicationContext();
    BatteryMonitor monitor = BatteryMonitor.connect(appContext);
    // Stays 0 when the connection fails, when the monitor has no service, or when the remote call
    // throws.
    int capacity = 0;
    if (monitor != null) {
      try {
        if (monitor.service != null) capacity = monitor.service.getCapacity();
      } catch (RemoteException e) {
        Log.e("3c.app.bm", "Failed to get battery capacity from remote service", e);
      }
      BatteryMonitor.disconnect(appContext, monitor);
    }
    return capacity;
  }
}
