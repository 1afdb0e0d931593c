package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

/**
 * Bounded, identity-scoped cache of text layouts.
 */
final class TextLayoutCache {
  /** Default maximum number of retained layouts. */
  static final int MAX_LAYOUTS = 512;

  /** Default aggregate retained source-character budget. */
  static final int MAX_CHARACTERS = 262144;

  /** Weakly held owning arenas. */
  private final WeakReference<?>[] owners;

  /** Entry hash codes. */
  private final int[] hashes;

  /** Range start offsets. */
  private final int[] starts;

  /** Range lengths. */
  private final int[] lengths;

  /** Layout fonts, compared by identity. */
  private final Font[] fonts;

  /** Layout rendering contexts, compared by value. */
  private final FontRenderContext[] contexts;

  /** Cached text layouts. */
  private final TextLayout[] layouts;

  /** Hash-bucket heads. */
  private final int[] buckets;

  /** Hash-bucket links and free-list links. */
  private final int[] nextIndex;

  /** Maximum retained source characters. */
  private final int maxCharacters;

  /** First unused entry. */
  private int freeHead;

  /** Number of retained layouts. */
  private int entryCount;

  /** Sum of retained range lengths. */
  private int retainedCharacters;

  /** Next slot examined for eviction. */
  private int clockHand;

  /**
   * Allocates the default bounded cache.
   */
  TextLayoutCache() {
    this(MAX_LAYOUTS, MAX_CHARACTERS);
  }

  /**
   * Allocates an explicitly bounded cache.
   *
   * @param maximumRetainedLayouts positive layout limit
   * @param maximumRetainedCharacters positive source-character limit
   */
  TextLayoutCache(int maximumRetainedLayouts, int maximumRetainedCharacters) {
    if (maximumRetainedLayouts <= 0) {
      throw new IllegalArgumentException("maximumRetainedLayouts must be positive");
    }
    if (maximumRetainedCharacters <= 0) {
      throw new IllegalArgumentException("maximumRetainedCharacters must be positive");
    }

    // These are parallel arrays indexed by slot. A slot is in use exactly when its layouts element
    // is non-null. There is one bucket per slot.
    owners = new WeakReference[maximumRetainedLayouts];
    hashes = new int[maximumRetainedLayouts];
    starts = new int[maximumRetainedLayouts];
    lengths = new int[maximumRetainedLayouts];
    fonts = new Font[maximumRetainedLayouts];
    contexts = new FontRenderContext[maximumRetainedLayouts];
    layouts = new TextLayout[maximumRetainedLayouts];
    buckets = new int[maximumRetainedLayouts];
    nextIndex = new int[maximumRetainedLayouts];
    maxCharacters = maximumRetainedCharacters;
    // -1 marks an empty bucket and the end of any chain.
    Arrays.fill(buckets, -1);
    // nextIndex links bucket chains for slots in use and the free list for unused ones. The free
    // list starts as 0, 1, ..., n-1, -1, and freeHead starts at 0. With capacity 1 the loop is
    // skipped.
    for (int index = 0; index < nextIndex.length - 1; index++) {
      nextIndex[index] = index + 1;
    }
    nextIndex[nextIndex.length - 1] = -1;
  }

  /**
   * Returns the exact cached layout or null.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   * @param font Java font
   * @param context rendering context required by the layout
   * @return cached layout, or null
   */
  TextLayout getLayout(
      RetainedText arena,
      int start,
      int length,
      Font font,
      FontRenderContext context)
  {
    RetainedText checkedArena = Objects.requireNonNull(arena, "arena");
    Font checkedFont = Objects.requireNonNull(font, "font");
    FontRenderContext checkedContext =
        Objects.requireNonNull(context, "context");
    checkRange(checkedArena, start, length);

    int hash = computeHash(
        checkedArena,
        start,
        length,
        checkedFont,
        checkedContext);
    // Even a lookup can change the cache, because findEntry removes collected entries it passes.
    int index = findEntry(
        checkedArena,
        start,
        length,
        checkedFont,
        checkedContext,
        hash);
    if (index < 0) {
      return null;
    }
    return layouts[index];
  }

  /**
   * Inserts or replaces a layout and enforces the bounded retention policy.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   * @param font Java font
   * @param context rendering context required by the layout
   * @param layout layout to retain
   * @return true if the layout was retained
   */
  boolean putLayout(
      RetainedText arena,
      int start,
      int length,
      Font font,
      FontRenderContext context,
      TextLayout layout)
  {
    RetainedText checkedArena = Objects.requireNonNull(arena, "arena");
    Font checkedFont = Objects.requireNonNull(font, "font");
    FontRenderContext checkedContext =
        Objects.requireNonNull(context, "context");
    TextLayout checkedLayout = Objects.requireNonNull(layout, "layout");
    checkRange(checkedArena, start, length);
    // A range longer than the whole character budget could never fit, so it is refused without
    // evicting anything.
    if (length > maxCharacters) {
      return false;
    }

    int hash = computeHash(
        checkedArena,
        start,
        length,
        checkedFont,
        checkedContext);
    int existing = findEntry(
        checkedArena,
        start,
        length,
        checkedFont,
        checkedContext,
        hash);
    // A replaced entry keeps the same key and length, so the counts and chains are unchanged.
    if (existing >= 0) {
      layouts[existing] = checkedLayout;
      return true;
    }

    // Entries whose arena was collected are purged first, so live entries are evicted only if
    // space is still short.
    removeStale();
    while (entryCount >= layouts.length
        || retainedCharacters > maxCharacters - length)
    {
      evictOne();
    }

    // The loop above guarantees entryCount is below capacity, so a free slot exists.
    int index = allocateSlot();
    owners[index] = new WeakReference<>(checkedArena);
    hashes[index] = hash;
    starts[index] = start;
    lengths[index] = length;
    fonts[index] = checkedFont;
    contexts[index] = checkedContext;
    layouts[index] = checkedLayout;
    int bucket = bucketIndex(hash);
    // The new entry goes to the head of its bucket chain.
    nextIndex[index] = buckets[bucket];
    buckets[bucket] = index;
    entryCount++;
    retainedCharacters += length;
    return true;
  }

  /**
   * Finds a matching live entry and prunes observed stale entries.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   * @param font Java font
   * @param context rendering context
   * @param hash cache hash
   * @return entry index, or -1
   */
  private int findEntry(
      RetainedText arena,
      int start,
      int length,
      Font font,
      FontRenderContext context,
      int hash)
  {
    int bucket = bucketIndex(hash);
    int index = buckets[bucket];
    while (index >= 0) {
      // The next link is read first because removeEntry overwrites it with a free-list link.
      int next = nextIndex[index];
      Object owner = owners[index].get();
      if (owner == null) {
        removeEntry(index);
      } else if (owner == arena
          && starts[index] == start
          && lengths[index] == length
          && fonts[index] == font
          && contexts[index].equals(context))
      {
        return index;
      }
      index = next;
    }
    return -1;
  }

  /**
   * Computes the layout cache hash.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   * @param font Java font
   * @param context rendering context
   * @return hash
   */
  private static int computeHash(
      RetainedText arena,
      int start,
      int length,
      Font font,
      FontRenderContext context)
  {
    // Identity hashes match the identity comparison for arena and font in findEntry, and the
    // context hash matches its equals.
    int result = System.identityHashCode(arena);
    result = (31 * result) + start;
    result = (31 * result) + length;
    result = (31 * result) + System.identityHashCode(font);
    result = (31 * result) + context.hashCode();
    return result;
  }

  /**
   * Maps a hash to its bucket without destructive sign conversion.
   *
   * @param hash cache hash
   * @return bucket index
   */
  private int bucketIndex(int hash) {
    // Example: hash -1 with 512 buckets gives 4294967295 mod 512 = 511, not a negative index.
    return Integer.remainderUnsigned(hash, buckets.length);
  }

  /**
   * Validates a checked text range.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   */
  private static void checkRange(RetainedText arena, int start, int length) {
    int arenaLength = arena.length();
    // Comparing against arenaLength - start avoids overflow in start + length. Empty ranges are
    // rejected.
    if (start < 0
        || length <= 0
        || start > arenaLength
        || length > arenaLength - start)
    {
      throw new IndexOutOfBoundsException("invalid encoded text layout range");
    }
  }

  /**
   * Removes entries whose owning arena has been collected.
   */
  private void removeStale() {
    for (int index = 0; index < layouts.length; index++) {
      if (layouts[index] != null && owners[index].get() == null) {
        removeEntry(index);
      }
    }
  }

  /**
   * Evicts the next retained entry found by the rotating eviction hand.
   */
  private void evictOne() {
    // The hand only rotates by slot index; recency of use is not considered. One full pass visits
    // every slot once.
    for (int scanned = 0; scanned < layouts.length; scanned++) {
      int index = clockHand;
      clockHand = nextClockIndex(clockHand);
      if (layouts[index] != null) {
        removeEntry(index);
        return;
      }
    }
    throw new IllegalStateException(
        "encoded text layout cache has no retained entry to evict");
  }

  /**
   * Advances the eviction hand.
   *
   * @param index current eviction cursor
   * @return next eviction cursor
   */
  private int nextClockIndex(int index) {
    int next = index + 1;
    return next == layouts.length ? 0 : next;
  }

  /**
   * Takes an entry from the free list.
   *
   * @return reserved slot
   */
  private int allocateSlot() {
    int index = freeHead;
    if (index < 0) {
      throw new IllegalStateException("encoded text layout cache has no free entry");
    }
    freeHead = nextIndex[index];
    nextIndex[index] = -1;
    return index;
  }

  /**
   * Releases one allocated entry and its references.
   *
   * @param index allocated entry
   */
  private void removeEntry(int index) {
    int bucket = bucketIndex(hashes[index]);
    int previous = -1;
    int cursor = buckets[bucket];
    // The slot must be in use and linked in its bucket, otherwise this walk runs past the end of
    // the chain.
    while (cursor != index) {
      previous = cursor;
      cursor = nextIndex[cursor];
    }
    int next = nextIndex[index];
    if (previous < 0) {
      buckets[bucket] = next;
    } else {
      nextIndex[previous] = next;
    }

    int characters = lengths[index];
    // Clearing the references lets evicted fonts, contexts and layouts be collected. A null layout
    // also marks the slot as free.
    owners[index] = null;
    hashes[index] = 0;
    starts[index] = 0;
    lengths[index] = 0;
    fonts[index] = null;
    contexts[index] = null;
    layouts[index] = null;
    // The freed slot is pushed onto the head of the free list.
    nextIndex[index] = freeHead;
    freeHead = index;
    entryCount--;
    retainedCharacters -= characters;
  }

  /**
   * Returns the live entry count.
   *
   * @return live entry count
   */
  int entryCount() {
    return entryCount;
  }

  /**
   * Returns retained source characters.
   *
   * @return retained source characters
   */
  int retainedCharacters() {
    return retainedCharacters;
  }

  /**
   * Returns the bucket a layout key maps to.
   *
   * @param arena owning arena
   * @param start UTF-16 start offset
   * @param length UTF-16 length
   * @param font Java font
   * @param context rendering context
   * @return bucket index
   */
  int bucketOf(
      RetainedText arena,
      int start,
      int length,
      Font font,
      FontRenderContext context)
  {
    return bucketIndex(computeHash(arena, start, length, font, context));
  }

  /**
   * Returns the owner reference of the first retained entry.
   *
   * @return first retained owner reference, or null
   */
  WeakReference<?> firstOwner() {
    // This returns the first entry in slot order, which need not be the oldest.
    for (int index = 0; index < layouts.length; index++) {
      if (layouts[index] != null) {
        return owners[index];
      }
    }
    return null;
  }
}
