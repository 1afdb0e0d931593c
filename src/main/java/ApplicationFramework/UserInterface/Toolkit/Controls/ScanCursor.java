/*
 * Common base for the text field's scroll rails. Subclasses supply the line count and span, and
 * seekLine combines them with the field's viewport placement to size the thumb and place it
 * according to the scroll position. The rail is active when the field requires relayout, and it
 * can be hovered only when the extent is positive.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;
import java.util.Objects;

abstract class ScanCursor extends ScrollBarBase {

        final TextFieldBase editor;

        ScanCursor(TextFieldBase owner, Orientation orientation) {
            Objects.requireNonNull(owner);
            editor = owner;
            super(orientation);
        }

        abstract int lineCount();

        abstract int lineSpan();

        @Override
        protected final boolean isActive() {
            return this.editor.requiresRelayout();
        }

        @Override
        protected final boolean canHover() {
            return this.getExtent() > 0L;
        }

        // Sizes and places the thumb on the rail for the given line.
        final void seekLine(final int line) {
            ScrollRailPlacement placement = this.editor.resolveViewport();
            this.railPlacement = placement;
            final int maxSpan = placement.maxSpan(line);
            final int start = this.orientation.mainSize(this.rail);
            final int length = this.orientation.crossSize(this.rail);
            final int remaining = placement.remainingSpan(start, length);
            final int thumbLength = ViewportMath.thumbLength(remaining, maxSpan, this.lineCount(), this.lineSpan());
            // Thumb travel is the remaining span minus the thumb, floored at 0 so an oversized
            // thumb never gets a negative offset. With 200 remaining and a 50 thumb, a travel of
            // 150 is scaled by position and extent.
            final int thumbOffset = ViewportMath.scaleBy(Math.max(0, remaining - thumbLength), this.getPosition(), this.getExtent());
            final int reserved = placement.reservedSpace(start, length);
            this.thumb = this.orientation.placeAt(this.rail, reserved + thumbOffset, thumbLength);
        }
    }
