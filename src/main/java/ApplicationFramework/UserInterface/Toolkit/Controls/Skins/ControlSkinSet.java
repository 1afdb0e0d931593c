package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;

/**
 * Skin style WINUI, the windowed material family: the WinUI painters of WinUiSkinProvider that the
 * toolkit holds. The group box painter is registered under the group box family, the one WinUI key
 * that names an existing family its painter paints; the text, check box, radio button, indicator
 * and icon painters answer the slots the other styles give those painters. Every other query
 * answers with the shared defaults of {@link SkinStyle}.
 */
final class ControlSkinSet extends SkinStyle {

    private final GroupBoxPainter groupBoxSource = new GroupBoxPainter();

    private final TextPainter textSource = new TextPainter();

    private final CheckBoxPainter checkBoxSource = new CheckBoxPainter();

    private final RadioButtonPainter radioButtonSource = new RadioButtonPainter();

    private final IndicatorPainter indicatorSource = new IndicatorPainter();

    private final IconPainter iconSource = new IconPainter();

    ControlSkinSet(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Registers a painter built here, apart from the one the slot hands out, as the other styles do.
     */
    @Override
    public ThemeBuilder installSkins(ThemeBuilder builder) {
        GroupBoxPainter newGroupBoxSource = new GroupBoxPainter();
        builder.putSkin(GroupBox.TYPE, newGroupBoxSource);
        return builder;
    }

    @Override
    ControlPainter<GroupBoxPeer> groupBoxPainter() {
        return groupBoxSource;
    }

    @Override
    ControlPainter<ControlView> textBoxPainter() {
        return textSource;
    }

    @Override
    ControlPainter<LabelControl> checkMarkPainter() {
        return checkBoxSource;
    }

    @Override
    ControlPainter<ProgressIndicatorView> progressRingPainter() {
        return radioButtonSource;
    }

    @Override
    ControlPainter<StatusBarHost> indicatorViewPainter() {
        return indicatorSource;
    }

    @Override
    BaseSkin iconRenderer() {
        return iconSource;
    }
}
