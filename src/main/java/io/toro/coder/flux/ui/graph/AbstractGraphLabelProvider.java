/*
 * Gives graph label providers the JFace label provider defaults as a base.
 */
package io.toro.coder.flux.ui.graph;

import org.eclipse.jface.viewers.LabelProvider;

public abstract class AbstractGraphLabelProvider extends LabelProvider implements GraphLabelProvider {

}
