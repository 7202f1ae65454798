/*
 * A menu command whose id the commandAction methods compare.
 */
package sama.framework.menu;

public class Command {

    public int id;
    public short[] label;

    public Command(int id, short[] label) {
        this.id = id;
        this.label = label;
    }
}
