/*
 * Read-only view of one TabStrip for skin and paint code. Every query, plain or derived, ends in a
 * call on the wrapped strip, and the class keeps no state beyond that reference. Many members are
 * aliases under a second name, so skins using item, tab or generic wording read the same data.
 * TabView resolves an instance through TabStrip.tabStripKey and hands it to
 * BaseTabSkin.paintOverlay.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import java.util.List;

public final class Control extends ControlSkinView {

    /**
     * The strip every query reads; it is also passed to ControlSkinView, so both share one strip.
     */
    private final TabStrip strip;

    /**
     * Package-private, so only code in this package creates the wrapper; the final field means it
     * never switches strips afterwards.
     */
    Control(TabStrip strip) {
        super(strip);
        this.strip = strip;
    }

    public Rect getStripRect() {
        return strip.getStripRect();
    }

    public boolean isEqualWidths() {
        return strip.isEqualWidths();
    }

    public boolean hasAddButton() {
        return strip.hasAddButton();
    }

    public boolean hasOverflowButton() {
        return strip.hasOverflowButton();
    }

    public boolean isAddButtonShowing() {
        return strip.isAddButtonShowing();
    }

    public boolean isAddButtonAnimating() {
        return strip.isAddButtonAnimating();
    }

    public boolean isAddButtonHovered() {
        return strip.isAddButtonHovered();
    }

    public boolean isAddButtonPressed() {
        return strip.isAddButtonPressed();
    }

    public boolean isTabSelected(int index) {
        return strip.isTabSelected(index);
    }

    public boolean isTabWidthAnimating(int index) {
        return strip.isTabWidthAnimating(index);
    }

    public boolean hasTabCloseButton(int index) {
        return strip.hasTabCloseButton(index);
    }

    public boolean hasTabIcon(int index) {
        return strip.hasTabIcon(index);
    }

    public boolean isTabAnimating(int index) {
        return strip.isTabAnimating(index);
    }

    public boolean isOverflowButtonShowing() {
        return strip.isOverflowButtonShowing();
    }

    public boolean isOverflowButtonAnimating() {
        return strip.isOverflowButtonAnimating();
    }

    public boolean isOverflowButtonHovered() {
        return strip.isOverflowButtonHovered();
    }

    public boolean isOverflowButtonActive() {
        return strip.isOverflowButtonActive();
    }

    public boolean isTabHovered(int index) {
        return strip.isTabHovered(index);
    }

    public Rect getAddButtonBounds() {
        return strip.getAddButtonBounds();
    }

    public boolean isAddButtonEnabled() {
        return strip.isAddButtonEnabled();
    }

    public boolean isAddButtonFocused() {
        return strip.isAddButtonFocused();
    }

    public boolean isOverflowButtonPressed() {
        return strip.isOverflowButtonPressed();
    }

    public boolean isOverflowButtonEnabled() {
        return strip.isOverflowButtonEnabled();
    }

    public boolean isOverflowButtonFocused() {
        return strip.isOverflowButtonFocused();
    }

    /** True while tabs are hidden and a hidden tab holds focus, so the overflow button stands in. */
    public boolean isOverflowActive() {
        return strip.isOverflowActive();
    }

    public boolean isCloseButtonHovered(int index) {
        return strip.isCloseButtonHovered(index);
    }

    public boolean isCloseButtonPressed(int index) {
        return strip.isCloseButtonPressed(index);
    }

    public boolean isTabPressed(int index) {
        return strip.isTabPressed(index);
    }

    public boolean isTabFocused(int index) {
        return strip.isTabFocused(index);
    }

    /** The number of runs the tabs are laid out in; above one, tabs wrap into rows. */
    public int getRunCount() {
        return strip.getRunCount();
    }

    /**
     * Goes straight to the strip's measureCore; measureContent below returns the same result.
     */
    public Size measure(LayoutContext context, Constraints constraints) {
        return strip.measureCore(context, constraints);
    }

    public TabStripOrientation getOrientation() {
        return strip.getOrientation();
    }

    /**
     * Answers from isStacked, the same value isStacked() returns.
     */
    public boolean hasPreviousHost() {
        return strip.isStacked();
    }

    public float getIndicatorProgress() {
        return strip.getIndicatorProgress();
    }

    public float getTabWidthProgress() {
        return strip.getTabWidthProgress();
    }

    /**
     * getTabBoundsAt and getTabBounds are separate strip queries; getItemBounds below uses
     * getTabBoundsAt.
     */
    public Rect getTabBoundsAt(int index) {
        return strip.getTabBoundsAt(index);
    }

    public Rect getTabBounds(int index) {
        return strip.getTabBounds(index);
    }

    /**
     * Computed anew on each call; getIndicatorBounds and hasIndicator call the same strip method.
     */
    public Rect computeIndicatorBounds() {
        return strip.computeIndicatorBounds();
    }

    public float getTabOffset(int index) {
        return strip.getTabOffset(index);
    }

    public Rect getOverflowButtonBounds() {
        return strip.getOverflowButtonBounds();
    }

    public List<TabStripItem> getTabs() {
        return strip.getTabs();
    }

    /**
     * Alias of getTabs; the list comes straight from the strip.
     */
    public List<TabStripItem> getItems() {
        return getTabs();
    }

    public Rect getBounds() {
        return strip.getBounds();
    }

    /**
     * Uses getTabBoundsAt, not getTabBounds.
     */
    public Rect getItemBounds(int index) {
        return strip.getTabBoundsAt(index);
    }

    public boolean isItemSelected(int index) {
        return strip.isTabSelected(index);
    }

    /**
     * Active means selected here: isActive, isItemSelected and isTabSelected give the same answer
     * for any index.
     */
    public boolean isActive(int index) {
        return isItemSelected(index);
    }

    public boolean isHovered(int index) {
        return strip.isTabHovered(index);
    }

    /** Hover is not animated by the strip, so the blend is either fully off or fully on. */
    public float getItemHoverProgress(int index) {
        return isHovered(index) ? 1.0f : 0.0f;
    }

    /** True while a pointer press on the tab is in progress. */
    public boolean isItemPressed(int index) {
        return isTabPressed(index);
    }

    /**
     * isPressed, isItemPressed and isTabPressed form one chain to the strip, and the focus methods
     * below chain the same way.
     */
    public boolean isPressed(int index) {
        return isItemPressed(index);
    }

    public boolean isItemFocused(int index) {
        return isTabFocused(index);
    }

    public boolean isFocused(int index) {
        return isItemFocused(index);
    }

    /**
     * Marked is read as focused: isMarked matches isItemFocused and isTabFocused for every index.
     */
    public boolean isMarked(int index) {
        return isItemFocused(index);
    }

    /** The selection indicator's progress for the selected tab; other tabs are at rest (0). */
    public float getItemProgress(int index) {
        // Example: if the tab at index 2 is selected and the indicator progress is 0.6, index 2
        // yields 0.6 and every other index yields 0.0.
        return strip.isTabSelected(index) ? strip.getIndicatorProgress() : 0.0f;
    }

    public float progress(int index) {
        return getItemProgress(index);
    }

    public boolean isStacked() {
        return strip.isStacked();
    }

    /**
     * Reports the strip-wide isAnimating, which takes no tab index.
     */
    public boolean isTransitioning() {
        return strip.isAnimating();
    }

    /**
     * Same value as getIndicatorProgress, without the selection check that getItemProgress
     * applies.
     */
    public float getProgress() {
        return strip.getIndicatorProgress();
    }

    /** The drop marker of a tab drag; empty when no drag target exists. */
    public Rect getIndicatorBounds() {
        return strip.computeIndicatorBounds();
    }

    /**
     * Computes the indicator rectangle again and is true only when that rectangle is non-empty.
     */
    public boolean hasIndicator() {
        return !getIndicatorBounds().isEmpty();
    }

    /**
     * Close-button bounds come from the strip's accessory bounds for the index.
     */
    public Rect getCloseButtonBounds(int index) {
        return strip.getAccessoryBounds(index);
    }

    /**
     * Alias of measure, so both reach measureCore with the same context and constraints.
     */
    public Size measureContent(LayoutContext context, Constraints constraints) {
        return measure(context, constraints);
    }
}
