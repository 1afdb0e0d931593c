/*
 * Presents a range of retained text as an AttributedCharacterIterator with one attribute, a single
 * font, so the whole range reads as one run. One instance is reused. setRange points it at new
 * text and resets the index to the start, clear drops the text and font, and hasText tells the two
 * states apart. Every run-start and run-limit query returns the range bounds, and clone copies all
 * five fields into a fresh iterator.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/// Reusable single-font character view over a range of retained text.
final class GlyphRunIterator implements AttributedCharacterIterator {
  private static final Set<AttributedCharacterIterator.Attribute> fontAttributeKeys = Collections.singleton(TextAttribute.FONT);

  private ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText text;

  private Map<AttributedCharacterIterator.Attribute,Object> attributes = Map.of();

  private int beginIndex;

  private int endIndex;

  private int index;

  void setRange(ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText text, int beginIndex, int endIndex, Font font) {
    this.text = text;
    // This single FONT entry is what getAttribute and getAttributes return until the next setRange
    // or clear.
    this.attributes = Collections.singletonMap(TextAttribute.FONT, font);
    this.beginIndex = beginIndex;
    this.endIndex = endIndex;
    this.index = beginIndex;
  }

  void clear() {
    // After clear, begin and end are both 0, so current returns DONE without reading the null
    // text.
    text = null;
    attributes = Map.of();
    beginIndex = 0;
    endIndex = 0;
    index = 0;
  }

  boolean hasText() {
    return text != null;
  }

  @Override public char first() { index = beginIndex; return current(); }

  /**
   * An empty range leaves the index at endIndex and returns DONE. Otherwise the index sits on the
   * final character: a range of 3 to 7 gives index 6.
   */
  @Override public char last() { index = endIndex == beginIndex ? endIndex : endIndex - 1; return current(); }

  /**
   * Any index outside [beginIndex, endIndex) yields DONE. This covers the index resting at
   * endIndex after next has stepped past the last character.
   */
  @Override public char current() { return index >= beginIndex && index < endIndex ? text.charAt(index) : DONE; }

  @Override
  public char next() {
    // The index stops at endIndex, so repeated next calls keep returning DONE instead of running
    // beyond the range.
    if (index < endIndex) index++;
    return current();
  }

  @Override
  public char previous() {
    // At the start of the range the index is left unchanged and DONE is returned.
    if (index <= beginIndex) return DONE;
    index--;
    return current();
  }

  @Override
  public char setIndex(int position) {
    // endIndex itself is accepted, as the CharacterIterator contract allows. setIndex(endIndex)
    // then returns DONE.
    if (position < beginIndex || position > endIndex) throw new IllegalArgumentException("position outside the iterated range: " + position);
    this.index = position;
    return current();
  }

  @Override public int getBeginIndex() { return beginIndex; }
  @Override public int getEndIndex() { return endIndex; }
  @Override public int getIndex() { return index; }

  @Override
  public Set<AttributedCharacterIterator.Attribute> getAllAttributeKeys() {
    return fontAttributeKeys;
  }

  @Override
  public Object getAttribute(AttributedCharacterIterator.Attribute attribute) {
    return attributes.get(attribute);
  }

  @Override
  public Map<AttributedCharacterIterator.Attribute, Object> getAttributes() {
    return attributes;
  }

  @Override public int getRunStart() { return beginIndex; }
  @Override public int getRunStart(AttributedCharacterIterator.Attribute attribute) { return beginIndex; }
  @Override public int getRunStart(Set<? extends AttributedCharacterIterator.Attribute> attributes) { return beginIndex; }
  @Override public int getRunLimit() { return endIndex; }
  @Override public int getRunLimit(AttributedCharacterIterator.Attribute attribute) { return endIndex; }
  @Override public int getRunLimit(Set<? extends AttributedCharacterIterator.Attribute> attributes) { return endIndex; }

  @Override
  public Object clone() {
    // The text and the immutable attribute map are shared. Only the position fields become
    // independent copies.
    var result = new GlyphRunIterator();
    result.text = text;
    result.attributes = attributes;
    result.beginIndex = beginIndex;
    result.endIndex = endIndex;
    result.index = index;
    return result;
  }

}
