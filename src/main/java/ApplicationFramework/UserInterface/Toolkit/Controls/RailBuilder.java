package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

// Holds a single content control and the one-element child list made from it.
final class RailBuilder {
  final BaseControl content;
  final List<BaseControl> children;

  RailBuilder(BaseControl content) {
    this.content = Objects.requireNonNull(content, "content");
    // List.of gives an immutable one-element list, so the child list cannot grow or change.
    this.children = List.of(this.content);
  }
}
