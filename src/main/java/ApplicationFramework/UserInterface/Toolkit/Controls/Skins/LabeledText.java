package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A value text with a label drawn before it. As a text source it writes the value only; the text
 * skins measure and draw the label themselves. A dimmed value paints in the muted colour.
 */
record LabeledText(String label, TextSource value, boolean dimmed) implements TextSource {
    boolean isDimmed() {
        return dimmed;
    }

    @Override
    public void writeTo(TextSink destination) {
        value.writeTo(destination);
    }
}
