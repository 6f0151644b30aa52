/* Plain stand-in for the maker's invoke-service code wizard: shows the service it was opened on, generates nothing. */
package io.toro.coder.gloop.ui.wizard.codegen;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewInvokeServiceCodeWizard extends Wizard implements INewWizard {

    private final String serviceType;
    private IResource service;

    protected NewInvokeServiceCodeWizard(String serviceType) {
        this.serviceType = serviceType;
        setWindowTitle("New Invoke " + serviceType + " Code");
    }

    public static NewInvokeServiceCodeWizard createInvokeFluxCodeWizard() {
        return new NewInvokeServiceCodeWizard("Flux");
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        service = Adapters.adapt(selection.getFirstElement(), IResource.class);
    }

    @Override
    public void addPages() {
        addPage(new WizardPage("service", "Invoke " + serviceType + " Service", null) {
            @Override
            public void createControl(Composite parent) {
                Composite composite = new Composite(parent, SWT.NONE);
                GridLayoutFactory.swtDefaults().numColumns(2).applyTo(composite);
                new Label(composite, SWT.NONE).setText("Service:");
                Text serviceTxt = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
                serviceTxt.setText(service == null ? "" : service.getFullPath().toString());
                GridDataFactory.fillDefaults().grab(true, false).applyTo(serviceTxt);
                setControl(composite);
            }
        });
    }

    @Override
    public boolean performFinish() {
        return true;
    }
}
