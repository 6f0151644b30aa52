/*
 * Provides a single-page wizard that creates a new flux file, holding an empty Flux serialized to
 * JSON. init fetches the serializer from the workbench and addPages builds the location page.
 * performFinish then reads the name and location from that page, so both must run before it.
 */
package io.toro.coder.flux.ui.wizard;

import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.integrate.ui.resource.AbstractNewFileWizard;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.fluxengine.model.Flux;

import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;

public class NewFluxServiceWizard extends AbstractNewFileWizard {

	private FluxSerializer fluxSerializer;
	private NewFluxServiceWizardLocationPage locationPage;
	
	public NewFluxServiceWizard() {
		super("New Flux Service", CoderUIPlugin.getImageDescriptor(Images.FLUX_WIZARD));
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		// performFinish uses this serializer directly, so init has to run before Finish is
		// pressed.
		fluxSerializer = workbench.getService(FluxSerializer.class);
	}
	 
	@Override
	public void addPages() {
		addPage(locationPage = new NewFluxServiceWizardLocationPage());
	}
	
	@Override
	public boolean canFinish() {
    	// Finish is allowed only on a complete last page, since a non-null next page returns
    	// false. With no current page it returns true.
    	IWizardPage currentPage = getContainer().getCurrentPage();
    	if(currentPage != null) {
			if(currentPage.isPageComplete() && getNextPage(currentPage) == null) {
				return true;
			} else {
				return false;
			}
    	} else {
    		return true;
    	}
	}

	@Override
	public boolean performFinish() {
		// New files start from a Flux with an empty list, serialized to JSON. The name comes from
		// the page without extension; "flux" is passed separately.
		return createFile(
				fluxSerializer.toJson(new Flux(Collections.emptyList())),
				locationPage.getFilename(),
				"flux",
				locationPage.getLocation()
		);
	}
}
