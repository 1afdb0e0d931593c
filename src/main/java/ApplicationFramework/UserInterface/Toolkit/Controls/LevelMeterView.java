/*
 * Gives a skin read access to a LevelMeter: each instance getter forwards to the meter, whose own
 * getters check host access, and the static helpers forward to LevelMeter's scale and colour
 * banding.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class LevelMeterView extends ControlSkinView {
	private final LevelMeter meter;

	LevelMeterView(LevelMeter meter) {
		super(meter);

		this.meter = meter;
	}

	public boolean isCritical() {
		return this.meter.isCritical();
	}

	public String getDetail() {
		return this.meter.getDetail();
	}

	/**
	 * Rounds to nearest: value 200 at level 7550 gives (1510000 + 5000) / 10000 = 151.
	 */
	public static int scale(int value, int level) {
		return LevelMeter.scale(
				value,
				level
		);
	}

	public boolean isPressed() {
		return this.meter.isPressedState();
	}

	public int getLevel() {
		return this.meter.getLevel();
	}

	public String getReading() {
		return this.meter.getReading();
	}

	public String getLabel() {
		return this.meter.getMeterLabel();
	}

	public static ArgbColor levelColor(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme, int level) {
		return LevelMeter.levelColor(
				theme,
				level
		);
	}
}
