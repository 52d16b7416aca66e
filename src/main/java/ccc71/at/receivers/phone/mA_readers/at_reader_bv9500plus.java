/*
 * Takes the raw BatteryManager reading with updateMa applied, then divides by 100, so 45000 gives
 * 450.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_bv9500plus extends at_reader_android_property_mA
{
	public at_reader_bv9500plus(String path)
	{
		super(path);
	}

	@Override
	public final void read()
	{
		super.read();
		at_mA_receiver.batteryCurrent /= 100;
	}
}
