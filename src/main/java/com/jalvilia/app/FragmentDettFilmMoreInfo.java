/*
 * Shows the extended details of one film: director, cast, language, subtitles, runtime, trivia,
 * crew, awards, director statement and a DVD cover. The film comes in through the constructor,
 * which also stores it as JSON in the arguments. onViewCreated binds each row and label pair,
 * rebuilds the film from that JSON when the field is empty, and passes it to showDataFilm. Each
 * section is a LinearLayout row holding a TextView. A field with text fills its TextView, and a
 * null or empty field hides the whole row. Two fields are rendered as HTML, and the cover is
 * fetched from a Thumbor URL with Picasso.
 */
package com.jalvilia.app;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalvilia.app.interfaces.I_DetailsFilm;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.FilmDescription;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class FragmentDettFilmMoreInfo extends Fragment implements I_DetailsFilm.DetailsFilmMoreInfoInterfaceView{

    private static String TAG="FRAGMENT_DET_FILM_MORE_INFO";

    private TextView   tvDetFilmDirector,tvDetFilmCast, tvDetFilmOriginalLang,tvDetFilmSubtitle,tvDetFilmRuntime,tvDetFilmExtra,tvDetFilmCrew,tvDetFilmFestival,tvDetFilmFilmography;
    private ImageView imgDetFilmDvdCover;
    private LinearLayout lDetFilmDirector,lDetFilmCast,lDetFilmOriginalLang,lDetFilmSubtitle,lDetFilmRuntime,lDetFilmExtra,lDetFilmCrew,lDetFilmFestival,lDetFilmFilmography,lDetFilmDvdCover;

    /**
     * Null when the no-argument constructor built the fragment; the arguments then supply the
     * film.
     */
    Film film=null;
    Thumbor thumbor;

    /**
     * The system uses this constructor when it recreates the fragment, so the film then comes only
     * from the arguments.
     */
    public FragmentDettFilmMoreInfo() {
    }

    /**
     * The film is kept in this field and, as JSON, in the arguments, which are all that a fragment
     * recreated by the system has. onViewCreated passes it to showDataFilm.
     */
    public FragmentDettFilmMoreInfo(Film film) {
        this.film=film;
        Bundle arguments=new Bundle();
        arguments.putString("film",new Gson().toJson(film));
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_more_info,container,false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Thumbor client is built with the host and key from Costanti and is used only to
        // build the cover URL.
        thumbor=Thumbor.create(Costanti.THUMBOR_HOST,Costanti.THUMBOR_KEY);

        lDetFilmDirector=view.findViewById(R.id.lDetFilmDirector);
        tvDetFilmDirector=view.findViewById(R.id.tvDetFilmDirector);
        lDetFilmCast=view.findViewById(R.id.lDetFilmCast);
        tvDetFilmCast=view.findViewById(R.id.tvDetFilmCast);
        lDetFilmOriginalLang=view.findViewById(R.id.lDetFilmOriginalLang);
        tvDetFilmOriginalLang=view.findViewById(R.id.tvDetFilmOriginalLang);
        lDetFilmSubtitle=view.findViewById(R.id.lDetFilmSubtitle);
        tvDetFilmSubtitle=view.findViewById(R.id.tvDetFilmSubtitle);
        lDetFilmRuntime=view.findViewById(R.id.lDetFilmRuntime);
        tvDetFilmRuntime=view.findViewById(R.id.tvDetFilmRuntime);
        lDetFilmExtra=view.findViewById(R.id.lDetFilmExtra);
        tvDetFilmExtra=view.findViewById(R.id.tvDetFilmExtra);
        lDetFilmCrew=view.findViewById(R.id.lDetFilmCrew);
        tvDetFilmCrew=view.findViewById(R.id.tvDetFilmCrew);
        lDetFilmFestival=view.findViewById(R.id.lDetFilmFestival);
        tvDetFilmFestival=view.findViewById(R.id.tvDetFilmFestival);
        lDetFilmFilmography=view.findViewById(R.id.lDetFilmFilmography);
        tvDetFilmFilmography=view.findViewById(R.id.tvDetFilmFilmography);

        lDetFilmDvdCover=view.findViewById(R.id.lDetFilmDvdCover);
        imgDetFilmDvdCover=view.findViewById(R.id.imgDetFilmDvdCover);

        // The arguments are read only when the field is null. If the "film" key is absent,
        // getString gives null, Gson returns null for a null string, and showDataFilm then changes
        // nothing.
        if(film==null&&getArguments()!=null)
            film=new Gson().fromJson(getArguments().getString("film"),Film.class);
        showDataFilm(film);
    }

    @Override
    public void showDataFilm(Film film) {
        // With no film or no description, every row keeps its layout default and no cover is
        // loaded.
        if(film!=null&&film.getFilmdescription()!=null) {
            FilmDescription fD = film.getFilmdescription();
            // TextUtils.isEmpty treats null and "" alike. Rows are only ever hidden, never shown
            // again, so a second call with fuller data leaves earlier hidden rows gone.
            if(!TextUtils.isEmpty(fD.getDirector()))
                tvDetFilmDirector.setText(fD.getDirector());
            else
                lDetFilmDirector.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getCast()))
                tvDetFilmCast.setText(fD.getCast());
            else
                lDetFilmCast.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getOriginallanguage()))
                tvDetFilmOriginalLang.setText(fD.getOriginallanguage());
            else
                lDetFilmOriginalLang.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getSubtitles()))
                tvDetFilmSubtitle.setText(fD.getSubtitles());
            else
                lDetFilmSubtitle.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getRuntime()))
                tvDetFilmRuntime.setText(fD.getRuntime());
            else
                lDetFilmRuntime.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getTrivia())) {
                // FROM_HTML_MODE_COMPACT needs API 24; older devices use the one-argument
                // fromHtml.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    tvDetFilmExtra.setText(Html.fromHtml(fD.getTrivia(), Html.FROM_HTML_MODE_COMPACT));
                } else{
                    tvDetFilmExtra.setText(Html.fromHtml(fD.getTrivia()));
                }
            }
            else
                lDetFilmExtra.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getCrew()))
                tvDetFilmCrew.setText(fD.getCrew());
            else
                lDetFilmCrew.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fD.getFestivalawards()))
                tvDetFilmFestival.setText(fD.getFestivalawards());
            else
                lDetFilmFestival.setVisibility(View.GONE);
            // The director statement is shown in the Filmography row.
            if(!TextUtils.isEmpty(fD.getDirectorstatement())){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    tvDetFilmFilmography.setText(Html.fromHtml(fD.getDirectorstatement(), Html.FROM_HTML_MODE_COMPACT));
                } else{
                    tvDetFilmFilmography.setText(Html.fromHtml(fD.getDirectorstatement()));
                }

            }
            else
                lDetFilmFilmography.setVisibility(View.GONE);

            // With no cover path, the image view is left untouched.
            if (!TextUtils.isEmpty(film.getImg_dvdcover())) {
                // Asks Thumbor for the cover resized to 700 by 1000 at quality 100.
                String url = thumbor.buildImage(film.getImg_dvdcover())
                        .resize(700, 1000)
                        .filter(ThumborUrlBuilder.quality(100))
                        .toUrl();
                // Needs the fragment to be attached, since getActivity is dereferenced. Picasso
                // loads the image asynchronously into the view.
                Picasso.with(getActivity().getApplicationContext()).load(url).into(imgDetFilmDvdCover);
            }
        }
    }
}
