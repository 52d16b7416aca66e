/*
 * Runtime-visible annotation holding one double, placeable on fields and types, so its value can
 * be read through reflection.
 */
package app.battery;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target( { ElementType.FIELD, ElementType.TYPE } )
@Retention( RetentionPolicy.RUNTIME )
public @interface Ratio
{
    double value();
}
