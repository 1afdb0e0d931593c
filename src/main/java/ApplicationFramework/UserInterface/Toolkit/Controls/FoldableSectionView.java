/*
 * Gives skins read access to a FoldableSection and keeps no state besides the section reference.
 * Most queries forward straight to the section. A second set of methods near the end repeats
 * earlier queries under other names, such as getArrowBounds for getSkinBounds and isPressed for
 * isPointerDown. Two of those aliases read state inherited from ControlSkinView rather than from
 * the section.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * A view of a {@link FoldableSection}. All public methods simply delegate to the section.
 */
public final class FoldableSectionView extends ControlSkinView {
    private final FoldableSection section;

    FoldableSectionView(FoldableSection section) {
        super(section);
        this.section = section;
    }

    public Rect getSkinBounds(Theme theme) {
        return section.getSkinBounds(theme);
    }

    public int getAnimationFrame() {
        return section.getAnimationFrame();
    }

    public float getAnimationValue() {
        return section.getAnimationValue();
    }

    public int getCurrentHeight() {
        return section.getCurrentHeight();
    }

    public boolean hasAnimation() {
        // Maps to hasNote, which is a separate query from isAnimating.
        return section.hasNote();
    }

    public Rect getBodyBounds() {
        return section.getBodyBounds();
    }

    public Rect computeTitleBounds(Theme theme) {
        return section.computeTitleBounds(theme);
    }

    public boolean isExpanded() {
        return section.isExpanded();
    }

    public boolean isHighlighted() {
        return section.isHighlighted();
    }

    public boolean isPointerDown() {
        return section.isPointerDown();
    }

    public boolean isAnimating() {
        return section.isAnimating();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return section.measureCore(context, constraints);
    }

    public TextSource getNote() {
        return section.getNote();
    }

    public boolean isBodyVisible() {
        return section.isBodyVisible();
    }

    public TextSource getTitle() {
        return section.getTitle();
    }

    /** The header bounds. */
    public Rect getBounds() { return getBodyBounds(); }
    /**
     * Unlike its neighbours, this returns the view's inherited geometry instead of a section
     * query.
     */
    public Rect getPanelBounds() { return getGeometry(); }
    public boolean isPressed() { return isPointerDown(); }
    /**
     * Reads the inherited selection state; the section has no focus query behind it.
     */
    public boolean isFocused() { return isSelected(); }
    /**
     * Arrow bounds are the section's skin bounds for the given theme.
     */
    public Rect getArrowBounds(Theme theme) { return getSkinBounds(theme); }
    public Rect getLabelBounds(Theme theme) { return computeTitleBounds(theme); }
    /**
     * Same result as measure; both end in the section's measureCore.
     */
    public Size computeSize(LayoutContext context, Constraints constraints) { return measure(context, constraints); }
    /** The title text. */
    public TextSource getText() { return getTitle(); }
    /** The note text. */
    public TextSource getLabel() { return getNote(); }
    /** Whether a note is shown. */
    public boolean hasIndicator() { return hasAnimation(); }
}
