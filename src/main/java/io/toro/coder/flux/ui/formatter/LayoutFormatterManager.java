package io.toro.coder.flux.ui.formatter;

import java.util.List;
import java.util.Optional;

/**
 * Manages registered layout (formatting) engines. A layout (formatting) engine takes a list of {@link GraphNode}s,
 * which store the UI representation of a Flux state machine, and formats the layout of the {@code GraphNode}s.
 */
public interface LayoutFormatterManager {
	/**
	 * Looks a formatter up by its getName(). The result is empty when no formatter matches.
	 */
	public Optional<LayoutFormatter> getFormatter(String name);
	
	public List<LayoutFormatter> getFormatters();
}
