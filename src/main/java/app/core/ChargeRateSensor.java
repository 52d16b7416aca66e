/*
 * Battery widget card whose value is the scaled change of the receiver's charge counter since the
 * stats helper's start sample, divided by the time elapsed since that sample; it reports itself as
 * neither limited nor supported.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class ChargeRateSensor extends BatteryCard {

	public ChargeRateSensor(Context context, WidgetData appWidgetId) {
		super(context, appWidgetId);
		
		//Enable stats
		statsHandle.onStatusChanged(2);
	}

	@Override
	public String getDisplayValue()
	{
		long now = MiscUtils.now();
		ChargeSample sample = statsHandle.startSample;
		// Elapsed time since the start sample, in the units MiscUtils.now() uses; it is the
		// divisor below, so a zero gap makes the float division give an infinity or NaN before
		// rounding.
		long delta = now - sample.timestamp;
		// Scaled rate of change since the sample, rounded after multiplying by 10
		return FormatUtils.formatPercent(Math.round(((float) at_battery_receiver.chargeCounter - sample.charge) * 3.6E06F / delta * 10.0F)).concat("");
	}

	@Override
	public boolean isLimited()
	{
		return false;
	}

	@Override
	public boolean isSupported()
	{
		return false;
	}
}
