package exir.variableManager;

import exir.xml.XmlNode;

import java.util.HashMap;

/**
 * The workflow's variables, from its variable elements (name and value).
 */
public class ExirLocalVariableProvidor {

    private final HashMap<String, ExirVariableValue> values = new HashMap<String, ExirVariableValue>();

    public ExirLocalVariableProvidor(XmlNode workflow) {
        for (Object child : workflow.children) {
            XmlNode node = (XmlNode) child;
            if ("variable".equals(node.name)) {
                values.put(node.getAttribute("name"), new ExirVariableValue(node.getAttribute("value")));
            }
        }
    }

    /** The variable of that name, or null. */
    public ExirVariableValue getValueByXMLName(String name) {
        return values.get(name);
    }
}
