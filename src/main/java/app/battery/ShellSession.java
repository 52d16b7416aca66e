package app.battery;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_2;

/**
 * This class handles the execution of command for ROOT shells
 *
 * All executions are serialized for proper execution
 */
public class ShellSession {
	/** Default time before timeout when reading shell output */
	public static int defaultTimeout = 15000;

	/** Command waiting to be ran */
	@SuppressWarnings("WeakerAccess")
    public String command;
	/** Lines read from the session */
	public final ArrayList<String> lines = new ArrayList<>();
	/** Output should be dumped, not saved for user access */
	@SuppressWarnings("WeakerAccess")
    public boolean discardOutput = false;
	/** Prefer trimmed output instead of raw output */
	@SuppressWarnings("WeakerAccess")
    public boolean trimOutput = true;
	/** Count the number of attempts to load an SU shell */
	public static int suAttempts = 0;
	/**
	 * Shells are kept in shellCache under type + "_" + "su" or "sh", for example "main_su".
	 */
	public static Integer lock = 0;
	/** Started shells, keyed by type and mode */
	public static final HashMap<String, Shell> shellCache = new HashMap<>();
	/** Whether to run command through su, or not */
	@SuppressWarnings("WeakerAccess")
    public boolean useSu = false;
	public Shell shell;
	public boolean noSu;

	/**
	 * Create a command session
	 *
	 * @param command
	 *            the command to run
	 * @param su
	 *            true to run as SU (if granted), false if regular
	 */
	public ShellSession(String command, boolean su) {
		this.command = command;
		this.useSu = su;

		// get the shell, which may have just been created
		String cacheName = "main_" + (useSu ? "su" : "sh");
		// Locking the cache lets only one session start a shell for the same key.
		synchronized (shellCache) {
			shell = shellCache.get(cacheName);
			if (shell == null || !shell.isAlive()) {
				startShell("main", su, true);
			} else {
				// When the live main shell is flagged spare, the session uses the "spare" shell
				// instead and starts it if it is missing or dead.
				if (shell.spare) {
					// replace current shell by spare shell, which should then load the spare shell
					cacheName = "spare_" + (useSu ? "su" : "sh");
					shell = shellCache.get(cacheName);
					if (shell == null || !shell.isAlive()) {
						startShell("spare", su, true);
					}
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy; the lock covers only the fetch.
	 */
	public ArrayList<String> getLines() {
		synchronized (lines) {
			return lines;
		}
	}

	/**
	 * Start a cached shell and store it in the cache
	 */
	public final boolean startShell(String type, boolean su, boolean allowSpare) {
		synchronized (this) {
			shell = new Shell();
			if (allowSpare && ! noSu && su && lib3c_2.hasRootService()) {
				shell.name = type;
				return lib3c_2.suAvailable = lib3c_2.connectRootService();
			} else {
				if (su) {
					// Allows five consecutive SU starts, counts 0 to 4. A live shell resets the
					// count. Later calls only log, yet still cache the unstarted shell.
					if (suAttempts++ < 5) {
						boolean prev = lib3c_2.suAvailable;
						Log.w("3c.lib", "Loading SU shell - " + this);
						lib3c_2.suAvailable = shell.start(type, true);
						if (shell.isAlive()) {
							suAttempts = 0;
						}
					} else {
						Log.w("3c.lib", "Max attempt to load SU shell reached - ");
					}
				} else {
					shell.start(type, false);
				}
			}

			String cacheName = type + "_" + (su ? "su" : "sh");
			synchronized (shellCache) {
				shellCache.put(cacheName, shell);
			}
			return lib3c_2.suAvailable;
		}
	}

	/**
	 * Start the execution of the command
	 *
	 * @param timeout
	 *            a per-command timeout
	 * @return the session itself
	 */
	public ShellSession runCommand(int timeout) {
		// The root service is tried first. A null result falls back to the cached shell.
		if (! noSu && useSu) {
			ArrayList<String> tmp = lib3c_2.runRootServiceCommand(true, command);
			if (tmp != null) {
				lines.addAll(tmp);
				command = null;
				return this;
			}
		}
		synchronized (shell) {
			ArrayList<String> retCodes = new ArrayList<>();
			try {
				if (command.length() > 0) {
					// A trailing newline is appended so the shell runs the line; an empty command
					// is left as is.
					if (command.charAt(command.length() - 1) != '\n') {
						command = command + "\n";
					}
				}
				if (!shell.isAlive()) {
					// A dead shell is restarted under its old name without the spare path.
					startShell(shell.name, useSu, false);
				}

				if (shell.isAlive()) {
					shell.run(command, retCodes, timeout, trimOutput && false, null);
				}
				command = null;

				if (!discardOutput && retCodes.size() != 0) {
					synchronized (lines) {
						lines.addAll(retCodes);
					}
				}
			} catch (Exception e) {
				// For a "3c.jar" command that produced partial output, that output is kept instead
				// of logged. In every failure case the shell is reset and a failure line is
				// appended.
				if (command == null || !command.contains("3c.jar") || retCodes.size() == 0) {
					Log.e("3c.lib", "Failed to run command (" + useSu + ")", e);
				} else {
					lines.addAll(retCodes);
				}
				shell.reset();
				lines.add("Failed to run command");
			}
			// Clearing command stops the session from running it again.
			command = null;
			return this;
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public interface Marker {

	}
}
