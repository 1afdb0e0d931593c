package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A radio menu entry: one member of a {@link MenuRadioGroup}, selected when the group's selection
 * is this entry's id.
 */
public final class PlainMenuNode implements MenuNode {
    private final SemanticId id;
    private final String name;
    private final TextSource text;
    private final MenuRadioGroup group;
    private final Optional<Annotation2> accessKey;

    public PlainMenuNode(SemanticId id, String name, TextSource text, MenuRadioGroup group) {
        this(id, name, text, group, Annotation2.NONE);
    }

    public PlainMenuNode(SemanticId id, String name, TextSource text, MenuRadioGroup group,
                         Optional<Annotation2> accessKey) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.text = Objects.requireNonNull(text, "text");
        this.group = Objects.requireNonNull(group, "group");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
        if (!group.getMembers().contains(id)) {
            throw new IllegalArgumentException("radio entry " + id + " is not a member of its group");
        }
        Annotation2.verify(accessKey, text, id);
    }

    @Override
    public SemanticId getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Optional<Annotation2> getHint() {
        return accessKey;
    }

    public TextSource getCaption() {
        return text;
    }

    public TextSource getText() {
        return getCaption();
    }

    public MenuRadioGroup getRadioGroup() {
        return group;
    }

    /** Same as {@link #getCaption()}. */
    public TextSource getLabelSource() {
        return getCaption();
    }

    /** The command run on activation; the public constructors attach none. */
    public Optional<Command> getCommand() {
        return Optional.empty();
    }

    /** Same as {@link #getCommand()}. */
    public Optional<Command> getAction() {
        return getCommand();
    }

    /** Whether the entry can be activated: always, unless its command is disabled. */
    public boolean isEnabled() {
        return getCommand().map(Command::isEnabled).orElse(true);
    }

    /** Same as {@link #isEnabled()}. */
    public boolean isAvailable() {
        return isEnabled();
    }

    /** Same as {@link #isEnabled()}. */
    public boolean isActivatable() {
        return isEnabled();
    }

    /** Activating the entry closes its menu. */
    public boolean closesMenu() {
        return true;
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
