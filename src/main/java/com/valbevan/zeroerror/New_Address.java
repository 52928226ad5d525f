package com.valbevan.zeroerror;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.valbevan.utils.ZeroError_Properties;

/**
 * A guest's contact and address for a booking or an order. Nothing is sent: the details are kept
 * in the temp_ fields that the review and booking screens read.
 */
public class New_Address extends AppCompatActivity {
    EditText name, email, phone, address, location, pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_form);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.landmark).setVisibility(View.GONE);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        location = (EditText) findViewById(R.id.location);
        pincode = (EditText) findViewById(R.id.pincode);
        name.setText(ZeroError_Properties.temp_Request_Name);
        email.setText(ZeroError_Properties.temp_Request_EmailID);
        phone.setText(ZeroError_Properties.temp_Request_PhoneNo);
        address.setText(ZeroError_Properties.temp_Req_Address);
        location.setText(ZeroError_Properties.temp_Req_Location);
        pincode.setText(ZeroError_Properties.temp_Req_Pincode);
    }

    public void save(View v) {
        for (EditText field : new EditText[]{name, email, phone, address, location, pincode}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                Snackbar.make(findViewById(R.id.root), "Please fill all the fields.", Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.RED).show();
                return;
            }
        }
        ZeroError_Properties.temp_Request_Name = name.getText().toString().trim();
        ZeroError_Properties.temp_Request_EmailID = email.getText().toString().trim();
        ZeroError_Properties.temp_Request_PhoneNo = phone.getText().toString().trim();
        ZeroError_Properties.temp_Req_Address = address.getText().toString().trim();
        ZeroError_Properties.temp_Req_Location = location.getText().toString().trim();
        ZeroError_Properties.temp_Req_Pincode = pincode.getText().toString().trim();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
