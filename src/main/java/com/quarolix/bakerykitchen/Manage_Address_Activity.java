package com.quarolix.bakerykitchen;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The list of delivery addresses, opened after one is added.
 */
public class Manage_Address_Activity extends AppCompatActivity {
}
