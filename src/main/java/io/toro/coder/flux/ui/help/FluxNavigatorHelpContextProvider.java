/*
 * Maps a navigator selection target to a help context id, returning the Flux file context only for
 * files with the flux extension.
 */
package io.toro.coder.flux.ui.help;

import com.google.common.base.Objects;

import io.toro.coder.help.provider.StructuredSelectionContextProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FluxNavigatorHelpContextProvider implements StructuredSelectionContextProvider {
    
    @Override
    public String getContextId(Object target, IStructuredSelection selection) {
        // Objects.equal tolerates a null extension, and the match is case-sensitive, so files
        // ending in FLUX get no context.
        if (target instanceof IFile && Objects.equal(((IFile) target).getFileExtension(), "flux")) {
            return FluxHelpContexts.NAVIGATOR_FLUX_FILE;
        }
        return null;
    }
    
}
