/*
 * Bundle activator for the Flux UI. start stores the running instance in a static field, then
 * reads a properties file from the bundle's icons folder that maps state icon names to URL
 * strings. getInstance and getColors read that static field, so getInstance returns null and
 * getColors throws NullPointerException before start or after stop. State images load lazily: the
 * first request for a known name builds an ImageDescriptor from the mapped URL and puts it in the
 * plugin's image registry, and later requests reuse that entry.
 */
package io.toro.coder.flux.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluxUIPlugin extends AbstractUIPlugin {
    
    // Logger
	private static final Logger logger = LoggerFactory.getLogger(FluxUIPlugin.class);
	
	// The plug-in instance
	private static FluxUIPlugin plugin;
	
	private Properties fluxStateIcons;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start has succeeded, and cleared in stop.
		plugin = this;
		// If icons.properties cannot be opened or read, the exception propagates and start fails.
		loadFluxStateIcons();
		logger.info("Flux UI Plugin Started");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
		logger.info("Flux UI Plugin Stopped");
	}
	
	public static ColorRegistry getColors() {
		return plugin.getColorRegistry();
	}
	
	/**
	 * Replaces AbstractUIPlugin's own registry with the current workbench theme's registry, so the
	 * result can change after a theme switch.
	 */
	public ColorRegistry getColorRegistry() {
        org.eclipse.ui.themes.ITheme currentTheme = 
                PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
        return currentTheme.getColorRegistry();
    }
	
	public static FluxUIPlugin getInstance() {
		return plugin;
	}
	
	public Set<String> getFluxStateIconSet() {
		// Properties keys are typed as Object, so each key is cast to String and collected into a
		// new set.
		return fluxStateIcons.keySet().stream().map(String.class::cast).collect(Collectors.toSet());
	}
	
	public Properties getFluxStateIconProperties() {
		// Returns the field itself, so changes a caller makes affect later icon lookups.
		return fluxStateIcons;
	}
	
	public Image getFluxStateImage(String name) {
		// Names that are not in icons.properties return null without touching the image registry.
		if (fluxStateIcons.containsKey(name)) {
			Image img = getImageRegistry().get(name);
			// If loadImage could not parse the path, it logged the error, nothing was registered,
			// and null is returned.
			if (img == null) {
				loadImage(name, fluxStateIcons.getProperty(name));
			    img = getImageRegistry().get(name);
			}
			return img;
		}
		
		return null;
	}
	
	public ImageDescriptor getFluxStateImageDescriptor(String name) {
		if (fluxStateIcons.containsKey(name)) {
			ImageDescriptor imgDesc = getImageRegistry().getDescriptor(name);
			if( imgDesc == null) {
				loadImage(name, fluxStateIcons.getProperty(name));
				imgDesc = getImageRegistry().getDescriptor(name);
			}
			
			return imgDesc;
		}
		
		return null;
	}
	
	private void loadImage(String name, String path) {
		try {
		    // The value must be a full URL. A path with no protocol throws MalformedURLException,
		    // an IOException, which is logged instead of thrown.
		    URL url = new URL(path);
		    ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		    getImageRegistry().put(name, desc);
        } catch (IOException e) {
            logger.error(String.format("Failed to load icon '%s' with path '%s'", name, path), e);
        }
	}
	
	private void loadFluxStateIcons() throws Exception {
		fluxStateIcons = new Properties();
		// The platform:/plugin URL resolves the file inside this bundle by its id.
		InputStream is = new URL(String.format("platform:/plugin/%s/icons/icons.properties",
		        FluxUIConstants.ID_PLUGIN)).openStream();
		fluxStateIcons.load(is);
		is.close();
	}
}
