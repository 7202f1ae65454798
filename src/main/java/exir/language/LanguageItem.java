/*
 * Describes one language by its id, title, index and text direction.
 */
package exir.language;

public class LanguageItem {

    public int id;
    public String title;
    public int languageIndex;
    public boolean isRightToLeft;

    /**
     * Leaves every field at its default: 0, null and false.
     */
    public LanguageItem() {
    }

    public LanguageItem(int id, int languageIndex) {
        this.id = id;
        this.languageIndex = languageIndex;
    }
}
