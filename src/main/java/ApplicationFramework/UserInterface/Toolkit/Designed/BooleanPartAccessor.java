/*
 * Converts between a check-box part and a Boolean: write seeds the design's initial checked state,
 * read returns the live control's state, and apply sets it within a UI batch.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

final class BooleanPartAccessor extends ValueCodec<CheckBox, Boolean> {

    BooleanPartAccessor() { }

    @Override
    void write(DesignBindingsBuilder bindings, PartDeclaration<CheckBox> part, Boolean value) {
        bindings.initial(part, CheckBoxDesign.checked, value);
    }

    @Override
    Boolean read(CheckBox control) {
        return control.isChecked();
    }

    @Override
    void apply(UiBatch batch, CheckBox control, Boolean value) {
        // Unboxing makes a null value throw here.
        control.setChecked(batch, value.booleanValue());
    }
}
