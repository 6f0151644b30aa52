/* Stand-in for the maker's io.toro.coder.ui bundle: a menu contribution with one item per value of a command parameter. */
package io.toro.coder.ui.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/**
 * For menus' {@code <dynamic>} elements: each time the menu fills, the values of the command
 * parameter (its IParameterValues, name to value) are handed to makeContributions.
 */
public abstract class DynamicContributionItem extends CompoundContributionItem implements IWorkbenchContribution {

    private final String commandId;
    private final String parameterId;
    private IServiceLocator serviceLocator;

    protected DynamicContributionItem(String commandId, String parameterId) {
        this.commandId = commandId;
        this.parameterId = parameterId;
    }

    @Override
    public void initialize(IServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    public IServiceLocator getServiceLocator() {
        return serviceLocator;
    }

    /** Adds the items for the parameter values (display name to value) to contribItems. */
    public abstract void makeContributions(List<IContributionItem> contribItems, Map<Object, Object> paramValues);

    @Override
    protected IContributionItem[] getContributionItems() {
        List<IContributionItem> items = new ArrayList<>();
        makeContributions(items, getParameterValues());
        return items.toArray(new IContributionItem[0]);
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> getParameterValues() {
        Command command = serviceLocator.getService(ICommandService.class).getCommand(commandId);
        try {
            IParameter parameter = command.getParameter(parameterId);
            return parameter == null ? Collections.emptyMap() : parameter.getValues().getParameterValues();
        } catch (NotDefinedException | ParameterValuesException e) {
            return Collections.emptyMap();
        }
    }
}
