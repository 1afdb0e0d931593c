package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Locale;
import java.util.Objects;

/**
 * The {@link ControlContext} of the day grid inside a {@link MonthCalendar}. A calendar has no
 * typed text and no popup: it selects whole days of its fixed range, and a day picked in the
 * grid becomes the calendar's selected date.
 */
final class MonthCalendarContext implements ControlContext {
    private final DateRange range;
    private final Locale locale;
    /** Set by the calendar's constructor, after the grid is built. */
    MonthCalendar owner;

    MonthCalendarContext(DateRange range, Locale locale) {
        this.range = Objects.requireNonNull(range, "range");
        this.locale = Objects.requireNonNull(locale, "locale");
    }

    @Override
    public DateRange hasShadow() {
        return range;
    }

    @Override
    public Locale hasSheen() {
        return locale;
    }

    @Override
    public DateSelectorValue hasGlow() {
        return owner.selectedDate;
    }

    @Override
    public PartialDate getModel() {
        return owner.dateState;
    }

    /** Only whole days can be selected. */
    @Override
    public boolean supportsPrecision(DatePrecision precision) {
        return precision.isExactDay();
    }

    /** Nothing is typed into a calendar. */
    @Override
    public InputResult createRenderer(CharInput input) {
        return InputResult.none();
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public ActionResult getNormalState() {
        return ActionResult.unhandled();
    }

    @Override
    public ActionResult getFocusedState() {
        return ActionResult.unhandled();
    }

    @Override
    public Outcome getRootNode() {
        return Outcome.NONE;
    }

    /** Selects the picked day; a calendar has no popup, so none is checked. */
    @Override
    public Outcome createNode(PopupHandle popup, PartialDate date, String text) {
        return owner.selectDate(date.toValue(), text);
    }

    @Override
    public void attach(PopupHandle popup) {
        // A calendar opens no popup, so none is ever closed.
    }
}
