package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * Represents an immutable sequence of styled text.
 *
 * <p>Text may be created directly through {@link #of(CharSequence)}, or assembled
 * through {@link StyledTextBuilder}.
 */
public final class StyledText {

  public static final int MAX_LENGTH = 2048;

  /**
   * Runs and attributes live in fixed blocks: index i is in block i / size, at slot i % size.
   * Example: run 1500 is block 1, slot 476.
   */
  private static final int ATTRIBUTE_BLOCK_SIZE = 1024;

  /**
   * Link 70 is stored at linkBlocks[1][6].
   */
  private static final int LINK_BLOCK_SIZE = 64;

  private static final int RUN_BLOCK_SIZE = 1024;

  private static final int DEFAULT_CAPACITY = 8;

  private static final RunBlock[] EMPTY_RUNS = new RunBlock[0];

  private static final AttributeBlock[] EMPTY_ATTRIBUTES = new AttributeBlock[0];

  private static final int[][] EMPTY_LINKS = new int[0][];

  private final String text;

  private final RunBlock[] runBlocks;

  private final int runCount;

  private final int[][] linkBlocks;

  private final int linkCount;

  private final FontWeight defaultStyle;

  private final AttributeBlock[] attributeBlocks;

  private final int attributeCount;

  private final int droppedLinkCount;

  /**
   * Keeps the given arrays without copying, so callers must not modify them afterwards. The count
   * arguments give the used slots across all blocks.
   */
  StyledText(String text, RunBlock[] runBlocks, int runCount, int[][] linkBlocks, int linkCount,
      FontWeight defaultStyle, AttributeBlock[] attributeBlocks, int attributeCount, int droppedLinkCount) {

    this.text = text;
    this.runBlocks = runBlocks;
    this.runCount = runCount;
    this.linkBlocks = linkBlocks;
    this.linkCount = linkCount;
    this.defaultStyle = defaultStyle;
    this.attributeBlocks = attributeBlocks;
    this.attributeCount = attributeCount;
    this.droppedLinkCount = droppedLinkCount;
  }

  /**
   * @param value the value to convert.
   *
   * @return plain styled text with no styled spans.
   */
  public static StyledText of(CharSequence value) {

    String text = Objects.requireNonNull(value, "value").toString();
    // Unpaired surrogates are rejected before any instance exists.
    validateUtf16(text);
    FontWeight normal = FontWeight.NORMAL;
    return new StyledText(text, EMPTY_RUNS, 0, EMPTY_LINKS, 0, normal, EMPTY_ATTRIBUTES, 0, 0);
  }

  /**
   * @param initial the initial content passed to the builder.
   *
   * @return a new builder for the supplied content.
   */
  public static StyledTextBuilder builder(CharSequence initial) {

    return new StyledTextBuilder(initial);
  }

  /**
   * @return the plain text represented by this styled text.
   */
  public String getText() {

    return this.text;
  }

  /**
   * @return the length of the plain text represented by this styled text.
   */
  public int length() {

    return this.text.length();
  }

  /**
   * @return the number of runs stored for the text.
   */
  public int getRunCount() {

    return this.runCount;
  }

  /**
   * @return the number of dropped links.
   */
  public int getDroppedLinkCount() {

    return this.droppedLinkCount;
  }

  /**
   * @return the number of stored attribute ranges.
   */
  public int getAttributeCount() {

    return this.attributeCount;
  }

  /**
   * @param range the range index to access.
   *
   * @return the inclusive start offset of the range.
   */
  public int attributeStartAt(int range) {

    checkAttributeIndex(range);
    AttributeBlock block = attributeBlock(range);
    int index = range % ATTRIBUTE_BLOCK_SIZE;
    return block.starts[index];
  }

  /**
   * @param range the range index to access.
   *
   * @return the length value stored for the range.
   */
  public int attributeLengthAt(int range) {

    checkAttributeIndex(range);
    AttributeBlock block = attributeBlock(range);
    int index = range % ATTRIBUTE_BLOCK_SIZE;
    return block.lengths[index];
  }

  /**
   * @param characterOffset the UTF-16 character offset to inspect.
   *
   * @return the range index containing the offset, or -1.
   */
  public int attributeIndexAt(int characterOffset) {

    // An offset equal to length() is accepted here, while runIndexAt rejects it.
    if ((characterOffset < 0) || (characterOffset > this.text.length()))
      throw new IndexOutOfBoundsException("characterOffset: " + characterOffset);

    // Binary search that relies on ranges stored in ascending start order.
    int lower = 0;
    int upper = this.attributeCount - 1;
    while (lower <= upper) {
      int middle = (lower + upper) >>> 1;
      AttributeBlock block = attributeBlock(middle);
      int index = middle % ATTRIBUTE_BLOCK_SIZE;
      if (characterOffset < block.starts[index]) {
        upper = middle - 1;
        continue;
      }

      if (characterOffset < block.starts[index] + block.lengths[index]) {
        return middle;
      }

      lower = middle + 1;
    }

    return -1;
  }

  /**
   * @param run the run to access.
   *
   * @return the inclusive UTF-16 start offset of the run.
   */
  public int runStartAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.starts[index];
  }

  /**
   * @param run the run to access.
   *
   * @return the UTF-16 length of the run.
   */
  public int runLengthAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.lengths[index];
  }

  /**
   * @param run the run to access.
   *
   * @return the exclusive UTF-16 end offset of the run.
   */
  public int runEndAt(int run) {

    // The end is exclusive: start 4 with length 3 gives 7.
    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.starts[index] + block.lengths[index];
  }

  /**
   * @param run the run to access.
   *
   * @return the run style.
   */
  public FontWeight runStyleAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.styles[index];
  }

  /**
   * @param run the run to access.
   *
   * @return the run slant.
   */
  public FontSlant runSlantAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.slants[index];
  }

  /**
   * @param run the run to access.
   *
   * @return the run tone.
   */
  public TextTone runToneAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.tones[index];
  }

  /**
   * @param run the run to access.
   *
   * @return {@code true} when the run has a link.
   */
  public boolean hasLinkAt(int run) {

    // A null entry in the link slot means the run has no link.
    return linkAt(run) != null;
  }

  /**
   * @param run the run to access.
   *
   * @return the link of the run, or {@code null} when the run has no link.
   */
  public String linkAt(int run) {

    this.checkRunIndex(run);
    RunBlock block = this.runBlock(run);
    int index = run % RUN_BLOCK_SIZE;
    return block.links[index];
  }

  /**
   * @return the number of link targets.
   */
  public int getLinkCount() {

    return this.linkCount;
  }

  /**
   * @return the default style.
   */
  public FontWeight getDefaultStyle() {

    return this.defaultStyle;
  }

  /**
   * @param link the link to access.
   *
   * @return the target value stored for the link.
   */
  public int linkTargetAt(int link) {

    if ((link >= 0) && (link < this.linkCount)) {
      return this.linkBlocks[link / LINK_BLOCK_SIZE][link % LINK_BLOCK_SIZE];
    }

    throw new IndexOutOfBoundsException("link: " + link);
  }

  /**
   * @param characterOffset the value to look up.
   *
   * @return the index of the link whose target equals {@code characterOffset}, or -1 when there is none.
   */
  public int linkIndexForOffset(int characterOffset) {

    if (!this.hasLinkAt(characterOffset))
      return -1;

    int lower = 0;
    int upper = this.linkCount - 1;
    while (lower <= upper) {
      int middle = (lower + upper) >>> 1;
      int target = this.linkTargetAt(middle);
      if (target < characterOffset) {
        lower = middle + 1;
      }
      else if (target <= characterOffset) {
        return middle;
      }
      else {
        upper = middle - 1;
      }
    }

    return -1;
  }

  /**
   * @param characterOffset the UTF-16 character offset to inspect.
   *
   * @return the run containing the offset, or -1 when no run contains it.
   */
  public int runIndexAt(int characterOffset) {

    // Empty text has no valid offset, so every call on it throws. Offsets that fall in a gap
    // between runs return -1.
    if ((characterOffset < 0) || (characterOffset >= this.text.length()))
      throw new IndexOutOfBoundsException("characterOffset: " + characterOffset);

    // Requires runs sorted by start and not overlapping; gaps between runs are allowed.
    int lower = 0;
    int upper = this.runCount - 1;
    while (lower <= upper) {
      int middle = (lower + upper) >>> 1;
      RunBlock block = this.runBlock(middle);
      int index = middle % RUN_BLOCK_SIZE;
      int start = block.starts[index];
      if (characterOffset < start) {
        upper = middle - 1;
        continue;
      }

      if (characterOffset < start + block.lengths[index]) {
        return middle;
      }

      lower = middle + 1;
    }

    return -1;
  }

  /**
   * @param characterOffset the UTF-16 character offset to inspect.
   *
   * @return the index of the first run starting after the offset.
   */
  public int runIndexAfterOffset(int characterOffset) {

    // Upper-bound search with no range check. It returns runCount when no run starts after the
    // offset. Example: starts 0, 5 and 9 with offset 5 give 2.
    int lower = 0;
    int upper = this.runCount;
    while (lower < upper) {
      int middle = (lower + upper) >>> 1;
      if (this.runBlock(middle).starts[middle % RUN_BLOCK_SIZE] > characterOffset) {
        upper = middle;
      }
      else {
        lower = middle + 1;
      }
    }

    return lower;
  }

  /**
   * @param value the object to compare.
   *
   * @return {@code true} when the objects have equal plain text and styled spans.
   */
  @Override
  public boolean equals(Object value) {

    if (this == value)
      return true;

    if (!(value instanceof StyledText))
      return false;

    StyledText other = (StyledText) value;
    // The cheap count checks run before the element-wise array comparisons.
    boolean sameCounts = (this.runCount == other.runCount)
        && (this.attributeCount == other.attributeCount)
        && (this.droppedLinkCount == other.droppedLinkCount);
    if (!sameCounts)
      return false;

    // Block equality covers the whole backing arrays, so blocks must be trimmed for equal runs to
    // compare equal.
    return this.text.equals(other.text)
        && Arrays.equals(this.runBlocks, other.runBlocks)
        && Arrays.equals(this.attributeBlocks, other.attributeBlocks);
  }

  /**
   * @return a hash code derived from the plain text and styled spans.
   */
  @Override
  public int hashCode() {

    // Uses only fields that equals also compares, so equal instances hash alike.
    int hash = this.text.hashCode();
    hash = (31 * hash) + Arrays.hashCode(this.runBlocks);
    hash = (31 * hash) + Arrays.hashCode(this.attributeBlocks);
    return (31 * hash) + this.droppedLinkCount;
  }

  /**
   * @return a concise representation of the styled text.
   */
  @Override
  public String toString() {

    return "StyledText[" +
        "textLength=" + this.text.length() +
        ", runCount=" + this.runCount +
        ", linkCount=" + this.linkCount +
        ", droppedLinkCount=" + this.droppedLinkCount + "]";
  }

  private RunBlock runBlock(int run) {

    // Callers must have checked the index; this only maps it to its block.
    return this.runBlocks[run / RUN_BLOCK_SIZE];
  }

  private AttributeBlock attributeBlock(int range) {

    return this.attributeBlocks[range / ATTRIBUTE_BLOCK_SIZE];
  }

  private void checkRunIndex(int run) {

    if (run < 0 || run >= this.runCount)
      throw new IndexOutOfBoundsException("run: " + run);
  }

  private void checkAttributeIndex(int range) {

    if (range < 0 || range >= this.attributeCount)
      throw new IndexOutOfBoundsException("range: " + range);
  }

  /**
   * Rejects text containing unpaired surrogates.
   */
  private static void validateUtf16(String text) {

    int length = text.length();
    // A high surrogate must be followed at once by a low one, and the pair is skipped together. A
    // lone low surrogate fails, and so does a high one at the end.
    for (int index = 0; index < length; ) {
      char current = text.charAt(index);
      if (Character.isHighSurrogate(current)) {
        int next = index + 1;
        if (next >= length || !Character.isLowSurrogate(text.charAt(next)))
          throw new IllegalArgumentException("styled text contains malformed UTF-16");

        index += 2;
      }
      else if (Character.isLowSurrogate(current)) {
        throw new IllegalArgumentException("styled text contains malformed UTF-16");
      }
      else {
        index++;
      }
    }
  }
}
