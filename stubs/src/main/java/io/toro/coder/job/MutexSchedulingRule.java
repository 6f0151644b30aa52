/* Stand-in for the maker's io.toro.coder.job bundle: a scheduling rule that makes jobs run one at a time. */
package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/** Conflicts with (and contains) every MutexSchedulingRule of the same owner, and nothing else. */
public class MutexSchedulingRule implements ISchedulingRule {

    private final Object owner;

    public MutexSchedulingRule(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean contains(ISchedulingRule rule) {
        return isConflicting(rule);
    }

    @Override
    public boolean isConflicting(ISchedulingRule rule) {
        return rule instanceof MutexSchedulingRule other && other.owner == owner;
    }
}
