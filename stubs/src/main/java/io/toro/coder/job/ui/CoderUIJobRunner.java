/* Stand-in for the maker's io.toro.coder.job bundle: runs a job while the UI waits, with progress. */
package io.toro.coder.job.ui;

import io.toro.coder.job.CoderJob;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public final class CoderUIJobRunner {

    private static final CoderUIJobRunner INSTANCE = new CoderUIJobRunner();

    private CoderUIJobRunner() {
    }

    public static CoderUIJobRunner getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the job in a background thread and returns once it ended. The UI keeps painting with a
     * busy cursor, and a progress dialog (cancellable when asked) opens if the job takes long.
     * Must be called on the UI thread.
     *
     * @param rule held while the job runs, or null
     */
    public void runUIJob(String name, ISchedulingRule rule, CoderJob<?> job, boolean cancelable) {
        try {
            PlatformUI.getWorkbench().getProgressService().run(true, cancelable, monitor -> {
                SubMonitor subMonitor = SubMonitor.convert(monitor, name, IProgressMonitor.UNKNOWN);
                if (rule != null) {
                    Job.getJobManager().beginRule(rule, subMonitor);
                }
                try {
                    job.run(subMonitor);
                } finally {
                    if (rule != null) {
                        Job.getJobManager().endRule(rule);
                    }
                    monitor.done();
                }
            });
        } catch (InvocationTargetException e) {
            StatusManager.getManager().handle(
                    Status.error(name + " failed", e.getCause()),
                    StatusManager.LOG | StatusManager.SHOW);
        } catch (InterruptedException e) {
            // cancelled before it started: the job has no result
        }
    }
}
