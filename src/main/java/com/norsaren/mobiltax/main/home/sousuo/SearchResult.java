package com.norsaren.mobiltax.main.home.sousuo;

/**
 * One search hit (mobile_ss). The search answer carries no read status or favourite flag, so
 * those stay null.
 */
public class SearchResult {
    String id;
    String updateDate;
    String directoryId;
    String title;
    String status;
    String favorite;

    public SearchResult(String id, String updateDate, String directoryId, String title) {
        this.id = id;
        this.updateDate = updateDate;
        this.directoryId = directoryId;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getFavorite() {
        return favorite;
    }
}
