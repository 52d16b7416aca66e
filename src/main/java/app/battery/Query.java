/*
 * Keyed builder that turns a parameter list into a Result, with a count.
 */
package app.battery;

import java.util.List;

public interface Query {
    String getKey();

    Result build(List params);

    int getCount();
}
