/*
 * Loads the signed-in user's cart from a web API, shows its rows in a list with price totals, and
 * lets rows be changed or removed. The user id read in onCreate goes into the GET request in
 * fetchcartdata. Its response rebuilds the list, computes MRP, payable amount, savings and
 * delivery charge, and stores the final amount and charge for the checkout button. updatecart and
 * removecart post to the server and then call fetchcartdata again, so the totals are recomputed
 * from a fresh fetch. A removal also lowers the shared cart count through counter(), which redraws
 * the menu badge.
 */
package com.quarolix.bakerykitchen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.quarolix.bakerykitchen.Adapter.Custom_Cart_Item;
import com.quarolix.bakerykitchen.Interface.Counter;
import com.quarolix.bakerykitchen.Model.Cart_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart_Activity extends AppCompatActivity implements Counter {
    RecyclerView cart_recy;
    LinearLayoutManager linearLayoutManager;
    TextView ttl_amnt, shipping_chrge, bagdiscount, payable_amnt;
    TextView amnt, finalamnt, savings;
    MaterialButton checkout_btn, cntbtn;
    List<Cart_Model> data;
    String login_id;
    RequestQueue queue;
    LinearLayout cartview, layoutpayment, emptylayout;
    /**
     * All four are filled by fetchcartdata. ttl_mrp is the MRP sum with two decimals, payble_amnt
     * is the sale total, del_chrge is "59" or "Free", and fin is the sale total plus any delivery
     * charge; until a successful fetch, fin is null and del_chrge is empty.
     */
    String ttl_mrp, payble_amnt = null, del_chrge = "", fin;
    SharedPreferences sharedPreferences;
    CardView cardView;
    private LinearLayoutManager lLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("My Cart");
        actionbar.setDisplayHomeAsUpEnabled(true);

        // The id is read from the "login_id" preferences file, falling back to "0" when nothing is
        // stored, and is appended to the cart URL unchanged.
        sharedPreferences = getSharedPreferences("login_id", MODE_PRIVATE);
        login_id = sharedPreferences.getString("login_id", "0");

        cart_recy = findViewById(R.id.cart_recyclerview);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        cart_recy.setLayoutManager(linearLayoutManager);
        ttl_amnt = findViewById(R.id.total_MRP);
        shipping_chrge = findViewById(R.id.ShippingCharge);
        bagdiscount = findViewById(R.id.bagdiscount);
        payable_amnt = findViewById(R.id.pyble_amnt);
        checkout_btn = findViewById(R.id.checkout);
        savings = findViewById(R.id.savings);
        cardView = findViewById(R.id.card);

        data = new ArrayList<Cart_Model>();
        cartview = findViewById(R.id.cartview_layout);
        layoutpayment = findViewById(R.id.layout_payment);
        emptylayout = findViewById(R.id.empptylayout);
        finalamnt = findViewById(R.id.final_amnt);

        // The fetch, update and remove requests all go through this one queue.
        queue = Volley.newRequestQueue(this);

        cntbtn = findViewById(R.id.contbtn);
        cntbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Cart_Activity.this, Home_Activity.class);
                startActivity(in);
            }
        });


        fetchcartdata();

        checkout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amounts travel as strings; a tap before the first successful fetch sends
                // null and "".
                Intent in = new Intent(Cart_Activity.this, Checkout_Activity.class);
                in.putExtra("finalamount", fin);
                in.putExtra("shippingcharges", del_chrge);
                startActivity(in);

            }
        });

    }

    /**
     * Shows a blocking progress dialog, requests the cart and, on a "success" result, rebuilds the
     * list and every total label from the response.
     */
    void fetchcartdata() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // A new list on each call means a refetch after an update or removal replaces the old rows
        // instead of appending to them.
        data = new ArrayList<Cart_Model>();

        String URL = "https://bakery-shop.example/api/cart/" + login_id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // total sums each row's sale price times quantity rounded to a whole number,
                    // while mrp keeps fractions of the list price.
                    int total = 0;
                    double mrp = 0;

                    // Dismissing before parsing closes the dialog even when the response is not
                    // valid JSON.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String res = jsonObject.getString("result");
                    if (res.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");


                        cardView.setVisibility(View.VISIBLE);
                        layoutpayment.setVisibility(View.VISIBLE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String id = obj.getString("id");
                            String product_id = obj.getString("product_id");
                            String title = obj.getString("title");
                            String image = obj.getString("image");
                            String sku = obj.getString("sku");
                            String price = obj.getString("price");
                            String sale = obj.getString("sale_price");
                            String weight = obj.getString("weight");
                            String qty = obj.getString("qty");


                                // Every field is kept as the string the server sent, and an empty
                                // string fills one constructor slot.
                                Cart_Model cartModel = new Cart_Model(id, product_id, image, title, sale, price, qty, sku, "", weight);
                                data.add(cartModel);


                            int quant = Integer.parseInt(qty);
                            // Example: a sale of "120.5" with qty "2" gives 241.0, rounded to 241,
                            // and a price of "150" adds 300.0 to mrp.
                            int price1 = (int) Math.round(Double.parseDouble(sale) * quant);
                            double mrp1 = Double.parseDouble(price);

                            total = total + price1;
                            mrp = mrp + ((mrp1) * quant);

                        }


                        // Example: a total of 241 gives delivery "59" and fin "300", and a total
                        // of 2000 gives "Free" with fin "2000".
                        String delivery;
                        // orders up to 1999 pay a delivery charge of 59
                        if (total <= 1999){
                            delivery = "59";
                            Log.d("del", String.valueOf(59));
                            fin = String.valueOf(total + 59);
                        }
                        else {
                            delivery = "Free";
                            fin = String.valueOf(total);
                            Log.d("del", String.valueOf(0));
                        }

                        del_chrge = delivery;

                        // Savings are the MRP sum minus the sale total, and the int cast drops any
                        // fraction, so 300.75 - 241 becomes 59.
                        int sav = (int) (mrp - total);
                        String sav2 = String.valueOf(sav);

                        // The payable label shows the total without delivery; only finalamnt
                        // includes the charge.
                        payble_amnt = String.valueOf(total);

                        // String.format uses the default locale, so the decimal separator follows
                        // the device settings.
                        ttl_mrp = String.format("%.2f", mrp);

                        bagdiscount.setText("\u20B9" + sav2);
                        payable_amnt.setText("\u20B9" + payble_amnt);
                        ttl_amnt.setText("\u20B9" + ttl_mrp);
                        layoutpayment.setVisibility(View.VISIBLE);
                        cartview.setVisibility(View.VISIBLE);
                        emptylayout.setVisibility(View.GONE);
                        shipping_chrge.setText(delivery);
                        finalamnt.setText("\u20B9" + fin);
                        savings.setText("You are saving " + "\u20B9"+sav2+" on this order.");

                        // The activity is passed twice, once as the Context and once as the
                        // Counter the adapter can call back.
                        Custom_Cart_Item adapter = new Custom_Cart_Item(Cart_Activity.this, data, Cart_Activity.this);

                        cart_recy.setAdapter(adapter);
                    } else {
                        emptylayout.setBackgroundColor(Color.WHITE);
                        emptylayout.setVisibility(View.VISIBLE);
                        layoutpayment.setVisibility(View.GONE);
                        cartview.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog and toasts the error, so the layouts keep
                // whatever they showed before.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_LONG).show();
            }
        });
        queue.add(stringRequest);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens Home_Activity and then lets the default handling close this screen.
        Intent in = new Intent(this, Home_Activity.class);
        startActivity(in);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_, menu);
        MenuItem item = menu.findItem(R.id.testAction);
        // The badge count is read from the static Home_Activity.cart_count, and this method runs
        // again each time counter() invalidates the menu.
        Drawable badgeDrawable = Converter.convertLayoutToImage(Cart_Activity.this, Home_Activity.cart_count, R.drawable.ic_add_shopping_cart_white_24dp);
        item.setIcon(badgeDrawable);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The cart icon opens another Cart_Activity on top of this one; returning false
                // leaves the click unconsumed.
                Intent in = new Intent(Cart_Activity.this, Cart_Activity.class);
                startActivity(in);
                return false;
            }
        });

        return true;
    }

    /**
     * Posts the new quantity and row id as form fields. Any reply, whatever its content, triggers
     * a refetch so the totals match the server, and an error only shows a toast.
     */
    public void updatecart(final int qty, final String rowid) {
        StringRequest updateCartRequest = new StringRequest(Request.Method.POST, "https://bakery-shop.example/Api/cart_update", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resso", response);
                fetchcartdata();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("qty", String.valueOf(qty));
                params.put("rowid", rowid);
                return params;
            }
        };
        queue.add(updateCartRequest);
    }

    /**
     * Posts the row id under the key "row_id". Only a "success" result lowers the badge count and
     * refetches; any other result shows the server's msg.
     */
    public void removecart(final String rowid) {
        StringRequest removeCartRequest = new StringRequest(Request.Method.POST, "https://bakery-shop.example/Api/delete_cart/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String res = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");
                    if (res.equals("success")) {
                        // The count drops by exactly one per confirmed removal, before the refetch
                        // starts.
                        counter();

                        fetchcartdata();

                    } else {
                        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("row_id", rowid);
                return params;
            }
        };
        queue.add(removeCartRequest);
    }

    @Override
    public void counter() {
        Home_Activity.cart_count--;
        invalidateOptionsMenu();
    }


}
