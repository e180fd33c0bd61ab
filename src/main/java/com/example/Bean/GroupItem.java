/*
 * Immutable group of the downloaded-knowledge list; the constructor keeps the child list it is
 * given instead of copying it.
 */
package com.example.Bean;

import java.util.List;

/**
 * A group of the downloaded-knowledge list: a second-level catalogue name with its saved videos.
 * id is the group's position as text.
 */
public class GroupItem {

    /**
     * Key of the group's check state in KnowledgeExpandAdapter, for example "3" for the fourth
     * group.
     */
    private String id;
    private String name;
    private List<ChildrenItem> childrenItems;

    public GroupItem(String id, String name, List<ChildrenItem> childrenItems) {
        this.id = id;
        this.name = name;
        this.childrenItems = childrenItems;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenItem> getChildrenItems() {
        return childrenItems;
    }
}
