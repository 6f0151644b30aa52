/*
 * Checks the contributions the Flux plug-in makes to other parts of the platform, reached as those
 * parts reach them: through OSGi services, editor adapters, workbench commands, drop listeners or
 * direct construction. Most tests first call fixture(), which writes a Gloop service, a second
 * flux and the "calls" flux, then opens "calls" and stores the editor, its model and the extra
 * files in fields that the helpers read. Those helpers therefore only work after fixture() has
 * run. Editors are closed after every test.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateContextObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.graph.GraphViewerDropAdapter;
import io.toro.coder.flux.ui.help.FluxHelpContexts;
import io.toro.coder.flux.ui.help.FluxNavigatorHelpContextProvider;
import io.toro.coder.flux.ui.reference.FluxIOReference;
import io.toro.coder.flux.ui.reference.FluxReferenceAdapter;
import io.toro.coder.flux.ui.reference.FluxStateIOReference;
import io.toro.coder.flux.ui.servicepicker.IntegrateFluxServiceCreator;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.mapper.GloopMapper;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.coder.gloop.ui.mapper.MapperView;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreationContext;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreator;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceMetadata;
import io.toro.coder.integrate.ui.search.reference.Reference;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart2;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Job 12: what the plug-in offers the platform, called the way the maker's other bundles call it.
 * The flux "calls" has the input "id" and "customer", and the states start (map action, input
 * "name", output "greeting"), call (input "who", invoking the Gloop service Greet) and end.
 */
public class PlatformCallsTest {

    /**
     * Command run through the handler service; with a non-flux file selected it is not enabled and
     * executeCommand throws.
     */
    private static final String INVOKE_IN_HTTP_CLIENT = "io.toro.coder.flux.ui.commands.InvokeFluxServiceInHttpClient";

    /**
     * Set by fixture(); they stay null in a test that does not call it, such as the
     * service-creator test.
     */
    private FluxEditor editor;
    private FluxObservable flux;
    private IFile gloop;
    private IFile other;

    @After
    public void closeEditors() throws Exception {
        FluxTests.closeAll();
    }

    /**
     * Greet is a stateless flux with the input "name", written once under a .gloop path and once
     * as the flux "Other". It is the target of the call state and of the drop test.
     */
    private IFile fixture() throws Exception {
        Flux greet = new Flux(List.of());
        greet.getInput().getGloopProperties().add(new GloopObject<>("string", "name"));
        gloop = FluxTests.createFile("packages/demo/code/Greet.gloop", FluxTests.serializer().toJson(greet));
        other = FluxTests.createFlux("Other", greet);
        Flux calls = FluxTests.twoStates();
        GloopObject<String> id = new GloopObject<>("string", "id");
        // The default "7" and comment "the id" come back as the HTTP client line "id = 7    # the
        // id".
        id.setDefaultValue("7");
        id.setComments("the id");
        calls.getInput().getGloopProperties().add(id);
        calls.getInput().getGloopProperties().add(new GloopModel("customer", List.of(new GloopObject<>("string", "email"))));
        FluxState call = new FluxState("call");
        call.setAction(new InvokeStep(InvokeStep.GLOOP, "Greet"));
        call.setX(200);
        call.setY(250);
        // The states are rebuilt on an ArrayList copy and set back, so call can be inserted
        // without depending on whether getStates() returns a modifiable list.
        List<FluxState> states = new ArrayList<>(calls.getStates());
        states.get(0).getInput().getGloopProperties().add(new GloopObject<>("string", "name"));
        states.get(0).getOutput().getGloopProperties().add(new GloopObject<>("string", "greeting"));
        call.getInput().getGloopProperties().add(new GloopObject<>("string", "who"));
        // Added after start's existing transition, so getTransitions().get(1) is this "invoke"
        // transition in the tests.
        states.get(0).getTransitions().add(new FluxStateTransition("invoke", null, "call"));
        // After this insert the order is start 0, call 1, end 2, which every state(int) index in
        // the tests assumes.
        states.add(1, call);
        calls.setStates(states);
        IFile file = FluxTests.createFlux("calls", calls);
        editor = FluxTests.open(file);
        flux = ui(() -> editor.getAdapter(FluxObservable.class));
        return file;
    }

    /**
     * Reads the live observable list, so a state added by a drop later appears at index 3.
     */
    private FluxStateObservable state(int index) {
        return flux.getStates().get(index);
    }

    @Test
    public void serviceCreatorMakesTheFluxOfTheServicePicker() throws Exception {
        BundleContext context = FrameworkUtil.getBundle(FluxEditor.class).getBundleContext();
        IntegrateServiceCreator creator = null;
        // Checks every registered IntegrateServiceCreator and keeps the last one of type FLUX; if
        // none is found, creator stays null and create throws, failing the test.
        for (ServiceReference<IntegrateServiceCreator> ref : context.getServiceReferences(IntegrateServiceCreator.class, null)) {
            if (context.getService(ref).getServiceType() == ServiceGroup.Type.FLUX) {
                creator = context.getService(ref);
            }
        }
        // From the group name "orders.NewOrder" the service takes the name "NewOrder", and its
        // content is a serialized flux with the given input and no states.
        IntegrateServiceMetadata made = creator.create(new IntegrateServiceCreationContext("orders.NewOrder",
                List.of(new GloopObject<>("string", "orderId"))));
        assertEquals(ServiceGroup.Type.FLUX, made.getService().getType());
        assertEquals("orders.NewOrder", made.getService().getGroupName());
        assertEquals("NewOrder", made.getService().getName());
        Flux flux = FluxTests.serializer().toObject(made.getContent(), Flux.class);
        assertEquals("NewOrder", flux.getName());
        assertEquals("orderId", flux.getInput().getGloopProperties().get(0).getName());
        assertTrue(flux.getStates().isEmpty());
        assertThrows(NullPointerException.class, () -> new IntegrateFluxServiceCreator().setFluxSerializer(null));
    }

    @Test
    public void referenceAdapterFindsInvokedServicesAndContextProperties() throws Exception {
        fixture();
        FluxReferenceAdapter references = new FluxReferenceAdapter();
        ui(() -> {
            // state(1) is call, whose action invokes the Gloop service Greet, so its reference
            // reads "gloop Greet"; start has a map action, so it gives none and getReference
            // returns null.
            Reference invoked = references.getReference(new StructuredSelection(state(1)));
            assertTrue(references.isReference(state(1)));
            assertEquals("gloop Greet", invoked.getType() + " " + invoked.getNamespace());
            assertFalse(references.isReference(state(0)));
            assertNull(references.getReference(state(0)));

            // In the mapper's context a property is the state's or the flux's own
            GloopModelObservable mapperInput = mapperContext(state(0))[0];
            // In the mapper context, "name" belongs to start's input and yields a state reference:
            // namespace "calls", state "start", path "name", input true.
            FluxStateIOReference name = (FluxStateIOReference) references.getReference(mapperInput.findProperty("name"));
            assertEquals("calls start name true", name.getNamespace() + " " + name.getFluxStateName() + " "
                    + String.join(".", name.getPropertyPath()) + " " + name.isInput());
            // "id" is a flux input, so it yields a plain flux reference with no state.
            FluxIOReference id = (FluxIOReference) references.getReference(mapperInput.findProperty("id"));
            assertFalse(id instanceof FluxStateIOReference);
            assertEquals("calls id true", id.getNamespace() + " " + String.join(".", id.getPropertyPath()) + " " + id.isInput());
            assertFalse(references.isReference(mapperInput.findProperty("$fluxEvent")));
            // The same property taken from the editor's ordinary context factory gives no
            // reference, so only the mapper-configured context produces them.
            GloopModelObservable plainInput = editor.getAdapter(GloopContextFactory.class).makeContext(state(0))[0];
            assertFalse(references.isReference(plainInput.findProperty("name")));

            // Opening the reference selects its state on the graph.
            references.openReference(name);
            assertSame(state(0), editor.getAdapter(GraphViewer.class).getStructuredSelection().getFirstElement());
            return null;
        });
    }

    /**
     * Configures a new mapper for the state through the editor, checks that it forbids declared
     * properties, and returns the context of the state's action: [0] is the input side, [1] the
     * output side.
     */
    private GloopModelObservable[] mapperContext(FluxStateObservable state) {
        GloopMapper mapper = new GloopMapper();
        editor.getAdapter(GloopMapperConfigurer.class).configureSimpleMapper(mapper, state);
        assertFalse(mapper.isAllowDeclaredProperties());
        return mapper.getContextFactory().makeContext(state.getAction());
    }

    @Test
    public void httpClientRequestInvokesTheFluxOnItsInstance() throws Exception {
        IFile file = fixture();
        IWorkbenchPage page = editor.getSite().getPage();
        // Selects the flux file in the Project Explorer, runs the command, then finds the request
        // text in the window by its "POST " start.
        String view = ui(() -> {
            ISetSelectionTarget explorer = (ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
            explorer.selectReveal(new StructuredSelection(file));
            page.getWorkbenchWindow().getService(IHandlerService.class).executeCommand(INVOKE_IN_HTTP_CLIENT, null);
            return FluxTests.find(page.getWorkbenchWindow().getShell(), StyledText.class,
                    t -> t.getText().startsWith("POST ")).getText();
        });
        assertEquals("calls", ui(() -> ((IWorkbenchPart2) page.findView("io.toro.coder.httpclient.ui.view.HttpClientView")).getContentDescription()));
        // The URL is made from the package "demo", the segment "flux" and the flux name;
        // startState's comment lists the states in order, start,call,end.
        assertTrue(view, view.startsWith("POST http://localhost:8080/invoke/demo/flux/calls\nIntegrate session: [[local.currentSessionId]]\n"));
        assertTrue(view, view.contains("\nid = 7    # the id\ncustomer = {"));
        assertTrue(view, view.contains("\nstartState =     # First state to be executed. States: start,call,end\ntags = "));
        assertTrue(view, view.endsWith("\nrequestDataFormat = json\ndataFormat = json\n"));
        // With the Gloop file selected the command is not enabled, so executeCommand throws
        // NotEnabledException.
        assertThrows(NotEnabledException.class, () -> ui(() -> {
            ((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(gloop));
            return page.getWorkbenchWindow().getService(IHandlerService.class).executeCommand(INVOKE_IN_HTTP_CLIENT, null);
        }));

        // A .flux file dropped on the HTTP client view, on the instance owning it or on none
        BundleContext context = FrameworkUtil.getBundle(FluxEditor.class).getBundleContext();
        // Uses the first registered RequestDropAdapter; it supports a selection of the flux file
        // but not of the Gloop file.
        RequestDropAdapter drop = context.getService(context.getServiceReferences(RequestDropAdapter.class, null).iterator().next());
        TransferData local = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
        assertFalse(drop.support(new StructuredSelection(gloop), local));
        assertTrue(drop.support(new StructuredSelection(file), local));
        HttpRequest request = new HttpRequest();
        // Adapting fills the request with POST, the invoke URL and form fields named in order: the
        // flux inputs, then startState, tags and the two data formats.
        assertTrue(ui(() -> drop.adapt(new StructuredSelection(file), () -> request)));
        assertEquals("POST http://localhost:8080/invoke/demo/flux/calls", request.getHttpMethod() + " " + request.getUrl());
        assertEquals("id customer startState tags requestDataFormat dataFormat", request.getFormDataBody().getData()
                .stream().map(NameValuePair::getName).collect(Collectors.joining(" ")));
        // With the instance setting pointing at another instance, adapt returns false; the
        // property is cleared in finally so later tests see the default again.
        System.setProperty(IntegrateInstanceStore.SETTING, "dev=http://localhost:9090@/other");
        try {
            assertFalse(ui(() -> drop.adapt(new StructuredSelection(file), HttpRequest::new)));
        } finally {
            System.clearProperty(IntegrateInstanceStore.SETTING);
        }
    }

    @Test
    public void helpContextOfFluxFilesInTheNavigator() throws Exception {
        IFile file = fixture();
        FluxNavigatorHelpContextProvider help = new FluxNavigatorHelpContextProvider();
        // Only a flux file gets the navigator help context; the Gloop file and the folder get
        // null.
        assertEquals(FluxHelpContexts.NAVIGATOR_FLUX_FILE, help.getContextId(file, new StructuredSelection(file)));
        assertNull(help.getContextId(gloop, new StructuredSelection(gloop)));
        assertNull(help.getContextId(file.getParent(), new StructuredSelection(file.getParent())));
    }

    @Test
    public void ioProviderMapperConfigurerAndContextFactory() throws Exception {
        fixture();
        GraphViewer graph = ui(() -> editor.getAdapter(GraphViewer.class));
        FluxStateTransitionObservable invoke = state(0).getTransitions().get(1);
        ui(() -> {
            GloopContextFactory contexts = editor.getAdapter(GloopContextFactory.class);
            // The input side lists the state's own input, then the flux inputs and $fluxEvent; the
            // output side starts with the state's output "greeting" instead.
            GloopModelObservable[] start = contexts.makeContext(state(0).getAction());
            assertEquals("name, id, customer, $fluxEvent -> greeting, id, customer, $fluxEvent",
                    names(start[0]) + " -> " + names(start[1]));
            assertFalse(((FluxStateContextObservable) start[0]).isMapperContext());
            assertTrue(((FluxStateContextObservable) mapperContext(state(0))[1]).isMapperContext());
            // For the invoke transition, the input side starts with start's output "greeting" and
            // the output side with call's input "who".
            GloopModelObservable[] transition = contexts.makeContext(invoke);
            assertEquals("greeting, id, customer, $fluxEvent -> who, id, customer, $fluxEvent",
                    names(transition[0]) + " -> " + names(transition[1]));
            // The whole flux has its inputs on one side and an empty output side; an object with
            // no context, such as a String, gives an empty array.
            GloopModelObservable[] whole = contexts.makeContext(flux);
            assertEquals("id, customer -> ", names(whole[0]) + " -> " + names(whole[1]));
            assertEquals(0, contexts.makeContext("x").length);

            // Properties of a context adapt to the input/output of its state or flux
            GloopInputOutputProvider io = Adapters.adapt(start[0].findProperty("name"), GloopInputOutputProvider.class);
            assertSame(state(0).getInput(), io.getInput());
            assertEquals("State Input/Output", io.getName());
            io = Adapters.adapt(whole[0].findProperty("id"), GloopInputOutputProvider.class);
            assertSame(flux.getOutput(), io.getOutput());
            assertEquals("Flux Input/Output", io.getName());
            assertNull(Adapters.adapt(state(0).getInput().findProperty("name"), GloopInputOutputProvider.class));

            // The editor's provider follows the graph selection
            GloopInputOutputProvider selected = editor.getAdapter(GloopInputOutputProvider.class);
            // One-element array so the lambda can change the count; selecting call and then
            // clearing the selection fire one change each, 2 in all.
            int[] changes = { 0 };
            selected.addIOChangedListener(() -> changes[0]++);
            graph.setSelection(new StructuredSelection(state(1)));
            assertSame(state(1).getInput(), selected.getInput());
            graph.setSelection(StructuredSelection.EMPTY);
            assertEquals("Flux Input/Output", selected.getName());
            assertEquals(2, changes[0]);

            // A double click shows the mapper view, whose mappers the editor configures
            graph.setSelection(new StructuredSelection(state(1)));
            // With call selected, a double click opens the mapper view. Its input mapping runs
            // from call's context to Greet's input "name", and its output mapping runs from
            // nothing to the flux properties.
            graph.getCanvas().notifyListeners(SWT.MouseDoubleClick, new Event());
            assertEquals("Input: who, id, customer, $fluxEvent -> name\nOutput:  -> id, customer, $fluxEvent", mapperView());
            editor.getSite().getPage().activate(editor);
            // After the editor is active again, selecting the transition shows the same two sides
            // that the context factory built for it.
            graph.setSelection(new StructuredSelection(invoke));
            assertEquals(names(transition[0]) + " -> " + names(transition[1]), mapperView());
            return null;
        });
    }

    /**
     * Returns the text of the first StyledText in the editor's shell that contains " -> ", after
     * checking that the mapper view is open.
     */
    private String mapperView() {
        assertTrue(editor.getSite().getPage().findView(MapperView.ID) != null);
        return FluxTests.find(editor.getSite().getShell(), StyledText.class, t -> t.getText().contains(" -> ")).getText();
    }

    @Test
    public void droppedServiceFilesBecomeInvokeActions() throws Exception {
        fixture();
        // An unreadable .gloop and a .txt file must both be refused, whether dropped on a state or
        // on empty space.
        IFile broken = FluxTests.createFile("packages/demo/code/Broken.gloop", "{");
        IFile notes = FluxTests.createFile("packages/demo/code/notes.txt", "-");
        ui(() -> {
            GraphViewer graph = editor.getAdapter(GraphViewer.class);
            DropTarget target = (DropTarget) graph.getControl().getData(DND.DROP_TARGET_KEY);
            GraphViewerDropAdapter drop = (GraphViewerDropAdapter) target.getDropListeners()[0];
            TransferData local = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
            for (IFile refused : new IFile[] { broken, notes }) {
                // validateDrop takes no selection argument, so the transfer's selection is set
                // before each call; performDrop is given the selection directly.
                LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(refused));
                assertFalse(drop.validateDrop(state(2), new Point(0, 0), local));
                assertFalse(drop.performDrop(null, new StructuredSelection(refused), new Point(0, 0)));
            }
            LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(gloop));
            // The Gloop service may not be dropped on a transition, but on the end state it
            // becomes that state's invoke action.
            assertFalse(drop.validateDrop(state(0).getTransitions().get(0), new Point(0, 0), local));
            assertTrue(drop.validateDrop(state(2), new Point(0, 0), local));
            assertTrue(drop.performDrop(state(2), new StructuredSelection(gloop), new Point(0, 0)));
            assertEquals("invokeGloop Greet", action(state(2)));
            // A flux dropped on empty space at (420, 260) makes a fourth state there, named after
            // the flux and invoking it.
            assertTrue(drop.performDrop(null, new StructuredSelection(other), new Point(420, 260)));
            assertEquals(4, flux.getStates().size());
            assertEquals("Other invokeFlux Other 420,260", state(3).getDisplayName() + " " + action(state(3)) + " "
                    + state(3).getX() + "," + state(3).getY());
            return null;
        });
        // waitFor is used because the Source document catches up with the model change only after
        // some time.
        assertTrue(waitFor(() -> editor.getDocument().get().contains("\"service\": \"Greet\"")));
    }

    /**
     * Gives the step type and invoked service, for example "invokeGloop Greet" for a dropped Gloop
     * file.
     */
    private static String action(FluxStateObservable state) {
        StepObservable<?> action = (StepObservable<?>) state.getAction();
        return action.getType() + " " + ((InvokeStep) action.getStep()).getService();
    }

    @Test
    public void toggledBreakpointDecoratesItsState() throws Exception {
        IFile file = fixture();
        GraphViewer graph = ui(() -> editor.getAdapter(GraphViewer.class));
        FluxBreakpointService breakpoints = ui(() -> editor.getSite().getService(FluxBreakpointService.class));
        Image mark = ui(() -> CoderUIPlugin.getImage(Images.BREAKPOINT_SMALL));
        // A breakpoint on the "start" state of another flux must not mark start in "calls", since
        // breakpoints are keyed by flux name and state name; the finally block toggles it off
        // again.
        breakpoints.toggleBreakpoint("Other", "start");
        try {
            ui(() -> {
                graph.refresh();
                assertFalse(graph.getNode(state(0)).get().decorationImages.containsValue(mark));
                return null;
            });
            // toggleBreakpoint returns true when it adds the breakpoint and false when it removes
            // it; the node decoration follows with a delay, hence waitFor.
            assertTrue(breakpoints.toggleBreakpoint("calls", "start"));
            assertTrue(waitFor(() -> graph.getNode(state(0)).get().decorationImages.containsValue(mark)));
            assertFalse(breakpoints.toggleBreakpoint("calls", "start"));
            assertTrue(waitFor(() -> !graph.getNode(state(0)).get().decorationImages.containsValue(mark)));

            // renamed while open, the flux takes the new namespace, in its file and for its breakpoints
            file.move(file.getFullPath().removeLastSegments(1).append("Overdue.flux"), true, null);
            assertTrue(waitFor(() -> editor.getDocument().get().contains("\"name\": \"Overdue\"")));
            assertTrue(breakpoints.toggleBreakpoint("Overdue", "start"));
            assertTrue(waitFor(() -> graph.getNode(state(0)).get().decorationImages.containsValue(mark)));
            breakpoints.toggleBreakpoint("Overdue", "start");
            assertTrue(waitFor(() -> !graph.getNode(state(0)).get().decorationImages.containsValue(mark)));
        } finally {
            breakpoints.toggleBreakpoint("Other", "start");
        }
    }

    private static String names(GloopModelObservable model) {
        // Joins property names with ", ", for example "id, customer" for the whole flux's input.
        return model.getProperties().stream().map(p -> p.getName()).collect(Collectors.joining(", "));
    }
}
