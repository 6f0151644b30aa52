/*
 * Tags flux graph widgets with CSS class names so the workbench styling engine can theme them. The
 * engine is looked up from the workbench on first use and cached in a static field, so the
 * workbench must be running before either styling method is called.
 */
package io.toro.coder.flux.ui.theme;

import io.toro.coder.flux.ui.graph.GraphViewer;

import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public abstract class FluxStyleUtil {

  public static final String CSS_CLASS_GRAPH_CANVAS = "graphCanvas";
  public static final String CSS_CLASS_GRAPH_TOOLBAR = "graphToolBar";
  private static IStylingEngine stylingEngine;

  private FluxStyleUtil() {
  }

  public static void styleGraphViewer(GraphViewer graphViewer) {
    // The class goes on the viewer's canvas widget, since the styling engine works on SWT widgets.
    setClassName(graphViewer.getCanvas(), CSS_CLASS_GRAPH_CANVAS);
  }

  public static void styleGraphViewerToolBar(ToolBar toolBar) {
    setClassName(toolBar, CSS_CLASS_GRAPH_TOOLBAR);
  }

  private static void setClassName(Widget widget, String className) {
    IStylingEngine engine = getStylingEngine();
    engine.setClassname(widget, className);
  }

  private static IStylingEngine getStylingEngine() {
    // The engine is cached after the first successful lookup; a null result is looked up again on
    // the next call.
    if (stylingEngine == null) {
      stylingEngine = PlatformUI.getWorkbench().getService(IStylingEngine.class);
    }
    return stylingEngine;
  }

}
