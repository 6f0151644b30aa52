/* Stand-in for the maker's HTTP client bundle: base of the commands that open a request for the selection in the HTTP client view. */
package io.toro.coder.httpclient.ui.view;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.function.Supplier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

import com.google.common.base.Suppliers;

public abstract class AbstractInvokeInHttpClientHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Supplier<HttpRequest> request = Suppliers.memoize(HttpRequest::new);
        if (generateRequest(event, request)) {
            try {
                HttpClientView view = (HttpClientView) HandlerUtil.getActiveWorkbenchWindowChecked(event)
                        .getActivePage().showView(HttpClientView.ID);
                view.showRequest(request.get());
            } catch (PartInitException e) {
                throw new ExecutionException("Cannot open the HTTP client view", e);
            }
        }
        return null;
    }

    /**
     * Fills the request the supplier gives (a new one, made on the first call) from the event's
     * selection; returns false when there is nothing to show.
     */
    protected abstract boolean generateRequest(ExecutionEvent event, Supplier<HttpRequest> request);
}
