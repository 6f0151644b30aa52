/*
 * Publishes a LayoutFormatter named "tree", labelled "Tree", that lays out with ELK's mrtree
 * provider. It overrides no configure hook, so only the base class's graph, node and edge settings
 * apply.
 */
package io.toro.coder.flux.ui.formatter.impl.elk;

import io.toro.coder.flux.ui.formatter.LayoutFormatter;

import org.eclipse.elk.alg.mrtree.TreeLayoutProvider;
import org.eclipse.elk.core.AbstractLayoutProvider;
import org.osgi.service.component.annotations.Component;

@Component(service = LayoutFormatter.class)
@SuppressWarnings("all")
public class TreeLayoutFormatter extends ElkLayoutFormatter {
  public final static String TREE = "tree";

  private AbstractLayoutProvider treeFormatter;

  /**
   * One provider per instance, initialised here and reused for each layout.
   */
  public TreeLayoutFormatter() {
    this.treeFormatter = new TreeLayoutProvider();
    this.treeFormatter.initialize(null);
  }

  @Override
  public AbstractLayoutProvider getFormatter() {
    return this.treeFormatter;
  }

  @Override
  public String getName() {
    return TreeLayoutFormatter.TREE;
  }

  @Override
  public String getIconName() {
    return "format_flux_tree";
  }

  @Override
  public String getLabel() {
    return "Tree";
  }
}
