/*
 * Pairs a filter request contract with a display contract. Genres and keywords are loaded, split
 * and saved as typed lists, while simpler filters and sort orders are saved, loaded and reset
 * under a String tag.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Filter;
import com.jalvilia.app.model.Genres;
import com.jalvilia.app.model.Keywords;

import java.util.ArrayList;

public interface I_Filter {
    interface FilterPresenter{
        void splitGenre(ArrayList<Genres> listGenres);
        void splitKeywords(ArrayList<Keywords> keywordses);
        void saveFilterGenres(ArrayList<Genres> listGenres);
        void saveFilterKeywords(ArrayList<Keywords> listKey);
        void saveFilter(String tag, ArrayList<Filter> filters);
        /**
         * Stores a single value under the tag, unlike saveFilter, which takes a list.
         */
        void saveFilterInt(String tag, int value);
        void loadGenre();
        void loadKeywords();
        /**
         * The view side's loadAllSimpleFilter also takes a tag, so results for several tags can be
         * told apart.
         */
        void loadSimpleLitFilter(String tag);
        void loadListOrder(String tag);
        void saveFilterOrder(String tag, ArrayList<Filter> filters);
        void resetFilter(String tag);
    }

    interface FilterView{
        void showProgressBar();
        void hideProgressBar();
        void loadAllGenres(ArrayList<Genres> listGenres);
        void loadAllKeywords(ArrayList<Keywords> listKey);
        void loadAllSimpleFilter(String tag, ArrayList<Filter> fiterList);
        /**
         * Elements are typed only as Object, so each one must be cast before use.
         */
        void showKeywordsAvailable(ArrayList<Object> object);
        void showKeywordsSelected(ArrayList<Object> object);
        void showError(String msg);
    }
}
