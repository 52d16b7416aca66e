/*
 * Runs shell commands, preferring a root service and otherwise a pooled shell process, and
 * collects their output lines. Processes are shared through the static shells map, in a main slot
 * and a spare slot for each of su and sh. The constructor picks or opens a shell. execute sends
 * the pending command, appends the results to output and then clears command.
 */
package app.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_root;

public final class RootShell {
	public final boolean su;
	public ShellProcess shell;
	public String command;
	public boolean directShell;
	public final ArrayList output = new ArrayList();
	public static final HashMap shells;
	/**
	 * Counts su shell opens in a row without success. The count is shared by all instances and
	 * resets once a shell comes up alive.
	 */
	public static int suLoadAttempts;

	static {
		shells = new HashMap();
	}

	public RootShell(String command) {
		this(command, lib3c_root.rooted);
	}

	public RootShell(String command, boolean su) {
		this.command = command;
		this.su = su;
		String slot = "main_".concat(su ? "su" : "sh");
		HashMap hashMap;
		hashMap = shells;
		// The main slot is reopened when it is empty or dead. A busy live main falls back to the
		// spare slot, and a live spare is used even if it is busy.
		synchronized (hashMap) {
			shell = (ShellProcess) hashMap.get(slot);
			boolean needReboot = shell == null;
			if (needReboot || !shell.isAlive()) {
				openShell("main", su, true);
			} else if (shell.busy) {
				String slotSpare = "spare_".concat(su ? "su" : "sh");
				shell = (ShellProcess) hashMap.get(slotSpare);
				boolean needReboot2 = shell == null;
				if (needReboot2 || !shell.isAlive()) {
					openShell("spare", su, true);
				}
			}
		}
	}

	/**
	 * Returns the same list that execute appends to, not a copy.
	 */
	public final ArrayList getOutput() {
		ArrayList arrayList = output;
		synchronized (arrayList) {
			return arrayList;
		}
	}

	public final synchronized void openShell(String string, boolean su, boolean root) {
		shell = new ShellProcess();
		// With a root service available for su, the ShellProcess is never opened or put in the map
		// and only keeps its slot name. Commands then go to the service, and a failed service call
		// reopens the slot as a real process.
		if (root && !directShell && su && lib3c_root.hasRootService()) {
			shell.slotName = string;
			lib3c_root.rooted = lib3c_root.checkRoot();
			return;
		}
		if (su) {
			// Five su opens in a row are tried, for counts 0 to 4. Later calls only log until a
			// successful open resets the count.
			if (suLoadAttempts++ < 5) {
				String tag = lib3c_root.logTag;
				Log.w("3c.lib", "Loading SU shell - " + this);
				lib3c_root.rooted = shell.open(string, true);
				if (shell.isAlive()) {
					suLoadAttempts = 0;
				}
			} else {
				Log.w("3c.lib", "Max attempt to load SU shell reached - ");
			}
		} else {
			shell.open(string, su);
		}
		String key = string + "_" + (su ? "su" : "sh");
		ShellProcess base;
		HashMap hashMap;
		hashMap = shells;
		synchronized (hashMap) {
			base = (ShellProcess) hashMap.get(key);
			// A busy shell already in the slot is kept, so the new process serves only this
			// instance.
			if (base != null && base.busy) {
				Log.w("3c.lib", "Not replacing busy shell for slot ".concat(key));
			} else {
				hashMap.put(key, shell);
			}
		}
		String root2 = lib3c_root.logTag;
	}

	public final void execute(int mode) {
		ArrayList arrayList;
		String cmd;
		if (!this.directShell && this.su) {
			cmd = command;
			arrayList = lib3c_root.runViaService(cmd);
			if (arrayList != null) {
				output.addAll(arrayList);
				command = null;
				return;
			}
		}
		synchronized (shell) {
			arrayList = new ArrayList();
			try {
				// command must be set before each call, since it is cleared afterwards. A trailing
				// newline is added so the command ends as a complete line.
				if (command.length() > 0) {
					cmd = command;
					if (cmd.charAt(cmd.length() - 1) != '\n') {
						command = command + "\n";
					}
				}
				if (!shell.isAlive()) {
					// Reopening passes root as false, so a dead shell is replaced by a real
					// process instead of taking the service path.
					openShell(shell.slotName, su, false);
				}
				if (shell.isAlive()) {
					shell.run(mode, command, arrayList);
				}
				command = null;
				if (arrayList.size() != 0) {
					synchronized (output) {
						output.addAll(arrayList);
					}
				}
			} catch (Exception ex) {
				// command is still set here, because it is cleared only after run returns. For a
				// 3c.jar command with partial output, that output is kept instead of being logged.
				// Either way the shell is closed and a failure line is appended.
				cmd = command;
				if (cmd != null && cmd.contains("3c.jar") && arrayList.size() != 0) {
					output.addAll(arrayList);
				} else {
					Log.e("3c.lib", "Failed to run command (" + su + ")", ex);
				}
				shell.close();
				output.add("Failed to run command");
			}
			command = null;
		}
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}
}
