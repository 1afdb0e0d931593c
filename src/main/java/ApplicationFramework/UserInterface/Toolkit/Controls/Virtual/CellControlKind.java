/*
 * Abstract base for hosted cell control kinds. Each kind gives a name, accepts a visitor and
 * describes a change from a current kind. The describe*Cell helpers take a control of any kind and
 * all pass it to describeTransition, which builds a message from that control's kind name to this
 * kind's name. Overriding one helper changes the message for that argument type only.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/**
 * Base of the built-in hosted cell control kinds.
 * When a cell's control kind changes, the kinds report the
 * current-kind-to-target-kind transition.
 */
public abstract class CellControlKind {

    /**
     * The package-private constructor limits subclasses to this package.
     */
    CellControlKind() {}

    abstract void accept(CellControlVisitor visitor);

    abstract String getKindName();

    abstract String describeChange(CellControlKind currentKind);

    String describeTextCell(CheckBoxControl hostedTextBox) {
        return describeTransition(hostedTextBox);
    }

    String describeNumberCell(FixedChoiceControl hostedNumberField) {
        return describeTransition(hostedNumberField);
    }

    String describeChoiceCell(ImageViewContent hostedChoiceControl) {
        return describeTransition(hostedChoiceControl);
    }

    String describeCheckCell(DateSelectorControl hostedCheckControl) {
        return describeTransition(hostedCheckControl);
    }

    String describeButtonCell(ButtonControlSpec hostedButtonControl) {
        return describeTransition(hostedButtonControl);
    }

    /**
     * Throws NullPointerException with the message semanticName on null, and
     * IllegalArgumentException on an empty or whitespace-only string. Otherwise it returns the
     * argument unchanged.
     */
    static String requireSemanticName(String semanticName) {
        String checked = Objects.requireNonNull(semanticName, "semanticName");
        if (checked.isBlank()) throw new IllegalArgumentException("semanticName must not be blank");
        return checked;
    }

    /**
     * Example: if current reports the name A and this kind reports B, the result is "cell control
     * kind changed from A to B".
     */
    private String describeTransition(CellControlKind current) {
        return "cell control kind changed from " + current.getKindName() + " to " + getKindName();
    }

}
