/*
 * A working row of fixed-size typed slot arrays. Each schema fills it in encode and reads it back
 * in decode, and each part owns one index within one array kind.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable working row used while parsing or applying one record. Slots are
 * dispatched by {@link ConfigOption}.
 */
final class RecordState {
  /**
   * Every slot index a schema registers must stay below 64, or array access throws. The largest
   * shown is 11, in LayoutMetricsSchema.
   */
  private static final int SLOT_COUNT = 64;

  /**
   * ButtonPaletteSchema stores its colors at state*2+layer, so pressed.ink lands at 2*2+1 = 5.
   */
  final ArgbColor[] objects = new ArgbColor[SLOT_COUNT];
  final ColorPair[] tokens = new ColorPair[SLOT_COUNT];
  final int[] ints = new int[SLOT_COUNT];
  final long[] longs = new long[SLOT_COUNT];
  final float[] floats = new float[SLOT_COUNT];
  final boolean[] flags = new boolean[SLOT_COUNT];
  final UnderlineStyle[] choices = new UnderlineStyle[SLOT_COUNT];
  final List<LayoutSettings> effects = new ArrayList<>();
}
