/*
 * Opens the invoke-flux code generation wizard for a flux file. The file comes from the current
 * selection or, when the first selected element is not an IFile, from the active editor's IFile
 * adapter. The wizard is then initialised with that selection and shown in a modal WizardDialog.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.gloop.ui.wizard.codegen.NewInvokeServiceCodeWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.handlers.HandlerUtil;

public class InvokeFluxCodeWizardHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Shell shell = HandlerUtil.getActiveShell(event);
        IWorkbench workbench = HandlerUtil.getActiveWorkbenchWindow(event).getWorkbench();
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        // An empty selection also lands here, because getFirstElement then gives null, which is
        // not an IFile; an active editor is needed in that case.
        if(!(selection.getFirstElement() instanceof IFile)){
            IEditorPart editor = HandlerUtil.getActiveEditor(event);
            IFile file = editor.getAdapter(IFile.class);
            selection = new StructuredSelection(file);
        }

        NewInvokeServiceCodeWizard wizard = NewInvokeServiceCodeWizard.createInvokeFluxCodeWizard();
        // init must run before the dialog opens, so the wizard already has the workbench and the
        // file selection when its pages are built.
        wizard.init(workbench, selection);
        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.open();
        return null;
    }
}
