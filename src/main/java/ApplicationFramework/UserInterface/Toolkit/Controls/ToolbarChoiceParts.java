package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * The construction values of a {@link ToolbarChoice}, read once from its {@link CommandSpec}. The
 * first choice starts selected; an empty source selects nothing (key -1).
 */
final class ToolbarChoiceParts {
    final SemanticId owner;
    final String name;
    final SelectionHandler handler;
    final PopupId popupId;
    final ItemSource source;
    final long selectedKey;
    final TextSource label;
    final CacheSource listCommand;
    final Choice attachment;

    ToolbarChoiceParts(CommandSpec spec) {
        Objects.requireNonNull(spec, "specification");
        owner = spec.owner();
        name = spec.label();
        handler = spec.getHandler();
        popupId = PopupId.of(owner, "choices");
        source = spec.getChoices();
        selectedKey = source.size() > 0L ? source.firstKey() : -1L;
        label = spec.getPlaceholder();
        listCommand = spec.getListCommand();
        attachment = spec.getTooltip();
    }
}
