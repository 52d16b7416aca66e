package app.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A long-lived "su" or "sh" process for RootShell. Each command is followed by an echo of an end
 * mark, and its output lines are read up to that mark.
 */
public class ShellProcess {
	private static final String END_MARK = "--3c-end--";

	public Process process;
	public boolean busy;
	public String slotName;
	private OutputStream input;
	private BufferedReader output;

	/**
	 * Starts the shell for the slot. For su, the shell counts as root only when "id" answers uid=0.
	 */
	public synchronized boolean open(String slot, boolean su) {
		slotName = slot;
		try {
			process = Runtime.getRuntime().exec(su ? "su" : "sh");
			input = process.getOutputStream();
			output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			drain(process.getErrorStream());
			if (!su) return isAlive();
			ArrayList<String> lines = new ArrayList<>();
			run(5000, "id\n", lines);
			return lines.size() != 0 && lines.get(0).contains("uid=0");
		} catch (Exception e) {
			Log.w("3c.lib", "Failed to start " + (su ? "su" : "sh") + " shell: " + e.getMessage());
			close();
			return false;
		}
	}

	private static void drain(final InputStream stream) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					while (stream.read(buffer) != -1) {
					}
				} catch (IOException ignored) {
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isAlive() {
		if (process == null) return false;
		try {
			process.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	/**
	 * Runs one command and adds its output lines to out. Gives up after timeout ms (0: no limit),
	 * closing the shell, since its output can no longer be matched to a command.
	 */
	public void run(int timeout, String command, ArrayList out) throws IOException {
		busy = true;
		try {
			input.write((command + "echo " + END_MARK + "\n").getBytes());
			input.flush();
			long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
			while (true) {
				while (!output.ready()) {
					if (System.currentTimeMillis() > end || !isAlive()) {
						close();
						throw new IOException("Shell command timed out: " + command.trim());
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				String line = output.readLine();
				if (line == null || line.equals(END_MARK)) break;
				if (line.endsWith(END_MARK)) {
					out.add(line.substring(0, line.length() - END_MARK.length()));
					break;
				}
				out.add(line);
			}
		} finally {
			busy = false;
		}
	}

	public void close() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}

	public void destroy() {
		close();
	}
}
