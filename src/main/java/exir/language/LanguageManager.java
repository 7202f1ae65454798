/*
 * Keeps one process-wide language table, read once from a binary stream, and answers lookups of a
 * text key in the current language. The stream comes from an sdcard file when sdcardFilePath is
 * set, and otherwise from a bundled resource whose path depends on the platform. It holds an int
 * language count, then a title string and a right-to-left boolean for each language. After that
 * comes an int key count, then for each key the key string and one value per language; every
 * string has its carets removed and every key is lowercased. A lookup takes its language index
 * from the first item persisted through ObjectManager and binary-searches _Keys, so the stored
 * keys must already be in ascending order once lowercased.
 */
package exir.language;

import exir.utils.ExirDebugger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import sama.framework.app.Application;
import sama.framework.db.ObjectManager;
import sama.framework.io.File;
import sama.framework.io.FileInputStream;
import sama.framework.utils.IO;
import sama.framework.utils.SamaUtils;
import sama.framework.utils.string.StringUtils;

public class LanguageManager extends ObjectManager {

    /**
     * Created lazily by getInstance; getKeyValue(String) reads the persisted current language
     * through this field, so it needs getInstance to have run first.
     */
    private static LanguageManager _Instance;
    /**
     * LanguageItem entries in stream order, so an entry's position equals its languageIndex and
     * also the index of its value in each LanguageKey.
     */
    public static Vector _Languages;
    /**
     * Sorted ascending by lowercased key, because getLanguageKey binary-searches it; a key out of
     * order can be reported as missing even when present.
     */
    public static LanguageKey[] _Keys;
    public static final String _RESURCE_START_STRING = "@";
    /**
     * When not blank, this replaces the bundled resource; loadOptionsFromFile rewrites it in place
     * after removeFileStartWith.
     */
    public static String sdcardFilePath = "";
    public static final String CANCEL = "CANCEL";
    public static final String IS_AVAILABLE = "IS_AVAILABLE";
    public static final String GET_NEW_SERVICE = "GET_NEW_SERVICE";
    public static final String OEM_SERVICE_UPDATE = "OEM_SERVICE_UPDATE";
    public static final String MSG_ERROR_RECIVE_DATA = "MSG_ERROR_RECIVE_DATA";
    public static final String MSG_WAIT_FOR_SERVER = "MSG_WAIT_FOR_SERVER";
    public static final String MSG_IN_PROCESS = "MSG_IN_PROCESS";
    public static final String MSG_DELETE_SERVICE = "MSG_DELETE_SERVICE";
    public static final String MSG_WANT_UPDATE_NEW_SERVICE = "MSG_WANT_UPDATE_NEW_SERVICE";
    public static final String MSG_WANT_INSTALL_NEW_SERVICE = "_MSG_WANT_INSTALL_NEW_SERVICE";
    public static final String LIST_AVALABLE_SERVICE = "LIST_AVALABLE_SERVICE";
    public static final String ERROR_RECIVE_DATABASE = "ERROR_RECIVE_DATABASE";
    public static final String ERROR_RECIVE_INFORMATION = "ERROR_RECIVE_INFORMATION";
    public static final String ERROR_RECIVE_SERVICE = "ERROR_RECIVE_SERVICE";
    public static final String MSG_SUCCESS_INSTALL_SERVICE = "MSG_SUCCESS_INSTALL_SERVICE";
    public static final String MSG_NOT_EXIST_INSTALL_NEW_SERVISE = "MSG_NOT_EXIST_INSTALL_NEW_SERVISE";
    public static final String MSG_NOT_EXIST_UPDATE_SERVICE = "MSG_NOT_EXIST_UPDATE_SERVICE";
    public static final String MSG_SERVER_NOT_EXISTS = "MSG_SERVER_NOT_EXISTS";
    public static final String MSG_IN_DOWNLOAD = "MSG_IN_DOWNLOAD";
    public static final String MSG_ERROR_IN_CONNECTION = "MSG_ERROR_IN_CONNECTION";
    public static final String MSG_ERROR_IN_SERVER = "MSG_ERROR_IN_SERVER";
    public static final String NEW_MODULE = "NEW_MODULE";
    public static final String MODULE_UPDATED = "MODULE_UPDATED";
    public static final String MODULE_FOR_UPDATE = "MODULE_FOR_UPDATE";
    public static final String UPDATED = "UPDATED";
    public static final String UP_TO_DATE = "UP_TO_DATE";
    public static final String TYPE_CONNECTION_INTRNET = "TYPE_CONNECTION_INTRNET";
    public static final String OK = "OK";
    public static final String AND_AND = "AND_AND";
    public static final String DISSUASION = "DISSUASION";


    public LanguageManager() {
        // The persisted ObjectManager items hold the selected language, while the tables below are
        // static and shared by every instance.
        super("Language", new LanguageItem(-1, 0), true);

        // Loading happens in the constructor, so the first getInstance call fills the static
        // tables.
        loadOptionsFromFile();
    }

    /**
     * Returns instance of language manager. It is singelton.
     * @return
     */
    public static LanguageManager getInstance() {
        if (_Instance == null) {
            _Instance = new LanguageManager();
        }
        return _Instance;
    }

    /**
     * Loads the default language from resources folder.
     */
    public void loadOptionsFromFile() {
        // Reads only while both tables are still null, so later instances reuse what was loaded.
        if (_Languages == null && _Keys == null) {
            InputStream is;


            if (sdcardFilePath != null && sdcardFilePath.trim().length() > 0) {
                sdcardFilePath = SamaUtils.removeFileStartWith(sdcardFilePath);
                try {
                    is = new FileInputStream(new File(sdcardFilePath));
                } catch (Exception ex1) {
                    // A missing sdcard file leaves both tables null and does not fall back to the
                    // bundled resource.
                    ExirDebugger.println("'" + sdcardFilePath + "' not found");
                    return;
                }

                ExirDebugger.println("read language from : '" + sdcardFilePath + "'");
            } else {
                is = getClass().getResourceAsStream(getLangPath());
            }

            // A null resource stream loads nothing and leaves the tables null.
            if (is != null) {
                DataInputStream dis = new DataInputStream(is);
                try {
                    int langCount = IO.readInt(dis);
                    _Languages = new Vector();
                    for (int i = 0; i < langCount; i++) {
                        LanguageItem li = new LanguageItem();
                        StringBuffer lang = IO.readString(dis);
                        StringUtils.replaceString(lang, "^", "");
                        li.title = lang.toString();
                        // Sets the position in the stream as the index that getKeyValue uses to
                        // pick a value from each key.
                        li.languageIndex = i;
                        li.isRightToLeft = IO.readBoolean(dis);
                        _Languages.addElement(li);
                    }

                    int keyCount = IO.readInt(dis);
                    setKeys(new LanguageKey[keyCount]);
                    for (int i = 0; i < keyCount; i++) {
                        StringBuffer key = IO.readString(dis);
                        StringUtils.replaceString(key, "^", "");
                        // Each key is followed by exactly langCount values in language order; with
                        // two languages, a key string is followed by two value strings.
                        String[] keyValues = new String[langCount];
                        for (int j = 0; j < langCount; j++) {
                            StringBuffer value = IO.readString(dis);
                            StringUtils.replaceString(value, "^", "");
                            keyValues[j] = value.toString();
                        }
                        // The key is lowercased to match getLanguageKey, which lowercases its
                        // query before comparing.
                        _Keys[i] = new LanguageKey(key.toString().toLowerCase(), keyValues);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A half-read table is dropped, so a later call tries again.
                    _Languages = null;
                    setKeys(null);
                } finally {
                    try {
                        dis.close();
                    } catch (IOException ex) {
                    }
                }

            }

        }
    }

    /**
     * Returns the value of a language key.
     * @param key
     * @return
     */
    public String getKeyValue(String key) {
        LanguageItem lang = _Instance.getFirst();
        return getKeyValue(key, lang.languageIndex);
    }

    /**
     * Returns the value of a language key.
     * @param key
     * @param languageIndex
     * @return
     */
    private String getKeyValue(String key, int languageIndex) {
        String keyValue;
        // An index at or past the language count gives an empty string rather than an error.
        if (_Languages == null || languageIndex >= _Languages.size()) {
            ExirDebugger.println(">>> Language Index :'" + languageIndex + "' not found");
            keyValue = "";
        } else {
            LanguageKey langKey = getLanguageKey(key);
            keyValue = langKey.getKeyValue(languageIndex);
        }


        return keyValue;
    }

    /**
     * Returns a language key by binary search over the sorted keys.
     * @param key
     * @return
     */
    public LanguageKey getLanguageKey(String key) {

        // The query is trimmed and lowercased, so " Ok " and "ok" find the same entry.
        String s = key.trim().toLowerCase();
        int start = 0;
        int end = _Keys.length - 1;
        while (start <= end) {
            // Halves the range each pass; with 5 keys the first probe is index 2, and if that key
            // sorts below the query the search moves to indices 3..4.
            int midPt = (start + end) / 2;
            String keyTemp = null;
            if (_Keys[midPt].getKey().trim() != null) {
                keyTemp = _Keys[midPt].getKey().trim();
            }
            if (keyTemp.compareTo(s) == 0) {
                return _Keys[midPt];
            } else if (keyTemp.compareTo(s) < 0) {
                start = midPt + 1;
            } else {
                end = midPt - 1;
            }
        }
        ExirDebugger.println(">>> Key :'" + s + "' not found");
        // A key that is not found gets a fresh LanguageKey whose values all equal the lowercased
        // key, so the caller sees the key text rather than null.
        return new LanguageKey(s, getEmptyValues(s));

    }

    /**
     * Returns values for every language, each set to the key itself.
     * @param key
     * @return
     */
    private String[] getEmptyValues(String key) {
        int size = _Languages.size();
        String[] keyValues = new String[size];
        for (int i = 0; i < size; i++) {
            keyValues[i] = key;
        }
        return keyValues;
    }


    private String getLangPath() {
        return Application.isAndroid ? "/assets/s/L.bin" : "/s/L.bin";
    }

    public LanguageItem getFirst() {
        Enumeration en = getEnumeration();
        if (en.hasMoreElements()) {
            return (LanguageItem) en.nextElement();
        }
        // Used when nothing is persisted yet.
        return new LanguageItem(-1, 0);
    }

    public Vector getLanguages() {
        return _Languages;
    }

    public void setLanguages(Vector _Languages) {
        LanguageManager._Languages = _Languages;
    }

    /**
     * @return the _Keys
     */
    public LanguageKey[] getKeys() {
        return _Keys;
    }

    /**
     * @param _Keys the _Keys to set
     */
    public void setKeys(LanguageKey[] _Keys) {
        LanguageManager._Keys = _Keys;
    }

    /**
     * Returns is right-to-left.
     * @return
     */
    public boolean langIsRightToleft() {
        LanguageItem item = getFirst();
        return item.isRightToLeft;
    }

    /**
     * Finds an item with received index.
     * @param languageIndex
     * @return
     */
    public LanguageItem findLang(int languageIndex) {
        // Gives null when no languages are loaded; an out-of-range index is caught below and also
        // gives null.
        if (_Languages == null || _Languages.size() == 0) {
            return null;
        }
        LanguageItem item = null;
        try {
            item = (LanguageItem) _Languages.elementAt(languageIndex);
        } catch (Exception ex) {
        }
        return item;
    }

    public String getKeyValue(String key, String defaultNotExists) {
        String val = getKeyValue(key);
        // Empty text, or text equal to the key itself (the not-found fallback from
        // getLanguageKey), counts as missing; for example, an absent "Ok" comes back as "ok",
        // matches the key, and defaultNotExists is returned.
        if (val == null || val.length() <= 0 || key.trim().toLowerCase().compareTo(val.toLowerCase()) == 0) {
            val = defaultNotExists;
        }
        return val;
    }
}
