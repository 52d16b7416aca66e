/*
 * Maps a reflected field to the name string used for it.
 */
package app.battery;

import java.lang.reflect.Field;

public interface FieldNameResolver
{
    String resolve( Field field );
}
