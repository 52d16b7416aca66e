/*
 * Bundles a started process with its three streams, all fetched once in the constructor; input is
 * the process's standard output and output feeds its standard input.
 */
package app.core;

/**
 * A started process with its output, error and input streams.
 */
public final class ProcessStreams {
    public final Process process;
    public final Object input;
    public final Object error;
    public final Object output;

    public ProcessStreams(Process process) {
        this.process = process;
        this.input = process.getInputStream();
        this.error = process.getErrorStream();
        this.output = process.getOutputStream();
    }

    @Override
    public String toString() {
        return "ProcessStreams{" + process + "}";
    }
}
