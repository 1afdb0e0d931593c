/*
 * Base class for separator content. By default it has no text: textSource returns null, and
 * requireText, requireReplaceable and replaceText throw IllegalStateException. Subclasses supply
 * measuring and painting.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Content of a separator control; by default it has no text. */
abstract class SeparatorView {

    /**
     * Null means there is no text; the control returns this from createTextSource.
     */
    TextSource textSource() {
        return null;
    }

    TextSource requireText() {
        throw new IllegalStateException("a plain separator has no text");
    }

    /**
     * The control calls this before it queues a text write, so a plain separator fails early.
     */
    void requireReplaceable() {
        throw new IllegalStateException("a plain separator cannot replace text");
    }

    Outcome replaceText(TextSource text) {
        throw new IllegalStateException("a plain separator cannot replace text");
    }

    abstract Size measure(LayoutContext context, Constraints constraints);

    abstract void paint(SeparatorControl owner, PaintContext2 graphics,
                        ArgbColor ruleColor, ArgbColor textColor);

}
