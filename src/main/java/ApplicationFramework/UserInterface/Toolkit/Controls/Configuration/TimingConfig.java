/*
 * Reads, stores and registers a timing setting made of a cycle and a frame duration in
 * milliseconds. readTiming validates a section and returns a TimingValue, and writeTiming puts it
 * in a record. addTo registers one option per duration, with both options sharing the same source
 * paths.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

final class TimingConfig extends ConfigOption
	{
		private static final Set<String> timingKeys = Set.of("cycle-milliseconds", "frame-milliseconds");

		TimingConfig()
		{
			super("timing", 0);
		}


		/** Reads the timing map, requiring both durations and validating the relationship. */
		TimingValue readTiming(ConfigReader reader, ConfigNode section, String sectionName,
				String path)
		{
			// The section's keys are checked against the two timing keys; the field paths built
			// below let each error point at the exact field.
			ConfigNode timingSection = reader.section(section, sectionName, path);
			reader.requireKnownKeys(timingSection, TimingConfig.timingKeys, path);
			String cyclePath = path + ".cycle-milliseconds";
			String framePath = path + ".frame-milliseconds";
			Integer cycle = reader.readInteger(timingSection, "cycle-milliseconds", cyclePath, null);
			Integer frame = reader.readInteger(timingSection, "frame-milliseconds", framePath, null);
			// Both reads default to null when a key is absent, so omitting either one reports
			// against the whole section rather than one field.
			if (cycle == null || frame == null)
			{
				throw reader.problem(path, ThemeProblemKind.TIMING_TOGETHER);
			}
			
			// Checks run in order: presence, then cycle at least 1, then frame at least 1, then
			// frame no longer than cycle; cycle 1000 with frame 16 passes, while frame 1200 fails
			// at the frame path.
			if (cycle.intValue() < 1)
			{
				throw reader.problem(cyclePath, ThemeProblemKind.POSITIVE_DURATION);
			}
			
			if (frame.intValue() < 1)
			{
				throw reader.problem(framePath, ThemeProblemKind.POSITIVE_DURATION);
			}
			
			if (frame.intValue() > cycle.intValue())
			{
				throw reader.problem(framePath, ThemeProblemKind.FRAME_OUTLASTS_CYCLE);
			}
			
			return new TimingValue(cycle.intValue(), frame);
		}

		@Override
		void addTo(String name, ThemeKey key, 
			RecordSchema registerPart, List options)
		{
			List<String> cycleSource = List.of(name, "timing", "cycle-milliseconds");
			List<String> frameSource = List.of(name, "timing", "frame-milliseconds");
			// Both options list both sources, which ties the two fields together; only the cycle
			// option uses CycleDefaultMapper.
			List<List<String>> sources = List.of(cycleSource, frameSource);
			options.add(new ConfigOptionSpec(cycleSource, key, ValueKind.duration(),
				ConfigOption.keyed(key, registerPart, new CycleDefaultMapper()), sources));
			options.add(new ConfigOptionSpec(frameSource, key, ValueKind.duration(),
				ConfigOption.keyed(key, registerPart, new IntegerValueFormatter()), sources));
		}


		/** Stores the cycle and frame durations in the record. */
		void writeTiming(RecordState part, TimingValue timing)
		{
			// The cycle goes into the long slot and the frame into the int slot, each at index 0.
			part.longs[0] = timing.cycleMillis();
			part.ints[0] = timing.frameMillis();
		}

		@Override
		void write(RecordState part, Object value)
		{
			writeTiming(part, (TimingValue) value);
		}

		@Override
		Object read(ConfigReader reader, ConfigNode section, String key, String sectionName)
		{
			return readTiming(reader, section, key, sectionName);
		}
	}
