package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.Objects;

/**
 * Slot content that Java supplies as a ready control.
 *
 * @param content the control the slot shows
 */
record ControlValue(BaseControl content) implements SlotContent
{
    ControlValue
    {
        Objects.requireNonNull(content, "content");
    }

    @Override
    public BaseControl getContent()
    {
        return this.content;
    }
}
