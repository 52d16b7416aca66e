/*
 * Scans a text file for the first gauge_current line and stores its value in batteryCurrent. The
 * value is parsed as a double and truncated toward zero, so 12.9 gives 12 and -12.9 gives -12.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_battattrtext_gauge extends MeterReader
{
	public at_reader_battattrtext_gauge(String file_path)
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
				// If no such line exists, batteryCurrent is left unchanged; a value that does not
				// parse as a number throws after the reader is closed.
				if (line.startsWith("gauge_current: ")) {
					at_mA_receiver.batteryCurrent = (int) Double.parseDouble(line.substring(15));
					break;
				}
			}
		} finally {
			if (reader != null)
				reader.close();
		}

	}
}
