/* Stand-in for the maker's io.toro.coder.ui bundle: moves an editor's selection between its problems. */
package io.toro.coder.ui.validation;

/** Offered by editors through getAdapter; ValidationIssueNavigationHandler drives it. */
public interface ValidationIssueNavigator {

    /** Selects the next element with a problem, wrapping around at the end. */
    void nextIssue();

    /** Selects the previous element with a problem, wrapping around at the start. */
    void previousIssue();
}
