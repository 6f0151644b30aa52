/* Stand-in for the maker's Gloop engine: finds the models and services that steps refer to. */
package io.toro.gloop.resolver;

import java.util.Optional;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.GloopService;

public interface GloopResolver {

    /** The model saved under the namespace (a .model file). */
    Optional<GloopModel> resolveModel(String namespace);

    /**
     * The service an invoke step calls.
     *
     * @param stepType "invokeGloop", "invokeFlux" or "invokeCode"
     * @param service  the namespace of the .gloop or .flux file, or "package.Class.method"
     */
    Optional<GloopService> resolveService(String stepType, String service);
}
