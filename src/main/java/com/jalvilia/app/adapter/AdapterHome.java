/*
 * Binds the home screen list, where each CustomHome entry becomes one of three row kinds, chosen
 * by its objtype string. A carousel row shows a pager of films that a timer advances every five
 * seconds. A keyword row shows a titled horizontal strip of films whose header reports its
 * category to a listener. A placeholder row shows one card: a film with a trailer or a poster, a
 * gift card, or an external link. getItemViewType maps objtype to a layout id, onCreateViewHolder
 * inflates that layout and onBindViewHolder fills it. Favourite state is read from
 * Costanti.USER_AUTH and changed through GeneralPresenter, and trailer positions reported by the
 * web page are kept in mapYoutube.
 */
package com.jalvilia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.FragmentHome;
import com.jalvilia.app.R;
import com.jalvilia.app.model.CustomHome;
import com.jalvilia.app.model.Favourite;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.FilmDescription;
import com.jalvilia.app.model.Keywords;
import com.jalvilia.app.model.Placeholder;
import com.jalvilia.app.presenters.GeneralPresenter;
import com.jalvilia.app.utils.HeightWrappingViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * RecyclerView adapter over a list of mixed home rows; the host must set the category and gift
 * card listeners before their rows can be tapped.
 */
public class AdapterHome extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Log tag shared by every log call in the adapter and in its JavaScript bridge.
     */
    private static final String TAG = "ADAPTER_HOME";
    //LAYOUT
    int LAYOUT_CAROUSEL = 0;
    /**
     * View type ids returned by getItemViewType and matched by onCreateViewHolder;
     * onBindViewHolder switches on the literals 0, 1 and 2, so changing a value here means
     * changing those cases too.
     */
    int LAYOUT_KEYWORDS = 1;
    int LAYOUT_PLACEHOLDER = 2;

    /**
     * The activity starts link intents and loads category icons; ctx serves resources, drawables
     * and the child adapters.
     */
    Activity activity;
    Context ctx;
    /**
     * Stored by the constructor and not read elsewhere in this class.
     */
    RecyclerView recyclerView;
    /**
     * The rows being shown, held by reference, so the host must call the RecyclerView notify
     * methods after changing it.
     */
    ArrayList<CustomHome>lCustomHome;
    /**
     * Index used to alternate keyword strip backgrounds: the number of keyword rows right above
     * the strip being bound, so every run of keyword strips starts on black.
     */
    int countBck= 0;
    /**
     * Builds the resized image URLs for posters and gift cards; created once and shared by all
     * placeholder rows.
     */
    Thumbor thumbor;

    /**
     * Opens film details and adds or removes favourites for placeholder cards.
     */
    GeneralPresenter generalPresenter;

    /**
     * Receives taps on a keyword strip header; null until setOnCategoyClickListener is called.
     */
    OnCategoyClickListener onCategoyClickListener;

    /**
     * Maps a trailer id to its last saved playback position in seconds, written by
     * WebAppInterface.saveTime on the bridge thread and by binding on the UI thread, hence
     * synchronized.
     */
    Map<String, Integer>mapYoutube = Collections.synchronizedMap(new HashMap<>());

    /**
     * Creates one Thumbor builder and one presenter for the adapter's lifetime.
     */
    public AdapterHome(Activity activity, Context ctx, RecyclerView recyclerView, ArrayList<CustomHome> lCustomHome) {
        this.activity=activity;
        this.ctx=ctx;
        this.recyclerView=recyclerView;
        this.lCustomHome=lCustomHome;
        this.thumbor=Thumbor.create(Costanti.THUMBOR_HOST, Costanti.THUMBOR_KEY);

        generalPresenter=new GeneralPresenter(ctx);
    }

    /**
     * Inflates the row layout for the view type; a type other than the three known ids leaves
     * holder null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the branches below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == LAYOUT_CAROUSEL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_carousel, parent, false);
            holder=new CarouselViewHolder(view);

        } else if (viewType == LAYOUT_KEYWORDS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_keywords, parent, false);
            holder=new FilmKeywordsViewHolder(view);
        }else if(viewType == LAYOUT_PLACEHOLDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_placeholder, parent, false);
            holder=new PlaceholderViewHolder(view);
        }
        return holder;
    }


    /**
     * Reads objtype of the entry at position: "carousel" gives 0, "keywords" 1, "placeholder" 2,
     * and a null list, null entry, empty type or any other string gives -1. The keyword strip
     * binding also calls this for earlier positions.
     */
    @Override
    public int getItemViewType(int position) {

        // The size check guards only the empty case; position must still be within the list.
        if (lCustomHome != null && lCustomHome.size() > 0) {
            if (lCustomHome.get(position) != null) {
                if(!TextUtils.isEmpty(lCustomHome.get(position).getObjtype())){
                    String sItemType= lCustomHome.get(position).getObjtype();
                    if(sItemType.equals("carousel")){
                        return LAYOUT_CAROUSEL;
                    }else if(sItemType.equals("keywords")){
                        return LAYOUT_KEYWORDS;
                    }else if(sItemType.equals("placeholder")) {
                        return LAYOUT_PLACEHOLDER;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Fills a holder from the entry at i, branching on the holder's view type; a null entry binds
     * nothing, so the row keeps what it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        CustomHome customHome=lCustomHome.get(i);
        if(customHome!=null){

            switch (holder.getItemViewType()) {

                // Carousel: a new pager adapter is set on every bind, then a timer moves the pager
                // one page at a time.
                case 0:
                    //sarebbe il carosello
                    ArrayList<Film>lFilm=customHome.getlCarousel();
                    AdapterHomeCarousel adapterHomeCarousel=new AdapterHomeCarousel(activity, ctx, lFilm);
                    ((CarouselViewHolder)holder).viewPager.setAdapter(adapterHomeCarousel);
                    ((CarouselViewHolder)holder).indicator.setViewPager(((CarouselViewHolder)holder).viewPager);

                    //TIMER
                    final Handler handler = new Handler();
                    // Advances one page and wraps from the last film to the first; with three
                    // films the pages go 0, 1, 2, 0.
                    final Runnable update =new Runnable() {
                        @Override
                        public void run() {
                            int position=((CarouselViewHolder)holder).viewPager.getCurrentItem();
                            if (position == lFilm.size() - 1) {
                                position=0;
                            }else{
                                position=position+1;
                            }
                            ((CarouselViewHolder)holder).viewPager.setCurrentItem(position, true);
                        }
                    };
                    // The first slide comes 5000 ms after the bind and then every 5000 ms.
                    final long DELAY_SLIDE=5000;
                    final long DELAY_SLIDE_PERIOD=5000;
                    // A rebound row stops the timer of its previous bind, so one timer slides
                    // each pager.
                    if(((CarouselViewHolder)holder).timer!=null){
                        ((CarouselViewHolder)holder).timer.cancel();
                    }
                    // Timer runs its task on its own thread, so the task only posts update to the
                    // handler, which was created on the binding thread and changes the pager
                    // there.
                    Timer timer=new Timer();
                    ((CarouselViewHolder)holder).timer=timer;
                    // The task is tied to this holder's pager, not to the position, so a recycled
                    // holder keeps sliding whatever was bound last.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(update);
                        }
                    }, DELAY_SLIDE, DELAY_SLIDE_PERIOD);
                    break;

                // Keyword strip: background, title, icon, film list and header click are all set
                // on every bind, since holders are reused between strips.
                case 1:

                    Keywords keywords=customHome.getKeywords();

                    //alterno lo sfondo delle righe
                    // Counted from the rows above, as the rows may bind in any order.
                    countBck=0;
                    // Counts consecutive keyword rows just above i. For rows carousel, keywords,
                    // keywords, keywords, binding row 3 counts rows 2 and 1 and stops at row 0,
                    // giving 2 and black; row 2 gives 1 and dark grey; row 1 gives 0 and black.
                    while(i-countBck>0 && getItemViewType(i-countBck-1)==LAYOUT_KEYWORDS){
                        countBck++;
                    }
                    // Even counts get black and odd counts the dark grey colour, so neighbouring
                    // strips alternate.
                    if(countBck%2==0){
                        ((FilmKeywordsViewHolder)holder).rContentHomeStrip.setBackgroundColor(Color.BLACK);
                    }else{
                        ((FilmKeywordsViewHolder)holder).rContentHomeStrip.setBackgroundColor(ctx.getResources().getColor(R.color.spamfilx_dark_grey, null));

                    }
                    // An empty or null keyword shows as an empty title and is also what the click
                    // listener reports.
                    String nameCategory="";
                    if(!TextUtils.isEmpty(keywords.getKeyword())){
                        nameCategory=keywords.getKeyword();
                    }
                    ((FilmKeywordsViewHolder)holder).tvHomeDettCategoryTitle.setText(nameCategory);

                    // The icon is only loaded when a URL is present; otherwise the image view
                    // keeps whatever a previous bind loaded.
                    if(!TextUtils.isEmpty(keywords.getMobilegroupiconurl())){
                        Log.d(TAG, keywords.getMobilegroupiconurl());
                        String url = "https://" + keywords.getMobilegroupiconurl();
                        // GlideToVectorYou loads the image, including vector formats, into the
                        // icon view.
                        GlideToVectorYou.justLoadImage(activity, Uri.parse(url), ((FilmKeywordsViewHolder)holder).imgHomeDettCategory);
                    }

                    // With a null or empty film list the strip shows no films, also when its
                    // row is recycled from another strip.
                    ((FilmKeywordsViewHolder)holder).recyclerHomeFilm.setAdapter(null);
                    // A fresh horizontal layout manager and grid adapter are attached only when
                    // the strip has at least one film.
                    if (keywords.getFilms() != null) {
                        if(keywords.getFilms().size()>0){
                            AdapterFilmGridHome adapterFilmGridHome = new AdapterFilmGridHome(ctx, keywords.getFilms());
                            LinearLayoutManager manager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                            ((FilmKeywordsViewHolder)holder).recyclerHomeFilm.setLayoutManager(manager);
                            ((FilmKeywordsViewHolder)holder).recyclerHomeFilm.setAdapter(adapterFilmGridHome);
                        }
                    }

                    // Copied into effectively final locals so the anonymous click listener can
                    // capture them.
                    int idCategory=keywords.getIdkeywords();
                    String finalNameCategory = nameCategory;
                    ((FilmKeywordsViewHolder)holder).rHomeDettCategory.setOnClickListener(new View.OnClickListener() {
                        // Passes the keyword id and shown title to the listener set by the host.
                        @Override
                        public void onClick(View view) {
                            onCategoyClickListener.onCategoyClickListener(idCategory, finalNameCategory); //pulsante di dettaglio con dentro l'id della categoria
                        }
                    });
                    break;
                // Placeholder card: a film, a gift card or a link, tried in that order; a
                // placeholder with none of them binds only the resize listener.
                case 2:
                    Placeholder placeholder=customHome.getPlaceholder();
                    // A null placeholder leaves the row as bound before.
                    if(placeholder!=null){

                        //set placeholder dimensioni - 1.77
                        ((PlaceholderViewHolder)holder).rPlaceholderCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            // Runs after the next layout pass and removes itself first, so it
                            // sizes the centre area once per registration.
                            @Override
                            public void onGlobalLayout() {
                                ((PlaceholderViewHolder)holder).rPlaceholderCenter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // Height is derived from width: a measured width of 1080 gives
                                // 1080 / 1.7777778 = 607.49, truncated to 607.
                                int width=0;
                                int height=0;
                                try{
                                    width=((PlaceholderViewHolder)holder).rPlaceholderCenter.getWidth();
                                }catch (Exception e){}
                                try{
                                    height=((PlaceholderViewHolder)holder).rPlaceholderCenter.getHeight();
                                    height=(int)(width/1.7777778);
                                }catch (Exception e){}

                                Log.d(TAG, "width: "+width+" height:"+height);
                                // New params replace the old ones and their rules, so BELOW is
                                // added again to keep the centre under rPlaceholderTop.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                layoutParams.addRule(RelativeLayout.BELOW,((PlaceholderViewHolder)holder).rPlaceholderTop.getId());
                                ((PlaceholderViewHolder)holder).rPlaceholderCenter.setLayoutParams(layoutParams);
                            }
                        });

                        // Film card: title, author, info and favourite icon are made visible here,
                        // since gift and link cards hide some of them on the same holder.
                        if(placeholder.getFilm()!=null){
                            Film film=placeholder.getFilm();
                            int idFilm= film.getIdfilm();
                            final int finalIdFilm=idFilm;
                            // One-element array so the anonymous favourite listener can write back
                            // the toggled state it captures.
                            boolean[] isFavourite = {loadFavourite(idFilm)};

                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderAuth.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setVisibility(View.VISIBLE);

                            // The card itself opens nothing for a film, not even the link or
                            // gift card of a recycled holder.
                            ((PlaceholderViewHolder)holder).rContentPlaceholder.setOnClickListener(null);

                            //onClick rPlaceholderBottom
                            ((PlaceholderViewHolder)holder).rPlaceholderBottom.setOnClickListener(new View.OnClickListener() {
                                // The bottom bar opens the film details through the presenter.
                                @Override
                                public void onClick(View view) {
                                    //apro il dettaglio
                                    generalPresenter.goToDetailsFilm(finalIdFilm);
                                }
                            });

                            //onClick img favorite
                            ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // setFavourite returns the new state, and it is stored back
                                    // into isFavourite so the next tap toggles the other way.
                                    isFavourite[0]=setFavourite(finalIdFilm, isFavourite[0], ((PlaceholderViewHolder)holder).imgPlaceholderFavourite);
                                }
                            });

                            // Sets the icon from the state at bind time; later taps update it
                            // inside setFavourite.
                            if(isFavourite[0]){
                                //film preferito
                                ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setImageDrawable(ctx.getDrawable(R.drawable.ic_favourite_full_white));

                            }else{
                                //film non preferito
                                ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setImageDrawable(ctx.getDrawable(R.drawable.ic_favourite_empty_white));
                            }

                            // Each text starts empty and only takes a value from the film when
                            // that value is non-empty.
                            String titleFilm="";
                            String sYear="";
                            String sTrailer="";
                            String sCountry="";
                            String sAuthors="";

                            if(!TextUtils.isEmpty(film.getInternationaltitle())){
                                titleFilm=film.getInternationaltitle();
                            }

                            // Info text is built from year and country: year 2019 with country
                            // "Italy" gives "(2019, Italy)", and no country gives "(2019)".
                            sYear=String.valueOf(film.getYear());

                            FilmDescription filmDescription= null;

                            // Country, director and trailer link all come from the film
                            // description; with no description all three stay empty and the poster
                            // path is used.
                            if(film.getFilmdescription()!=null){
                                filmDescription=film.getFilmdescription();

                                if(!TextUtils.isEmpty(filmDescription.getCountry())) {
                                    sCountry = filmDescription.getCountry();
                                }
                                if(!TextUtils.isEmpty(filmDescription.getDirector())) {
                                    sAuthors = filmDescription.getDirector();
                                }
                                if(!TextUtils.isEmpty(filmDescription.getTrailerlink())) {
                                    sTrailer = filmDescription.getTrailerlink();
                                }
                            }
                            //>>> BINDING
                            if(TextUtils.isEmpty(sYear)){
                                // Keeps sYear non-null before the country is appended.
                                sYear="";
                            }
                            // The separator is added only when a country is present.
                            if(!TextUtils.isEmpty(sCountry)){
                                sYear=sYear+", "+sCountry;
                            }
                            // Info is only hidden when the combined text is empty.
                            if(!TextUtils.isEmpty(sYear)){
                                ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setText("("+sYear+")");
                            }else{
                                ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setVisibility(View.INVISIBLE);
                            }

                            ((PlaceholderViewHolder)holder).tvPlaceholderAuth.setText(sAuthors);
                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setText(titleFilm);

                            //settaggio video
                            if(!TextUtils.isEmpty(sTrailer)){

                                // Trailer path: the poster is hidden and the web view and player
                                // button are shown.
                                Log.d(TAG, "sTrailer: "+sTrailer);

                                ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setVisibility(View.GONE);
                                ((PlaceholderViewHolder)holder).webview.setVisibility(View.VISIBLE);
                                ((PlaceholderViewHolder)holder).bButtonPlayer.setVisibility(View.VISIBLE);
                                ((PlaceholderViewHolder)holder).webview.setWebViewClient(new WebViewClient());
                                ((PlaceholderViewHolder)holder).webview.addJavascriptInterface(new WebAppInterface(ctx), "Android");

                                // The local page needs JavaScript and DOM storage, plays without a
                                // user tap and is loaded without the HTTP cache.
                                WebSettings webSettings = ((PlaceholderViewHolder)holder).webview.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setDomStorageEnabled(true);
                                webSettings.setMediaPlaybackRequiresUserGesture(false);
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                // Remote debugging of web views follows whether the app was built
                                // debuggable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    WebView.setWebContentsDebuggingEnabled((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                                }
                                ((PlaceholderViewHolder)holder).webview.setWebChromeClient(new WebChromeClient());
                                ((PlaceholderViewHolder)holder).webview.loadUrl("file:///android_asset/video_home.html"); //carico html
                                // Resets the saved position of this trailer to 0 on every bind;
                                // the page reports later positions through saveTime.
                                mapYoutube.put(sTrailer, 0);

                                // The client set here replaces the plain one above; once the local
                                // page has loaded it passes the trailer id to setVideoId.
                                String finalSTrailer = sTrailer;
                                ((PlaceholderViewHolder)holder).webview.setWebViewClient(new WebViewClient(){
                                    // Backslashes are escaped before quotes so the added escape
                                    // signs are not doubled: a trailer value of ab'c becomes
                                    // setVideoId('ab\'c').
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                        Log.d(TAG, "onPageFinished");
                                        //escape del valore dentro la stringa js
                                        ((PlaceholderViewHolder)holder).webview.loadUrl("javascript:(function(){ "+"setVideoId('"+ finalSTrailer.replace("\\", "\\\\").replace("'", "\\'") +"');  })()");
                                    }
                                });

                                //set onClick - bButtonPlayer - silenzio
                                ((PlaceholderViewHolder)holder).bButtonPlayer.setOnClickListener(new View.OnClickListener() {
                                    // Calls a mute function of the page, chosen by the fragment on
                                    // top of Costanti.myFragList.
                                    @Override
                                    public void onClick(View view) {
                                        Log.d(TAG, "bButtonPlayer - setOnClickListener");
                                        // With a null or empty fragment list the tap does nothing.
                                        if (Costanti.myFragList != null && Costanti.myFragList.size() > 0) {
                                            Fragment lastFragment = Costanti.myFragList.get(Costanti.myFragList.size() - 1);
                                            // When FragmentHome is the last fragment the page's
                                            // setMuteVideo runs, otherwise its setMute.
                                            if (lastFragment != null && lastFragment instanceof FragmentHome) {

                                                Log.d(TAG, "call - setMuteVideo()");
                                                ((PlaceholderViewHolder)holder).webview.loadUrl("javascript:(function(){ "+"setMuteVideo();  })()");

                                            } else {
                                                ((PlaceholderViewHolder)holder).webview.loadUrl("javascript:(function(){ "+"setMute();  })()");
                                            }
                                        }
                                    }
                                });
                            }else{

                                //immaggine
                                if(!TextUtils.isEmpty(placeholder.getImg_poster())){
                                    ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setVisibility(View.VISIBLE);
                                    ((PlaceholderViewHolder)holder).webview.setVisibility(View.GONE);
                                    ((PlaceholderViewHolder)holder).bButtonPlayer.setVisibility(View.GONE);

                                    //Load img
                                    String posterUrl=placeholder.getImg_poster();
                                    // Read here and not used further in this branch.
                                    String imgTitleUrl=placeholder.getTitle();

                                    //ridimensiono img placeholderDetails
                                    ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        // After layout, sizes the poster from the measured width
                                        // and requests an image of exactly that size.
                                        @Override
                                        public void onGlobalLayout() {
                                            ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            // Width stays 0 if reading it throws, which makes
                                            // height 0 as well.
                                            int width = 0;
                                            try{
                                                width = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getWidth();
                                            }catch (Exception e){}
                                            int height = 0;
                                            try{
                                                height = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getHeight();
                                                // Height is width / 1.7777778, truncated, as for the
                                                // centre area above.
                                                height=(int)(width/1.7777778);
                                            }catch (Exception e){}
                                            // Plain RelativeLayout params with no rules, so any
                                            // position rules the view had in its layout are
                                            // dropped.
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                            ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setLayoutParams(layoutParams);
                                            // Builds a Thumbor URL that resizes the poster to the
                                            // view size at quality 100, e.g. 1080 by 607.
                                            String sUrlRotondo = thumbor.buildImage(posterUrl).resize(width, height).filter(ThumborUrlBuilder.quality(100)).toUrl();
                                            Log.d(TAG, "IMGPOSTER "+sUrlRotondo);
                                            // NO_CACHE makes Picasso skip its memory cache on both
                                            // lookup and store, so each bind loads the image
                                            // again.
                                            Picasso.with(ctx).load(sUrlRotondo).memoryPolicy(MemoryPolicy.NO_CACHE).into(((PlaceholderViewHolder)holder).imgPlaceholderDetails);
                                            ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    });
                                }
                            }
                        }else if(placeholder.getGiftcard()!=null){
                            //impostare la gift card
                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderAuth.setVisibility(View.GONE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setVisibility(View.GONE);

                            // Gift card: only the title is shown, author and info are hidden, and
                            // an empty or null title shows as empty text.
                            String titleCard="";
                            if(!TextUtils.isEmpty(placeholder.getTitle())) {
                                titleCard = placeholder.getTitle();
                            }
                            //impostare l'immagine
                            if(!TextUtils.isEmpty(placeholder.getImg_poster())){
                                ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setVisibility(View.VISIBLE);
                                ((PlaceholderViewHolder)holder).bButtonPlayer.setVisibility(View.GONE);
                                ((PlaceholderViewHolder)holder).webview.setVisibility(View.GONE);
                                // Gift card image path; the image view and Thumbor URL follow the
                                // same size rule as the film poster.
                                String urlImgRotConv = placeholder.getImg_poster();

                                // These two values are declared here and not read afterwards.
                                int widthConverter=1000;
                                int heightConverter=600;

                                //ridimensiono img placeholderDetails
                                ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    // Unlike the poster branches, the image view's layout params
                                    // are not changed here; only the requested image size follows
                                    // the measured width.
                                    @Override
                                    public void onGlobalLayout() {
                                        ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        int width = 0;
                                        try{
                                            width = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getWidth();
                                        }catch (Exception e){}
                                        int height = 0;
                                        try{
                                            height = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getHeight();
                                            height=(int)(width/1.7777778);
                                        }catch (Exception e){}
                                        // Same Thumbor resize and quality as the film poster, with
                                        // the gift card image as source.
                                        String sUrlRotondo = thumbor.buildImage(urlImgRotConv).resize(width, height).filter(ThumborUrlBuilder.quality(100)).toUrl();
                                        Log.d(TAG, "IMG GIFT CARD: "+sUrlRotondo);
                                        // Loaded without the Picasso memory cache, as in the other
                                        // branches.
                                        Picasso.with(ctx).load(sUrlRotondo).memoryPolicy(MemoryPolicy.NO_CACHE).into(((PlaceholderViewHolder)holder).imgPlaceholderDetails);
                                        ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                            }
                            ((PlaceholderViewHolder)holder).rPlaceholderBottom.setOnClickListener(new View.OnClickListener() {
                                // The bottom bar of a gift card reports to the host listener,
                                // which must be set before the tap.
                                @Override
                                public void onClick(View view) {
                                    // Takes no arguments, so the host cannot tell which card was
                                    // tapped.
                                    onGiftCardClickListener.onGiftCardClickListener();

                                }
                            });
                            ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setVisibility(View.GONE);
                            // The whole card gets the same action as the bottom bar, so a tap
                            // anywhere reaches the gift card listener.
                            if(placeholder.getGiftcard()!=null){
                                //setto il click della card intera
                                ((PlaceholderViewHolder)holder).rContentPlaceholder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onGiftCardClickListener.onGiftCardClickListener();
                                    }
                                });
                            }
                            ((PlaceholderViewHolder)holder).tvPlaceholderAuth.setText("");
                            ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setText("");
                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setText(titleCard);
                        }else if(!TextUtils.isEmpty(placeholder.getNote())){
                            //esiste l'url
                            //faccio view url solamente
                            String url=placeholder.getNote();

                            ((PlaceholderViewHolder)holder).imgPlaceholderFavourite.setVisibility(View.GONE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderAuth.setVisibility(View.GONE);
                            ((PlaceholderViewHolder)holder).tvPlaceholderInfo.setVisibility(View.GONE);

                            //immaggine
                            ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setVisibility(View.VISIBLE);
                            ((PlaceholderViewHolder)holder).webview.setVisibility(View.GONE);
                            ((PlaceholderViewHolder)holder).bButtonPlayer.setVisibility(View.GONE);

                            //Load img
                            String imgPoster=placeholder.getImg_poster();
                            // The note holds the URL that the card opens; title and poster come
                            // from the placeholder itself.
                            String titleFilm=placeholder.getTitle();

                            // Declared and not read afterwards in this branch.
                            int widthConverter=1000;
                            int heightConverter=600;

                            //ridimensiono img placeholderDetails
                            ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                // Sizes the poster view and loads a matching Thumbor image once,
                                // as in the film poster branch.
                                @Override
                                public void onGlobalLayout() {
                                    ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    // A failed width read leaves 0, giving a 0 by 0 view and
                                    // resize request.
                                    int width = 0;
                                    try{
                                        width = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getWidth();
                                    }catch (Exception e){}
                                    int height = 0;
                                    try{
                                        height = ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getHeight();
                                        // Width / 1.7777778, truncated: 720 gives 405.
                                        height=(int)(width/1.7777778);
                                    }catch (Exception e){}

                                    // Params without rules, as in the film poster branch.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                    ((PlaceholderViewHolder)holder).imgPlaceholderDetails.setLayoutParams(layoutParams);
                                    // Resize URL for the poster at the measured view size.
                                    String sUrlRotondo = thumbor.buildImage(imgPoster).resize(width, height).filter(ThumborUrlBuilder.quality(100)).toUrl();
                                    // Loaded without the Picasso memory cache.
                                    Picasso.with(ctx).load(sUrlRotondo).memoryPolicy(MemoryPolicy.NO_CACHE).into(((PlaceholderViewHolder)holder).imgPlaceholderDetails);
                                    ((PlaceholderViewHolder)holder).imgPlaceholderDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                            ((PlaceholderViewHolder)holder).tvPlaceholderTitle.setText(titleFilm);

                            ((PlaceholderViewHolder)holder).rContentPlaceholder.setOnClickListener(new View.OnClickListener() {
                                // The whole card opens the note URL with an ACTION_VIEW intent.
                                @Override
                                public void onClick(View v) {
                                    // Uri.parse of the raw note; the URL is not checked here.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    // NEW_TASK makes the handling app start in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            });

                            ((PlaceholderViewHolder)holder).rPlaceholderBottom.setOnClickListener(new View.OnClickListener() {
                                // The bottom bar opens the same URL as the card.
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            });

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the default behaviour runs; carousel timers are replaced when the holder is bound
     * again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A null or empty list gives 0 rows; otherwise one row per entry, null entries included.
     */
    @Override
    public int getItemCount() {
        if(lCustomHome!=null){
            if(lCustomHome.size()>0){
                return lCustomHome.size();
            }
        }
        return 0;
    }

    /**
     * Scans the favourites of Costanti.USER_AUTH for a film with this id; a missing user, a null
     * list or an empty list gives false.
     */
    public boolean loadFavourite(int idFilm){
        // Set once any favourite matches; the loop runs on over the rest.
        boolean bFav = false;
        if (Costanti.USER_AUTH != null && Costanti.USER_AUTH.getFavorites() != null && Costanti.USER_AUTH.getFavorites().size() > 0) {
            for (Favourite fav : Costanti.USER_AUTH.getFavorites()) {
                // Each favourite's film must be non-null for this comparison.
                if (fav.getFilm().getIdfilm() == idFilm) {
                    bFav = true;
                }
            }
        }
        return bFav;
    }

    /**
     * Flips the favourite state of a film and returns the new state, which the caller stores for
     * the next tap; with no authenticated user nothing changes and isFavourite is returned as
     * given.
     */
    public boolean setFavourite(int idFilm, boolean isFavourite, ImageView imgFilmFavourite){
        Log.d(TAG, "setFavourite");
        // Without a user the icon and state stay as they were.
        if(Costanti.USER_AUTH!=null){
            // Favourite record id passed to the presenter on removal; stays 0 when no favourite
            // matches the film.
            int idFavourite=0;
            // A favourite is removed by its record id, found from the film id in the user's list.
            if(isFavourite){
                Log.d(TAG, "remove favourite");
                //rimuovere il film dai preferiti
                for (Favourite f:Costanti.USER_AUTH.getFavorites()){
                    // When several favourites match, the last one found is used.
                    if(f.getFilm().getIdfilm() == idFilm){
                        idFavourite=f.getIdfavorite();
                    }
                }
                // The icon and returned state are set right after this call and do not depend on
                // its outcome.
                generalPresenter.removeFavourite(idFavourite);
                isFavourite=false;
                imgFilmFavourite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_favourite_empty_white, null));
            }else{
                // Adding needs only the film id, so no lookup is done.
                Log.d(TAG, "add favourite");
                //aggiungere il film dai preferiti
                generalPresenter.addFavourite(idFilm);
                // New state returned to the caller, with the full heart icon set below.
                isFavourite=true;
                imgFilmFavourite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_favourite_full_white, null));
            }
        }
        // Returned as false after a removal and true after an add.
        return isFavourite;
    }

    /**
     * Receives taps on gift card placeholders; null until setOnGiftCardClickListener is called.
     */
    OnGiftCardClickListener onGiftCardClickListener;
    /**
     * Implemented by the host to react to a tap on a gift card.
     */
    public interface OnGiftCardClickListener {
        public void onGiftCardClickListener();
    }

    /**
     * Must be called before a gift card row can be tapped.
     */
    public void setOnGiftCardClickListener(OnGiftCardClickListener onGiftCardClickListener) {
        this.onGiftCardClickListener = onGiftCardClickListener;
    }

    /**
     * Holds the carousel pager, its dot indicator and the timer that slides it.
     */
    public class CarouselViewHolder extends RecyclerView.ViewHolder {

        /**
         * Pager whose adapter is replaced on every bind.
         */
        private HeightWrappingViewPager viewPager;
        private CircleIndicator indicator;
        /**
         * Timer of the last bind, cancelled and replaced when the holder is bound again.
         */
        private Timer timer;

        public CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPagerCarousel);
            indicator = itemView.findViewById(R.id.circleIndicator);
        }
    }

    /**
     * Views of a keyword strip row: header with title and icon, film list and background
     * container.
     */
    public class FilmKeywordsViewHolder extends RecyclerView.ViewHolder {
        TextView tvHomeDettCategoryTitle;
        RecyclerView recyclerHomeFilm;
        ImageView imgHomeDettCategory;
        RelativeLayout rHomeDettCategory;
        RelativeLayout rContentHomeStrip;

        /**
         * Looks the views up once, when the holder is created.
         */
        public FilmKeywordsViewHolder(@NonNull View itemView) {
            super(itemView);
            rHomeDettCategory = itemView.findViewById(R.id.rHomeDettCategory);
            rContentHomeStrip = itemView.findViewById(R.id.rContentHomeStrip);

            tvHomeDettCategoryTitle = itemView.findViewById(R.id.tvHomeDettCategoryTitle);
            recyclerHomeFilm = itemView.findViewById(R.id.recyclerHomeFilm);
            imgHomeDettCategory = itemView.findViewById(R.id.imgHomeDettCategory);
        }
    }

    /**
     * Views of a placeholder card, shared by the film, gift card and link variants, which each set
     * their own visibility.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        WebView webview;
        Button bButtonPlayer;

        TextView tvPlaceholderTitle;
        TextView tvPlaceholderMoreInfo;
        TextView tvPlaceholderAuth;
        TextView tvPlaceholderInfo;

        ImageView imgPlaceholderDetails;
        ImageView imgPlaceholderFavourite;

        RelativeLayout rPlaceholderTop;
        RelativeLayout rPlaceholderCenter;
        RelativeLayout rPlaceholderBottom;

        RelativeLayout rContentPlaceholder;

        /**
         * Looks up the card's views once; tvPlaceholderMoreInfo is found here but not set by the
         * binding code.
         */
        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);

            rPlaceholderTop=itemView.findViewById(R.id.rPlaceholderTop);
            rPlaceholderCenter=itemView.findViewById(R.id.rPlaceholderCenter);
            rPlaceholderBottom=itemView.findViewById(R.id.rPlaceholderBottom);

            rContentPlaceholder=itemView.findViewById(R.id.rContentPlaceholder);

            tvPlaceholderTitle=itemView.findViewById(R.id.tvPlaceholderTitle);
            tvPlaceholderMoreInfo=itemView.findViewById(R.id.tvPlaceholderMoreInfo);
            tvPlaceholderAuth=itemView.findViewById(R.id.tvPlaceholderAuth);
            tvPlaceholderInfo=itemView.findViewById(R.id.tvPlaceholderInfo);

            imgPlaceholderDetails=itemView.findViewById(R.id.imgPlaceholderDetails);
            imgPlaceholderFavourite=itemView.findViewById(R.id.imgPlaceholderFavourite);

            // Web view that plays the trailer page; shown only for films with a trailer link.
            webview=itemView.findViewById(R.id.webviewHomeTrailer);
            bButtonPlayer=itemView.findViewById(R.id.bButtonPlayer);
        }
    }

    /**
     * Must be called before any keyword strip header can be tapped.
     */
    public void setOnCategoyClickListener(OnCategoyClickListener onCategoyClickListener) {
        this.onCategoyClickListener = onCategoyClickListener;
    }

    /**
     * Implemented by the host to open a category from its id and shown name.
     */
    public interface OnCategoyClickListener {
        public void onCategoyClickListener(int idCategory, String nameCategory);
    }
    /**
     * Bridge object added to the trailer web view under the name "Android", so the page can call
     * saveTime.
     */
    public class WebAppInterface {
        /**
         * Stored by the constructor and not read by saveTime.
         */
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Save the playback position of a video from the web page */
        @JavascriptInterface
        public void saveTime(final String videoId, int seconds) {

            // Methods marked JavascriptInterface are called on a WebView background thread, not
            // the UI thread, which is why mapYoutube is synchronized.
            Log.d(TAG, videoId + " " + seconds);
            // Overwrites any earlier position for the id, including the 0 stored when the row was
            // bound.
            mapYoutube.put(videoId, seconds);
            Log.d(TAG, videoId+" "+seconds);
        }
    }
}
