package unnamed;

/**
 * A structure, name or value type in a JSON-encoded string.
 */
public enum JsonToken {
    
    BEGIN_ARRAY, END_ARRAY,
    BEGIN_OBJECT, END_OBJECT,
    /**
     * NAME is an object member's key, kept apart from a STRING value.
     */
    NAME,
    STRING, NUMBER,
    BOOLEAN, NULL,
    END_DOCUMENT
}
