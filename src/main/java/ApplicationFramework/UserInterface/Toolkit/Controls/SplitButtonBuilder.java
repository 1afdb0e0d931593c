package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Single-use builder for a {@link SplitButtonControl}: the main button's caption and its command
 * or action, whether it is the default button, the menu button's accessible name and the
 * alignment.
 */
public final class SplitButtonBuilder {
    private final SemanticId id;
    private final String name;
    private final ContextMenuSpecification specification;
    private final ButtonBuilder button;
    private String menuButtonName = SplitButtonControl.DEFAULT_MENU_BUTTON_NAME;
    private Alignment alignment = Alignment.DEFAULT;
    private boolean open = true;

    SplitButtonBuilder(SemanticId id, String name, ContextMenuSpecification specification) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.specification = Objects.requireNonNull(specification, "specification");
        this.button = Button.builder(PanelRole.MAIN.resolveIn(id), name);
    }

    public SplitButtonBuilder setText(TextSource value) {
        checkOpen();
        button.setText(value);
        return this;
    }

    /** The main button runs this action; excludes {@link #setCommand}. */
    public SplitButtonBuilder setHandler(ActionHandler value) {
        checkOpen();
        button.setAction(value);
        return this;
    }

    /** The main button runs this command; excludes {@link #setHandler}. */
    public SplitButtonBuilder setCommand(Command value) {
        checkOpen();
        button.setCommand(value);
        return this;
    }

    /** Whether the main button is the window's default button. */
    public SplitButtonBuilder setPrimary(boolean value) {
        checkOpen();
        button.setForced(value);
        return this;
    }

    public SplitButtonBuilder setMenuName(String value) {
        checkOpen();
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("a split button's menu name must not be blank");
        }
        menuButtonName = value;
        return this;
    }

    public SplitButtonBuilder setAlignment(Alignment value) {
        checkOpen();
        alignment = Objects.requireNonNull(value, "value");
        return this;
    }

    public SplitButtonControl build() {
        checkOpen();
        open = false;
        SplitButtonParts parts = new SplitButtonParts(id, name, specification, button.build(),
                menuButtonName);
        return new SplitButtonControl(parts, alignment, null);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("split-button builder is closed");
        }
    }
}
