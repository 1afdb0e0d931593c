package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** A control paired with its horizontal and vertical alignment. */
public final class AlignedControl {
    /**
     * All three fields are final and set once, so an instance never changes after construction.
     */
    private final BaseControl control;
    private final HorizontalAlignment horizontalAlignment;
    private final VerticalAlignment verticalAlignment;

    /**
     * Binds {@code control} to its two alignments.
     *
     * @param control the laid-out child
     * @param horizontalAlignment the horizontal content placement inside its frame
     * @param verticalAlignment the vertical content placement inside its frame
     */
    public AlignedControl(BaseControl control,
                          HorizontalAlignment horizontalAlignment,
                          VerticalAlignment verticalAlignment) {
        // A null for any argument throws NullPointerException here, so the getters never return
        // null.
        this.control = Objects.requireNonNull(control, "control");
        this.horizontalAlignment = Objects.requireNonNull(horizontalAlignment, "horizontalAlignment");
        this.verticalAlignment = Objects.requireNonNull(verticalAlignment, "verticalAlignment");
    }

    /**
     * The aligned child.
     *
     * @return the child
     */
    public BaseControl getControl() {
        return control;
    }

    /**
     * The child's horizontal content placement.
     *
     * @return the alignment value
     */
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * The child's vertical content placement.
     *
     * @return the alignment value
     */
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }
}
