package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A value text with a label drawn before it. As a text source it writes the value only; the text
 * skins measure and draw the label themselves.
 */
record LabeledText(String label, TextSource value) implements TextSource {
    @Override
    public void writeTo(TextSink destination) {
        value.writeTo(destination);
    }
}
