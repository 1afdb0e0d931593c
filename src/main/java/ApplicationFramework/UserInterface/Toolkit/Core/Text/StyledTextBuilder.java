package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Assembles a {@link StyledText} from its plain text and styled runs, added in text order.
 */
public final class StyledTextBuilder {

  private static final int RUN_BLOCK_SIZE = 1024;

  private static final int INITIAL_CAPACITY = 8;

  private final CharSequence text;

  private final ArrayList<RunBlock> runBlocks = new ArrayList<>();

  private int runCount;

  private int runEnd;

  StyledTextBuilder(CharSequence initial) {

    this.text = Objects.requireNonNull(initial, "initial");
  }

  /**
   * Styles {@code length} characters from {@code start} upright and without a link. Runs must not
   * overlap and must be added in text order.
   *
   * @return this builder.
   */
  public StyledTextBuilder applyStyle(int start, int length, FontWeight style, TextTone tone) {

    Objects.requireNonNull(style, "style");
    Objects.requireNonNull(tone, "tone");
    if (length <= 0 || start < this.runEnd || start > this.text.length() - length)
      throw new IndexOutOfBoundsException("run: " + start + " + " + length);

    if (this.runCount % RUN_BLOCK_SIZE == 0)
      this.runBlocks.add(new RunBlock(INITIAL_CAPACITY));

    this.runBlocks.get(this.runBlocks.size() - 1).add(start, length, style, FontSlant.UPRIGHT, tone, null);
    this.runCount++;
    this.runEnd = start + length;
    return this;
  }

  /**
   * @return the styled text, whose plain text is checked for unpaired surrogates.
   */
  public StyledText build() {

    StyledText plain = StyledText.of(this.text);
    if (this.runCount == 0)
      return plain;

    RunBlock[] blocks = new RunBlock[this.runBlocks.size()];
    for (int index = 0; index < blocks.length; index++)
      blocks[index] = this.runBlocks.get(index).trim();

    return new StyledText(plain.getText(), blocks, this.runCount, new int[0][], 0,
        plain.getDefaultStyle(), new AttributeBlock[0], 0, 0);
  }
}
