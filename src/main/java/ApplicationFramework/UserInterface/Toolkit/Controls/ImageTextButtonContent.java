package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinDefaults;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;
import java.util.Optional;

/**
 * The button content of a label-and-image button: an {@link ImageSource} icon beside a
 * {@link TextSource} label, measured and painted with the hyperlink layout.
 */
final class ImageTextButtonContent extends ButtonContent
{
    private ImageSource image;
    private TextSource text;

    ImageTextButtonContent(final ImageSource image,final TextSource text)
    {
        this.image=Objects.requireNonNull(image,"image");
        this.text=Objects.requireNonNull(text,"text");
    }
    
    @Override
    TextSource getText()
    { return this.text; }
    
    @Override
    ImageSource getImage()
    { return this.image; }

    @Override
    void replaceText()
    { }

    @Override
    void replaceImage()
    { }

    @Override
    Outcome updateText(final TextSource text)
    {
        // Always reports a repaint, even when the new text matches the old.
        this.text=text;
        return Outcome.REPAINTED;
    }

    @Override
    Outcome updateImage(final ImageSource image)
    {
        // Sameness is decided by the image's own isSame. An unchanged image reports no
        // invalidation.
        if (this.isSameImage(image))
            return Outcome.UNCHANGED;

        this.image=image;
        return Outcome.UPDATED;
    }

    @Override
    boolean isSameImage(final ImageSource image)
    { return this.image.isSame(image); }

    /**
     * True only for a zero-length snapshot of the text.
     */
    boolean isTextEmpty()
    { return text.snapshot().getLength()==0; }

    @Override
    Size measure(final LayoutContext context,final Constraints constraints)
    {
        // Icon, label and padding are sized with the hyperlink layout.
        final Theme theme=context.getTheme();
        // Both paddings go to the hyperlink measurement along with the label text.
        final int padding=theme.get(ThemeTokens.buttonHorizontalPadding);
        final int verticalPadding=theme.get(ThemeTokens.buttonVerticalPadding);

        return HyperlinkLayout.measureHyperlink(context,constraints,text,padding,verticalPadding);
    }

    @Override
    void paint(final Button button,final PaintContext2 canvas,final ArgbColor defaultForeground)
    {
        // Paint reads the canvas's current theme tokens.
        final Theme theme=canvas.getTheme().toBuilder();
        final int padding=theme.get(ThemeTokens.buttonHorizontalPadding);

        // Selectable only when the button is neither shown in a chain nor activatable and
        // the skin allows it.
        final Optional<AccessKey> label=button.visibleSemanticValue();
        final boolean selectable=(!button.isChainShown() && !button.isActivatable())
            & SkinDefaults.forTheme(theme).isSelectable();

        // The stored image and text are painted. The button's visible semantic value is passed as
        // an optional label.
        HyperlinkLayout.paint(canvas,button.getBounds(),defaultForeground,selectable,image,text,padding,label);
    }
}
