/*
 * Supplies text: a default one, one by key, or one by key within an enum-typed group.
 */
package unnamed;

public interface TextProvider {
	public String getText();
	public String getText(Enum<?> bundleType, String key);
	public String getText(String key);
}
