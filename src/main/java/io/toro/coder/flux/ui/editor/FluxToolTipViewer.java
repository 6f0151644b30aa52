/*
 * Builds tooltips for flux states and transitions by choosing a target that GloopToolTipViewer can
 * render, then delegating to it. Validation errors take precedence and replace the content with
 * their messages. Otherwise a state shows its comment, or the invoke step's own tooltip when it
 * has no comment and an invoke action; a transition shows its comments. Plain text is displayed by
 * wrapping it as the comments of a fresh BlockStep. hasToolTip applies the same order of checks to
 * decide whether any tooltip exists.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.editor.validation.FluxValidatorAdapter;
import io.toro.coder.gloop.core.model.BlockStepObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.GloopToolTipViewer;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.fluxengine.validator.error.FluxDefinitionError;
import io.toro.gloop.service.step.block.BlockStep;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

public class FluxToolTipViewer implements ToolTipViewer {

    private GloopToolTipViewer delegate = new GloopToolTipViewer(); 
    private FluxValidatorAdapter validator;

    public FluxToolTipViewer(FluxValidatorAdapter validator) {
        this.validator = validator;
    }

    @Override
    public Composite createToolTipContentArea(Object target, Composite parent) {
        // The validator is dereferenced unconditionally, so this viewer requires a non-null one.
        List<FluxDefinitionError> errors = validator.getErrors(target);
        if (!errors.isEmpty()) {
            target = wrapInStep(makeValidationToolTip(errors));
            
        } else if (target instanceof FluxStateObservable) {
            FluxStateObservable state = (FluxStateObservable)target;
            
            // Only a state whose comment is blank and whose action is an invoke defers to the
            // invoke step. Every other state wraps its comment, even a blank one.
            if (StringUtils.isBlank(state.getComment()) && 
                state.getAction() instanceof InvokeStepObservable) {
                target = state.getAction();
                
            } else {
                target = wrapInStep(state.getComment());
            }
        } else if (target instanceof FluxStateTransitionObservable) {
            FluxStateTransitionObservable transition = (FluxStateTransitionObservable)target;
            // A transition with blank comments is passed to the delegate unchanged.
            if (StringUtils.isNotBlank(transition.getComments())) {
                target = wrapInStep(transition.getComments());
            }
        }
        return delegate.createToolTipContentArea(target, parent);
    }

    @Override
    public boolean hasToolTip(Object target) {
        // Checked first, so an error gives a tooltip even for an element type that otherwise has
        // none.
        if (validator.getFirstError(target).isPresent()) {
            return true;
            
        } else if (target instanceof FluxStateObservable) {
            FluxStateObservable state = (FluxStateObservable) target;
            
            if (StringUtils.isNotBlank(state.getComment())) {
                return true;
                
            } else if (state.getAction() instanceof InvokeStepObservable) {
                // With no comment, the invoke step's own tooltip availability decides, matching
                // the target chosen in createToolTipContentArea.
                return delegate.hasToolTip(state.getAction());
            }
        } else if (target instanceof FluxStateTransitionObservable) {
            FluxStateTransitionObservable transition = (FluxStateTransitionObservable) target;
            return StringUtils.isNotBlank(transition.getComments());
        }
        
        return false;
    }
    
    private StepObservable<?> wrapInStep(String comments) {
        BlockStep step = new BlockStep();
        step.setComments(comments);
        return new BlockStepObservable(null, step);
    }

    private String makeValidationToolTip(Collection<FluxDefinitionError> errors) {
        // A single error shows its message alone. Several are separated by a blank line, so two
        // errors "A" and "B" give "A\n\nB".
        if (errors.size() == 1) {
            return errors.iterator().next().getMessage();
        }

        return errors.stream().map(FluxDefinitionError::getMessage).collect(Collectors.joining("\n\n"));
    }
}
