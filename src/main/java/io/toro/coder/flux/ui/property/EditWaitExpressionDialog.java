/*
 * Adapts the Groovy script editing dialog for wait expressions. The constructor only changes the
 * title. The expression area is wrapped in a new composite that stacks the inherited viewer above
 * a read-only, wrapping help text describing the wait expression syntax.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.gloop.ui.serviceviewer.EditGroovyScriptDialog;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class EditWaitExpressionDialog 
	extends EditGroovyScriptDialog {

	/**
	 * Although named as a tooltip, this string is the content of a read-only text widget shown
	 * below the viewer, documenting the duration/date prefix format with examples.
	 */
	private static final String WAIT_EXP_TOOLTIP = 
		"A wait expression defines a certain amount of time, "
		+ "either duration or date, to wait before to transition.\n"
		+	"The format is <duration>|<date>:<expression>, "
		+ "duration is in seconds, date can be a GloopDate object or a timestamp, "
		+ "the expression can be a Gloovy expression wrapped in '${}'\n"
		+	"Examples:\n"
		+ "\tduration:5\n\tdate:${myDate}";
	
	public EditWaitExpressionDialog(Shell parentShell, GloopResolver gloopResolver) {
		super(parentShell, gloopResolver);
		setTitle("Edit Wait Expression");
	}

	@Override
	protected Composite createExpressionViewer(Composite parent) {
		// span(2, 1) lets the wrapper cover two columns of the parent's grid, and grab on both
		// axes lets it take any spare space.
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		// The inherited viewer is built inside the wrapper, so the viewer and the help text share
		// the wrapper's default single-column layout, with the viewer first.
		Composite viewerComposite = super.createExpressionViewer(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewerComposite);
		// grab(true, false) lets the help text widen with the dialog without taking extra height,
		// and the 10-pixel horizontal indent offsets it from the left edge.
		TextBuilder.newText(composite, SWT.WRAP | SWT.READ_ONLY, WAIT_EXP_TOOLTIP)
			.layoutData(GridDataFactory.fillDefaults().grab(true, false).indent(10, 0).create());
		return composite;
	}
}
