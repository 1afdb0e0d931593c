/*
 * Base for slots that show one color from an effect's settings. Subclasses pick the color, and
 * this class turns it into hex text and supplies a plain color kind and a fixed default text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

abstract class ColorSlot extends SettingSlot {

    ColorSlot(String valueName, int lightIndex) {
        super(valueName, lightIndex);
    }

    @Override
    final ValueKind defaultValue() {
        return ValueKind.plainColor();
    }

    @Override
    final String defaultText() {
        return "#00000000";
    }

    @Override
    final String formatValue(LayoutSettings settings) {
        return ValueRenderer.hexText(colorOf(settings));
    }

    abstract ArgbColor colorOf(LayoutSettings light);

}
