/*
 * Describes a Flux service's editable properties for the Eclipse properties view and writes edits
 * back to the model. The constructor builds five descriptors once. getPropertyDescriptors returns
 * them in a fixed order and refreshes the start-state choices from the current service.
 * setPropertyValue skips unchanged values; otherwise it routes the change through the undo manager
 * when one is set, or sets it directly.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.property.celleditor.FluxTagCellEditor;
import io.toro.coder.flux.ui.property.celleditor.FluxTriggerCellEditor;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.property.AbstractGloopPropertySource;
import io.toro.coder.gloop.ui.property.ComboBoxViewerPropertyDescriptor;
import io.toro.coder.gloop.ui.property.DefaultPropertyDescriptor;
import io.toro.coder.gloop.ui.property.MarkdownPropertyDescriptor;
import io.toro.coder.gloop.ui.property.StringPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class FluxPropertySource 
	extends AbstractGloopPropertySource<FluxObservable> {
	
	private StringPropertyDescriptor nameDesc;
	private MarkdownPropertyDescriptor commentDesc;
	private ComboBoxViewerPropertyDescriptor<String> startStateDesc;
	private DefaultPropertyDescriptor tagsDesc;
	private DefaultPropertyDescriptor triggersDesc;
	
	public FluxPropertySource() {
		nameDesc = new StringPropertyDescriptor("name", "Name");
		nameDesc.setToolTipText("Name of the Flux service");
		// The name is displayed but cannot be edited from this view.
		nameDesc.setReadOnly(true);
	
		commentDesc = new MarkdownPropertyDescriptor("comments", "Comments");
		
		// Its choices stay empty here because no service is bound yet; getPropertyDescriptors
		// fills them in.
		startStateDesc = new ComboBoxViewerPropertyDescriptor<>("startState", "Start State", false);
		startStateDesc.setToolTipText("State at which the Flux service will start");
		
		// Tags and triggers use custom cell editors that are created on demand through constructor
		// references.
		tagsDesc = new DefaultPropertyDescriptor("tags", "Tags", FluxTagCellEditor::new);
		tagsDesc.setToolTipText("List of tags used to identify and filter Flux services.\n"
			+ "Tags can be plain strings or a groovy expressions");

		triggersDesc = new DefaultPropertyDescriptor("triggers", "Triggers", FluxTriggerCellEditor::new);
		triggersDesc.setToolTipText("List of trigger event that will start the Flux service");
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// With no service bound, an empty array shows no properties and avoids passing null to
		// FluxUtil.getStateNames.
		if(property == null) return new IPropertyDescriptor[0];
		List<IPropertyDescriptor> descriptors = new ArrayList<>();
		descriptors.add(nameDesc);
		descriptors.add(commentDesc);
		descriptors.add(startStateDesc);
		// The state names are recomputed on every call, so states added or renamed since the last
		// call appear in the combo.
		startStateDesc.setValues(FluxUtil.getStateNames(property));
		descriptors.add(tagsDesc);
		descriptors.add(triggersDesc);
		return descriptors.toArray(new IPropertyDescriptor[]{});
	}
	
	@Override
	public void setPropertyValue(Object id, Object value) {
		// Comparing with the current value first keeps no-op edits, such as re-picking the same
		// start state, out of the undo history; Objects.equal treats two nulls as equal.
		Object oldValue = getPropertyValue(id);
		if(Objects.equal(oldValue, value)) return;
		
		// With an undo manager, the change runs as an undoable set-property operation keyed by the
		// id's string form, for example "startState"; without one, the model is set directly and
		// the change cannot be undone.
		if(undoManager != null) 
			undoManager.execute(
					GloopOperationFactory.createSetProperty(
							property, 
							id.toString(), 
							value));
		else
			property.setPropertyValue(id.toString(), value);
	}
}
