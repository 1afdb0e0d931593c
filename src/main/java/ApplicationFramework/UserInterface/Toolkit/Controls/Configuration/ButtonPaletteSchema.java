package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Palette;

/**
 * Schema for {@link Palette}: three {@link ButtonPaints} pairs (rest,
 * hover, pressed) plus three floats (their opacities).
 */
final class ButtonPaletteSchema extends RecordSchema<Palette> {
  /**
   * The state index times the layer count gives each pair's first slot. writePair and readPair
   * assume the same layout.
   */
  private static final String[] STATE_NAMES =
      {"rest", "hover", "pressed"};

  private static final String[] LAYER_NAMES =
      {"ground", "ink"};

  private static final String[] OPACITY_NAMES =
      {"rest-opacity", "hover-opacity", "pressed-opacity"};

  static final ButtonPaletteSchema INSTANCE = new ButtonPaletteSchema();

  private ButtonPaletteSchema() {

    // One color part per state and layer
    for (int state = 0; state < STATE_NAMES.length; state++) {
      for (int layer = 0; layer < LAYER_NAMES.length; layer++) {
        final String name = STATE_NAMES[state] + "." + LAYER_NAMES[layer];
        // For example, hover.ink is 1 * 2 + 1 = 3. The six colors fill objects 0..5.
        final int bit = state * LAYER_NAMES.length + layer;
        addColorPart(name, bit);
      }
    }

    // One float part per state opacity
    for (int opacity = 0; opacity < OPACITY_NAMES.length; opacity++) {
      final String name = OPACITY_NAMES[opacity];
      // Opacities use floats 0..2, separate from the color slots in objects, so the equal indexes
      // do not collide.
      final int bit = opacity;
      addFloatPart(name, bit);
    }
  }

  @Override RecordState encode(final Palette palette) {
    return encodePalette(palette);
  }

  @Override Palette decode(final RecordState state) {
    return decodePalette(state);
  }

  private static void writePair(final RecordState values,
                                final int pair, final ButtonPaints paints) {
    // Pair 2 maps to objects 4 (ground) and 5 (ink). This must match the bit formula in the
    // constructor.
    final int index = pair * LAYER_NAMES.length;
    values.objects[index] = paints.ground();
    values.objects[index + 1] = paints.ink();
  }

  private static ButtonPaints readPair(final RecordState values, final int pair) {
    final int index = pair * LAYER_NAMES.length;
    return new ButtonPaints(values.objects[index], values.objects[index + 1]);
  }

  /**
   * Decomposes a palette into its row state.
   *
   * @param value the palette value
   * @return the row state holding its three paints and three opacities
   */
  RecordState encodePalette(final Palette value) {
    final RecordState values = new RecordState();
    writePair(values, 0, value.rest());
    writePair(values, 1, value.hover());
    writePair(values, 2, value.pressed());
    // Float order follows OPACITY_NAMES: rest, hover, pressed.
    values.floats[0] = value.restOpacity();
    values.floats[1] = value.hoverOpacity();
    values.floats[2] = value.pressedOpacity();
    return values;
  }

  /**
   * Reassembles a palette from its row state.
   *
   * @param values an existing row state
   * @return the palette
   */
  Palette decodePalette(final RecordState values) {
    final ButtonPaints rest = readPair(values, 0);
    final ButtonPaints hover = readPair(values, 1);
    final ButtonPaints pressed = readPair(values, 2);
    // Argument order is the three paints, then their opacities in the same state order.
    return new Palette(
        rest, hover, pressed,
        values.floats[0], values.floats[1], values.floats[2]);
  }
}
