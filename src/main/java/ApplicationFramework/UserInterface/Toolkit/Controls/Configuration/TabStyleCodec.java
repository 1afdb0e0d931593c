/*
 * Converts a TabLayout to and from eighteen integer slots of a RecordState. settingNames fixes
 * each measure's index, and the constructor registers those names with the same bound arguments.
 * toStyle writes each accessor to its index, and toTheme passes indices 0 to 17 back in order.
 * Changing one measure therefore means editing all three in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabLayout;

/** Declares how every pixel of a tab consumer enters placement. */
final class TabStyleCodec extends RecordSchema
    {
    /**
     * Index in this array is the int slot: corner-radius is ints[0], natural-tab-width is ints[8]
     * and title-margin is ints[17].
     */
    private static final String[] settingNames =
            {"corner-radius", "edge-thickness", "separator-margin", "strip-top-inset",
             "strip-side-inset", "strip-bottom-inset", "tab-spacing", "tab-minimum-width",
             "natural-tab-width", "equal-tab-minimum-width", "equal-tab-maximum-width",
             "flare", "flare-ring", "edge-fade", "highlight-thickness",
             "overlap", "focus-gap", "title-margin"};

    /** Names every layout measure with a nonnegative bound. */
    TabStyleCodec()
        {
        // Declares 0 and Integer.MAX_VALUE as the bounds; toStyle itself copies values without
        // checking them.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        }

    /** Flattens the layout measures into integer slots in their declared order. */
    RecordState toStyle(TabLayout layout)
        {
        var style = new RecordState();
        int[] ints = style.ints;
        ints[0] = layout.cornerRadius();
        ints[1] = layout.edgeThickness();
        ints[2] = layout.separatorMargin();
        ints[3] = layout.stripTopInset();
        ints[4] = layout.stripSideInset();
        ints[5] = layout.stripBottomInset();
        ints[6] = layout.tabSpacing();
        ints[7] = layout.tabMinimumWidth();
        ints[8] = layout.naturalTabWidth();
        ints[9] = layout.equalTabMinimumWidth();
        ints[10] = layout.equalTabMaximumWidth();
        ints[11] = layout.flare();
        ints[12] = layout.flareRing();
        ints[13] = layout.edgeFade();
        ints[14] = layout.highlightThickness();
        ints[15] = layout.overlap();
        ints[16] = layout.focusGap();
        ints[17] = layout.titleMargin();
        return style;
        }

    /** Restores the layout measures in their declared order. */
    TabLayout toTheme(RecordState style)
        {
        int[] ints = style.ints;
        // Argument order equals slot order, so the constructor's parameters must follow the order
        // of settingNames.
        return new TabLayout(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6], ints[7],
                ints[8], ints[9], ints[10], ints[11], ints[12], ints[13], ints[14], ints[15],
                ints[16], ints[17]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value of any other type throws ClassCastException at this cast.
        return toStyle((TabLayout) value);
        }
    }
