/*
 * A BaseHolder for one profile that shares a static CompositeConfig built with 25.
 */
package app.core;

public final class RateLimitedHolder extends BaseHolder {
     public static final CompositeConfig LIMITER = new CompositeConfig(25);

     public RateLimitedHolder(ContextKey profile) {
          super(profile);
     }
}
