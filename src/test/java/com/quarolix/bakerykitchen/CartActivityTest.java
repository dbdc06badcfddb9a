package com.quarolix.bakerykitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every row of the cart is laid out. */
@Config(qualifiers = "h1200dp")
public class CartActivityTest extends BackendTest {

    static Cart_Activity openCart(int rows) throws Exception {
        Cart_Activity activity = Robolectric.setupActivity(Cart_Activity.class);
        RecyclerView list = activity.findViewById(R.id.cart_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return activity;
    }

    static View row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.cart_recyclerview);
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void homeShowsTheCartCountAndItsBadgeOpensTheCart() throws Exception {
        Home_Activity.cart_count = 0;
        Home_Activity home = Robolectric.setupActivity(Home_Activity.class);
        waitFor(() -> Home_Activity.cart_count == 3 && home.findViewById(R.id.testAction) != null);
        home.findViewById(R.id.testAction).performClick();
        assertEquals(Cart_Activity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void listsTheRowsWithTheirTotals() throws Exception {
        Cart_Activity activity = openCart(3);
        assertEquals("Chocolate truffle cake", ((TextView) row(activity, 0, R.id.cart_title)).getText().toString());
        assertEquals("4", ((TextView) row(activity, 1, R.id.cart_qty)).getText().toString());
        assertEquals("\u20B91610.00", text(activity, R.id.total_MRP));
        assertEquals("\u20B9240", text(activity, R.id.bagdiscount));
        assertEquals("\u20B91370", text(activity, R.id.pyble_amnt));
        assertEquals("59", text(activity, R.id.ShippingCharge));
        assertEquals("\u20B91429", text(activity, R.id.final_amnt));
        assertEquals("You are saving \u20B9240 on this order.", text(activity, R.id.savings));
    }

    @Test
    public void aSalePriceWithPaiseCounts() throws Exception {
        backend.table("cart").get("2").put("sale_price", "79.50");
        Cart_Activity activity = openCart(3);
        assertEquals("\u20B91368", text(activity, R.id.pyble_amnt));
    }

    @Test
    public void plusAndMinusChangeTheQuantityAndTheTotalsFollow() throws Exception {
        Cart_Activity activity = openCart(3);
        row(activity, 0, R.id.cart_minus).performClick();
        row(activity, 0, R.id.cart_plus).performClick();
        waitFor(() -> text(activity, R.id.pyble_amnt).equals("\u20B91920"));
        assertEquals("2", backend.table("cart").get("1").get("qty"));

        row(activity, 1, R.id.cart_minus).performClick();
        waitFor(() -> text(activity, R.id.pyble_amnt).equals("\u20B91840"));
        assertEquals("3", backend.table("cart").get("2").get("qty"));
    }

    @Test
    public void removeTakesTheRowOffAndLowersTheBadge() throws Exception {
        Home_Activity.cart_count = 3;
        Cart_Activity activity = openCart(3);
        row(activity, 0, R.id.cart_remove).performClick();
        RecyclerView list = activity.findViewById(R.id.cart_recyclerview);
        waitFor(() -> Home_Activity.cart_count == 2 && list.getChildCount() == 2);
        assertFalse(backend.table("cart").containsKey("1"));

        activity.removecart("1");
        waitFor(() -> "No such cart row".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Home_Activity.cart_count);
    }

    @Test
    public void checkoutCarriesTheFinalAmountAndDelivery() throws Exception {
        Cart_Activity activity = openCart(3);
        activity.findViewById(R.id.checkout).performClick();
        Intent checkout = started(activity);
        assertEquals(Checkout_Activity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1429", checkout.getStringExtra("finalamount"));
        assertEquals("59", checkout.getStringExtra("shippingcharges"));
    }

    @Test
    public void anEmptyCartOffersToContinueShopping() throws Exception {
        login("8");
        Cart_Activity activity = Robolectric.setupActivity(Cart_Activity.class);
        waitFor(() -> activity.findViewById(R.id.empptylayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_payment).getVisibility());
        activity.findViewById(R.id.contbtn).performClick();
        assertEquals(Home_Activity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void deliveryIsChargedUpTo1999AndFreeAbove() throws Exception {
        String[][] cases = {{"1999", "59", "\u20B92058"}, {"2000", "Free", "\u20B92000"}};
        for (String[] c : cases) {
            Map<String, String> cake = new HashMap<>(backend.table("cart").get("1"));
            cake.put("sale_price", c[0]);
            backend.table("cart").clear();
            backend.table("cart").put("1", cake);
            Cart_Activity activity = openCart(1);
            assertEquals(c[1], text(activity, R.id.ShippingCharge));
            assertEquals(c[2], text(activity, R.id.final_amnt));
        }
    }
}
