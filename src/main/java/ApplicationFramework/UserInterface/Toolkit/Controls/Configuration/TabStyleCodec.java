package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabLayout;

/** Declares how every pixel of a tab consumer enters placement. */
final class TabStyleCodec extends RecordSchema
    {
    /**
     * A name's position in this list is its integer slot: corner-radius is 0 and title-margin is
     * 17. This matches a through r in toStyle and the argument order in toTheme, so inserting a
     * name shifts every later slot.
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
        // Every measure gets the range 0 to Integer.MAX_VALUE, so negative pixel values fall
        // outside what is declared.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        }

    /** Flattens the layout measures into integer slots in their declared order. */
    RecordState toStyle(TabLayout layout)
        {
        var style = new RecordState();
        int[] ints = style.ints;
        ints[0] = layout.a();
        ints[1] = layout.b();
        ints[2] = layout.c();
        ints[3] = layout.d();
        ints[4] = layout.e();
        ints[5] = layout.f();
        ints[6] = layout.g();
        ints[7] = layout.h();
        ints[8] = layout.i();
        ints[9] = layout.j();
        ints[10] = layout.k();
        ints[11] = layout.l();
        ints[12] = layout.m();
        ints[13] = layout.n();
        ints[14] = layout.o();
        ints[15] = layout.p();
        ints[16] = layout.q();
        ints[17] = layout.r();
        return style;
        }

    /** Restores the layout measures in their declared order. */
    TabLayout toTheme(RecordState style)
        {
        int[] ints = style.ints;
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
        return toStyle((TabLayout) value);
        }
    }
