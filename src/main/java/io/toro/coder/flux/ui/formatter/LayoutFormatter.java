/*
 * Contract for a layout engine: layout returns the repositioned nodes, name keys preferences and
 * command parameters, and label and icon name feed the menu.
 */
package io.toro.coder.flux.ui.formatter;

import io.toro.coder.flux.ui.graph.GraphNode;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface LayoutFormatter {
	public List<GraphNode> layout(List<GraphNode> nodes, IProgressMonitor monitor);
	
	public String getName();

	public String getIconName();
	
	public String getLabel();
}
