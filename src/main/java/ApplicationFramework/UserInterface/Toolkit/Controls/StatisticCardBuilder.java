/*
 * Collects a statistic card's semantic id, name, value, alignment and optional skin, then builds
 * one card. Any setter call or build after that throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

// Builder for {@link StatisticCard}; it builds once.
public final class StatisticCardBuilder {
  private final SemanticId semanticId;
  private final String semanticName;
  /**
   * Defaults to empty, which satisfies StatisticCard's non-null value check.
   */
  private String value = "";
  private Alignment alignment = Alignment.DEFAULT;
  /**
   * Stays null unless withSkin is called; build passes it on as is.
   */
  private ControlSkinInstance<TabHostWrapper> skin;
  private boolean open = true;

  StatisticCardBuilder(SemanticId semanticId, String semanticName) {
    this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
    this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
  }

  public StatisticCardBuilder withValue(CharSequence value) {
    checkNotBuilt();
    // The sequence is copied to a String now, so later changes to a mutable sequence are not seen.
    this.value = Objects.requireNonNull(value, "value").toString();
    return this;
  }

  public StatisticCardBuilder withAlignment(Alignment alignment) {
    checkNotBuilt();
    this.alignment = Objects.requireNonNull(alignment, "value");
    return this;
  }

  public StatisticCardBuilder withSkin(ControlSkinInstance<TabHostWrapper> skin) {
    checkNotBuilt();
    this.skin = Objects.requireNonNull(skin, "value");
    return this;
  }

  public StatisticCard build() {
    checkNotBuilt();
    // The builder is closed before the card is constructed, so a build whose constructor throws
    // still cannot be retried.
    open = false;
    return new StatisticCard(semanticId, semanticName, value, alignment, skin);
  }

  private void checkNotBuilt() {
    if (!open) {
      throw new IllegalStateException("a statistic card builder builds once");
    }
  }
}
