package exir.module;

import android.AndroidMasterPageController;

import exir.variableManager.ExirLocalVariableProvidor;
import exir.workflowManager.ExirWorkflowAction;
import exir.xml.XmlNode;

import java.io.StringReader;

/**
 * A service opened for running: its pages, its workflow and its data.
 */
public class ModuleItem {

    /** The pages' XML: a root element holding one page element each. */
    public String page;
    /** The workflow's XML: a root element holding its variable and action elements. */
    public String workflow;
    /** The SQL statements that make and fill the service's tables. */
    public String dataPath;
    public XmlNode pages;
    public XmlNode workflowNode;
    public ExirLocalVariableProvidor variables;
    public AndroidMasterPageController masterPage;

    /** Runs the module: its workflow's first action shows its page. */
    public void run(AndroidMasterPageController masterPage) throws Exception {
        this.masterPage = masterPage;
        pages = (XmlNode) XmlNode.parse(new StringReader(page)).children.elementAt(0);
        workflowNode = (XmlNode) XmlNode.parse(new StringReader(workflow)).children.elementAt(0);
        variables = new ExirLocalVariableProvidor(workflowNode);
        new ExirWorkflowAction(this, workflowNode.getChildNodeByTag("action")).show();
    }

    /** The child element of parent with that tag and name attribute, or null. */
    public static XmlNode findByName(XmlNode parent, String tag, String name) {
        for (Object child : parent.children) {
            XmlNode node = (XmlNode) child;
            if (tag.equals(node.name) && name != null && name.equals(node.getAttribute("name"))) {
                return node;
            }
        }
        return null;
    }
}
