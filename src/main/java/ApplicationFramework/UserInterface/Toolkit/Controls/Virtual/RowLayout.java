package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/** Geometry helpers for the expander, icon and text columns of tree rows. */
public final class RowLayout {
  /** Fixed size of the default expander box. */
  public static final int ROW_HEIGHT = 9;

  private RowLayout() {}

  /** Returns the fixed expander size plus {@code depth}. */
  public static int expandedHeight(int depth) {
    // Depth 3 gives 12.
    return ROW_HEIGHT + depth;
  }

  /** Returns the per-level indentation of the theme's skin. */
  public static int rowHeight(Theme theme) {
    return DefaultSkin3.ofTheme(theme).indentWidth(theme);
  }

  /** Expander slot with no horizontal offset. */
  public static Rect treeRowSlot(Rect rowBounds, int depth, int renderAlpha) {
    return treeRowSlot(rowBounds, depth, renderAlpha, 0L);
  }

  /** Fixed-size expander slot, indented by depth and centered vertically in the row. */
  public static Rect treeRowSlot(
      Rect rowBounds, int depth, int currentSelection, long firstRowIndex) {
    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (depth < 0) throw new IllegalArgumentException("depth must not be negative");

    if (currentSelection < 0) throw new IllegalArgumentException("spacing must not be negative");

    if (firstRowIndex < 0L)
      throw new IllegalArgumentException("horizontalOffset must not be negative");

    // The offset is currentSelection plus one box-and-gap per level, less firstRowIndex. Depth 2,
    // currentSelection 4 and firstRowIndex 10 give bounds x plus 20.
    int x = clampOffset(bounds.getX(), currentSelection + depth * (9 + (long)currentSelection), firstRowIndex);

    int top = bounds.getY();

    int height = bounds.getHeight();

    // Rows shorter than the box shrink its height; the width stays 9.
    int min = Math.min(9, height);

    // Height 20 gives a 9-high box starting 5 below the top. toIntExact throws if the sum leaves
    // int range.
    long y = (long)top + ((height - min) / 2);
    return new Rect(x, Math.toIntExact(y), 9, min);
  }

  /** Expander slot sized by the theme's skin; centered vertically when the skin asks for it. */
  public static Rect themedRowSlot(
      Rect rowBounds, int depth, Theme theme, long indentSize) {
    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (depth < 0) throw new IllegalArgumentException("depth must not be negative");

    if (indentSize < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    DefaultSkin3 skin = DefaultSkin3.ofTheme(theme);

    // Widened to long so a deep level cannot overflow the product.
    long indent = (long)depth * skin.indentWidth(theme);
    int f = skin.leadingInset(theme);

    int b = skin.expanderSize(theme);

    int x = clampOffset(bounds.getX(), f + indent, indentSize);

    int top = bounds.getY();

    int height = bounds.getHeight();

    // A non-collapsible skin gets a full-height slot at the row's top.
    if (!skin.isCollapsible()) return new Rect(x, top, b, height);

    int e = Math.min(b, height);

    return new Rect(x, Math.toIntExact((long)top + (height - e) / 2), b, e);
  }

  /** Returns the x position just past the expander slot and its spacing. */
  public static int rowEndX(Rect rowBounds, int depth, int currentSelection) {
    Rect slot = treeRowSlot(rowBounds, depth, currentSelection);

    // Stays in long until toIntExact, which throws rather than wrapping.
    return Math.toIntExact(slot.getX() + 9L + currentSelection);
  }

  public static Rect rowEndY(Rect rowBounds, int depth, int currentSelection) {
    return toggleSlot(rowBounds, depth, currentSelection, 0L);
  }

  /** Square slot after the expander column, inset by up to two pixels from top and bottom. */
  public static Rect toggleSlot(Rect rowBounds, int depth, int currentSelection, long vScroll) {

    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (vScroll < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    int e = bounds.getHeight();

    // Height 20 gives inset 2 and side 16, height 3 gives inset 1 and side 1, and height 1 gives
    // inset 0 and side 1.
    int min = Math.min(2, e / 2);

    int max = Math.max(0, e - 2 * min);

    // With hasChildren false this equals the right end of the expander and its gap, so the slot
    // follows the expander column. Negative depth or currentSelection throws here.
    long start = rowOffset(depth, currentSelection, e, false);

    int x = clampOffset(bounds.getX(), start, vScroll);
    int y = Math.toIntExact((long)bounds.getY() + min);
    return new Rect(x, y, max, max);
  }

  /** Square slot after the theme's expander column, inset by up to two pixels from top and bottom. */
  public static Rect toggleSlot(
      Rect rowBounds, int depth, Theme theme, long vScroll) {
    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (vScroll < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    int e = bounds.getHeight();

    int min = Math.min(2, e / 2);

    int max = Math.max(0, e - 2 * min);

    long start = rowOffset(depth, theme, e, false);

    int x = clampOffset(bounds.getX(), start, vScroll);
    int y = Math.toIntExact((long)bounds.getY() + min);

    return new Rect(x, y, max, max);
  }

  /** Left edge of the row content with no horizontal offset. */
  public static int rowLeft(
      Rect rowBounds, int depth, int currentSelection, boolean hasChildren) {
    return rowLeft(rowBounds, depth, currentSelection, hasChildren, 0L);
  }

  public static int rowLeft(
      Rect rowBounds,
      int depth,
      int currentSelection,
      boolean hasChildren,
      long indentSize) {

    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (indentSize < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    long start = rowOffset(depth, currentSelection, bounds.getHeight(), hasChildren);

    return clampOffset(bounds.getX(), start, indentSize);
  }

  public static int rowLeft(
      Rect rowBounds, int depth, Theme theme, boolean hasChildren, long indentSize) {

    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (indentSize < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    long start = rowOffset(depth, theme, bounds.getHeight(), hasChildren);

    return clampOffset(bounds.getX(), start, indentSize);
  }

  /** Offset from the row's left edge; the flag adds the square slot and one more spacing. */
  public static long rowOffset(
      int depth, int currentSelection, int renderAlpha, boolean hasChildren) {
    if (depth < 0 || currentSelection < 0 || renderAlpha < 0)
      throw new IllegalArgumentException("tree row geometry must not be negative");

    // Depth 1 with currentSelection 4 gives 13 + 9 + 8 = 30.
    long offsetBit = (9 + (long)currentSelection) * depth + 9 + 2L * currentSelection;
    // hasChildren adds another currentSelection and the toggle side. At height 20 that is 4 + 16,
    // giving 50.
    return hasChildren ? offsetBit + currentSelection + (long)Math.max(0, renderAlpha - 2L * Math.min(2, renderAlpha / 2)) : offsetBit;
  }

  /** Offset from the row's left edge as computed by the theme's skin. */
  public static long rowOffset(
      int depth, Theme theme, int renderAlpha, boolean hasChildren) {
    return DefaultSkin3.ofTheme(theme).rowOffset(depth, theme, renderAlpha, hasChildren);
  }

  /** Width of the skin's icon slot for the row height plus the gap after it. */
  public static int rowExtent(Theme theme, int rowStart) {
    if (rowStart < 0) throw new IllegalArgumentException("tree row geometry must not be negative");

    DefaultSkin3 skin = DefaultSkin3.ofTheme(theme);

    return skin.iconSize(theme, rowStart) + skin.iconGap(theme);
  }

  /** Square icon slot sized by the skin, centered vertically after the expander column. */
  public static Rect centeredSlot(
      Rect rowBounds, int depth, Theme theme, long rowStart) {
    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");
    if (rowStart < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");
    final int e = bounds.getHeight();
    final int side = DefaultSkin3.ofTheme(theme).iconSize(theme, e);
    long start = rowOffset(depth, theme, e, false);
    int x = clampOffset(bounds.getX(), start, rowStart);
    // Height 20 with side 16 places the icon 2 below the top.
    long y = (long)bounds.getY() + (e - side) / 2;
    return new Rect(x, Math.toIntExact(y), side, side);
  }

  /** Square slot placed after the icon column when {@code hasChildren} is set. */
  public static Rect toggleSlot(
      Rect rowBounds, int depth, Theme theme, boolean hasChildren, long indentSize) {

    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (indentSize < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    int e = bounds.getHeight();

    int min = Math.min(2, e / 2);

    int max = Math.max(0, e - 2 * min);

    // canExpand is fixed false here, so the slot lands after the plain expander column plus the
    // icon column.
    long start = rowOffset(depth, theme, e, hasChildren, false);

    int x = clampOffset(bounds.getX(), start, indentSize);
    int y = Math.toIntExact((long)bounds.getY() + min);

    return new Rect(x, y, max, max);
  }

  public static int rowLeft(
      Rect rowBounds,
      int depth,
      Theme theme,
      boolean hasChildren,
      boolean canExpand,
      long indentSize) {

    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");

    if (indentSize < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");

    long start = rowOffset(depth, theme, bounds.getHeight(), hasChildren, canExpand);

    return clampOffset(bounds.getX(), start, indentSize);
  }

  /** Skin offset for {@code canExpand}, plus the icon column when {@code hasChildren} is set. */
  public static long rowOffset(
      int depth, Theme theme, int renderAlpha, boolean hasChildren, boolean canExpand) {

    long start = rowOffset(depth, theme, renderAlpha, canExpand);

    if (!hasChildren) return start;

    return start + rowExtent(theme, renderAlpha);
  }

  /** The skin's disclosure (expander) box of a row; {@link #themedRowSlot}. */
  public static Rect disclosureBounds(Rect rowBounds, int depth, Theme theme, long horizontalOffset) {
    return themedRowSlot(rowBounds, depth, theme, horizontalOffset);
  }

  /** The check box of a row, right after the expander column; {@link #toggleSlot(Rect, int, Theme, long)}. */
  public static Rect checkBoxBounds(Rect rowBounds, int depth, Theme theme, long horizontalOffset) {
    return toggleSlot(rowBounds, depth, theme, horizontalOffset);
  }

  /**
   * Square icon slot sized by the skin, centered vertically after the expander column and, when
   * {@code checkBoxes} is set, after the check box too.
   */
  public static Rect iconBounds(
      Rect rowBounds, int depth, Theme theme, boolean checkBoxes, long horizontalOffset) {
    Rect bounds = Objects.requireNonNull(rowBounds, "rowBounds");
    if (horizontalOffset < 0L) throw new IllegalArgumentException("horizontalOffset must not be negative");
    int e = bounds.getHeight();
    int side = DefaultSkin3.ofTheme(theme).iconSize(theme, e);
    long start = rowOffset(depth, theme, e, checkBoxes);
    int x = clampOffset(bounds.getX(), start, horizontalOffset);
    long y = (long)bounds.getY() + (e - side) / 2;
    return new Rect(x, Math.toIntExact(y), side, side);
  }

  /** Text start x of a row, past the expander and, when {@code checkBox} is set, the check box. */
  public static int textOffset(Rect rowBounds, int depth, Theme theme, boolean checkBox, long horizontalOffset) {
    return rowLeft(rowBounds, depth, theme, checkBox, horizontalOffset);
  }

  /** Text start x of a row, past the expander, the check box and the icon that are shown. */
  public static int textOffset(
      Rect rowBounds, int depth, Theme theme, boolean checkBoxes, boolean icons, long horizontalOffset) {
    return rowLeft(rowBounds, depth, theme, icons, checkBoxes, horizontalOffset);
  }

  /** Scales the source size down to fit the slot, keeping its aspect ratio, and centers it. */
  public static Rect fitSlot(Rect slot, int sourceWidth, int sourceHeight) {

    Rect value = Objects.requireNonNull(slot, "slot");

    if (sourceWidth <= 0 || sourceHeight <= 0)
      throw new IllegalArgumentException("source dimensions must be positive");

    int x = value.getX();

    int y = value.getY();

    int width = value.getWidth();

    int height = value.getHeight();

    // Never scales up, because each side is first capped by both the slot and the source.
    int fitWidth = Math.min(width, sourceWidth);
    int fitHeight = Math.min(height, sourceHeight);

    // A zero-size slot yields an empty rect at its origin.
    if (fitWidth <= 0 || fitHeight <= 0) return new Rect(x, y, 0, 0);

    // Compares aspect ratios by cross-multiplying in long, which avoids division and int overflow.
    long crossA = fitHeight * (long)sourceWidth;

    long crossB = fitWidth * (long)sourceHeight;

    boolean heightBound = crossA <= crossB;
    // For a 16x16 slot and a 32x8 source, crossA 256 exceeds crossB 128, so width stays 16 and
    // height becomes 128 / 32 = 4. max keeps each side at least 1.
    long fitW = heightBound ? Math.max(1L, crossA / sourceHeight) : fitWidth;
    long fitH = heightBound ? fitHeight : Math.max(1L, crossB / sourceWidth);
    int w = Math.toIntExact(fitW);

    int h = Math.toIntExact(fitH);

    // w and h never exceed the slot, so these offsets are never negative.
    long left = x + (width - w) / 2L;

    long top = y + (height - h) / 2L;

    int clampedX = clampInt(left);
    int clampedY = clampInt(top);

    return new Rect(clampedX, clampedY, w, h);
  }

  /** Adds {@code value - offset} to {@code base}, saturating at the int range. */
  private static int clampOffset(int base, long value, long offset) {
    long delta = value - offset;

    // Tests the bounds in long before adding, so results saturate instead of wrapping. Base 100,
    // value 30 and offset 50 give 80.
    return delta < Integer.MIN_VALUE - (long)base
        ? Integer.MIN_VALUE
        : delta > Integer.MAX_VALUE - (long)base ? Integer.MAX_VALUE : (int)(base + delta);
  }

  private static int clampInt(long value) {

    return value < Integer.MIN_VALUE
        ? Integer.MIN_VALUE
        : value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)value;
  }
}
