/*
 * Opens modal input dialogs for flux editing and turns their results into plain values.
 * getStateName and getEvent each build a validator bound to the state or transition being edited
 * and pass it to the dialog as its input check. They return the entered text only when the user
 * presses OK, so callers get an empty Optional on cancel. getTriggers and getTags edit a set as
 * one value per line and fall back to the original set when the line editor returns null.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.property.FluxStateNameValidator;
import io.toro.coder.flux.ui.property.FluxStateTransitionEventValidator;
import io.toro.coder.gloop.ui.property.EditValuesDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public abstract class FluxDialogs {
    private FluxDialogs(){}

    public static Optional<String> getStateName(Shell parentShell, FluxStateObservable fluxState, String initialName){
        // The validator is built from the given state, so each check is made against that state
        // and its context.
        FluxStateNameValidator validator = new FluxStateNameValidator(fluxState);
        InputDialog dlg = new InputDialog(
                parentShell,
                "State Name",
                "Enter state name",
                initialName,
                name -> validator.isValid(name));
        // Cancelling or closing the dialog gives an empty Optional, and ofNullable turns a null
        // value into empty instead of throwing.
        if(dlg.open() == Window.OK){
            return Optional.ofNullable(dlg.getValue());
        }
        return Optional.empty();
    }

    public static Optional<String> getEvent(Shell parentShell, FluxStateTransitionObservable transition, String initialEvent){
        // Same flow as getStateName, but the check is bound to the transition being edited and the
        // dialog is an EventNameDialog.
        FluxStateTransitionEventValidator validator = new FluxStateTransitionEventValidator(transition);
        EventNameDialog dlg = new EventNameDialog(
                parentShell,
                "Event",
                "Enter event",
                initialEvent,
                value -> validator.isValid(value));

        if(dlg.open() == Window.OK){
            return Optional.ofNullable(dlg.getValue());
        }
        return Optional.empty();
    }

    public static Set<String> getTriggers(Shell parentShell, Set<String> triggers){
        // The set is copied into a new list, so the dialog never works on the caller's set; the
        // two identity functions pass strings through unchanged.
        List<String> newTriggers = EditValuesDialog.editValues(parentShell,
                "Triggers", "Enter a trigger event on each line",
                Function.identity(), Function.identity(), s -> null, new ArrayList<>(triggers));
        // A null result keeps the caller's set as it was; otherwise the LinkedHashSet drops
        // repeated lines and keeps first-seen order, so the lines a, b, a become the set [a, b].
        if(newTriggers == null) return triggers;
        else return new LinkedHashSet<>(newTriggers);
    }

    public static Set<String> getTags(Shell parentShell, Set<String> tags){
        // Same flow as getTriggers, applied to tags.
        List<String> newTags = EditValuesDialog.editValues(parentShell,
                "Tags", "Enter a tag on each line",
                Function.identity(), Function.identity(), s -> null, new ArrayList<>(tags));
        if(newTags == null) return tags;
        else return new LinkedHashSet<>(newTags);
    }
}
