package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * Configures the presentation of a command before the command is built.
 * A builder builds one command and is closed afterwards.
 */
public final class CommandBuilder {
    private final CommandName id;
    private final CommandHandler handler;
    private ControlBuilder presentation = ControlBuilder.create();
    /**
     * Starts true. setDisabledReason sets it to false, and setCheckable sets it again.
     */
    private boolean checkable = true;
    /**
     * Becomes false in build. Every setter and a second build then throw IllegalStateException.
     */
    private boolean open = true;

    CommandBuilder(CommandName id, CommandHandler handler) {
        this.id = Objects.requireNonNull(id, "id");
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    /**
     * Passes no mnemonic, so a mnemonic set earlier is not kept.
     */
    public CommandBuilder setText(CharSequence text) {
        requireOpen();
        presentation = TextStep.of(
                text, AccessKey.NO_MNEMONIC).apply(presentation);
        return this;
    }

    /**
     * Sets the text and the mnemonic together.
     *
     * @param text displayed text
     * @param mnemonic mnemonic character
     * @return this builder
     */
    public CommandBuilder setTextWithMnemonic(
            CharSequence text, char mnemonic) {
        requireOpen();
        presentation = TextStep.of(
                        text, Optional.of(new AccessKey(mnemonic)))
                .apply(presentation);
        return this;
    }

    public CommandBuilder setIcon(ImageSource icon) {
        requireOpen();
        Optional<ImageSource> checked =
                Optional.of(Objects.requireNonNull(icon, "value"));
        presentation = presentation.withIcon(checked);
        return this;
    }

    /**
     * Sets the shortcut the command advertises.
     *
     * @param shortcut command shortcut
     * @return this builder
     */
    public CommandBuilder setShortcut(CommandTarget shortcut) {
        requireOpen();
        Optional<CommandTarget> checked =
                Optional.of(Objects.requireNonNull(shortcut, "value"));
        presentation = presentation.withShortcut(checked);
        return this;
    }

    public CommandBuilder setEnabled(boolean enabled) {
        requireOpen();
        setCheckable(enabled);
        return this;
    }

    public CommandBuilder setChecked(boolean checked) {
        requireOpen();
        presentation = presentation.withChecked(checked);
        return this;
    }

    public CommandBuilder setTooltip(Choice tooltip) {
        requireOpen();
        Optional<Choice> checked =
                Optional.of(Objects.requireNonNull(tooltip, "value"));
        presentation = presentation.withTooltip(checked);
        return this;
    }

    public CommandBuilder setTooltip(CharSequence text) {
        return setTooltip(Choice.of(text));
    }

    /**
     * Sets the flag and clears any disabled reason recorded earlier in
     * the builder.
     *
     * @param checkable new flag value
     * @return this builder
     */
    public CommandBuilder setCheckable(boolean checkable) {
        // setCheckable and setDisabledReason undo each other, so the last call wins. For example,
        // setDisabledReason("x").setCheckable(true) leaves no reason and the flag true.
        requireOpen();
        this.checkable = checkable;
        presentation = presentation.withDisabledReason(Command.NO_REASON);
        return this;
    }

    /**
     * Records the reason the command cannot run and clears the flag set
     * by {@link #setCheckable(boolean)}.
     *
     * @param reason user-visible reason it cannot run
     * @return this builder
     */
    public CommandBuilder setDisabledReason(CharSequence reason) {
        requireOpen();
        Optional<String> disabledReason = Command.disabledReason(reason);
        checkable = false;
        presentation = presentation.withDisabledReason(disabledReason);
        return this;
    }

    /**
     * Creates the command from the accumulated configuration and closes
     * the builder.
     *
     * @return command
     */
    public Command build() {
        // The builder is closed before the command is created, so it stays closed even if creation
        // throws.
        requireOpen();
        open = false;
        return new Command(
                id, handler, checkable, presentation);
    }

    private void requireOpen() {
        if (!open) {
            throw new IllegalStateException(
                    "application-command builder is closed");
        }
    }
}
