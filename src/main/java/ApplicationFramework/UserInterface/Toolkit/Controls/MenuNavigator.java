package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The delayed opening rule of a {@link MenuBar}: resting on an actionable item of the open menu
 * opens its submenu, or closes the deeper popups of its level.
 */
final class MenuNavigator implements MenuOpening {
    private final MenuBar bar;

    MenuNavigator(MenuBar bar) {
        this.bar = Objects.requireNonNull(bar, "bar");
    }

    @Override
    public BaseControl adapt(BaseControl original) {
        return original;
    }

    @Override
    public boolean isApplicable(BaseControl adapted) {
        return bar.canMoveFocus(adapted);
    }

    @Override
    public Outcome apply(BaseControl adapted) {
        return bar.focusNext(adapted);
    }
}
