package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_battattrtext_ua_reverse extends MeterReader
{
	public at_reader_battattrtext_ua_reverse(String file_path)
	{
		super(file_path);
	}

	@Override
	public final boolean isEstimated()
	{
		return false;
	}

	@Override
	public final boolean isCumulative()
	{
		return false;
	}

	@Override
	public final void read() throws IOException
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(this.path), 10);
			String line;
	
			while ((line = reader.readLine()) != null) {
				// The value is negated and scaled by its size: 250000 gives -250, 500 gives -5,
				// and 50 gives -5. Values of 10 or less, including negatives, are divided by 1000,
				// so -250000 gives 250, which becomes -250 if at_battery_receiver.plugType is 0. Only the
				// first IBAT line is read.
				if (line.startsWith("IBAT(uA): ")) {
					int choper = line.lastIndexOf(';');
					if (choper == -1) {
						int c = Integer.parseInt(line.substring(10));
						if (c>1000)
							at_mA_receiver.batteryCurrent = -c / 1000;
						else if (c>100)
							at_mA_receiver.batteryCurrent = -c / 100;
						else if (c>10)
							at_mA_receiver.batteryCurrent = -c / 10;
						else
							at_mA_receiver.batteryCurrent = -c / 1000;
						// make sure negative number during discharge
						if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0)
							at_mA_receiver.batteryCurrent = -at_mA_receiver.batteryCurrent;
					} else {
						// only the value before the ';' is used
						int c = Integer.parseInt(line.substring(10, choper));
						if (c>1000)
							at_mA_receiver.batteryCurrent = -c / 1000;
						else if (c>100)
							at_mA_receiver.batteryCurrent = -c / 100;
						else if (c>10)
							at_mA_receiver.batteryCurrent = -c / 10;
						else
							at_mA_receiver.batteryCurrent = -c / 1000;
						// make sure negative number during discharge
						if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0)
							at_mA_receiver.batteryCurrent = -at_mA_receiver.batteryCurrent;
					}
					break;
				}
			}
		} finally {
			if (reader != null)
				reader.close();
		}

	}
}
