/* Stand-in for the maker's io.toro.coder.gloop.core bundle: an indexed Flux service (.flux file). */
package io.toro.coder.gloop.core.indexing;

import org.eclipse.core.resources.IFile;

import io.toro.gloop.service.step.invoke.InvokeStep;

public class FluxServiceMetadata extends GloopResourceMetadata {

    public FluxServiceMetadata(IFile file, String namespace, String packageName) {
        super(file, namespace, packageName);
    }

    @Override
    public String getStepType() {
        return InvokeStep.FLUX;
    }
}
