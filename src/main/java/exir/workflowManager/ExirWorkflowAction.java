package exir.workflowManager;

import exir.module.ModuleItem;
import exir.pageManager.ExirMapPageHolder;
import exir.xml.XmlNode;

/**
 * A workflow action: it shows its page, and its signal elements name the action each leads to.
 */
public class ExirWorkflowAction {

    private final ModuleItem module;
    private final XmlNode actionNode;

    public ExirWorkflowAction(ModuleItem module, XmlNode actionNode) {
        this.module = module;
        this.actionNode = actionNode;
    }

    /** Shows the action's page, if it names one; a map page is the only kind. */
    public void show() {
        XmlNode page = ModuleItem.findByName(module.pages, "page", actionNode.getAttribute("page"));
        if (page != null) {
            new ExirMapPageHolder(page, this, module.variables, module.masterPage, module);
        }
    }

    /** Runs the action that the signal leads to; returns false, doing nothing, for an unknown signal. */
    public boolean doSignal(String signalName) {
        XmlNode signal = ModuleItem.findByName(actionNode, "signal", signalName);
        if (signal == null) {
            return false;
        }
        new ExirWorkflowAction(module, ModuleItem.findByName(module.workflowNode, "action", signal.getAttribute("action"))).show();
        return true;
    }
}
