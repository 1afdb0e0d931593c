/*
 * Streams the widget's current composition into a TextSink: begin is called first, then characters
 * are appended in order from the composition's start offset for its length.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class TextContentWriter implements TextSource {
  final MaskedTextField widget;

  TextContentWriter(MaskedTextField widget) {
    Objects.requireNonNull(widget);
    this.widget = widget;
  }

  @Override
  public void writeTo(TextSink sink) {
    sink.begin();
    char[] chars = widget.composition.getChars();
    int start = widget.composition.getStart();
    // With start 3 and length 4, array slots 3 through 6 are written; a length of 0 appends
    // nothing after begin.
    int end = start + widget.composition.getLength();
    for (int i = start; i < end; i++) {
      sink.append(chars[i]);
    }
  }
}
