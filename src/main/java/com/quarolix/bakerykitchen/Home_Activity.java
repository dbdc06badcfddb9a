package com.quarolix.bakerykitchen;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen. It loads the number of rows in the user's cart for the badge of its cart item.
 */
public class Home_Activity extends AppCompatActivity {
    public static int cart_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String login_id = getSharedPreferences("login_id", MODE_PRIVATE).getString("login_id", "0");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://bakery-shop.example/api/cart/" + login_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("success")) {
                        cart_count = jsonObject.getJSONArray("data").length();
                    } else {
                        cart_count = 0;
                    }
                    invalidateOptionsMenu();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_, menu);
        MenuItem item = menu.findItem(R.id.testAction);
        Drawable badgeDrawable = Converter.convertLayoutToImage(Home_Activity.this, cart_count, R.drawable.ic_add_shopping_cart_white_24dp);
        item.setIcon(badgeDrawable);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(Home_Activity.this, Cart_Activity.class));
                return false;
            }
        });
        return true;
    }
}
