/*
 * Builds one checkable menu item per formatter option for the FormatLayout command.
 * makeContributions receives a map from label to formatter name and turns each entry into a
 * CommandContributionItem whose icon comes from the formatter registered under that name and whose
 * single parameter carries the name. initialize must run first, since it fetches the
 * LayoutFormatterManager that makeContributions uses.
 */
package io.toro.coder.flux.ui.formatter;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.handlers.DynamicContributionItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pair;

@SuppressWarnings("all")
public class FormatLayoutContribItem extends DynamicContributionItem {
  private LayoutFormatterManager layoutFormatterManager;
  
  public FormatLayoutContribItem() {
    super("io.toro.coder.flux.ui.commands.FormatLayout", "io.toro.coder.flux.ui.commands.FormatLayout.type");
  }
  
  @Override
  public void initialize(final IServiceLocator serviceLocator) {
    super.initialize(serviceLocator);
    this.layoutFormatterManager = serviceLocator.<LayoutFormatterManager>getService(LayoutFormatterManager.class);
  }
  
  @Override
  public void makeContributions(final List<IContributionItem> contribItems, final Map<Object, Object> paramValues) {
    paramValues.forEach((Object label, Object param) -> {
      final IServiceLocator serviceLocator = this.getServiceLocator();
      // STYLE_CHECK lets FormatLayoutHandler.updateElement tick the item that matches the stored
      // formatter preference.
      final CommandContributionItemParameter parameter = new CommandContributionItemParameter(serviceLocator, "", "io.toro.coder.flux.ui.commands.FormatLayout", CommandContributionItem.STYLE_CHECK);
      final CommandContributionItemParameter configuredParameter = ObjectExtensions.<CommandContributionItemParameter>operator_doubleArrow(parameter, (CommandContributionItemParameter it) -> {
        it.label = ((String) label);
        // get() throws when no formatter is registered under the name, which stops the whole
        // forEach.
        it.icon = CoderUIPlugin.getImageDescriptor(this.layoutFormatterManager.getFormatter(((String) param)).get().getIconName());
        it.tooltip = it.label;
        // This parameter key must match the one read by the handler's execute and updateElement.
        final Pair<String, Object> mappedTo = Pair.<String, Object>of("io.toro.coder.flux.ui.commands.FormatLayout.type", param);
        it.parameters = Collections.<String, Object>unmodifiableMap(CollectionLiterals.<String, Object>newHashMap(mappedTo));
      });
      final CommandContributionItem contributionItem = new CommandContributionItem(configuredParameter);
      final CommandContributionItem configuredItem = ObjectExtensions.<CommandContributionItem>operator_doubleArrow(contributionItem, (CommandContributionItem it) -> {
        it.setVisible(true);
      });
      contribItems.add(configuredItem);
    });
  }
}
