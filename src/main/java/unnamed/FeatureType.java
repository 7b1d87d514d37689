package unnamed;

/**
 * Optional features, each with a name and an enabled flag (read by EnabledFeatureNames). No
 * feature is named by any code yet, so there are no constants.
 */
enum FeatureType {
    /**
     * The lone semicolon ends the empty constant list, so the fields can follow.
     */
    ;

    final boolean enabled;
    private final String name;

    FeatureType(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    String getName() {
        return name;
    }
}
