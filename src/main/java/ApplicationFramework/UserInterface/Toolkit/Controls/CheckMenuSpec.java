package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A check menu entry whose checked flag is held by a {@link MenuCheckState}.
 */
public final class CheckMenuSpec extends ToggleEntry implements MenuNode {
    private final MenuCheckState check;

    public CheckMenuSpec(SemanticId id, String name, TextSource text, MenuCheckState check,
                         Optional<AccessKey> accessKey) {
        super(id, name, text, accessKey);
        this.check = Objects.requireNonNull(check, "check");
        AccessKey.verify(accessKey, text, id);
    }

    /** Creates an entry without an access key whose caption is the given plain text. */
    public static CheckMenuSpec create(SemanticId id, String name, CharSequence text,
                                       MenuCheckState check) {
        return new CheckMenuSpec(id, name, TextSource.of(text), check, AccessKey.NONE);
    }

    /** Same as {@link #create}. */
    public static CheckMenuSpec item(SemanticId id, String name, CharSequence text,
                                     MenuCheckState check) {
        return create(id, name, text, check);
    }

    public MenuCheckState getCheckState() {
        return check;
    }

    public boolean isChecked() {
        return check.isChecked();
    }
}
