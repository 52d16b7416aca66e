/*
 * Declares an empty final subclass of BaseIterator with no added members.
 */
package app.core;

public final class ViewBinder extends BaseIterator {
}
