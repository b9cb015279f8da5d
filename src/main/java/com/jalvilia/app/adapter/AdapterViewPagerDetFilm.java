/*
 * Provides exactly two detail tabs for a film, a related-films page at index 0 and a more-info
 * page at index 1. Both fragments receive the film stored through setFilm, so it has to be set
 * before the pager first requests a page.
 */
package com.jalvilia.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvilia.app.FragmentDettFilmMoreInfo;
import com.jalvilia.app.FragmentDettFilmRelated;
import com.jalvilia.app.model.Film;

public class AdapterViewPagerDetFilm extends FragmentPagerAdapter {

    Film film;

    public AdapterViewPagerDetFilm(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new FragmentDettFilmRelated(getFilm());
            case 1:
                return new FragmentDettFilmMoreInfo(getFilm());
        }
        // Only reached for positions other than 0 and 1, which getCount never produces.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public Film getFilm() {
        return film;
    }

    /**
     * Only affects fragments created after this call, since each is given the film when getItem
     * builds it.
     */
    public void setFilm(Film film) {
        this.film = film;
    }
}
