/*
 * Exposes a Flux state's display name, unique name, comments, waiting flag and action to the
 * properties view. The constructor sets up the descriptors, a shared action label provider, a name
 * validator and the metadata cache once. Each getPropertyDescriptors call rebinds the validator to
 * the current state. The action cell editor is built lazily with whatever resolver and state are
 * bound when editing starts. Unchanged values are skipped; other edits go through the undo manager
 * when one is present.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.GloovyStepAction;
import io.toro.coder.flux.core.model.MapStepAction;
import io.toro.coder.flux.ui.property.celleditor.FluxStateActionCellEditor;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.property.AbstractGloopPropertySource;
import io.toro.coder.gloop.ui.property.BooleanPropertyDescriptor;
import io.toro.coder.gloop.ui.property.DefaultPropertyDescriptor;
import io.toro.coder.gloop.ui.property.MarkdownPropertyDescriptor;
import io.toro.coder.gloop.ui.property.StringPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class FluxStatePropertySource 
	extends AbstractGloopPropertySource<FluxStateObservable> {

	private StringPropertyDescriptor displayNameDesc;
	private StringPropertyDescriptor nameDesc;
	private MarkdownPropertyDescriptor commentDesc;
	private BooleanPropertyDescriptor waitingDesc;
	private DefaultPropertyDescriptor actionDesc;
	private LabelProvider actionLabelProvider;
	/**
	 * A single validator instance is reused for every state this source shows;
	 * getPropertyDescriptors points it at the current state before any editing.
	 */
	private FluxStateNameValidator nameValidator = new FluxStateNameValidator();
	private GloopResourceMetadataCache metadataCache;
	
	public FluxStatePropertySource() {
		displayNameDesc = new StringPropertyDescriptor("displayName", "Display Name");
		displayNameDesc.setToolTipText("Name of the state displayed on the graph");
		
		nameDesc= new StringPropertyDescriptor("name", "Name");
		nameDesc.setToolTipText("Unique name of the state, used in transitions");
		// Rejects a name already held by another state in the same Flux service.
		nameDesc.setValidator(nameValidator);
		
		commentDesc = new MarkdownPropertyDescriptor("comments", "Comments");

		waitingDesc = new BooleanPropertyDescriptor("waiting", "Waiting");
		waitingDesc.setToolTipText("If true the state will wait for an external event to transition");
		
		// The cell editor is created on demand by getActionCellEditor, so it picks up the state
		// and resolver bound at that moment.
		actionDesc = new DefaultPropertyDescriptor("action", "Action", this::getActionCellEditor);
		actionDesc.setToolTipText("Action executed when the state is reached");
		// The descriptor and each action cell editor share this provider, so actions are labelled
		// the same way in both places.
		actionLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				FluxStateAction action = (FluxStateAction)element;
				// Map and Gloovy actions get fixed labels and an invoke step shows its signature.
				// Any other action falls back to LabelProvider's default, which is the element's
				// toString, or an empty string for null.
				if(action instanceof MapStepAction) return "Map";
				else if(action instanceof GloovyStepAction) return "Gloovy";
				else if(action instanceof InvokeStepObservable)
					return ((InvokeStepObservable)action).getSignature();
				return super.getText(element);
			}
		};
		actionDesc.setLabelProvider(actionLabelProvider);

		// The cache is looked up once per source and handed to every action cell editor it
		// creates.
		metadataCache = CoderServiceUtil.getBundleService(GloopResourceMetadataCache.class);
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// With no state bound, no properties are shown and the validator is left as it was.
		if(property == null) return new IPropertyDescriptor[0];
		List<IPropertyDescriptor> descriptors = new ArrayList<>();
		descriptors.add(displayNameDesc);
		descriptors.add(nameDesc);
		descriptors.add(commentDesc);
		descriptors.add(waitingDesc);
		descriptors.add(actionDesc);
		
		// Rebinding here keeps the shared validator checking against the state now shown; until
		// the first call it holds no state.
		nameValidator.setFluxState(property);
		return descriptors.toArray(new IPropertyDescriptor[]{});
	}
	
	@Override
	public void setPropertyValue(Object id, Object value) {
		// Null-safe equality drops unchanged values, so no empty undo step is recorded.
		Object oldValue = getPropertyValue(id);
		if(Objects.equal(oldValue, value)) return;
		
		// The undoable path is keyed by the id string, for example "waiting"; otherwise the state
		// is changed directly with no undo.
		if(undoManager != null) 
			undoManager.execute(
					GloopOperationFactory.createSetProperty(
							property, 
							id.toString(), 
							value));
		else
			property.setPropertyValue(id.toString(), value);
	}
	
	private CellEditor getActionCellEditor(Composite parent) {
		// The editor receives the label provider, cache, resolver and state current when editing
		// begins, so it targets the state selected at that moment.
		FluxStateActionCellEditor cellEditor = new FluxStateActionCellEditor(parent);
		cellEditor.setActionLabelProvider(actionLabelProvider);
		cellEditor.setMetadataCache(metadataCache);
		cellEditor.setGloopResolver(gloopResolver);
		cellEditor.setTargetState(property);
		return cellEditor;
	}
}
