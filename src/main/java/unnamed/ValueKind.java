package unnamed;

/**
 * Two constants, DEFAULT and STRING, each with an empty class body.
 */
public enum ValueKind {
    DEFAULT {
    },

    STRING {
    }
}
