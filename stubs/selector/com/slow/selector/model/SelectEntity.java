// Stand-in for com.slow.selector: one selectable entity (e.g. a district) at a level of the Selector.
package com.slow.selector.model;

public class SelectEntity {
    private String id;
    private String parentId;
    private int level;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
