/*
 * Extends the estimated reader: after the inherited reading, if a pad battery is present, it reads
 * the dock battery dump and builds padCurrent from the last two hex digits of its 12th and 13th
 * lines. These two lines are the low and high byte of a signed 16-bit value. If fewer lines exist,
 * or an IOException occurs, padCurrent is reset to 0.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class at_reader_tf100 extends at_reader_estimated {

	public at_reader_tf100(String name) {
		super(name);
	}

	// Parses a one- or two-digit hex value as a signed byte
	static public int parseHexByte(String value)
	{
		// Lowercasing lets 'A'–'F' pass the >= 'a' checks below.
		value = value.toLowerCase(Locale.US);

		if (value.length() == 0 ||
				value.length() > 2)
			return 0;

		if (value.length() == 1)
			value = "0".concat(value);

		// A leading 'x' is treated as a zero digit, e.g. "x5" gives 5.
		if (value.charAt(0) == 'x')
			value = "0".concat(value.substring(1));

		int result;

		if (value.charAt(1) >= 'a')
			result = value.charAt(1) - 'a' + 10;
		else
			result = value.charAt(1) - '0';

		if (value.charAt(0) >= 'a')
			result += 16 * (value.charAt(0) - 'a' + 10);
		else
			result += 16 * (value.charAt(0) - '0');

		// Values above 127 wrap to negative, e.g. "ff" gives 255, then -1.
		if (result > 127)
			result -= 256;

		return result;
	}

	@Override
	public final void read() throws IOException {
		super.read();
		if (at_battery_receiver.hasPadBattery) {
			BufferedReader reader = null;
			try {
				int state = 0;
				int lsb = 0;
				reader = new BufferedReader(
						new FileReader("/sys/devices/platform/tegra-i2c.1/i2c-1/1-0019/ec_dock_battery_all"), 1024); //$NON-NLS-1$

				String line;
				read_loop:
				while ( ( line = reader.readLine()) != null ) {
					// Every line is trimmed before the state is checked, so trailing whitespace
					// does not move the two-character window.
					line = line.trim();
					switch(state) {
					case 11:
						// Masking undoes the sign from parseHexByte, so "ff" gives 255 as the low
						// byte.
						lsb = parseHexByte(line.substring(line.length() - 2)) & 0xFF;
						state++;
						break;
					case 12: 
						int msb = parseHexByte(line.substring(line.length() - 2));
						// The high byte stays signed, e.g. msb -1 and lsb 0x38 (56) give -256 + 56
						// = -200.
						at_mA_receiver.padCurrent = msb * 256 + lsb;
						state++;
						break read_loop;
					default:
						state++;
						break;
					}
				}
				// State reaches 13 only after both byte lines are read; a shorter file yields 0.
				if (state < 13) at_mA_receiver.padCurrent = 0;
			} catch (IOException e) {
				at_mA_receiver.padCurrent = 0;
			} finally {
				if (reader != null) reader.close(); 
			}
		} else {
			at_mA_receiver.padCurrent = 0;
		}
	}
}
