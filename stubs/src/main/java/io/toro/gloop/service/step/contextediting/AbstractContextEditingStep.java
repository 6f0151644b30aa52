/* Stand-in for the maker's Gloop engine: a step that reads and writes the context through map lines. */
package io.toro.gloop.service.step.contextediting;

import java.util.ArrayList;
import java.util.List;

import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;

/**
 * A step with input lines (map or set lines run before the step, into its input; a map step's
 * only lines) and output lines (run after it, out of its output into the context).
 */
public abstract class AbstractContextEditingStep extends Step {

    private List<MaplineStep> inputLines = new ArrayList<>();
    private List<MaplineStep> outputLines = new ArrayList<>();

    protected AbstractContextEditingStep(String type) {
        super(type);
    }

    public List<MaplineStep> getInputLines() {
        return inputLines;
    }

    public void setInputLines(List<MaplineStep> inputLines) {
        this.inputLines = inputLines;
    }

    public List<MaplineStep> getOutputLines() {
        return outputLines;
    }

    public void setOutputLines(List<MaplineStep> outputLines) {
        this.outputLines = outputLines;
    }
}
