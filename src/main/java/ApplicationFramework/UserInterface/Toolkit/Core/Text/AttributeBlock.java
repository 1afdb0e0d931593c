/*
 * Growable pair of parallel int arrays recording ranges as start and length under one shared
 * index; add appends a range, and trim cuts both arrays to the filled size so that equals and
 * hashCode, which compare whole arrays, see only filled slots.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;

final class AttributeBlock {

  int[] starts;

  int[] lengths;

  private int size;

  AttributeBlock(int capacity) {

    this.starts = new int[capacity];
    this.lengths = new int[capacity];
  }

  final void add(int start, int length) {

    if (this.size == this.starts.length) {
      // Grows by about half plus one, capped at 1024 entries: from 0 the capacity becomes 1, from
      // 8 it becomes 13.
      int capacity = Math.min(
          1024,
          this.size + (this.size >> 1) + 1);
      this.starts = Arrays.copyOf(this.starts, capacity);
      this.lengths = Arrays.copyOf(this.lengths, capacity);
    }

    this.starts[this.size] = start;
    this.lengths[this.size] = length;
    this.size++;
  }

  final AttributeBlock trim() {

    // Without trimming, unused zero slots would make two blocks with the same ranges compare
    // unequal.
    if (this.size != this.starts.length) {
      this.starts = Arrays.copyOf(this.starts, this.size);
      this.lengths = Arrays.copyOf(this.lengths, this.size);
    }

    return this;
  }

  @Override
  public boolean equals(Object value) {

    if (this == value)
      return true;

    if (!(value instanceof AttributeBlock))
      return false;

    AttributeBlock other = (AttributeBlock) value;
    return Arrays.equals(this.starts, other.starts) && Arrays.equals(this.lengths, other.lengths);
  }

  @Override
  public int hashCode() {

    int hash = Arrays.hashCode(this.starts);
    return (31 * hash) + Arrays.hashCode(this.lengths);
  }
}
