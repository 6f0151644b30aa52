/*
 * Adds a decoration step to label providers for graph elements.
 */
package io.toro.coder.flux.ui.graph;

import org.eclipse.jface.viewers.ILabelProvider;

public interface GraphLabelProvider extends ILabelProvider {

    void decorate(Object element, Decoration decoration);
}
