package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;

/**
 * Resolves {@link BadgePalette} entries to concrete {@link ArgbColor}
 * paints from the accent palette and the status shade set.
 * <ul>
 *   <li>{@link #critical()} -> focus paint</li>
 *   <li>{@link #caution()} -> disabled paint</li>
 *   <li>{@link #success()} -> pressed paint</li>
 *   <li>{@link #informational()} -> hover paint</li>
 *   <li>{@link #accent()} -> normal paint</li>
 * </ul>
 */
final class ThemeRenderSource implements BadgePalette<ArgbColor>
{
	/**
	 * Only accent() reads this palette; the other four severities come from the status shade set.
	 */
	private final AccentFillAppearance themeSet;

	private final ShadeSet stateSet;

	/**
	 * Creates a new palette view.
	 *
	 * @param themes accent fill palette
	 * @param states status shade set
	 */
	ThemeRenderSource(AccentFillAppearance themes,
			ShadeSet states)
	{
		// No null checks happen here, so a null argument fails only when a paint that needs it is
		// requested.
		this.themeSet = themes;
		this.stateSet = states;
	}

	/**
	 * @return normal paint of the accent palette
	 */
	public ArgbColor getNormalPaint()
	{
		return themeSet.normal();
	}

	/**
	 * @return hover paint
	 */
	public ArgbColor getHoverPaint()
	{
		return stateSet.hover();
	}

	/**
	 * @return pressed paint
	 */
	public ArgbColor getPressedPaint()
	{
		return stateSet.pressed();
	}

	/**
	 * @return disabled paint
	 */
	public ArgbColor getDisabledPaint()
	{
		return stateSet.disabled();
	}

	/**
	 * @return focus paint
	 */
	public ArgbColor getFocusPaint()
	{
		return stateSet.focus();
	}

	/**
	 * Severities map to shade-set states by position, not by meaning. Changing one of these
	 * overrides recolours every active indicator of that severity drawn by SkinUtils.
	 */
	@Override
	public ArgbColor critical()
	{
		return getFocusPaint();
	}

	@Override
	public ArgbColor caution()
	{
		return getDisabledPaint();
	}

	@Override
	public ArgbColor success()
	{
		return getPressedPaint();
	}

	@Override
	public ArgbColor informational()
	{
		return getHoverPaint();
	}

	@Override
	public ArgbColor accent()
	{
		return getNormalPaint();
	}
}
