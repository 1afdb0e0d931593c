/*
 * Maps animation specs to and from a flat record of parts. The constructor declares three integer
 * parts and four float parts, and each part's index is the slot that toValues writes and toSpec
 * reads. encode and decode are the schema hooks, and each one delegates to one of those two
 * converters.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

/**
 * Record schema for animation specs: three bounded integer timing parts
 * ({@code delay}, {@code duration}, {@code steps}) and the four curve
 * control-point floats.
 */
final class AnimationSpecCodec extends RecordSchema
{
	private static final int MAX_TIME=10_000;
	private static final int MAX_STEPS=100;

	AnimationSpecCodec()
	{
		// The second argument is the slot index in ints and floats. delay, duration and steps take
		// int slots 0, 1 and 2, and the four curve coordinates take float slots 0 to 3. Changing
		// an index here means changing both converters below to match.
		addBoundedPart("delay",0,0,MAX_TIME);
		addBoundedPart("duration",1,0,MAX_TIME);
		addBoundedPart("steps",2,0,MAX_STEPS);
		addFloatPart("curve.first-x",0);
		addFloatPart("curve.first-y",1);
		addFloatPart("curve.second-x",2);
		addFloatPart("curve.second-y",3);
	}

	/**
	 * Copies the timing values and the curve control points into a fresh RecordState in the same
	 * slot order the constructor declared.
	 */
	RecordState toValues(AnimationSpec spec)
	{
		RecordState values=new RecordState();

		values.ints[0]=spec.delay();
		values.ints[1]=spec.duration();
		values.ints[2]=spec.steps();

		EasingCurve c=spec.curve();

		values.floats[0]=c.firstX();
		values.floats[1]=c.firstY();
		values.floats[2]=c.secondX();
		values.floats[3]=c.secondY();

		return values;
	}

	AnimationSpec toSpec(RecordState v)
	{
		EasingCurve curve=new EasingCurve(v.floats[0],v.floats[1],v.floats[2],v.floats[3]);
		return new AnimationSpec(v.ints[0],v.ints[1],v.ints[2],curve);
	}

	@Override
	Object decode(RecordState parts)
	{
		return toSpec(parts);
	}

	@Override
	RecordState encode(Object value)
	{
		// A value that is not an AnimationSpec fails here with a ClassCastException.
		return toValues((AnimationSpec)value);
	}
}
