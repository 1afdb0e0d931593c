/*
 * Wraps a Button so that a skin reads its state and calls its measuring and painting through this
 * view. Each method forwards one call to the button and keeps no state of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Gives a skin read access to its control, and lets it measure
 *  and paint the control. */
public final class EditorViewport extends ControlSkinView {

    private final Button editor;

    /**
     * The same button goes to the base view and is kept here for the forwarding calls.
     */
    EditorViewport(Button editor) {

        super(editor);
        this.editor = editor;
    }

    public float getScale() { return editor.getOpacity(); }

    public ImageSource getDocument() {

        return editor.getImage();
    }

    public boolean isEditable() { return editor.isActivatable(); }

    public boolean isWrapping() { return editor.isPressedState(); }

    public boolean isTabbed() { return editor.isDefault(); }

    /** Measures the control at the given constraints. */
    public Size locate(
            LayoutContext context,
            Constraints constraints) {

        // Layout goes through the button's own measureCore with the caller's context and
        // constraints.
        return editor.measureCore(context, constraints);
    }

    public void paint(
            PaintContext2 canvas,
            ArgbColor color) {

        editor.paintLabel(canvas, color);
    }

    public TextSource getSelection() {

        return editor.getText();
    }
}
