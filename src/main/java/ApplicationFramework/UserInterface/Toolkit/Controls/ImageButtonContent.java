package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * The button content of an image-only button: an image and nothing else.
 *
 * <p>When a command is attached, its presentation image, if any, is shown instead of the
 * stored image.</p>
 */
final class ImageButtonContent extends ButtonContent
{
   private ImageSource image;
   private final Command command;

   ImageButtonContent(final ImageSource image,final Command command)
   {
       this.image=Objects.requireNonNull(image,"image");
       // May be null. The button then always shows the stored image.
       this.command=command;
   }
   
   private ImageSource resolveImage()
   { return (command==null)?image:command.getPresentationData().getImage().orElse(image); }
   
   @Override
   ImageSource getImage()
   { return this.image; }

   @Override
   void replaceImage()
   { }

   @Override
   Outcome updateImage(final ImageSource image)
   {
       // The old size is read before the identity check.
       final Rect oldBounds=this.image.getBounds();
       if (this.isSameImage(image))
           return Outcome.UNCHANGED;

       // A size change invalidates layout as well as paint; otherwise only paint.
       final Rect newBounds=image.getBounds();
       // Only width and height are compared, so a same-size image at another offset repaints
       // without relayout.
       boolean sizeChanged=oldBounds.width()!=newBounds.width() || oldBounds.height()!=newBounds.height();

       this.image=image;
       
       return sizeChanged?Outcome.of(InvalidationKind.LAYOUT,InvalidationKind.PAINT):Outcome.of(InvalidationKind.PAINT);
   }

   @Override
   boolean isSameImage(final ImageSource image)
   {
       final RasterSurface oldSurface=this.image.getSurface();
       final RasterSurface candidateSurface=image.getSurface();

       final Rect oldRectangle=this.image.getBounds();
       final Rect candidateRectangle=image.getBounds();

       // The images count as the same only when they share the identical surface instance and have
       // equal bounds. Equal pixels on another surface count as a change.
       return oldSurface==candidateSurface && oldRectangle.equals(candidateRectangle);
   }

   @Override
   Size measure(final LayoutContext context,final Constraints constraints)
   {
       // The icon plus spacing on each side; the row height is the floor for a small icon.
       final Theme theme=context.getTheme();
       final int spacing=theme.get(ThemeTokens.spacing);
       final int rowHeight=theme.get(ThemeTokens.rowHeight);

       final Rect bounds=this.resolveImage().getBounds();
       // Summed as long so that a large bound plus twice the spacing cannot overflow int. Example:
       // a 16x16 icon with spacing 4 gives 24x24, which a row height of 32 raises to 32x32.
       final long width=bounds.width()+((long)spacing+spacing);
       final long height=bounds.height()+((long)spacing+spacing);

       return constraints.fit(Math.max(rowHeight,width),Math.max(rowHeight,height));
   }

   @Override
   void paint(final Button button,final PaintContext2 canvas,final ArgbColor defaultForeground)
   {
       // The inset content area, then the icon aspect-fitted in it.
       final Theme theme=canvas.getTheme().toBuilder();
       final int spacing=theme.get(ThemeTokens.spacing);
       final Rect area=Button.inset(button.getBounds(),spacing);
       // An empty inset area draws nothing.
       if (area.isEmpty())
           return;

       // Resolved at paint time, as the attached command can change its image.
       final ImageSource image=this.resolveImage();
       final Rect bufferRectangle=image.getBounds();
       final Rect framed=Button.fitAspectRatio(area,bufferRectangle.width(),bufferRectangle.height());
       // Skips the draw when the fitted rectangle is empty or lies outside the clip.
       if (framed.isEmpty() || !canvas.intersectsClip(framed))
           return;

       canvas.drawTexture(image.getSurface(),bufferRectangle,framed);
   }
}
