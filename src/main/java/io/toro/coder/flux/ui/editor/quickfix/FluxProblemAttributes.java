/*
 * Reads the state name, transition index and map line index from a problem marker once, at
 * construction. Absent attributes become an empty name and -1, and the has-methods let resolutions
 * test for these defaults before using a value.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IMarker;

public class FluxProblemAttributes {
	private String stateName;
	private int transitionIndex;
	private int mapLineIndex;

	public FluxProblemAttributes(IMarker marker) {
		stateName = marker.getAttribute("io.toro.coder.flux.ui.marker.stateName", StringUtils.EMPTY);
		transitionIndex = marker.getAttribute("io.toro.coder.flux.ui.marker.transitionIndex", -1);
		mapLineIndex = marker.getAttribute("io.toro.coder.flux.ui.marker.mapLineIndex", -1);
	}

	public boolean hasStateName() {
		// A blank name, such as one made only of spaces, also counts as absent.
		return StringUtils.isNotBlank(stateName);
	}

	public String getStateName() {
		return stateName;
	}

	public boolean hasTransitionIndex() {
		if (transitionIndex != -1) {
			return true;
		}
		return false;
	}

	public int getTransitionIndex() {
		return transitionIndex;
	}

	public boolean hasMapLineIndex() {
		if (mapLineIndex != -1) {
			return true;
		}
		return false;
	}

	public int getMapLineIndex() {
		return mapLineIndex;
	}

}
