package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A radio menu entry: one member of a {@link MenuRadioGroup}, selected when the group's selection
 * is this entry's id.
 */
public final class PlainMenuNode extends ToggleEntry implements MenuNode {
    private final MenuRadioGroup group;

    public PlainMenuNode(SemanticId id, String name, TextSource text, MenuRadioGroup group) {
        this(id, name, text, group, AccessKey.NONE);
    }

    public PlainMenuNode(SemanticId id, String name, TextSource text, MenuRadioGroup group,
                         Optional<AccessKey> accessKey) {
        super(id, name, text, accessKey);
        this.group = Objects.requireNonNull(group, "group");
        if (!group.getMembers().contains(id)) {
            throw new IllegalArgumentException("radio entry " + id + " is not a member of its group");
        }
        AccessKey.verify(accessKey, text, id);
    }

    public MenuRadioGroup getRadioGroup() {
        return group;
    }

    /** Same as {@link #getCaption()}. */
    public TextSource getLabelSource() {
        return getCaption();
    }

    /** Same as {@link #getRadioGroup()}. */
    public MenuRadioGroup getGroup() {
        return getRadioGroup();
    }

    /** Whether this entry is its group's selection. */
    public boolean isSelected() {
        return group.isSelected(id);
    }
}
