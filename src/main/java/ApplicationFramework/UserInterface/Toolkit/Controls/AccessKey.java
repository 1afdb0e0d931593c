package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * An access key (mnemonic): one letter or digit of a caption that activates the item with Alt
 * held, or plainly while a menu is open. Keys compare case-insensitively.
 */
public final class AccessKey {
    /** No access key. */
    public static final Optional<AccessKey> NONE = Optional.empty();
    /** Same as {@link #NONE}. */
    public static final Optional<AccessKey> EMPTY = NONE;
    /** Same as {@link #NONE}. */
    public static final Optional<AccessKey> NO_MNEMONIC = NONE;

    private final char mnemonic;

    /**
     * @param mnemonic a letter or digit
     * @throws IllegalArgumentException for any other character
     */
    public AccessKey(char mnemonic) {
        if (!Character.isLetterOrDigit(mnemonic)) {
            throw new IllegalArgumentException("an access key must be a letter or digit: " + mnemonic);
        }
        this.mnemonic = Character.toUpperCase(mnemonic);
    }

    /** The key, upper case. */
    public char getMnemonic() {
        return mnemonic;
    }

    /**
     * The access key a key stands for: the key of a one-character letter or digit key name, else
     * null.
     */
    public static AccessKey fromKey(KeyName key) {
        String name = Objects.requireNonNull(key, "key").name();
        if (name.length() != 1 || !Character.isLetterOrDigit(name.charAt(0))) {
            return null;
        }
        return new AccessKey(name.charAt(0));
    }

    /**
     * Returns the index of the first character in {@code text[offset, offset + length)} that
     * matches this key, ignoring case, or -1.
     */
    public int findAccessKeyIndex(char[] text, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            if (Character.toUpperCase(text[i]) == mnemonic) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks that the caption contains the access key, if there is one.
     *
     * @throws IllegalArgumentException if the caption lacks the key
     */
    public static void verify(Optional<AccessKey> accessKey, TextSource caption, SemanticId owner) {
        Objects.requireNonNull(accessKey, "accessKey");
        if (accessKey.isEmpty()) {
            return;
        }
        TextBuilder text = new TextBuilder();
        Objects.requireNonNull(caption, "caption").writeTo(text);
        if (accessKey.get().findAccessKeyIndex(text.getBuffer(), text.offset(), text.length()) < 0) {
            throw new IllegalArgumentException("access key " + accessKey.get().mnemonic
                    + " of " + owner + " does not occur in its caption");
        }
    }

    /** Same as {@link #verify}. */
    public static void validate(Optional<AccessKey> accessKey, TextSource caption, SemanticId owner) {
        verify(accessKey, caption, owner);
    }

    /** Same as {@link #verify}: checks a label's access key against the text it is bound to. */
    public static void bind(Optional<AccessKey> accessKey, TextSource caption, SemanticId owner) {
        verify(accessKey, caption, owner);
    }

    /**
     * Checks that no two entries of one menu level share an access key, on every level.
     *
     * @throws IllegalArgumentException on a repeated key
     */
    public static void validate(List<? extends MenuNode> items) {
        Set<AccessKey> seen = new HashSet<>();
        for (MenuNode item : items) {
            Optional<AccessKey> key = item.getHint();
            if (key.isPresent() && !seen.add(key.get())) {
                throw new IllegalArgumentException("access key " + key.get().mnemonic
                        + " is used twice in one menu (" + item.getId() + ")");
            }
            if (item instanceof ControlSpecification submenu) {
                validate(submenu.getItems());
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccessKey key && key.mnemonic == mnemonic;
    }

    @Override
    public int hashCode() {
        return Character.hashCode(mnemonic);
    }

    @Override
    public String toString() {
        return String.valueOf(mnemonic);
    }

    /** Same as {@link #getMnemonic()}. */
    public char character() {
        return mnemonic;
    }

    /** Same as {@link #getMnemonic()}. */
    public char keyChar() {
        return mnemonic;
    }

    /** Same as {@link #getMnemonic()}. */
    public char getText() {
        return mnemonic;
    }

    /** Same as {@link #getMnemonic()}. */
    public char text() {
        return mnemonic;
    }

    /** Same as {@link #findAccessKeyIndex}. */
    public int indexIn(char[] text, int offset, int length) {
        return findAccessKeyIndex(text, offset, length);
    }

    /** Same as {@link #getMnemonic()}. */
    public char getChar() {
        return mnemonic;
    }

    /** Same as {@link #getMnemonic()}. */
    public char getCharacter() {
        return mnemonic;
    }
}
