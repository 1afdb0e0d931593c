package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * The text a masked field shows: one mask glyph per character, never the typed text.
 */
final class MaskedTextSource implements TextSource {
    final MaskedTextField owner;

    MaskedTextSource(MaskedTextField owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public void writeTo(TextSink destination) {
        TextSink sink = Objects.requireNonNull(destination, "destination");
        sink.begin();
        sink.appendRegion(owner.composition.chars(), owner.composition.offset(), owner.composition.length());
    }
}
