/*
 * Measures a horizontal slider by delegating to HorizontalSliderSkin, and paints it through
 * BorderPainter5 using the theme's slider face palette. paint wraps the control in one
 * ControlLayout and passes it to paintNodeGroup as both the primary layout and the only secondary
 * one. paintNodeGroup paints the primary layout interpolated, then an indicator for every
 * secondary layout, then a simple or background pass for each of them. When the primary layout is
 * disabled and the palette is translucent, all of this goes into a composite surface that is
 * popped afterwards.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Slider painter; measuring uses HorizontalSliderSkin and does not depend on the slider request.
 */
final class ComponentBorderSkin implements ControlPainter<HorizontalSliderGeometry> {
    @Override
    public Size measure(HorizontalSliderGeometry request, LayoutContext context, Constraints constraints) {
        return HorizontalSliderSkin.measure(context, constraints);
    }

    @Override
    public void paint(HorizontalSliderGeometry control, PaintContext2 canvas) {
        // The same layout goes in as primary and as the sole secondary entry, so it receives
        // paintInterpolated, then paintIndicator, then paintSimple, in that order.
        ControlLayout layout = ControlLayout.of(control);
        paintNodes(canvas, layout, layout);
    }

    static void paintNodes(PaintContext2 canvas, ControlLayout primary, ControlLayout... others) {
        paintNodeGroup(canvas, false, primary, others);
    }

    /**
     * Differs from paintNodes only in the last pass, which calls paintBackground instead of
     * paintSimple for each secondary layout.
     */
    static void paintNodesFocused(PaintContext2 canvas, ControlLayout primary, ControlLayout... others) {
        paintNodeGroup(canvas, true, primary, others);
    }

    private static void paintNodeGroup(PaintContext2 canvas, boolean fullRepaint, ControlLayout primary,
                                       ControlLayout[] others) {
        Rect layoutBounds = primary.bounds();
        // Empty primary bounds skip everything, including secondary layouts whose own bounds may
        // be non-empty.
        if (layoutBounds.isEmpty()) {
            return;
        }

        Theme theme = canvas.getTheme().toBuilder();
        CheckboxTheme palette = theme.get(ThemeTokens.sliderFaceAppearance);
        BorderPainter5 painter = BorderPainter5.forTheme(theme);
        // The composite layer is tied to the primary layout alone; a disabled secondary layout
        // does not open one.
        boolean transparentGroup = !primary.isEnabled() && palette.isTranslucent();
        if (transparentGroup) {
            canvas.beginComposite(layoutBounds, 1F, 0D, palette.blendMode());
        }
        // The finally block pairs popSurface with beginComposite even if a painter throws, so the
        // canvas surface stack stays balanced.
        try {
            // The theme's shadow flag picks how computeAlpha works for every layout in this group.
            boolean roundedCorners = ShadowMetrics.forTheme(theme).hasShadow();
            painter.paintInterpolated(canvas, theme, primary, pickBackground(palette, primary), pickForeground(palette,
                    primary), computeAlpha(primary, roundedCorners));
            // All indicators are drawn in a separate loop before any simple or background pass, so
            // later passes land on top of every indicator.
            for (ControlLayout layout : others) {
                painter.paintIndicator(canvas, theme, layout, pickBackground(palette, layout),
                        pickForeground(palette, layout), computeAlpha(layout, roundedCorners));
            }
            for (ControlLayout layout : others) {
                if (fullRepaint) {
                    painter.paintBackground(canvas, theme, layout);
                } else {
                    painter.paintSimple(canvas, theme, layout);
                }
            }
        } finally {
            if (transparentGroup) {
                canvas.popSurface();
            }
        }
    }

    /**
     * Disabled wins over pressed; a disabled layout always gets the disabled colors.
     */
    private static CheckboxStateColors pickBackground(CheckboxTheme palette, ControlLayout layout) {
        if (!layout.isEnabled()) {
            return palette.disabledColors();
        }
        return layout.isPressed() ? palette.pressedBackground() : palette.background();
    }

    /**
     * Disabled wins over hover in the same way as for the background.
     */
    private static CheckboxStateColors pickForeground(CheckboxTheme palette, ControlLayout layout) {
        if (!layout.isEnabled()) {
            return palette.disabledColors();
        }
        return layout.isHovered() ? palette.hoverForeground() : palette.foreground();
    }

    /**
     * With shadows, alpha follows the layout's hover progress. Without them it is 1 or 0: an
     * enabled hovered layout gives 1, a focused one gives 1 even when disabled, and a disabled
     * hovered but unfocused one gives 0.
     */
    private static float computeAlpha(ControlLayout layout, boolean rounded) {
        if (rounded) {
            return layout.hoverProgress();
        }
        boolean hovered = layout.isEnabled() && layout.isHovered();
        if (hovered || layout.isFocused()) {
            return 1.0F;
        }
        return 0.0F;
    }
}
