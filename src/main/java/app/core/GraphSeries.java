package app.core;

/**
 * One series a graph can draw: its id (a data type such as -100 for the level, or a process id
 * in the process graphs), the name shown for it (or its package name) and its color.
 */
public class GraphSeries {
    public int id;
    public String name;
    public int color;
}
