package print.io.beans;

/**
 * Surface finishes offered as option values (e.g. the "Case Style" option of phone cases).
 */
public enum CaseStyle {
	/**
	 * GLOSSY and GLOSS are separate constants. fromName matches whole names, so neither maps to
	 * the other.
	 */
	GLOSSY("Glossy"), GLOSS("Gloss"), MATTE("Matte"), LUSTRE("Lustre"), METALLIC("Metallic");

	private final String name;

	CaseStyle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The style whose name equals the given one ignoring case, or null. */
	public static CaseStyle fromName(String name) {
		for (CaseStyle style : values()) {
			// equalsIgnoreCase returns false for null, so a null name gives null.
			if (style.name.equalsIgnoreCase(name)) {
				return style;
			}
		}
		return null;
	}
}
