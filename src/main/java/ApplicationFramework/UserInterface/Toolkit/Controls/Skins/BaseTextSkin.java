/*
 * Lays out and paints one row of text in a card-style row skin, with the text supplied by each
 * subclass through textOf. measure sizes the row from the text, an optional label and theme
 * padding. paintSkin draws either ellipsized plain text or, for a LabeledText, a left label and a
 * right-aligned value. getIconPaint fills a focus colour from resolveFocusPaint, which reads the
 * hasGlow and getElevation hooks, and then returns the background colour. setIconPaint and
 * paintIcon route to paintSkin and to the shared enabled painter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextOverflow;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

abstract class BaseTextSkin<C extends ControlSkinView> extends CardSkin<C>
    implements SkinRenderer<C> {

  BaseTextSkin() {
    super(CardFace.ROW);
  }

  abstract TextSource textOf(C control);

  abstract boolean isTogglable();

  @Override
  public Size measure(
      C control,
      LayoutContext layoutContext,
      Constraints constraints) {
    final Theme theme = layoutContext.theme();
    final Font2 font = theme.get(ThemeTokens.bodyFont);
    final Integer rowGap = theme.get(ThemeTokens.rowGap);
    final Integer spacing = theme.get(ThemeTokens.spacing);
    final TextSource text = textOf(control);
    int textWidth = layoutContext.measureText(text, font);
    // A labeled text needs room for the label and the value side by side, so the widths are added
    // with rowGap between them. For example, a value of 80, a label of 40, rowGap 8 and padding 6
    // give 80 + 8 + 40 + 12 = 140.
    if (text instanceof LabeledText labeled) {
      final int labelWidth = layoutContext.measureText(TextSource.of(labeled.label()), font);
      textWidth += rowGap.intValue() + labelWidth;
    }
    // The height is one line plus twice the larger of inner spacing and spacing, so a 16 px line
    // with spacings 4 and 6 gives 28. The int sums are widened to long only after they are
    // computed.
    return constraints.constrain(
        (long) (textWidth + 2 * TextSkin2.paddingFromTheme(theme)),
        (long)
            (layoutContext.textMeasurer().measureLineHeight(font)
                + 2 * Math.max(SkinPaintHelper.getInnerSpacing(theme), spacing.intValue())));
  }

  @Override
  protected void paintSkin(C control, PaintContext2 context, ArgbColor color) {
    final Rect bounds = control.getGeometry();
    if (bounds.isEmpty()) {
      return;
    }
    final Theme theme = context.getTheme().current();
    final Font2 font = theme.get(ThemeTokens.bodyFont);
    final Integer rowGap = theme.get(ThemeTokens.rowGap);
    final TextMeasurer2 textMeasurer = context.getTextMeasurer();
    final int ascent = textMeasurer.measureLineHeight(font);
    final int descent = textMeasurer.measureBaseline(font);
    final int height = bounds.height();
    // Centres the line vertically, then adds the measureBaseline value. With y 10, height 30, line
    // height 16 and baseline 12 the result is 10 + 7 + 12 = 29. A line taller than the bounds pins
    // the offset at 0.
    final int baseline = bounds.y() + Math.max(0, (height - ascent) / 2) + descent;
    final int padding = TextSkin2.paddingFromTheme(theme);
    final int textX = bounds.x() + padding;
    final int maxWidth = Math.max(0, bounds.width() - 2 * padding);
    final boolean enabled = control.isEnabled();
    final ArgbColor textColor = color;
    final TextSource text = textOf(control);
    if (text instanceof LabeledText labeled) {
      // Label on the left, value right-aligned in the space that remains.
      final String label = labeled.label();
      final TextSource source = TextSource.of(label);
      final int sourceWidth = context.measureText(source, font);
      final int affixWidth = context.measureText(labeled, font);
      final int available = Math.max(0, maxWidth - rowGap.intValue());
      // The label gets at least its first three characters plus an ellipsis, or its full width if
      // that is smaller, and more when the value leaves room. With maxWidth 200, rowGap 8, a value
      // of 60, a label of 100 and an ellipsized width of 30, fitWidth = max(30, 132) = 132 and
      // remaining = 60.
      final int fitWidth =
          Math.max(TextSkin2.measureEllipsizedWidth(label, sourceWidth, context, font), available - affixWidth);
      final int remaining = Math.max(0, available - fitWidth);
      context.drawText(source, textX, baseline, font, textColor, fitWidth);
      // By operator precedence this reads (undimmed and togglable) or disabled or glowing; the
      // muted token is used only when none of these holds.
      final ArgbColor drawColor =
          !labeled.isDimmed() && isTogglable() || !enabled || hasGlow(control)
              ? textColor
              : theme.get(ThemeTokens.muted);
      final FittedText fitted = context.fitText(labeled, font, remaining);
      final int layoutWidth = fitted.width();
      final Bitmap bitmap = fitted.bitmap();
      // Right-aligns the fitted value against the right padding edge, and nothing is drawn when
      // fitting leaves zero width.
      final int x = textX + maxWidth - layoutWidth;
      if (layoutWidth > 0) {
        context.drawBitmap(bitmap, x, baseline, font, drawColor);
      }
      return;
    }
    TextOverflow.ELLIPSIS.draw(context, text, textX, baseline, font, textColor, maxWidth);
  }

  @Override
  public ArgbColor getIconPaint(C control, PaintContext2 context) {
    final Theme theme = context.getTheme().current();
    final boolean enabled = control.isEnabled();
    final ArgbColor color = resolveFocusPaint(control, theme, enabled);
    // A zero alpha, which every disabled control gets, skips the rounded fill.
    if (color.alphaByte() > 0) {
      context.fillRoundRect(
          control.getGeometry(),
          theme.get(ThemeTokens.cornerRadius).intValue(),
          color);
    }
    return SkinPainter2.pickBackgroundColor(theme, enabled);
  }

  private ArgbColor resolveFocusPaint(C control, Theme theme, boolean enabled) {
    final BorderTheme fill = theme.get(ThemeTokens.controlFillAppearance);
    if (enabled && hasGlow(control)) {
      return fill.activeColor();
    }
    final ArgbColor base = fill.baseColor();
    // Disabled controls get strength 0; otherwise the base alpha is scaled by the elevation and
    // rounded, so alpha 200 at elevation 0.25 becomes 50.
    final float strength = enabled ? getElevation(control) : 0.0f;
    final int alpha = Math.round(base.alphaByte() * strength);
    return ArgbColor.ofArgb(base.redByte(), base.greenByte(), base.blueByte(), alpha);
  }

  @Override
  public void setIconPaint(C tc, PaintContext2 context, ArgbColor bg) {
    // The supplied background colour becomes the text colour that paintSkin uses.
    paintSkin(tc, context, bg);
  }

  @Override
  public void paintIcon(C control, PaintContext2 context) {
    if (hasGlow(control)) {
      return;
    }
    final Theme theme = context.getTheme().current();
    SkinPainter2.paintIfEnabled(
        context,
        control,
        control.getGeometry(),
        theme.get(ThemeTokens.cornerRadius).intValue());
  }
}
