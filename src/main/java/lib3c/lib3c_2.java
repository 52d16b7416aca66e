package lib3c;

import android.app.Service;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import app.core.RootShell;

/**
 * The name the app.battery code and the boot classes use for lib3c_root, with the file reads
 * they add: a plain read first, else through the shell (su when rooted).
 */
public class lib3c_2 extends lib3c_root {

	public static void initReceiver(Context context) {
		initReceiverContext(context);
	}

	/** False for a service, whose work should not touch the UI's settings. */
	public static boolean isUiContext(Context context) {
		return !(context instanceof Service);
	}

	public static boolean isRootReady() {
		return rootState && rooted;
	}

	public static boolean exists(String path) {
		if (new File(path).exists()) return true;
		if (!rooted) return false;
		ArrayList<String> out = readLines("[ -e '" + path.replace("'", "'\\''") + "' ] && echo 1", true, true);
		return out != null && out.contains("1");
	}

	/** The file's text, lines joined with '\n'; null when it cannot be read. */
	public static String readFile(String path, boolean privileged) {
		ArrayList<String> lines = readLines(path, privileged);
		if (lines == null) return null;
		StringBuilder sb = new StringBuilder();
		for (String line : lines) sb.append(line).append('\n');
		return sb.toString();
	}

	/** The file's lines, read directly, or with cat in the shell when privileged. */
	public static ArrayList<String> readLines(String path, boolean privileged) {
		if (!privileged) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				ArrayList<String> lines = new ArrayList<>();
				String line;
				while ((line = reader.readLine()) != null) lines.add(line);
				reader.close();
				return lines;
			} catch (Exception e) {
				return null;
			}
		}
		return readLines("cat '" + path.replace("'", "'\\''") + "'", rooted, true);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<String> readLines(String command, boolean su, boolean shell) {
		RootShell sh = new RootShell(command, su);
		sh.execute(15000);
		return new ArrayList<String>(sh.getOutput());
	}
}
