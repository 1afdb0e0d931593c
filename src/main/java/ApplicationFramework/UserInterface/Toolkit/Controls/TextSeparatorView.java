package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * A horizontal separator with a label: a rule on each side of the text, one spacing gap away from
 * it. The text can be replaced.
 */
final class TextSeparatorView extends SeparatorView {

    private TextSource text;
    /** Width of the text in the last measure, which always precedes paint. */
    private int textWidth;

    TextSeparatorView(TextSource text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    TextSource textSource() {
        return text;
    }

    @Override
    TextSource requireText() {
        return text;
    }

    @Override
    void requireReplaceable() {
        // A labelled separator always accepts new text.
    }

    @Override
    Outcome replaceText(TextSource value) {
        TextSource next = Objects.requireNonNull(value, "text");
        if (next.equals(text)) {
            return Outcome.NONE;
        }
        text = next;
        return Outcome.RELAYOUT;
    }

    /** Text width plus a gap on each side; the taller of the text and the rule. */
    @Override
    Size measure(LayoutContext context, Constraints constraints) {
        Theme theme = context.theme();
        Font2 font = theme.get(ThemeTokens.captionFont);
        textWidth = context.measureText(text, font);
        long width = (long) textWidth + 2L * theme.get(ThemeTokens.spacing);
        int height = Math.max(context.getTextMeasurer().textHeight(font),
                theme.get(ThemeTokens.separatorThickness));
        return constraints.constrain(width, height);
    }

    @Override
    void paint(SeparatorControl owner, PaintContext2 graphics,
               ArgbColor ruleColor, ArgbColor textColor) {
        if (owner.getBounds().isEmpty()) {
            return;
        }
        Theme theme = graphics.getTheme().active();
        Font2 font = theme.get(ThemeTokens.captionFont);
        RuleLayout layout = SeparatorControl.layoutRule(owner.getBounds(), textWidth,
                theme.get(ThemeTokens.spacing));
        SeparatorControl.paintRuleSegments(graphics, layout, ruleColor,
                theme.get(ThemeTokens.separatorThickness));
        SeparatorControl.paintTextLabel(graphics, layout, graphics.layoutText(text), font, textColor);
    }
}
