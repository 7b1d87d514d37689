/*
 * Maps a reflected field's name to an external name under one of five fixed styles, built from two
 * helpers: one upper-cases the first letter after any leading non-letters, the other inserts a
 * separator before upper-case letters.
 */
package unnamed;

import java.lang.reflect.Field;

public enum FieldNamingPolicy implements FieldNamingStrategy {
    IDENTITY {
        @Override
        public String translateName(Field field) {
            return field.getName();
        }
    },
    UPPER_CAMEL_CASE {
        @Override
        public String translateName(Field field) {
            return FieldNamingPolicy.upperCaseFirstLetter(field.getName());
        }
    },
    UPPER_CAMEL_CASE_WITH_SPACES {
        @Override
        public String translateName(Field field) {
            // Separating first keeps the inner capitals, so someField becomes some Field and then
            // Some Field.
            return FieldNamingPolicy.upperCaseFirstLetter(FieldNamingPolicy.separateCamelCase(field.getName(), " "));
        }
    },
    LOWER_CASE_WITH_UNDERSCORES {
        @Override
        public String translateName(Field field) {
            // For example someFieldName becomes some_Field_Name and then some_field_name; a
            // leading capital gets no separator, so URL gives U_R_L and then u_r_l.
            return FieldNamingPolicy.separateCamelCase(field.getName(), "_").toLowerCase();
        }
    },
    LOWER_CASE_WITH_DASHES {
        @Override
        public String translateName(Field field) {
            return FieldNamingPolicy.separateCamelCase(field.getName(), "-").toLowerCase();
        }
    };

    // the given character followed by the rest of the string from the index on
    private static String charThenRest(char first, String source, int index) {
        return index < source.length() ? first + source.substring(index) : String.valueOf(first);
    }

    // upper-cases the first letter after any leading non-letter characters
    private static String upperCaseFirstLetter(String name) {
        StringBuilder prefix = new StringBuilder();
        int index = 0;

        char current;
        // Expects a non-empty name, as field names are; the loop copies leading non-letters into
        // the prefix and stops at the first letter or the last character. For _foo it stops at
        // index 1 with current f.
        for(current = name.charAt(0); index < name.length() - 1 && !Character.isLetter(current); current = name.charAt(index)) {
            prefix.append(current);
            ++index;
        }

        if(index == name.length()) {
            return prefix.toString();
        } else if(!Character.isUpperCase(current)) {
            // Continuing _foo: the result is F plus oo, and the prefix _ is put in front, giving
            // _Foo.
            name = charThenRest(Character.toUpperCase(current), name, index + 1);
            return prefix.append(name).toString();
        } else {
            return name;
        }
    }

    // inserts the separator before every upper-case letter that is not at the start
    private static String separateCamelCase(String name, String separator) {
        StringBuilder result = new StringBuilder();

        for(int index = 0; index < name.length(); ++index) {
            char current = name.charAt(index);
            if(Character.isUpperCase(current) && result.length() != 0) {
                result.append(separator);
            }

            result.append(current);
        }

        return result.toString();
    }
}
