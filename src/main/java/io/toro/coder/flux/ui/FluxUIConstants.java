/*
 * Holds the string ids that the Flux UI classes share: plugin, editor and property contributor
 * ids, command ids and one command parameter, menu group names, a context id, a problem marker
 * type with its attribute keys, and color registry keys. Most ids append a suffix to ID_PLUGIN, so
 * changing the plugin id moves them together. The marker type, the marker attribute keys and the
 * menu group names are written out in full and would not follow such a change.
 */
package io.toro.coder.flux.ui;

public interface FluxUIConstants {
	// Plugin 
	String ID_PLUGIN = "io.toro.coder.flux.ui";
	
	String ID_FLUX_EDITOR = ID_PLUGIN + ".editor.FluxEditor";
	
	String ID_FLUX_PROPERTY_CONTRIBUTOR = ID_PLUGIN + ".property.FluxPropertyContributor";
	
	// Commands
	String ID_COMMAND_SET_FLUX_STATE_ICON = ID_PLUGIN + ".commands.SetFluxStateIcon";
	/**
	 * Built from the command id, so the parameter stays paired with its command if that id
	 * changes.
	 */
	String ID_COMMAND_PARAM_ICON_NAME = ID_COMMAND_SET_FLUX_STATE_ICON + ".iconName";
	
	String ID_COMMAND_TOGGLE_SHOW_GRID = ID_PLUGIN + ".commands.ToggleShowGrid";
	String ID_COMMAND_TOGGLE_SNAP_TO_GRID = ID_PLUGIN + ".commands.ToggleSnapToGrid";
	
	// Groups
	String MENU_GRP_FLUX_VIEWER_EDIT = "fluxViewer.edit";
	/**
	 * Plain group names with no plugin prefix, so they must match the names used where the menus
	 * are defined.
	 */
	String MENU_GRP_FLUX_VIEWER_COPY = "fluxViewer.copy";
	String MENU_GRP_FLUX_VIEWER_REFERENCE = "fluxViewer.reference";
	
	// Context
	String ID_FLUX_CONTEXT = ID_PLUGIN + ".contexts.FluxContext";	
	
	// Markers
	String ID_FLUX_PROBLEM_MARKER = "io.toro.coder.flux.ui.marker.FluxProblem";	
	
	// Marker Attributes
	String ATTR_FLUX_PROBLEM_ID = "io.toro.coder.flux.ui.marker.fluxProblemId";
	/**
	 * Keys for extra attributes stored on problem markers next to ATTR_FLUX_PROBLEM_ID; whoever
	 * writes and reads the markers must agree on what each value holds.
	 */
	String ATTR_STATE_NAME = "io.toro.coder.flux.ui.marker.stateName";
	String ATTR_TRANSITION_INDEX = "io.toro.coder.flux.ui.marker.transitionIndex";
	String ATTR_MAP_LINE_INDEX = "io.toro.coder.flux.ui.marker.mapLineIndex";
	
	// Color keys
	String COLOR_TRANSITION = "FLUX_COLOR_TRANSITION";
	String COLOR_TRANSITION_SELECTED = "FLUX_COLOR_TRANSITION_SELECTED";
	String COLOR_TRANSITION_EVENT_LABEL = "FLUX_COLOR_TRANSITION_EVENT_LABEL";	
	String COLOR_STATE = "FLUX_COLOR_STATE";
	String COLOR_STATE_SELECTED = "FLUX_COLOR_STATE_SELECTED";
	String COLOR_STATE_NAME_LABEL = "FLUX_COLOR_STATE_NAME_LABEL";	
	/**
	 * The key text reorders the constant's name (STATE_TERMINAL, not TERMINAL_STATE; the same
	 * holds for COLOR_START_STATE), so refer to the constant rather than retyping the string.
	 */
	String COLOR_TERMINAL_STATE = "FLUX_COLOR_STATE_TERMINAL";
	String COLOR_START_STATE = "FLUX_COLOR_STATE_START";
	String COLOR_GRID = "FLUX_COLOR_GRAPH_GRID";
	String COLOR_SELECTION = "FLUX_COLOR_GRAPH_SELECTION";
	String COLOR_CANVAS_BACKGROUND="FLUX_COLOR_CANVAS_BACKGROUND";
}
