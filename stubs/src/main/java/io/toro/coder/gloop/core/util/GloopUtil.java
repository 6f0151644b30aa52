/* Stand-in for the maker's io.toro.coder.gloop.core bundle: helpers on the Gloop model. */
package io.toro.coder.gloop.core.util;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import io.toro.coder.gloop.core.indexing.CodeServiceMetadata;
import io.toro.coder.gloop.core.indexing.FluxServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadata;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.invoke.InvokeStep;

public final class GloopUtil {

    private GloopUtil() {
    }

    /** The property at the path (property names below the model). */
    public static Optional<GloopPropertyObservable> findPropertyByPath(GloopResolver resolver,
            GloopModelObservable model, String path) {
        return GloopContextUtil.findGloopObject(resolver, model, path.split("\\."), 0).map(GloopPropertyObservable.class::cast);
    }

    /** The input lines of a map, Gloovy or invoke step; none for other steps. */
    public static List<MaplineStepObservable<?>> getInputLines(StepObservable<?> step) {
        return step instanceof AbstractContextEditingStepObservable<?> s ? s.getInputLines() : Collections.emptyList();
    }

    /** The output lines of a map, Gloovy or invoke step; none for other steps. */
    public static List<MaplineStepObservable<?>> getOutputLines(StepObservable<?> step) {
        return step instanceof AbstractContextEditingStepObservable<?> s ? s.getOutputLines() : Collections.emptyList();
    }

    /** The topmost model above the property (the property itself if it is a model with no model above). */
    public static GloopModelObservable getRootModel(GloopObjectObservable<?> gloopObject) {
        GloopModelObservable root = gloopObject instanceof GloopModelObservable m ? m : null;
        for (Object o = gloopObject.getParent(); o instanceof GloopModelObservable m; o = m.getParent()) {
            root = m;
        }
        return root;
    }

    /** The names from the root model down to the property; see {@link GloopObjectObservable#getPath(boolean)}. */
    public static String[] getPath(GloopObjectObservable<?> gloopObject, boolean includeRoot) {
        return gloopObject.getPath(includeRoot).split("\\.");
    }

    /** An invoke step calling the service the metadata describes. */
    public static InvokeStep convertToInvokeStep(GloopResourceMetadata metadata) {
        if (metadata instanceof CodeServiceMetadata code) {
            return new InvokeStep(InvokeStep.CODE, code.getSignature());
        }
        return new InvokeStep(metadata instanceof FluxServiceMetadata ? InvokeStep.FLUX : InvokeStep.GLOOP,
                metadata.getNamespace());
    }
}
