/*
 * Classifies mouse-wheel samples as starting a new scroll gesture, returning the sample's
 * direction sign, or continuing the current one, returning zero. A session is keyed by a positive
 * generation number, and a change of generation clears all state. Within a session a swing tracks
 * its peak and counts drops; once it has decayed it is marked settled, and a strong rise after
 * that starts a new swing. With inertia tracking on, learnCandidates keeps sets of fractional
 * residuals that explain each sample's integer direction from its fractional delta; when the
 * current set dies out but a fresher set remains, that switch also starts a gesture.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Decides which mouse-wheel samples start a new scroll gesture. Within a swing, decaying
 * magnitudes mark a settled tail, and a strong rise after settling starts a new swing. When
 * inertia tracking is enabled, fractional residuals of the samples are followed as candidates
 * to detect repeated wheel steps.
 */
final class WheelScrollAnalyzer
{
	/**
	 * A gap of at least this many milliseconds between samples starts a new gesture once a sample
	 * with a distinct delta has been seen or candidates are being replayed.
	 */
	static final long SESSION_GAP_MILLIS = 120L;
	/**
	 * A swing must last at least this long before it may be marked settled.
	 */
	static final long MIN_SWING_MILLIS = 80L;

	/**
	 * Together with MIN_REVERSALS, a swing settles when a sample falls to 35 percent of the peak
	 * or less after at least two drops of 10 percent or more.
	 */
	private static final double PEAK_RATIO = 0.35;
	private static final double OVERSHOOT_FACTOR = 2.5;
	private static final double MIN_DELTA = 0.08;
	private static final double DECAY_RATIO = 0.45;
	private static final int MIN_REVERSALS = 2;
	private static final int MAX_SAMPLES = 128;
	/**
	 * Candidate states: IDLE waits for the first sample, ACTIVE follows candidates, SETTLED has
	 * stopped tracking, and OVERFLOW means the second list filled up.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_SETTLED = 2;
	private static final int STATE_OVERFLOW = 3;

	private final boolean tracksInertia;
	/**
	 * Starting at Long.MIN_VALUE guarantees the first call, which must pass a generation of at
	 * least 1, starts a fresh session.
	 */
	private long sessionGeneration = Long.MIN_VALUE;
	private long lastWheelMillis;
	private long swingStart;
	private boolean sawMotion;
	private boolean restingObserved;
	private boolean settled;
	private double peak;
	private double previousMagnitude;
	private double settledMagnitude;
	private int reversals;
	private int candidateState;
	private final double[] firstCandidates = new double[MAX_SAMPLES];
	private final double[] secondCandidates = new double[MAX_SAMPLES];
	private int firstCandidateCount;
	private int secondCandidateCount;

	WheelScrollAnalyzer()
	{
		this(false);
	}

	WheelScrollAnalyzer(final boolean tracksInertia)
	{
		this.tracksInertia = tracksInertia;
	}

	/**
	 * Returns a negative or positive value for a sample that starts a gesture and zero otherwise.
	 * Non-finite deltas are treated as zero, and a zero delta falls back to the integer direction
	 * for both sign and magnitude.
	 */
	int feedSample(final long generation, final long millis, final int direction, final double delta)
	{
		requirePositive(generation);
		if (generation != sessionGeneration) startSession(generation);
		final var magnitudeDelta = Double.isFinite(delta) ? delta : 0d;
		final var signedDelta = magnitudeDelta == 0D ? direction : magnitudeDelta;
		final var candidateDirection = Double.compare(signedDelta, 0D);
		final var magnitude = Math.abs(signedDelta);
		// A sample counts as motion only when its delta is nonzero and differs from its direction,
		// so a pure integer step such as direction 1 with delta 1.0 does not.
		final var motion = isDistinct(direction, magnitudeDelta);

		// The first sample with a nonzero sign in a session always starts a gesture; samples with
		// neither direction nor delta only move the clock.
		if (!sawMotion)
		{
			learnCandidates(direction, delta);
			lastWheelMillis = millis;
			if (candidateDirection == 0) return 0;
			sawMotion = true;
			restingObserved |= motion;
			startSwing(millis, magnitude);
			return candidateDirection;
		}

		if (!restingObserved && motion) restingObserved = true;
		final var quietGap = millis - lastWheelMillis;
		// Without distinct-delta motion or replayed candidates, long pauses alone never split
		// gestures.
		final var restingBoundary = (restingObserved || isReplaying())
				&& quietGap >= SESSION_GAP_MILLIS;
		if (candidateDirection != 0 && restingBoundary)
		{
			// A resting boundary clears both candidate lists and seeds them again from this sample
			// before the new swing begins.
			restart(direction, delta);
			startSwing(millis, magnitude);
			return candidateDirection;
		}
		// Candidates are learned here even when no distinct motion has yet been seen, so a
		// candidate boundary is computed but only acted on after that.
		final boolean candidateBoundary = learnCandidates(direction, delta);
		if (!restingObserved)
		{
			lastWheelMillis = millis;
			return 0;
		}

		final var swingMillis = millis - swingStart;
		// Timestamps that go backwards, relative to either the last sample or the swing start,
		// restart the swing instead of corrupting its duration.
		final var timeRegressed = quietGap < 0 || swingMillis < 0;
		final var referenceMagnitude = settled ? settledMagnitude : previousMagnitude;
		// Example: peak 1.0 and settled magnitude 0.3 need a magnitude of at least 0.75, at least
		// 0.38 above 0.3, and at least 0.45; a sample of 0.8 passes all three.
		final var inertialOvershoot = settled
				&& magnitude >= referenceMagnitude * OVERSHOOT_FACTOR
				&& magnitude - referenceMagnitude >= MIN_DELTA
				&& magnitude >= peak * DECAY_RATIO;
		// While candidates are being replayed an overshoot does not split the gesture.
		final var newSwing = !isReplaying() && inertialOvershoot;
		if (candidateDirection != 0
				&& (candidateBoundary || timeRegressed || newSwing))
		{
			startSwing(millis, magnitude);
			return candidateDirection;
		}

		// A continuing sample only updates the swing's peak, drop count and settled level.
		updateSwing(millis, magnitude, swingMillis);
		return 0;
	}

	/**
	 * Updates the clock and the distinct-motion flag without classifying the sample, and switches
	 * candidate tracking off for the rest of the session.
	 */
	void recordSample(final long generation, final long millis, final int direction, final double delta)
	{
		requirePositive(generation);
		if (generation != sessionGeneration) startSession(generation);
		lastWheelMillis = millis;
		if (isDistinct(direction, Double.isFinite(delta) ? delta : 0d))
			restingObserved = true;
		disableTracking();
	}

	private void startSession(final long generation)
	{
		sessionGeneration = generation;
		lastWheelMillis = 0L;
		swingStart = 0L;
		sawMotion = false;
		restingObserved = false;
		settled = false;
		peak = 0D;
		previousMagnitude = 0D;
		settledMagnitude = 0D;
		reversals = 0;
		candidateState = STATE_IDLE;
		firstCandidateCount = 0;
		secondCandidateCount = 0;
	}

	private void startSwing(final long millis, final double magnitude)
	{
		lastWheelMillis = millis;
		swingStart = millis;
		settled = false;
		peak = magnitude;
		previousMagnitude = magnitude;
		settledMagnitude = 0D;
		reversals = 0;
	}

	private void updateSwing(final long millis, final double magnitude,
			final long swingMillis)
	{
		// After settling, settledMagnitude follows the lowest magnitude seen, which lowers the
		// overshoot threshold.
		if (settled && magnitude < settledMagnitude) settledMagnitude = magnitude;
		if (magnitude > peak)
		{
			peak = magnitude;
			reversals = 0;
		}
		else if (previousMagnitude > 0 && magnitude <= previousMagnitude * 0.90) reversals++;
		else if (!settled && magnitude > previousMagnitude * 1.25) reversals = 0;

		final var nearZero = peak > 0 && magnitude <= peak * PEAK_RATIO;
		// Example: peak 1.0, then 0.8 counts one drop, then 0.3 at 90 ms counts a second drop and
		// is below 0.35, so the swing settles with settledMagnitude 0.3.
		if (!settled && swingMillis >= MIN_SWING_MILLIS && reversals >= MIN_REVERSALS && nearZero)
		{
			settled = true;
			settledMagnitude = magnitude;
		}

		lastWheelMillis = millis;
		previousMagnitude = magnitude;
	}

	private boolean isReplaying()
	{
		// Only ACTIVE and OVERFLOW count as replaying, and never when inertia tracking is off.
		return tracksInertia && (candidateState == STATE_ACTIVE || candidateState == STATE_OVERFLOW);
	}

	private void restart(final int direction, final double delta)
	{
		candidateState = STATE_IDLE;
		firstCandidateCount = 0;
		secondCandidateCount = 0;
		learnCandidates(direction, delta);
	}

	private void disableTracking()
	{
		if (!tracksInertia) return;
		candidateState = STATE_SETTLED;
		firstCandidateCount = 0;
		secondCandidateCount = 0;
	}

	/**
	 * Returns true only when the first candidate list has emptied and the second list is promoted
	 * in its place. A non-finite delta, or a first sample whose direction is not the rounded delta
	 * or whose residual falls outside half a unit, stops tracking for the session.
	 */
	private boolean learnCandidates(final int direction, final double delta)
	{
		if (!tracksInertia || candidateState == STATE_SETTLED
				|| candidateState == STATE_OVERFLOW)
			return false;
		if (!Double.isFinite(delta))
		{
			candidateState = STATE_SETTLED;
			firstCandidateCount = 0;
			secondCandidateCount = 0;
			return false;
		}
		if (delta == 0D && direction == 0) return false;
		// Rounding the delta gives the direction the sample would have with no carried residual;
		// for delta 0.7 that is 1, and the residual is 1 - 0.7 = 0.3.
		final var referenceDirection = roundedDifference(0D, delta);
		final var sameClass = direction == referenceDirection;
		final var candidate = residual(0D, direction, delta);
		if (candidateState == STATE_IDLE)
		{
			if (sameClass && isHalfUnit(candidate))
			{
				candidateState = STATE_ACTIVE;
				firstCandidates[0] = candidate;
				firstCandidateCount = 1;
			}
			else candidateState = STATE_SETTLED;
			return false;
		}

		// Both lists are filtered by this sample; each surviving residual r becomes r - delta +
		// direction, so 0.3 followed by delta 0.7 with direction 0 survives as -0.4.
		firstCandidateCount = collectMatching(firstCandidates, firstCandidateCount,
				direction, delta);
		secondCandidateCount = collectMatching(secondCandidates, secondCandidateCount,
				direction, delta);
		if (sameClass && isHalfUnit(candidate)) addCandidate(candidate);
		if (candidateState == STATE_OVERFLOW) return false;
		if (firstCandidateCount > 0) return false;
		if (secondCandidateCount == 0)
		{
			candidateState = STATE_SETTLED;
			return false;
		}
		// Promotion keeps the list order and empties the second list so new residuals can gather
		// there.
		System.arraycopy(secondCandidates, 0, firstCandidates, 0, secondCandidateCount);
		firstCandidateCount = secondCandidateCount;
		secondCandidateCount = 0;
		return true;
	}

	private void addCandidate(final double candidate)
	{
		if (containsValue(secondCandidates, secondCandidateCount, candidate)) return;
		// When 128 distinct residuals are already stored, both lists are dropped and the state
		// becomes OVERFLOW, which ends learning but still counts as replaying.
		if (secondCandidateCount == MAX_SAMPLES)
		{
			candidateState = STATE_OVERFLOW;
			firstCandidateCount = 0;
			secondCandidateCount = 0;
			return;
		}
		secondCandidates[secondCandidateCount++] = candidate;
	}

	/**
	 * Compacts the array in place, keeping each residual whose rounded difference from the delta
	 * equals the direction, stored after advancing and without duplicates; returns how many were
	 * kept.
	 */
	private static int collectMatching(final double[] samples, final int sampleCount,
			final int direction, final double delta)
	{
		int kept = 0;
		for (int index = 0; index < sampleCount; index++)
		{
			final var sample = samples[index];
			final var sameClass = direction == roundedDifference(sample, delta);
			if (!sameClass) continue;
			final var candidate = residual(sample, direction, delta);
			if (isHalfUnit(candidate) && !containsValue(samples, kept, candidate))
				samples[kept++] = candidate;
		}
		return kept;
	}

	private static boolean containsValue(final double[] samples, final int sampleCount,
			final double value)
	{
		for (int index = 0; index < sampleCount; index++)
			if (Double.compare(samples[index], value) == 0) return true;
		return false;
	}

	private static double residual(final double cancelled, final int unowned, final double value)
	{
		return cancelled - value - -unowned;
	}

	private static int roundedDifference(final double cancelled, final double unowned)
	{
		return -(int) Math.round(cancelled - unowned);
	}

	private static boolean isHalfUnit(final double value)
	{
		// Accepts residuals in [-0.5, 0.5) with a small tolerance.
		return value >= -0.5000001D && value < 0.5000001D;
	}

	private static boolean isDistinct(final int direction, final double delta)
	{
		return delta != 0D && (direction == 0 || Double.compare(delta, direction) != 0);
	}

	private static void requirePositive(final long generation)
	{
		if (generation < 1L)
			throw new IllegalArgumentException("wheel gesture generation must be positive");
	}

	/**
	 * Returns to the constructed state, so the next sample of any valid generation opens a new
	 * session.
	 */
	void reset() { startSession(Long.MIN_VALUE); }
}
