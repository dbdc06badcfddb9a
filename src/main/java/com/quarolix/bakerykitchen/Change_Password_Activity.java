/*
 * Lets a signed-in user change their password by checking three fields and posting the current and
 * new passwords with the stored user id to the API. The button runs submitForm, and each validator
 * sets or clears its TextInputLayout error and focuses the field that failed. validatePassword
 * calls validateConfirmPassword, which sends the request itself, so the network call starts from
 * inside the validation chain. A "success" result opens Home_Activity and closes this screen;
 * otherwise the server message appears in a Snackbar.
 */
package com.quarolix.bakerykitchen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class Change_Password_Activity extends AppCompatActivity {
    EditText oldpass,newpass,cnfrmpass;
    Button changepsswrd;
    String login_id;
    TextInputLayout textInputLayout_oldpass,textInputLayout_newpass,textInputLayout_cnfrmpass;
    RequestQueue queue;
    SharedPreferences sharedPreferences;
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password_);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("Change Password "));
        actionBar.setDisplayHomeAsUpEnabled(true);
        init();
    }

    private void init() {
        queue= Volley.newRequestQueue(this);
        oldpass=findViewById(R.id.password);
        newpass=findViewById(R.id.newpassword);
        cnfrmpass=findViewById(R.id.cnfrmnewpassword);
        changepsswrd=findViewById(R.id.chngepssword);
        textInputLayout_oldpass = findViewById(R.id.input_layout_password);
        textInputLayout_newpass = findViewById(R.id.input_layout_new_password);
        textInputLayout_cnfrmpass = findViewById(R.id.input_layout_cnfrm_new_password);
        sharedPreferences=getSharedPreferences("login_id",MODE_PRIVATE);
        // The id falls back to "0" when nothing is stored and is sent unchanged as user_id.
        login_id= sharedPreferences.getString("login_id","0");

        changepsswrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

    }


    /**
     * Checks the current password first and stops there if it fails, so the new-password checks
     * and the request only run after it passes.
     */
    private void submitForm() {
        if (!ValidateCurrentPassword()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

    }

    private boolean ValidateCurrentPassword() {

        // The empty check trims the text but the length check does not, so six spaces count as
        // empty while " abcde" passes with length 6.
        if (oldpass.getText().toString().trim().isEmpty()) {
            textInputLayout_oldpass.setError(getString(R.string.err_msg_passwordEmpty));
            requestFocus(oldpass);
            return false;
        } else if (oldpass.getText().toString().length() < 6) {

            textInputLayout_oldpass.setError(getString(R.string.err_msg_passwordLength));
            requestFocus(oldpass);
            return false;
        } else {
            textInputLayout_oldpass.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        if (newpass.getText().toString().trim().isEmpty()) {
            textInputLayout_newpass.setError(getString(R.string.err_msg_passwordEmpty));
            requestFocus(newpass);
            return false;
        } else if (newpass.getText().toString().length() < 6) {
            textInputLayout_newpass.setError(getString(R.string.err_msg_passwordLength));
            requestFocus(newpass);
            return false;
        } else {
            textInputLayout_newpass.setErrorEnabled(false);
        }

        // The result of the confirmation check is not used, so this method returns true whenever
        // the new password itself passes.
        validateConfirmPassword();
        return true;
    }

    private boolean validateConfirmPassword() {
        if (cnfrmpass.getText().toString().trim().isEmpty()) {
            textInputLayout_cnfrmpass.setError(getString(R.string.err_msg_passwordEmpty));
            requestFocus(cnfrmpass);
            return false;
        } else if (!cnfrmpass.getText().toString().equals(newpass.getText().toString())) {
            textInputLayout_cnfrmpass.setError(getString(R.string.err_msg_cpassword));
            requestFocus(cnfrmpass);
            return false;
        } else {
            textInputLayout_cnfrmpass.setErrorEnabled(false);
        }
        // The request is sent only after the confirmation matches the new password.
        updatePasswordSendToServer();
        return true;
    }




    private void updatePasswordSendToServer() {


        // Trimmed values are sent, so "abcde " passes the length check but is sent as "abcde".
        final String current_pwd=oldpass.getText().toString().trim();
        final String newpwd=newpass.getText().toString().trim();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        StringRequest changePasswordRequest = new StringRequest(Request.Method.POST, "https://www.bakery-shop.example/api/change_pwd_process", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    progressDialog.dismiss();
                    String res = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");
                    if (res.equals("success")) {
                        progressDialog.dismiss();
                        // On success, Home_Activity is opened and this activity finishes, so back
                        // does not return to the form.
                        Intent in=new Intent(Change_Password_Activity.this,Home_Activity.class);
                        startActivity(in);
                        finish();
                    }else {
                        progressDialog.dismiss();
                        Snackbar.make(Change_Password_Activity.this.findViewById(android.R.id.content),""+msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks result or msg, closes the dialog
                    // and toasts the exception text.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form fields are c_pwd, new_pwd and user_id.
                Map<String, String> params = new HashMap<>();
                params.put("c_pwd", current_pwd);
                params.put("new_pwd", newpwd);
                params.put("user_id", login_id);
                return params;
            }
        };
        queue.add(changePasswordRequest);
    }

    /**
     * Forces the soft keyboard visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow in the action bar just closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
