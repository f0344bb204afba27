/*
 * Selection callback that carries film and picture ids, a picture URL and a cancelRedevelopment
 * flag.
 */
package com.filter.retro.utils;

public interface OnSelectFilmAction {
    void onSelect(Long filmId, Long pictureId, String pictureUrl, Boolean cancelRedevelopment);
}
