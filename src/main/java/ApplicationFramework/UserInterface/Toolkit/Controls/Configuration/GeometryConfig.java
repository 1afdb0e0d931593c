/*
 * Maps a calendar layout's three sizes to and from a record, registering each size as a part
 * bounded from 0 to 4096 under the key at the same index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BreezeCalendarLayout;

final class GeometryConfig extends RecordSchema
{
	private static final String[] keys =
	{
		"navigation-height", "cell-width", "cell-height"
	};

	static final GeometryConfig INSTANCE = new GeometryConfig();

	private GeometryConfig()
	{
		for (int i = 0; i < GeometryConfig.keys.length; i++)
		{
			// Index i ties each key to the ints slot used below, so reordering keys requires
			// matching changes in toConfig and fromConfig.
			addBoundedPart(GeometryConfig.keys[i], i, 0, 4096);
		}
	}


	RecordState toConfig(BreezeCalendarLayout layout)
	{
		RecordState part = new RecordState();
		int[] ints = part.ints;
		ints[0] = layout.navigationHeight();
		ints[1] = layout.cellWidth();
		ints[2] = layout.cellHeight();
		return part;
	}


	BreezeCalendarLayout fromConfig(RecordState part)
	{
		int[] ints = part.ints;
		return new BreezeCalendarLayout(ints[0], ints[1], ints[2]);
	}


	@Override
	Object decode(RecordState part)
	{
		return fromConfig(part);
	}


	@Override
	RecordState encode(Object color)
	{
		return toConfig((BreezeCalendarLayout) color);
	}
}
