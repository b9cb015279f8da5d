/*
 * Runs the password recovery screen: the email field is read when rRecover is clicked and passed
 * to RecoverPasswordActivityPresenter, which validates it and calls back through the
 * I_RecoverPassword.RecoverView methods. Outcomes appear as a FragmentResult in
 * frameResultPassword, tracked in the shared Costanti.myFragList just as the login screen tracks
 * its own, and are dismissed through onBackClickListener.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalvilia.app.interfaces.I_RecoverPassword;
import com.jalvilia.app.presenters.RecoverPasswordActivityPresenter;

public class RecoverPasswordActivity extends AppCompatActivity implements I_RecoverPassword.RecoverView, FragmentResult.OnBackClickListener {

    private static String TAG= "RECOVER_PASS_ACTIVITY";

    /*--presenter--*/
    RecoverPasswordActivityPresenter recoverPasswordActivityPresenter;

    /*--layout xml--*/
    ImageView imgHeaderRecPassBack;
    EditText etRecoverPassEmail;
    RelativeLayout rRecover;
    TextView tvRecoverPassError;
    FrameLayout frameResultPassword;
    ProgressBar progress_recover_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password_activity);

        // The presenter keeps this activity as its view, so it must be created before the
        // listeners below can trigger checkField.
        recoverPasswordActivityPresenter = new RecoverPasswordActivityPresenter(this,this.getApplicationContext());

        progress_recover_pass= (ProgressBar) findViewById(R.id.progress_recover_pass);
        etRecoverPassEmail = (EditText) findViewById(R.id.etRecoverPassEmail);
        imgHeaderRecPassBack = (ImageView) findViewById(R.id.imgHeaderRecPassBack);
        tvRecoverPassError = (TextView) findViewById(R.id.tvRecoverPassError);
        rRecover = (RelativeLayout) findViewById(R.id.rRecover);
        frameResultPassword= findViewById(R.id.frameResultPassword);

        /*---LISTENER---*/
        imgHeaderRecPassBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView();
            }
        });

        rRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRecover();
            }
        });
    }

    /**
     * If reading the field throws, the email stays null and is still passed to the presenter,
     * which must handle a null value.
     */
    private void checkRecover(){
        String email = null;
        try {
            email = etRecoverPassEmail.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.recoverPasswordActivityPresenter.checkField(email);
    }

    @Override
    public void showMessageRecover(boolean isValid,String msgError) {
        Log.d(TAG, "message" );
        if(!isValid) {
            tvRecoverPassError.setVisibility(View.VISIBLE);
            tvRecoverPassError.setText(msgError);
        }else{
            tvRecoverPassError.setVisibility(View.GONE);

        }
    }

    @Override
    public void goSuccessRecover(boolean success,String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("success",success);
        frameResultPassword.setVisibility(View.VISIBLE);

        FragmentResult fr = new FragmentResult();
        fr.setOnBackClickListener(this);
        fr.setArguments(bundle);
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        // Removes whatever fragment currently fills the frame from the shared list before adding
        // the new one, keeping one tracked entry for this frame.
        Costanti.myFragList.remove(getSupportFragmentManager().findFragmentById(R.id.frameResultPassword));
        Costanti.myFragList.add(fr);
        fragmentTransaction.replace(R.id.frameResultPassword,fr);
        fragmentTransaction.commit();
    }

    @Override
    public void showProgressBar() {
        if(progress_recover_pass != null) {
            if(progress_recover_pass.getVisibility() == View.GONE) {
                progress_recover_pass.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgressBar() {
        if(progress_recover_pass != null) {
            if (progress_recover_pass.getVisibility() == View.VISIBLE) {
                progress_recover_pass.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFieldError() {
        // Only the email field exists here, so only its hint turns red; setFieldBase restores it
        // to black and ignores a null field.
        etRecoverPassEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void setFieldBase(EditText et) {
        if(et != null){
            et.setHintTextColor(getResources().getColor(android.R.color.black));
        }

    }

    @Override
    public void closeView() {
        Log.d(TAG, "closeView");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Purging runs only when the activity is finishing, so fragments stay in the shared list
        // across configuration changes.
        if (isFinishing()) Costanti.myFragList.removeAll(getSupportFragmentManager().getFragments());
        super.onDestroy();
    }

    @Override
    public void onBackClickListener(Fragment fr) {
        Log.d(TAG, "onBackClickListener" );
        frameResultPassword.setVisibility(View.GONE);

        Costanti.myFragList.remove(fr);
        if(getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = null;
            try {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fr);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
