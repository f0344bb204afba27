/*
 * A film stored by Realm, with flags for its development state and the path of its first picture.
 */
package com.filter.retro.models;

import java.util.Date;

import io.realm.RealmObject;

public class Film extends RealmObject {
    private Long id;
    private Date creationDate;
    private boolean developed;
    private boolean finished;
    /**
     * Null until the film has been sent for redevelopment once.
     */
    private Boolean redeveloped;
    private String firstPictureUrl;

    /**
     * Realm needs a public no-argument constructor to build the objects it reads.
     */
    public Film() {
    }

    public Film(Date creationDate) {
        this.creationDate = creationDate;
        // The id is the creation time in milliseconds, so films made in the same millisecond share
        // an id; creationDate must not be null.
        this.id = creationDate.getTime();
    }

    public Long getId() {
        return id;
    }

    public void setDeveloped(boolean developed) {
        this.developed = developed;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRedeveloped(Boolean redeveloped) {
        this.redeveloped = redeveloped;
    }

    public void setFirstPictureUrl(String firstPictureUrl) {
        this.firstPictureUrl = firstPictureUrl;
    }
}
