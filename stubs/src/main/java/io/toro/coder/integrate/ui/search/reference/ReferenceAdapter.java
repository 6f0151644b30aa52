/* Stand-in for the maker's Integrate UI search: finds and opens the references of an editor's elements. */
package io.toro.coder.integrate.ui.search.reference;

public interface ReferenceAdapter {

    boolean isReference(Object element);

    /** The reference element refers to, or null. */
    Reference getReference(Object element);

    void openReference(Reference reference);
}
