/*
 * Describes a scrolling viewport around a single child, with a fill-height flag and an optional
 * Java skin. It reports version 2 with one prerequisite migration, requires a non-blank name in
 * validate, and buildScrollViewport wraps the first child and applies the flag, skin and
 * alignment.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Optional;

/**
 * Build-time definition of {@link ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport}.
 */
public final class ScrollViewport extends ControlDesign {

	/** Lays out content shorter than the viewport at the viewport's height. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport, Boolean> fillHeightKey =
		Property.create("fill-height", ValueType.BOOLEAN, Boolean.FALSE, "Layout", "Fill height",
			"D369: content shorter than the viewport is laid out at its height, so the pane fills "
					+ "its page where it fits.");

	/**
	 * The default skin wraps an empty Optional, so a design without a Java skin leaves setSkin
	 * uncalled.
	 */
	private static final Optional<ControlSkinInstance<ScrollViewportSkinView>> emptySkin = Optional.empty();
	private static final ScrollViewportSkinInstance defaultSkin =
		new ScrollViewportSkinInstance(emptySkin);
	private static final ValueType<ScrollViewportSkinInstance> skinType =
		ValueType.javaOnly("scroll-viewport skin", ScrollViewportSkinInstance.class);
	/** Optional Java instance skin. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport, ScrollViewportSkinInstance> skinKey =
		Property.create("skin", skinType, defaultSkin, "Appearance", "Skin",
			"D369: Java instance skin.");
	/**
	 * Single prerequisite returned by getPrerequisites, created once and shared.
	 */
	private static final SchemaMigration prerequisite = new ProgressVariant(1L);

	/** Singleton design. */
	public static final ScrollViewport INSTANCE = new ScrollViewport();

	/**
	 * Registers the fill-height and skin properties next to the common ones.
	 */
	private ScrollViewport() {
		super("scroll-viewport", ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport.class,
			1, 1, withCommonProperties(fillHeightKey, skinKey));
	}

	@Override
	public long getVersion() {
		return 2L;
	}

	@Override
	protected java.util.List<SchemaMigration> getPrerequisites() {
		return List.of(prerequisite);
	}

	@Override
	protected void validate(BuildContext context) {
		// A blank name, including one of whitespace only, fails validation.
		context.require(!context.getName().isBlank(), "name",
			"scroll-viewport requires an accessible name");
	}

	protected ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport
		buildScrollViewport(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport>
				context, List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		ScrollViewportBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport
			.builder(semanticId, name, (BaseControl) children.getFirst());
		builder.setFillHeight(context.get(fillHeightKey));
		// The skin property holds a wrapper by default; only its inner Optional tells whether a
		// Java skin was bound.
		var instanceSkin = context.get(skinKey).getOptional();
		if (instanceSkin.isPresent()) {
			// orElseThrow cannot throw here because presence was just checked.
			builder.setSkin(instanceSkin.orElseThrow());
		}
		builder.setAlignment(alignment);
		return builder.build();
	}

	/**
	 * Raw-typed entry point delegating to buildScrollViewport.
	 */
	@Override
	protected Object build(BuildContext context, List children) {
		return buildScrollViewport(context, children);
	}
}
