package ApplicationFramework.UserInterface.Toolkit.Controls;

import Foundation.Words.PluralKey;
import Foundation.Words.PluralRule;
import Foundation.Words.PluralTable;
import java.util.List;
import java.util.Objects;

/**
 * Wording for the text editing actions, the find bar, the code markers
 * and the invalid-entry reasons. Every entry is a resolved string;
 * {@link #getDefault()} is the English fallback and {@link #fromWording}
 * builds from a wording source, keeping a key's default text wherever the
 * source's entry is blank, longer than {@link #maxEntryLength} characters
 * or contains control characters. The status templates carry {@code {0}}
 * and {@code {1}} placeholders. An instance is immutable.
 */
public final class TextEditingVocabulary {

    /** Cut action entry key. */
    public static final PluralKey cutKey =
            new PluralKey("TEXT_EDITING_CUT", "Cut");

    /** Copy action entry key. */
    public static final PluralKey copyKey =
            new PluralKey("TEXT_EDITING_COPY", "Copy");

    /** Paste action entry key. */
    public static final PluralKey pasteKey =
            new PluralKey("TEXT_EDITING_PASTE", "Paste");

    /** Select All action entry key. */
    public static final PluralKey selectAllKey =
            new PluralKey("TEXT_EDITING_SELECT_ALL", "Select All");

    /** Find field entry key. */
    public static final PluralKey findFieldKey =
            new PluralKey("TEXT_EDITING_FIND_FIELD", "Find");

    /** Previous-match entry key. */
    public static final PluralKey previousMatchKey =
            new PluralKey("TEXT_EDITING_PREVIOUS_MATCH", "Previous");

    /** Next-match entry key. */
    public static final PluralKey nextMatchKey =
            new PluralKey("TEXT_EDITING_NEXT_MATCH", "Next");

    /** Close button entry key. */
    public static final PluralKey closeFindKey =
            new PluralKey("TEXT_EDITING_CLOSE_FIND", "Close");

    /** Current and total match status key. */
    public static final PluralKey matchCountKey =
            new PluralKey("TEXT_EDITING_MATCH_COUNT", "{0} of {1}");

    /** No-match status entry key. */
    public static final PluralKey noMatchesKey =
            new PluralKey("TEXT_EDITING_NO_MATCHES", "No matches");

    /** Match total status key. */
    public static final PluralKey matchTotalKey =
            new PluralKey("TEXT_EDITING_MATCH_TOTAL", "Matches: {0}");

    /** Many-matches status key. */
    public static final PluralKey manyMatchesKey =
            new PluralKey("TEXT_EDITING_MANY_MATCHES", "More than {0} matches");

    /** Code line marker key. */
    public static final PluralKey codeLineKey =
            new PluralKey("TEXT_EDITING_CODE_LINE", "Line {0}");

    /** Code breakpoint marker entry key. */
    public static final PluralKey codeBreakpointKey =
            new PluralKey("TEXT_EDITING_CODE_BREAKPOINT", "Breakpoint");

    /** Code disabled-breakpoint marker entry key. */
    public static final PluralKey codeDisabledBreakpointKey =
            new PluralKey("TEXT_EDITING_CODE_DISABLED_BREAKPOINT", "Disabled breakpoint");

    /** Code error entry key. */
    public static final PluralKey codeErrorKey =
            new PluralKey("TEXT_EDITING_CODE_ERROR", "Error");

    /** Code warning entry key. */
    public static final PluralKey codeWarningKey =
            new PluralKey("TEXT_EDITING_CODE_WARNING", "Warning");

    /** Code locked-region entry key. */
    public static final PluralKey codeLockedKey =
            new PluralKey("TEXT_EDITING_CODE_LOCKED", "Locked");

    /** Code added-region entry key. */
    public static final PluralKey codeAddedKey =
            new PluralKey("TEXT_EDITING_CODE_ADDED", "Added");

    /** Code modified-region entry key. */
    public static final PluralKey codeModifiedKey =
            new PluralKey("TEXT_EDITING_CODE_MODIFIED", "Modified");

    /** Code deleted-region entry key. */
    public static final PluralKey codeDeletedKey =
            new PluralKey("TEXT_EDITING_CODE_DELETED", "Deleted");

    /** Code weak-warning entry key. */
    public static final PluralKey codeWeakWarningKey =
            new PluralKey("TEXT_EDITING_CODE_WEAK_WARNING", "Weak warning");

    /** Code typo entry key. */
    public static final PluralKey codeTypoKey =
            new PluralKey("TEXT_EDITING_CODE_TYPO", "Typo");

    /** Invalid-entry word for a missing required value. */
    public static final PluralKey requiredKey =
            new PluralKey("TEXT_EDITING_REQUIRED", "required");

    /** Invalid-entry word for a rejected text value. */
    public static final PluralKey invalidEntryKey =
            new PluralKey("TEXT_EDITING_INVALID_ENTRY", "invalid entry");

    /** Reason used when nothing is selected. */
    public static final PluralKey nothingSelectedReasonKey =
            new PluralKey("TEXT_EDITING_NOTHING_SELECTED_REASON",
                    "No text is selected. Select some text first.");

    /** Reason used when everything is already selected. */
    public static final PluralKey allSelectedReasonKey =
            new PluralKey("TEXT_EDITING_ALL_SELECTED_REASON",
                    "All the text is selected already.");

    /** Reason used when there is no text. */
    public static final PluralKey noTextReasonKey =
            new PluralKey("TEXT_EDITING_NO_TEXT_REASON",
                    "There is no text to select.");

    /** Reason used when the text cannot be changed. */
    public static final PluralKey readOnlyReasonKey =
            new PluralKey("TEXT_EDITING_READ_ONLY_REASON",
                    "This text cannot be changed here, "
                            + "so nothing can be cut from it or pasted into it.");

    /** Reason used for hidden text. */
    public static final PluralKey hiddenTextReasonKey =
            new PluralKey("TEXT_EDITING_HIDDEN_TEXT_REASON",
                    "Hidden text is never cut or copied, so that it stays secret.");

    /** Every entry key this vocabulary recognizes. */
    public static final List<PluralKey> allKeys = List.of(cutKey, copyKey, pasteKey,
            selectAllKey, findFieldKey, previousMatchKey, nextMatchKey, closeFindKey,
            matchCountKey, noMatchesKey, matchTotalKey, manyMatchesKey,
            codeLineKey, codeBreakpointKey, codeDisabledBreakpointKey, codeErrorKey,
            codeWarningKey, codeLockedKey, codeAddedKey, codeModifiedKey, codeDeletedKey,
            codeWeakWarningKey, codeTypoKey,
            requiredKey, invalidEntryKey, nothingSelectedReasonKey,
            allSelectedReasonKey, noTextReasonKey, readOnlyReasonKey, hiddenTextReasonKey);

    /** Longest accepted entry, in characters. */
    public static final int maxEntryLength = 512;

    /** First status-format placeholder. */
    public static final String firstPlaceholder = "{0}";

    /** Second status-format placeholder. */
    public static final String secondPlaceholder = "{1}";

    /**
     * Built from the key constants declared above it. Java runs static initializers in textual
     * order, so moving this line above the keys would make the builder read null keys.
     */
    private static final TextEditingVocabulary DEFAULT = createDefault();

    private final String cut;
    private final String copy;
    private final String paste;
    private final String selectAll;
    private final String findField;
    private final String previousMatch;
    private final String nextMatch;
    private final String closeFind;
    private final String matchCount;
    private final String noMatches;
    private final String matchTotal;
    private final String manyMatches;
    /**
     * This template has no key and is absent from allKeys. fromWording never resolves it, so it
     * stays "{0}+" unless a builder sets it.
     */
    private final String unfinishedCount;
    private final String codeLine;
    private final String codeBreakpoint;
    private final String codeDisabledBreakpoint;
    private final String codeError;
    private final String codeWarning;
    private final String codeLocked;
    private final String codeAdded;
    private final String codeModified;
    private final String codeDeleted;
    private final String codeWeakWarning;
    private final String codeTypo;
    private final String required;
    private final String invalidEntry;
    private final String nothingSelectedReason;
    private final String allSelectedReason;
    private final String noTextReason;
    private final String readOnlyReason;
    private final String hiddenTextReason;
    /**
     * Comes from the wording source in fromWording. A builder that nobody changes leaves it as
     * PluralRule.oneOrOther.
     */
    private final PluralRule variant;

    /**
     * Copies every builder field once. The builder is not kept, so later builder activity cannot
     * reach this instance, and every field is final.
     */
    TextEditingVocabulary(final TextEditingVocabularyBuilder builder) {
        this.codeLine = builder.codeLine;
        this.codeBreakpoint = builder.codeBreakpoint;
        this.codeDisabledBreakpoint = builder.codeDisabledBreakpoint;
        this.codeError = builder.codeError;
        this.codeWarning = builder.codeWarning;
        this.codeLocked = builder.codeLocked;
        this.codeAdded = builder.codeAdded;
        this.codeModified = builder.codeModified;
        this.codeDeleted = builder.codeDeleted;
        this.codeWeakWarning = builder.codeWeakWarning;
        this.codeTypo = builder.codeTypo;
        this.unfinishedCount = builder.unfinishedCount;
        this.cut = builder.cut;
        this.copy = builder.copy;
        this.paste = builder.paste;
        this.selectAll = builder.selectAll;
        this.findField = builder.findField;
        this.previousMatch = builder.previousMatch;
        this.nextMatch = builder.nextMatch;
        this.closeFind = builder.closeFind;
        this.matchCount = builder.matchCount;
        this.noMatches = builder.noMatches;
        this.matchTotal = builder.matchTotal;
        this.manyMatches = builder.manyMatches;
        this.required = builder.required;
        this.invalidEntry = builder.invalidEntry;
        this.nothingSelectedReason = builder.nothingSelectedReason;
        this.allSelectedReason = builder.allSelectedReason;
        this.noTextReason = builder.noTextReason;
        this.readOnlyReason = builder.readOnlyReason;
        this.hiddenTextReason = builder.hiddenTextReason;
        this.variant = builder.variant;
    }

    /**
     * Returns the fixed English fallback vocabulary.
     *
     * @return the shared default
     */
    public static TextEditingVocabulary getDefault() {
        // The same instance on every call. It is created at class initialization from an untouched
        // builder.
        return DEFAULT;
    }

    /**
     * Builds a vocabulary from a wording source, resolving each entry by
     * its key. An entry that is blank, too long or contains control
     * characters is replaced by the key's default text.
     *
     * @param wording wording source
     * @return resolved vocabulary
     */
    public static TextEditingVocabulary fromWording(final PluralTable wording) {
        // Rejects a null source before any lookup, with "wording" as the message.
        Objects.requireNonNull(wording, "wording");
        final TextEditingVocabularyBuilder builder = newBuilder();
        // Assigned directly rather than through a setter, so no entry checks apply to the rule.
        builder.variant = wording.getRule();
        // lookupEntry applies the same blank, length and control-character rules as the builder's
        // validateEntry. Each default text passes those rules, so none of these setters can throw.
        builder.setCut(lookupEntry(wording, cutKey));
        builder.setCopy(lookupEntry(wording, copyKey));
        builder.setPaste(lookupEntry(wording, pasteKey));
        builder.setSelectAll(lookupEntry(wording, selectAllKey));
        builder.setFindField(lookupEntry(wording, findFieldKey));
        builder.setPreviousMatch(lookupEntry(wording, previousMatchKey));
        builder.setNextMatch(lookupEntry(wording, nextMatchKey));
        builder.setCloseFind(lookupEntry(wording, closeFindKey));
        // Only blank, length and control characters are checked. A template with no {0} or {1} is
        // accepted as it stands.
        builder.setMatchCount(lookupEntry(wording, matchCountKey));
        builder.setNoMatches(lookupEntry(wording, noMatchesKey));
        builder.setMatchTotal(lookupEntry(wording, matchTotalKey));
        builder.setManyMatches(lookupEntry(wording, manyMatchesKey));
        builder.setCodeLine(lookupEntry(wording, codeLineKey));
        builder.setCodeBreakpoint(lookupEntry(wording, codeBreakpointKey));
        builder.setCodeDisabledBreakpoint(lookupEntry(wording, codeDisabledBreakpointKey));
        builder.setCodeError(lookupEntry(wording, codeErrorKey));
        builder.setCodeWarning(lookupEntry(wording, codeWarningKey));
        builder.setCodeLocked(lookupEntry(wording, codeLockedKey));
        builder.setCodeAdded(lookupEntry(wording, codeAddedKey));
        builder.setCodeModified(lookupEntry(wording, codeModifiedKey));
        builder.setCodeDeleted(lookupEntry(wording, codeDeletedKey));
        builder.setCodeWeakWarning(lookupEntry(wording, codeWeakWarningKey));
        builder.setCodeTypo(lookupEntry(wording, codeTypoKey));
        builder.setRequired(lookupEntry(wording, requiredKey));
        builder.setInvalidEntry(lookupEntry(wording, invalidEntryKey));
        builder.setNothingSelectedReason(lookupEntry(wording, nothingSelectedReasonKey));
        builder.setAllSelectedReason(lookupEntry(wording, allSelectedReasonKey));
        builder.setNoTextReason(lookupEntry(wording, noTextReasonKey));
        builder.setReadOnlyReason(lookupEntry(wording, readOnlyReasonKey));
        builder.setHiddenTextReason(lookupEntry(wording, hiddenTextReasonKey));
        // This is the builder's first build, so the once-only check passes.
        return builder.build();
    }

    /**
     * Returns a fresh vocabulary builder seeded with the default entries.
     *
     * @return fresh builder
     */
    public static TextEditingVocabularyBuilder newBuilder() {
        // Returns a new builder on each call because a builder can build only once.
        return new TextEditingVocabularyBuilder();
    }

    /**
     * Returns the Cut entry.
     *
     * @return entry; never null
     */
    public String getCut() {
        return cut;
    }

    /**
     * Returns the Copy entry.
     *
     * @return entry; never null
     */
    public String getCopy() {
        return copy;
    }

    /**
     * Returns the Paste entry.
     *
     * @return entry; never null
     */
    public String getPaste() {
        return paste;
    }

    /**
     * Returns the Select All entry.
     *
     * @return entry; never null
     */
    public String getSelectAll() {
        return selectAll;
    }

    /**
     * Returns the find field entry.
     *
     * @return entry; never null
     */
    public String getFindField() {
        return findField;
    }

    /**
     * Returns the previous-match entry.
     *
     * @return entry; never null
     */
    public String getPreviousMatch() {
        return previousMatch;
    }

    /**
     * Returns the next-match entry.
     *
     * @return entry; never null
     */
    public String getNextMatch() {
        return nextMatch;
    }

    /**
     * Returns the Close button entry.
     *
     * @return entry; never null
     */
    public String getCloseFind() {
        return closeFind;
    }

    /**
     * Returns the current/total status template.
     *
     * @return template; never null
     */
    public String getMatchCount() {
        return matchCount;
    }

    /**
     * Returns the no-match status entry.
     *
     * @return entry; never null
     */
    public String getNoMatches() {
        return noMatches;
    }

    /**
     * Returns the match total status template.
     *
     * @return template; never null
     */
    public String getMatchTotal() {
        return matchTotal;
    }

    /**
     * Returns the many-matches status template.
     *
     * @return template; never null
     */
    public String getManyMatches() {
        return manyMatches;
    }

    /**
     * Returns the unfinished-count template, {@code "{0}+"} by default.
     *
     * @return template; never null
     */
    public String getUnfinishedCount() {
        return unfinishedCount;
    }

    /**
     * Returns the code line template.
     *
     * @return entry; never null
     */
    public String getCodeLine() {
        return codeLine;
    }

    /**
     * Returns the code breakpoint entry.
     *
     * @return entry; never null
     */
    public String getCodeBreakpoint() {
        return codeBreakpoint;
    }

    /**
     * Returns the code disabled-breakpoint entry.
     *
     * @return entry; never null
     */
    public String getCodeDisabledBreakpoint() {
        return codeDisabledBreakpoint;
    }

    /**
     * Returns the code error entry.
     *
     * @return entry; never null
     */
    public String getCodeError() {
        return codeError;
    }

    /**
     * Returns the code warning entry.
     *
     * @return entry; never null
     */
    public String getCodeWarning() {
        return codeWarning;
    }

    /**
     * Returns the code locked-region entry.
     *
     * @return entry; never null
     */
    public String getCodeLocked() {
        return codeLocked;
    }

    /**
     * Returns the code added-region entry.
     *
     * @return entry; never null
     */
    public String getCodeAdded() {
        return codeAdded;
    }

    /**
     * Returns the code modified-region entry.
     *
     * @return entry; never null
     */
    public String getCodeModified() {
        return codeModified;
    }

    /**
     * Returns the code deleted-region entry.
     *
     * @return entry; never null
     */
    public String getCodeDeleted() {
        return codeDeleted;
    }

    /**
     * Returns the code weak-warning entry.
     *
     * @return entry; never null
     */
    public String getCodeWeakWarning() {
        return codeWeakWarning;
    }

    /**
     * Returns the code typo entry.
     *
     * @return entry; never null
     */
    public String getCodeTypo() {
        return codeTypo;
    }

    /**
     * Returns the required invalid-entry reason.
     *
     * @return entry; never null
     */
    public String getRequired() {
        return required;
    }

    /**
     * Returns the invalid-entry reason.
     *
     * @return entry; never null
     */
    public String getInvalidEntry() {
        return invalidEntry;
    }

    /**
     * Returns the nothing-selected reason.
     *
     * @return entry; never null
     */
    public String getNothingSelectedReason() {
        return nothingSelectedReason;
    }

    /**
     * Returns the already-all-selected reason.
     *
     * @return entry; never null
     */
    public String getAllSelectedReason() {
        return allSelectedReason;
    }

    /**
     * Returns the empty-text reason.
     *
     * @return entry; never null
     */
    public String getNoTextReason() {
        return noTextReason;
    }

    /**
     * Returns the read-only reason.
     *
     * @return entry; never null
     */
    public String getReadOnlyReason() {
        return readOnlyReason;
    }

    /**
     * Returns the hidden-text reason.
     *
     * @return entry; never null
     */
    public String getHiddenTextReason() {
        return hiddenTextReason;
    }

    /**
     * Returns the plural rule the entries were built with.
     *
     * @return the plural rule
     */
    PluralRule getVariant() {
        return variant;
    }

    private static TextEditingVocabulary createDefault() {
        // Every entry keeps its key default, unfinishedCount is "{0}+" and the plural rule is
        // oneOrOther.
        return new TextEditingVocabularyBuilder().build();
    }

    /**
     * Falls back per entry. One rejected translation reverts only that key to its default and
     * leaves the other keys as translated.
     */
    private static String lookupEntry(final PluralTable wording, final PluralKey entry) {
        final String value = wording.select(entry);
        return isValidText(value) ? value : entry.getDefaultText();
    }

    /**
     * Uses the same rules as the builder's validateEntry, but returns false where the builder
     * would throw. Length is counted in UTF-16 chars, so a character outside the BMP counts as 2
     * toward the limit.
     */
    private static boolean isValidText(final String text) {
        final int length = text.length();
        // isBlank is true for empty and whitespace-only text. With a limit of 512, a 512-char
        // entry passes and a 513-char entry falls back.
        if (text.isBlank() || length > maxEntryLength) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F. Tab and newline are
            // included, so an entry containing either falls back to its default.
            if (Character.isISOControl(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
