/*
 * Computes window size constraints from content measurements, both for a first sizing and for
 * adjusting an earlier opening result. Each public method first chooses between the supplied
 * constraints and their native variant. The native variant is used only when the content's skin
 * theme allows a flexible size. Each method returns early unless the chosen constraints ask for a
 * content minimum. Widths come from content measurements bounded by the available size, and
 * heights are measured at a chosen width and clamped to the available height.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

import java.util.Objects;

/**
 * Static sizing helpers that turn window content measurements into a WindowSizeConstraints. The class holds
 * no state and cannot be instantiated.
 */
public final class ContentSizing {

  private ContentSizing() {
  }

  public static WindowSizeConstraints measureContent(WindowContent content, WindowSizeConstraints supplied,
      Size available) {
    Objects.requireNonNull(content, "content");
    Objects.requireNonNull(supplied, "constraints");
    Objects.requireNonNull(available, "available");
    var nativeConstraints = supplied.getNativeConstraints();
    // Nothing needs measuring when there is no content minimum and no native constraints, so the
    // supplied value is returned as it is.
    if (!supplied.isContentMinimum() && nativeConstraints.isEmpty()) {
      return supplied;
    }
    // Native constraints replace the supplied ones when the skin allows a flexible size.
    var flexible = isFlexible(content);
    var constraints =
        flexible && nativeConstraints.isPresent() ? nativeConstraints.get() : supplied;
    if (!constraints.isContentMinimum()) {
      return constraints;
    }
    var authoredSize = constraints.isAuthoredSize();

    var preferredWidth = content.measure(Constraints.ofSize(available)).width();
    var suppliedWidth = constraints.getPreferredWidth();
    // The width is the larger of the measured and supplied preferred widths, but an authored size
    // with a positive supplied width takes exactly the supplied width.
    var measuredWidth = Math.max(preferredWidth, suppliedWidth);
    if (authoredSize && suppliedWidth > 0) {
      measuredWidth = suppliedWidth;
    }
    var availableWidth = available.width();
    var cappedWidth = Math.min(measuredWidth, availableWidth);
    var availableHeight = available.height();
    var direct = Math.min(
        content.measureDirect(Constraints.ofHeight(availableHeight)).width(), availableWidth);
    // The initial width is capped at the supplied preferred width when one is given, else at the
    // direct measurement. For example, direct 300, measured 500 and supplied 400 give min(max(300,
    // 500), 400) = 400.
    var measuredCap = suppliedWidth > 0 ? suppliedWidth : direct;
    var initialWidth = Math.max(direct, preferredWidth);
    initialWidth = Math.min(initialWidth, measuredCap);
    if (authoredSize) {
      initialWidth = Math.max(direct, constraints.getMinimumWidth());
    }
    // Adds whatever extra the content reports for the initial width. The minimum width never drops
    // below the initial width, and it exceeds the capped width only when the initial width already
    // does.
    var fitWidth = initialWidth + content.fitWidth(initialWidth);
    var minimumWidth = Math.max(initialWidth, Math.min(fitWidth, cappedWidth));
    var width = Math.max(cappedWidth, minimumWidth);
    var maximumSize = constraints.getMaximumSize();
    var maximumWidth = 0;
    if (maximumSize.isPresent()) {
      // A maximum width of zero is replaced by the current width, and the result is raised to at
      // least the minimum width before it caps the width.
      maximumWidth = preferredOrMinimum(maximumSize.get().width(), width, minimumWidth);
      width = Math.min(width, maximumWidth);
    }

    var height = clampExtent(content, constraints, width, available);
    var fitHeight = constraints.getPreferredHeight();
    // Without a maximum size, a positive preferred height on a flexible skin is raised to
    // measureMinWidth at this width. A zero preferred height is replaced by the measured content
    // height, and the result is clamped to the available height.
    if (maximumSize.isEmpty()) {
      if (fitHeight > 0 && flexible) {
        fitHeight = Math.max(fitHeight, content.measureMinWidth(width));
      } else if (fitHeight == 0) {
        fitHeight = Math.max(fitHeight, content.measureHeight(width));
      }
      var preferredHeight =
          Math.min(Math.max(height, fitHeight), availableHeight);
      return WindowSizeConstraints.ofExtents(minimumWidth, height, width, preferredHeight);
    }
    var maximumHeightValue = maximumSize.get().height();
    // The preferred height is the largest of the minimum, measured and supplied heights, capped by
    // the available height. A zero maximum height falls back to that preferred height.
    var preferredHeight = Math.min(
        Math.max(height, Math.max(content.measureHeight(width), fitHeight)), availableHeight);
    var maximumHeight = preferredOrMinimum(maximumHeightValue, preferredHeight, height);
    return WindowSizeConstraints.ofBounded(minimumWidth, height, width,
        Math.min(preferredHeight, maximumHeight), maximumWidth, maximumHeight);
  }

  public static WindowSizeConstraints measureWithOpening(WindowContent content, WindowSizeConstraints supplied,
      WindowSizeConstraints opening, int preferredHeight, Size available) {
    Objects.requireNonNull(content, "content");
    Objects.requireNonNull(supplied, "constraints");
    Objects.requireNonNull(opening, "opening");
    Objects.requireNonNull(available, "available");
    var nativeConstraints = supplied.getNativeConstraints();
    if (!supplied.isContentMinimum() && nativeConstraints.isEmpty()) {
      // Unlike measureContent, every early exit here returns the opening constraints unchanged.
      return opening;
    }
    var constraints = supplied;
    if (nativeConstraints.isPresent() && isFlexible(content)) {
      constraints = nativeConstraints.get();
    }
    if (!constraints.isContentMinimum()) {
      return opening;
    }
    var width = opening.getMinimumWidth();
    // Measures the minimum height at the larger of preferredHeight and the opening minimum width.
    // If it equals the opening minimum height, nothing changes.
    var height = clampExtent(content, constraints, Math.max(preferredHeight, width), available);
    if (height == opening.getMinimumHeight()) {
      return opening;
    }
    var width2 = opening.getPreferredWidth();
    var height2 = Math.max(opening.getPreferredHeight(), height);
    var maximumSize = opening.getMaximumSize();
    if (maximumSize.isEmpty()) {
      return WindowSizeConstraints.ofExtents(width, height, width2, height2);
    }
    var maximumSize2 = maximumSize.get();
    return WindowSizeConstraints.ofBounded(width, height, width2, height2, maximumSize2.width(),
        Math.max(maximumSize2.height(), height));
  }

  private static int clampExtent(WindowContent content, WindowSizeConstraints constraints,
      int cross, Size available) {
    var minimum = minExtentFor(content, cross);
    // Raises the content's direct height at the cross extent to the constraints' minimum height,
    // then caps it at the available height. For example, content 120, minimum 200 and available
    // 150 give 150.
    return Math.min(Math.max(minimum, constraints.getMinimumHeight()), available.height());
  }

  private static int minExtentFor(WindowContent content, int cross) {
    var bounded = Constraints.ofExtent(cross);
    return content.measureDirect(bounded).height();
  }

  private static int preferredOrMinimum(int preferred, int fallback, int minimum) {
    return Math.max(preferred == 0 ? fallback : preferred, minimum);
  }

  private static boolean isFlexible(WindowContent content) {
    return SkinPolicy.fromTheme(content.getSkinSource().theme())
        .allowsFlexibleSize();
  }
}
