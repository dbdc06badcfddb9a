package com.quarolix.bakerykitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends BackendTest {

    Change_Password_Activity submit(String current, String newPassword, String confirm) {
        Change_Password_Activity activity = Robolectric.setupActivity(Change_Password_Activity.class);
        type(activity, R.id.password, current);
        type(activity, R.id.newpassword, newPassword);
        type(activity, R.id.cnfrmnewpassword, confirm);
        activity.findViewById(R.id.chngepssword).performClick();
        return activity;
    }

    @Test
    public void changesThePasswordAndOpensHome() throws Exception {
        Change_Password_Activity activity = submit("bakery123", "newbake1", "newbake1");
        assertEquals(Home_Activity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("newbake1", backend.table("user").get("7").get("password"));
    }

    @Test
    public void refusalShowsTheServersMessageAndANetworkErrorAToast() throws Exception {
        Change_Password_Activity activity = submit("wrongpass", "newbake1", "newbake1");
        waitFor(() -> snackbar(activity) != null);
        assertEquals("The current password is wrong", snackbar(activity));
        assertEquals("bakery123", backend.table("user").get("7").get("password"));

        backend.stop();
        submit("bakery123", "newbake1", "newbake1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void fieldChecksShowTheirErrorAndSendNothing() {
        Object[][] cases = {
                {"", "newbake1", "newbake1", R.id.input_layout_password, R.string.err_msg_passwordEmpty},
                {"bake", "newbake1", "newbake1", R.id.input_layout_password, R.string.err_msg_passwordLength},
                {"bakery123", "new", "new", R.id.input_layout_new_password, R.string.err_msg_passwordLength},
                {"bakery123", "newbake1", "", R.id.input_layout_cnfrm_new_password, R.string.err_msg_passwordEmpty},
                {"bakery123", "newbake1", "newbake2", R.id.input_layout_cnfrm_new_password, R.string.err_msg_cpassword},
        };
        for (Object[] c : cases) {
            Change_Password_Activity activity = submit((String) c[0], (String) c[1], (String) c[2]);
            TextInputLayout layout = activity.findViewById((Integer) c[3]);
            assertEquals(activity.getString((Integer) c[4]), layout.getError().toString());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
