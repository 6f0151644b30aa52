/* Stand-in for the maker's help bundle: marks a class of help context id constants with the plug-in they belong to. */
package io.toro.coder.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HelpContextConstants {

    String pluginId();
}
