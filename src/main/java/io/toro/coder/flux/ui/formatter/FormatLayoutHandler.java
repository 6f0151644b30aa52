/*
 * Command handler that lays out the graph in the active flux editor and keeps the formatter menu's
 * check marks in step. execute resolves the formatter type, stores it as the fluxFormatter
 * preference, runs the formatter synchronously in a UI job tied to the graph control, and passes
 * the returned nodes to the viewer's layout. updateElement reads the same preference, so the item
 * for the last used type shows as checked.
 */
package io.toro.coder.flux.ui.formatter;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphNode;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class FormatLayoutHandler extends AbstractHandler implements IElementUpdater {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IPreferenceStore preferences = FluxUIPlugin.getInstance().getPreferenceStore();
		// Falls back to "layered" when nothing is stored.
		String prefType = StringUtils.defaultIfEmpty(preferences.getString("fluxFormatter"), "layered");
		// Every occurrence of "none" is stripped, so a "none" or missing parameter becomes empty
		// and falls back to the stored preference.
		String type = StringUtils.defaultIfEmpty(
				StringUtils.remove(event.getParameter("io.toro.coder.flux.ui.commands.FormatLayout.type"), "none"),
				prefType);

		// Saved before the lookup, so the stored value is whatever type was resolved here.
		preferences.setValue("fluxFormatter", type);
		// requireNonNull only guards a null Optional; an unknown type gives an empty Optional and
		// nothing is laid out.
		Optional<LayoutFormatter> layoutFormatter = Objects.requireNonNull(
				CoderServiceUtil.getBundleService(LayoutFormatterManager.class).getFormatter(type),
				"Invalid formatter type");

		if (layoutFormatter.isPresent()) {
			// Does nothing when no FluxEditor is active or it does not adapt to a GraphViewer.
			WorkbenchUtil.getActiveEditor("io.toro.coder.flux.ui.editor.FluxEditor", FluxEditor.class)
					.map(editor -> editor.getAdapter(GraphViewer.class))
					.ifPresent(graphViewer -> {
						// runSync blocks until the formatter returns, so formattedNodes is ready
						// for the layout call below.
						List<GraphNode> formattedNodes = CoderUIJobBuilder.createJob("Formatting layout", (CoderUIJobBuilder<List<GraphNode>> builder) -> {
							builder.setControl(graphViewer.getControl());
						})
								.runSync(monitor -> {
									return layoutFormatter.get().layout(graphViewer.getNodes(), monitor);
								})
								.getResult();

						graphViewer.getLayout().layout(formattedNodes);
					});
		}

		return null;
	}
	
	@Override
	public void updateElement(UIElement element, Map parameters) {
		Object type = parameters.get("io.toro.coder.flux.ui.commands.FormatLayout.type");
		IPreferenceStore preferences = FluxUIPlugin.getInstance().getPreferenceStore();
		// Same default as execute, so the menu and the handler agree when nothing is stored.
		String prefType = StringUtils.defaultIfEmpty(preferences.getString("fluxFormatter"), "layered");
		
		// Guava's equal tolerates a null parameter value.
		boolean equal = com.google.common.base.Objects.equal(type, prefType);
		element.setChecked(equal);
	}
}
