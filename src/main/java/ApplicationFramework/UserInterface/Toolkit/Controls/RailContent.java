package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Text content of a toggle button in a rail; the skin is attached as for a rail image. */
final class RailContent extends TextBackedContent
{
	RailContent(TextSource text)
	{
		super(text);
	}
	
	@Override
	void paintSkin(ToggleButton2 self, PaintContext2 canvas, ToggleControlSkin skin)
	{
		skin.paintBackground(ToggleButton2.toggleButtonType.resolveValue(self), canvas);
	}
}
