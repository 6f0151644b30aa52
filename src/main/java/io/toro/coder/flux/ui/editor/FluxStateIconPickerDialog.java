/*
 * A resizable dialog that lists the available flux state icons in a virtual table with a search
 * box, and reports which icon was chosen. Icon names come from the plugin's icon set; they are
 * sorted, wrapped in IconEntry and shown in full until search text arrives. Images are loaded on
 * demand from URLs in the plugin's icon properties into an ImageRegistry owned by the dialog,
 * which close disposes. After open returns, the caller reads getSelectedIconName. OK returns the
 * selected name, CLEAR returns null for "remove icon", and Cancel leaves the code as
 * Window.CANCEL.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.dialog.PersistedDialog;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SearchPattern;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluxStateIconPickerDialog extends PersistedDialog {

    private static final Logger logger = LoggerFactory.getLogger(FluxStateIconPickerDialog.class);    
    /**
     * Return code for the Clear button. It is distinct from Window.OK (0) and Window.CANCEL (1),
     * so a caller can tell clearing the icon apart from cancelling.
     */
    public static final int CLEAR = 2;
    /**
     * Button id placed after IDialogConstants.CLIENT_ID so it cannot clash with the standard
     * button ids; buttonPressed routes it to clearPressed.
     */
    public static final int CLEAR_ID = IDialogConstants.CLIENT_ID + 1;
    
    private SearchPattern searchPattern = new SearchPattern();
    private ImageRegistry imgRegistry;
    private String selectedIconName;
    
    public FluxStateIconPickerDialog(Shell parentShell) {
        super(parentShell);
        searchPattern.setPattern("");
    }
    
    @Override
    protected Control createDialogArea(final Composite parent) {
        // The registry is tied to this display and built fresh each time the area is created, so
        // its images live only as long as the dialog.
        imgRegistry = new ImageRegistry(getShell().getDisplay());

        Composite area = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(area, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        GridLayoutFactory.fillDefaults().applyTo(composite);

        Text searchTxt = TextBuilder.newText(composite, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL)
                .message("Search icon name or pattern (*), " + KeyStroke.getInstance(SWT.MOD1, 'F').format() + " to focus search")
                .layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
                .build();

        // With SWT.VIRTUAL and the lazy content provider, rows are only populated when they become
        // visible. getIcon therefore loads images only for icons scrolled into view.
        int style = SWT.SINGLE | SWT.BORDER | SWT.VIRTUAL | SWT.H_SCROLL;
        TableViewer iconViewer = new TableViewer(composite, style);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(iconViewer.getControl());

        // Hash lookup finds items by element equals/hashCode, which IconEntry defines on the icon
        // name.
        iconViewer.setUseHashlookup(true);
        iconViewer.setContentProvider(new IconEntryContentProvider());
        iconViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((IconEntry) element).iconName;
            }
            
            @Override
            public Image getImage(Object element) {
                return getIcon(((IconEntry) element).iconName);
            }
        });
        
        iconViewer.addSelectionChangedListener(e -> {
            if (e.getSelection().isEmpty()) {
                selectedIconName = null;
            } else {
                // IconEntry.toString returns the icon name, so this stores the plain name.
                selectedIconName = iconViewer.getStructuredSelection().getFirstElement().toString();
            }
        });
        // okPressed is deferred with asyncExec so the dialog closes only after the table has
        // finished handling the double-click event.
        iconViewer.addDoubleClickListener(e -> getShell().getDisplay().asyncExec(() -> okPressed()));
        iconViewer.getTable().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            // MOD1 is Ctrl, or Command on macOS. This lets Ctrl/Cmd+F return focus from the table
            // to the search box, as the search hint says.
            if (e.keyCode == 'f' && ((e.stateMask & SWT.MOD1) != 0)) {
                searchTxt.setFocus();
            }
        }));

        // An entry is kept if its lowercased name contains the search text as a plain substring,
        // or if SearchPattern matches it, which covers * wildcards. For example "arr" keeps
        // "arrow-left" through the substring test.
        Predicate<IconEntry> filter = entry -> {
            String iconName = entry.iconName.toLowerCase();
            if (!iconName.contains(searchPattern.getPattern().toLowerCase()) && !searchPattern.matches(iconName)) {
                return false;
            }
            return true;
        };

        // Names are sorted before they are wrapped, so the order is the natural order of the names
        // themselves.
        List<IconEntry> allIcons = FluxUIPlugin.getInstance().getFluxStateIconSet()
                .stream()
                .sorted()
                .map(iconName -> new IconEntry(iconName))
                .collect(Collectors.toList());

        // Changes are debounced by 300 ms. Each change filters the full allIcons list rather than
        // the current input, so deleting characters widens the results again.
        WidgetProperties.text(SWT.Modify)
                .observeDelayed(300, searchTxt)
                .addValueChangeListener(e -> {
                    searchPattern.setPattern(searchTxt.getText().toLowerCase());
                    iconViewer.setInput(allIcons.stream().filter(filter).collect(Collectors.toList()));
                });
        
        // The initial input is unfiltered, matching the empty pattern set in the constructor.
        iconViewer.setInput(allIcons);
        
        return area;
    }

    @Override
    public boolean close() {
        // Disposes every image the registry created for the table before the shell closes.
        imgRegistry.dispose();
        return super.close();
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        // Dialog's default buttonPressed only acts on OK and Cancel, so the Clear button must be
        // handled here.
        if (CLEAR_ID == buttonId) {
            clearPressed();
        } else {
            super.buttonPressed(buttonId);
        }
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, CLEAR_ID, "Clear", false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected String getSettingsId() {
        return getClass().getName();
    }

    @Override
    protected AbstractUIPlugin getPlugin() {
        return FluxUIPlugin.getInstance();
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Select Flux State Icon");
    }

    @Override
    protected Point getDefaultDialogSizeSetting() {
        return new Point(400, 500);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    public String getSelectedIconName() {
        return selectedIconName;
    }

    private void clearPressed() {
        // The selection is nulled along with setting the CLEAR code, so getSelectedIconName
        // returns null after Clear even if a row was selected.
        selectedIconName = null;
        setReturnCode(CLEAR);
        close();
    }
    
    /**
     * Cache-or-load lookup. On a miss, the path is taken from the icon properties, a descriptor is
     * registered, and the lookup is retried. If loading fails, the result is null and the row
     * shows no image, and the load is attempted again the next time that row is drawn.
     */
    private Image getIcon(String key) {
        Image img = imgRegistry.get(key);
        if (img == null) {
            loadImage(key, FluxUIPlugin.getInstance().getFluxStateIconProperties().getProperty(key));
            img = imgRegistry.get(key);
        }
        return img;
    }
    
    private void loadImage(String key, String path) {
        try {
            URL url = new URL(path);
            ImageDescriptor desc = ImageDescriptor.createFromURL(url);
            // The registry creates the image from this descriptor on first get and owns it until
            // dispose. The key is only put after a miss in getIcon, so it is never registered
            // twice.
            imgRegistry.put(key, desc);
            
        } catch (IOException e) {
            // A malformed path is logged and swallowed, so one bad icon entry does not break the
            // dialog.
            logger.error(String.format("Failed to load icon '%s' with path '%s'", key, path), e);
        }
    }
    
    /**
     * Lazy provider for the virtual table. inputChanged stores the list and sets the row count,
     * and updateElement fills a single row when the table asks for it. A null input leaves the
     * previous list and count in place.
     */
    private class IconEntryContentProvider implements ILazyContentProvider {
        private TableViewer tableViewer;
        private List<IconEntry> icons;

        @Override
        public void updateElement(int index) {
            tableViewer.replace(icons.get(index), index);
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            if (newInput != null) {
                tableViewer = (TableViewer) viewer;
                icons = (List<IconEntry>) newInput;
                tableViewer.setItemCount(icons.size());
            }
        }
    }

    /**
     * Equality and hashing use only the icon name, which the viewer's hash lookup relies on.
     */
    private class IconEntry implements Comparable<IconEntry> {
        
        private String iconName;
        
        public IconEntry(String iconName) {
            this.iconName = iconName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((iconName == null) ? 0 : iconName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            IconEntry other = (IconEntry) obj;
            if (iconName == null) {
                if (other.iconName != null)
                    return false;
            } else if (!iconName.equals(other.iconName))
                return false;
            return true;
        }

        @Override
        public int compareTo(IconEntry o) {
            return iconName.compareTo(o.iconName);
        }

        @Override
        public String toString() {
            return iconName;
        }
    }
}
