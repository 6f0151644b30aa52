/* Stand-in for the maker's Xtend annotations: marks a field initialised on first use by its getter. */
package io.toro.coder.xtend.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * In Xtend this active annotation generates the lazy getter; the Java sources that carry it
 * already hold the generated getter, so here it is only a marker.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface Lazy {
}
