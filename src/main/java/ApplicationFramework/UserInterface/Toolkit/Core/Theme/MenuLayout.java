package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Menu sizes.
 */
public record MenuLayout(
        int padSideInset,
        int padEndInset,
        int separatorGap,
        int glyphSize,
        int dotSize,
        int markSize,
        int iconSize,
        int captionAdvance,
        int trailingGap,
        int minimumPopupWidth,
        int rowHeight,
        int rowRadius,
        int markOverhang,
        int markGap,
        int checkIcon,
        int shortcutGap,
        int arrowSize,
        int arrowGap,
        int menuPadding,
        int separatorMargin,
        int margin,
        int textLeftMargin,
        int extraLeftMargin,
        int itemSpacing,
        int arrowColumn,
        int separatorHeight,
        int separatorOffset,
        int separatorEndInset,
        int titleMargin,
        int titleTextPadding,
        int titleInset,
        int titleMinHeight,
        int titleBottomInset) {
}
