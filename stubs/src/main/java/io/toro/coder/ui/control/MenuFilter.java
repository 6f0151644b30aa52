/* Stand-in for the maker's io.toro.coder.ui bundle: keeps unwanted contributions out of context menus. */
package io.toro.coder.ui.control;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public final class MenuFilter {

    private MenuFilter() {
    }

    /**
     * Each time the menu is about to show, removes the items (in submenus too) whose id contains
     * one of the given strings, e.g. actions other plug-ins contribute to every popup menu.
     * Call it after the menu was registered, so it runs after the contributions were added.
     */
    public static void filter(MenuManager menuManager, String[] ids) {
        menuManager.addMenuListener(menu -> remove(menu, ids));
    }

    private static void remove(IMenuManager menu, String[] ids) {
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof IMenuManager subMenu) {
                remove(subMenu, ids);
            }
            String id = item.getId();
            for (String filtered : ids) {
                if (id != null && id.contains(filtered)) {
                    menu.remove(item);
                    break;
                }
            }
        }
    }
}
