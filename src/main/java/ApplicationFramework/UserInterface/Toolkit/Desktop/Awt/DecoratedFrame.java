package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;

/**
 * A {@link Frame} that takes its insets from a {@link WindowDecorator} when one is
 * set and decorated, and that tracks whether it is currently painting.
 */
final class DecoratedFrame
		extends Frame
		implements WindowProvider, PaintTracking
{
	DecoratedFrame(String title, GraphicsConfiguration gc)
	{
		super(title, gc);
	}

	@Override
	public void paint(Graphics g)
	{
		// The flag is cleared in finally, so a throwing paint cannot leave it set.
		this.paintingFlag = true;
		try
		{
			super.paint(g);
		}
		finally
		{
			this.paintingFlag = false;
		}
	}

	@Override
	public void update(Graphics g)
	{
		// Calls super.paint directly, so the painting flag stays false during update.
		super.paint(g);
	}

	@Override
	public Insets getInsets()
	{
		WindowDecorator provider = this.insetsProvider;
		if (provider != null && provider.isDecorated())
		{
			return provider.computeInsets();
		}
		return super.getInsets();
	}

	@Override
	public WindowDecorator getWindow()
	{
		return this.insetsProvider;
	}

	@Override
	public boolean isPainting()
	{
		return this.paintingFlag;
	}

	@Override
	public Graphics getGraphics()
	{
		// While a rendered child exists, callers get probe graphics instead of the frame's own.
		if (AwtWindowPeer.hasRenderedChild(this))
		{
			return AwtWindowPeer.createProbeGraphics();
		}
		return super.getGraphics();
	}

	/**
	 * When this is null or undecorated, the platform insets apply.
	 */
	WindowDecorator insetsProvider;

	private boolean paintingFlag;
}
