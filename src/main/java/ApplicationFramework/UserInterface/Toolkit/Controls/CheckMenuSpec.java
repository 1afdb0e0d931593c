package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A check menu entry whose checked flag is held by a {@link MenuCheckState}.
 */
public final class CheckMenuSpec implements MenuNode {
    private final SemanticId id;
    private final String name;
    private final TextSource text;
    private final MenuCheckState check;
    private final Optional<Annotation2> accessKey;

    public CheckMenuSpec(SemanticId id, String name, TextSource text, MenuCheckState check,
                         Optional<Annotation2> accessKey) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.text = Objects.requireNonNull(text, "text");
        this.check = Objects.requireNonNull(check, "check");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
        Annotation2.verify(accessKey, text, id);
    }

    /** Creates an entry without an access key whose caption is the given plain text. */
    public static CheckMenuSpec create(SemanticId id, String name, CharSequence text,
                                       MenuCheckState check) {
        return new CheckMenuSpec(id, name, TextSource.of(text), check, Annotation2.NONE);
    }

    /** Same as {@link #create}. */
    public static CheckMenuSpec item(SemanticId id, String name, CharSequence text,
                                     MenuCheckState check) {
        return create(id, name, text, check);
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

    public MenuCheckState getCheckState() {
        return check;
    }

    public boolean isChecked() {
        return check.isChecked();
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
}
