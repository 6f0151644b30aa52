/*
 * Lets a local drag of a .flux file, carried as a structured selection, fill an HTTP client
 * request. support accepts the drop, and adapt hands it to the shared builder in
 * InvokeFluxServiceInHttpClientHandler with the injected instance store and serializer.
 */
package io.toro.coder.flux.ui.httpclient;

import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.dnd.CoderDNDUtil;

import java.util.function.Supplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.TransferData;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component
public class FluxServiceRequestDropAdapter implements RequestDropAdapter {

  @Reference
  private IntegrateInstanceStore instanceStore;
  @Reference
  private FluxSerializer fluxSerializer;

  @Override
  public boolean support(Object transferData, TransferData transferType) {
    if (CoderDNDUtil.isLocalTransfer(transferType)
        && transferData instanceof IStructuredSelection) {
      Object firstItem = ((IStructuredSelection) transferData).getFirstElement();
      if (firstItem instanceof IFile) {
        IFile file = (IFile) firstItem;
        // The extension is compared without its dot and case-sensitively, so only a lowercase flux
        // extension is accepted.
        return "flux".equals(file.getFileExtension());
      }
    }
    return false;
  }

  @Override
  public boolean adapt(Object transferData, Supplier<HttpRequest> request) {
    // This relies on support having accepted the same data, since the casts assume a selection
    // whose first element is a file. The result is false when the file is in no known instance or
    // cannot be parsed.
    IFile file = (IFile) ((IStructuredSelection) transferData).getFirstElement();
    return InvokeFluxServiceInHttpClientHandler.generateHttpRequest(file, request.get(),
        instanceStore, fluxSerializer);
  }

}
