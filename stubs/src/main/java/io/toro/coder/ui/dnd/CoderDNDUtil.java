/* Stand-in for the maker's io.toro.coder.ui bundle: drag and drop helpers. */
package io.toro.coder.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.TransferData;

public final class CoderDNDUtil {

    private CoderDNDUtil() {
    }

    /** Whether the data is a workbench selection dragged within this Eclipse instance. */
    public static boolean isLocalTransfer(TransferData transferType) {
        return LocalSelectionTransfer.getTransfer().isSupportedType(transferType);
    }
}
