package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Toggle-button content with an icon before the text, one spacing apart. */
final class IconAndTextContent extends TextBackedContent
{
	private final RasterContent icon;
	
	IconAndTextContent(ImageSource image, TextSource text)
	{
		super(text);
		this.icon = new RasterContent(image);
	}
	
	@Override
	ImageSource getImage()
	{
		return this.icon.getImage();
	}
	
	@Override
	void resetImage()
	{
		// The held image is left as it is.
	}
	
	@Override
	boolean matchesImage(ImageSource image)
	{
		return this.icon.matchesImage(image);
	}
	
	/** The icon's size counts in the width, so any change of image needs a new layout. */
	@Override
	Outcome replaceImage(ImageSource image)
	{
		if (matchesImage(image))
			return Outcome.UNCHANGED;
		this.icon.replaceImage(image);
		return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
	}
	
	@Override
	Size measure(LayoutContext context, Constraints constraints)
	{
		Size text = super.measure(context, Constraints.unbounded());
		var bounds = getImage().bounds();
		int spacing = context.theme().get(ThemeTokens.spacing);
		int width = saturatedAdd(text.width(), saturatedAdd(bounds.width(), spacing));
		int height = Math.max(text.height(), saturatedAdd(bounds.height(), 2 * spacing));
		return constraints.constrain(width, height);
	}
	
	@Override
	void paint(ToggleButton2 self, PaintContext2 canvas, ArgbColor foreground)
	{
		int spacing = canvas.getTheme().toBuilder().get(ThemeTokens.spacing);
		Rect area = ToggleButton2.insetRect(self.getBounds(), spacing);
		var bounds = getImage().bounds();
		int iconWidth = Math.min(bounds.width(), area.width());
		Rect iconArea = ToggleButton2.fitRect(new Rect(area.x(), area.y(), iconWidth, area.height()),
				bounds.width(), bounds.height());
		if (!iconArea.isEmpty() && canvas.intersectsClip(iconArea))
			canvas.drawTexture(getImage().texture(), bounds, iconArea);
		int textX = saturatedAdd(area.x(), saturatedAdd(iconWidth, spacing));
		int textWidth = Math.max(0, area.x() + area.width() - textX);
		paintText(self, canvas, new Rect(textX, area.y(), textWidth, area.height()), foreground);
	}
}
