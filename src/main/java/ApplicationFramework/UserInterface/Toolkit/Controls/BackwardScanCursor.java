/*
 * Horizontal scroll rail for a TextFieldBase. It reads position, extent, visible span and total
 * span from the field's scrollX, maxScrollX, viewportWidth and contentWidth, and it forwards pixel
 * hits, direct moves and paging to the field. setRail places the rail: bounds that report empty
 * collapse the thumb and clear hover and press state, and any other bounds let the inherited
 * seekLine size the thumb.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class BackwardScanCursor extends ScanCursor {

        /**
         * Shadows the inherited editor field; the constructor stores the same owner in both.
         */
        final TextFieldBase editor;

        /** Press depth of this rail, driven by the owning field's frame callbacks. */
        final PressState press = new PressState();

        /** Set while this rail needs repainting; the field clears it on reset. */
        boolean dirty;

        BackwardScanCursor(TextFieldBase owner) {
            Objects.requireNonNull(owner);
            // Stored before the superclass constructor runs, so the field is already set if that
            // constructor calls back into overridden methods.
            editor = owner;
            super(owner, ScrollBarBase.BACKWARD);
        }

        @Override
        protected final long getPosition() {
            return this.editor.scrollX;
        }

        @Override
        protected final long getExtent() {
            return this.editor.maxScrollX;
        }

        @Override
        final int lineCount() {
            return this.editor.viewportWidth;
        }

        @Override
        final int lineSpan() {
            return this.editor.contentWidth;
        }

        @Override
        protected final Outcome moveToPixel(int pixel) {
            return this.editor.resolveCell(pixel);
        }

        @Override
        protected final Outcome moveTo(long position) {
            return this.editor.moveByWord(position);
        }

        @Override
        protected final Outcome stepTowards(int x, int y, long position) {
            // Pages by one viewport width through the inherited stepPage.
            return this.stepPage(x, y, position, this.editor.viewportWidth);
        }

        final void end() {
            this.setRail(TextFieldBase.EMPTY_BOUNDS, 0);
        }

        final void setRail(Rect bounds, int line) {
            this.rail = bounds;
            if (bounds.isEmpty()) {
                this.thumb = bounds;
                this.thumbHovered = false;
                this.scrollOffset = -1;
                this.hoverRegion = null;
                this.pressedRegion = null;
            } else {
                this.seekLine(line);
            }

        }
}
