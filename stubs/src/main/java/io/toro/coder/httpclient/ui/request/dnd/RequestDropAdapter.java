/* Stand-in for the maker's HTTP client bundle: an OSGi service that turns things dropped on the HTTP client view into a request. */
package io.toro.coder.httpclient.ui.request.dnd;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.TransferData;

public interface RequestDropAdapter {

    /** Whether this adapter can make a request from the dropped data of the given transfer type. */
    boolean support(Object transferData, TransferData transferType);

    /** Fills the request the supplier gives from the dropped data; false when nothing was made. */
    boolean adapt(Object transferData, Supplier<HttpRequest> request);
}
