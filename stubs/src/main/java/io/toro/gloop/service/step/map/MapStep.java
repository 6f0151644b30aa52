/* Stand-in for the maker's Gloop engine: a step that maps and sets context properties. */
package io.toro.gloop.service.step.map;

import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;

public class MapStep extends AbstractContextEditingStep {

    public MapStep() {
        super("map");
    }
}
