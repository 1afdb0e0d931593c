package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * Sets the caption of one top-level menu of a {@link MenuBar}, and its access key when one is
 * given. A new key must not be claimed by another menu of the bar.
 */
final class MenuTextCommand extends ControlAction {
    private final MenuBar bar;
    private final MenuBarMenu menu;
    private final TextSource text;
    private final Optional<AccessKey> accessKey;
    private final boolean replaceKey;

    MenuTextCommand(MenuBar bar, MenuBarMenu menu, TextSource text) {
        this(bar, menu, text, AccessKey.NONE, false);
    }

    MenuTextCommand(MenuBar bar, MenuBarMenu menu, TextSource text, Optional<AccessKey> accessKey) {
        this(bar, menu, text, accessKey, true);
    }

    private MenuTextCommand(MenuBar bar, MenuBarMenu menu, TextSource text,
                            Optional<AccessKey> accessKey, boolean replaceKey) {
        this.bar = Objects.requireNonNull(bar, "bar");
        this.menu = Objects.requireNonNull(menu, "menu");
        this.text = Objects.requireNonNull(text, "text");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
        this.replaceKey = replaceKey;
    }

    @Override
    BaseControl getTarget() {
        return bar;
    }

    @Override
    protected Outcome computeResult() {
        if (replaceKey) {
            bar.checkAccessKeyConflict(menu, accessKey);
        }
        Outcome result = menu.setCaptionState(text, accessKey, replaceKey);
        // The bar's access-key table is derived from the menus' keys.
        bar.recomputeState();
        return result;
    }
}
