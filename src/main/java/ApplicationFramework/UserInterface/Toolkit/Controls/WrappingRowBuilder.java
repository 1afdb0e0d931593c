/*
 * Collects a wrapping row's owner id, alignment, gap percentages and wrapped-child set, then
 * builds the WrappingRow once; after that every setter and build throw IllegalStateException.
 * Unset gaps stay null, so the row falls back to theme spacing, and negative gaps are rejected
 * only when the row is constructed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class WrappingRowBuilder {
  private SemanticId owner;
  private final FormattedText label;
  private final List<? extends BaseControl> children;
  /**
   * Keyed by identity, so equal but distinct controls are both kept and adding the same control
   * twice has no effect.
   */
  private final IdentityHashMap<BaseControl, Boolean> childFlags;
  private Alignment initialState;
  private Integer horizontalGap;
  private Integer verticalGap;
  private boolean open;

  WrappingRowBuilder(SemanticId semanticId, FormattedText label, List<? extends BaseControl> children) {
    initialState = Alignment.DEFAULT;
    childFlags = new IdentityHashMap<>();
    open = true;
    owner = semanticId;
    this.label = label;
    // List.copyOf takes a snapshot and throws NullPointerException on a null element, so later
    // changes to the caller's list do not reach the row.
    this.children = List.copyOf(Objects.requireNonNull(children, "children"));
  }

  public WrappingRowBuilder setHorizontalGap(int horizontalGap) {
    checkOpen();
    this.horizontalGap = horizontalGap;
    return this;
  }

  public WrappingRowBuilder setVerticalGap(int verticalGap) {
    checkOpen();
    this.verticalGap = verticalGap;
    return this;
  }

  public WrappingRowBuilder addWrappedChild(BaseControl child) {
    checkOpen();
    BaseControl control = Objects.requireNonNull(child, "child");
    childFlags.put(control, Boolean.TRUE);
    return this;
  }

  public WrappingRowBuilder setInitialState(Alignment initialState) {
    checkOpen();
    this.initialState = initialState;
    return this;
  }

  public WrappingRow build() {
    checkOpen();
    open = false;
    // The key set is a live view of the map, but the builder is already closed, so no further adds
    // reach it through this builder.
    Set<BaseControl> wrappedChildren = childFlags.keySet();
    return new WrappingRow(owner, label, children, initialState, horizontalGap, verticalGap, wrappedChildren);
  }

  private void checkOpen() {
    if (open == false) {
      throw new IllegalStateException("wrapping-row builder is closed");
    }
  }

  public WrappingRowBuilder setOwner(SemanticId semanticId) {
    checkOpen();
    owner = Objects.requireNonNull(semanticId, "value");
    return this;
  }
}
