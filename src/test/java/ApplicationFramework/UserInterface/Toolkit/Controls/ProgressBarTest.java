package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.PresetTheme;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeChoice;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress.UpdaterProgress;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class ProgressBarTest {

	private static final String TITLE = "Progress bar test";

	@Test
	@SuppressWarnings("unchecked")
	void theUpdatersBarFillsThePartOfItsTrackThatTheUpdateSays() throws Exception {
		Object[] shown = UpdaterProgress.launchInteractiveWithCompletion(
				new String[] { "UPP1", TITLE, "Updating Demo", "Preparing update…" },
				notice -> CompletableFuture.completedFuture(new byte[] { 1, 3 })).toCompletableFuture().get(30, TimeUnit.SECONDS);
		var updater = (Function<byte[], CompletionStage<byte[]>>) shown[4];
		Frame frame = List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && TITLE.equals(f.getTitle()))
				.findFirst().orElseThrow();
		Component host = frame.getComponent(0);
		try {
			// A full bar shows where the track lies: the longest run of accent pixels in a row.
			updater.apply(update(100)).toCompletableFuture().get(30, TimeUnit.SECONDS);
			int[] track = { 0, 0, 0 };
			for (int wait = 0; wait < 50 && track[2] < host.getWidth() / 2; wait++) {
				Thread.sleep(200);
				BufferedImage shot = shot(host);
				for (int y = 0; y < shot.getHeight(); y++) {
					int[] run = accentRun(shot, y, 0);
					if (run[1] > track[2]) {
						track = new int[] { y, run[0], run[1] };
					}
				}
			}
			assertTrue(track[2] > host.getWidth() / 2, "a full bar spans the window: " + track[2]);

			// 42% moves the fill back to 42% of the track (it moves over the theme's motion time).
			updater.apply(update(42)).toCompletableFuture().get(30, TimeUnit.SECONDS);
			int expected = Math.round(track[2] * 0.42F);
			int filled = track[2];
			for (int wait = 0; wait < 50 && Math.abs(filled - expected) > 3; wait++) {
				Thread.sleep(200);
				filled = accentRun(shot(host), track[0], track[1])[1];
			}
			assertEquals(expected, filled, 3, "the fill of a 42% bar, in pixels of a " + track[2] + "-pixel track");
		} finally {
			updater.apply(new byte[] { 1, 2 }).toCompletableFuture().get(30, TimeUnit.SECONDS);
		}
	}

	/** An UPDATE frame as the updater writes it: the percent, shown determinate, with a status line. */
	private static byte[] update(int percent) {
		byte[] text = "Applying update…".getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[6 + text.length];
		frame[0] = 1;
		frame[1] = 1;
		frame[2] = (byte) percent;
		frame[4] = (byte) (text.length >> 8);
		frame[5] = (byte) text.length;
		System.arraycopy(text, 0, frame, 6, text.length);
		return frame;
	}

	private static BufferedImage shot(Component host) throws Exception {
		return new Robot().createScreenCapture(new Rectangle(host.getLocationOnScreen(), host.getSize()));
	}

	/** The first run of accent (bluish) pixels in row {@code y} from {@code x}: its start and length. */
	private static int[] accentRun(BufferedImage shot, int y, int x) {
		int start = x;
		while (start < shot.getWidth() && !accent(shot.getRGB(start, y))) {
			start++;
		}
		int end = start;
		while (end < shot.getWidth() && accent(shot.getRGB(end, y))) {
			end++;
		}
		return new int[] { start, end - start };
	}

	private static boolean accent(int rgb) {
		return (rgb & 0xFF) - (rgb >> 16 & 0xFF) > 40;
	}

	@Test
	void aBarAt40PercentInTheGnomeKdeAndMacOsLooksFillsTheFirst40PercentOfItsTrack() throws Exception {
		for (String look : List.of("gnome", "kde", "mac-os")) {
			ProgressIndicator bar = ProgressIndicator.builder(SemanticPath.parse("bar").getId(), "Bar", new DeterminateProgress(40, 100)).build();
			Window2 window = TestWindows.open(bar, look(look));
			try {
				Rect track = TestWindows.onUi(window, bar::getBounds);
				int[] fill = { 0, 0 };
				for (int wait = 0; wait < 50 && Math.abs(fill[1] - track.width() * 2 / 5) > 3; wait++) {
					Thread.sleep(100);
					fill = accentRun(shot(TestWindows.frame().getComponent(0)), track.y() + track.height() / 2, track.x());
				}
				assertEquals(track.x(), fill[0], 2, look + ": where the fill starts");
				assertEquals(track.width() * 2 / 5, fill[1], 3, look + ": the fill of a 40% bar " + track.width() + " pixels wide");
			} finally {
				window.close();
			}
		}
	}

	@Test
	void aVerticalSlidersFillRunsFromTheBottomOfItsTrackUpToItsValueInTheDefaultKdeAndMacOsLooks() throws Exception {
		for (Theme theme : List.of(BuiltInThemes.defaultTheme(), look("kde"), look("mac-os"))) {
			VerticalSlider slider = VerticalSlider.newBuilder(SemanticPath.parse("level").getId(), "Level", new Range(0, 20))
					.setInitialValue(5).setSmallChange(1).setLargeChange(5).build();
			Window2 window = TestWindows.open(slider, theme);
			try {
				Rect track = TestWindows.onUi(window, slider::getTrackBounds);
				Rect thumb = TestWindows.onUi(window, slider::getThumbBounds);
				// The column down the middle of the track: accent ink below the thumb (a quarter of the track), none above it.
				Point origin = TestWindows.frame().getComponent(0).getLocationOnScreen();
				int x = track.x() + track.width() / 2;
				int above = -1;
				int below = -1;
				for (int wait = 0; wait < 30 && (above != 0 || below < track.height() / 8); wait++) {
					Thread.sleep(100);
					BufferedImage column = new Robot().createScreenCapture(new Rectangle(origin.x + x, origin.y + track.y(), 1, track.height()));
					above = 0;
					below = 0;
					for (int y = 0; y < track.height(); y++) {
						if (accent(column.getRGB(0, y))) {
							if (track.y() + y < thumb.y()) {
								above++;
							} else if (track.y() + y >= thumb.y() + thumb.height()) {
								below++;
							}
						}
					}
				}
				assertEquals(0, above, "accent pixels on the track above the thumb of a slider at 5 of 20");
				assertTrue(below >= track.height() / 8, "accent pixels of the fill below the thumb: " + below);
			} finally {
				window.close();
			}
		}
	}

	/** The Contour light theme with a theme file's material laid over it, as an application picks a look. */
	private static Theme look(String material) {
		PresetTheme overlay = PresetTheme.fromText(material, material + ".theme",
				"schema-version = 1\nid = \"look:" + material + "\"\nmaterial = \"" + material + "\"\n");
		return ThemeChoice.contourLight.buildTheme(false, overlay.getThemes(), 100, LookOptions.UNAVAILABLE);
	}
}
