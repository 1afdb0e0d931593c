/*
 * Adapts a date selector to ControlContext, so its parts reach the owner's state through one
 * object. Each method forwards straight to a single owner field or method and keeps no state of
 * its own. Results, and behaviour on null or failing input, are whatever the owner gives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Locale;
import java.util.Objects;

/** The {@link ControlContext} through which the parts of a date selector reach its state. */
final class DateSelectorHost implements ControlContext {
    final DateSelector owner;

    DateSelectorHost(DateSelector owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    /**
     * Returns the owner's range field as is. The next method returns its locale.
     */
    @Override
    public DateRange hasShadow() {
        return owner.range;
    }

    @Override
    public Locale hasSheen() {
        return owner.locale;
    }

    @Override
    public DateSelectorValue hasGlow() {
        return owner.getInput();
    }

    @Override
    public PartialDate getModel() {
        return owner.getValueState();
    }

    @Override
    public boolean supportsPrecision(DatePrecision precision) {
        return owner.isPrecisionPermitted(precision);
    }

    /**
     * Typed characters go to the owner's input handling. The methods below route commit, backspace
     * and clear of typed text to the owner.
     */
    @Override
    public InputResult createRenderer(CharInput request) {
        return owner.handleInput(request);
    }

    @Override
    public boolean isInteractive() {
        return owner.hasTypedText();
    }

    @Override
    public ActionResult getNormalState() {
        return owner.commitTyped();
    }

    @Override
    public ActionResult getFocusedState() {
        return owner.backspaceTyped();
    }

    @Override
    public Outcome getRootNode() {
        return owner.clearTyped();
    }

    /**
     * Passes the popup, value and scope through unchanged, so the owner alone decides the
     * resulting outcome.
     */
    @Override
    public Outcome createNode(
            PopupHandle popup, PartialDate value, String scope) {
        return owner.applyPopupValue(popup, value, scope);
    }

    /**
     * Attaching here only tells the owner that this popup closed.
     */
    @Override
    public void attach(PopupHandle popup) {
        owner.onPopupClosed(popup);
    }
}
