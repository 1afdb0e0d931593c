/*
 * Converts a TabButtonTheme to and from ten integer slots of a RecordState, with settingNames
 * giving each index its name. toStyle and toTheme use the same indices as the constructor, so all
 * three must change together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabButtonTheme;

/** Declares how the close and add consumer measures enter placement. */
final class TabButtonStyleCodec extends RecordSchema
    {
    /**
     * Indices 0 and 1 are the icon measures, 2 to 5 the close-button measures and 6 to 9 the
     * add-button measures.
     */
    private static final String[] settingNames =
            {"icon-side", "icon-gap", "close-button-width", "close-button-height",
             "close-gap", "closable-end-padding", "add-button-width", "add-button-height",
             "add-gap", "add-foot"};

    /** Names every measure with a nonnegative bound. */
    TabButtonStyleCodec()
        {
        // The bound arguments are only declared here; toStyle copies each measure as given.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        }

    /** Flattens the measures into ten integer slots in their declared order. */
    RecordState toStyle(TabButtonTheme buttons)
        {
        var style = new RecordState();
        int[] ints = style.ints;
        ints[0] = buttons.iconSide();
        ints[1] = buttons.iconGap();
        ints[2] = buttons.closeButtonWidth();
        ints[3] = buttons.closeButtonHeight();
        ints[4] = buttons.closeGap();
        ints[5] = buttons.closableEndPadding();
        ints[6] = buttons.addButtonWidth();
        ints[7] = buttons.addButtonHeight();
        ints[8] = buttons.addGap();
        ints[9] = buttons.addFoot();
        return style;
        }

    /** Restores the measures in their declared order. */
    TabButtonTheme toTheme(RecordState style)
        {
        int[] ints = style.ints;
        // Reads the slots in index order, the same order in which toStyle wrote them.
        return new TabButtonTheme(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6], ints[7],
                ints[8], ints[9]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value of another type throws ClassCastException at this cast.
        return toStyle((TabButtonTheme) value);
        }
    }
