/*
 * Growable column store of text runs: six parallel arrays share one index and hold each run's
 * start, length, weight, slant, tone and link. add appends a row and grows every column together
 * through resize. trim shrinks all columns to the filled size, so that equals and hashCode, which
 * compare whole arrays, see no spare slots.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;

final class RunBlock {

  int[] starts;

  int[] lengths;

  FontWeight[] styles;

  FontSlant[] slants;

  TextTone[] tones;

  /**
   * A null entry marks a run without a link; StyledText.hasLinkAt tests exactly this.
   */
  String[] links;

  private int size;

  RunBlock(int capacity) {

    this.starts = new int[capacity];
    this.lengths = new int[capacity];
    this.styles = new FontWeight[capacity];
    this.slants = new FontSlant[capacity];
    this.tones = new TextTone[capacity];
    this.links = new String[capacity];
  }

  final void add(int start, int length, FontWeight style, FontSlant slant, TextTone tone, String link) {

    if (this.size == this.starts.length) {
      // Same growth rule as AttributeBlock, capped at 1024 entries; for example, 8 entries grow to
      // 13.
      int capacity = Math.min(
          1024,
          this.size + (this.size >> 1) + 1);
      this.resize(capacity);
    }

    this.starts[this.size] = start;
    this.lengths[this.size] = length;
    this.styles[this.size] = style;
    this.slants[this.size] = slant;
    this.tones[this.size] = tone;
    this.links[this.size] = link;
    this.size++;
  }

  final RunBlock trim() {

    if (this.size != this.starts.length)
      this.resize(this.size);

    return this;
  }

  /**
   * Every column is copied to the same capacity so that a row index stays valid in all six.
   * Arrays.copyOf pads new object slots with null and new int slots with 0.
   */
  private void resize(int capacity) {

    this.starts = Arrays.copyOf(this.starts, capacity);
    this.lengths = Arrays.copyOf(this.lengths, capacity);
    this.styles = Arrays.copyOf(this.styles, capacity);
    this.slants = Arrays.copyOf(this.slants, capacity);
    this.tones = Arrays.copyOf(this.tones, capacity);
    this.links = Arrays.copyOf(this.links, capacity);
  }

  @Override
  public boolean equals(Object value) {

    if (this == value)
      return true;

    if (!(value instanceof RunBlock))
      return false;

    RunBlock other = (RunBlock) value;
    // Object columns are compared element by element with each element's equals.
    return Arrays.equals(this.starts, other.starts)
        && Arrays.equals(this.lengths, other.lengths)
        && Arrays.equals(this.styles, other.styles)
        && Arrays.equals(this.slants, other.slants)
        && Arrays.equals(this.tones, other.tones)
        && Arrays.equals(this.links, other.links);
  }

  @Override
  public int hashCode() {

    int hash = Arrays.hashCode(this.starts);
    hash = (31 * hash) + Arrays.hashCode(this.lengths);
    hash = (31 * hash) + Arrays.hashCode(this.styles);
    hash = (31 * hash) + Arrays.hashCode(this.slants);
    hash = (31 * hash) + Arrays.hashCode(this.tones);
    return (31 * hash) + Arrays.hashCode(this.links);
  }
}
