package exir.pageManager;

import android.AndroidMasterPageController;
import android.content.Intent;
import android.view.Menu;

import com.saba.DefaultApp;

import exir.commandRunner.ExirCommandRunner;
import exir.module.ModuleItem;
import exir.variableManager.ExirLocalVariableProvidor;
import exir.variableManager.ExirVariableValue;
import exir.workflowManager.ExirWorkflowAction;
import exir.xml.XmlNode;

import sama.framework.app.Application;
import sama.framework.app.Portlet;
import sama.framework.utils.SamaUtils;

/**
 * Holds a page of a running workflow action: its XML, its variables and the page shown. The page's
 * command elements (id, name, title) make its menu.
 */
public abstract class ExirPageHolder {

    public XmlNode xmlPage;
    public ExirWorkflowAction action;
    public ExirLocalVariableProvidor localVariableProvidor;
    public Portlet genericPage;
    public int androidBackCommandId = -1;
    protected AndroidMasterPageController masterPage;

    public ExirPageHolder(XmlNode xmlPage, ExirWorkflowAction action, ExirLocalVariableProvidor localVariableProvidor,
            AndroidMasterPageController masterPage, ModuleItem module) {
        this.xmlPage = xmlPage;
        this.action = action;
        this.localVariableProvidor = localVariableProvidor;
        this.masterPage = masterPage;
        setPageCustomAttributes(xmlPage);
        if (Application.isAndroid) {
            androidCreatePageObject();
        } else {
            createPageObject();
        }
    }

    protected abstract void createPageObject();

    protected abstract void androidCreatePageObject();

    protected abstract void setPageCustomAttributes(XmlNode xmlPage);

    public abstract boolean isValidPage();

    /** Runs the commands every page has: a command named after one of the action's signals fires it. */
    public boolean runPageCommand(ExirCommandRunner commandRunner, String commandName,
            ExirLocalVariableProvidor localVariableProvidor) {
        return action.doSignal(commandName);
    }

    /** The variable of that name, else the name itself as a literal value. */
    public ExirVariableValue getParamValue(String name) {
        ExirVariableValue value = localVariableProvidor.getValueByXMLName(name);
        return value != null ? value : new ExirVariableValue(name);
    }

    /** Back closes the page; another id runs the page's command of that id. */
    public void doCommand(int commandId) {
        if (commandId == androidBackCommandId) {
            genericPage.finish();
        } else {
            runCommandOfId(commandId);
        }
    }

    public void runCommandOfId(int commandId) {
        for (Object child : xmlPage.children) {
            XmlNode command = (XmlNode) child;
            if ("command".equals(command.name) && SamaUtils.toInt32(command.getAttribute("id")) == commandId) {
                new ExirCommandRunner().runCommand(this, command.getAttribute("name"));
            }
        }
    }

    public void fillMenu(Menu menu) {
        for (Object child : xmlPage.children) {
            XmlNode command = (XmlNode) child;
            if ("command".equals(command.name)) {
                menu.add(0, SamaUtils.toInt32(command.getAttribute("id")), 0, command.getAttribute("title"));
            }
        }
    }

    protected void androidShowPageWithTransition(Intent intent) {
        DefaultApp.myContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Gives the page its title and the master page's look. */
    protected void initPage() {
        genericPage.setPageTitle(xmlPage.getAttribute("title"));
        masterPage.applyTo(genericPage);
    }

    /** The page's commands become its menu. */
    protected void setPageCommands() {
        genericPage.pageHolder = this;
        genericPage.invalidateOptionsMenu();
    }
}
