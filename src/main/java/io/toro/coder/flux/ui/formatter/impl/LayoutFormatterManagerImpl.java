/*
 * Keeps a name-keyed registry of layout formatters that OSGi fills and empties as LayoutFormatter
 * services come and go through the dynamic, multiple reference, and answers lookups by name or as
 * a list.
 */
package io.toro.coder.flux.ui.formatter.impl;

import io.toro.coder.flux.ui.formatter.LayoutFormatter;
import io.toro.coder.flux.ui.formatter.LayoutFormatterManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;

@Component
public class LayoutFormatterManagerImpl implements LayoutFormatterManager {

  /**
   * A concurrent map lets binds and unbinds arrive while lookups run; a formatter whose name is
   * already present replaces the earlier one, and a null name or key throws NullPointerException.
   */
  private Map<String, LayoutFormatter> formatters = new ConcurrentHashMap<>();

  @Reference(policy = ReferencePolicy.DYNAMIC, cardinality = ReferenceCardinality.MULTIPLE)
  public void addLayoutFormatter(LayoutFormatter layoutFormatter) {
    formatters.put(layoutFormatter.getName(), layoutFormatter);
  }

  /**
   * Removal goes by name, so if a same-named formatter had replaced this one, the replacement is
   * the entry dropped.
   */
  public void removeLayoutFormatter(LayoutFormatter layoutFormatter) {
    formatters.remove(layoutFormatter.getName());
  }

  @Override
  public Optional<LayoutFormatter> getFormatter(String key) {
    return Optional.ofNullable(formatters.get(key));
  }

  @Override
  public List<LayoutFormatter> getFormatters() {
    // Copies the values into a new list, in no fixed order.
    return IterableExtensions.toList(formatters.values());
  }
}
