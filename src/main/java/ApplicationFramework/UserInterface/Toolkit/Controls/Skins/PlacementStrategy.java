package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.OptionLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * How a fixed-choice option chip places its parts: the face, the check mark beside the label and
 * the selection indicator. FixedChoiceChipSkin measures and paints the rest.
 * <ul>
 * <li>OVERLAY: a filled face; the check mark sits over the face's end, so it takes no width.</li>
 * <li>BLOCK: a filled face; the check mark follows the label and a selected chip gets an accent
 * bar along its bottom edge.</li>
 * <li>OUTLINE: an edged face; the check mark follows the label and a selected chip gets an accent
 * outline.</li>
 * </ul>
 */
abstract class PlacementStrategy extends NamedOrdinal {

    static final PlacementStrategy OVERLAY_STRATEGY = new Overlay("OVERLAY_STRATEGY", 0);

    static final PlacementStrategy BLOCK_STRATEGY = new Block("BLOCK_STRATEGY", 1);

    static final PlacementStrategy OUTLINE_STRATEGY = new Outline("OUTLINE_STRATEGY", 2);

    private PlacementStrategy(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Width added to the label for the check mark, from the scaled mark width and mark gap.
     */
    abstract long extraSpace(int markWidth, int markGap);

    /** Height added to the chip's minimum height for the indicator. */
    abstract int indicatorWidth(Theme theme, OptionLayout layout);

    /** Whether the chip is drawn in its current (highlighted) look. */
    abstract boolean isActive(PaintContext2 canvas, boolean focused, boolean selected);

    abstract void paintFace(PaintContext2 canvas, Theme theme, Rect content, int radius, int edge,
                            BorderColors colors);

    abstract void paintIndicator(PaintContext2 canvas, Theme theme, Rect content, int radius,
                                 boolean hovered, boolean selected, boolean pressed);

    /**
     * The text's offset from the content top: centred, then moved by half the difference of the
     * top and bottom text margins.
     */
    int centerOffset(int contentHeight, int textHeight, int topMargin, int bottomMargin) {
        return (contentHeight - textHeight) / 2 + (topMargin - bottomMargin) / 2;
    }

    /**
     * Paints the check mark markWidth by markHeight, vertically centred in content, markGap after
     * the label (labelX + textWidth). markRadius is the stroke thickness.
     */
    void paintArrow(PaintContext2 canvas, Rect content, int labelX, int textWidth, int markWidth,
                    int markHeight, int markRadius, int markGap, ArgbColor color) {
        paintMark(canvas, labelX + textWidth + markGap, content, markWidth, markHeight, markRadius, color);
    }

    static void paintMark(PaintContext2 canvas, int x, Rect content, int width, int height, int stroke,
                          ArgbColor color) {
        int y = content.getY() + (content.getHeight() - height) / 2;
        int midX = x + width / 3;
        int bottom = y + height;
        int thickness = Math.max(1, stroke);
        canvas.drawLine(x, y + height / 2, midX, bottom, color, thickness);
        canvas.drawLine(midX, bottom, x + width, y, color, thickness);
    }

    private static final class Overlay extends PlacementStrategy {
        Overlay(String name, int ordinal) {
            super(name, ordinal);
        }

        @Override
        long extraSpace(int markWidth, int markGap) {
            return 0L;
        }

        @Override
        int indicatorWidth(Theme theme, OptionLayout layout) {
            return 0;
        }

        @Override
        boolean isActive(PaintContext2 canvas, boolean focused, boolean selected) {
            return selected || focused;
        }

        @Override
        void paintFace(PaintContext2 canvas, Theme theme, Rect content, int radius, int edge, BorderColors colors) {
            canvas.fillRoundRect(content, radius, colors.background());
        }

        @Override
        void paintIndicator(PaintContext2 canvas, Theme theme, Rect content, int radius,
                            boolean hovered, boolean selected, boolean pressed) {
            if (pressed) {
                canvas.fillRoundRect(content, radius, colors(theme));
            }
        }

        /** The mark sits markGap in from the face's end instead of after the label. */
        @Override
        void paintArrow(PaintContext2 canvas, Rect content, int labelX, int textWidth, int markWidth,
                        int markHeight, int markRadius, int markGap, ArgbColor color) {
            paintMark(canvas, content.right() - markGap - markWidth, content, markWidth, markHeight, markRadius,
                    color);
        }

        private static ArgbColor colors(Theme theme) {
            return ColorMath2.withAlpha(theme.get(ThemeTokens.text), 0x1A);
        }
    }

    private static final class Block extends PlacementStrategy {
        Block(String name, int ordinal) {
            super(name, ordinal);
        }

        @Override
        long extraSpace(int markWidth, int markGap) {
            return (long) markWidth + markGap;
        }

        @Override
        int indicatorWidth(Theme theme, OptionLayout layout) {
            return layout.indicatorGap();
        }

        @Override
        boolean isActive(PaintContext2 canvas, boolean focused, boolean selected) {
            return selected;
        }

        @Override
        void paintFace(PaintContext2 canvas, Theme theme, Rect content, int radius, int edge, BorderColors colors) {
            canvas.fillRoundRect(content, radius, colors.background());
        }

        @Override
        void paintIndicator(PaintContext2 canvas, Theme theme, Rect content, int radius,
                            boolean hovered, boolean selected, boolean pressed) {
            if (selected) {
                int thickness = Math.max(2, radius / 2);
                canvas.fillRect(content.getX(), content.bottom() - thickness, content.getWidth(), thickness,
                        theme.get(ThemeTokens.accent));
            }
        }
    }

    private static final class Outline extends PlacementStrategy {
        Outline(String name, int ordinal) {
            super(name, ordinal);
        }

        @Override
        long extraSpace(int markWidth, int markGap) {
            return (long) markWidth + markGap;
        }

        /** The edge is drawn inside the chip on both sides, so it adds twice its thickness. */
        @Override
        int indicatorWidth(Theme theme, OptionLayout layout) {
            return 2 * layout.indicatorGap();
        }

        @Override
        boolean isActive(PaintContext2 canvas, boolean focused, boolean selected) {
            return focused && SkinPaintHelper.isReady(canvas);
        }

        @Override
        void paintFace(PaintContext2 canvas, Theme theme, Rect content, int radius, int edge, BorderColors colors) {
            canvas.fillRoundRectBordered(content, radius, edge, colors.background(), colors.overlay());
        }

        @Override
        void paintIndicator(PaintContext2 canvas, Theme theme, Rect content, int radius,
                            boolean hovered, boolean selected, boolean pressed) {
            if (selected) {
                SkinPaintHelper.paintOutline(canvas, theme, content, radius, 2, false,
                        theme.get(ThemeTokens.accent));
            }
        }
    }
}
