/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: the Gloop part of the service picker's new-service wizard (an OSGi service). */
package io.toro.coder.gloop.ui.servicepicker;

import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;

public class IntegrateGloopServiceCreator {

    /** The input model of a new service: a model named "input" holding the wizard's properties. */
    public GloopModel toGloopModel(List<GloopObject<?>> properties) {
        return new GloopModel("input", new ArrayList<>(properties));
    }
}
