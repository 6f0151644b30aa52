/*
 * Collects a workspace location and a service name for a new flux file, with a Browse button to
 * pick the location. Every edit to either field reruns validate, which reports at most one error
 * message through the inherited updateErrorMessage. The location is prefilled from the folder
 * selected when the wizard opened. The owning wizard reads the entered values through getFilename
 * and getLocation when it finishes.
 */
package io.toro.coder.flux.ui.wizard;

import io.toro.coder.integrate.ui.resource.AbstractNewFileWizardPage;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.util.ISelectionListener;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class NewFluxServiceWizardLocationPage extends AbstractNewFileWizardPage {

	private Text locationText;
	private Text nameText;

	protected NewFluxServiceWizardLocationPage() {
		super("Location Page", "New Flux Service", "Enter a name");
        // Starts incomplete, so the wizard's canFinish returns false while this page is current
        // until something marks it complete.
        setPageComplete(false);
	}
	
	@Override
	protected Composite createPage(Composite parent) {
		Composite container = CompositeBuilder.newComposite(parent, SWT.NONE)
			.layout(GridLayoutFactory.fillDefaults().numColumns(3).create())
			.build();

		LabelBuilder.newLabel(container, "Location:").build();
		// The prefill is the full workspace path of the selected folder, or an empty string when
		// nothing is selected.
		locationText = TextBuilder.newText(container)
			.text(getCoderWizard().getSelectedFolder().map(f -> f.getFullPath().toString()).orElse(""))
			.modifyListener(e -> validate())
			.layoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create())
			.build();

		// The cast makes the lambda target ISelectionListener as the single-method listener type.
		ButtonBuilder.newButton(container, "Browse...")
			.selectionListener((ISelectionListener) e -> browseWorkspace())
			.build();

		LabelBuilder.newLabel(container, "Name:").build();
		// Spans two columns because this row has no button, which keeps the three-column grid
		// aligned.
		nameText = TextBuilder.newText(container)
			.modifyListener(e -> validate())
			.layoutData(GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true,  false).create())
			.build();
		
		return container;
	}

	@Override
	public String getFilename() {
		// Returns the raw name text without an extension; getFileExtension supplies "flux"
		// separately.
		return getFluxServiceName();
	}

	@Override
	public String getFileExtension() {
		return "flux";
	}

	public String getFluxServiceName() {
		return nameText.getText();
	}

	public String getLocation() {
		return locationText.getText();
	}
	
	public Text getLocationText() {
		return locationText;
	}
	
	protected Text getNameText() {
		return nameText;
	}
	
	/**
	 * Checks run in order and the first failure wins. For example, with a blank location and a
	 * blank name, only "Location cannot be blank" is shown. The message is cleared only when the
	 * location is valid and isValidateName accepts the name.
	 */
	private void validate() {
		if(StringUtils.isBlank(locationText.getText())) {
			updateErrorMessage("Location cannot be blank");
		} else if(!isValidLocation(locationText.getText())) {
			updateErrorMessage("Not a valid location, must be inside a code folder");
		} else if(StringUtils.isBlank(nameText.getText())) {
			updateErrorMessage("Name cannot be blank");
		} else if(isValidateName(nameText.getText())) {
			updateErrorMessage(null);
		}
	}
	
	private void browseWorkspace() {
		// A cancelled selection yields an empty Optional, which leaves the field and the message
		// unchanged.
		selectWorkspaceLocation().ifPresent(location -> {
			locationText.setText(location);
			validate();
		});
	}
}
