/*
 * Drives the account screens end to end under Robolectric: registration with its e-mailed code,
 * form validation, sign-in from the home drawer, a refused password, the profile with a photo
 * upload, address edit and delete, and sign-out. Each test starts activities itself and follows
 * the intent each screen fires with StandIn.startNext. Asynchronous results are awaited with
 * waitFor. Before each test keepData takes a handle from StandIn.keep for the Registration and
 * Address tables, and putBack closes it afterwards.
 */
package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.text;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.valbevan.utils.ZeroError_Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Register, sign in and profile, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AccountTest extends StandInTest {
    /**
     * Set anew in keepData before every test and closed in putBack after it.
     */
    private AutoCloseable restore;

    @Before
    public void keepData() throws Exception {
        restore = StandIn.keep("Registration", "Address");
    }

    @After
    public void putBack() throws Exception {
        restore.close();
    }

    @Test
    public void aNewUserRegistersVerifiesTheEmailedCodeAndIsSentToSignIn() throws Exception {
        // Starts from the landing page, so the whole path of register, verify, enter code and
        // sign-in is followed through the intents the screens fire.
        indexpage index = Robolectric.setupActivity(indexpage.class);
        index.register(null);
        registerpage form = StandIn.startNext(index, registerpage.class);
        fill(form, "Asha", "asha@mail.test", "9123456780", "secret");
        form.register(null);
        // The form finishing marks a successful registration, and the next started activity is
        // then the verify screen.
        waitFor(form::isFinishing);
        VerifyMobileNumber verify = StandIn.startNext(form, VerifyMobileNumber.class);
        // The verify screen must arrive prefilled with the e-mail that was just registered.
        assertEquals("asha@mail.test", text(verify, R.id.input_email));
        verify.verify(null);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Enter_Code enter = StandIn.startNext(verify, Enter_Code.class);
        // The code is read from the newest Registration row, as a user would read it from the
        // e-mail.
        String code = StandIn.last("Registration").getString("Registration_VerCode");
        ((EditText) enter.findViewById(R.id.input_name)).setText(code);
        enter.send(null);
        // The snackbar's action is what leads on to the sign-in page.
        waitFor(() -> snackbar(enter).equals("Verified successful"));
        StandIn.tapSnackbarAction(enter);
        StandIn.startNext(enter, loginpage.class);
        // The flag reads "1" only after the typed code was accepted.
        assertEquals("1", StandIn.last("Registration").getString("Registration_Verified"));
    }

    @Test
    public void theRegistrationFormChecksEachFieldAndAUsedEmail() throws Exception {
        registerpage form = Robolectric.setupActivity(registerpage.class);
        // Each row holds name, e-mail, phone, password and the expected snackbar. Every row breaks
        // one rule, and the last reuses the e-mail that the sign-in tests use.
        String[][] cases = {
                {"", "a@b.test", "9123456780", "secret", "Please enter name"},
                {"Asha", "not-an-email", "9123456780", "secret", "Invalid email"},
                {"Asha", "a@b.test", "91234", "secret", "Please enter valid phone number"},
                {"Asha", "a@b.test", "9123456780", "abc", "Password contain atleast 4 characters"},
                {"Demo", "demo@zeroerror.test", "9123456780", "secret", "EmailId already exists!"}};
        // The same form serves every case, because each fill overwrites all four fields.
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.register(null);
            // Each case waits for its own message before the next fill.
            waitFor(() -> snackbar(form).equals(c[4]));
        }
    }

    @Test
    public void aGuestSignsInFromTheDrawerAndHomeOpensAgainSignedIn() throws Exception {
        // No session is set here, and the test expects the drawer's first entry to lead to the
        // landing page.
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ListView entries = (ListView) home.findViewById(R.id.left_drawer);
        // The drawer entries appear asynchronously, so the test waits before clicking one.
        waitFor(() -> entries.getChildCount() > 0);
        entries.getChildAt(0).performClick();
        indexpage index = StandIn.startNext(home, indexpage.class);
        index.signIn(null);
        loginpage login = StandIn.startNext(index, loginpage.class);
        ((EditText) login.findViewById(R.id.input_email)).setText("demo@zeroerror.test");
        ((EditText) login.findViewById(R.id.input_password)).setText("demo1234");
        login.login(null);
        waitFor(login::isFinishing);
        // These are the values loginpage saved from the CheckLogin row.
        assertEquals("1", prefs().getString("userId", null));
        assertEquals("demo@zeroerror.test", prefs().getString("emailId", null));
        // The login page started a fresh home, whose header is expected to show the name loaded
        // for user 1.
        MainActivity signedIn = StandIn.startNext(login, MainActivity.class);
        waitFor(() -> text(signedIn, R.id.profile_name).equals("Demo User"));
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.headerblock).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        loginpage login = Robolectric.setupActivity(loginpage.class);
        ((EditText) login.findViewById(R.id.input_email)).setText("demo@zeroerror.test");
        ((EditText) login.findViewById(R.id.input_password)).setText("wrong");
        login.login(null);
        waitFor(() -> snackbar(login).equals("Invalid email or password"));
        // A refused sign-in writes no session key.
        assertNull(prefs().getString("userId", null));
    }

    @Test
    public void theProfileShowsTheUserAndANewPhotoReachesTheHeader() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        home.findViewById(R.id.headerblock).performClick();
        myprofile profile = StandIn.startNext(home, myprofile.class);
        waitFor(() -> text(profile, R.id.profile_name).equals("Demo User"));
        assertEquals("demo@zeroerror.test", text(profile, R.id.profile_email));
        assertEquals("9876543210", text(profile, R.id.profile_phone));

        // The picker is never shown. The shadow resolver serves the PNG for this Uri, and
        // receiveResult hands the Uri back as the result of the pick intent, which runs
        // onActivityResult with request code 200.
        Uri picked = Uri.parse("content://photos/1");
        byte[] png = png();
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        profile.changePhoto(null);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits until the user record no longer carries an empty photo path, which shows that
        // UpdatePhotoPath went through.
        waitFor(() -> !StandIn.get("selectRegistrationByID/1").contains("\"Registration_PhotoPath\":\"\""));
        // The bytes served under that file name must equal the PNG that was sent, which checks the
        // Base64 round trip.
        String photo = StandIn.backend().table("Registration").getJSONObject(0).getString("Registration_PhotoPath");
        try (java.io.InputStream served = new java.net.URL(com.valbevan.utils.ZeroError_configSettings.Images_Path_URL + photo).openStream()) {
            assertTrue(java.util.Arrays.equals(png, served.readAllBytes()));
        }

        // Delivers the profile's return to home, and the header picture's width of 8 matches the
        // uploaded image.
        shadowOf(home).receiveResult(new Intent(home, myprofile.class), Activity.RESULT_OK, null);
        waitFor(() -> ((android.widget.ImageView) home.findViewById(R.id.circleView)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) home.findViewById(R.id.circleView)).getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void savedAddressesAreEditedAndDeleted() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        myprofile profile = Robolectric.setupActivity(myprofile.class);
        RecyclerView addresses = (RecyclerView) profile.findViewById(R.id.recycler_view_add);
        // The demo user starts with one address.
        waitFor(() -> addresses.getChildCount() == 1);
        // Address and location appear joined by a bare comma, as AsyncCallWS_Add builds the text.
        assertTrue(StandIn.shown(addresses).contains("12 MG Road,Indiranagar"));

        // The row's image button opens a popup menu, and choose fires the item with the given
        // title.
        addresses.getChildAt(0).findViewById(R.id.imageButton).performClick();
        choose("Edit");
        editaddress edit = StandIn.startNext(profile, editaddress.class);
        EditText street = (EditText) edit.findViewById(R.id.address);
        // The edit form fills on a background task, so the street is awaited before it is changed.
        waitFor(() -> street.getText().toString().equals("12 MG Road"));
        street.setText("14 MG Road");
        edit.save(null);
        waitFor(edit::isFinishing);
        assertEquals("14 MG Road", StandIn.backend().table("Address").getJSONObject(0).getString("Address_Address"));
        // Hands the edit screen's return to the profile directly, which reloads the list.
        shadowOf(profile).receiveResult(new Intent(profile, editaddress.class), Activity.RESULT_OK, null);
        waitFor(() -> StandIn.shown(addresses).contains("14 MG Road"));

        addresses.getChildAt(0).findViewById(R.id.imageButton).performClick();
        choose("Delete");
        // Delete first asks for confirmation through a snackbar, and tapping its action removes
        // the row.
        waitFor(() -> snackbar(profile).equals("Sure to Delete ?"));
        StandIn.tapSnackbarAction(profile);
        waitFor(() -> addresses.getChildCount() == 0);
        assertEquals(0, StandIn.backend().table("Address").length());
    }

    @Test
    public void signingOutHidesTheHeader() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        home.findViewById(R.id.headerblock).performClick();
        myprofile profile = StandIn.startNext(home, myprofile.class);
        profile.signOut(null);
        // signOut commits before finishing, so the keys are already gone and no wait is needed.
        assertTrue(profile.isFinishing());
        assertNull(prefs().getString("userId", null));
        assertNull(prefs().getString("emailId", null));
        // After the profile returns, home is expected to hide the header because the session is
        // gone.
        shadowOf(home).receiveResult(new Intent(home, myprofile.class), Activity.RESULT_OK, null);
        assertEquals(View.GONE, home.findViewById(R.id.headerblock).getVisibility());
    }

    /**
     * Fires the listener for every item on the latest popup whose title matches; a title with no
     * match does nothing.
     */
    private static void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
    }

    /**
     * Field order matches the order of values in each row of the validation cases.
     */
    private static void fill(registerpage form, String name, String email, String phone, String password) {
        ((EditText) form.findViewById(R.id.input_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_contact)).setText(phone);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
    }

    /** An 8 by 8 picture, as a gallery would hand it over. */
    private static byte[] png() {
        // The 8 by 8 size is what the header check in the photo test compares against.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static android.content.SharedPreferences prefs() {
        // The same preference file the app uses for its session keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
    }
}
