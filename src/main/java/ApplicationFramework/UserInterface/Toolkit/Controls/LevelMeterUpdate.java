/*
 * Applies a meter's new reading, detail and level as a ControlAction: computeResult compares them
 * with the meter's current fields and returns NONE when all three already match; otherwise it
 * writes them to the meter and reports both a repaint and a handled input.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class LevelMeterUpdate extends ControlAction {
	private final String reading;
	private final String detail;
	private final int level;
	final LevelMeter meter;

	LevelMeterUpdate(LevelMeter meter, String reading, String detail, int level) {
		super();

		Objects.requireNonNull(
				meter
		);

		this.meter = meter;
		this.reading = reading;
		this.detail = detail;
		this.level = level;
	}

	@Override
	protected Outcome computeResult() {
		boolean samePresentation = this.meter.reading.equals(this.reading)
				&& this.meter.detail.equals(this.detail)
				&& this.meter.level == this.level;

		if (samePresentation) {
			return Outcome.NONE;
		}

		this.meter.reading = this.reading;
		this.meter.detail = this.detail;
		this.meter.level = this.level;

		return Outcome.REPAINT.combine(Outcome.HANDLED);
	}

	@Override
	protected boolean isLocked() {
		return true;
	}
}
