/*
 * Turns authored PNG window icons into AWT images, applies them to a window and optionally to the
 * platform taskbar, and releases them by flushing. Loading first decodes every authored window
 * icon in list order. It then resolves the application icon, either by reusing the decoded image
 * of an equal window icon or by decoding it on its own. Each decode is checked against the icon's
 * authored width and height. A failure during loading flushes the images already decoded before
 * the exception is rethrown.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ApplicationFramework.UserInterface.Toolkit.Desktop.PngWindowIcon;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowIconSet;

final class IconLoader
{
	/**
	 * The production entry point, which always decodes through ImageIO.
	 */
	static DecodedIcons loadIcons(WindowIconSet windowIcons, Optional<PngWindowIcon> applicationIcon)
	{
		return loadIconsWithDecoder(windowIcons, applicationIcon, new ImageIoDecoder());
	}

	/**
	 * A null argument fails fast with that argument's name. If the application icon equals one of
	 * the window icons, the result reuses that decoded Image. For example, with icons [16px, 32px]
	 * and an application icon equal to the 32px one, the result gets decoded.get(1) and nothing is
	 * decoded a second time.
	 */
	static DecodedIcons loadIconsWithDecoder(WindowIconSet windowIcons, Optional<PngWindowIcon> applicationIcon, ImageDecoder decoder)
	{
		WindowIconSet windowIconSet = Objects.requireNonNull(windowIcons, "windowIcons");
		Optional<PngWindowIcon> authoredIcon = Objects.requireNonNull(applicationIcon, "applicationIcon");
		ImageDecoder imageDecoder = Objects.requireNonNull(decoder, "decoder");
		List<Image> decoded = IconLoader.decodeAll(windowIconSet, imageDecoder);
		try
		{
			Optional<Image> appIcon;
			if (authoredIcon.isPresent())
			{
				PngWindowIcon selectedIcon = authoredIcon.orElseThrow();
				Image appImage = IconLoader.findIconImage(selectedIcon, windowIconSet, decoded);
				if (appImage == null)
				{
					appImage = IconLoader.decodeIcon(selectedIcon, imageDecoder);
				}
				appIcon = Optional.of(appImage);
			}
			else
			{
				appIcon = Optional.empty();
			}
			return new DecodedIcons(decoded, appIcon);
		}
		catch (Throwable e)
		{
			// Throwable is caught, not just Exception, so errors also release the decoded window
			// icons, and the rethrow keeps the original type.
			IconLoader.flushAll(decoded);
			throw e;
		}
	}

	static void applyWindowIcons(Window window, List<Image> images)
	{
		Window targetWindow = Objects.requireNonNull(window, "window");
		List<Image> icons = Objects.requireNonNull(images, "icons");
		// An empty list returns without calling setIconImages, so the window keeps whatever icons
		// it already has.
		if (icons.isEmpty())
		{
			return;
		}
		targetWindow.setIconImages(icons);
	}

	static boolean setTaskbarIcon(Image image)
	{
		// Exceptions from setting the image reach the caller; setTaskbarIconWithListener reports
		// them to a listener instead.
		return IconLoader.setTaskbarIconTarget(Objects.requireNonNull(image, "image"), new TaskbarIconTarget());
	}

	static boolean setTaskbarIconWithListener(Image image, WindowPeerListener listener)
	{
		Image taskbarImage = Objects.requireNonNull(image, "image");
		WindowPeerListener targetListener = Objects.requireNonNull(listener, "listener");
		return IconLoader.setTaskbarIconSafely(taskbarImage, new TaskbarIconTarget(), targetListener);
	}

	/**
	 * Returns false without touching the target when the feature is unsupported. Exceptions from
	 * setIconImage propagate to the caller.
	 */
	static boolean setTaskbarIconTarget(Image image, IconTarget platform)
	{
		Image taskbarImage = Objects.requireNonNull(image, "image");
		IconTarget iconTarget = Objects.requireNonNull(platform, "platform");
		if (!iconTarget.isSupported())
		{
			return false;
		}
		iconTarget.setIconImage(taskbarImage);
		return true;
	}

	static boolean setTaskbarIconSafely(Image image, IconTarget platform, WindowPeerListener listener)
	{
		// The listener is checked before the try, so a null listener throws. A null image or
		// platform throws NullPointerException inside the try, where it is reported under the
		// application-icon key and turned into a false return like any other runtime failure.
		WindowPeerListener targetListener = Objects.requireNonNull(listener, "listener");
		try
		{
			return IconLoader.setTaskbarIconTarget(image, platform);
		}
		catch (RuntimeException e)
		{
			targetListener.onError("awt-window.application-icon", e);
			return false;
		}
	}

	/**
	 * Matches by equals against the authored list and returns the first match, or null when none
	 * is equal. The decoded list is index-aligned with that list because decodeAll fills it in the
	 * same order and fails as a whole.
	 */
	private static Image findIconImage(PngWindowIcon authoredIcon, WindowIconSet windowIcons, List<Image> decoded)
	{
		List<PngWindowIcon> authored = windowIcons.getIcons();
		int length = authored.size();
		for (int i = 0; i < length; ++i)
		{
			if (!authored.get(i).equals(authoredIcon))
			{
				continue;
			}
			return decoded.get(i);
		}
		return null;
	}

	/**
	 * Decodes the embedded sample bytes with ImageIO and flushes the result at once. An
	 * IOException propagates, and a null (unrecognized) result is skipped.
	 */
	static void decodeSampleIcon()
		throws IOException
	{
		Image image = new ImageIoDecoder().decode(IconLoader.samplePngBytes);
		if (image != null)
		{
			image.flush();
		}
	}

	static void flushImage(Image image)
	{
		Objects.requireNonNull(image, "image").flush();
	}

	static void flushIcons(DecodedIcons icons)
	{
		// Flushes every window icon first, then the application icon if one is present.
		DecodedIcons decodedIcons = Objects.requireNonNull(icons, "decoded");
		IconLoader.flushAll(decodedIcons.windowIcons());
		Optional<Image> applicationIcon = decodedIcons.applicationIcon();
		if (applicationIcon.isPresent())
		{
			applicationIcon.orElseThrow().flush();
		}
	}

	private static void flushAll(Iterable<Image> images)
	{
		for (Image image : images)
		{
			image.flush();
		}
	}

	/**
	 * On success the list is copied into an immutable list. On any failure the images decoded so
	 * far are flushed, so a failure at the third icon releases the first two.
	 */
	private static List<Image> decodeAll(WindowIconSet windowIcons, ImageDecoder decoder)
	{
		List<PngWindowIcon> authored = windowIcons.getIcons();
		int length = authored.size();
		ArrayList<Image> decoded = new ArrayList<Image>(length);
		try
		{
			for (PngWindowIcon pngWindowIcon : authored)
			{
				decoded.add(IconLoader.decodeIcon(pngWindowIcon, decoder));
			}
			return List.copyOf(decoded);
		}
		catch (Throwable e)
		{
			IconLoader.flushAll(decoded);
			throw e;
		}
	}

	/**
	 * Both decoder failure modes become IllegalArgumentException: an IOException is wrapped, and a
	 * null image, meaning no reader recognized the bytes, gets its own message.
	 */
	private static Image decodeIcon(PngWindowIcon icon, ImageDecoder decoder)
	{
		byte[] data = icon.getData();
		Image image;
		try
		{
			image = decoder.decode(data);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("AWT could not decode an authored PNG window icon", e);
		}
		if (image == null)
		{
			throw new IllegalArgumentException("AWT did not recognize an authored PNG window icon");
		}
		try
		{
			// No observer is passed, so an image whose size is not yet known reports -1 here, and
			// that -1 is compared like any other value. A 32x32 authored icon that decodes to
			// 16x16 is rejected.
			int actualWidth = image.getWidth(null);
			int actualHeight = image.getHeight(null);
			if (actualWidth != icon.getWidth() || actualHeight != icon.getHeight())
			{
				throw new IllegalArgumentException("decoded window-icon dimensions differ from its authored PNG IHDR");
			}
		}
		catch (Throwable e)
		{
			// The image is flushed on any failure, including the size mismatch thrown just above,
			// before the exception is rethrown.
			image.flush();
			throw e;
		}
		return image;
	}

	/**
	 * Sample PNG bytes for decodeSampleIcon, decoded from Base64 once at class initialization.
	 */
	private static final byte[] samplePngBytes = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private IconLoader()
	{
	}
}
