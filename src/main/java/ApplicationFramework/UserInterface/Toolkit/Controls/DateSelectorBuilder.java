package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;

/**
 * Builder for a {@link DateSelector}. A builder created with a partial value builds a
 * partial-date selector, otherwise an exact-date selector. A builder builds once; after
 * {@link #build()} every method throws {@link IllegalStateException}.
 */
public final class DateSelectorBuilder {
    /**
     * Control id; build() also derives the default popup id from it.
     */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId bar;
    private final String label;
    private final DateRange skin;
    private final DateSelectorValue defaultValue;
    /**
     * Non-null makes this a partial-date builder. The handler setters and build() all branch on
     * it.
     */
    private final PartialDate range;
    private final LocalDate today;
    private final Locale locale;
    /**
     * Used only when building a partial-date selector.
     */
    private final DatePrecision filter;

    private PopupId popupId;
    private SelectionListener initialSelectionHandler = DateSelector.DEFAULT_SELECTION_HANDLER;
    private DateChangeHandler initialPartialSelectionHandler =
            DateSelector.DEFAULT_PARTIAL_SELECTION_HANDLER;
    /**
     * True only after a partial handler was set explicitly. Keeping the default handler leaves it
     * false.
     */
    private boolean partialSelection;
    private Alignment initialState = Alignment.DEFAULT;
    private ControlSkinInstance<DateSelectorView> skinOverride;
    /**
     * Once true, every public method throws IllegalStateException, including a second build().
     */
    private boolean closed;

    DateSelectorBuilder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId bar, String label, DateRange skin,
                        DateSelectorValue defaultValue, PartialDate range, LocalDate today,
                        Locale locale, DatePrecision filter) {
        this.bar = bar;
        this.label = label;
        this.skin = skin;
        this.defaultValue = defaultValue;
        this.range = range;
        this.today = today;
        this.locale = locale;
        this.filter = filter;
    }

    /**
     * Sets the id of the drop-down popup. If not set, an id is derived from the control id
     * under the key "date".
     */
    public DateSelectorBuilder setPopupId(PopupId popupId) {
        ensureOpen();
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        return this;
    }

    /** Sets the selection handler of an exact-date selector. */
    public DateSelectorBuilder setInitialSelectionHandler(SelectionListener handler) {
        ensureOpen();
        // Each mode has its own handler type. Setting the other mode's handler fails at once
        // instead of being silently dropped.
        if (range != null) {
            throw new IllegalStateException(
                    "a partial-date selector delivers PartialDateSelectionIntent through "
                            + "onPartialSelection");
        }
        this.initialSelectionHandler = Objects.requireNonNull(handler, "initialSelectionHandler");
        return this;
    }

    /** Sets the selection handler of a partial-date selector. */
    public DateSelectorBuilder setInitialPartialSelectionHandler(DateChangeHandler handler) {
        ensureOpen();
        if (range == null) {
            throw new IllegalStateException(
                    "an exact-date selector delivers DateSelectionIntent through onSelection");
        }
        this.initialPartialSelectionHandler =
                Objects.requireNonNull(handler, "initialPartialSelectionHandler");
        // Tells the selector that a caller supplied the handler.
        this.partialSelection = true;
        return this;
    }

    /** Sets the initial state of the selector. */
    public DateSelectorBuilder setInitialState(Alignment state) {
        ensureOpen();
        this.initialState = Objects.requireNonNull(state, "initialState");
        return this;
    }

    /** Sets a skin that replaces the default one for this control. */
    public DateSelectorBuilder setSkinOverride(ControlSkinInstance<DateSelectorView> override) {
        ensureOpen();
        this.skinOverride = Objects.requireNonNull(override, "skinOverride");
        return this;
    }

    /** Builds the date selector and closes this builder. */
    public DateSelector build() {
        ensureOpen();
        // Closed before construction, so the builder stays closed even if the constructor throws.
        closed = true;
        // Example: with no popup id set, the popup id is derived from bar under the key "date".
        PopupId popup = (popupId == null) ? PopupId.of(bar, "date") : popupId;
        // The exact path ignores filter and partialSelection. The partial path ignores
        // defaultValue and initialSelectionHandler.
        if (range == null) {
            return new DateSelector(bar, label, popup, skin, defaultValue, today, locale,
                    initialSelectionHandler, initialState, skinOverride);
        }
        return new DateSelector(bar, label, popup, skin, range, today, locale, filter,
                initialPartialSelectionHandler, initialState, partialSelection, skinOverride);
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("builder is closed");
        }
    }
}
