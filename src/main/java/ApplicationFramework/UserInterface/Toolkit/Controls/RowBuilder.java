/*
 * Collects the settings for a RowLayout and passes them to its package-private constructor exactly
 * once; build sets the built flag first, so any setter or a second build afterwards throws
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Objects;

/** Configures a row layout and rejects reuse after construction. */
public final class RowBuilder {
  private SemanticId semanticId;
  private final FormattedText semanticName;
  private final List<BaseControl> children;
  private ThemeKey<Integer> spacing =
    ThemeTokens.spacing;
  private Alignment alignment = Alignment.DEFAULT;
  private boolean built;

  /**
   * The children are copied into an unmodifiable list, so later changes to the caller's list do
   * not reach the row; List.copyOf also rejects null elements.
   */
  RowBuilder(SemanticId semanticId, FormattedText semanticName,
      List<? extends BaseControl> children) {
    this.semanticId =
      Objects.requireNonNull(semanticId, "semanticId");
    this.semanticName =
      Objects.requireNonNull(semanticName, "semanticName");
    this.children = List.copyOf(children);
  }

  public RowBuilder setSemanticId(SemanticId semanticId) {
    checkNotBuilt();
    this.semanticId = Objects.requireNonNull(semanticId, "value");
    return this;
  }

  public RowBuilder setSpacing(ThemeKey<Integer> spacing) {
    checkNotBuilt();
    this.spacing = Objects.requireNonNull(spacing, "value");
    return this;
  }

  public RowBuilder setAlignment(Alignment alignment) {
    checkNotBuilt();
    this.alignment = Objects.requireNonNull(alignment, "value");
    return this;
  }

  public RowLayout build() {
    checkNotBuilt();
    // Set before construction, so an exception from the RowLayout constructor still leaves the
    // builder spent.
    built = true;
    return new RowLayout(
        semanticId, semanticName, children, alignment, spacing);
  }

  private void checkNotBuilt() {
    if (built)
      throw new IllegalStateException("a row builder is used once");
  }
}
