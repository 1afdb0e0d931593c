package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * The presentation of a {@link Command}: text and access key, icon, shortcut, checkable and
 * checked flags, visibility, tooltip and disabled reason. Immutable; each {@code with} method
 * returns a changed copy.
 *
 * @param text the command text
 * @param mnemonic the access key of the text
 * @param icon the icon
 * @param shortcut the keyboard shortcut
 * @param checkable whether the command carries a checked flag
 * @param checked the checked flag
 * @param visible whether items presenting the command are shown
 * @param choice the tooltip
 * @param disabledReason why the command cannot run, if it cannot
 */
public record ControlBuilder(
        Optional<String> text,
        Optional<AccessKey> mnemonic,
        Optional<ImageSource> icon,
        Optional<CommandTarget> shortcut,
        boolean checkable,
        boolean checked,
        boolean visible,
        Optional<Choice> choice,
        Optional<String> disabledReason) {

    public ControlBuilder {
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(mnemonic, "mnemonic");
        Objects.requireNonNull(icon, "icon");
        Objects.requireNonNull(shortcut, "shortcut");
        Objects.requireNonNull(choice, "tooltip");
        Objects.requireNonNull(disabledReason, "disabledReason");
        if (mnemonic.isPresent()) {
            String caption = text.orElseThrow(
                    () -> new IllegalArgumentException("an access key needs a command text"));
            char[] chars = caption.toCharArray();
            if (mnemonic.get().findAccessKeyIndex(chars, 0, chars.length) < 0) {
                throw new IllegalArgumentException(
                        "access key " + mnemonic.get() + " does not occur in \"" + caption + "\"");
            }
        }
    }

    /** No text, icon, shortcut or tooltip; not checkable, unchecked, visible and enabled. */
    public static ControlBuilder create() {
        return new ControlBuilder(Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), false, false, true, Optional.empty(), Optional.empty());
    }

    public Optional<String> getText() {
        return text;
    }

    public Optional<AccessKey> getMnemonic() {
        return mnemonic;
    }

    /** Same as {@link #getMnemonic()}. */
    public Optional<AccessKey> getAccessKey() {
        return getMnemonic();
    }

    /** The text that replaces an item's own label. Same as {@link #getText()}. */
    public Optional<String> getLabelOverride() {
        return getText();
    }

    /** Same as {@link #getText()}. */
    public Optional<String> getAccessibleLabel() {
        return getText();
    }

    /** Same as {@link #getText()}. */
    public Optional<String> getAccessibleName() {
        return getText();
    }

    public Optional<ImageSource> getIcon() {
        return icon;
    }

    /** Same as {@link #getIcon()}. */
    public Optional<ImageSource> getImage() {
        return getIcon();
    }

    public Optional<CommandTarget> getShortcut() {
        return shortcut;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Same as {@link #isChecked()}. */
    public boolean isSelected() {
        return isChecked();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Same as {@link #isVisible()}. */
    public boolean isAvailable() {
        return isVisible();
    }

    /** The tooltip's text. */
    public Optional<String> tooltip() {
        return choice.map(Choice::getText);
    }

    /** The tooltip's detail text. */
    public Optional<String> description() {
        return choice.map(Choice::detail);
    }

    public Optional<String> getDisabledReason() {
        return disabledReason;
    }

    /** Whether no disabled reason is recorded. */
    public boolean isEnabledByDefault() {
        return disabledReason.isEmpty();
    }

    public ControlBuilder withText(Optional<String> value, Optional<AccessKey> accessKey) {
        return new ControlBuilder(value, accessKey, icon, shortcut, checkable, checked, visible,
                choice, disabledReason);
    }

    public ControlBuilder withIcon(Optional<ImageSource> value) {
        return new ControlBuilder(text, mnemonic, value, shortcut, checkable, checked, visible,
                choice, disabledReason);
    }

    /** Same as {@link #withIcon}. */
    public ControlBuilder withImage(Optional<ImageSource> value) {
        return withIcon(value);
    }

    public ControlBuilder withShortcut(Optional<CommandTarget> value) {
        return new ControlBuilder(text, mnemonic, icon, value, checkable, checked, visible,
                choice, disabledReason);
    }

    /** Same as {@link #withShortcut}. */
    public ControlBuilder withTarget(Optional<CommandTarget> value) {
        return withShortcut(value);
    }

    /** Sets the checkable and checked flags. */
    public ControlBuilder withFlag(boolean checkableValue, boolean checkedValue) {
        return new ControlBuilder(text, mnemonic, icon, shortcut, checkableValue, checkedValue,
                visible, choice, disabledReason);
    }

    /** Makes the command checkable with the given checked flag. */
    public ControlBuilder withChecked(boolean value) {
        return withFlag(true, value);
    }

    /** Sets the visibility. */
    public ControlBuilder withFlag(boolean visibleValue) {
        return new ControlBuilder(text, mnemonic, icon, shortcut, checkable, checked, visibleValue,
                choice, disabledReason);
    }

    public ControlBuilder withTooltip(Optional<Choice> value) {
        return new ControlBuilder(text, mnemonic, icon, shortcut, checkable, checked, visible,
                value, disabledReason);
    }

    /** Same as {@link #withTooltip}. */
    public ControlBuilder withChoice(Optional<Choice> value) {
        return withTooltip(value);
    }

    public ControlBuilder withDisabledReason(Optional<String> value) {
        return new ControlBuilder(text, mnemonic, icon, shortcut, checkable, checked, visible,
                choice, value);
    }
}
