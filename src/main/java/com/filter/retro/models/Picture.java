/*
 * A stored picture: its film, the filtered and unfiltered file paths, a thumbnail and two dates,
 * found in Realm by id.
 */
package com.filter.retro.models;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Picture extends RealmObject {
    /**
     * Realm keeps this unique among stored pictures, so it names one picture in queries and
     * fragment arguments.
     */
    @PrimaryKey
    private Long id;
    private Long filmId;
    private String url;
    private String urlNoFilter;
    private String thumbnailUrl;
    /**
     * creationDate and photoDate reach PictureDetailsFragment as its creation date and its
     * original creation date.
     */
    private Date creationDate;
    private Date photoDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFilmId(Long filmId) {
        this.filmId = filmId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlNoFilter() {
        return urlNoFilter;
    }

    public void setUrlNoFilter(String urlNoFilter) {
        this.urlNoFilter = urlNoFilter;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getPhotoDate() {
        return photoDate;
    }
}
