package com.valbevan.zeroerror;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The sign-in landing page: sign in, register, or go on to home as a guest. Home was closed to
 * come here, so going on or back opens it again.
 */
public class indexpage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indexpage);
    }

    public void signIn(View v) {
        startActivity(new Intent(this, loginpage.class));
    }

    public void register(View v) {
        startActivity(new Intent(this, registerpage.class));
    }

    public void skip(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        skip(null);
    }
}
