/*
 * Maps ColorStates to and from a record holding one underline choice and one flag per state. Each
 * of the six state names registers an underline part and a selected-background part at the name's
 * index. toConfig and fromConfig use the same slot numbers, so list order, registration order and
 * slot numbers must agree.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StatePaint;

final class StateColorConfig extends RecordSchema
{
	private static final List<String> stateNames = List.of(
	"unspecified", "selected-unspecified", "unselected-raw", "selected-raw",
	"unselected-converted", "selected-converted"
		);

	StateColorConfig()
	{
		for (int i = 0; i < StateColorConfig.stateNames.size(); i++)
		{
			String name = StateColorConfig.stateNames.get(i);
			// For example, index 3 registers "selected-raw.underline" and
			// "selected-raw.selected-background", which selectedRaw writes and reads at slot 3.
			addUnderlineStylePart(name + ".underline", i);
			addBooleanPart(name + ".selected-background", i);
		}
	}


	RecordState toConfig(ColorStates colors)
	{
		RecordState part = new RecordState();
		applyState(part, colors.unspecified(), 0);
		applyState(part, colors.selectedUnspecified(), 1);
		applyState(part, colors.unselectedRaw(), 2);
		applyState(part, colors.selectedRaw(), 3);
		applyState(part, colors.unselectedConverted(), 4);
		applyState(part, colors.selectedConverted(), 5);
		return part;
	}


	private static void applyState(RecordState part, StatePaint state, int slot)
	{
		// The choice goes to choices and the flag to flags at the same slot; readState reverses
		// this pairing.
		part.choices[slot] = state.choice();
		part.flags[slot] = state.flag();
	}


	ColorStates fromConfig(RecordState part)
	{
		StatePaint unspecified = readState(part, 0);
		StatePaint selectedUnspecified = readState(part, 1);
		StatePaint unselectedRaw = readState(part, 2);
		StatePaint selectedRaw = readState(part, 3);
		StatePaint unselectedConverted = readState(part, 4);
		StatePaint selectedConverted = readState(part, 5);
		return new ColorStates(
			unspecified, selectedUnspecified,
			unselectedRaw, selectedRaw,
			unselectedConverted, selectedConverted
		);
	}


	private static StatePaint readState(RecordState part, int slot)
	{
		return new StatePaint(part.choices[slot], part.flags[slot]);
	}


	@Override
	Object decode(RecordState part)
	{
		return fromConfig(part);
	}


	@Override
	RecordState encode(Object color)
	{
		return toConfig((ColorStates) color);
	}
}
