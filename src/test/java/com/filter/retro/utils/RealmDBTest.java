/*
 * Exercises RealmDB on the test application: film list queries, the next picture id, film covers
 * and removals, picture settings, transaction nesting and reopening. film builds a Film with the
 * given states and copies it into Realm in its own transaction. picture stores a Picture through
 * Pictures.store, then sets its film id inside a write transaction. Most checks compare whole
 * lists, so they also fix the order each query returns.
 */
package com.filter.retro.utils;

import com.filter.retro.Pictures;
import com.filter.retro.models.Film;
import com.filter.retro.models.Picture;
import com.filter.retro.models.manual.PictureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RealmDBTest {
    private final RealmDB db = new RealmDB(RuntimeEnvironment.getApplication());

    private Film film(long time, boolean developed, boolean finished, Boolean redeveloped, String cover) {
        Film film = new Film(new Date(time));
        film.setDeveloped(developed);
        film.setFinished(finished);
        film.setRedeveloped(redeveloped);
        film.setFirstPictureUrl(cover);
        db.getRealm().beginTransaction();
        db.getRealm().copyToRealm(film);
        db.getRealm().commitTransaction();
        return film;
    }

    private Picture picture(long id, long filmId, long time) {
        Picture picture = Pictures.store(id, time);
        db.getRealm().beginTransaction();
        picture.setFilmId(filmId);
        db.getRealm().commitTransaction();
        return picture;
    }

    @Test
    public void filmListsFilterOnTheFilmStates() {
        // Six films with times 1 to 6, one per state combination the queries tell apart; a null
        // redeveloped value is a third state beside true and false.
        Film unset = film(1, false, true, null, null);
        Film notRedeveloped = film(2, false, true, false, null);
        Film redeveloped = film(3, false, true, true, null);
        Film developed = film(4, true, true, null, "cover.jpg");
        Film developedLater = film(5, true, true, null, null);
        Film open = film(6, false, false, false, null);

        // Under development means finished, undeveloped and redeveloped unset; any development
        // adds redeveloped false.
        assertEquals(asList(unset), db.getFilmListUnderDevelopment());
        assertEquals(asList(unset, notRedeveloped), db.getFilmListUnderAnyDevelopment());
        // Developed films come newest first; only the one with a cover url counts as having
        // pictures.
        assertEquals(asList(developedLater, developed), db.getDevelopedFilms());
        assertEquals(asList(developed), db.getAllFilmsWithPictures());
        assertEquals(asList(open), db.getNotFinishedFilms());
        // Redevelopment means redeveloped false, whether the film is finished or not.
        assertEquals(asList(notRedeveloped, open), db.getFilmsInRedevelopment());
        assertEquals(6, db.getFilmList(10).size());
        assertEquals(redeveloped, db.getFilm(3L));
    }

    @Test
    public void nextPictureIdStartsAtBaseThenFollowsMax() {
        // An empty store starts at 1234567890.
        assertEquals(Long.valueOf(1234567890L), db.getNextPictureId());
        Pictures.store(1234567895L, 1);
        Pictures.store(1234567891L, 2);
        // After that, the next id is the largest stored id plus one, whatever the insertion order:
        // 1234567895 + 1.
        assertEquals(Long.valueOf(1234567896L), db.getNextPictureId());
    }

    @Test
    public void coverIsNewestPictureAndRemovalsTakeTheFiles() {
        final Film film = db.createFilm();
        // changeFilmCover runs inside update's write transaction; a film with no pictures gets an
        // empty url.
        db.update(new OnBaseAction() {
            @Override
            public void onAction() {
                assertEquals("", db.changeFilmCover(film.getId()));
            }
        });
        picture(1, film.getId(), 100);
        final Picture newest = picture(2, film.getId(), 300);
        // Picture 3 belongs to film 99, so removing this film's pictures must leave it.
        final Picture other = picture(3, 99, 200);
        db.update(new OnBaseAction() {
            @Override
            public void onAction() {
                // The cover is the film's picture with the latest creation time, 300.
                assertEquals(newest.getUrl(), db.changeFilmCover(film.getId()));
                db.removeFilmPicturesInTransaction(film.getId());
                db.removeFilm(film.getId());
                // Removing a film id that does not exist must not throw.
                db.removeFilm(12345L);
            }
        });
        assertEquals(Long.valueOf(0), db.getPictureCountByFilm(film.getId()));
        // Removing a film's pictures also deletes their files.
        assertFalse(new File(newest.getUrl()).exists());
        assertNull(db.getFilm(film.getId()));

        // An unknown picture id is ignored and leaves picture 3 in place.
        db.removePisture(42L);
        assertEquals(other, db.getPicture(3L));
        db.removePisture(3L);
        assertNull(db.getPicture(3L));
        // removePisture drops the row but leaves the file, unlike the film removal above.
        assertTrue(new File(other.getUrl()).exists());
    }

    @Test
    public void settingsReplaceByIdAndTransactionsDoNotNest() {
        for (int top : new int[]{10, 20}) {
            PictureSettings settings = new PictureSettings();
            settings.setId(7L);
            settings.setCropTop(top);
            // Both settings carry id 7, so the second replaces the first.
            db.createPictureSettings(settings);
        }
        assertEquals(20, db.getPictureSettings(7L).getCropTop());
        assertEquals(1, db.getRealm().where(PictureSettings.class).count());
        try {
            // createPicture opens its own transaction, so calling it inside update throws
            // IllegalStateException.
            db.update(new OnBaseAction() {
                @Override
                public void onAction() {
                    db.createPicture(new Picture());
                }
            });
            fail();
        } catch (IllegalStateException expected) {
        }

        RealmDB copy = db.copyIntance();
        // The copy reads the same data as the original.
        assertNotNull(copy.getPictureSettings(7L));
        copy.close();
        assertFalse(copy.isValid());
        db.close();
        // After close, reInit must make the instance usable again.
        db.reInit();
        assertTrue(db.isValid());
    }
}
