package com.quarolix.bakerykitchen;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The checkout screen, opened from the cart with "finalamount" and "shippingcharges" extras and
 * after an address is edited.
 */
public class Checkout_Activity extends AppCompatActivity {
}
