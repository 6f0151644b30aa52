/*
 * Publishes a LayoutFormatter named "layered", labelled "Default", that lays out with ELK's
 * layered algorithm and spline edges. It widens edge-to-node spacing, zeroes edge and port
 * spacing, and pins the first input node to the first layer.
 */
package io.toro.coder.flux.ui.formatter.impl.elk;

import io.toro.coder.flux.ui.formatter.LayoutFormatter;

import org.eclipse.elk.alg.layered.LayeredLayoutProvider;
import org.eclipse.elk.alg.layered.options.LayerConstraint;
import org.eclipse.elk.alg.layered.options.LayeredMetaDataProvider;
import org.eclipse.elk.alg.layered.options.SplineRoutingMode;
import org.eclipse.elk.core.AbstractLayoutProvider;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.EdgeRouting;
import org.eclipse.elk.graph.ElkNode;
import org.osgi.service.component.annotations.Component;

@SuppressWarnings("all")
@Component(service = LayoutFormatter.class)
public class LayeredLayoutFormatter extends ElkLayoutFormatter {
  public final static String LAYERED = "layered";

  private LayeredLayoutProvider layeredFormatter;

  /**
   * The provider is built and initialised once and is reused for every layout call.
   */
  public LayeredLayoutFormatter() {
    this.layeredFormatter = new LayeredLayoutProvider();
    this.layeredFormatter.initialize(null);
  }

  @Override
  public AbstractLayoutProvider getFormatter() {
    return this.layeredFormatter;
  }

  @Override
  public void configureGraph(final ElkNode graph) {
    super.configureGraph(graph);
    // Replaces the 80.0 edge-to-node spacing set by the base class.
    graph.setProperty(CoreOptions.SPACING_EDGE_NODE, 120.0);
    graph.setProperty(CoreOptions.SPACING_EDGE_EDGE, 0.0);
    graph.setProperty(CoreOptions.SPACING_PORT_PORT, 0.0);
    graph.setProperty(CoreOptions.EDGE_ROUTING, EdgeRouting.SPLINES);
    graph.setProperty(LayeredMetaDataProvider.SPACING_EDGE_NODE_BETWEEN_LAYERS, 0.0);
    graph.setProperty(LayeredMetaDataProvider.SPACING_EDGE_EDGE_BETWEEN_LAYERS, 0.0);
    // Node spacing between layers uses the same 80.0 that the base class sets within a layer.
    graph.setProperty(LayeredMetaDataProvider.SPACING_NODE_NODE_BETWEEN_LAYERS, 80.0);
    graph.setProperty(LayeredMetaDataProvider.EDGE_ROUTING_SPLINES_MODE, SplineRoutingMode.CONSERVATIVE);
  }

  @Override
  public void configureStartingNode(final ElkNode node) {
    // Forces the node built from the first input node into the first layer, so the layout flows
    // out from it.
    node.setProperty(LayeredMetaDataProvider.LAYERING_LAYER_CONSTRAINT, LayerConstraint.FIRST);
  }

  @Override
  public String getName() {
    // This name is the key under which the formatter manager stores and finds this formatter.
    return LayeredLayoutFormatter.LAYERED;
  }

  @Override
  public String getIconName() {
    return "format_flux_default";
  }

  @Override
  public String getLabel() {
    return "Default";
  }
}
