/*
 * Computes batteryCurrent as batt_current minus batt_discharge_current. While unplugged, it keeps
 * reading and scales the result by a later Pd_M value. The reader is closed through finally
 * whether parsing succeeds or throws.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_battattrtext_pdm extends MeterReader
{
	public at_reader_battattrtext_pdm(String file_path)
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
				// While unplugged the loop continues past the discharge line, so a later
				// batt_current line would overwrite the computed difference.
				if (line.startsWith("batt_current: ")) {
					at_mA_receiver.batteryCurrent = Integer
							.parseInt(line.substring(14));
				} else if (line.startsWith("batt_discharge_current: ")) {
					at_mA_receiver.batteryCurrent -= Integer.parseInt(line
							.substring(24));
					// While at_battery_receiver.plugType is 0, reading goes on to the Pd_M line, a
					// percentage: f 400 with Pd_M 80 gives 320. A Pd_M of 0 leaves f unchanged.
					if (at_battery_receiver.plugType != 0)
						break;
				} else if (line.startsWith("Pd_M: ")) {
					// Integer math truncates, so 333 with Pd_M 50 gives 166. A Pd_M line that
					// comes before the discharge line scales whatever batteryCurrent holds then,
					// and stops reading.
					int P = Integer.parseInt(line.substring(6));
					if (P != 0)
						at_mA_receiver.batteryCurrent = (at_mA_receiver.batteryCurrent * P
								/ 100);
					break;
				}
			}
		} finally {
			if (reader != null)
				reader.close();
		}

	}
}
