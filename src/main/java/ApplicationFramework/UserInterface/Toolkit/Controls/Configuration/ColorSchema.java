package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TextViewAppearance;

/**
 * Schema for {@link TextViewAppearance}: four color parts.
 */
final class ColorSchema extends RecordSchema<TextViewAppearance> {
  /**
   * Position is the objects slot: ground 0, disabled-ground 1, selection 2, selection-ink 3.
   */
  private static final String[] NAMES =
      {"ground", "disabled-ground", "selection", "selection-ink"};

  static final ColorSchema INSTANCE = new ColorSchema();

  private ColorSchema() {
    for (int i = 0; i < NAMES.length; i++) {
      addColorPart(NAMES[i], i);
    }
  }

  @Override RecordState encode(final TextViewAppearance value) {
    return encodeColors(value);
  }

  @Override TextViewAppearance decode(final RecordState values) {
    return decodeColors(values);
  }

  /**
   * Decomposes an appearance into its row state.
   *
   * @param value the appearance
   * @return the row state holding its four colors
   */
  RecordState encodeColors(final TextViewAppearance value) {
    final RecordState values = new RecordState();
    // The slot indexes here must match the NAMES order that the constructor registers.
    values.objects[0] = value.ground();
    values.objects[1] = value.disabledGround();
    values.objects[2] = value.selection();
    values.objects[3] = value.selectionInk();
    return values;
  }

  /**
   * Reassembles an appearance from its row state.
   *
   * @param values an existing row state
   * @return the appearance
   */
  TextViewAppearance decodeColors(final RecordState values) {
    // Argument order follows the same slots as NAMES.
    return new TextViewAppearance(
        values.objects[0], values.objects[1], values.objects[2], values.objects[3]);
  }
}
