/*
 * Immutable copy of an OptionsBuilder's eleven fields, each cast on copy, so a field of the wrong
 * type throws ClassCastException here. The flags and numbers are boxed and may be null.
 */
package unnamed;

public final class ParsedOptions {

	public final String title;
	public final String subtitle;
	public final String summary;
	public final String description;
	public final ImmutableObjectList mode;
	public final String label;
	public final Boolean enabled;
	public final Boolean visible;
	public final Boolean required;
	public final Integer priority;
	public final Integer limit;

	public ParsedOptions(OptionsBuilder builder) {
		super();
		this.title = (String) builder.title;
		this.subtitle = (String) builder.subtitle;
		this.summary = (String) builder.summary;
		this.description = (String) builder.description;
		this.mode = (ImmutableObjectList) builder.mode;
		this.label = (String) builder.label;
		this.enabled = (Boolean) builder.enabled;
		this.visible = (Boolean) builder.visible;
		this.required = (Boolean) builder.required;
		this.priority = (Integer) builder.priority;
		this.limit = (Integer) builder.limit;
	}

}
