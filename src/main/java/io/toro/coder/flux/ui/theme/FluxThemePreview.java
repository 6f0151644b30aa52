/*
 * Shows a sample two-state flux in the theme preview so that flux colors can be seen for the
 * chosen theme. createControl builds a graph viewer from the flux editor's content, label, layout
 * and renderer pieces, then applies the theme's colors. A listener on the theme reapplies the
 * colors whenever a theme property changes, until dispose removes it. createControl must run
 * before dispose, because the theme is set only there.
 */
package io.toro.coder.flux.ui.theme;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.editor.BasicFluxLayout;
import io.toro.coder.flux.ui.editor.FluxContentProvider;
import io.toro.coder.flux.ui.editor.FluxGraphRenderer;
import io.toro.coder.flux.ui.editor.FluxLabelProvider;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemePreview;

@SuppressWarnings("restriction")
public class FluxThemePreview implements IThemePreview {
  private ITheme theme;
  /**
   * Reapplies colors on any theme property change, not only color changes; it relies on renderer
   * and graphViewer, which createControl sets.
   */
  private IPropertyChangeListener changeListener = e -> applyColors();
  private GraphViewer graphViewer;
  private FluxGraphRenderer renderer;
  
  @Override
  public void createControl(Composite parent, ITheme currentTheme) {
    theme = currentTheme;
    FluxObservable flux = makeFlux();
    
    theme.addPropertyChangeListener(changeListener);
    
    graphViewer = new GraphViewer(parent, SWT.NONE);
    graphViewer.setContentProvider(new FluxContentProvider(new DefaultUndoManager()));
    graphViewer.setLabelProvider(new FluxLabelProvider(flux, null,
        CoderServiceUtil.getBundleService(FluxBreakpointService.class)));
    renderer = new FluxGraphRenderer(FluxUIPlugin.getColors());
    graphViewer.setRenderer(renderer);
    graphViewer.setLayout(new BasicFluxLayout(flux, new DefaultUndoManager()));
    graphViewer.setInput(flux);
    
    // Colors are applied once directly, because the listener fires only on later changes.
    applyColors();
  }

  @Override
  public void dispose() {
    theme.removePropertyChangeListener(changeListener);
  }
  
  private void applyColors() {
    // The renderer was built with the plugin's colors and is switched here to the previewed
    // theme's registry.
    renderer.setColors(theme.getColorRegistry());
    graphViewer.getCanvas().setBackground(theme.getColorRegistry().get("FLUX_COLOR_CANVAS_BACKGROUND"));
    // The redraw makes the new colors visible at once instead of waiting for the next paint.
    graphViewer.getCanvas().redraw();
  }
  
  private FluxObservable makeFlux() {
    List<FluxState> states = new ArrayList<>();
    
    FluxState s1 = new FluxState("State 1");
    s1.setX(50);
    s1.setY(50);
    // The transition targets State 2 by name, which gives the preview an edge to draw between the
    // two states: both sit at y 50, at x 50 and x 220.
    s1.getTransitions().add(new FluxStateTransition("done", "", "State 2"));
    FluxState s2 = new FluxState("State 2");
    s2.setX(220);
    s2.setY(50);

    states.add(s1);
    states.add(s2);
    
    Flux flux = new Flux(states);
    return FluxObservableFactory.make(CoderGloopResolver.empty(), flux);
  }

}
