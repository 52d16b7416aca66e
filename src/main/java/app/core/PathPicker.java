package app.core;

/**
 * A file browser that is told the path of an entry made from it (a new folder named in its name
 * dialog); null when that entry existed already.
 */
public interface PathPicker extends PathListener {
}
