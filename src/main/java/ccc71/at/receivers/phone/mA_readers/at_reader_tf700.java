/*
 * Reads the main battery current from the "current = " line at path and converts it from a raw
 * 16-bit value. If a pad battery is present, it then reads the dock battery dump and builds
 * padCurrent from the last two hex digits of its 12th and 13th lines. padCurrent is 0 when there
 * is no pad, when the dump is too short or when it cannot be read. Errors on the main file
 * propagate before the pad is looked at.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class at_reader_tf700 extends MeterReader {
	public at_reader_tf700(String path) {
		super(path);
	}

	// Parses a one- or two-digit hex value as a signed byte
	static public int parseHexByte(String value)
	{
		value = value.toLowerCase(Locale.US);

		if (value.length() == 0 ||
				value.length() > 2)
			return 0;

		if (value.length() == 1)
			value = "0".concat(value);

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

		if (result > 127)
			result -= 256;

		return result;
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line;
			while ( ( line = reader.readLine()) != null ) {
				if (line.startsWith("current = ")) {
					// The 10-character prefix is cut off; without a matching line, batteryCurrent
					// keeps its previous value.
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(10));
					// raw 16-bit value, high values are negative
					if (at_mA_receiver.batteryCurrent > 62000) at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent - 65536;
					// E.g. 65336 becomes -200; only values above 62000 are treated as negative.
					break;
				}
			}
		} finally {
			if (reader != null) reader.close();
		}
		// hasPadBattery is read from at_battery_receiver and is not set by this class.
		if (at_battery_receiver.hasPadBattery) {
			try {
				int state = 0;
				int lsb = 0;
				// Cleared so the finally below does not close the main reader again if opening the
				// dock file throws.
				reader = null;
				reader = new BufferedReader(
						new FileReader("/sys/devices/platform/tegra-i2c.1/i2c-1/1-0019/ec_dock_battery_all"), 1024); //$NON-NLS-1$

				String line;
				read_loop:
				while ( ( line = reader.readLine()) != null ) {
					switch(state) {
					case 11:
						// Only the two byte lines are trimmed, since only they are parsed.
						line = line.trim();
						// Masked to 0–255 so the signed result of parseHexByte works as an
						// unsigned low byte.
						lsb = parseHexByte(line.substring(line.length() - 2)) & 0xFF;
						state++;
						break;
					case 12: 
						line = line.trim();
						int msb = parseHexByte(line.substring(line.length() - 2));
						// The signed high byte carries the sign, e.g. msb 0 and lsb 200 give 200,
						// while msb -1 and lsb 200 give -56.
						at_mA_receiver.padCurrent = msb * 256 + lsb;
						state++;
						break read_loop;
					default:
						state++;
						break;
					}
				}
				// The loop leaves with state 13 only after reading both byte lines.
				if (state < 13) at_mA_receiver.padCurrent = 0;
			} catch (IOException e) {
				// A dock file that is missing or unreadable resets padCurrent instead of failing
				// the main reading.
				at_mA_receiver.padCurrent = 0;
			} finally {
				if (reader != null) reader.close(); 
			}
		} else {
			at_mA_receiver.padCurrent = 0;
		}
	}

	@Override
	public final boolean supportsCurrent() {
		return false;
	}

	@Override
	public final boolean needsRoot() {
		return false;
	}
}
