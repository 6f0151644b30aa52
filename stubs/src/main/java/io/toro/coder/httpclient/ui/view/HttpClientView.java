/* Stand-in for the maker's HTTP client view: shows the request it is handed or that a RequestDropAdapter makes from a drop. */
package io.toro.coder.httpclient.ui.view;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;

import java.util.function.Supplier;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

import com.google.common.base.Suppliers;

public class HttpClientView extends ViewPart {

    public static final String ID = "io.toro.coder.httpclient.ui.view.HttpClientView";

    private StyledText text;

    @Override
    public void createPartControl(Composite parent) {
        text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        target.addDropListener(new DropTargetAdapter() {

            @Override
            public void dragEnter(DropTargetEvent event) {
                event.detail = DND.DROP_COPY;
            }

            @Override
            public void dragOperationChanged(DropTargetEvent event) {
                event.detail = DND.DROP_COPY;
            }

            @Override
            public void drop(DropTargetEvent event) {
                handleDrop(event);
            }
        });
    }

    /** Hands the drop to the first RequestDropAdapter service that supports it. */
    private void handleDrop(DropTargetEvent event) {
        BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
        try {
            for (ServiceReference<RequestDropAdapter> ref : context.getServiceReferences(RequestDropAdapter.class, null)) {
                RequestDropAdapter adapter = context.getService(ref);
                try {
                    if (adapter != null && adapter.support(event.data, event.currentDataType)) {
                        Supplier<HttpRequest> request = Suppliers.memoize(HttpRequest::new);
                        if (adapter.adapt(event.data, request)) {
                            showRequest(request.get());
                        }
                        return;
                    }
                } finally {
                    context.ungetService(ref);
                }
            }
        } catch (InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
        event.detail = DND.DROP_NONE;
    }

    public void showRequest(HttpRequest request) {
        setContentDescription(request.getName());
        StringBuilder sb = new StringBuilder();
        sb.append(request.getHttpMethod()).append(' ').append(request.getUrl()).append('\n');
        AbstractAuth auth = request.getAuth();
        if (auth instanceof AbstractAuth.Basic basic) {
            sb.append("Basic auth: ").append(basic.getUsername()).append(" / ").append(basic.getPassword()).append('\n');
        } else if (auth instanceof AbstractAuth.IntegrateSession session) {
            sb.append("Integrate session: ").append(session.getSessionId()).append('\n');
        }
        if (request.getBody() != null) {
            sb.append("\nBody (").append(request.getBodyType()).append("):\n");
            for (NameValuePair pair : request.getFormDataBody().getData()) {
                sb.append(pair.getName()).append(" = ").append(pair.getValue());
                if (pair.getDescription() != null && !pair.getDescription().isEmpty()) {
                    sb.append("    # ").append(pair.getDescription().replace("\n", " "));
                }
                sb.append('\n');
            }
        }
        text.setText(sb.toString());
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
