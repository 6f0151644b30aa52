/* Stand-in for the maker's io.toro.coder.ui bundle: a dialog that remembers its size and place. */
package io.toro.coder.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The bounds are kept in the section {@link #getSettingsId()} of the plug-in's dialog settings.
 * Until a size has been stored, the dialog opens with {@link #getDefaultDialogSizeSetting()}.
 */
public abstract class PersistedDialog extends Dialog {

    private IDialogSettings settings;
    private boolean stored;

    protected PersistedDialog(Shell parentShell) {
        super(parentShell);
    }

    /** The name of the settings section, unique per kind of dialog. */
    protected abstract String getSettingsId();

    /** The plug-in whose dialog settings keep the bounds. */
    protected abstract AbstractUIPlugin getPlugin();

    /** The size the first time the dialog opens, or null for its computed size. */
    protected Point getDefaultDialogSizeSetting() {
        return null;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        if (settings == null) {
            IDialogSettings root = getPlugin().getDialogSettings();
            settings = root.getSection(getSettingsId());
            stored = settings != null;
            if (settings == null) {
                settings = root.addNewSection(getSettingsId());
            }
        }
        return settings;
    }

    @Override
    protected Point getInitialSize() {
        getDialogBoundsSettings();
        Point defaultSize = getDefaultDialogSizeSetting();
        return stored || defaultSize == null ? super.getInitialSize() : defaultSize;
    }
}
