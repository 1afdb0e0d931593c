/*
 * Spinner skin whose sizes and button painting come from SwitchSkin. At render time it swaps one
 * sans family for its tabular variant, keeping the same size and style. The width is split into a
 * text section and two button sections. Paint draws the field, then both buttons inside a rounded
 * clip, then the focus background. When disabled, everything goes into a dimmed composite surface
 * opened first and popped last.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SegmentedTrackSkin extends SpinnerSkin2 {
   private static final String SANS_FAMILY = "Adwaita Sans";
   private static final String TABULAR_FAMILY = "Adwaita Sans Tabular";

   @Override
   public long getTrackMetric(Theme theme, int value) {
      return SwitchSkin.getThumbExtent(theme, value);
   }

   @Override
   public int getArrowSize(Theme theme) {
      // The arrow size is twice the left padding, one padding width for each of the two buttons.
      return 2 * SwitchSkin.getLeftPadding(theme);
   }

   @Override
   public int getBorderWidth(Theme theme) {
      return SwitchSkin.getRightPadding(theme);
   }

   @Override
   public Font2 filterRender(Font2 font) {
      // The family match ignores case; fonts of any other family are returned as they are.
      if (!font.family().equalsIgnoreCase("Adwaita Sans")) {
         return font;
      }
      double size = font.size();
      FontStyle style = font.style();
      return new Font2("Adwaita Sans Tabular", size, style);
   }

   @Override
   public boolean isOpaque() {
      return true;
   }

   /**
    * The last and middle sections each take up to one arrow width, and the first section keeps the
    * rest. Width 100 with arrow width 20 gives 60, 20 and 20, with the middle starting at x+60 and
    * the last at x+80. Width 30 gives 0, 10 and 20.
    */
   @Override
   public void layoutArrows(SpinnerParts parts, Rect bounds, Theme theme) {
      int x = bounds.x();
      int y = bounds.y();
      int width = bounds.width();
      int height = bounds.height();
      int arrowWidth = SwitchSkin.getLeftPadding(theme);
      int lastWidth = Math.min(width, arrowWidth);
      int middleWidth = Math.min(width - lastWidth, arrowWidth);
      int firstWidth = width - lastWidth - middleWidth;
      // toIntExact throws on int overflow rather than letting the section start wrap around.
      int middleX = Math.toIntExact((long)x + (long)firstWidth);
      int lastX = Math.toIntExact((long)middleX + (long)middleWidth);
      Rect firstBounds = new Rect(x, y, firstWidth, height);
      Rect middleBounds = new Rect(middleX, y, middleWidth, height);
      // The arguments are passed as first, last, then middle, not in left-to-right order.
      parts.layoutArrows(firstBounds, new Rect(lastX, y, lastWidth, height), middleBounds);
   }

   @Override
   public void paint(PaintContext2 canvas, SpinnerParts parts, Rect bounds, TextSource text, boolean enabled, boolean focused, float progress, boolean upBlocked, boolean downBlocked) {
      Theme theme = canvas.getTheme().toBuilder();
      // The dimming opacity for the disabled state is read from SwitchSkin.getRadius.
      float opacity = enabled ? 1.0F : SwitchSkin.getRadius(theme);
      if (!enabled) {
         canvas.beginComposite(bounds, 1.0F, 0.0D, opacity);
      }

      try {
         SkinPaints.paintFill(canvas, theme, bounds, enabled, opacity);
         ButtonColors colors = FieldSkin.createCaretPaints(theme, enabled, focused, false, progress);
         ArgbColor fillColor = colors.fillColor();
         ArgbColor borderColor = colors.borderColor();
         ArgbColor highlightColor = colors.highlightColor();
         ArgbColor shadowColor = colors.shadowColor();
         // Only the fill and highlight colours are dimmed; the border and shadow colours are
         // passed on unchanged.
         if (!enabled) {
            fillColor = SkinPaints.dimColor(fillColor, opacity);
            highlightColor = SkinPaints.dimColor(highlightColor, opacity);
         }

         parts.paintSpinner(canvas, theme, bounds, text, SwitchSkin.getRightPadding(theme), shadowColor, highlightColor, fillColor, borderColor, focused && enabled, false);
         // The rounded clip uses the theme corner radius, so the button faces stay inside the
         // field's corners; it is popped in the finally below.
         canvas.pushRoundClip(bounds, theme.get(ThemeTokens.cornerRadius).intValue());
         boolean upActive = enabled && !upBlocked;
         boolean downActive = enabled && !downBlocked;

         try {
            // True when either button is hovered; the hover flags below also require their own
            // button to be active.
            boolean anyEnabled = !parts.isUpHovered() && !parts.isDownHovered() ? false : true;
            boolean upEnabled = upActive && parts.isUpHovered();
            boolean downEnabled = downActive && parts.isDownHovered();
            // pressed states only count while neither button is enabled
            boolean upPressed = upActive && !anyEnabled && parts.isUpPressed();
            boolean downPressed = downActive && !anyEnabled && parts.isDownPressed();
            Rect upBounds = parts.getUpButtonBounds();
            Rect downBounds = parts.getDownButtonBounds();
            // The down button is painted before the up button, so the up button draws over any
            // overlap. The boolean argument marks which of the two buttons is being painted.
            SwitchSkin.paintSwitch(canvas, theme, downBounds, false, downActive, downPressed, downEnabled, fillColor);
            SwitchSkin.paintSwitch(canvas, theme, upBounds, true, upActive, upPressed, upEnabled, fillColor);
         } finally {
            canvas.popClip();
         }

         // The focus background is drawn after the clip is popped, so it is not limited to the
         // rounded corners.
         if (enabled && focused) {
            SwitchSkin.paintBackground(canvas, theme, bounds);
         }
      } finally {
         // This popSurface pairs with the beginComposite above, under the same condition.
         if (!enabled) {
            canvas.popSurface();
         }
      }
   }
}
