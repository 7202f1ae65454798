package exir.commandRunner;

import exir.pageManager.ExirPageHolder;

public class ExirCommandRunner {

    /** Runs a page command by its name through the page's holder. */
    public boolean runCommand(ExirPageHolder holder, String commandName) {
        return holder.runPageCommand(this, commandName, holder.localVariableProvidor);
    }
}
