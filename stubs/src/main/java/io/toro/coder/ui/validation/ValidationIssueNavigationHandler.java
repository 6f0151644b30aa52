/* Stand-in for the maker's io.toro.coder.ui bundle: the next/previous issue commands of the editors. */
package io.toro.coder.ui.validation;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * For the workbench's Next and Previous commands (org.eclipse.ui.navigate.next / .previous):
 * hands on to the active part's ValidationIssueNavigator.
 */
public class ValidationIssueNavigationHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        ValidationIssueNavigator navigator = part == null ? null : Adapters.adapt(part, ValidationIssueNavigator.class);
        if (navigator != null) {
            if (IWorkbenchCommandConstants.NAVIGATE_PREVIOUS.equals(event.getCommand().getId())) {
                navigator.previousIssue();
            } else {
                navigator.nextIssue();
            }
        }
        return null;
    }
}
