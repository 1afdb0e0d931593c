package ApplicationFramework.UserInterface.Toolkit.Controls;

import Foundation.Words.PluralRule;
import java.util.Objects;

/**
 * Mutable builder for {@link TextEditingVocabulary}, seeded with each
 * key's default text. Every entry is authored as a complete resolved
 * string. A builder builds exactly once; a second build, or setting an
 * entry after building, is rejected.
 */
public final class TextEditingVocabularyBuilder {

    /**
     * Package-private so that the TextEditingVocabulary constructor can read the fields directly.
     */
    String cut;
    String copy;
    String paste;
    String selectAll;
    String findField;
    String previousMatch;
    String nextMatch;
    String closeFind;
    String matchCount;
    String noMatches;
    String matchTotal;
    String manyMatches;
    String unfinishedCount;
    String codeLine;
    String codeBreakpoint;
    String codeDisabledBreakpoint;
    String codeError;
    String codeWarning;
    String codeLocked;
    String codeAdded;
    String codeModified;
    String codeDeleted;
    String codeWeakWarning;
    String codeTypo;
    String required;
    String invalidEntry;
    String nothingSelectedReason;
    String allSelectedReason;
    String noTextReason;
    String readOnlyReason;
    String hiddenTextReason;
    /**
     * No setter exists. fromWording assigns this field directly, without the entry checks.
     */
    PluralRule variant;
    /**
     * Becomes true on the first build. From then on, build and every setter throw
     * IllegalStateException.
     */
    private boolean built;

    /**
     * Package-private. Callers outside the package get builders through
     * TextEditingVocabulary.newBuilder.
     */
    TextEditingVocabularyBuilder() {
        this.codeLine = TextEditingVocabulary.codeLineKey.getDefaultText();
        this.codeBreakpoint = TextEditingVocabulary.codeBreakpointKey.getDefaultText();
        this.codeDisabledBreakpoint = TextEditingVocabulary.codeDisabledBreakpointKey.getDefaultText();
        this.codeError = TextEditingVocabulary.codeErrorKey.getDefaultText();
        this.codeWarning = TextEditingVocabulary.codeWarningKey.getDefaultText();
        this.codeLocked = TextEditingVocabulary.codeLockedKey.getDefaultText();
        this.codeAdded = TextEditingVocabulary.codeAddedKey.getDefaultText();
        this.codeModified = TextEditingVocabulary.codeModifiedKey.getDefaultText();
        this.codeDeleted = TextEditingVocabulary.codeDeletedKey.getDefaultText();
        this.codeWeakWarning = TextEditingVocabulary.codeWeakWarningKey.getDefaultText();
        this.codeTypo = TextEditingVocabulary.codeTypoKey.getDefaultText();
        // Literal default because this template has no key to take it from.
        this.unfinishedCount = "{0}+";
        this.cut = TextEditingVocabulary.cutKey.getDefaultText();
        this.copy = TextEditingVocabulary.copyKey.getDefaultText();
        this.paste = TextEditingVocabulary.pasteKey.getDefaultText();
        this.selectAll = TextEditingVocabulary.selectAllKey.getDefaultText();
        this.findField = TextEditingVocabulary.findFieldKey.getDefaultText();
        this.previousMatch = TextEditingVocabulary.previousMatchKey.getDefaultText();
        this.nextMatch = TextEditingVocabulary.nextMatchKey.getDefaultText();
        this.closeFind = TextEditingVocabulary.closeFindKey.getDefaultText();
        this.matchCount = TextEditingVocabulary.matchCountKey.getDefaultText();
        this.noMatches = TextEditingVocabulary.noMatchesKey.getDefaultText();
        this.matchTotal = TextEditingVocabulary.matchTotalKey.getDefaultText();
        this.manyMatches = TextEditingVocabulary.manyMatchesKey.getDefaultText();
        this.required = TextEditingVocabulary.requiredKey.getDefaultText();
        this.invalidEntry = TextEditingVocabulary.invalidEntryKey.getDefaultText();
        this.nothingSelectedReason = TextEditingVocabulary.nothingSelectedReasonKey.getDefaultText();
        this.allSelectedReason = TextEditingVocabulary.allSelectedReasonKey.getDefaultText();
        this.noTextReason = TextEditingVocabulary.noTextReasonKey.getDefaultText();
        this.readOnlyReason = TextEditingVocabulary.readOnlyReasonKey.getDefaultText();
        this.hiddenTextReason = TextEditingVocabulary.hiddenTextReasonKey.getDefaultText();
        // Default plural rule whenever no wording source supplies one.
        this.variant = PluralRule.oneOrOther;
    }

    /**
     * Sets the code line template.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeLine(final String value) {
        // Every setter assigns only the value that validateEntry returns. If a setter throws, the
        // earlier value stays and the builder remains usable.
        this.codeLine = validateEntry(value, "codeLine");
        return this;
    }

    /**
     * Sets the code breakpoint text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeBreakpoint(final String value) {
        this.codeBreakpoint = validateEntry(value, "codeBreakpoint");
        return this;
    }

    /**
     * Sets the code disabled-breakpoint text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeDisabledBreakpoint(final String value) {
        this.codeDisabledBreakpoint = validateEntry(value, "codeDisabledBreakpoint");
        return this;
    }

    /**
     * Sets the code error text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeError(final String value) {
        this.codeError = validateEntry(value, "codeError");
        return this;
    }

    /**
     * Sets the code warning text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeWarning(final String value) {
        this.codeWarning = validateEntry(value, "codeWarning");
        return this;
    }

    /**
     * Sets the code locked-region text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeLocked(final String value) {
        this.codeLocked = validateEntry(value, "codeLocked");
        return this;
    }

    /**
     * Sets the code added-region text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeAdded(final String value) {
        this.codeAdded = validateEntry(value, "codeAdded");
        return this;
    }

    /**
     * Sets the code modified-region text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeModified(final String value) {
        this.codeModified = validateEntry(value, "codeModified");
        return this;
    }

    /**
     * Sets the code deleted-region text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeDeleted(final String value) {
        this.codeDeleted = validateEntry(value, "codeDeleted");
        return this;
    }

    /**
     * Sets the code weak-warning text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeWeakWarning(final String value) {
        this.codeWeakWarning = validateEntry(value, "codeWeakWarning");
        return this;
    }

    /**
     * Sets the code typo text.
     *
     * @param value entry text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCodeTypo(final String value) {
        this.codeTypo = validateEntry(value, "codeTypo");
        return this;
    }

    /**
     * Sets the Cut text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCut(final String value) {
        this.cut = validateEntry(value, "cut");
        return this;
    }

    /**
     * Sets the Copy text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCopy(final String value) {
        this.copy = validateEntry(value, "copy");
        return this;
    }

    /**
     * Sets the Paste text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setPaste(final String value) {
        this.paste = validateEntry(value, "paste");
        return this;
    }

    /**
     * Sets the Select All text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setSelectAll(final String value) {
        this.selectAll = validateEntry(value, "selectAll");
        return this;
    }

    /**
     * Sets the find field text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setFindField(final String value) {
        this.findField = validateEntry(value, "findField");
        return this;
    }

    /**
     * Sets the previous-match text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setPreviousMatch(final String value) {
        this.previousMatch = validateEntry(value, "previousMatch");
        return this;
    }

    /**
     * Sets the next-match text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setNextMatch(final String value) {
        this.nextMatch = validateEntry(value, "nextMatch");
        return this;
    }

    /**
     * Sets the Close button text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setCloseFind(final String value) {
        this.closeFind = validateEntry(value, "closeFind");
        return this;
    }

    /**
     * Sets the current/total status template.
     *
     * @param value template
     * @return this builder
     */
    public TextEditingVocabularyBuilder setMatchCount(final String value) {
        this.matchCount = validateEntry(value, "matchCount");
        return this;
    }

    /**
     * Sets the no-match status text.
     *
     * @param value text
     * @return this builder
     */
    public TextEditingVocabularyBuilder setNoMatches(final String value) {
        this.noMatches = validateEntry(value, "noMatches");
        return this;
    }

    /**
     * Sets the match total status template.
     *
     * @param value template
     * @return this builder
     */
    public TextEditingVocabularyBuilder setMatchTotal(final String value) {
        this.matchTotal = validateEntry(value, "matchTotal");
        return this;
    }

    /**
     * Sets the many-matches status template.
     *
     * @param value template
     * @return this builder
     */
    public TextEditingVocabularyBuilder setManyMatches(final String value) {
        this.manyMatches = validateEntry(value, "manyMatches");
        return this;
    }

    /**
     * Sets the unfinished-count template, {@code "{0}+"} by default.
     *
     * @param value template
     * @return this builder
     */
    public TextEditingVocabularyBuilder setUnfinishedCount(final String value) {
        // The only way to change this template. fromWording never calls this setter.
        this.unfinishedCount = validateEntry(value, "unfinishedCount");
        return this;
    }

    /**
     * Sets the required invalid-entry reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setRequired(final String value) {
        this.required = validateEntry(value, "required");
        return this;
    }

    /**
     * Sets the invalid-entry reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setInvalidEntry(final String value) {
        this.invalidEntry = validateEntry(value, "invalidEntry");
        return this;
    }

    /**
     * Sets the nothing-selected reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setNothingSelectedReason(final String value) {
        this.nothingSelectedReason = validateEntry(value, "nothingSelectedReason");
        return this;
    }

    /**
     * Sets the already-all-selected reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setAllSelectedReason(final String value) {
        this.allSelectedReason = validateEntry(value, "allSelectedReason");
        return this;
    }

    /**
     * Sets the empty-text reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setNoTextReason(final String value) {
        this.noTextReason = validateEntry(value, "noTextReason");
        return this;
    }

    /**
     * Sets the read-only reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setReadOnlyReason(final String value) {
        this.readOnlyReason = validateEntry(value, "readOnlyReason");
        return this;
    }

    /**
     * Sets the hidden-text reason.
     *
     * @param value reason
     * @return this builder
     */
    public TextEditingVocabularyBuilder setHiddenTextReason(final String value) {
        this.hiddenTextReason = validateEntry(value, "hiddenTextReason");
        return this;
    }

    /**
     * Builds the immutable vocabulary; a builder builds exactly once.
     *
     * @return vocabulary
     */
    public TextEditingVocabulary build() {
        // A second call fails instead of returning another instance built from the same fields.
        if (built) {
            throw new IllegalStateException(
                    "a text editing vocabulary builder builds exactly once");
        }
        // Marked before the instance is created. After this, validateEntry refuses every further
        // setter call.
        built = true;
        return new TextEditingVocabulary(this);
    }

    /**
     * Checks in this order: closed builder (IllegalStateException), null (NullPointerException
     * carrying the field name), then blank, length and control characters
     * (IllegalArgumentException).
     */
    private String validateEntry(final String value, final String name) {
        // The closed-builder check comes first, so a closed builder reports IllegalStateException
        // even for a null or blank value.
        if (built) {
            throw new IllegalStateException("a closed text editing vocabulary builder cannot be authored");
        }
        final String text = Objects.requireNonNull(value, name);
        if (text.isBlank()) {
            throw new IllegalArgumentException(
                    "a text editing vocabulary entry must not be blank: " + name);
        }
        final int length = text.length();
        // The message gives the limit but not the entry's name. The limit is inclusive: 512 chars
        // are accepted.
        if (length > TextEditingVocabulary.maxEntryLength) {
            throw new IllegalArgumentException(
                    "text editing vocabulary entry length exceeds "
                            + TextEditingVocabulary.maxEntryLength);
        }
        for (int i = 0; i < length; i++) {
            // Tab, newline and carriage return count as control characters, so entries must be
            // single-line.
            if (Character.isISOControl(text.charAt(i))) {
                throw new IllegalArgumentException(
                        "a text editing vocabulary entry must not contain control characters");
            }
        }
        return text;
    }
}
