package unnamed;

/**
 * Colours of views built in code.
 */
public final class ThemeColors {
    /** Background of the server label of ServerRowView: dark grey. */
    public static final int labelBackground = 0xFF555555;
}
