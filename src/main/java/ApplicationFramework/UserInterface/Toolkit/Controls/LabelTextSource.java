/*
 * Adapts a label to the text-supplier interface, answering each request with the label's visible
 * text, which may come from its cache.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Supplies a label's visible text.
 */
final class LabelTextSource implements TextSupplier {

    final TextLabel label;

    LabelTextSource(TextLabel label) {
        Objects.requireNonNull(label);
        this.label = label;
    }

    @Override
    public String text() {
        return label.getVisibleText();
    }
}
