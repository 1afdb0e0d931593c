/*
 * Caches per-string data keyed by a char range, optionally qualified by a Font and
 * FontRenderContext: int values are stored under keys with null font and context, TextLayouts
 * under keys carrying both. Callers compute hash() once and pass it to the synchronized lookup and
 * store methods, which share findSlot, insertSlot and matches over parallel arrays indexed by
 * slot. Key chars are copied into the shared buffer on insert, so the caller's array may be reused
 * afterwards.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.Arrays;

/// Thread-safe bounded cache for layout metadata and AWT `TextLayout` instances.
///
/// Storage is a flat open-address hash table with linear probing plus an
/// append-only char buffer that holds every key. The table never grows:
/// when either `MAX_ENTRIES` or `CHAR_CAPACITY` would be exceeded the cache
/// is cleared in one step.
///
/// `insertSlot` finds an existing slot for the same key, or the first empty
/// slot in the probe chain; `entryCount < MAX_ENTRIES` guarantees there is one
/// available.
final class TextRunCache {
    /**
     * Seeds with the length, then folds each char as hash*31+c; for "ab" that is 2, then 159, then
     * 31*159+98 = 5027.
     */
    static int hash(char[] text, int start, int count) {
        // polynomial over chars; plain-int mixing, same input → same hash.
        int hash = count;
        int limit = (start + count);
        for (int index = start; index < limit; ++index) {
            hash = (31 * hash + (int) text[index]);
        }
        return hash;
    }

    synchronized int lookupValue(int hash, char[] text, int start, int count) {
        int slot = findSlot(hash, text, start, count, null, null);
        if (slot < 0)
            return NO_ENTRY;
        return values[slot];
    }

    synchronized void storeValue(int hash, char[] text, int start, int count, int value) {
        int slot = insertSlot(hash, text, start, count, null, null);
        // Empty or over-long keys are silently not stored.
        if (slot < 0)
            return;
        values[slot] = value;
    }

    synchronized TextLayout lookupLayout(int hash, char[] text, int start, int count, Font font, FontRenderContext context) {
        int slot = findSlot(hash, text, start, count, font, context);
        if (slot < 0)
            return null;
        // Null means either a miss or a matching slot whose layout was never stored.
        return layouts[slot];
    }

    synchronized void storeLayout(int hash, char[] text, int start, int count, Font font, FontRenderContext context, TextLayout layout) {
        int slot = insertSlot(hash, text, start, count, font, context);
        if (slot < 0)
            return;
        layouts[slot] = layout;
    }

    private int findSlot(int hash, char[] text, int start, int count, Font font, FontRenderContext context) {
        // Zero length doubles as the empty-slot marker in keyLengths, so zero-length keys can
        // never be cached.
        if (count == 0 || count > MAX_KEY_LENGTH)
            return NO_ENTRY;
        // Masking with 1023 keeps negative hashes in range; hash 5027 starts probing at slot 931.
        int slot = (hash & SLOT_MASK);
        // The probe stops at the first empty slot; at most 512 of 1024 slots are filled, so one
        // always exists.
        while (keyLengths[slot] != 0) {
            if (matches(slot, hash, text, start, count, font, context))
                return slot;
            slot = (slot + 1) & SLOT_MASK;
        }
        return NO_ENTRY;
    }

    private int insertSlot(int hash, char[] text, int start, int count, Font font, FontRenderContext context) {
        if (count == 0 || count > MAX_KEY_LENGTH)
            return NO_ENTRY;
        // The clear runs before probing, so a key already present is dropped and re-added as new.
        // CHAR_CAPACITY is 512*256/8 = 16384 chars, so the buffer fills first when keys average
        // over 32 chars.
        if (entryCount == MAX_ENTRIES || (charsUsed + count) > CHAR_CAPACITY) {
            clear();
        }
        int slot = (hash & SLOT_MASK);
        while (keyLengths[slot] != 0) {
            if (matches(slot, hash, text, start, count, font, context))
                return slot;
            slot = (slot + 1) & SLOT_MASK;
        }
        System.arraycopy(text, start, chars, charsUsed, count);
        keyHashes[slot] = hash;
        charOffsets[slot] = charsUsed;
        keyLengths[slot] = count;
        fonts[slot] = font;
        contexts[slot] = context;
        charsUsed += count;
        ++entryCount;
        return slot;
    }

    private boolean matches(int slot, int hash, char[] text, int start, int count, Font font, FontRenderContext context) {
        if (keyHashes[slot] != hash || keyLengths[slot] != count)
            return false;
        Font chkFont = fonts[slot];
        FontRenderContext chkContext = contexts[slot];
        // Qualifiers match when both are null, the same object, or equal by equals.
        boolean chkEqual = ((chkFont == font) || (chkFont != null && chkFont.equals(font)));
        boolean ctxEqual = ((chkContext == context) || (chkContext != null && chkContext.equals(context)));
        if (!chkEqual || !ctxEqual)
            return false;
        int offset = charOffsets[slot];
        return Arrays.equals(chars, offset, offset + count, text, start, start + count);
    }

    private void clear() {
        // Zeroing keyLengths empties every slot; hashes, offsets and values are overwritten on
        // insert, while object arrays are nulled to drop references.
        Arrays.fill(keyLengths, 0);
        Arrays.fill(fonts, null);
        Arrays.fill(contexts, null);
        Arrays.fill(layouts, null);
        charsUsed = 0;
        entryCount = 0;
    }

    static final int NO_ENTRY = -1;

    static final int MAX_KEY_LENGTH = 256;

    private final static int CACHE_SIZE = 1024;
    private final static int SLOT_MASK = CACHE_SIZE - 1;
    private final static int MAX_ENTRIES = CACHE_SIZE / 2;
    private final static int CHAR_CAPACITY = MAX_ENTRIES * MAX_KEY_LENGTH / 8;
    private final static int HASH_MULTIPLIER = 31;

    private final int[] keyHashes = new int[CACHE_SIZE];
    private final int[] charOffsets = new int[CACHE_SIZE];
    private final int[] keyLengths = new int[CACHE_SIZE];
    private final int[] values = new int[CACHE_SIZE];
    private final Font[] fonts = new Font[CACHE_SIZE];
    private final FontRenderContext[] contexts = new FontRenderContext[CACHE_SIZE];
    private final TextLayout[] layouts = new TextLayout[CACHE_SIZE];
    private final char[] chars = new char[CHAR_CAPACITY];
    private int charsUsed;
    private int entryCount;
}
