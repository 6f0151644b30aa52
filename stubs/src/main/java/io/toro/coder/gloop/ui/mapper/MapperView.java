/* Plain stand-in for the maker's Gloop mapper view: lists the models the active editor's mapper configurer gives the mappers of the selected step. */
package io.toro.coder.gloop.ui.mapper;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;

import java.util.stream.Collectors;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Follows the selection of editors that adapt to {@link GloopMapperConfigurer}: the selected step
 * (or the step a selected element adapts to) gets an invoke mapper pair or a simple mapper, and
 * each mapper's context models are listed as "before -&gt; after".
 */
public class MapperView extends ViewPart implements ISelectionListener {

    public static final String ID = "io.toro.coder.gloop.ui.mapper.MapperView";

    private StyledText text;

    @Override
    public void createPartControl(Composite parent) {
        text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        getSite().getPage().addPostSelectionListener(this);
        IEditorPart editor = getSite().getPage().getActiveEditor();
        if (editor != null && editor.getSite().getSelectionProvider() != null) {
            selectionChanged(editor, editor.getSite().getSelectionProvider().getSelection());
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        GloopMapperConfigurer configurer = Adapters.adapt(part, GloopMapperConfigurer.class);
        if (configurer == null || !(selection instanceof IStructuredSelection structured)) {
            return;
        }
        Object target = structured.getFirstElement();
        StepObservable<?> step = target instanceof StepObservable<?> s ? s : Adapters.adapt(target, StepObservable.class);
        StringBuilder sb = new StringBuilder();
        if (step instanceof InvokeStepObservable<?> invoke) {
            GloopMapper input = new GloopMapper();
            GloopMapper output = new GloopMapper();
            configurer.configureInvokeMapper(input, output, step);
            sb.append("Input: ").append(names(input.getContextFactory().makeContext(step)[0])).append(" -> ")
                    .append(names(invoke.getInputModel())).append("\nOutput: ").append(names(invoke.getOutputModel()))
                    .append(" -> ").append(names(output.getContextFactory().makeContext(step)[1]));
        } else if (step != null) {
            GloopMapper mapper = new GloopMapper();
            configurer.configureSimpleMapper(mapper, step);
            GloopModelObservable[] context = mapper.getContextFactory().makeContext(step);
            sb.append(names(context[0])).append(" -> ").append(names(context[1]));
        }
        text.setText(sb.toString());
    }

    private static String names(GloopModelObservable model) {
        return model == null ? "" : model.getProperties().stream().map(p -> p.getName()).collect(Collectors.joining(", "));
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }

    @Override
    public void dispose() {
        getSite().getPage().removePostSelectionListener(this);
        super.dispose();
    }
}
