/*
 * Supplies the parameter values for the FormatLayout command: a map from each registered
 * formatter's label to its name, which becomes the label-to-name entries the contribution item
 * turns into menu items. The manager is looked up from bundle services on first use and then
 * reused.
 */
package io.toro.coder.flux.ui.formatter;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.xtend.common.annotations.Lazy;

import java.util.Map;

import org.eclipse.core.commands.IParameterValues;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
public class FormatLayoutTypeValues implements IParameterValues {
  @Lazy
  private LayoutFormatterManager layoutFormatterManager;
  
  @Override
  public Map<String, String> getParameterValues() {
    // Formatters are sorted by name before the map is built; each entry maps the user-facing label
    // to the name sent as the command parameter.
    return IterableExtensions.<LayoutFormatter, String, String>toMap(
        IterableExtensions.<LayoutFormatter, String>sortBy(this.getLayoutFormatterManager().getFormatters(),
            (LayoutFormatter it) -> it.getName()),
        (LayoutFormatter it) -> it.getLabel(),
        (LayoutFormatter it) -> it.getName());
  }
  
  private LayoutFormatterManager initLayoutFormatterManager() {
    return CoderServiceUtil.<LayoutFormatterManager>getBundleService(LayoutFormatterManager.class);
  }
  
  /**
   * Looks the manager up only while the field is null, then returns the cached instance.
   */
  public LayoutFormatterManager getLayoutFormatterManager() {
    if (this.layoutFormatterManager == null){
    	this.layoutFormatterManager = initLayoutFormatterManager();
    }
    return this.layoutFormatterManager;
  }
}
