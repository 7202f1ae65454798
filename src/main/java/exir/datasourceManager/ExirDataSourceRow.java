package exir.datasourceManager;

import java.util.HashMap;

public class ExirDataSourceRow extends HashMap<String, String> {

    /** The field's value, or "" when the row has no such field. */
    public String getFieldValue(String fieldName) {
        return getOrDefault(fieldName, "");
    }
}
