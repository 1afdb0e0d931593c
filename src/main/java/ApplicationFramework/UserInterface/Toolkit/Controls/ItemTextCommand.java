package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * Sets the retained caption of one item of a {@link MenuBarMenu}, and its access key when one is
 * given. Without a new key the item's current key is checked against the new caption.
 */
final class ItemTextCommand extends ControlAction {
    private final MenuBarMenu menu;
    private final SemanticId id;
    private final TextSource caption;
    private final Optional<AccessKey> accessKey;

    ItemTextCommand(MenuBarMenu menu, SemanticId id, TextSource caption) {
        this(menu, id, caption, null);
    }

    ItemTextCommand(MenuBarMenu menu, SemanticId id, TextSource caption,
                    Optional<AccessKey> accessKey) {
        this.menu = Objects.requireNonNull(menu, "menu");
        this.id = Objects.requireNonNull(id, "id");
        this.caption = Objects.requireNonNull(caption, "caption");
        this.accessKey = accessKey;
    }

    @Override
    BaseControl getTarget() {
        return menu;
    }

    @Override
    protected Outcome computeResult() {
        Optional<AccessKey> key = accessKey != null ? accessKey : menu.itemAccessKeys.get(id);
        // Validation runs before either slot is written, so a rejected key changes nothing.
        menu.checkAccessKeyClaims(id, caption, key);
        menu.itemCaptions.put(id, caption);
        if (accessKey != null) {
            menu.itemAccessKeys.put(id, accessKey);
        }
        return Outcome.MODEL_CHANGED;
    }
}
