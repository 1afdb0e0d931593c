package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import java.util.Objects;

// One axis of a scroll viewport: a {@link ScrollBarBase} that tracks the
// scroll offset, the scrollable range and the natural track length, and
// computes the thumb geometry along its orientation.
final class ScrollAxis extends ScrollBarBase {
  // The scroll offset, in pixels along the orientation's axis.
  int offset;
  // The farthest the content can scroll.
  int maxOffset;
  // The natural content length along the axis.
  int trackLength;
  // An offset held across a reset until the next track-length commit; -1
  // when none is pending.
  private int pendingOffset = -1;
  // The owning viewport.
  final ScrollViewport viewport;

  /**
   * The orientation goes to the superclass. A null viewport fails here.
   */
  ScrollAxis(ScrollViewport viewport, Orientation orientation) { super(orientation); this.viewport = Objects.requireNonNull(viewport); }

  @Override
  protected boolean isActive() { return viewport.overlayScrollbars; }
  @Override
  protected long getPosition() { return offset; }
  @Override
  protected long getExtent() { return maxOffset; }
  // Steps by a count scaled by the viewport's row spacing.
  @Override
  protected Outcome moveToPixel(int pixels) {
    // For example, 3 pixels with a row spacing of 16 steps the offset by 48.
    return stepBy(pixels, viewport.getRowSpacing());
  }
  @Override
  protected Outcome moveTo(long position) { return moveToClamped(position); }
  @Override
  protected Outcome stepTowards(int units, int reference, long fraction) {
    // The page reference is the viewport's length along this axis.
    return stepPage(units, reference, fraction, extentOf(viewport.viewportBounds));
  }
  // With nothing to scroll, a region activation does nothing.
  @Override
  protected Outcome activateRegion(ScrollRailStep arrow) {
    if (getMaxOffset() <= 0) {
      return Outcome.UNCHANGED;
    }
    return super.activateRegion(arrow);
  }

  // The axis length of a viewport rectangle.
  int extentOf(Rect bounds) { return orientation.mainSize(bounds); }

  // The offset clamped to the scrollable range; throws if it does not fit
  // an int.
  private int clampOffset(long offset) {
    // The inner min runs before the outer max. With maxOffset 200, -5 becomes 0, 250 becomes 200
    // and 120 stays 120.
    return Math.toIntExact(Math.max(0, Math.min(offset, maxOffset)));
  }

  // Moves to a clamped offset, reporting a change only when the offset moved:
  // the viewport places its content and thumb at layout, so a move asks for one.
  Outcome moveToClamped(long position) {
    final int c = clampOffset(position);
    if (c == offset) {
      return Outcome.UNCHANGED;
    }
    offset = c;
    return Outcome.FULL_UPDATE;
  }

  // Steps the offset by a signed count scaled by a per-line multiplier.
  Outcome stepBy(int pixels, int perLine) {
    // The multiply is done in long so a large count cannot overflow int before clamping.
    return moveToClamped(offset + (long) pixels * perLine);
  }

  // Resets the per-measure geometry to the given bounds. The current offset
  // is kept as pending, unless one is already pending, so the next
  // track-length commit can restore it.
  void resetTo(Rect bounds) {
    // Repeated resets keep the first saved offset, not the zero written below.
    if (pendingOffset < 0) {
      pendingOffset = offset;
    }
    trackLength = 0;
    maxOffset = 0;
    offset = 0;
    scrollOffset = -1;
    pressedRegion = null;
    rail = bounds;
    thumb = getThumbArea();
  }

  // Records the natural track length, computes the scrollable range against
  // the viewport extent, and clamps the pending or current offset into it.
  void setTrackLength(int naturalLength, int extent) {
    trackLength = naturalLength;
    // This is done in long. For example, length 1000 in extent 300 gives 700, and length 200 gives
    // 0.
    maxOffset = Math.toIntExact(Math.max(0, (long) naturalLength - extent));
    if (pendingOffset >= 0) {
      // The pending offset is used once. For example, a pending 500 against a new maxOffset of 300
      // becomes 300.
      offset = clampOffset(pendingOffset);
      pendingOffset = -1;
    } else {
      offset = clampOffset(offset);
    }
  }

  // Commits the rail bounds and placement and recomputes the thumb.
  void update(Rect layoutBounds, int mainSize, int crossSize, ScrollRailPlacement placement) {
    rail = layoutBounds;
    railPlacement = placement;
    // computeThumb reads rail, so rail must be assigned first.
    thumb = computeThumb(mainSize, crossSize);
  }

  // The distance from one rect to another along the axis, minus the current
  // offset.
  long distanceTo(Rect from, Rect to) {
    // The subtraction is done in long so extreme starts cannot overflow int.
    return (long) orientation.mainStart(to) - orientation.mainStart(from)
        - offset;
  }

  // Scrolls by the smallest change that brings the shifted source rect into
  // the viewport along this axis. A source larger than the viewport is
  // aligned to the viewport's start unless it already covers the viewport.
  Outcome revealRect(Rect source, long contentShift, Rect viewport) {
    final int alength = orientation.mainStart(viewport);
    final int asize = orientation.mainSize(viewport);
    final long aend = (long) alength + asize;
    final long start = orientation.mainStart(source) + contentShift;
    final int size = orientation.mainSize(source);
    final long rend = start + size;
    // A source that already covers the whole viewport needs no scroll.
    if (size > asize && start <= alength && rend >= aend) {
      return Outcome.UNCHANGED;
    }
    if (size > asize) {
      // For example, offset 100, shifted start 40 and viewport start 0 give 140.
      return moveToClamped(offset + start - alength);
    }
    if (start < alength) {
      // The source starts before the viewport, so scroll back by the gap.
      return moveToClamped(offset - (alength - start));
    }
    if (rend > aend) {
      // For example, a source ending at 350 in a viewport ending at 300 scrolls forward by 50.
      return moveToClamped(offset + (rend - aend));
    }
    return Outcome.UNCHANGED;
  }

  // The thumb for the current state. An empty rail is returned as is; with
  // no track or no scrollable range the thumb fills the whole thumb area.
  // Otherwise its length is the viewport's share of the track, at least the
  // cross size and at most the thumb area, and it is positioned by the
  // offset's share of the scrollable range.
  private Rect computeThumb(int mainSize, int crossSize) {
    final Rect rail = this.rail;
    if (rail.isEmpty()) {
      return rail;
    }
    final Rect idle = getThumbArea();
    final int idleLength = orientation.mainSize(idle);
    // This guard prevents division by zero in both divisions below.
    if (maxOffset == 0 || trackLength == 0) {
      return idle;
    }
    // For example, a thumb area of 200, mainSize 300 and track 1200 give 50. A crossSize of 60
    // would raise it to 60.
    final int length = Math.toIntExact(Math.min(idleLength, Math.max(
        crossSize, (long) mainSize * idleLength / trackLength)));
    final int travel = idleLength - length;
    // For example, offset 350, travel 150 and maxOffset 700 give position 75.
    final long scaled = (long) offset * travel / maxOffset;
    // Travel is 0 when the thumb fills the whole area.
    final int pos = travel == 0 ? 0 : Math.toIntExact(scaled);
    return orientation.placeAt(rail,
        orientation.mainStart(idle) - orientation.mainStart(rail) + pos, length);
  }

  // Names the viewport uses for the members above; each delegates.
  void resetTrack(Rect bounds) { resetTo(bounds); }
  void setExtents(int naturalLength, int extent) { setTrackLength(naturalLength, extent); }
  void arrange(Rect layoutBounds, int mainSize, int crossSize, ScrollRailPlacement placement) {
    update(layoutBounds, mainSize, crossSize, placement);
  }
  long currentOffset(Rect from, Rect to) { return distanceTo(from, to); }
  Outcome scrollIntoView(Rect source, long contentShift, Rect viewport) {
    return revealRect(source, contentShift, viewport);
  }
  Outcome scrollTo(long position) { return moveToClamped(position); }
  Outcome scrollTo(int position) { return moveToClamped(position); }
  Outcome scrollBySteps(int count, int perLine) { return stepBy(count, perLine); }
  int pageStep(Rect viewportBounds) { return extentOf(viewportBounds); }
  boolean contains(int x, int y) { return isOnTrack(x, y); }
  boolean isDragging() { return hasThumbOffset(); }
  Outcome drag(int x, int y) { return pageScroll(x, y); }
  // The precise-wheel flag does not change a press on the rail.
  Outcome press(int x, int y, boolean precise) { return pressAt(x, y); }
  Outcome release() { return releaseRegion(); }
  Outcome hover(int x, int y) { return updateThumbHover(x, y); }
  Outcome reveal(int x, int y) { return updateHover(x, y, true); }
  boolean advance(boolean enabled, long frameTime) { return animate(enabled, frameTime); }
  float startFraction(boolean motionEnabled) { return getProgress(motionEnabled); }
  float endFraction(boolean motionEnabled) { return getAnimationTarget(motionEnabled); }
}
