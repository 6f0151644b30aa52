/* Stand-in for the maker's io.toro.coder.ui bundle: a viewer filter driven by a search pattern. */
package io.toro.coder.ui.util;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.dialogs.SearchPattern;

/** Subclasses decide per element against the current pattern (wildcards * and ? allowed). */
public abstract class SearchPatternFilter extends ViewerFilter {

    private final SearchPattern searchPattern = new SearchPattern();

    protected SearchPatternFilter() {
        searchPattern.setPattern("");
    }

    public void setPattern(String pattern) {
        searchPattern.setPattern(pattern);
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        return select(viewer, searchPattern, parentElement, element);
    }

    public abstract boolean select(Viewer viewer, SearchPattern searchPattern, Object parentElement, Object element);
}
