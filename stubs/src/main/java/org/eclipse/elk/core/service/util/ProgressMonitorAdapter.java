/* Stand-in for ELK's org.eclipse.elk.core.service bundle (not on Maven Central): an ELK progress monitor over an Eclipse one. */
package org.eclipse.elk.core.service.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.util.BasicProgressMonitor;

/**
 * Reports the top-level ELK task to the Eclipse monitor and answers its cancellation.
 */
public class ProgressMonitorAdapter extends BasicProgressMonitor {
    static {
        // ELK's service bundle starts the meta data service (which registers the option value types
        // with ElkReflect) when it starts; here before the first layout.
        LayoutMetaDataService.getInstance();
    }

    private final IProgressMonitor monitor;

    public ProgressMonitorAdapter(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    protected void doBegin(String name, float totalWork, boolean topInstance, int maxHierarchyLevels) {
        if (topInstance) {
            monitor.beginTask(name, totalWork < 0 ? IProgressMonitor.UNKNOWN : (int) totalWork);
        }
    }

    @Override
    protected void doWorked(float work, float completedWork, boolean topInstance) {
        if (topInstance) {
            monitor.worked((int) work);
        }
    }

    @Override
    protected void doDone(boolean topInstance, int maxHierarchyLevels) {
        if (topInstance) {
            monitor.done();
        }
    }

    @Override
    public boolean isCanceled() {
        return monitor.isCanceled();
    }
}
