/*
 * Collects the initial alignment state and text limits for a MaskedTextField, then builds the
 * field exactly once; both settings start at their DEFAULT values, and the semantic id and label
 * are fixed at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class MaskedTextFieldBuilder {
  private final SemanticId semanticId;
  private final String label;
  private Alignment initialState = Alignment.DEFAULT;
  private MaskedTextLimits limits = MaskedTextLimits.DEFAULT;
  private boolean closed;

  MaskedTextFieldBuilder(SemanticId semanticId, String label) {
    this.semanticId = semanticId;
    this.label = label;
  }

  public MaskedTextFieldBuilder setInitialState(Alignment initialState) {
    checkOpen();
    this.initialState = Objects.requireNonNull(initialState, "initialState");
    return this;
  }

  public MaskedTextFieldBuilder setLimits(MaskedTextLimits limits) {
    checkOpen();
    this.limits = Objects.requireNonNull(limits, "value");
    return this;
  }

  public MaskedTextField build() {
    checkOpen();
    // The builder closes before the field is constructed, so any later setter or build call throws
    // IllegalStateException, even if the field constructor itself throws.
    closed = true;
    return new MaskedTextField(semanticId, label, limits, initialState);
  }

  private void checkOpen() {
    if (closed) {
      throw new IllegalStateException("builder is closed");
    }
  }
}
