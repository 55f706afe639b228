/*
 * Holds a group's id, name, type and note together with its TaxItem list; the constructor sets
 * every field, and the getters return them unchanged.
 */
package com.norsaren.mobiltax.main.home.shebao;

import java.util.List;

public class ShebaoInfoGroup {
    String groupId;
    String groupName;
    String groupType;
    String groupNote;
    List<TaxItem> items;
    public ShebaoInfoGroup(String groupId, String groupName, String groupType, String groupNote, List<TaxItem> items) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupNote = groupNote;
        // The list is stored by reference, so later changes made by the caller show through
        // getItems.
        this.items = items;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public List<TaxItem> getItems() {
        return items;
    }

}
