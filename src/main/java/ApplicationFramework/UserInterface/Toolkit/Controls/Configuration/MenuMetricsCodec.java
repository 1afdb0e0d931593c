/*
 * Maps a MenuLayout's 33 integer metrics to and from the ints array of a RecordState. A key's
 * position in keys is its slot: the constructor registers each key at its array index, pack writes
 * each getter to that index, and unpack reads the same indexes into the MenuLayout constructor in
 * the same order. All three lists have to be edited together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;

final class MenuMetricsCodec extends RecordSchema {

    /**
     * Order matters here: "row-height" sits at position 10, so it lives in ints[10], which pack
     * fills from rowHeight() and unpack passes as the eleventh constructor argument.
     */
    private static final String[] keys = {"pad-side-inset", "pad-end-inset", "separator-gap", "glyph-size", "dot-size", "mark-size", "icon-size", "caption-advance", "trailing-gap", "minimum-popup-width", "row-height", "row-radius", "mark-overhang", "mark-gap", "check-icon", "shortcut-gap", "arrow-size", "arrow-gap", "menu-padding", "separator-margin", "margin", "text-left-margin", "extra-left-margin", "item-spacing", "arrow-column", "separator-height", "separator-offset", "separator-end-inset", "title-margin", "title-text-padding", "title-vertical-padding", "title-height", "title-rule"};

    MenuMetricsCodec() {
        // The loop index i doubles as the slot, so keys[0] gets slot 0 and keys[32] gets slot 32.
        for (int i = 0; i < keys.length; i ++ ) {
            var key = keys[i];
            // The bounds given are zero and Integer.MAX_VALUE, so no upper limit below the int
            // maximum is set.
            addBoundedPart(key, i, 0, Integer.MAX_VALUE);
        }
    }

    @Override
    Object decode(RecordState record) {
        return unpack(record);
    }

    @Override
    RecordState encode(Object style) {
        return pack((MenuLayout) style);
    }

    /**
     * Writes the 33 getters into a fresh record; the last one, titleRule, lands at ints[32], the
     * last index the keys array gives.
     */
    RecordState pack(MenuLayout ambient) {
        var record = new RecordState();
        final var ints = record.ints;
        // Each index equals the key's position in keys, so inserting a metric in the middle shifts
        // every later index in all three places.
        ints[0] = ambient.padSideInset();
        ints[1] = ambient.padEndInset();
        ints[2] = ambient.separatorGap();
        ints[3] = ambient.glyphSize();
        ints[4] = ambient.dotSize();
        ints[5] = ambient.markSize();
        ints[6] = ambient.iconSize();
        ints[7] = ambient.captionAdvance();
        ints[8] = ambient.trailingGap();
        ints[9] = ambient.minimumPopupWidth();
        ints[10] = ambient.rowHeight();
        ints[11] = ambient.rowRadius();
        ints[12] = ambient.markOverhang();
        ints[13] = ambient.markGap();
        ints[14] = ambient.checkIcon();
        ints[15] = ambient.shortcutGap();
        ints[16] = ambient.arrowSize();
        ints[17] = ambient.arrowGap();
        ints[18] = ambient.menuPadding();
        ints[19] = ambient.separatorMargin();
        ints[20] = ambient.margin();
        ints[21] = ambient.textLeftMargin();
        ints[22] = ambient.extraLeftMargin();
        ints[23] = ambient.itemSpacing();
        ints[24] = ambient.arrowColumn();
        ints[25] = ambient.separatorHeight();
        ints[26] = ambient.separatorOffset();
        ints[27] = ambient.separatorEndInset();
        ints[28] = ambient.titleMargin();
        ints[29] = ambient.titleTextPadding();
        ints[30] = ambient.titleVerticalPadding();
        ints[31] = ambient.titleHeight();
        ints[32] = ambient.titleRule();
        return record;
    }

    /**
     * Reads ints 0 to 32 back in key order, and the MenuLayout constructor takes them by position,
     * so its parameter order must match as well.
     */
    MenuLayout unpack(RecordState record) {
        final var ints = record.ints;
        final var padSideInset = ints[0];
        final var padEndInset = ints[1];
        final var separatorGap = ints[2];
        final var glyphSize = ints[3];
        final var dotSize = ints[4];
        final var markSize = ints[5];
        final var iconSize = ints[6];
        final var captionAdvance = ints[7];
        final var trailingGap = ints[8];
        final var minimumPopupWidth = ints[9];
        final var rowHeight = ints[10];
        final var rowRadius = ints[11];
        final var markOverhang = ints[12];
        final var markGap = ints[13];
        final var checkIcon = ints[14];
        final var shortcutGap = ints[15];
        final var arrowSize = ints[16];
        final var arrowGap = ints[17];
        final var menuPadding = ints[18];
        final var separatorMargin = ints[19];
        final var margin = ints[20];
        final var textLeftMargin = ints[21];
        final var extraLeftMargin = ints[22];
        final var itemSpacing = ints[23];
        final var arrowColumn = ints[24];
        final var separatorHeight = ints[25];
        final var separatorOffset = ints[26];
        final var separatorEndInset = ints[27];
        final var titleMargin = ints[28];
        final var titleTextPadding = ints[29];
        final var titleVerticalPadding = ints[30];
        final var titleHeight = ints[31];
        final var titleRule = ints[32];
        // All arguments are ints, so swapping two of them still compiles, and a mismatch would
        // only show up as a wrong metric.
        return new MenuLayout(padSideInset, padEndInset, separatorGap, glyphSize, dotSize, markSize, iconSize, captionAdvance, trailingGap, minimumPopupWidth, rowHeight, rowRadius, markOverhang, markGap, checkIcon, shortcutGap, arrowSize, arrowGap, menuPadding, separatorMargin, margin, textLeftMargin, extraLeftMargin, itemSpacing, arrowColumn, separatorHeight, separatorOffset, separatorEndInset, titleMargin, titleTextPadding, titleVerticalPadding, titleHeight, titleRule);
    }

}
