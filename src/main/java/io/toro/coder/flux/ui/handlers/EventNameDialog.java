/*
 * Provides an input dialog for event names that adds proposals for the special Flux events. Typing
 * '$' in the text field opens a list with "$else" and "$exception". Accepting a proposal replaces
 * the whole field content rather than inserting at the cursor. A tip label below the field, in the
 * dialog area's font, tells the user about the '$' trigger.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.ui.control.builder.LabelBuilder;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EventNameDialog extends InputDialog {

    public EventNameDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
                           IInputValidator validator) {
        super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Control control = super.createDialogArea(parent);
        // A null key stroke passed next to the '$' activation character means only typing '$'
        // opens the proposals.
        ContentProposalAdapter
                adapter = new ContentProposalAdapter(getText(),
                                                     new TextContentAdapter(),
                                                     new SimpleContentProposalProvider(new String[]{"$else",
                                                                                                    "$exception"}),
                                                     null,
                                                     new char[]{'$'});
        // Replace mode keeps the '$' that was typed from being doubled, so accepting gives "$else"
        // rather than "$$else".
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
        LabelBuilder.newLabel((Composite) control,
                              "Tip: Press '$' to get special Flux event proposals.")
                .font(control.getFont());
        return control;
    }
}
