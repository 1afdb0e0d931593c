package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Configures a {@link ToolPanelDock}. Panel keys must be distinct across every edge.
 */
public final class ToolPanelDockBuilder {
    final SemanticId panelId;
    final String label;
    final BaseControl document;
    /**
     * The empty defaults mean an edge with no panels; an empty bottom list creates no bottom edge
     * at all.
     */
    List<ToolPanel> leftPanels = List.of();
    List<ToolPanel> rightPanels = List.of();
    List<ToolPanel> bottomPanels = List.of();
    /**
     * Default extents, checked as nonnegative only in build.
     */
    int leftWidth = 240;
    int rightWidth = 280;
    int bottomHeight = 200;
    /**
     * Default keyboard step; build requires it to be positive.
     */
    int keyboardStep = 8;
    boolean leftRequired;
    boolean rightRequired;
    boolean bottomRequired;
    // Single-selection is the default.
    boolean leftStacked;
    boolean rightStacked;
    Alignment state = Alignment.DEFAULT;
    ToolPanelSelectionHandler selectionHandler = new NoOpToolPanelSelectionHandler();
    WidthListener extentHandler = new NoOpWidthListener();
    CommandEventHandler shareHandler = new NoOpCallback();
    /**
     * A builder produces at most one dock.
     */
    private boolean built;

    ToolPanelDockBuilder(SemanticId id, String label, BaseControl document) {
        this.panelId = Objects.requireNonNull(id, "id");
        // The label is validated at once rather than at build.
        this.label = BaseControl.requireSemanticName(label);
        this.document = Objects.requireNonNull(document, "document");
    }

    /**
     * @param panels _panels_ are top-down items
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setLeftPanels(List<ToolPanel> panels) {
        checkNotBuilt();
        // The list is copied, so later changes to the caller's list do not reach the dock.
        // List.copyOf also rejects null entries.
        this.leftPanels = List.copyOf(panels);
        return this;
    }

    /**
     * @param panels _panels_ are top-down items
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setRightPanels(List<ToolPanel> panels) {
        checkNotBuilt();
        this.rightPanels = List.copyOf(panels);
        return this;
    }

    /**
     * @param panels _panels_ are left-to-right items
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setBottomPanels(List<ToolPanel> panels) {
        checkNotBuilt();
        this.bottomPanels = List.copyOf(panels);
        return this;
    }

    /**
     * @param required _required_ marks the edge as needing an open panel
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setLeftRequired(boolean required) {
        checkNotBuilt();
        this.leftRequired = required;
        return this;
    }

    /**
     * @param required _required_ marks the edge as needing an open panel
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setRightRequired(boolean required) {
        checkNotBuilt();
        this.rightRequired = required;
        return this;
    }

    /**
     * @param required _required_ marks the edge as needing an open panel
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setBottomRequired(boolean required) {
        checkNotBuilt();
        this.bottomRequired = required;
        return this;
    }

    /**
     * @param stacked _stacked_ lets several panels be open on the _left_ edge
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setLeftStacked(boolean stacked) {
        checkNotBuilt();
        this.leftStacked = stacked;
        return this;
    }

    /**
     * @param stacked _stacked_ lets several panels be open on the _right_ edge
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setRightStacked(boolean stacked) {
        checkNotBuilt();
        this.rightStacked = stacked;
        return this;
    }

    /**
     * @param handler _handler_ receives stacked-panel share changes
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     * @throws IllegalArgumentException when _handler_ is null
     */
    public ToolPanelDockBuilder setShareHandlerOption(CommandEventHandler handler) {
        checkNotBuilt();
        shareHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * @param width _width_ must be nonnegative
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setLeftWidth(int width) {
        // The width is not checked here; a negative value fails only in build.
        checkNotBuilt();
        this.leftWidth = width;
        return this;
    }

    /**
     * @param width _width_ must be nonnegative
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setRightWidth(int width) {
        checkNotBuilt();
        this.rightWidth = width;
        return this;
    }

    /**
     * @param height _height_ must be nonnegative
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setBottomHeight(int height) {
        checkNotBuilt();
        this.bottomHeight = height;
        return this;
    }

    /**
     * @param step _step_ is the positive resize increment
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     */
    public ToolPanelDockBuilder setKeyboardStep(int step) {
        checkNotBuilt();
        this.keyboardStep = step;
        return this;
    }

    /**
     * @param state _state_ aligns the document inside its area
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     * @throws IllegalArgumentException when _state_ is null
     */
    public ToolPanelDockBuilder setState(Alignment state) {
        checkNotBuilt();
        this.state = Objects.requireNonNull(state, "state");
        return this;
    }

    /**
     * @param handler _handler_ receives selection changes
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     * @throws IllegalArgumentException when _handler_ is null
     */
    public ToolPanelDockBuilder setSelectionHandlerOption(ToolPanelSelectionHandler handler) {
        checkNotBuilt();
        this.selectionHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * @param handler _handler_ receives extent changes
     * @return this builder
     * @throws IllegalStateException when this builder is closed
     * @throws IllegalArgumentException when _handler_ is null
     */
    public ToolPanelDockBuilder setExtentHandlerOption(WidthListener handler) {
        checkNotBuilt();
        this.extentHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * @return a new tool panel dock
     * @throws IllegalStateException when this builder is closed
     * @throws IllegalArgumentException when extents or keyboard step are invalid
     */
    public ToolPanelDock build() {
        checkNotBuilt();
        // The builder is marked built before validation, so a failed build also closes it.
        built = true;
        if (leftWidth < 0 || rightWidth < 0 || bottomHeight < 0 || keyboardStep <= 0) {
            throw new IllegalArgumentException("nonnegative extents and positive keyboard change required");
        }
        // One shared set across all edges makes panel ids unique dock-wide, not just per edge.
        HashSet<SemanticId> set = new HashSet<>();
        checkPanels(leftPanels, set, leftRequired, leftStacked);
        checkPanels(rightPanels, set, rightRequired, rightStacked);
        // An empty bottom list creates no bottom edge, so the required flag is checked separately
        // here with its own message.
        if (bottomRequired && bottomPanels.isEmpty()) {
            throw new IllegalArgumentException("a required bottom edge needs bottom panels");
        }
        // Bottom panels are never stacked.
        checkPanels(bottomPanels, set, bottomRequired, false);
        DockLayout layout = new DockLayout(this);
        return new ToolPanelDock(this, layout);
    }

    private static void checkPanels(List<ToolPanel> list, Set<SemanticId> set, boolean required, boolean stacked) {
        int checkedCount = 0;
        for (ToolPanel entry : list) {
            ToggleButton2 button = entry.button();
            // The id is created before it is read and checked for duplicates.
            button.requireUnattached();
            SemanticId id = button.semanticId();
            if (!set.add(id)) {
                throw new IllegalArgumentException("duplicate tool panel button " + id);
            }
            // Buttons reporting isChecked count as initially checked. They must be shown
            // and visible, and a single-selection edge may have only one.
            if (button.isChecked()) {
                ControlVisibility visibility = button.getVisibility();
                if ((checkedCount != 0 && !stacked) || !button.isShown() || !visibility.isShown()) {
                    throw new IllegalArgumentException("each edge allows one available initially checked panel, "
                        + "a stacked one any available");
                }
                // Only zero versus nonzero matters, so the count is set, not incremented.
                checkedCount = 1;
            }
        }
        if (required && checkedCount == 0) {
            throw new IllegalArgumentException("a required edge needs one available initially checked panel");
        }
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("builder is closed");
        }
    }

}
