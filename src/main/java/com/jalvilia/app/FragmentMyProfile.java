/*
 * Loads the user's profile through MyProfilePresenter and fills a set of text views with it,
 * switching between a content panel and an error panel. onViewCreated creates the presenter with
 * this fragment as its view, binds the header back, progress bar, both panels and nine text
 * fields, and then calls loadProfile. The presenter's results arrive through showProfile,
 * showMessage and the progress methods. showProfile swaps a missing or empty field for a blank and
 * reformats the birth date from year-first to day-first. The back tap goes to the host through
 * OnMyProfilesBackClickListener, which must be set before that tap.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvilia.app.interfaces.I_MyProfile;
import com.jalvilia.app.model.User;
import com.jalvilia.app.presenters.MyProfilePresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentMyProfile extends Fragment implements I_MyProfile.MyProfileView{

    private static String TAG = "FRAGMENT_MY_PROFILE";

    MyProfilePresenter myProfilePresenter;

    private ImageView imgHeaderMyProfileBack;
    private RelativeLayout rMyProfileError;
    private RelativeLayout rMyProfileContent;
    private TextView tvMyProfileName;
    private TextView tvMyProfileSurname;
    private TextView tvMyProfileBirth;
    private TextView tvMyProfileEmail;
    private TextView tvMyProfileAddress;
    private TextView tvMyProfilePostalCode;
    private TextView tvMyProfileCity;
    private TextView tvMyProfileCountry;
    private TextView tvMyProfileTax;

    /**
     * Called by goBack without a null check, so the host must set it before the header back is
     * tapped.
     */
    OnMyProfilesBackClickListener onMyProfilesBackClickListener;

    /**
     * Bound in onViewCreated; stays null until then, which the progress methods check for.
     */
    protected ProgressBar progress_my_profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything is bound before loadProfile runs, so a result delivered at once finds every
        // text view and panel assigned.
        myProfilePresenter = new MyProfilePresenter(this, getActivity().getApplicationContext());

        imgHeaderMyProfileBack = view.findViewById(R.id.imgHeaderMyProfileBack);

        progress_my_profile = view.findViewById(R.id.progress_my_profile);

        rMyProfileError = view.findViewById(R.id.rMyProfileError);
        rMyProfileContent = view.findViewById(R.id.rMyProfileContent);

        tvMyProfileName = view.findViewById(R.id.tvMyProfileName);
        tvMyProfileSurname = view.findViewById(R.id.tvMyProfileSurname);
        tvMyProfileBirth = view.findViewById(R.id.tvMyProfileBirth);
        tvMyProfileCountry = view.findViewById(R.id.tvMyProfileCountry);
        tvMyProfileEmail = view.findViewById(R.id.tvMyProfileEmail);
        tvMyProfileAddress = view.findViewById(R.id.tvMyProfileAddress);
        tvMyProfilePostalCode = view.findViewById(R.id.tvMyProfilePostalCode);
        tvMyProfileCity = view.findViewById(R.id.tvMyProfileCity);
        tvMyProfileTax = view.findViewById(R.id.tvMyProfileTax);

        myProfilePresenter.loadProfile();

        imgHeaderMyProfileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        onMyProfilesBackClickListener.onMyProfilesBackClickListener(FragmentMyProfile.this);
    }

    @Override
    public void showProfile(User user) {
        // The panels are switched before the null check, so a null user leaves the content panel
        // visible with whatever text the views already held.
        rMyProfileError.setVisibility(View.GONE);
        rMyProfileContent.setVisibility(View.VISIBLE);

        // Each field defaults to empty and is replaced only by a non-empty value, so the views
        // always get a non-null string.
        String name = "";
        String surname = "";
        String email = "";
        String birth = "";
        String address = "";
        String postal_code = "";
        String city = "";
        String tax_number = "";
        String country= "";


        // Incoming dates are year first with dashes and shown day first with slashes: "1990-04-07"
        // becomes "07/04/1990".
        String input_pattern = "yyyy-MM-dd";
        String output_pattern = "dd/MM/yyyy";

        // Both formats use the default locale and time zone, so the parsed instant formats back to
        // the same calendar day.
        SimpleDateFormat inputFormat = new SimpleDateFormat(input_pattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(output_pattern);

        Date date = null;
        String str = null;

        if(user != null){

            if(!TextUtils.isEmpty(user.getName()))
                name = user.getName();
            if(!TextUtils.isEmpty(user.getSurname()))
                surname = user.getSurname();
            if(!TextUtils.isEmpty(user.getEmail()))
                email = user.getEmail();

            // parse reads from the start of the text and ignores what follows a match, so
            // "1990-04-07T10:00:00" also gives "07/04/1990"; the default lenient parsing rolls
            // "1990-13-01" over to "01/01/1991"; text that does not start with a date throws
            // ParseException and birth stays empty.
            if(!TextUtils.isEmpty(user.getDateofbirth())) {
                String tempDate = user.getDateofbirth();
                try {
                    date = inputFormat.parse(tempDate);

                    Date output_parsed = new Date();
                    output_parsed.setTime(date.getTime());

                    str = outputFormat.format(output_parsed);
                    birth = str;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            if(!TextUtils.isEmpty(user.getAddress()))
                address = user.getAddress();
            if(!TextUtils.isEmpty(user.getPostalcode()))
                postal_code = user.getPostalcode();
            if(!TextUtils.isEmpty(user.getCity()))
                city = user.getCity();
            if(!TextUtils.isEmpty(user.getTaxnumber()))
                tax_number = user.getTaxnumber();

            // Country comes from the nested countries object, checked for null first, so a user
            // without one shows a blank country.
            if((user.getCountries()!=null) && !TextUtils.isEmpty(user.getCountries().getName()))
                country = user.getCountries().getName();

            // The views are filled only inside the null check, so every field is written together
            // from one user.
            tvMyProfileName.setText(name);
            tvMyProfileSurname.setText(surname);
            tvMyProfileEmail.setText(email);
            tvMyProfileBirth.setText(birth);
            tvMyProfileCountry.setText(country);
            tvMyProfileAddress.setText(address);
            tvMyProfilePostalCode.setText(postal_code);
            tvMyProfileCity.setText(city);
            tvMyProfileTax.setText(tax_number);


        }

    }

    @Override
    public void showMessage(String message) {
        // Only swaps the panels; the message argument is not used here.
        rMyProfileError.setVisibility(View.VISIBLE);
        rMyProfileContent.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        // Acts only when the bar is GONE, so repeated calls change nothing; the null check covers
        // calls made before onViewCreated binds the bar.
        if (progress_my_profile != null && progress_my_profile.getVisibility() == View.GONE)
            progress_my_profile.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // The mirror of showProgressBar: it acts only when the bar is VISIBLE.
        if (progress_my_profile != null && progress_my_profile.getVisibility() == View.VISIBLE)
            progress_my_profile.setVisibility(View.GONE);
    }

    /**
     * Host callback that receives this fragment when the header back is tapped.
     */
    public interface OnMyProfilesBackClickListener {
        public void onMyProfilesBackClickListener(Fragment fragment);
    }

    public void setOnMyProfilesBackClickListener(OnMyProfilesBackClickListener onMyProfilesBackClickListener) {
        this.onMyProfilesBackClickListener = onMyProfilesBackClickListener;
    }

}
