/*
 * Adjusts item width and height for an inset layout. Width grows by the theme spacing on both
 * sides, and when a tip that is not a semantic root is present, the width is also bounded by the
 * line height and the text width. Height gets half of any vertical slack, but only in that same
 * tip case.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class InsetSkin extends ItemSkin {

    @Override
    public int adjustWidth(LayoutContext ctx, LabelAccessor c, int w,
                    BaseControl tip, int textWidth) {
        Theme theme = ctx.currentTheme();
        int pad = theme.get(ThemeTokens.spacing);
        // The sum is taken in long and capped at Integer.MAX_VALUE. Example: w 100 and pad 8 give
        // 116; a tip with line height 20 then gives 116 for textWidth 150 and 50 for textWidth 50.
        int inset = (int) Math.min(
                Integer.MAX_VALUE, (long) w + 2L * pad);
        if (tip == null || tip.isSemanticRoot()) return inset;
        Font2 f = theme.get(c.getForeground());
        int hint = ctx.getTextMetrics().getLineHeight(f);
        // With a tip that is not a semantic root the result is the larger of min(inset, line
        // height) and min(inset, textWidth), so it never exceeds inset.
        return Math.max(Math.min(inset, hint),
                Math.min(inset, textWidth));
    }

    @Override
    public int adjustHeight(int h, BaseControl tip, int textH) {
        // Returns zero when there is no tip, when the tip is a semantic root, or when the text
        // fills the height. Example: h 30 and textH 17 give 6, because integer division drops the
        // half.
        if (tip == null || tip.isSemanticRoot() || textH >= h)
            return 0;
        return (h - textH) / 2;
    }
}
