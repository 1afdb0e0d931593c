package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * The label of one row of an item source, read from the source each time it is written.
 */
final class ChoiceItemText implements TextSource {
    private final ItemSource source;
    private final long index;

    ChoiceItemText(ItemSource source, long index) {
        this.source = Objects.requireNonNull(source, "source");
        this.index = index;
    }

    @Override
    public void writeTo(TextSink destination) {
        source.writeLabel(index, destination);
    }
}
