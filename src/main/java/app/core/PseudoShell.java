package app.core;

/**
 * A shell whose output is pumped in the background (SwitchTask 8) until it is stopped.
 */
public class PseudoShell extends ShellProcess {
    /** Set to end the pumping of the output. */
    public volatile boolean stopped;
}
