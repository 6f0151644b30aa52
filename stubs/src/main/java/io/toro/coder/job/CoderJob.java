/* Stand-in for the maker's io.toro.coder.job bundle: a task whose result is read after it ran. */
package io.toro.coder.job;

import org.eclipse.core.runtime.IProgressMonitor;

/** Run it once (e.g. through CoderUIJobRunner), then read getResult and isCanceled. */
public interface CoderJob<T> {

    void run(IProgressMonitor monitor);

    /** Whether the user cancelled the run. */
    boolean isCanceled();

    /** What the task returned, or null before the run. */
    T getResult();
}
