package app.core;

import java.util.ArrayList;

/**
 * One series a graph can draw: its id (a data type such as -100 for the level, or a process id
 * in the process graphs), the name shown for it (or its package name) and its color; a process
 * graph reads its samples from values, or valuesA (counts) or valuesB (bytes and rates). pid is the
 * id as lib3c_multi_graph_view reads it, to key, filter and pick its series.
 */
public class GraphSeries {
    public int id;
    public int pid;
    public String name;
    public int color;
    public ArrayList<Integer> values = new ArrayList<>();
    public ArrayList<Integer> valuesA = new ArrayList<>();
    public ArrayList<Integer> valuesB = new ArrayList<>();
}
