/*
 * Keeps one set of geometry, flag and text-style values per segment in twelve parallel arrays, so
 * one segment's fields all sit at the same slot of every array. store writes all fields of a slot
 * at once and each accessor reads one field back, with store and every accessor reducing the index
 * modulo 4096 first. ensureCapacity grows all arrays together, so they always share one length,
 * starting at 32 and never above 4096.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import java.util.Arrays;

/**
 * Parallel per-segment value arrays, addressed by index modulo 4096.
 */
final class CellTable {
  /**
   * The length of this array stands for the length of every array; ensureCapacity tests and grows
   * from it alone.
   */
  private int[] widths = new int[32];
  private int[] heights = new int[32];
  private int[] xOffsets = new int[32];
  private int[] yOffsets = new int[32];
  private int[] lefts = new int[32];
  private int[] tops = new int[32];
  private int[] rights = new int[32];
  private int[] bottoms = new int[32];
  private int[] flags = new int[32];
  private FontWeight[] runStyles = new FontWeight[32];
  private FontSlant[] runFonts = new FontSlant[32];
  private TextTone[] runColors = new TextTone[32];
  /**
   * Stores one segment's values in the slot for the given index.
   */
  final
  void store(int index, int width, int height, int xOffset, int yOffset, 
      int left, int top, int right, int bottom, 
      int flag, FontWeight textStyle, FontSlant textFont, 
      TextTone color) {
    // Index 4100 reduces to slot 4, the same slot as index 4, so the later store overwrites the
    // earlier one.
    int slot = index % 4096;
    this.widths  [slot] = width;      heights[slot] = height;
    this.xOffsets  [slot] = xOffset;      yOffsets[slot] = yOffset;
    this.lefts[slot] = left;    tops  [slot] = top;
    this.rights[slot] = right;   bottoms[slot] = bottom;
    this.flags    [slot] = flag;
    this.runStyles [slot] = textStyle;
    this.runFonts [slot] = textFont;
    this.runColors  [slot] = color;
  }
  
  /**
   * Each accessor reduces the index exactly as store does, so it returns what store last wrote for
   * any index mapping to that slot.
   */
  final
  int widthAt(int index) { return widths[index % 4096]; }
  final
  int heightAt(int index) { return heights[index % 4096]; }
  final
  int xOffsetAt(int index) { return xOffsets[index % 4096]; }
  final
  int yOffsetAt(int index) { return yOffsets[index % 4096]; }
  final
  int leftAt(int index) { return lefts[index % 4096]; }
  final
  int topAt(int index) { return tops[index % 4096]; }
  final
  int rightAt(int index) { return rights[index % 4096]; }
  final
  int bottomAt(int index) { return bottoms[index % 4096]; }
  final
  int flagsAt(int index) { return flags[index % 4096]; }
  final
  FontWeight styleAt(int index) { return runStyles[index % 4096]; }
  final
  FontSlant fontAt(int index) { return runFonts[index % 4096]; }
  final
  TextTone colorAt(int index) { return runColors[index % 4096]; }
  
  /**
   * Grows all arrays by about half, to at least the requested size and at
   * most 4096 entries.
   */
  final
  void ensureCapacity(int requested) {
    // A request within the current length leaves every array untouched.
    if (requested <= widths.length) return;
    // Grows by half plus one, or straight to the request if that is larger, capped at 4096: from
    // 32, a request of 40 gives max(40, 49) = 49, and a request of 5000 gives 4096.
    int newCap =
      Math.min(4096,
        Math.max(requested, widths.length + (widths.length >> 1) + 1));
    
    // Every array gets the same new length; copyOf keeps existing values and fills new int slots
    // with zero and new style slots with null.
    widths = Arrays.copyOf(widths, newCap);
    heights = Arrays.copyOf(heights, newCap);
    xOffsets = Arrays.copyOf(xOffsets, newCap);
    yOffsets = Arrays.copyOf(yOffsets, newCap);
    lefts = Arrays.copyOf(lefts, newCap);
    tops = Arrays.copyOf(tops, newCap);
    rights = Arrays.copyOf(rights, newCap);
    bottoms = Arrays.copyOf(bottoms, newCap);
    flags = Arrays.copyOf(flags, newCap);
    runStyles = Arrays.copyOf(runStyles, newCap);
    runFonts = Arrays.copyOf(runFonts, newCap);
    runColors = Arrays.copyOf(runColors, newCap);
  }
}
