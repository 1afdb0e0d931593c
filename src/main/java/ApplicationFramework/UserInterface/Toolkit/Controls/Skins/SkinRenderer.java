package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Skin that exposes the paint used for its icon.
 *
 * @param <C> concrete skin-view type
 */
public interface SkinRenderer<C extends ControlSkinView>
{
	/**
	 * Read the icon tint.
	 */
	ArgbColor getIconPaint(C view, PaintContext2 graphics);

	/**
	 * Paint using the given icon tint.
	 */
	void setIconPaint(C view, PaintContext2 graphics,
		ArgbColor color);

	/**
	 * Paint the icon.
	 *
	 * @param view     view model
	 * @param graphics paint context
	 */
	void paintIcon(C view, PaintContext2 graphics);
}
