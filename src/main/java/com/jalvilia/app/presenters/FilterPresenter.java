/*
 * Loads the choice lists for the filter screens, marks the choices already picked, and writes the
 * user's picks back to static fields of Costanti, which hold the filter state shared by every
 * instance. Each load method shows the view's progress bar, reads the mobile token from private
 * SharedPreferences and starts an AsyncTask. The task's doInBackground sends an HTTPS GET with
 * Basic authentication, and its onPostExecute hands the body and status code to a parse method on
 * the main thread. A parse method turns the JSON array into Genres, Keywords or Filter objects and
 * passes them to a restore method, which re-selects entries matching the saved state, sorts them
 * by upper-cased text, hides the progress bar and gives them to the view. The order list is built
 * locally from string resources and enters the same restore step without a request, while the save
 * and reset methods touch only the static fields.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_Filter;
import com.jalvilia.app.model.Filter;
import com.jalvilia.app.model.Genres;
import com.jalvilia.app.model.Keywords;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter keeps no selection of its own: every save, reset and restore reads or writes
 * Costanti fields, so a choice saved through one instance is seen by any other instance created
 * later.
 */
public class FilterPresenter  implements I_Filter.FilterPresenter {

    private static String TAG = "FILTER_PRESENTER";
    /**
     * Set only by the two-argument constructor. Every load, split, parse and restore path calls
     * it, so an instance built by either of the other constructors must only be used for the save
     * and reset methods.
     */
    I_Filter.FilterView view;
    /**
     * Used to read SharedPreferences and string resources; the save and reset methods never use
     * it.
     */
    Context context;
    /**
     * Leaves both view and context null; the save methods and resetFilter use neither, so they run
     * on an instance made this way.
     */
    public FilterPresenter(){
    }

    public FilterPresenter(I_Filter.FilterView view, Context context){
        this.view = view;
        this.context = context;
    }

    /**
     * Supplies the context only; the view stays null, so the load methods, which all show the
     * progress bar through the view first, cannot run on such an instance.
     */
    public FilterPresenter(Context context){
        this.context = context;
    }

    /**
     * The progress bar shown here is hidden later on the main thread, either by
     * restoreLastStateKeywords on success or by one of the error branches in parseKeywords.
     */
    @Override
    public void loadKeywords(){
        Log.d(TAG, "loadKeywords");
        view.showProgressBar();
        SharedPreferences preferences= this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // A missing preference yields null; it and an empty value are both turned into "" below,
        // so the request header is always set to a non-null value.
        String token = preferences.getString(Costanti.SHARED_USER_TOKEN, null);
        if(!TextUtils.isEmpty(token)) {
            Log.d(TAG, "mobile token present");
        }else{
            token = "";
        }
        // THREAD_POOL_EXECUTOR lets this request run at the same time as other AsyncTasks instead
        // of queuing behind them, so two loads started together may finish in either order.
        new FilterPresenter.AsyncKeywords(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Partitions the list by isSelected and keeps the input order inside each part; for example [A
     * selected, B, C selected] gives available [B] and selected [A, C].
     */
    @Override
    public void splitKeywords(ArrayList<Keywords> keywords){
        Log.d(TAG, "splitKeywords");
        ArrayList<Object> available = new ArrayList<>();
        ArrayList<Object> selected = new ArrayList<>();
        for(Keywords keyword : keywords){
            if(keyword.isSelected()){
                selected.add(keyword);
            }else{
                available.add(keyword);
            }
        }
        // This method never shows the progress bar itself; hiding it here covers a bar left
        // visible by an earlier load.
        this.view.hideProgressBar();
        this.view.showKeywordsAvailable(available);
        this.view.showKeywordsSelected(selected);
    }

    /**
     * Same partition as splitKeywords, and the results go to the same two view methods used for
     * keywords, so the view shows genres through that pair.
     */
    @Override
    public void splitGenre(ArrayList<Genres> gen){
        Log.d(TAG, "splitGenre");
        ArrayList<Object> available = new ArrayList<>();
        ArrayList<Object> selected = new ArrayList<>();
        for(Genres genre : gen){
            if(genre.isSelected()){
                selected.add(genre);
            }else{
                available.add(genre);
            }
        }
        this.view.hideProgressBar();
        this.view.showKeywordsAvailable(available);
        this.view.showKeywordsSelected(selected);
    }
    /**
     * Same sequence as loadKeywords, but the task fetches the genre list and its result reaches
     * parseGenres.
     */
    @Override
    public void loadGenre(){
        Log.d(TAG, "loadGenre");
        view.showProgressBar();
        SharedPreferences preferences= this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(Costanti.SHARED_USER_TOKEN, null);
        if(!TextUtils.isEmpty(token)) {
            Log.d(TAG, "mobile token present");
        }else{
            token = "";
        }
        new FilterPresenter.AsyncGenres(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The type picks both the endpoint in AsyncSimpleFilter and the branch in
     * parseSimpleListFilter; the handled values are ORIGINAL_LANGUAGE, SUBTITLE, DIRECTORS,
     * FESTIVAL and COUNTRIES. Any other type requests the bare host path, builds no filters and
     * ends in the data error.
     */
    @Override
    public void loadSimpleLitFilter(String type) {
        Log.d(TAG, "loadSimpleLitFilter");
        view.showProgressBar();
        SharedPreferences preferences= this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(Costanti.SHARED_USER_TOKEN, null);
        if(!TextUtils.isEmpty(token)) {
            Log.d(TAG, "mobile token present");
        }else{
            token = "";
        }
        // The type travels with the task so onPostExecute can pass it on to the parser and then to
        // the view.
        new FilterPresenter.AsyncSimpleFilter(token, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * No request is made: three entries with ids 0, 1 and 2 are built from string resources and go
     * straight to restoreLastState. The ids are what saveFilterOrder stores and what the restore
     * step matches, so changing the text of a resource keeps the saved choice.
     */
    @Override
    public void loadListOrder(String type) {
        Log.d(TAG, "loadListOrder");
        this.view.showProgressBar();
        ArrayList<Filter> listFilter = new ArrayList<Filter>();
        Filter f0 = new Filter();f0.setId(0);f0.setType(type);f0.setSelected(false);f0.setsValue(this.context.getResources().getString(R.string.filter_val_order_0));
        Filter f1 = new Filter();f1.setId(1);f1.setType(type);f1.setSelected(false);f1.setsValue(this.context.getResources().getString(R.string.filter_val_order_1));
        Filter f2 = new Filter();f2.setId(2);f2.setType(type);f2.setSelected(false);f2.setsValue(this.context.getResources().getString(R.string.filter_val_order_2));
        listFilter.add(f0);listFilter.add(f1);listFilter.add(f2);
        // restoreLastState sorts by the entry text, so the order the view shows follows the
        // localized strings, not the ids 0, 1, 2.
        this.restoreLastState(type, listFilter);
    }

    /**
     * Stores the text of the first selected entry for the given type; for [X, Y selected, Z
     * selected] it stores Y. With no selection, or a null or empty list, it stores "", which
     * restoreLastState treats the same as no saved value.
     */
    @Override
    public void saveFilter(String type, ArrayList<Filter> filters) {
        String value = "";
        if(filters != null && filters.size() > 0){
            for (Filter filter : filters) {
                if(filter.isSelected()){
                    value = filter.getsValue();
                    break;
                }
            }
        }
        // The type must not be null, since equals is called on it; a type not listed here leaves
        // every field unchanged.
        if(type.equals("ORIGINAL_LANGUAGE")){
            Costanti.FILTER_LANGUAGE = null;
            Costanti.FILTER_LANGUAGE = value;
        }else if(type.equals("COUNTRIES")){
            Costanti.FILTER_COUNTRIES = null;
            Costanti.FILTER_COUNTRIES = value;
        }else if(type.equals("SUBTITLE")){
            Costanti.FILTER_SUBTITLE = null;
            Costanti.FILTER_SUBTITLE = value;
        }else if(type.equals("DIRECTORS")){
            Costanti.FILTER_DIRECTORS = null;
            Costanti.FILTER_DIRECTORS = value;
        }else if(type.equals("FESTIVAL")){
            Costanti.FILTER_FESTIVAL = null;
            Costanti.FILTER_FESTIVAL = value;
        }
    }

    /**
     * Only YEAR is handled; the int is boxed into FILTER_YEAR, and any other type is ignored.
     */
    @Override
    public void saveFilterInt(String type, int value) {
        if(type.equals("YEAR")){
            Costanti.FILTER_YEAR = null;
            Costanti.FILTER_YEAR = value;
        }
    }

    /**
     * Keeps both the id and the text of the first selected entry: the id is what restoreLastState
     * matches for ORDER, the text is what other code can display. With no selection both end up
     * null, the same state resetFilter leaves.
     */
    @Override
    public void saveFilterOrder(String type, ArrayList<Filter> filters) {
        Integer idLab = null;
        String sValue = null;
        if(type.equals("ORDER")){
            if(filters != null && filters.size() > 0) {
                for (Filter filter : filters) {
                    if (filter.isSelected()) {
                        idLab = filter.getId();
                        sValue = filter.getsValue();
                        break;
                    }
                }
            }
        }
        // A type other than ORDER writes nothing, so calling this with another type leaves the
        // saved order untouched.
        if(type.equals("ORDER")){
            Costanti.FILTER_ORDER_ID = null;
            Costanti.FILTER_ORDER = null;
            Costanti.FILTER_ORDER_ID = idLab;
            Costanti.FILTER_ORDER = sValue;
        }
    }

    /**
     * Collects the ids of the entries whose flag is set and joins their names with ", ", so the
     * caller may pass the full list rather than only the picked ones. For picked entries "drama"
     * with id 4 and "war" with id 9 the result is [4, 9] and "drama, war". A null or empty list
     * stores an empty id list and "" rather than null.
     */
    @Override
    public void saveFilterKeywords(ArrayList<Keywords> keywordsSelected) {
        ArrayList<Integer> keywordsIds = new ArrayList<>();
        String keywordsValues = "";
        if(keywordsSelected != null && keywordsSelected.size() > 0){
            for(Keywords keyword : keywordsSelected){
                if(keyword.isSelected()){
                    keywordsIds.add(keyword.getIdkeywords());
                    // The separator goes only between names: while the accumulated text is still
                    // empty the name is appended alone.
                    if(TextUtils.isEmpty(keywordsValues)){
                        keywordsValues = keywordsValues + keyword.getKeyword();
                    }else{
                        keywordsValues = keywordsValues + ", " + keyword.getKeyword();
                    }
                }
            }
        }
        // The id list and the display text are replaced together, so they always describe the same
        // selection.
        Costanti.FILTER_KEYWORDS_VALUE = null;
        Costanti.FILTER_KEYWORDS = null;
        Costanti.FILTER_KEYWORDS = keywordsIds;
        Costanti.FILTER_KEYWORDS_VALUE = keywordsValues;
    }

    /**
     * Same as saveFilterKeywords for genres, writing FILTER_GENERES for the ids and
     * FILTER_GENRES_VALUE for the joined names; "Comedy" id 2 and "Horror" id 7 give [2, 7] and
     * "Comedy, Horror".
     */
    @Override
    public void saveFilterGenres(ArrayList<Genres> genresSelected) {
        ArrayList<Integer> genresIds = new ArrayList<>();
        String genresValues = "";
        if(genresSelected != null && genresSelected.size() > 0){
            for(Genres genre : genresSelected){
                if(genre.isSelected()){
                    genresIds.add(genre.getIdgenres());
                    if(TextUtils.isEmpty(genresValues)){
                        genresValues = genresValues + genre.getGenre();
                    }else{
                        genresValues = genresValues + ", " + genre.getGenre();
                    }
                }
            }
        }
        Costanti.FILTER_GENRES_VALUE = null;
        Costanti.FILTER_GENERES = null;
        Costanti.FILTER_GENERES = genresIds;
        Costanti.FILTER_GENRES_VALUE = genresValues;
    }

    /**
     * Nulls the fields for one type; null and the empty values written by the save methods are
     * both read as "nothing selected" by the restore methods. An unknown type changes nothing.
     */
    @Override
    public void resetFilter(String type) {
        Log.d(TAG, "resetFilter");
        if(type.equals("GENRES")){
            Costanti.FILTER_GENRES_VALUE = null;
            Costanti.FILTER_GENERES = null;
        }else if(type.equals("KEYWORDS")){
            Costanti.FILTER_KEYWORDS = null;
            Costanti.FILTER_KEYWORDS_VALUE = null;
        }else if(type.equals("ORIGINAL_LANGUAGE")){
            Costanti.FILTER_LANGUAGE = null;
        }else if(type.equals("COUNTRIES")){
            Costanti.FILTER_COUNTRIES = null;
        }else if(type.equals("SUBTITLE")){
            Costanti.FILTER_SUBTITLE = null;
        }else if(type.equals("FESTIVAL")){
            Costanti.FILTER_FESTIVAL = null;
        }else if(type.equals("DIRECTORS")){
            Costanti.FILTER_DIRECTORS = null;
        }else if(type.equals("YEAR")){
            Costanti.FILTER_YEAR = null;
        }else if(type.equals("ORDER")){
            Costanti.FILTER_ORDER_ID = null;
            Costanti.FILTER_ORDER = null;
        }else if(type.equals("ALL")){
            Costanti.FILTER_GENRES_VALUE = null;
            Costanti.FILTER_GENERES = null;
            Costanti.FILTER_KEYWORDS = null;
            Costanti.FILTER_KEYWORDS_VALUE = null;
            Costanti.FILTER_LANGUAGE = null;
            Costanti.FILTER_COUNTRIES = null;
            Costanti.FILTER_SUBTITLE = null;
            Costanti.FILTER_FESTIVAL = null;
            Costanti.FILTER_DIRECTORS = null;
            Costanti.FILTER_YEAR = null;
            Costanti.FILTER_ORDER_ID = null;
            Costanti.FILTER_ORDER = null;
            Costanti.FILTER_TXT_TITLE = null;
        }
    }

    /**
     * Marks every keyword whose id appears in the saved list; the nested loop costs saved count
     * times list size, and a repeated saved id only sets the same flag again. Flags are only set,
     * never cleared, so the list is expected to arrive fresh from parseKeywords.
     */
    private void restoreLastStateKeywords(ArrayList<Keywords> allKeywords){
        if(Costanti.FILTER_KEYWORDS != null && Costanti.FILTER_KEYWORDS.size() > 0){
            for(Integer idKeyWord : Costanti.FILTER_KEYWORDS){
                for(Keywords kw : allKeywords){
                    if(kw.getIdkeywords() == idKeyWord){
                        kw.setSelected(true);
                    }
                }
            }
        }
        // Compares upper-cased names so case does not affect order; a null or empty name counts as
        // "" and sorts first. For "war", "Drama", "" the order is "", "Drama", "war".
        Collections.sort(allKeywords, new Comparator<Keywords>() {
            @Override
            public int compare(Keywords key1, Keywords key2) {
                String descr_1 = !TextUtils.isEmpty(key1.getKeyword()) ? key1.getKeyword().toUpperCase() : "";
                String descr_2 = !TextUtils.isEmpty(key2.getKeyword()) ? key2.getKeyword().toUpperCase() : "";
                return descr_1.compareTo(descr_2);
            }
        });
        // Hiding the bar here closes the progress shown by loadKeywords on the success path.
        this.view.hideProgressBar();
        this.view.loadAllKeywords(allKeywords);
    }

    /**
     * Same restore and sort as for keywords, matching saved ids in FILTER_GENERES against each
     * genre id and sorting by upper-cased genre name.
     */
    private void restoreLastStateGenres(ArrayList<Genres> allGenres){
        if(Costanti.FILTER_GENERES != null && Costanti.FILTER_GENERES.size() > 0){
            for(Integer idGenre : Costanti.FILTER_GENERES){
                for(Genres genre : allGenres){
                    if(genre.getIdgenres() == idGenre){
                        genre.setSelected(true);
                    }
                }
            }
        }
        // Upper-casing before compareTo gives a case-insensitive alphabetical order; for
        // "thriller", "Action" it yields "Action", "thriller".
        Collections.sort(allGenres, new Comparator<Genres>() {
            @Override
            public int compare(Genres key1, Genres key2) {
                String descr_1 = !TextUtils.isEmpty(key1.getGenre()) ? key1.getGenre().toUpperCase() : "";
                String descr_2 = !TextUtils.isEmpty(key2.getGenre()) ? key2.getGenre().toUpperCase() : "";
                return descr_1.compareTo(descr_2);
            }
        });
        this.view.hideProgressBar();
        this.view.loadAllGenres(allGenres);
    }

    /**
     * Used both for lists parsed from the server and for the local order list. String types are
     * matched by exact, case-sensitive text against the saved value, so every entry equal to it is
     * selected; ORDER is matched by id instead.
     */
    private void restoreLastState(String type, ArrayList<Filter> allType){
        // An empty or null saved text skips the loop, so a list saved with no selection comes back
        // with nothing marked.
        if(type.equals("ORIGINAL_LANGUAGE")){
            if(!TextUtils.isEmpty(Costanti.FILTER_LANGUAGE)){
                for(Filter filter : allType){
                    if(filter.getsValue().equals(Costanti.FILTER_LANGUAGE)){
                        filter.setSelected(true);
                    }
                }
            }
        }else if(type.equals("COUNTRIES")){
            if(!TextUtils.isEmpty(Costanti.FILTER_COUNTRIES)){
                for(Filter filter : allType){
                    if(filter.getsValue().equals(Costanti.FILTER_COUNTRIES)){
                        filter.setSelected(true);
                    }
                }
            }
        }else if(type.equals("SUBTITLE")){
            if(!TextUtils.isEmpty(Costanti.FILTER_SUBTITLE)){
                for(Filter filter : allType){
                    if(filter.getsValue().equals(Costanti.FILTER_SUBTITLE)){
                        filter.setSelected(true);
                    }
                }
            }
        }else if(type.equals("DIRECTORS")){
            if(!TextUtils.isEmpty(Costanti.FILTER_DIRECTORS)){
                for(Filter filter : allType){
                    if(filter.getsValue().equals(Costanti.FILTER_DIRECTORS)){
                        filter.setSelected(true);
                    }
                }
            }
        }else if(type.equals("FESTIVAL")){
            if(!TextUtils.isEmpty(Costanti.FILTER_FESTIVAL)){
                for(Filter filter : allType){
                    if(filter.getsValue().equals(Costanti.FILTER_FESTIVAL)){
                        filter.setSelected(true);
                    }
                }
            }
        } else if (type.equals("ORDER")) {
            if(Costanti.FILTER_ORDER_ID != null){
                for(Filter filter : allType){
                    if(filter.getId() == Costanti.FILTER_ORDER_ID){
                        filter.setSelected(true);
                    }
                }
            }
        }
        // Sorting happens after selection, so the flags move with their entries; null or empty
        // texts sort first.
        Collections.sort(allType, new Comparator<Filter>() {
            @Override
            public int compare(Filter f1, Filter f2) {
                String descr_1 = !TextUtils.isEmpty(f1.getsValue()) ? f1.getsValue().toUpperCase() : "";
                String descr_2 = !TextUtils.isEmpty(f2.getsValue()) ? f2.getsValue().toUpperCase() : "";
                return descr_1.compareTo(descr_2);
            }
        });
        this.view.hideProgressBar();
        // The type is passed along so the view can tell which filter list it is receiving.
        this.view.loadAllSimpleFilter(type, allType);
    }

    /**
     * Each string in the array becomes a Filter that carries only its type and text, with no id,
     * which is why restoreLastState matches these types by text.
     */
    private void parseSimpleListFilter(String type, String jsonSource, int code){
        Log.d(TAG, "parseSimpleListFilter");
        // Any status other than 200, or 0 after a failed request, shows the data error and hides
        // the progress bar shown by the load method.
        if(code == 200){
            ArrayList<Filter> filters = new ArrayList<>();
            String data = jsonSource;
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    // A body that is not a JSON array throws here; the catch leaves the list empty
                    // and the method ends in the data error. If an exception occurs midway, the
                    // entries already added stay and are still shown.
                    JSONArray ja = new JSONArray(data);
                    // An empty array, or a type with no branch below, leaves the list empty and
                    // leads to the error branch.
                    if(ja.length() > 0){
                        if(type.equals("ORIGINAL_LANGUAGE")){
                            for(int i=0; i<ja.length();i++){
                                Filter l = new Filter();
                                l.setType("ORIGINAL_LANGUAGE");
                                l.setsValue(ja.getString(i));
                                filters.add(l);
                            }
                        }else if(type.equals("SUBTITLE")){
                            for(int i=0; i<ja.length();i++){
                                Filter l = new Filter();
                                l.setType("SUBTITLE");
                                l.setsValue(ja.getString(i));
                                filters.add(l);
                            }
                        }else if(type.equals("DIRECTORS")){
                            for(int i=0; i<ja.length();i++){
                                Filter l = new Filter();
                                l.setType("DIRECTORS");
                                l.setsValue(ja.getString(i));
                                filters.add(l);
                            }
                        }else if(type.equals("FESTIVAL")){
                            for(int i=0; i<ja.length();i++){
                                Filter l = new Filter();
                                l.setType("FESTIVAL");
                                l.setsValue(ja.getString(i));
                                filters.add(l);
                            }
                        }else if(type.equals("COUNTRIES")){
                            for(int i=0; i<ja.length();i++){
                                Filter l = new Filter();
                                l.setType("COUNTRIES");
                                l.setsValue(ja.getString(i));
                                filters.add(l);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The only success path: a 200 status plus at least one parsed entry. A blank body, an
            // empty array or a parse failure all show the data error instead.
            if(filters.size() > 0){
                this.restoreLastState(type, filters);
            }else{
                this.view.showError(context.getResources().getString(R.string.filter_data_error));
                this.view.hideProgressBar();
            }
        }else{
            this.view.showError(context.getResources().getString(R.string.filter_data_error));
            this.view.hideProgressBar();
        }
    }


    /**
     * Same status and emptiness checks as parseSimpleListFilter, but each element is a JSON object
     * mapped to Genres by Gson.
     */
    private void parseGenres(String jsonSource, int code){
        Log.d(TAG, "parseGenres");
        if(code == 200){
            ArrayList<Genres> genres = new ArrayList<>();
            String data = jsonSource;
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    JSONObject jo;
                    JSONArray ja = new JSONArray(data);
                    if(ja.length() > 0){
                        for(int i=0; i<ja.length();i++){
                            // The cast expects every array element to be a JSON object.
                            jo = (JSONObject) ja.get(i);
                            JsonParser jp = new JsonParser();
                            // The org.json object is turned back into text and re-read by Gson's
                            // JsonParser so Gson can map its fields onto Genres by name.
                            JsonElement je = jp.parse(jo.toString());
                            JsonObject jo1 = je.getAsJsonObject();
                            genres.add(gson.fromJson(jo1, Genres.class));
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is handled here; genres added before the failure remain
                    // and are shown if there are any.
                    e.printStackTrace();
                }
            }
            // Like the other parsers, a non-empty result goes to the restore step, which also
            // hides the progress bar.
            if(genres.size() > 0){
                this.restoreLastStateGenres(genres);
            }else{
                this.view.showError(context.getResources().getString(R.string.filter_data_error));
                this.view.hideProgressBar();
            }
        }else{
            this.view.showError(context.getResources().getString(R.string.filter_data_error));
            this.view.hideProgressBar();
        }
    }

    /**
     * Mirrors parseGenres, mapping each object to Keywords and handing a non-empty list to
     * restoreLastStateKeywords.
     */
    private void parseKeywords(String jsonSource, int code){
        Log.d(TAG, "parseKeywords");
        if(code == 200){
            ArrayList<Keywords> keywords = new ArrayList<>();
            String data = jsonSource;
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    JSONObject jo;
                    JSONArray ja = new JSONArray(data);
                    if(ja.length() > 0){
                        for(int i=0; i<ja.length();i++){
                            // Each element must be a JSON object; it is re-parsed by Gson in the
                            // next steps exactly as in parseGenres.
                            jo = (JSONObject) ja.get(i);
                            JsonParser jp = new JsonParser();
                            JsonElement je = jp.parse(jo.toString());
                            JsonObject jo1 = je.getAsJsonObject();
                            keywords.add(gson.fromJson(jo1, Keywords.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(keywords.size() > 0){
                this.restoreLastStateKeywords(keywords);
            }else{
                this.view.showError(context.getResources().getString(R.string.filter_data_error));
                this.view.hideProgressBar();
            }
        }else{
            this.view.showError(context.getResources().getString(R.string.filter_data_error));
            this.view.hideProgressBar();
        }
    }


    /**
     * Takes no execute arguments: the token and type come through the constructor. Fields written
     * in doInBackground are read in onPostExecute, and AsyncTask makes those writes visible there.
     */
    private class AsyncSimpleFilter extends AsyncTask<String, Integer, String> {

        /**
         * Sent as the mobile-token header; the load method guarantees a non-null value.
         */
        String mobileToken = "";
        /**
         * Written on the worker thread and read by onPostExecute.
         */
        int code = 0;
        /**
         * Chooses the endpoint here and the parsing branch later.
         */
        String type = "";

        public AsyncSimpleFilter(String mobileToken, String type){
            this.type = type;
            this.mobileToken = mobileToken;
        }
        /**
         * Does nothing beyond the base call; the progress bar is already shown by the load method
         * before the task starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the whole response body as one string, or null if any step throws; the status
         * code is kept separately in the code field.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                String path = "";
                // A type with no branch leaves path as "", so the request goes to HOSTNAME alone.
                if(this.type.equals("ORIGINAL_LANGUAGE")){
                    path = Costanti.LANGUAGES;
                }else if(this.type.equals("SUBTITLE")){
                    path = Costanti.SUBTITLES;
                }else if(this.type.equals("DIRECTORS")){
                    path = Costanti.DIRECTORS;
                }else if(this.type.equals("FESTIVAL")){
                    path = Costanti.FESTIVAL;
                }else if(this.type.equals("COUNTRIES")){
                    path = Costanti.COUNTRY;
                }
                // The endpoint is appended directly to HOSTNAME, so the Costanti values must
                // supply any separator between them.
                URL url = new URL(Costanti.HOSTNAME + path);
                urlConnection = (HttpsURLConnection) url.openConnection();
                String authorization = Costanti.AUTH;
                // Base64.NO_WRAP adds no trailing newline to the encoded credentials, so none
                // becomes part of the Authorization header value.
                String basicAuthentication = android.util.Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                // Sets the platform's default SSLSocketFactory on the connection explicitly.
                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                // The header name comes from Costanti; the token may be "" when none is saved.
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // The response code is kept in a field so onPostExecute can pass it to the parser.
                // It stays 0 if the request throws before a response arrives, and the parser then
                // shows the data error.
                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                // Only a 200 body is used by the parser; other bodies are read but the parser
                // shows the data error for them.
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, so the joined body has none; for JSON that only
                // removes whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();
                // The finally block closes the reader again to cover the exception path; a second
                // close of a BufferedReader has no effect.
                reader.close();

            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null result is handled by the parser's TextUtils.isEmpty check.
            return result;
        }

        /**
         * Runs on the main thread, so the parser and the view calls it triggers are safe to touch
         * the UI from here.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseSimpleListFilter(this.type, result, code);
        }
    }

    /**
     * Same request as AsyncSimpleFilter with a fixed endpoint, the genre list; its result goes to
     * parseGenres.
     */
    private class AsyncGenres extends AsyncTask<String, Integer, String> {

        String mobileToken = "";
        int code = 0;

        public AsyncGenres(String mobileToken){
            this.mobileToken = mobileToken;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
         }

        /**
         * Builds the same authenticated GET as the other tasks; on any exception it returns null
         * and code stays 0 unless a status was already read.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(Costanti.HOSTNAME + Costanti.GENRES);
                urlConnection = (HttpsURLConnection) url.openConnection();
                String authorization = Costanti.AUTH;
                String basicAuthentication = android.util.Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();
                reader.close();

            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * On the main thread, passes the body and status code to parseGenres, which shows either
         * the list or the data error.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseGenres(result, code);
        }
    }

    /**
     * Same request again with the keyword endpoint; its result goes to parseKeywords.
     */
    private class AsyncKeywords extends AsyncTask<String, Integer, String> {

        String mobileToken = "";
        int code = 0;

        public AsyncKeywords(String mobileToken){
            this.mobileToken = mobileToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
       }

        /**
         * Returns the full body or null on failure, leaving the status in code for onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {

                URL url = new URL(Costanti.HOSTNAME + Costanti.KEYWORDS);
                urlConnection = (HttpsURLConnection) url.openConnection();
                String authorization = Costanti.AUTH;
                String basicAuthentication = android.util.Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();
                reader.close();

            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * On the main thread, parseKeywords either restores and shows the list or shows the data
         * error, hiding the progress bar in both cases.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseKeywords(result, code);
        }
    }
}
