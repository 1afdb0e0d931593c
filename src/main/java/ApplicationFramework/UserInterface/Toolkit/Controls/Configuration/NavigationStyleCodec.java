/*
 * Converts a NavigationTheme to and from eighteen integer slots of a RecordState. The constructor
 * pairs each name in settingNames with its array index, and toStyle writes each measure to that
 * same index. toTheme reads indices 0 to 17 back into the NavigationTheme constructor in order.
 * Adding a measure needs a new name at the matching position plus edits to both conversion
 * methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.NavigationTheme;

/** Declares how the pill, sidebar and navigation pad pixels enter placement. */
final class NavigationStyleCodec extends RecordSchema
    {
    /**
     * Pill measures sit at indices 0 to 8, sidebar measures at 9 to 13, and navigation pad and
     * text measures at 14 to 17.
     */
    private static final String[] settingNames =
            {"pill-side-padding", "pill-top-padding", "pill-bottom-padding", "pill-mark-width",
             "pill-mark-height", "pill-mark-radius", "pill-mark-start-width", "pill-focus-margin",
             "pill-strip-padding", "sidebar-side-inset", "sidebar-top-inset", "sidebar-bottom-inset",
             "sidebar-row-gap", "sidebar-row-padding", "navigation-pad-side-inset",
             "navigation-pad-end-inset", "navigation-text-inset", "navigation-text-end"};

    /** Names every pixel measure with a nonnegative bound. */
    NavigationStyleCodec()
        {
        // Every name gets the same bound arguments, 0 and Integer.MAX_VALUE.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        }

    /** Flattens the layout measures into eighteen integer slots in their declared order. */
    RecordState toStyle(NavigationTheme layout)
        {
        // Only the ints array is written here; objects, flags and floats are not touched.
        var style = new RecordState();
        int[] ints = style.ints;
        ints[0] = layout.pillSidePadding();
        ints[1] = layout.pillTopPadding();
        ints[2] = layout.pillBottomPadding();
        ints[3] = layout.pillMarkWidth();
        ints[4] = layout.pillMarkHeight();
        ints[5] = layout.pillMarkRadius();
        ints[6] = layout.pillMarkStartWidth();
        ints[7] = layout.pillFocusMargin();
        ints[8] = layout.pillStripPadding();
        ints[9] = layout.sidebarSideInset();
        ints[10] = layout.sidebarTopInset();
        ints[11] = layout.sidebarBottomInset();
        ints[12] = layout.sidebarRowGap();
        ints[13] = layout.sidebarRowPadding();
        ints[14] = layout.navigationPadSideInset();
        ints[15] = layout.navigationPadEndInset();
        ints[16] = layout.navigationTextInset();
        ints[17] = layout.navigationTextEnd();
        return style;
        }

    /** Restores the layout measures in their declared order. */
    NavigationTheme toTheme(RecordState style)
        {
        int[] ints = style.ints;
        // Argument position is the slot index, so ints[17], navigation-text-end, must stay the
        // last argument.
        return new NavigationTheme(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6], ints[7], ints[8],
                ints[9], ints[10], ints[11], ints[12], ints[13], ints[14], ints[15], ints[16],
                ints[17]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value of any other type fails the cast with ClassCastException.
        return toStyle((NavigationTheme) value);
        }
    }
