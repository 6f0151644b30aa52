/* Stand-in for the maker's io.toro.coder.gloop.core bundle: a property found in a Gloop model. */
package io.toro.coder.gloop.core.model;

/** A named property of a model tree, addressed by its path. */
public interface GloopPropertyObservable {

    String getName();

    /** The dotted names from the root model down to this property, the root's own name only if includeRoot. */
    String getPath(boolean includeRoot);
}
