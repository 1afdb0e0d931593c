/*
 * Vertical scroll rail for a TextFieldBase, the counterpart of the horizontal one. It reads
 * scrollY, maxScrollY, viewportHeight and contentHeight from the field, and it forwards pixel hits
 * to getCell, direct moves to moveCaret and steps toward a point to moveToOffset.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ForwardScanCursor extends ScanCursor {

        /**
         * Shadows the inherited editor field; both hold the same owner.
         */
        final TextFieldBase editor;

        /** Press depth of this rail, driven by the owning field's frame callbacks. */
        final PressState press = new PressState();

        /** Set while this rail needs repainting; the field clears it on reset. */
        boolean dirty;

        ForwardScanCursor(TextFieldBase owner) {
            Objects.requireNonNull(owner);
            // Set before the superclass constructor runs, so it is in place for any callback from
            // there.
            editor = owner;
            super(owner, ScrollBarBase.FORWARD);
        }

        @Override
        protected final long getPosition() {
            return this.editor.scrollY;
        }

        @Override
        protected final long getExtent() {
            return this.editor.maxScrollY;
        }

        @Override
        final int lineCount() {
            return this.editor.viewportHeight;
        }

        @Override
        final int lineSpan() {
            return this.editor.contentHeight;
        }

        @Override
        protected final Outcome moveToPixel(int pixel) {
            return this.editor.getCell(pixel);
        }

        @Override
        protected final Outcome moveTo(long position) {
            return this.editor.moveCaret(position, true);
        }

        @Override
        protected final Outcome stepTowards(int x, int y, long position) {
            return this.editor.moveToOffset(x, y, position);
        }
    }
