/*
 * Drives a sign-up screen. The personal form stays hidden until the age box is ticked, an
 * optional-info panel folds open and shut from its header, and the register button works only
 * while the policy box is ticked. On register, createUser reads every field into a User and hands
 * it to RegisterActivityPresenter, which calls back through the I_Register.RegisterView methods:
 * progress bar, inline error, result fragment and home. Result and webview fragments go into their
 * own frames and are tracked in the shared static list Costanti.myFragList, which onBackPressed
 * and the two back callbacks read and trim.
 */
package com.jalvilia.app;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvilia.app.adapter.AdapterCountries;
import com.jalvilia.app.interfaces.I_Register;
import com.jalvilia.app.model.Countries;
import com.jalvilia.app.model.User;
import com.jalvilia.app.presenters.RegisterActivityPresenter;
import com.jalvilia.app.utils.CustomSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the presenter's view, as the country adapter's click listener and as the back listener
 * of both overlay fragments, so all of those call back into this one instance.
 */
public class RegisterActivity extends AppCompatActivity implements I_Register.RegisterView, AdapterCountries.OnCountriesClickListener, FragmentResult.OnBackClickListener, FragmentGenericWebview.OnWebviewBackClickListener {

    private static String TAG = "REGISTER_ACTIVITY";

    ImageView imgHeaderRegBack, imgOptionalInfo;
    RelativeLayout rHeaderOptionalInfo, rCancel, rOptionalInfo, rContentPolicy;
    LinearLayout lContentRegButton;
    CheckBox cbRegPolicy, cbAge;
    CustomSpinner spCountry;
    EditText etRegName, etRegSurname, etRegEmail, etRegRepeatEmail, etRegPassword, etRegRepeatPassword, etRegCountry, etRegAddress;
    EditText etRegPostalCode, etRegCity, etRegTax, etRegDateBirth;
    View lFormPersonalInfo, lFormOptionalInfo, divider7;
    RadioGroup rGroupGender;
    NestedScrollView scrollviewRegister;
    TextView tvRegPolicy2, tvRegPolicy4, tvRegister, tvRegisterError;
    ProgressBar progress_register;
    FrameLayout frameResult, frameWebview;

    RegisterActivityPresenter registerPresenter;

    /**
     * calendar is rebuilt on each click of the date field to seed the picker. cDateOfBirth stays
     * null until the user confirms a date in the picker, and createUser sends a date of birth only
     * once it is set.
     */
    Calendar calendar, cDateOfBirth;
    int year;
    int month;
    int dayOfMonth;
    DatePickerDialog datePickerDialog;
    /**
     * Filled from the "tmpUser" extra; when present, onCreate copies its non-empty email, name and
     * surname into the form.
     */
    User tmpUser = null;
    /**
     * isOptInfoShown drives the header toggle and lets hideFormPersonalInfo close the optional
     * panel together with the personal form.
     */
    boolean isOptInfoShown = false, isPersonalInfoShow = false;

    /**
     * Last country picked in the spinner; null until onCountriesClickListener runs, and passed to
     * the User as it is.
     */
    Countries cSelected;

    /**
     * Taken from the "idFacebook" extra and attached to the User only when non-empty.
     */
    String idFacebook;

    /**
     * Upper bound for the birth-date picker. Only its year is ever changed, so its month, day and
     * time stay those of when onCreate reassigns it.
     */
    Calendar cMaxDate = Calendar.getInstance();
    Date dDateOfBirth;
    /**
     * Formats the chosen birth date as year-month-day for the User, separately from the
     * day-month-year text shown in the field.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // The presenter is created and asked for countries before the country adapter is built
        // from getlistCountries, so the adapter receives whatever list the presenter holds at that
        // moment.
        registerPresenter = new RegisterActivityPresenter(this, getApplicationContext());
        registerPresenter.getCountries();

        // Extras are optional; without them idFacebook and tmpUser stay null and no prefill
        // happens.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idFacebook = extras.getString("idFacebook");
            tmpUser = (User) extras.getSerializable("tmpUser");
        }

        progress_register = findViewById(R.id.progress_register);
        frameResult = findViewById(R.id.frameResult);
        frameWebview = findViewById(R.id.frameWebview);
        lFormPersonalInfo = findViewById(R.id.lFormPersonalInfo);
        lFormOptionalInfo = findViewById(R.id.lFormOptionalInfo);
        lContentRegButton = findViewById(R.id.lContentRegButton);
        rHeaderOptionalInfo = findViewById(R.id.rHeaderOptionalInfo);
        rContentPolicy = findViewById(R.id.rContentPolicy);
        imgOptionalInfo = findViewById(R.id.imgOptionalInfo);
        imgHeaderRegBack = findViewById(R.id.imgHeaderRegBack);
        spCountry = findViewById(R.id.spCountry);
        rCancel = findViewById(R.id.rCancel);
        tvRegister = findViewById(R.id.tvRegister);
        tvRegisterError = findViewById(R.id.tvRegisterError);
        scrollviewRegister = findViewById(R.id.scrollviewRegister);
        tvRegPolicy2 = findViewById(R.id.tvRegPolicy2);
        tvRegPolicy4 = findViewById(R.id.tvRegPolicy4);
        etRegName = findViewById(R.id.etRegName);
        etRegSurname = findViewById(R.id.etRegSurname);
        etRegEmail = findViewById(R.id.etRegEmail);
        etRegRepeatEmail = findViewById(R.id.etRegRepeatEmail);
        etRegPassword = findViewById(R.id.etRegPassword);
        etRegRepeatPassword = findViewById(R.id.etRegRepeatPassword);
        cbRegPolicy = findViewById(R.id.cbRegPolicy);
        cbAge = findViewById(R.id.cbAge);
        rOptionalInfo = findViewById(R.id.rOptionalInfo);
        etRegCountry = findViewById(R.id.etRegCountry);
        etRegDateBirth = findViewById(R.id.etRegDateBirth);
        etRegAddress = findViewById(R.id.etRegAddress);
        etRegPostalCode = findViewById(R.id.etRegPostalCode);
        etRegCity = findViewById(R.id.etRegCity);
        etRegTax = findViewById(R.id.etRegTax);
        rGroupGender = findViewById(R.id.rGroupGender);
        divider7 = findViewById(R.id.divider7);

        spCountry.setPrompt(getResources().getString(R.string.reg_tv_hint_country));
        // Everything below the age checkbox starts hidden; ticking cbAge is what reveals the form,
        // button, policy block and optional header.
        rContentPolicy.setVisibility(View.GONE);
        rHeaderOptionalInfo.setVisibility(View.GONE);
        lContentRegButton.setVisibility(View.GONE);
        lFormPersonalInfo.setVisibility(View.GONE);
        lFormOptionalInfo.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        cMaxDate = Calendar.getInstance();

        // With no input type the keyboard does not open, so the text can only be set by the
        // picker's onDateSet.
        etRegDateBirth.setInputType(InputType.TYPE_NULL);

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected");
            }
        });

        AdapterCountries adapterCountries = new AdapterCountries(getApplicationContext(), registerPresenter.getlistCountries());
        adapterCountries.setOnCountriesClickListener(this);

        spCountry.setAdapter(adapterCountries);

        etRegDateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed on each click, so the dialog opens on today's month and day eighteen
                // years back. Example: on day 10 of month M in year Y, the picker starts on day 10
                // of M in Y-18, and nothing later than cMaxDate can be picked (year Y-18 with the
                // month and day of onCreate).
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                year = year - 18;
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                cMaxDate.set(Calendar.YEAR, year);

                datePickerDialog = new DatePickerDialog(RegisterActivity.this, R.style.CustomDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // getInstance keeps the current time of day, and only year, month and day
                        // come from the picker. This Calendar, not the field's text, is what
                        // createUser sends.
                        cDateOfBirth = Calendar.getInstance();
                        cDateOfBirth.set(Calendar.YEAR, year);
                        cDateOfBirth.set(Calendar.MONTH, monthOfYear);
                        cDateOfBirth.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // Picker months run 0 to 11, so one is added before display, and a month
                        // or day under 10 gets a leading zero. Example: monthOfYear 2 and
                        // dayOfMonth 5 give "05-03-" followed by the year.
                        int month = monthOfYear + 1;
                        String formattedMonth = "" + month;
                        String formattedDayOfMonth = "" + dayOfMonth;

                        if (month < 10) {

                            formattedMonth = "0" + month;
                        }
                        if (dayOfMonth < 10) {

                            formattedDayOfMonth = "0" + dayOfMonth;
                        }

                        etRegDateBirth.setText(formattedDayOfMonth + "-" + formattedMonth + "-" + year);
                    }
                }, year, month, dayOfMonth);
                datePickerDialog.show();
                // The max date is applied after show, on the dialog's own DatePicker.
                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePicker.setMaxDate(cMaxDate.getTimeInMillis());
            }
        });

        // Toggles the optional-info panel from its header according to isOptInfoShown.
        rHeaderOptionalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOptInfoShown) {
                    hidePanel();
                } else {
                    showPanel();
                }
            }
        });

        // Unticking hides the personal form again, along with the register button, the policy
        // block and the optional-info panel. The values already typed are kept.
        cbAge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showFormPersonalInfo();
                } else {
                    hideFormPersonalInfo();
                }
            }
        });

        // Unticking the policy box greys the register button and disables its clicks; ticking
        // restores the blue background and enables it.
        cbRegPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvRegister.setBackgroundColor(getResources().getColor(R.color.spamfilx_blu));
                    tvRegister.setEnabled(true);
                } else {
                    tvRegister.setBackgroundColor(getResources().getColor(R.color.spamfilx_grey_light));
                    tvRegister.setEnabled(false);
                }
            }
        });

        // The country field only reveals and opens the spinner; the choice itself arrives through
        // onCountriesClickListener.
        etRegCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spCountry.setVisibility(View.VISIBLE);
                spCountry.performClick();
            }
        });

        imgHeaderRegBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        rCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUser();
            }
        });

        // Both policy links open a URL from string resources in the webview frame over the form.
        tvRegPolicy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebview(getResources().getString(R.string.url_terms));
            }
        });

        tvRegPolicy4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebview(getResources().getString(R.string.url_privacy));
            }
        });

        // Prefill runs last, after every view has been bound.
        if (tmpUser != null) {
            showDataUserSocial();
        }


    }

    /**
     * Copies only non-empty values, so a missing social field leaves its form field untouched; the
     * email fills both the email and the repeat-email fields.
     */
    private void showDataUserSocial() {
        if (!TextUtils.isEmpty(tmpUser.getEmail())) {
            etRegEmail.setText(tmpUser.getEmail());
            etRegRepeatEmail.setText(tmpUser.getEmail());
        }
        if (!TextUtils.isEmpty(tmpUser.getName())) {
            etRegName.setText(tmpUser.getName());
        }
        if (!TextUtils.isEmpty(tmpUser.getSurname())) {
            etRegSurname.setText(tmpUser.getSurname());
        }
    }

    /**
     * Collects all inputs into a User and hands it to the presenter's checkMandatoryField; no
     * check happens here. Each read sits in its own try, so a failing field leaves just that value
     * null while the rest are still collected. Optional fields are read even while their panel is
     * hidden.
     */
    void createUser() {
        String name = null;
        try {
            name = etRegName.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String surname = null;
        try {
            surname = etRegSurname.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateofbirth = null;
        try {
            // Without a picked date, dateofbirth stays null. Otherwise cDateOfBirth is turned into
            // a Date and formatted with the yyyy-MM-dd pattern of format.
            if(cDateOfBirth != null){
                dDateOfBirth = new Date();
                dDateOfBirth.setTime(cDateOfBirth.getTimeInMillis());
                dateofbirth = format.format(dDateOfBirth);
                Log.d(TAG, "sDate"+dateofbirth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String email = null;
        try {
            email = etRegEmail.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String repeatEmail = null;
        try {
            repeatEmail = etRegRepeatEmail.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String password = null;
        try {
            password = etRegPassword.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String repeatPassword = null;
        try {
            repeatPassword = etRegRepeatPassword.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String address = null;
        try {
            address = etRegAddress.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postalcode = null;
        try {
            postalcode = etRegPostalCode.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String city = null;
        try {
            city = etRegCity.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String taxnumber = null;
        try {
            taxnumber = etRegTax.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gender = null;
        try {
            // getCheckedRadioButtonId returns -1 when no button is checked, which leaves gender
            // null. Otherwise gender is the checked button's visible label, and any exception on
            // the way also leaves it null.
            int id = rGroupGender.getCheckedRadioButtonId();
            if (id > 0) {
                RadioButton rb = rGroupGender.findViewById(id);
                gender = (String) rb.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        User user = new User();
        user.setName(name);
        user.setSurname(surname);
        user.setDateofbirth(dateofbirth);
        user.setEmail(email);
        user.setRepeatEmail(repeatEmail);
        user.setPassword(password);
        user.setRepeatPassword(repeatPassword);
        // cSelected is null if no country was picked.
        user.setCountries(cSelected);
        user.setAddress(address);
        user.setPostalcode(postalcode);
        user.setCity(city);
        user.setTaxnumber(taxnumber);
        user.setGenders(gender);
        // The id is attached only when the idFacebook extra was non-empty.
        if (!TextUtils.isEmpty(idFacebook)) {
            user.setFacebookid(idFacebook);
        }

        registerPresenter.checkMandatoryField(user);
    }

    /**
     * Slides the personal form in and reveals the register button, the policy block and the
     * optional-info header along with it.
     */
    void showFormPersonalInfo() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        lFormPersonalInfo.startAnimation(animation);
        lFormPersonalInfo.setVisibility(View.VISIBLE);
        lContentRegButton.setVisibility(View.VISIBLE);
        rHeaderOptionalInfo.setVisibility(View.VISIBLE);
        rContentPolicy.setVisibility(View.VISIBLE);
        isPersonalInfoShow = true;
    }

    void hideFormPersonalInfo() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        lFormPersonalInfo.startAnimation(animation);
        lFormPersonalInfo.setVisibility(View.GONE);
        lContentRegButton.setVisibility(View.GONE);
        rHeaderOptionalInfo.setVisibility(View.GONE);
        rContentPolicy.setVisibility(View.GONE);
        // Also folds the optional panel when its header is hidden, so the panel does not stay open
        // and isOptInfoShown stays in step.
        if (isOptInfoShown) hidePanel();
        isPersonalInfoShow = false;
    }

    /**
     * Opens the optional fields, flips the header arrow upward and shows divider7; hidePanel
     * undoes each of these steps.
     */
    void showPanel() {
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        imgOptionalInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_top));
        lFormOptionalInfo.startAnimation(animationUp);
        lFormOptionalInfo.setVisibility(View.VISIBLE);
        divider7.setVisibility(View.VISIBLE);
        isOptInfoShown = true;
    }

    void hidePanel() {
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        imgOptionalInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
        lFormOptionalInfo.startAnimation(animationUp);
        lFormOptionalInfo.setVisibility(View.GONE);
        divider7.setVisibility(View.GONE);
        isOptInfoShown = false;
    }

    @Override
    public void showMessageRegister(boolean isSuccess, String message) {
        Log.d(TAG, "message");
        // On failure the message appears and the scroll view jumps to 0,0 so it can be seen;
        // success only hides any earlier error.
        if (!isSuccess) {
            tvRegisterError.setVisibility(View.VISIBLE);
            tvRegisterError.setText(message);
            scrollviewRegister.scrollTo(0, 0);
        } else {
            tvRegisterError.setVisibility(View.GONE);
        }
    }

    @Override
    public void goResultRegister(boolean isSuccess, String title, String message) {
        // The result fragment receives title, message and success as arguments, and its back
        // callback is routed to onBackClickListener.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("success", isSuccess);

        frameResult.setVisibility(View.VISIBLE);

        FragmentResult fragmentResult = new FragmentResult();
        fragmentResult.setOnBackClickListener(this::onBackClickListener);
        fragmentResult.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Recorded in the shared list so that onBackPressed finds it as the most recent fragment.
        Costanti.myFragList.add(fragmentResult);
        fragmentTransaction.replace(R.id.frameResult, fragmentResult);
        fragmentTransaction.commit();
    }

    @Override
    public void setFieldBase(EditText field) {

    }

    @Override
    public void setFieldError() {

    }

    @Override
    public void goToHome() {
        // Opens MainActivity with checkLogin true and finishes, so pressing back does not return
        // here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("checkLogin", true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }


    /**
     * Shows url in a FragmentGenericWebview inside frameWebview and registers it in
     * Costanti.myFragList. Its back button ends in onWebviewBackClickListener.
     */
    private void goToWebview(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        frameWebview.setVisibility(View.VISIBLE);

        FragmentGenericWebview fragmentGenericWebview = new FragmentGenericWebview();
        fragmentGenericWebview.setOnWebviewBackClickListener(this::onWebviewBackClickListener);
        fragmentGenericWebview.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Costanti.myFragList.add(fragmentGenericWebview);
        fragmentTransaction.replace(R.id.frameWebview, fragmentGenericWebview);
        fragmentTransaction.commit();
    }

    @Override
    public void showProgressBar() {
        // Null-guarded, and visibility changes only from the opposite state, so repeated calls do
        // nothing.
        if (progress_register != null) {
            if (progress_register.getVisibility() == View.GONE) {
                progress_register.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgressBar() {
        if (progress_register != null) {
            if (progress_register.getVisibility() == View.VISIBLE) {
                progress_register.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Called by AdapterCountries when a country is tapped. It hides the spinner again, writes the
     * name into the text field and keeps the object for createUser.
     */
    @Override
    public void onCountriesClickListener(Countries cSelected) {
        Log.d(TAG, "onCountriesClickListener");

        spCountry.setVisibility(View.GONE);
        spCountry.onDetachedFromWindow();
        etRegCountry.setText(cSelected.getName());

        this.cSelected = cSelected;
    }

    @Override
    public void onBackPressed() {
        // Reacts only when the latest entry in Costanti.myFragList is a FragmentResult, which it
        // closes. With an empty list or another fragment on top, the press has no effect here
        // because super is not called.
        if (Costanti.myFragList != null) {
            if (Costanti.myFragList.size() > 0) {
                Fragment fragment = Costanti.myFragList.get(Costanti.myFragList.size() - 1);
                if (fragment instanceof FragmentResult) {
                    onBackClickListener(fragment);
                }
            }
        }
    }

    @Override
    public void onBackClickListener(Fragment fragment) {
        Log.d(TAG, "onBackClickListener");
        // Hides the result frame and the progress bar, then drops the fragment from both the
        // shared list and the fragment manager. A failing transaction is caught and logged.
        frameResult.setVisibility(View.GONE);
        hideProgressBar();
        Costanti.myFragList.remove(fragment);
        if (getSupportFragmentManager() != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWebviewBackClickListener(Fragment fragment) {
        Log.d(TAG, "onBackClickListener");
        // Same teardown as for the result fragment, applied to the webview frame, without touching
        // the progress bar.
        frameWebview.setVisibility(View.GONE);
        Costanti.myFragList.remove(fragment);
        if (getSupportFragmentManager() != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
