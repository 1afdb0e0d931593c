/*
 * Reads a font property's family, size and style fields into separate rules and publishes option
 * specs for the property and for each field. parseInto adds one rule per present field, named
 * after the property plus the field, and each value replaces only its own part of the font, so
 * fields set by different rules combine. The familyValue, sizeValue and styleValue helpers build
 * the same kinds of value from code, while toValue wraps a whole font instead.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The {@code family}, {@code size} and {@code style} schema of a
 * font property.
 *
 * <p>Parsing turns each present field into a rule; an unknown style
 * tag is reported as a problem. Formatting reads the font's current
 * parts.
 */
final class FontPropertySchema extends ConfigProperty<Font2>
{
	/**
	 * The only field names checkKeys is given for a font property's node.
	 */
	private static final Set<String> KEYS = Set.of("family", "size", "style");

	/** The schema's font-style tags. */
	static final Map<String, FontStyle> STYLE_BY_NAME = Map.of("PLAIN",
		FontStyle.PLAIN, "BOLD", FontStyle.BOLD, "ITALIC",
		FontStyle.ITALIC, "BOLD_ITALIC", FontStyle.BOLD_ITALIC);

	FontPropertySchema(String name, ThemeKey<Font2> key)
	{
		super(name, key);
	}

	@Override
	ConfigErrors defaultValue()
	{
		return ConfigErrors.of(ThemeProblemKind.FONT_KIND);
	}

	@Override
	void parseInto(ConfigReader reader, ConfigNode node, String path,
		String sourceFile, List<ConfigRule<?>> rules)
	{
		String property = this.getName();
		ConfigNode container = reader.child(node, property, path);
		reader.checkKeys(container, FontPropertySchema.KEYS, path);
		String familyPath = path + ".family";
		String family = reader.readString(container, "family", familyPath);
		// A null result adds no rule, leaving that part of the font to other rules.
		if (family != null)
		{
			ConfigValue<Font2> familyValue
				= new FontFamilyValue(family);
			this.addEntry(rules, property + ".family", familyValue, reader,
				familyPath, sourceFile);
		}
		String sizePath = path + ".size";
		Double size = reader.readDouble(container, "size", sizePath);
		if (size != null)
		{
			ConfigValue<Font2> sizeValue = new FontSizeValue(size);
			this.addEntry(rules, property + ".size", sizeValue, reader,
				sizePath, sourceFile);
		}
		String stylePath = path + ".style";
		String styleName = reader.readOptionalString(container, "style",
			stylePath, null);
		if (styleName != null)
		{
			FontStyle fontStyle
				= FontPropertySchema.STYLE_BY_NAME.get(styleName);
			// An unrecognised tag throws, for example "bold" in lower case, since the map keys are
			// upper case; family and size rules added earlier stay in the rules list.
			if (fontStyle == null)
				throw reader.problem(stylePath, ThemeProblemKind.FONT_STYLE);
			ConfigValue<Font2> styleValue = new FontStyleValue(fontStyle);
			this.addEntry(rules, property + ".style", styleValue, reader,
				stylePath, sourceFile);
		}
	}

	@Override
	void addSpecs(List<ConfigOptionSpec> specs)
	{
		String name = this.getName();
		ThemeKey<Font2> key = this.getKey();
		List<String> names = ThemeTokenRegistry.getFontNames();
		ArrayList<String> choices = new ArrayList<>(names);
		// A copy is edited so the registry's list is untouched, and removing this property's own
		// name keeps it out of the fonts it may refer to.
		choices.remove(name);
		// The property itself is offered as a reference to another font, with no formatter.
		this.addSpec(specs, ValueKind.tokenRef(name, choices),
			ValueRenderer.NONE);
		this.addSpecNamed(specs, "family",
			ValueKind.fontFamily(), new FontFamilyFormatter(key));
		this.addSpecNamed(specs, "size",
			ValueKind.fontSize(), new FontSizeFormatter(key));
		FontStyle[] styles = FontStyle.values();
		this.addSpecNamed(specs, "style",
			ValueKind.choice(ValueRenderer.tagsOf(FontPropertySchema.STYLE_BY_NAME,
				styles)),
			new FontStyleFormatter(key));
	}

	@Override
	ConfigValue<Font2> toValue(Font2 base, String origin)
	{
		// The origin is not used; the whole base font is kept, and its size is adjusted only when
		// applied.
		return new DerivedFontValue(base);
	}

	/** Returns a font value adjusting the current font to {@code family}. */
	ConfigValue<Font2> familyValue(String family, String origin)
	{
		if (ConfigReader.isBlank(family))
			throw new IllegalArgumentException(
				origin + ": a font family must not be blank");
		return new FontFamilyValue(family);
	}

	/** Returns a font value scaling the current font to {@code size}. */
	ConfigValue<Font2> sizeValue(double size, String origin)
	{
		// Rejects NaN, infinities, zero, negatives and values above Integer.MAX_VALUE; for example
		// 12.5 passes, while 0.0 and -3 throw.
		if (!Double.isFinite(size) || size <= 0.0
				|| size > Integer.MAX_VALUE)
			throw new IllegalArgumentException(origin
				+ ": font size must be positive, finite and within the "
				+ "integer layout range");
		return new FontSizeValue(size);
	}

	/** Returns a font value restyling the current font to {@code style}. */
	ConfigValue<Font2> styleValue(FontStyle style)
	{
		return new FontStyleValue(style);
	}
}
