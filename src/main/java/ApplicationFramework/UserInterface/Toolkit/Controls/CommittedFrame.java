package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;

import java.util.Objects;

/**
 * The last frame a window committed, read as one consistent state from any thread: what it
 * rendered, its semantic tree, its accessibility tree and the input-method composition.
 *
 * @param render        the rendered frame
 * @param semantics     the semantic tree
 * @param accessibility the accessibility tree
 * @param input         the input-method composition
 */
record CommittedFrame(RenderSnapshot render, Dispatcher semantics, AccessibilityTree accessibility,
        CompositionState input) {
    CommittedFrame {
        Objects.requireNonNull(render, "render");
        Objects.requireNonNull(semantics, "semantics");
        Objects.requireNonNull(accessibility, "accessibility");
        Objects.requireNonNull(input, "input");
    }

    /** Same as {@link #semantics()}. */
    Dispatcher dispatcher() {
        return semantics;
    }
}
