package bookmap.mapDB;

import sama.framework.db.ObjectManager;

public class GroupsManager extends ObjectManager {

    public GroupsManager() {
        super("Groups", null, true);
    }

    /** The stored group of that title, else a new one, id 0, with the next free map group id. */
    public GroupsItem getNextGroup(String title) {
        int maxGroupId = 0;
        for (Object item : items) {
            GroupsItem group = (GroupsItem) item;
            if (group._Title.equals(title)) {
                return group;
            }
            maxGroupId = Math.max(maxGroupId, group._MapGroupID);
        }
        return new GroupsItem(0, maxGroupId + 1, title, "", null, null);
    }

    @Override
    public void add(Object item) {
        ((GroupsItem) item).id = items.size() + 1;
        super.add(item);
    }
}
