/*
 * Provides a two-page Eclipse editor for .flux files, with a read-only JSON source page at index 0
 * and a graph design page at index 1. init checks the input, loads its document, deserializes it
 * into an observable flux model and builds the resolver, context factory, IO provider, mapper
 * configurer and validator adapter around that model. createPages then builds viewers that render
 * the same model. Each model change fires the "changed" listener, which restarts two debounced
 * jobs: one re-serializes the model into the document and source viewer on the UI thread, the
 * other validates and refreshes the graph. Page, grid and snap settings round-trip through an
 * IMemento, so restoreState has to run before createPages for them to take effect.
 */
package io.toro.coder.flux.ui.editor;

import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.AbstractInvocationHandler;
import com.google.common.reflect.Reflection;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.model.GloovyStepAction;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.ui.FluxUIConstants;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.editor.contentassist.FluxGraphContentAssistControlAdapter;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeCodeActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeFluxActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxStateInvokeGloopActionContentProposalProvider;
import io.toro.coder.flux.ui.editor.contentassist.FluxTemplateContentProposalProvider;
import io.toro.coder.flux.ui.editor.outline.FluxContentOutline;
import io.toro.coder.flux.ui.editor.validation.FluxValidatorAdapter;
import io.toro.coder.flux.ui.graph.GraphNode;
import io.toro.coder.flux.ui.graph.GraphValidationIssueNavigator;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.theme.FluxStyleUtil;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;
import io.toro.coder.gloop.ui.util.ContextActivatingFocusListener;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentProposalCategory;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.template.ContentAssistTemplateAdapter;
import io.toro.coder.ui.control.MenuFilter;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.tab.TabbedPropertySheetPage;
import io.toro.coder.ui.control.tooltip.CoderToolTipUpdater;
import io.toro.coder.ui.editor.AbstractCoderMultipageEditor;
import io.toro.coder.ui.outline.QuickContentOutlineAdapter;
import io.toro.coder.ui.quickfix.QuickFixAdapter;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.coder.ui.validation.ValidationIssueNavigator;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.validator.FluxValidator;
import io.toro.gloop.resolver.GloopResolver;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Implements IGotoMarker so problem markers open on the matching state or transition, and
 * ITabbedPropertySheetPageContributor so the Properties view shows the tabs registered under
 * getContributorId.
 */
public class FluxEditor extends AbstractCoderMultipageEditor implements IPersistableEditor,
    ITabbedPropertySheetPageContributor, IGotoMarker {

  /**
   * These indexes hold only because createPages adds the source page before the design page;
   * reordering those calls would break setFocus and the stored active page.
   */
  public static final int SOURCE_PAGE_INDEX = 0;
  public static final int DESIGN_PAGE_INDEX = 1;

  /**
   * Keys written by saveState and read back by the getStored* helpers when the pages are created.
   */
  private static final String KEY_ACTIVE_PAGE = "activePage";
  private static final String KEY_SHOW_GRID = "showGrid";
  private static final String KEY_SNAP_TO_GRID = "snapToGrid";

  private IFile fluxFile;
  private FluxObservable flux;
  private IDocument document;
  private CoderGloopResolver gloopResolver;
  private FluxSerializer fluxSerializer;
  /**
   * Attached to the model's "changed" property in setUpFlux; every change restarts both delayed
   * jobs, so a burst of edits ends in one document write and one validation.
   */
  private PropertyChangeListener modelChangeListener = e -> {
    scheduleDocumentUpdate();
    scheduleValidation();
  };
  private UpdateDocumentJob updateDocumentJob;
  /**
   * Every UpdateDocumentJob of this editor is given this same rule instance, so the job manager
   * orders their runs by its rule-conflict checks.
   */
  private ISchedulingRule updateDocumentRule = new MutexSchedulingRule(this);
  private ValidateJob validateJob;
  /**
   * Set by restoreState; while it is null the stored getters fall back to the design page with
   * grid and snap both off.
   */
  private IMemento memento;
  private IHandlerService handlerService;

  private SourceViewer sourceViewer;
  private GraphViewer graphViewer;
  private FluxLabelProvider fluxLabelProvider;
  private ToolBarManager toolBarMngr;
  private FluxGraphRenderer fluxRenderer;
  private BasicFluxLayout fluxLayout;
  private FluxGloopContextFactory contextFactory;
  private FluxMapperConfigurer mapperConfigurer;
  private FluxIOProvider ioProvider;
  private GloopResourceMetadataCache metadataCache;
  private IEventBroker broker;
  /**
   * Kept in a field so the same handler instance is used for the breakpoint topic subscription
   * made in init.
   */
  private EventHandler breakpointToggledHandler = this::handleBreakpointToggled;
  private FluxValidatorAdapter fluxValidatorAdapter;
  private QuickFixAdapter quickFixAdapter;
  private ValidationIssueNavigator issueNavigator;
  private CoderToolTipUpdater toolTipUpdater;
  private FluxContentOutline contentOutline;
  private FluxQuickContentOutlineAdapter fluxQuickOutlineAdapter;

  /**
   * Guava dynamic proxy handed out for ITextEditor adapter requests; TextEditorProxy answers only
   * a few methods and returns null for all other calls.
   */
  private ITextEditor textEditorProxy = Reflection
      .newProxy(ITextEditor.class, new TextEditorProxy());

  private IPropertyChangeListener themeListener = this::handleThemeChanged;

  @Override
  protected void createPages() {
    // Page creation order sets the page indexes; the stored active page is applied only after both
    // pages exist.
    createSourcePage();
    createDesignPage();
    setActivePage(getStoredActivePage());
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    // Non-file inputs are rejected before super.init, so the editor never finishes initializing on
    // them.
    if (!(input instanceof IFileEditorInput)) {
      throw new PartInitException("The input must be an existing .flux file");
    }
    super.init(site, input);
    IFile file = ResourceUtil.getFile(input);
    // The file must also be a flux file and exist on disk, otherwise init fails with a
    // PartInitException.
    if (file != null && FluxUtil.isFluxFile(file) && file.exists()) {
      this.fluxFile = file;
    } else {
      throw new PartInitException("The input file must be an existing .flux file");
    }
    try {
      // This document is the single text source: setUpFlux parses it into the model, and the
      // source page copies its content.
      this.document = editorSupport.createDocument(input);
    } catch (CoreException e) {
      throw new PartInitException(e.getStatus());
    }
    // The resolver and serializer must be set before setUpFlux, since createFlux uses both; the
    // flux must exist before the factories below that take it.
    this.gloopResolver = CoderGloopResolver.from(fluxFile);
    this.fluxSerializer = site.getService(FluxSerializer.class);
    this.metadataCache = site.getService(GloopResourceMetadataCache.class);
    setUpFlux();
    this.contextFactory = new FluxGloopContextFactory(gloopResolver, flux);
    this.ioProvider = new FluxIOProvider(flux);
    this.mapperConfigurer = new FluxMapperConfigurer(gloopResolver, flux);
    this.fluxQuickOutlineAdapter = new FluxQuickContentOutlineAdapter();
    // The editor itself is the selection provider, so the setSelection calls made on graph
    // selection changes reach the Properties view.
    site.setSelectionProvider(this);
    setPartName(FilenameUtils.getBaseName(file.getName()));
    this.handlerService = site.getService(IHandlerService.class);
    this.broker = site.getService(IEventBroker.class);
    // Breakpoint toggles published on this topic trigger handleBreakpointToggled, which refreshes
    // the graph only for this file's flux.
    this.broker.subscribe("coder/flux/breakpointToggled", breakpointToggledHandler);
    this.fluxValidatorAdapter = new FluxValidatorAdapter(site.getService(FluxValidator.class), fluxFile);
    this.quickFixAdapter = new FluxProblemQuickFixAdapter();
    this.contentOutline = new FluxContentOutline(flux);
    // Removed again in dispose, so theme changes stop reaching a closed editor.
    PlatformUI.getWorkbench().getThemeManager().addPropertyChangeListener(themeListener);
  }

  public IDocument getDocument() {
    return document;
  }

  public void toggleShowGrid() {
    // The grid is painted by the renderer, so the canvas must be redrawn for the toggle to show.
    fluxRenderer.setShowGrid(!fluxRenderer.isShowGrid());
    graphViewer.getCanvas().redraw();
  }

  public void toggleSnapToGrid() {
    // Snapping only affects how the layout places nodes, so no redraw is needed here.
    fluxLayout.setSnapToGrid(!fluxLayout.isSnapToGrid());
  }

  public boolean isShowGrid() {
    return fluxRenderer.isShowGrid();
  }

  public boolean isSnapToGrid() {
    return fluxLayout.isSnapToGrid();
  }

  /**
   * Shows the Properties view on the Comments tab of the current selection.
   */
  public void editComments() {
    // Opens or activates the Properties view and, when its current page is tabbed, switches it to
    // the Comments tab; a failure to open the view is reported through the status manager.
    try {
      IViewPart view = getSite().getPage().showView(IPageLayout.ID_PROP_SHEET);
      if (view instanceof PropertySheet
          && ((PropertySheet) view).getCurrentPage() instanceof TabbedPropertySheetPage) {
        ((TabbedPropertySheetPage) ((PropertySheet) view).getCurrentPage())
            .setSelectedTab("io.toro.coder.flux.ui.property.tab.Comments");
      }
    } catch (PartInitException e) {
      StatusManager.getManager().handle(e, "io.toro.coder.flux.ui");
    }
  }

  public void selectAndRevealFluxState(int stateIndex) {
    // Indexes at or beyond the state count are ignored; with 3 states, index 3 returns without
    // changing the selection.
    if (flux.getStates().size() <= stateIndex) {
      return;
    }
    FluxStateObservable fluxState = flux.getStates().get(stateIndex);
    graphViewer.setSelection(new StructuredSelection(fluxState));
  }

  public void selectAndReveal(String fluxStateName, String eventName) {
    // Takes the first state whose name equals fluxStateName; when none matches, the selection is
    // left unchanged.
    flux.getStates().stream()
        .filter(s -> Objects.equals(s.getName(), fluxStateName))
        .findFirst()
        .ifPresent(fluxState -> {
          // A blank event name selects the state itself; otherwise the first transition whose
          // trimmed event equals eventName is selected, and nothing happens if none matches.
          if (StringUtils.isBlank(eventName)) {
            graphViewer.setSelection(new StructuredSelection(fluxState));
          } else {
            fluxState.getTransitions().stream()
                .filter(t -> Objects.equals(StringUtils.trim(t.getEvent()), eventName))
                .findFirst()
                .ifPresent(transition -> graphViewer.setSelection(new StructuredSelection(transition)));
          }
        });
  }

  @Override
  public void gotoMarker(IMarker marker) {
    try {
      // Only FluxProblem markers are handled; other marker types and markers without a state name
      // are ignored.
      if (marker.getType().equals("io.toro.coder.flux.ui.marker.FluxProblem")) {
        String stateName = marker.getAttribute("io.toro.coder.flux.ui.marker.stateName", null);
        // A missing index defaults to -1 and an out-of-range index also falls back to the state;
        // for example, index 2 on a state with 2 transitions selects the state itself.
        int transitionIndex = marker.getAttribute("io.toro.coder.flux.ui.marker.transitionIndex", -1);
        if (stateName != null) {
          flux.getStates().stream()
              .filter(s -> Objects.equals(s.getName(), stateName))
              .findFirst()
              .ifPresent(state -> {
                if (transitionIndex >= 0 && transitionIndex < state.getTransitions().size()) {
                  graphViewer.setSelection(new StructuredSelection(
                      state.getTransitions().get(transitionIndex)));
                } else {
                  graphViewer.setSelection(new StructuredSelection(state));
                }
              });
        }
      }
    } catch (CoreException e) {
      StatusManager.getManager().handle(e, "io.toro.coder.flux.ui");
    }
  }

  public FluxContentOutline getContentOutline() {
    return contentOutline;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getAdapter(Class<T> adapter) {
    // Each adapter type maps to one field; the property sheet page is the only one created fresh
    // on every call. The graph viewer and issue navigator stay null until the design page has been
    // created.
    if (adapter == IPropertySheetPage.class) {
      return (T) new TabbedPropertySheetPage(this);
    }
    if (adapter == GraphViewer.class) {
      return (T) graphViewer;
    }
    if (adapter == GloopResolver.class) {
      return (T) gloopResolver;
    }
    if (adapter == GloopContextFactory.class) {
      return (T) contextFactory;
    }
    if (adapter == GloopMapperConfigurer.class) {
      return (T) mapperConfigurer;
    }
    if (adapter == GloopInputOutputProvider.class) {
      return (T) ioProvider;
    }
    if (adapter == IProject.class) {
      return (T) fluxFile.getProject();
    }
    if (adapter == IResource.class) {
      return (T) fluxFile;
    }
    if (adapter == IFile.class) {
      return (T) fluxFile;
    }
    if (adapter == FluxObservable.class) {
      return (T) flux;
    }
    if (adapter == FluxValidatorAdapter.class) {
      return (T) fluxValidatorAdapter;
    }
    if (adapter == QuickFixAdapter.class) {
      return (T) quickFixAdapter;
    }
    if (adapter == ValidationIssueNavigator.class) {
      return (T) issueNavigator;
    }
    if (adapter == ITextEditor.class) {
      return (T) textEditorProxy;
    }
    if (adapter == IGotoMarker.class) {
      return (T) this;
    }
    if (adapter == QuickContentOutlineAdapter.class) {
      return (T) fluxQuickOutlineAdapter;
    }
    return super.getAdapter(adapter);
  }

  @Override
  public String getContributorId() {
    return "io.toro.coder.flux.ui.property.FluxPropertyContributor";
  }

  @Override
  public void setFocus() {
    super.setFocus();
    // Moves focus into the graph canvas only when the design page is showing, so keyboard commands
    // reach the graph.
    if (getActivePage() == DESIGN_PAGE_INDEX) {
      graphViewer.getCanvas().setFocus();
    }
  }

  @Override
  public void saveState(IMemento memento) {
    // Stores the values the getStored* helpers read the next time this editor's pages are created.
    memento.putInteger(KEY_ACTIVE_PAGE, getActivePage());
    memento.putBoolean(KEY_SHOW_GRID, fluxRenderer.isShowGrid());
    memento.putBoolean(KEY_SNAP_TO_GRID, fluxLayout.isSnapToGrid());
  }

  @Override
  public void restoreState(IMemento memento) {
    // Only keeps the memento; its values are read later, during createPages.
    this.memento = memento;
  }

  @Override
  protected void handleEditorInputChanged(IEditorInput input, IDocument document, boolean moved) {
    setInput(input);
    this.document = document;
    // Not moved means the content may have changed, so the model is rebuilt from the new document,
    // the undo history is flushed and the new model is pushed to every component that held the old
    // one.
    if (!moved) {
      setUpFlux();
      flushUndoContext();
      // Components are re-pointed only once the design page exists, since graphViewer is null
      // before createPages.
      if (graphViewer != null) {
        graphViewer.setInput(flux);
        fluxLayout.setFlux(flux);
        contextFactory.setFlux(flux);
        mapperConfigurer.setFlux(flux);
        fluxLabelProvider.setFlux(flux);
        ioProvider.setSelection(flux);
        contentOutline.setFlux(flux);
      }
    } else {
      // A move keeps the same content, so only the file, part name, flux name, resolver location
      // and validator file are updated.
      this.fluxFile = ResourceUtil.getFile(input);
      setPartName(FilenameUtils.getBaseName(fluxFile.getName()));
      flux.setName(CoderResourceUtil.getNamespace(fluxFile));
      gloopResolver.setFrom(fluxFile.getFullPath());
      fluxValidatorAdapter.setFluxFile(fluxFile);
    }
  }

  @Override
  public void dispose() {
    // Pending jobs are cancelled first so they don't run against the widgets disposed below.
    if (validateJob != null) {
      validateJob.cancel();
    }
    if (updateDocumentJob != null) {
      updateDocumentJob.cancel();
    }
    if (fluxValidatorAdapter != null) {
      fluxValidatorAdapter.dispose();
    }
    if (toolTipUpdater != null) {
      toolTipUpdater.dispose();
    }
    if (toolBarMngr != null) {
      // Toolbar contributions are released before the toolbar manager is disposed.
      IMenuService menuService = getSite().getService(IMenuService.class);
      if (menuService != null) {
        menuService.releaseContributions(toolBarMngr);
      }
      toolBarMngr.dispose();
    }
    PlatformUI.getWorkbench().getThemeManager().removePropertyChangeListener(themeListener);
    super.dispose();
  }

  private void createSourcePage() {
    // The read-only JSON viewer keeps its own document, copied from the editor document here and
    // again after each model change in updateDocument.
    this.sourceViewer = SourceViewerFactory.makeJSONSourceViewer(getContainer(), true,
        SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
    sourceViewer.getDocument().set(document.get());
    SourceViewerFactory.addBasicReadOnlySourceViewerActions(sourceViewer);
    setPageText(addPage(sourceViewer.getControl()), "Source");
  }

  private void createDesignPage() {

    // The design page stacks a toolbar row above a scrolled composite that holds the graph viewer.
    Composite designPage = new Composite(getContainer(), SWT.NONE);
    GridLayoutFactory.fillDefaults().spacing(0, 0).margins(0, 0).applyTo(designPage);

    // Toolbar
    toolBarMngr = new ToolBarManager(SWT.FLAT);
    IMenuService menuService = getSite().getService(IMenuService.class);
    // The toolbar is filled from menu contributions at the location "toolbar:" plus the site id
    // plus ".graphViewer".
    menuService.populateContributionManager(toolBarMngr,
        "toolbar:" + getSite().getId() + ".graphViewer");
    ToolBar toolBar = toolBarMngr.createControl(designPage);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(toolBar);

    ScrolledComposite scrolledComposite = new ScrolledComposite(designPage, SWT.H_SCROLL | SWT.V_SCROLL);
    GridLayoutFactory.fillDefaults().applyTo(scrolledComposite);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);
    graphViewer = new GraphViewer(scrolledComposite, SWT.DOUBLE_BUFFERED);
    // An element counts as an issue for navigation when the validator adapter reports at least one
    // error for it.
    issueNavigator = new GraphValidationIssueNavigator(graphViewer,
        e -> !fluxValidatorAdapter.getErrors(e).isEmpty());

    // Tool Tip
    CommentToolTip toolTip = new CommentToolTip(graphViewer, new FluxToolTipViewer(fluxValidatorAdapter));
    toolTipUpdater = new CoderToolTipUpdater(toolTip);

    GridDataFactory.fillDefaults().grab(true, true).applyTo(graphViewer.getControl());
    // The layout and renderer are kept in fields because they hold the snap and grid state that
    // saveState records.
    graphViewer.setLayout(fluxLayout = new BasicFluxLayout(flux, this));
    FluxContentProvider contentProvider = new FluxContentProvider(this);
    graphViewer.setContentProvider(contentProvider);
    // The same content provider also builds the graph's edges.
    graphViewer.setEdgeFactory(contentProvider);
    fluxLabelProvider = new FluxLabelProvider(flux, fluxValidatorAdapter,
        getSite().getService(FluxBreakpointService.class));
    graphViewer.setLabelProvider(fluxLabelProvider);
    graphViewer.setRenderer(fluxRenderer = new FluxGraphRenderer(FluxUIPlugin.getColors()));
    graphViewer.setRectangularSelectionColor(
        FluxUIPlugin.getColors().get(FluxUIConstants.COLOR_SELECTION));
    // The input is set only after the layout, content, label and renderer providers are in place.
    graphViewer.setInput(flux);

    // Selection handling
    graphViewer.addSelectionChangedListener(this::handleViewerSelectionChanged);
    graphViewer.addDoubleClickListener(this::handleGraphDoubleClicked);

    // DND
    graphViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT,
        new Transfer[] { LocalSelectionTransfer.getTransfer() },
        new FluxGraphDropAdapter(graphViewer, gloopResolver, this));

    // Activate Flux Context when graph gets the focus
    graphViewer.getControl().addFocusListener(new ContextActivatingFocusListener(
        getSite().getService(IContextService.class),
        new String[] { "io.toro.coder.ui.contexts.CoderContext",
            "io.toro.coder.flux.ui.contexts.FluxContext" }));

    scrolledComposite.setContent(graphViewer.getControl());

    configureContentAssist(contentProvider);
    createMenu();
    // Stored grid settings are applied once the renderer and layout exist; both default to off
    // when there is no memento.
    fluxLayout.setSnapToGrid(getStoredSnapToGrid());
    fluxRenderer.setShowGrid(getStoredShowGrid());
    // The initial selection is the whole flux, so the Properties view starts on flux-level
    // properties.
    setSelection(new StructuredSelection(flux));
    setPageText(addPage(designPage), "Design");
    FluxStyleUtil.styleGraphViewer(graphViewer);
    FluxStyleUtil.styleGraphViewerToolBar(toolBar);
    this.contentOutline.setGraphViewer(graphViewer);
  }

  private void configureContentAssist(FluxContentProvider contentProvider) {
    // The same provider set is given to the content assist adapter and to the template listener
    // below; assist is also triggered by typing '.'.
    Set<ContentProposalProvider> providers = ImmutableSet.of(
        new FluxStateActionContentProposalProvider(gloopResolver, 0),
        new FluxTemplateContentProposalProvider(gloopResolver, contextFactory, 1),
        new FluxStateInvokeGloopActionContentProposalProvider(metadataCache, fluxFile.getProject().getName(), 2),
        new FluxStateInvokeCodeActionContentProposalProvider(metadataCache, fluxFile.getProject().getName(), 3),
        new FluxStateInvokeFluxActionContentProposalProvider(metadataCache, fluxFile.getProject().getName(), 4));
    ContentAssistAdapter contentAssistAdapter = new ContentAssistAdapter(graphViewer.getControl(), this,
        new FluxGraphContentAssistControlAdapter(graphViewer), providers,
        KeyStroke.getInstance('.'));
    // Each category name groups the proposals of the matching provider under a label and icon in
    // the proposal popup.
    contentAssistAdapter.addCategories(
        new ContentProposalCategory("fluxStateActionProposals", "Flux State Action Proposals",
            CoderUIPlugin.getImage(Images.MAP_STEP)),
        new ContentProposalCategory("invokeGloop", "Invoke Gloop Proposals",
            CoderUIPlugin.getImage(Images.GLOOP)),
        new ContentProposalCategory("invokeCode", "Invoke Code Proposals",
            CoderUIPlugin.getImage(Images.GROOVY)),
        new ContentProposalCategory("invokeFlux", "Invoke Flux Proposals",
            CoderUIPlugin.getImage(Images.FLUX)),
        new ContentProposalCategory("fluxTemplate", "Flux Template Proposals",
            CoderUIPlugin.getImage(Images.MAP_STEP)));
    contentAssistAdapter.addContentAssistListener(
        new ContentAssistTemplateAdapter(contentAssistAdapter, providers));
    contentProvider.setContentAssistAdapter(contentAssistAdapter);
  }

  private void createMenu() {
    // The three named separators give contributions fixed groups to attach to; registering the
    // menu with the site lets extensions add entries before the filter runs.
    MenuManager menuMngr = new MenuManager();
    menuMngr.add(new Separator("fluxViewer.edit"));
    menuMngr.add(new Separator("fluxViewer.copy"));
    menuMngr.add(new Separator("fluxViewer.reference"));
    graphViewer.getControl().setMenu(menuMngr.createContextMenu(graphViewer.getControl()));
    getSite().registerContextMenu(menuMngr, this);
    MenuFilter.filter(menuMngr, new String[] { "ValidationAction" });
  }

  private void setUpFlux() {
    // The old model's listener is removed before it is replaced, so edits to a discarded model no
    // longer schedule jobs.
    if (flux != null) {
      flux.removePropertyChangeListener("changed", modelChangeListener);
    }
    flux = createFlux();
    flux.setName(CoderResourceUtil.getNamespace(fluxFile));
    flux.addPropertyChangeListener("changed", modelChangeListener);
    // A fresh model is validated once without waiting for a change event.
    scheduleValidation();
  }

  private FluxObservable createFlux() {
    Flux f = fluxSerializer.toObject(document.get(), Flux.class);
    // When the serializer returns null, an empty flux with no states is used, so the editor still
    // opens.
    if (f == null) {
      f = new Flux(new ArrayList<>());
    }
    return FluxObservableFactory.make(gloopResolver, f);
  }

  private void handleBreakpointToggled(Event e) {
    String fluxName = (String) e.getProperty("fluxName");
    // The namespace is recomputed on each event, so after a move the check matches the file's new
    // name.
    if (CoderResourceUtil.getNamespace(fluxFile).equals(fluxName)) {
      graphViewer.refresh();
    }
  }

  private void handleThemeChanged(org.eclipse.jface.util.PropertyChangeEvent e) {
    fluxRenderer.setColors(FluxUIPlugin.getColors());
    graphViewer.setRectangularSelectionColor(
        FluxUIPlugin.getColors().get(FluxUIConstants.COLOR_SELECTION));
    graphViewer.getCanvas().redraw();
  }

  private void scheduleDocumentUpdate() {
    // Debounce: a pending job is cancelled and a new one scheduled 200 ms out; three changes 50 ms
    // apart normally leave only the last job running, about 200 ms after the final change.
    if (updateDocumentJob != null) {
      updateDocumentJob.cancel();
    }
    updateDocumentJob = new UpdateDocumentJob();
    updateDocumentJob.schedule(200);
  }

  private void scheduleValidation() {
    // Same debounce as the document update, with a 500 ms delay, so validation runs after document
    // updates have settled.
    if (validateJob != null) {
      validateJob.cancel();
    }
    validateJob = new ValidateJob();
    validateJob.schedule(500);
  }

  private void updateDocument() {
    // The job runs on a worker thread, so serialization and all document and viewer writes are
    // done on the UI thread.
    Display.getDefault().asyncExec(() -> {
      String content = fluxSerializer.toJson(flux.getFlux());
      document.set(content);
      // Keep the source viewer's selection and scroll position while refreshing its content
      ISelection oldSelection = sourceViewer.getSelection();
      int oldIndex = sourceViewer.getTopIndex();
      sourceViewer.getDocument().set(document.get());
      sourceViewer.setSelection(oldSelection);
      sourceViewer.setTopIndex(oldIndex);
    });
  }

  private void handleViewerSelectionChanged(SelectionChangedEvent e) {
    // An empty graph selection maps to the flux itself, so the Properties view and the IO provider
    // always have a target.
    if (e.getSelection().isEmpty()) {
      setSelection(new StructuredSelection(flux));
      ioProvider.setSelection(flux);
    } else {
      ioProvider.setSelection(e.getStructuredSelection().getFirstElement());
      setSelection(e.getSelection());
    }
  }

  private void handleGraphDoubleClicked(DoubleClickEvent e) {
    // Reads the viewer's current selection rather than the event's; transitions and non-Gloovy
    // states open the mapper view.
    Object target = graphViewer.getStructuredSelection().getFirstElement();
    if (target instanceof FluxStateTransitionObservable) {
      WorkbenchUtil.showView("io.toro.coder.gloop.ui.mapper.MapperView");
    } else if (target instanceof FluxStateObservable) {
      FluxStateAction action = ((FluxStateObservable) target).getAction();
      if (action instanceof GloovyStepAction) {
        try {
          // Gloovy step states run the edit-script command instead; if the command is not defined,
          // enabled or handled, the double-click does nothing.
          handlerService.executeCommand("io.toro.coder.gloop.ui.commands.EditGloovyScript", null);
        } catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException exc) {
          // Ignored
        }
      } else {
        WorkbenchUtil.showView("io.toro.coder.gloop.ui.mapper.MapperView");
      }
    }
  }

  private int getStoredActivePage() {
    if (memento == null) {
      return DESIGN_PAGE_INDEX;
    }
    return memento.getInteger(KEY_ACTIVE_PAGE);
  }

  private boolean getStoredShowGrid() {
    if (memento == null) {
      return false;
    }
    return memento.getBoolean(KEY_SHOW_GRID);
  }

  private boolean getStoredSnapToGrid() {
    if (memento == null) {
      return false;
    }
    return memento.getBoolean(KEY_SNAP_TO_GRID);
  }

  /**
   * Low-priority system job, so validation runs in the background without showing in the progress
   * view.
   */
  private class ValidateJob extends Job {

    public ValidateJob() {
      super("Validating Flux");
      setSystem(true);
      setPriority(Job.DECORATE);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      try {
        // The graph is refreshed on the UI thread only when validate reports true, and only if the
        // editor has not been closed by then.
        if (fluxValidatorAdapter.validate(flux)) {
          // The display and viewer are captured on the worker thread before the UI-thread refresh
          // is queued.
          Display display = getContainer().getDisplay();
          GraphViewer viewer = FluxEditor.this.graphViewer;
          display.asyncExec(() -> {
            if (!viewer.getControl().isDisposed()) {
              viewer.refresh();
            }
          });
        }
      } catch (CoreException e) {
        return new Status(IStatus.ERROR, "io.toro.coder.flux.ui", "Failed to validate", e);
      }
      return Status.OK_STATUS;
    }
  }

  /**
   * Debounced job that writes the serialized model back into the documents through updateDocument.
   */
  private class UpdateDocumentJob extends Job {

    public UpdateDocumentJob() {
      super("Updating document " + getEditorInput().getName());
      setSystem(true);
      setRule(updateDocumentRule);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      updateDocument();
      // Clears the field once the write has been queued, leaving scheduleDocumentUpdate nothing to
      // cancel.
      updateDocumentJob = null;
      return Status.OK_STATUS;
    }
  }

  private class TextEditorProxy extends AbstractInvocationHandler {

    @Override
    protected Object handleInvocation(Object object, Method method, Object[] args) throws Throwable {
      // The first argument of selectAndReveal is treated as a state index and passed on to
      // selectAndRevealFluxState; the call then returns null.
      if (method.getName().equals("selectAndReveal")) {
        selectAndRevealFluxState((Integer) args[0]);
      }
      if ("getEditorSite".equals(method.getName())) {
        return getEditorSite();
      }
      if ("getDocumentProvider".equals(method.getName())) {
        return editorSupport.getDocumentProvider();
      }
      return null;
    }
  }

  /**
   * Serves quick fixes: markers come from the validator adapter, and the popup is anchored under
   * the target's graph node.
   */
  private class FluxProblemQuickFixAdapter implements QuickFixAdapter {

    @Override
    public List<IMarker> getMarkers(Object target) {
      return fluxValidatorAdapter.getMarkers(target);
    }

    @Override
    public Point getInsertionPoint(Object target) {
      // Transitions are not graph nodes, so their parent state's node is used as the anchor.
      if (target instanceof FluxStateTransitionObservable) {
        target = ((FluxStateTransitionObservable) target).getFluxParent();
      }
      Optional<GraphNode> node = graphViewer.getNode(target);
      // The anchor is the node's bottom-left corner in display coordinates; for example, bounds
      // (10, 20, 100, 40) give canvas point (10, 60). Null is returned when the target has no
      // node.
      if (node.isPresent()) {
        Rectangle bounds = node.get().bounds;
        return graphViewer.getCanvas().toDisplay(bounds.x, bounds.y + bounds.height);
      }
      return null;
    }
  }

  /**
   * Builds the quick outline popup from a fresh outline over the current model; mouse-up in the
   * table and Enter in the table or search field each select the chosen entry in the graph and
   * close the popup.
   */
  private class FluxQuickContentOutlineAdapter implements QuickContentOutlineAdapter {

    @Override
    public void createContentOutline(Composite parent, ISelection selection, Runnable closeListener) {
      FluxContentOutline outline = new FluxContentOutline(flux);
      outline.createControl(parent);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(outline.getControl());
      TableViewer outlineViewer = outline.getOutlineViewer();
      outlineViewer.getTable().addMouseListener(MouseListener.mouseUpAdapter(e -> {
        doSelectionAndClose(outlineViewer.getStructuredSelection(), closeListener);
      }));
      outlineViewer.getTable().addKeyListener(KeyListener.keyPressedAdapter(e -> {
        if (e.keyCode == SWT.CR) {
          doSelectionAndClose(outlineViewer.getStructuredSelection(), closeListener);
        }
      }));
      outline.getSearchText().addKeyListener(KeyListener.keyPressedAdapter(e -> {
        if (e.keyCode == SWT.CR) {
          doSelectionAndClose(outlineViewer.getStructuredSelection(), closeListener);
        }
      }));
      // Focus is deferred with asyncExec until the current UI event has finished, so the popup is
      // in place before the outline takes focus.
      parent.getDisplay().asyncExec(() -> outline.setFocus());
    }

    @Override
    public String getInfoText(ISelection selection) {
      return "Navigate to a Flux state";
    }

    private void doSelectionAndClose(IStructuredSelection selection, Runnable closeListener) {
      graphViewer.setSelection(selection, true);
      closeListener.run();
    }
  }
}
