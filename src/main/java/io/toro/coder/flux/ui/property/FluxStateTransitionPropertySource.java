/*
 * Exposes a state transition's event, comments, destination state and wait expression to the
 * properties view. The constructor builds the descriptors once. Each getPropertyDescriptors call
 * rebinds the event validator to the current transition and refreshes the destination choices from
 * the enclosing Flux service's states. Unchanged edits are ignored; others go through the undo
 * manager when one is present. The wait cell editor is built on demand.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxGloopContextFactory;
import io.toro.coder.flux.ui.property.celleditor.TransitionWaitExpressionCellEditor;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.property.AbstractGloopPropertySource;
import io.toro.coder.gloop.ui.property.ComboBoxViewerPropertyDescriptor;
import io.toro.coder.gloop.ui.property.DefaultPropertyDescriptor;
import io.toro.coder.gloop.ui.property.MarkdownPropertyDescriptor;
import io.toro.coder.gloop.ui.property.StringPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class FluxStateTransitionPropertySource 
	extends AbstractGloopPropertySource<FluxStateTransitionObservable> {

	private StringPropertyDescriptor eventDesc;
	private MarkdownPropertyDescriptor commentDesc;
	private DefaultPropertyDescriptor waitDesc;
	private ComboBoxViewerPropertyDescriptor<String> toDesc;
	private FluxStateTransitionEventValidator eventValidator;
	
	public FluxStateTransitionPropertySource() {
		eventDesc = new StringPropertyDescriptor("event", "Event");
		eventDesc.setToolTipText("Event that triggers the transition");
		// The validator is kept in a field so getPropertyDescriptors can point it at whichever
		// transition is shown.
		eventDesc.setValidator(eventValidator = new FluxStateTransitionEventValidator());

		commentDesc = new MarkdownPropertyDescriptor("comments", "Comments");
		
		// The destination choices start empty and are filled with state names on each
		// getPropertyDescriptors call.
		toDesc = new ComboBoxViewerPropertyDescriptor<>("to", "To", false);
		toDesc.setToolTipText("Destination state of the transition");
		
		// Wait expressions use a custom cell editor that getWaitCellEditor creates on demand.
		waitDesc = new DefaultPropertyDescriptor("wait", "Wait", this::getWaitCellEditor);
		waitDesc.setToolTipText("Wait until a certain amount of time, either duration or date, "
			+ "before to transition.\n"
			+ "Wait expression format is <duration>|<date>:<expression>");
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// With no transition bound, nothing is shown and the FluxUtil lookups that need a
		// transition are skipped.
		if(property == null) return new IPropertyDescriptor[0];
		List<IPropertyDescriptor> descriptors = new ArrayList<>();
		descriptors.add(eventDesc);
		descriptors.add(commentDesc);
		descriptors.add(toDesc);
		descriptors.add(waitDesc);
		eventValidator.setFluxStateTransition(property);
		// The choices come from the whole Flux service the transition belongs to, not only from
		// its source state.
		toDesc.setValues(FluxUtil.getStateNames(FluxUtil.getFlux(property)));
		return descriptors.toArray(new IPropertyDescriptor[]{});
	}
	
	@Override
	public void setPropertyValue(Object id, Object value) {
		// Null-safe equality drops no-op edits before they reach the undo history.
		Object oldValue = getPropertyValue(id);
		if(Objects.equal(oldValue, value)) return;
		
		// The undoable set-property operation is keyed by the id string, for example "to"; without
		// an undo manager, the transition is set directly.
		if(undoManager != null) 
			undoManager.execute(
					GloopOperationFactory.createSetProperty(
							property, 
							id.toString(), 
							value));
		else
			property.setPropertyValue(id.toString(), value);
	}
	
	private CellEditor getWaitCellEditor(Composite parent) {
		TransitionWaitExpressionCellEditor cellEditor = new TransitionWaitExpressionCellEditor(parent);
		cellEditor.setGloopResolver(gloopResolver);
		cellEditor.setTransition(property);
		// A transition's parent is its state, and that state's parent is the Flux service, so the
		// context factory receives the enclosing Flux service.
		cellEditor.setContextFactory(new FluxGloopContextFactory(gloopResolver, property.getFluxParent().getFluxParent()));
		return cellEditor;
	}
}
