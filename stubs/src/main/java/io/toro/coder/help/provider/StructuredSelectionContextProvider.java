/* Stand-in for the maker's help bundle: gives the help context id for an element selected in a viewer. */
package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface StructuredSelectionContextProvider {

    /** The help context id for target, one element of selection, or null if this provider has none. */
    String getContextId(Object target, IStructuredSelection selection);
}
