package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The paint vocabulary of a material family.
 */
public record MaterialPaints(
        BaseColors base,
        SelectionOverlayAppearance borders,
        Appearance appearance,
        Border border,
        Brush brush,
        LayoutPalette frame,
        BodyStyle body,
        GrooveStyle groove,
        FillStyle fill,
        Gradient gradient,
        BandStyle band,
        IconStyle icon,
        ChipColors chips,
        AuroraAppearance aurora) {
}
