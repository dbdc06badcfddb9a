/*
 * Shows a delivery-address form that either creates a new address or edits an existing one,
 * depending on whether the launching intent carries an "id" extra. init binds the views, reads the
 * stored login id and, in edit mode, prefills the form through intentdata. The save button runs
 * submitForm, which validates the fields and stops at the first failure. A valid form goes to
 * SendDatatoServer when getid is null, or to update otherwise. Both read the form into strings,
 * post them through the shared Volley queue behind a progress dialog, and move to another screen
 * when the server answers "success".
 */
package com.quarolix.bakerykitchen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Address_Activity extends AppCompatActivity {

    EditText r_name, r_mobile, pincode, address, landmark, city, state, country;
    RadioButton Home, office, other;
    Button save;
    TextInputLayout textInputLayout_name, textInputLayout_mobile, textInputLayout_pincode, textInputLayout_address, textInputLayout_landmark, textInputLayout_city, textInputLayout_state, textInputLayout_country;
    /**
     * getid stays null in add mode because getStringExtra returns null for an absent extra, and
     * submitForm branches on that null. place and set_default are rewritten from the radio buttons
     * and checkbox on each submit, then read later inside getParams.
     */
    String getid="",set_default="false",place="",login_id;
    int count;
    CheckBox setdefault;
    /**
     * Created once in init and shared by both the add and the update request.
     */
    RequestQueue queue;
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__address_);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(Html.fromHtml("Add delivery Address"));
        actionbar.setDisplayHomeAsUpEnabled(true);

        // init calls findViewById, so it has to run after setContentView has inflated the layout;
        // otherwise every view lookup would return null.
        init();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);

        // Reads the user id stored under "login_id" and falls back to "0" when none is stored.
        // That value is sent as user_id on add and as login_id on update.
        sharedPreferences = getSharedPreferences("login_id" , Context.MODE_PRIVATE);
        login_id = sharedPreferences.getString("login_id" , "0");

        r_name = findViewById(R.id.name);
        r_mobile = findViewById(R.id.mob);
        pincode = findViewById(R.id.pincode);
        address = findViewById(R.id.address);
        landmark = findViewById(R.id.landmark);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        country = findViewById(R.id.country);
        Home = findViewById(R.id.home);
        office = findViewById(R.id.office);
        other = findViewById(R.id.other);
        setdefault = findViewById(R.id.defaultcheck);
        textInputLayout_name = findViewById(R.id.input_layout_name);
        textInputLayout_mobile = findViewById(R.id.input_layout_mobile);
        textInputLayout_pincode = findViewById(R.id.input_layout_pincode);
        textInputLayout_address = findViewById(R.id.input_layout_address);
        textInputLayout_landmark = findViewById(R.id.input_layout_landmark);
        textInputLayout_city = findViewById(R.id.input_layout_city);
        textInputLayout_state = findViewById(R.id.input_layout_state);
        textInputLayout_country = findViewById(R.id.input_layout_country);
        save = findViewById(R.id.savechanges);
        // Home and the default box start checked, so a fresh form always has a type and asks to
        // become the default. In edit mode, intentdata may then move the type selection.
        Home.setChecked(true);
        setdefault.setChecked(true);
        // Any exception raised while reading extras or prefilling is swallowed, so the screen
        // still opens with whatever state it had reached.
        try {
            // An "id" extra means an existing address is being edited
            getid = getIntent().getStringExtra("id");
            // Only an edit launch supplies "id", so only then are the other extras copied into the
            // form.
            if (getid != null) {
                intentdata();
            }
        }
        catch(Exception e)
        {

        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every tap re-runs the whole validation. A failed check only marks a field and
                // never blocks later taps.
                submitForm();
            }
        });
    }

    /**
     * The seven text fields below and the type's radio button are filled from the intent. Country
     * and the default box keep their defaults.
     */
    void intentdata()
    {
        //fullname,mobile,address,state,city,pincode,landmark,type
        String name,mob,addr,stat,citys,pin,landm,typ;
        name=getIntent().getStringExtra("name");
        mob=getIntent().getStringExtra("mob");
        addr=getIntent().getStringExtra("addr");
        stat=getIntent().getStringExtra("state");
        citys=getIntent().getStringExtra("city");
        pin=getIntent().getStringExtra("pincode");
        landm=getIntent().getStringExtra("landmark");
        typ  =getIntent().getStringExtra("type");

        r_name.setText(name);
        r_mobile.setText(mob);
        pincode.setText(pin);
        address.setText(addr);
        landmark.setText(landm);
        city.setText(citys);
        state.setText(stat);
        // The type extra is compared with each button's visible label. For example, a type equal
        // to the office label checks office and unchecks other. A null or unmatched type leaves
        // both unchecked, because equals on null returns false.
        office.setChecked(office.getText().toString().equals(typ));
        other.setChecked(other.getText().toString().equals(typ));

    }

    private void submitForm() {

        // Each check returns at its first failure, so only one field shows an error and takes
        // focus at a time. A later field's error appears only once the earlier ones pass.
        if (!validateName()) {
            return;
        }
        if (!validateMobile()) {
            return;
        }
        if (!validatePincode()) {
            return;
        }
        // getid was set in init from the intent. Non-null means the form was opened to edit an
        // existing address.
        if(getid!=null)
        {
            update();
        }
        else {
        SendDatatoServer();
        }

    }

    /**
     * Despite its name, this method checks name, address, city, state and country in that order.
     * It returns true only from the country branch, which is reached only after the earlier four
     * pass.
     */
    private boolean validateName() {
        if (r_name.getText().toString().trim().isEmpty()) {
            textInputLayout_name.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(r_name);
            return false;
        } else if (r_name.getText().toString().matches("^[A-Za-z ]+$")) {
            textInputLayout_name.setErrorEnabled(false);
        } else {
            textInputLayout_name.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(r_name);
            return false;
        }


        // The address only has to be non-blank after trimming. Digits and punctuation are accepted
        // here, unlike the name, city, state and country.
        if (address.getText().toString().trim().isEmpty()) {
            textInputLayout_address.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(address);
            return false;
        } else {
            textInputLayout_address.setErrorEnabled(false);
        }


        if (city.getText().toString().trim().isEmpty()) {
            textInputLayout_city.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(city);
            return false;

        } else if (city.getText().toString().matches("^[A-Za-z ]+$")) {
            textInputLayout_city.setErrorEnabled(false);

        } else {
            textInputLayout_city.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(city);
            return false;
        }


        if (state.getText().toString().trim().isEmpty()) {
            textInputLayout_state.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(state);
            return false;
        } else if (state.getText().toString().matches("^[A-Za-z ]+$")) {
            textInputLayout_state.setErrorEnabled(false);
        } else {
            textInputLayout_state.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(state);
            return false;
        }


        // Country is the last field checked, and its success branch is the method's only path that
        // returns true.
        if (country.getText().toString().trim().isEmpty()) {
            textInputLayout_country.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(country);
            return false;
        } else if (country.getText().toString().matches("^[A-Za-z ]+$")) {
            textInputLayout_country.setErrorEnabled(false);
            return true;
        } else {
            textInputLayout_country.setError(getString(R.string.err_msg_nameEmpty));
            requestFocus(country);
            return false;
        }


    }

    private boolean validateMobile() {
        if (r_mobile.getText().toString().trim().isEmpty()) {
            textInputLayout_mobile.setError(getString(R.string.err_msg_mobileEmpty));
            requestFocus(r_mobile);
            return false;
        } else if (r_mobile.getText().toString().matches("[0-9]{10}")) {
            textInputLayout_mobile.setErrorEnabled(false);
            return true;

        } else {
            textInputLayout_mobile.setError(getString(R.string.err_msg_mobileLength));
            requestFocus(r_mobile);
            return false;
        }
    }
    private boolean validatePincode() {
        if (pincode.getText().toString().trim().isEmpty()) {
            textInputLayout_pincode.setError(getString(R.string.err_msg_mobileEmpty));
            requestFocus(pincode);
            return false;
        } else if (pincode.getText().toString().matches("[0-9]{6}")) {
            textInputLayout_pincode.setErrorEnabled(false);
            return true;
        } else {
            textInputLayout_pincode.setError(getString(R.string.err_msg_mobileLength));
            requestFocus(pincode);
            return false;
        }
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private void SendDatatoServer() {
        String name=r_name.getText().toString();
        String mobile=r_mobile.getText().toString();
        String pin=pincode.getText().toString();
        String addr=address.getText().toString();
        String lm=landmark.getText().toString();
        String ci=city.getText().toString();
        String sta=state.getText().toString();
        String coun=country.getText().toString();
        // The three checks run in sequence, so the last checked button wins. If none is checked,
        // place keeps its previous value, which is "" before the first submit.
        if (Home.isChecked()) {
            place = Home.getText().toString();
        }
        if (office.isChecked()) {
           place = office.getText().toString();

        }
        if (other.isChecked()) {
          place = other.getText().toString();
        }
        // set_default follows the box on every submit.
        if (setdefault.isChecked()) {

            set_default = "true";
        } else {
            set_default = "false";
        }

        // Each of the three outcomes below (success, failure result, parse error or network error)
        // dismisses this dialog before showing its message.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.show();

        // Volley sends the map from getParams as form-encoded POST fields. Both listeners are
        // delivered on the main thread, so they can touch views directly.
        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/Api/update_delivery_address/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    // The body must be a JSON object with string fields "result" and "msg". A
                    // missing key or a non-JSON body throws JSONException, which the catch below
                    // turns into a toast.
                    JSONObject jsonObject=new JSONObject(s);
                    String result=jsonObject.getString("result");
                    String msg=jsonObject.getString("msg");
                    if(result.equals("success"))
                    {
                        Log.d("msg",msg);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_LONG).show();
                        // On success, the message is toasted, the address list screen opens, and
                        // finish removes this form from the back stack.
                        Intent intent = new Intent(Add_Address_Activity.this, Manage_Address_Activity.class);
                        startActivity(intent);
                        finish();

                    }
                    else
                    {
                        Log.d("msg",msg);
                        progressDialog.dismiss();
                        // Any result other than "success" keeps the form open and shows the server
                        // message in a snackbar, so the user can correct and resubmit.
                        Snackbar.make(findViewById(android.R.id.content), "" + msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),""+volleyError,Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The add request names its fields full_name and user_id, whereas update sends
                // name and login_id plus hidden_id. The server-side names therefore differ between
                // the two calls.
                Map<String,String> map=new HashMap<>();
                map.put("full_name",name);
                map.put("mobile",mobile);
                map.put("pincode",pin);
                map.put("state",sta);
                map.put("city",ci);
                map.put("address",addr);
                map.put("landmark",lm);
                map.put("user_id",login_id);
                map.put("type",place);
                map.put("country",coun);
                map.put("default",set_default);


                return map;
            }
        };

        // The call returns at once. The form stays on screen behind the dialog until a listener
        // runs.
        queue.add(request);

    }

    /**
     * Builds the same form values as SendDatatoServer but posts them to the edit endpoint with the
     * address id. On success it goes to the checkout screen instead of the address list.
     */
    void update()
    {
        String name=r_name.getText().toString();
        String mobile=r_mobile.getText().toString();
        String pin=pincode.getText().toString();
        String addr=address.getText().toString();
        String lm=landmark.getText().toString();
        String ci=city.getText().toString();
        String sta=state.getText().toString();
        String coun=country.getText().toString();
        if (Home.isChecked()) {
            place = Home.getText().toString();
        }
        if (office.isChecked()) {
            place = office.getText().toString();

        }
        if (other.isChecked()) {
            place = other.getText().toString();
        }
        if (setdefault.isChecked()) {

            set_default = "true";
        } else {
            set_default = "false";
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.show();

        // Unlike the add path, a success here shows no toast before leaving the screen.
        StringRequest request=new StringRequest(Request.Method.POST, "https://address-service.example/api/update_user_address", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    JSONObject jsonObject=new JSONObject(s);
                    String result=jsonObject.getString("result");
                    String msg=jsonObject.getString("msg");
                    if(result.equals("success"))
                    {


                        Log.d("msg",msg);
                        progressDialog.dismiss();

                        // finish closes the form after checkout is started, so back does not
                        // return to the edited address.
                        Intent intent = new Intent(Add_Address_Activity.this, Checkout_Activity.class);
                        startActivity(intent);
                        finish();

                    }
                    else
                    {
                        Log.d("msg",msg);
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), "" + msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),""+volleyError,Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // hidden_id carries the "id" extra received at launch, identifying which stored
                // address the server should overwrite.
                map.put("hidden_id",  getid);
                map.put("name",name);
                map.put("mobile",mobile);
                map.put("pincode",pin);
                map.put("country",coun);
                map.put("state",sta);
                map.put("city",ci);
                map.put("address",addr);
                map.put("landmark",lm);
                map.put("default",set_default);
                map.put("type",place);
                map.put("login_id",login_id);
                return map;
            }
        };

        queue.add(request);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow reports android.R.id.home and simply closes this screen without
        // saving. Every other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

            return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

}
