/* Stand-in for the maker's io.toro.coder.job bundle: base of the tasks run with progress. */
package io.toro.coder.job;

import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractCoderJob<T> implements CoderJob<T> {

    private T result;
    private boolean canceled;

    /** A job that returns what the task computes from the progress monitor. */
    public static <T> CoderJob<T> createJob(Function<IProgressMonitor, T> task) {
        return new AbstractCoderJob<T>() {
            @Override
            protected T doRun(IProgressMonitor monitor) {
                return task.apply(monitor);
            }
        };
    }

    protected abstract T doRun(IProgressMonitor monitor);

    @Override
    public void run(IProgressMonitor monitor) {
        result = doRun(monitor);
        canceled = monitor.isCanceled();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public T getResult() {
        return result;
    }
}
