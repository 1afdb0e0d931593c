package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Settings an {@link AspectRatioContainer} is built from, by its builder or its constructor. */
final class AspectRatioSpec {

	final SemanticId semanticId;

	final FormattedText semanticName;

	final BaseControl content;

	final Alignment alignment;

	final int widthRatio;

	final int heightRatio;

	AspectRatioSpec(AspectRatioContainerBuilder builder, int widthRatio, int heightRatio) {
		this(builder.semanticId, builder.text, builder.content, builder.alignment, widthRatio,
				heightRatio);
	}

	/** The constructor path centres the content, as the builder does by default. */
	AspectRatioSpec(SemanticId semanticId, FormattedText semanticName, BaseControl content,
			int widthRatio, int heightRatio) {
		this(semanticId, semanticName, content, Alignment.CENTER, widthRatio, heightRatio);
	}

	private AspectRatioSpec(SemanticId semanticId, FormattedText semanticName, BaseControl content,
			Alignment alignment, int widthRatio, int heightRatio) {
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		this.semanticName = semanticName;
		this.content = Objects.requireNonNull(content, "content");
		this.alignment = Objects.requireNonNull(alignment, "alignment");
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}
}
