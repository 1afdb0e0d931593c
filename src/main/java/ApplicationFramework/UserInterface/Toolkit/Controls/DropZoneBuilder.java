package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;

import java.util.List;
import java.util.Objects;

/**
 * Builds a {@link DropZone} around its content.
 * <p>
 * A zone that takes drops needs both accepted formats and a handler; a plain
 * zone has neither. A builder builds once.
 */
public final class DropZoneBuilder
{
    private final SemanticId semanticId;
    private final String semanticName;
    private final BaseControl content;
    private Alignment style = Alignment.DEFAULT;
    private ControlSkinInstance<DropZoneHost> factory;
    /**
     * With no formats and no handler set, the builder produces a plain zone.
     */
    private List<TransferFormat<?>> acceptedFormats = DropZone.noFormats;
    private ValueListener dropHandler;
    /**
     * Cleared by a successful build. Every setter and build check it first.
     */
    private boolean buildable = true;


    DropZoneBuilder(SemanticId semanticId, String semanticName, BaseControl content)
    {
        // Nulls are rejected here, so build never fails on them.
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * Sets the style that chooses the zone's alignment.
     */
    public DropZoneBuilder withStyle(Alignment value)
    {
        checkNotBuilt();
        this.style = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets which zone appearance to build.
     */
    public DropZoneBuilder withFactory(ControlSkinInstance<DropZoneHost> value)
    {
        checkNotBuilt();
        this.factory = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the formats the zone accepts drops in.
     *
     * @throws NullPointerException if {@code formats} or any element is null
     */
    public DropZoneBuilder withFormats(TransferFormat<?>... formats)
    {
        checkNotBuilt();
        // List.of copies the array and throws NullPointerException on any null element.
        this.acceptedFormats = TransferOffer.of(List.of(
            Objects.requireNonNull(formats, "formats"))).getFormats();
        return this;
    }

    /**
     * Sets what the zone does with a drop. A zone with a handler also needs
     * formats.
     */
    public DropZoneBuilder withHandler(ValueListener handler)
    {
        checkNotBuilt();
        this.dropHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * Builds the drop zone.
     *
     * @throws IllegalStateException if formats and handler are not set together, or the builder was already built
     */
    public DropZone build()
    {
        checkNotBuilt();
        // Formats and handler must come together or not at all. A handler alone would accept
        // nothing, and formats alone would have nowhere to deliver.
        if (this.dropHandler != null && this.acceptedFormats.isEmpty())
        {
            throw new IllegalStateException(
                "a drop zone that takes drops names the formats it accepts");
        }
        if (this.dropHandler == null && !this.acceptedFormats.isEmpty())
        {
            throw new IllegalStateException(
                "a drop zone that accepts formats needs a handler for its drops");
        }

        // The flag is cleared only after both checks pass, so a failed build can be corrected and
        // retried.
        this.buildable = false;
        return new DropZone(
            this.semanticId,
            this.semanticName,
            this.content,
            this.style,
            this.factory,
            this.acceptedFormats,
            this.dropHandler);
    }


    private void checkNotBuilt()
    {
        if (!this.buildable)
        {
            throw new IllegalStateException("a drop zone builder builds once");
        }
    }
}
