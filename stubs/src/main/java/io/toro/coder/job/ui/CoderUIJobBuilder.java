/* Stand-in for the maker's io.toro.coder.job bundle: sets up and runs a job while the UI waits. */
package io.toro.coder.job.ui;

import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.CoderJob;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Control;

/**
 * {@code CoderUIJobBuilder.createJob(name, b -> b.setControl(c)).runSync(task).getResult()}. The
 * control, when set, is disabled while the task runs, so the user cannot change what the task
 * works on (the UI keeps handling events meanwhile).
 */
public final class CoderUIJobBuilder<T> {

    private final String name;
    private Control control;

    private CoderUIJobBuilder(String name) {
        this.name = name;
    }

    public static <T> CoderUIJobBuilder<T> createJob(String name, Consumer<CoderUIJobBuilder<T>> configurer) {
        CoderUIJobBuilder<T> builder = new CoderUIJobBuilder<>(name);
        configurer.accept(builder);
        return builder;
    }

    public CoderUIJobBuilder<T> setControl(Control control) {
        this.control = control;
        return this;
    }

    /** Runs the task with progress (see CoderUIJobRunner) and returns the ended job. Call on the UI thread. */
    public CoderJob<T> runSync(Function<IProgressMonitor, T> task) {
        CoderJob<T> job = AbstractCoderJob.createJob(task);
        boolean enabled = control != null && control.getEnabled();
        boolean focused = enabled && control.isFocusControl();
        if (enabled) {
            control.setEnabled(false);
        }
        try {
            CoderUIJobRunner.getInstance().runUIJob(name, null, job, true);
        } finally {
            if (enabled && !control.isDisposed()) {
                control.setEnabled(true);
                if (focused) {
                    control.setFocus();
                }
            }
        }
        return job;
    }
}
