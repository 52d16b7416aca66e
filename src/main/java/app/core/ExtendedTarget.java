/*
 * Marker interface extending BaseTarget that adds no members.
 */
package app.core;

public interface ExtendedTarget extends BaseTarget {}
