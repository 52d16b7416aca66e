/*
 * Battery service paired with battery_receiver. When it becomes required it registers
 * at_battery_receiver through a ReceiverRegistrar, and when it is no longer required it removes
 * that listener; both steps are keyed by the same class name.
 */
package lib3c.app.battery_monitor.service;

import app.core.ReceiverRegistrar;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.services.permanent_service;

public class battery_service extends permanent_service {
    @Override
    public final Class receiverClass()
    {
        return battery_receiver.class;
    }

    @Override
    public final void onServiceRequired()
    {
        String name = at_battery_receiver.class.getName();
        // Reading the static instance makes sure the receiver class is initialised
        at_battery_receiver current = at_battery_receiver.receiver;
        new ReceiverRegistrar(this, name, 1);
    }

    @Override
    public final void onServiceNotRequired()
    {
        at_battery_receiver.removeListener(this, at_battery_receiver.class.getName(), true);
    }
}
