/*
 * Puts a text reference to the selected state on the system clipboard. The reference joins the
 * parent flux name and the state name with a colon: a flux "orders" with state "paid" gives
 * "orders:paid". With no selected state, nothing happens.
 */
package io.toro.coder.flux.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.handlers.HandlerUtil;

public class CopyFluxStateReferenceHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FluxHandlerUtil.getSelectedFluxState(event).ifPresent(state -> {
            String reference = String.format("%s:%s", state.getFluxParent().getName(), state.getName());
            Clipboard clipboard = new Clipboard(HandlerUtil.getActiveShell(event).getDisplay());
            clipboard.setContents(new Object[]{reference},
                                  new Transfer[]{TextTransfer.getInstance()});
            // The clipboard holds native resources, so it is disposed once its contents are set.
            clipboard.dispose();
        });
        return null;
    }
}
