/*
 * Default behaviour for a toolbar item's content: it is not interactive, and every text, badge and
 * image operation throws IllegalStateException unless a subclass overrides it. Subclasses supply
 * measure and draw and override only the operations their content supports.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

abstract class ToolbarItemContent {
	boolean isInteractive() {
		return false;
	}

	TextSource getText() {
		// Text accessors throw here, so only subclasses that override them carry text.
		throw new IllegalStateException("a raster-content toolbar item has no text");
	}

	void clearText() {
		throw new IllegalStateException("a raster-content toolbar item cannot replace text");
	}

	Outcome withText(TextSource text) {
		throw new IllegalStateException("a raster-content toolbar item cannot replace text");
	}

	void clearBadgeText() {
		throw new IllegalStateException("a toolbar item without a badge cannot replace badge text");
	}

	Outcome replaceBadgeText(TextSource badgeText) {
		throw new IllegalStateException("a toolbar item without a badge cannot replace badge text");
	}

	void replaceImage() {
		throw new IllegalStateException("a text-content toolbar item cannot replace its image");
	}

	/**
	 * Image comparison throws as well, so callers must know the content kind before asking.
	 */
	boolean hasSameImage(ImageSource expectedImage) {
		throw new IllegalStateException("a text-content toolbar item cannot compare image content");
	}

	Outcome withImage(ImageSource image) {
		throw new IllegalStateException("a text-content toolbar item cannot replace its image");
	}

	/**
	 * measure and draw are the only members every subclass must implement.
	 */
	abstract Size measure(LayoutContext context, Constraints constraints);

	abstract void draw(ToolbarCommandItem item, PaintContext2 context, ArgbColor foreground);
}
