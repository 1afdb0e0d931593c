package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * Text content of a button. The minimum captions, when given, are measured with the text so the
 * button is wide enough for the widest of them and keeps its width when the text changes among
 * them.
 */
final class TextButtonContent extends ButtonContent
{
   private TextSource text;
   /** Null when there are no minimum captions. */
   private final TextSource[] textLines;
   private final Command command;

   TextButtonContent(final TextSource text,final TextSource[] textLines,final Command command)
   {
       this.text=Objects.requireNonNull(text,"text");
       this.textLines=textLines;
       this.command=command;
   }

   /** The command's current text label when there is one, else the held text. */
   private TextSource resolveText()
   {
       final TextSource label=(command==null)?null:command.getTextLabel();
       return (label==null)?text:label;
   }

   @Override
   TextSource getText()
   { return this.text; }

   @Override
   void replaceText()
   { }

   @Override
   Outcome updateText(final TextSource value)
   {
       Objects.requireNonNull(value,"value");
       if (this.text.equals(value))
           return Outcome.UNCHANGED;
       this.text=value;
       // Minimum captions hold the width, so only a text without them can change the layout.
       return this.textLines==null?Outcome.of(InvalidationKind.LAYOUT,InvalidationKind.PAINT):Outcome.of(InvalidationKind.PAINT);
   }

   @Override
   Size measure(final LayoutContext context,final Constraints constraints)
   {
       final Theme theme=context.getTheme();
       final int spacing=theme.get(ThemeTokens.spacing);
       final int rowHeight=theme.get(ThemeTokens.rowHeight);
       final Font2 font=theme.get(ThemeTokens.bodyFont);

       int textWidth=context.measureText(this.resolveText(),font);
       if (this.textLines!=null)
           for (final TextSource line : this.textLines)
               textWidth=Math.max(textWidth,context.measureText(line,font));
       final long width=textWidth+((long)spacing+spacing);
       final long height=context.getTextMeasurer().lineHeight(font)+((long)spacing+spacing);

       return constraints.constrain(Math.max(rowHeight,width),Math.max(rowHeight,height));
   }

   /** Draws the text from the left of the padded bounds, centred vertically and clipped to them. */
   @Override
   void paint(final Button button,final PaintContext2 canvas,final ArgbColor defaultForeground)
   {
       final Theme theme=canvas.getTheme().toBuilder();
       final int spacing=theme.get(ThemeTokens.spacing);
       final Rect area=Button.inset(button.getBounds(),spacing);
       if (area.isEmpty() || !canvas.intersectsClip(area))
           return;

       final Font2 font=theme.get(ThemeTokens.bodyFont);
       final TextMeasurer2 measurer=canvas.textMeasurer();
       final int baseline=area.y()+(area.height()-measurer.textHeight(font))/2+measurer.baselineOffset(font);
       canvas.pushClip(area);
       canvas.drawText(this.resolveText(),area.x(),baseline,font,defaultForeground);
       canvas.popClip();
   }
}
