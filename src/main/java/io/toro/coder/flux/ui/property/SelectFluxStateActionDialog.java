/*
 * Shows a resizable, searchable list of actions that can be added to a flux state, and builds a
 * FluxStateAction from the user's pick. createDialogArea wires a virtual table to a SetModel. A
 * background system job then asks four proposal providers for candidates and pours each batch into
 * that model as it arrives. Typing in the search box narrows the list through ActionFilter, which
 * reads the shared searchString field. On OK, okPressed turns the selected proposal into an
 * action, which callers then read with getFluxStateAction.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.collect.ImmutableSet;

import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateActionContentProposal;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeCodeActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeFluxActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeGloopActionContentProposalProvider;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.ui.contentassist.ContentAssistLabelProvider;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalComparator;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.deferred.DeferredContentProvider;
import org.eclipse.jface.viewers.deferred.SetModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectFluxStateActionDialog extends Dialog {
	/**
	 * Key of the dialog-settings section that stores this dialog's bounds.
	 */
	public static final String ID_SELECT_FLUX_STATE_ACTION_DIALOG = "io.toro.coder.flux.ui."
			+ SelectFluxStateActionDialog.class.getSimpleName();

	private GloopResourceMetadataCache metadataCache;
	private IProject project;
	private FluxStateObservable targetState;
	
	private CoderGloopResolver gloopResolver;

	private FluxStateAction fluxStateAction;
	private TableViewer actionViewer;
	/**
	 * Backing set for the table, filled from the background job, so the table may start empty and
	 * grow.
	 */
	private SetModel actions;
	/**
	 * Lower-cased search text, or null when the box is blank; null lets every proposal through the
	 * filter.
	 */
	private String searchString;
	
	public SelectFluxStateActionDialog(Shell parentShell, GloopResourceMetadataCache metadataCache, 
			CoderGloopResolver gloopResolver, FluxStateObservable targetState) {

		super(parentShell);
		
		this.metadataCache = metadataCache;
		this.targetState = targetState;
		this.gloopResolver = gloopResolver;
		
		// Looks up the workspace project named by the resolver's root; its name is passed to the
		// three invoke-action providers.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(gloopResolver.getRoot());
	}

	@Override protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		LabelBuilder.newLabel(composite, "Select an action:");
		
		Text searchTxt = TextBuilder.newTextArea(composite, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL).message("Type to search").build();
		GridDataFactory.fillDefaults().grab(true, false).applyTo(searchTxt);
		
		actionViewer = new TableViewer(composite, SWT.VIRTUAL | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(actionViewer.getControl());

		// The deferred provider sorts proposals with the shared comparator and feeds rows lazily
		// to the VIRTUAL table.
		DeferredContentProvider contentProvider = new DeferredContentProvider(ContentProposalComparator.getInstance());
		actionViewer.setContentProvider(contentProvider);
		actionViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new ContentAssistLabelProvider()));
		
		actions = new SetModel();
		actionViewer.setInput(actions);
		
		// Each batch a provider reports is added to the set model, which pushes it to the viewer
		// through the deferred provider.
		ContentProposalListener listener = proposals -> actions.addAll(proposals);

		// Populate actions
		Job.createSystem("Finding state actions", monitor -> {
			// The providers run off the UI thread. Each is asked with no document, an empty
			// selection and the target state, and it reports results through the listener rather
			// than through a return value.
			ImmutableSet.of(new FluxStateActionContentProposalProvider(gloopResolver, 0),
					new FluxStateInvokeGloopActionContentProposalProvider(metadataCache, project.getName(), 1),
					new FluxStateInvokeCodeActionContentProposalProvider(metadataCache, project.getName(), 2),
					new FluxStateInvokeFluxActionContentProposalProvider(metadataCache, project.getName(), 3))
					.forEach(provider -> provider.getProposals(null, StructuredSelection.EMPTY, targetState, listener));
		}).schedule();

		ActionFilter filter = new ActionFilter();
		// Reacts only 300 ms after the last keystroke, so filtering happens once per pause in
		// typing rather than on every character.
		WidgetProperties.text(SWT.Modify).observeDelayed(300, searchTxt)
			.addValueChangeListener(e -> {
				searchString = searchTxt.getText();
				// Blank input such as "   " becomes null so that all rows show; any other text is
				// lower-cased to match the lower-cased keys in ActionFilter.
				if (StringUtils.isBlank(searchString)) {
					searchString = null;
				} else {
					searchString = searchString.toLowerCase();
				}
				// Setting the filter again makes the content provider re-evaluate the rows against
				// the updated searchString.
				contentProvider.setFilter(filter);
			});
		
		return composite;
	}
	
	@Override protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText("Select Flux State Action");
	}
	
	@Override protected boolean isResizable() {
		return true;
	}

	@Override protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings settings = FluxUIPlugin.getInstance().getDialogSettings().getSection(ID_SELECT_FLUX_STATE_ACTION_DIALOG);
		// On first use, creates the section with a default size of 400 by 300; after that the
		// dialog framework keeps the last bounds there.
		if (settings == null) {
			settings = FluxUIPlugin.getInstance().getDialogSettings().addNewSection(ID_SELECT_FLUX_STATE_ACTION_DIALOG);
			settings.put("DIALOG_WIDTH", 400);
			settings.put("DIALOG_HEIGHT", 300);
		}
		
		return settings;
	}
	
	@Override protected void okPressed() {
		// Only the first selected row is used; with nothing selected this is null and no action is
		// built.
		ContentProposal proposal = (ContentProposal) actionViewer.getStructuredSelection().getFirstElement();
		// A proposal of any other type leaves fluxStateAction unchanged, so getFluxStateAction can
		// return null after OK.
		if (proposal instanceof FluxStateActionContentProposal) {
			FluxStateActionContentProposal fluxStateActionContentProposal = (FluxStateActionContentProposal) proposal;
			fluxStateAction = FluxObservableFactory.makeAction(gloopResolver, targetState, fluxStateActionContentProposal.makeStep());
		}
		
		super.okPressed();
	}
	
	/**
	 * Returns the action built in okPressed, or null if the dialog was cancelled or the pick was
	 * not a state-action proposal.
	 */
	public FluxStateAction getFluxStateAction() {
		return fluxStateAction;
	}
	
	private class ActionFilter implements IFilter {
		@Override public boolean select(Object object) {
			// Example: with searchString "log", a proposal keyed "WriteLog" matches because both
			// sides are lower-cased.
			if (searchString == null) return true;
			
			ContentProposal proposal = (ContentProposal) object;
			return proposal.getKey().toLowerCase().contains(searchString);
		}
	}
}
