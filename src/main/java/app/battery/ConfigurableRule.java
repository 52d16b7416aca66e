/*
 * Rule subtype that declares no members beyond those of Rule.
 */
package app.battery;

public interface ConfigurableRule extends Rule {}
