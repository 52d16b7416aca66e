/*
 * Wraps another MeterReader and forwards isEstimated, isCumulative and read to it. The path-only
 * constructor leaves source null, so source must be set before any of these calls.
 */
package ccc71.at.receivers.phone.mA_calculators;

import app.core.MeterReader;

import java.io.IOException;

public class at_calculator extends MeterReader {
	public at_calculator(String path) {
		super(path);
	}

	public MeterReader source;

	public at_calculator(MeterReader source) {
		super(source.path);
		this.source = source;
	}

	@Override
	public boolean isEstimated() {
		return source.isEstimated();
	}

	@Override
	public final boolean isCumulative() {
		return source.isCumulative();
	}

	@Override
	public void read() throws IOException {
		source.read();
	}
}
