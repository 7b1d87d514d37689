package unnamed;

/**
 * Gives the JSON name of a field (translateName); being Gson's FieldNamingStrategy, a
 * FieldNamingPolicy can be handed to a GsonBuilder.
 */
public interface FieldNamingStrategy extends com.google.gson.FieldNamingStrategy {
}
