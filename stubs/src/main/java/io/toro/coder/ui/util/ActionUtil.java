/* Stand-in for the maker's io.toro.coder.ui bundle: JFace action helpers. */
package io.toro.coder.ui.util;

import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ActionUtil {

    private ActionUtil() {
    }

    /** Configures an action in one expression: {@code ActionBuilder.build(b -> b.setText(..))}. */
    public static final class ActionBuilder {

        private Runnable runnable = () -> {
        };
        private final Action action = new Action() {
            @Override
            public void run() {
                runnable.run();
            }
        };

        private ActionBuilder() {
        }

        public static IAction build(Consumer<ActionBuilder> configurer) {
            ActionBuilder builder = new ActionBuilder();
            configurer.accept(builder);
            return builder.action;
        }

        public ActionBuilder setText(String text) {
            action.setText(text);
            return this;
        }

        public ActionBuilder setImage(ImageDescriptor image) {
            action.setImageDescriptor(image);
            return this;
        }

        /** The key code with modifiers, as in {@link IAction#setAccelerator(int)}. */
        public ActionBuilder setAccelerator(int keycode) {
            action.setAccelerator(keycode);
            return this;
        }

        public ActionBuilder onRun(Runnable runnable) {
            this.runnable = runnable;
            return this;
        }
    }
}
