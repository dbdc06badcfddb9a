package com.quarolix.bakerykitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddAddressActivityTest extends BackendTest {

    static Add_Address_Activity fill(Intent intent, String name, String mobile, String pincode, String city, String country) {
        Add_Address_Activity activity = Robolectric.buildActivity(Add_Address_Activity.class, intent).setup().get();
        type(activity, R.id.name, name);
        type(activity, R.id.mob, mobile);
        type(activity, R.id.pincode, pincode);
        type(activity, R.id.address, "7 Baker Street");
        type(activity, R.id.city, city);
        type(activity, R.id.state, "Karnataka");
        type(activity, R.id.country, country);
        return activity;
    }

    static Intent edit(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), Add_Address_Activity.class).putExtra("id", id)
                .putExtra("name", "Asha Rao").putExtra("mob", "9876543210").putExtra("addr", "12 MG Road")
                .putExtra("state", "Karnataka").putExtra("city", "Bengaluru").putExtra("pincode", "560001")
                .putExtra("landmark", "Near the park").putExtra("type", "Other");
    }

    @Test
    public void addsAnAddressAndOpensTheList() throws Exception {
        Add_Address_Activity activity = fill(null, "Meera Nair", "9000011111", "682001", "Kochi", "India");
        ((RadioButton) activity.findViewById(R.id.office)).setChecked(true);
        activity.findViewById(R.id.savechanges).performClick();

        assertEquals(Manage_Address_Activity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = backend.table("address").get("1000");
        assertEquals("Meera Nair", saved.get("full_name"));
        assertEquals("9000011111", saved.get("mobile"));
        assertEquals("Office", saved.get("type"));
        assertEquals("7", saved.get("user_id"));
        assertEquals("India", saved.get("country"));
        assertEquals("true", saved.get("default"));
    }

    @Test
    public void editsAnAddressAndOpensCheckout() throws Exception {
        Add_Address_Activity activity = Robolectric.buildActivity(Add_Address_Activity.class, edit("1")).setup().get();
        assertEquals("Asha Rao", text(activity, R.id.name));
        assertEquals("9876543210", text(activity, R.id.mob));
        assertEquals("12 MG Road", text(activity, R.id.address));
        assertEquals("Near the park", text(activity, R.id.landmark));
        type(activity, R.id.city, "Mysuru");
        type(activity, R.id.country, "India");
        activity.findViewById(R.id.savechanges).performClick();

        assertEquals(Checkout_Activity.class.getName(), started(activity).getComponent().getClassName());
        Map<String, String> saved = backend.table("address").get("1");
        assertEquals("Mysuru", saved.get("city"));
        assertEquals("India", saved.get("country"));
        assertEquals("Asha Rao", saved.get("full_name"));
        assertEquals("Other", saved.get("type"));
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        login("99");
        Add_Address_Activity adding = fill(null, "Meera Nair", "9000011111", "682001", "Kochi", "India");
        adding.findViewById(R.id.savechanges).performClick();
        waitFor(() -> snackbar(adding) != null);
        assertEquals("No such user", snackbar(adding));

        login("7");
        Add_Address_Activity editing = Robolectric.buildActivity(Add_Address_Activity.class, edit("2")).setup().get();
        type(editing, R.id.country, "India");
        editing.findViewById(R.id.savechanges).performClick();
        waitFor(() -> snackbar(editing) != null);
        assertEquals("No such address of this user", snackbar(editing));
        assertEquals("Mumbai", backend.table("address").get("2").get("city"));
    }

    @Test
    public void fieldChecksShowTheirErrorAndSendNothing() {
        Object[][] cases = {
                {fill(null, "", "9000011111", "682001", "Kochi", "India"), R.id.input_layout_name, R.string.err_msg_nameEmpty},
                {fill(null, "Meera 2", "9000011111", "682001", "Kochi", "India"), R.id.input_layout_name, R.string.err_msg_nameEmpty},
                {fill(null, "Meera Nair", "9000011111", "682001", "Kochi1", "India"), R.id.input_layout_city, R.string.err_msg_nameEmpty},
                {fill(null, "Meera Nair", "9000011111", "682001", "Kochi", ""), R.id.input_layout_country, R.string.err_msg_nameEmpty},
                {fill(null, "Meera Nair", "", "682001", "Kochi", "India"), R.id.input_layout_mobile, R.string.err_msg_mobileEmpty},
                {fill(null, "Meera Nair", "900001111", "682001", "Kochi", "India"), R.id.input_layout_mobile, R.string.err_msg_mobileLength},
                {fill(null, "Meera Nair", "9000011111", "68200", "Kochi", "India"), R.id.input_layout_pincode, R.string.err_msg_mobileLength},
        };
        for (Object[] c : cases) {
            Add_Address_Activity activity = (Add_Address_Activity) c[0];
            activity.findViewById(R.id.savechanges).performClick();
            TextInputLayout layout = activity.findViewById((Integer) c[1]);
            assertEquals(activity.getString((Integer) c[2]), layout.getError().toString());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
