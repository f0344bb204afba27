/*
 * Wraps a Realm instance and provides the app's queries and writes for Film, Picture and
 * PictureSettings objects. The Context constructor initialises Realm, sets as the default a
 * configuration at schema version 8 that uses RealmMigrationClass, and opens the default instance.
 * The Realm constructor wraps an existing instance, as copyIntance does. Some methods open their
 * own transaction, while changeFilmCover, removeFilm and removeFilmPicturesInTransaction change
 * managed objects and must run inside one, for example from update. Returned results and managed
 * objects stay tied to this instance and become invalid after close.
 */
package com.filter.retro.utils;

import android.content.Context;

import com.filter.retro.main.fragments.PictureDetailsFragment;
import com.filter.retro.models.Film;
import com.filter.retro.models.Picture;
import com.filter.retro.models.manual.PictureSettings;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RealmDB {

    private Realm realm;
    private RealmConfiguration realmConfiguration;


    public RealmDB(Context context) {
        Realm.init(context);
        final RealmConfiguration realmConfiguration = getConfiguration();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Opens a separate Realm instance with the same configuration, and the caller must close it;
     * Realm instances are confined to the thread that opened them.
     */
    public RealmDB copyIntance() {
        return new RealmDB(Realm.getInstance(getConfiguration()));
    }

    /**
     * Built lazily and cached in the field, so later calls on this object share it.
     */
    private RealmConfiguration getConfiguration() {
        if (realmConfiguration == null) {
            realmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(8)
                    .migration(new RealmMigrationClass())
                    .build();
        }
        return realmConfiguration;
    }

    public RealmDB(Realm instance) {
        this.realm = instance;
    }

    public Collection<? extends Film> getFilmList(int limit) {
        List<Film> films = realm.where(Film.class)
                .findAll();
        // Returns at most limit films in Realm's default order; a limit larger than the count
        // returns all of them.
        return films.subList(0, Math.min(limit, films.size()));
    }

    public RealmResults<Picture> getPictureList() {
        return realm.where(Picture.class)
                .findAllSorted("creationDate", Sort.DESCENDING);
    }

    public void close() {
        this.realm.close();
    }


    public void createPicture(Picture picture) {
        realm.beginTransaction();
        // copyToRealmOrUpdate matches on the primary key, so a stored picture with the same id is
        // overwritten and not duplicated.
        realm.copyToRealmOrUpdate(picture);
        realm.commitTransaction();
    }

    public void createPictureSettings(PictureSettings pictureSettings) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(pictureSettings);
        realm.commitTransaction();
    }

    public Film getFilm(Long id) {
        return realm.where(Film.class).equalTo("id", id).findFirst();
    }

    public Film createFilm() {
        realm.beginTransaction();
        Film filmObject = new Film(new Date());
        // The returned film is the managed copy; later edits to filmObject would not be stored.
        Film film = realm.copyToRealm(filmObject);
        realm.commitTransaction();
        return film;
    }

    /**
     * Runs the action inside one write transaction, so the action may change any managed objects
     * that belong to this instance.
     */
    public void update(OnBaseAction action) {
        realm.beginTransaction();
        action.onAction();
        realm.commitTransaction();
    }

    public RealmResults<Film> getDevelopedFilms() {
        return realm.where(Film.class)
                .equalTo("developed", true)
                .findAllSorted("creationDate", Sort.DESCENDING);
    }

    public List<Film> getAllFilmsWithPictures() {
        return realm.where(Film.class)
                .isNotNull("firstPictureUrl")
                .findAllSorted("creationDate", Sort.DESCENDING);
    }

    /**
     * Selects films that are finished but not developed and whose redeveloped flag is false or
     * unset. Query errors are printed and give an empty list.
     */
    public List<Film> getFilmListUnderAnyDevelopment() {
        List<Film> list;
        try {
            list = realm.where(Film.class)
                    .equalTo("developed", false)
                    .equalTo("finished", true)
                    .beginGroup()
                    .equalTo("redeveloped", false)
                    .or()
                    .isNull("redeveloped")
                    .endGroup()
                    .findAll();
        } catch (Exception exeption) {
            exeption.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Narrower than the query above: it keeps only films whose redeveloped flag is unset, so films
     * marked false are left out.
     */
    public List<Film> getFilmListUnderDevelopment() {
        List<Film> list;
        try {
            list = realm.where(Film.class)
                    .equalTo("developed", false)
                    .equalTo("finished", true)
                    .isNull("redeveloped")
                    .findAll();
        } catch (Exception exeption) {
            exeption.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public void removePisture(Long pictureId) {
        // Does nothing when no picture has this id.
        Picture picture = realm.where(Picture.class).equalTo("id", pictureId).findFirst();
        if (picture != null) {
            realm.beginTransaction();
            picture.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Must run inside a transaction the caller has opened; for each picture, it deletes the file
     * through PictureDetailsFragment and then deletes the record.
     */
    public void removeFilmPicturesInTransaction(Long filmId){
        List<Picture> list = realm.where(Picture.class)
                .equalTo("filmId", filmId)
                .findAllSorted("creationDate", Sort.DESCENDING);
        for (Picture picture : list) {
            PictureDetailsFragment.removeFileFromOS(picture.getUrl());
            picture.deleteFromRealm();
        }
    }

    /**
     * Sets the film's cover to the URL of its newest picture, or to an empty string when none
     * remain, and returns that value; the film must exist and a transaction must be open.
     */
    public String changeFilmCover(Long id){
        Film film = getFilm(id);
        List<Picture> pictures = realm.where(Picture.class)
                .equalTo("filmId", id)
                .findAllSorted("creationDate", Sort.DESCENDING);
        String url = "";
        if (pictures.size() > 0) {
            url = pictures.get(0).getUrl();
        }
        film.setFirstPictureUrl(url);
        return url;
    }

    public void removeFilm(Long id) {
        Film film = getFilm(id);
        if (film != null) {
            film.deleteFromRealm();
        }
    }

    public synchronized Long getNextPictureId() {
        // Takes the highest stored id plus one, so stored ids 10 and 42 give 43; with no pictures,
        // it returns a fixed starting id. synchronized guards only this object.
        Number number = realm.where(Picture.class).max("id");
        return (number == null) ? 1234567890L : number.longValue() + 1;
    }

    /**
     * Returns false after close; reInit then opens a new instance from the configuration field.
     */
    public boolean isValid() {
        return !realm.isClosed();
    }

    public void reInit() {
        realm = Realm.getInstance(realmConfiguration);
    }

    public Realm getRealm() {
        return realm;
    }

    public List<Film> getNotFinishedFilms() {
        return realm.where(Film.class)
                .equalTo("finished", false)
                .findAll();
    }

    /**
     * Matches only films whose redeveloped flag is false; films with the flag unset are not
     * included.
     */
    public List<Film> getFilmsInRedevelopment() {
        return realm.where(Film.class)
                .equalTo("redeveloped", false)
                .findAll();
    }

    public Long getPictureCountByFilm(Long id) {
        // count returns a primitive long, which is autoboxed here.
        return realm.where(Picture.class).equalTo("filmId", id).count();
    }

    public Picture getPicture(Long id) {
        return realm.where(Picture.class).equalTo("id", id).findFirst();
    }

    public PictureSettings getPictureSettings(Long id) {
        return realm.where(PictureSettings.class).equalTo("id", id).findFirst();
    }
}
