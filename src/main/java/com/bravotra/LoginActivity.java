/*
 * Hosts the login and registration screens in a single container. It picks a theme from the stored
 * sport selection, locks orientation, initializes the Facebook SDK and installs a tinted custom
 * header in the action bar. It then shows RegisterFragment when the launching intent has the
 * SHOW_REGISTER_FRAGMENT key, and LoginFragment otherwise. Activity results carrying a data URI go
 * to RegisterFragment's processImage, and between onResume and onPause or onDestroy the activity
 * registers itself as the application's current activity.
 */
package com.bravotra;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.bravotra.uiutils.UIUtils;

public class LoginActivity extends FragmentActivity {

    protected CricBattleApplication mMyApp;
    public static final String SHOW_LOGIN_FRAGMENT = "loginFragment";
    public static final String SHOW_REGISTER_FRAGMENT = "registerFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyApp = (CricBattleApplication)getApplicationContext();
        setContentView(R.layout.activity_main);

        SharedPreferences pref = getSharedPreferences("sportsTypePreference", MODE_PRIVATE);
        // -1 when nothing has been saved, which falls through to the cricket theme.
        int sportsType = pref.getInt("sportsTypeSelected", -1);

        // 1 = football, 2 = kabaddi, anything else = cricket
        if(sportsType == 1){
            setTheme(R.style.MyThemeFootball);
        } else if(sportsType == 2){
            setTheme(R.style.MyThemeKabaddi);
        } else{
            setTheme(R.style.MyThemeCricket);
        }

        // lock the orientation of screen
        UIUtils.lockScreenOrientation(LoginActivity.this);

        // Initialize Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // setting up custom header view in actionbar
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayUseLogoEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View view = mInflater.inflate(R.layout.header, null);

        if(view != null){
            RelativeLayout rl_main_header  = (RelativeLayout) view.findViewById(R.id.rl_main_header);
            if(rl_main_header != null){
                rl_main_header.setBackgroundColor(UIUtils.getAttrColor(LoginActivity.this, R.attr.app_common_color));
            }
            View menu = view.findViewById(R.id.iv_header_menu);
            menu.setVisibility(View.GONE);
            actionbar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionbar.setCustomView(view);
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Only the key's presence counts and its value is ignored; any other extras,
            // SHOW_LOGIN_FRAGMENT included, lead to the login screen.
            if(bundle.containsKey(SHOW_REGISTER_FRAGMENT)){
                // This tag must match the lookup in onActivityResult.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, RegisterFragment.newInstance(), "RegisterFragment").commit();
            } else{
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, LoginFragment.newInstance()).commit();
            }
        } else{
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance()).commit();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with a data URI is forwarded, and only while RegisterFragment
        // is attached under its tag; with LoginFragment showing, the result is dropped.
        if(resultCode == RESULT_OK && data != null && data.getData() != null){
            RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("RegisterFragment");
            if(fragment != null){
                fragment.processImage(data);
            }
        }
    }
    @Override
    protected void onResume() {
        mMyApp.setCurrentActivity(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences(){
        // The next activity's onResume can run before this one's onDestroy, so clearing without
        // this check would wipe that activity's registration.
        if (this.equals(mMyApp.getCurrentActivity())){
            mMyApp.setCurrentActivity(null);
        }
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }
}
