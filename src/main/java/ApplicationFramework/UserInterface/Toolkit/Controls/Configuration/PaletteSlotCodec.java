package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldErrorAppearance;

/**
 * Converts between a 7-slot record and a palette.
 *
 * <p>A palette is {@code ground}, {@code edge}, {@code disabled-ground},
 * {@code disabled-edge}, {@code focus-outline}, {@code selection} and
 * {@code ink}.
 */
final class PaletteSlotCodec extends RecordSchema
{
	/**
	 * Each name's index is its slot in toSlots and toPalette. Reordering the names means changing
	 * those indices as well.
	 */
	private static final String[] slotNames = {
		"ground", "edge", "disabled-ground", "disabled-edge",
		"focus-outline", "selection", "ink" };

	static final PaletteSlotCodec INSTANCE = new PaletteSlotCodec();

	private PaletteSlotCodec()
	{
		for (int slot = 0; slot < PaletteSlotCodec.slotNames.length;
				slot++)
			this.addColorPart(PaletteSlotCodec.slotNames[slot], slot);
	}

	/** Returns the colours of {@code palette} as a record. */
	RecordState toSlots(FieldErrorAppearance palette)
	{
		RecordState slots = new RecordState();
		slots.objects[0] = palette.ground();
		slots.objects[1] = palette.edge();
		slots.objects[2] = palette.disabledGround();
		slots.objects[3] = palette.disabledEdge();
		slots.objects[4] = palette.focusOutline();
		slots.objects[5] = palette.selection();
		slots.objects[6] = palette.ink();
		return slots;
	}

	/** Returns the palette built from a record's colours. */
	FieldErrorAppearance toPalette(RecordState slots)
	{
		return new FieldErrorAppearance(slots.objects[0],
			slots.objects[1], slots.objects[2], slots.objects[3],
			slots.objects[4], slots.objects[5], slots.objects[6]);
	}

	@Override
	Object decode(RecordState slots)
	{
		return this.toPalette(slots);
	}

	@Override
	RecordState encode(Object record)
	{
		// Any object that is not a FieldErrorAppearance fails here with a ClassCastException.
		return this.toSlots((FieldErrorAppearance) record);
	}
}
