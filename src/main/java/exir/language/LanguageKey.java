/*
 * Maps one text key to its translations, one array entry for each language.
 */
package exir.language;

public class LanguageKey {

    private final String key;
    private final String[] values;

    public LanguageKey(String key, String[] values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public String getKeyValue(int languageIndex) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return values[languageIndex];
    }
}
