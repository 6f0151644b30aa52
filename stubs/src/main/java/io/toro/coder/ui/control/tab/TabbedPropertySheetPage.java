/* Stand-in for the maker's io.toro.coder.ui bundle: the tabbed property sheet page of the editors. */
package io.toro.coder.ui.control.tab;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * The Eclipse tabbed property sheet page: the tabs and sections come from the
 * org.eclipse.ui.views.properties.tabbed extensions of the contributor's id.
 */
public class TabbedPropertySheetPage extends org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage {

    public TabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
        super(contributor);
    }
}
