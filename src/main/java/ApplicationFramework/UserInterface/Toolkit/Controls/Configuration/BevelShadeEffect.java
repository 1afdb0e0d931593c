/*
 * Derives a flattened button face from a base ButtonFaceAppearance by mixing theme palette colors
 * into chosen slots of each state's ControlColors. compute reads the palette once and builds a few
 * shared mixes. One of three shared variants then decides which mixes land in the normal, disabled
 * and selected states, while hover always gets the same light face. The helpers rebuild a
 * ControlColors with only its lead or trail slots changed, and the metrics flag and content bias
 * pass through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BevelShadeEffect extends ValueComputation<ButtonFaceAppearance>
{
	private static final double LIGHT_RATIO		= 0.30;	/* blend of the hover lead color */
	private static final double MEDIUM_RATIO	= 0.20;	/* lead blend of the raised variant */
	private static final double HALF_RATIO		= 0.50;	/* trail blend of the raised variant */
	private static final double SUBTLE_RATIO	= 0.125;	/* lead blend of the sunken variant */

	/**
	 * These are the only instances, since the constructor is private; none sets both flags, so the
	 * raised branch never shadows the sunken one.
	 */
	static final BevelShadeEffect PLAIN = new BevelShadeEffect(false, false);
	static final BevelShadeEffect RAISED = new BevelShadeEffect(true, false);
	static final BevelShadeEffect SUNKEN = new BevelShadeEffect(false, true);

	private final boolean raised;
	private final boolean sunken;

	private BevelShadeEffect(boolean raised, boolean sunken)
	{
		this.raised = raised;
		this.sunken = sunken;
	}


	@Override
	public ButtonFaceAppearance compute(ButtonFaceAppearance face, ThemeReader reader)
	{
		ThemePalette p = reader.get(ThemeTokens.breezeAppearance);
		float strength = p.blendFraction();
		ArgbColor lightNorm = p.face();
		ArgbColor cool = p.faceShade();
		ArgbColor cooler = p.edge();
		ArgbColor warmNeg = p.selectedFace();
		ArgbColor warmAlt = p.selectedFaceShade();
		ArgbColor warmestNeg = p.selectedEdge();
		// Each mix hands start, end and fraction to ColorBlender; the palette's blendFraction
		// drives these two, while the other mixes use the fixed ratios above.
		ArgbColor lowerLightMix = mix(lightNorm, cool, strength);
		ArgbColor upperLightMix = mix(warmNeg, warmAlt, strength);
		ArgbColor lightFace = mix(lightNorm, cooler, LIGHT_RATIO);
		ControlColors normal = face.normal();
		ControlColors disabled = face.disabled();
		ControlColors hover = face.hover();
		ControlColors selected = face.selected();
		ControlColors flatHover = withLeadColor(hover, lightFace);
		boolean useButtonMetrics = face.useButtonMetrics();
		float contentBias = face.contentBias();
		ControlColors flatNormal;
		ControlColors flatSelected;
		if (raised)
		{
			ArgbColor softLight = mix(lightNorm, cooler, MEDIUM_RATIO);
			ArgbColor hoverStart = mix(cooler, lowerLightMix, HALF_RATIO);
			ArgbColor softDepth = mix(warmNeg, warmestNeg, MEDIUM_RATIO);
			ArgbColor weakEdge = mix(warmestNeg, upperLightMix, HALF_RATIO);
			// withLeadColor and withTrailColor touch disjoint slots, so nesting them in either
			// order yields the same colors.
			flatNormal = withTrailColor(withLeadColor(normal, softLight), hoverStart);
			disabled = withLeadColor(disabled, softLight);
			flatSelected = withTrailColor(withLeadColor(selected, softDepth), weakEdge);
		}
		else if (sunken)
		{
			ArgbColor softLight = mix(lightNorm, cool, SUBTLE_RATIO);
			ArgbColor softDepth = mix(warmNeg, warmAlt, SUBTLE_RATIO);
			flatNormal = withTrailColor(withLeadColor(normal, softLight), lowerLightMix);
			disabled = withLeadColor(disabled, softLight);
			flatSelected = withTrailColor(withLeadColor(selected, softDepth), upperLightMix);
		}
		else
		{
			// The plain variant leaves every lead color and the whole disabled state as they came
			// in, replacing only trail slots.
			flatNormal = withTrailColor(normal, lowerLightMix);
			flatSelected = withTrailColor(selected, upperLightMix);
		}
		
		return new ButtonFaceAppearance(flatNormal, disabled, flatHover, flatSelected, useButtonMetrics, contentBias);
	}


	private static ArgbColor mix(ArgbColor start, ArgbColor end, double fraction)
	{
		return ColorBlender.of(start).blend(ColorBlender.of(end), fraction).toColor();
	}


	private static ControlColors withLeadColor(ControlColors source, ArgbColor lead)
	{
		ArgbColor second = source.second();
		ArgbColor third = source.third();
		ArgbColor fourth = source.fourth();
		ArgbColor fifth = source.fifth();
		ArgbColor sixth = source.sixth();
		boolean active = source.active();
		// Slots two to six and the active flag are kept from source.
		return new ControlColors(lead, second, third, fourth, fifth, sixth, active);
	}


	private static ControlColors withTrailColor(ControlColors source, ArgbColor trail)
	{
		ArgbColor lead = source.lead();
		ArgbColor fifth = source.fifth();
		ArgbColor sixth = source.sixth();
		boolean active = source.active();
		// The single trail color fills slots two, three and four, while lead, fifth, sixth and
		// active are copied.
		return new ControlColors(lead, trail, trail, trail, fifth, sixth, active);
	}
}
