/*
 * Tests the AddFollowing screen against followings/<ME>: listing followings, picking a contact,
 * adding a following, deleting one, searching for a followed user's token and sharing the app.
 * Adding writes to both my followings and the other user's followers, the mirror of the accept
 * step in FollowersTest. Search looks the number up in the users node and opens FindFollowing with
 * that user's id and token; a number with no user gets a toast instead.
 */
package com.galrovio.locatemyfamily;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galrovio.locatemyfamily.activities.AddFollowing;
import com.galrovio.locatemyfamily.activities.FindFollowing;
import com.galrovio.locatemyfamily.models.FollowingsModel;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowingsTest extends AppTest {
    private static final String DAD = "+15550000002";
    private static final String OTHER = "+15550000003";

    private static DatabaseReference myFollowings() {
        return db().child("followings").child(ME);
    }

    private static AddFollowing open() {
        return launch(AddFollowing.class);
    }

    /**
     * Clicks one button of the latest alert dialog and idles, so any write or screen change it
     * starts has happened before the test reads.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void listsFollowingsAndAWaitingOneCannotBeSearched() {
        Contacts.add("Dad", DAD);
        // DAD sorts first by key, so the waiting following is row 0.
        myFollowings().child(DAD).setValue(new FollowingsModel(DAD, "0"));
        myFollowings().child(OTHER).setValue(new FollowingsModel(OTHER, "1"));
        AddFollowing screen = open();

        assertEquals(2, rows(screen, R.id.followingsListView));
        View waiting = row(screen, R.id.followingsListView, 0);
        assertEquals(DAD, text(waiting, R.id.listFollowingMobile));
        assertEquals("Dad", text(waiting, R.id.listFollowingName));
        assertEquals("0", text(waiting, R.id.requestCase));
        Button search = waiting.findViewById(R.id.search_Btn);
        // A waiting following, case "0", gets a disabled button labelled Waiting instead of
        // Search.
        assertFalse(search.isEnabled());
        assertEquals("Waiting", search.getText().toString());
        View accepted = row(screen, R.id.followingsListView, 1);
        assertEquals("Unknown", text(accepted, R.id.listFollowingName));
        assertTrue(accepted.findViewById(R.id.search_Btn).isEnabled());
        ListView list = screen.findViewById(R.id.followingsListView);
        // Reusing the waiting row's view for the accepted position must bring back both the
        // enabled state and the Search label, so the adapter sets both on every bind.
        Button reused = list.getAdapter().getView(1, waiting, list).findViewById(R.id.search_Btn);
        assertTrue(reused.isEnabled());
        assertEquals("Search", reused.getText().toString());
    }

    @Test
    public void listLetsGoOfTheDatabaseWhileTheScreenIsAway() {
        assertListWaitsWhileAway(AddFollowing.class, R.id.followingsListView,
                () -> myFollowings().child(DAD).setValue(new FollowingsModel(DAD, "0")));
    }

    @Test
    public void newTakesAContactWithAFullNumber() {
        AddFollowing screen = open();
        // DAD is in international form, so no dialog appears and the form opens with the contact.
        assertEquals(Intent.ACTION_PICK, pick(screen, "Dad", DAD).getAction());
        assertEquals("Dad", text(screen, R.id.following_Name));
        assertEquals(DAD, text(screen, R.id.following_Mobile));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addLinear).getVisibility());
    }

    @Test
    public void newWithALocalNumberAsksToEditTheContact() {
        AddFollowing screen = open();
        // A local number without the leading + opens a dialog; its positive button edits the
        // contact in the contacts app by the contact's _id, 1 for the first one added, and the
        // form stays hidden.
        pick(screen, "Dad", "0501234567");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);

        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
        assertEquals(View.GONE, screen.findViewById(R.id.addLinear).getVisibility());

        pick(screen, "Mum", "0507654321");
        // The negative button opens nothing and leaves the mobile field empty.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", text(screen, R.id.following_Mobile));
    }

    @Test
    public void addFollowsTheNumberAndAsksToBeItsFollower() {
        AddFollowing screen = open();
        // Adding writes two entries with case "0": DAD in my followings, and me in
        // followers/<DAD>, which DAD's own follower screen lists as waiting.
        pick(screen, "Dad", "+1 555 000 0002");
        screen.findViewById(R.id.add_Btn).performClick();
        idle();

        assertEquals(Map.of("followingMobile", DAD, "requestCase", "0"), stored(myFollowings().child(DAD)));
        assertEquals(Map.of("followerMobile", ME, "requestCase", "0"),
                stored(db().child("followers").child(DAD).child(ME)));
        assertEquals("Following added", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.addLinear).getVisibility());
        assertEquals(1, rows(screen, R.id.followingsListView));
    }

    @Test
    public void addWhenSignedOutClosesTheScreenAndWritesNothing() {
        assertAddNeedsSignIn(open());
    }

    @Test
    public void deleteStopsFollowingWhenConfirmed() {
        // An accepted following is deleted the same way, once the dialog is confirmed.
        myFollowings().child(DAD).setValue(new FollowingsModel(DAD, "1"));
        AddFollowing screen = open();
        row(screen, R.id.followingsListView, 0).findViewById(R.id.del_Btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);

        assertNull(stored(myFollowings()));
        assertEquals(0, rows(screen, R.id.followingsListView));
    }

    @Test
    public void searchOpensTheUsersLocationsOrSaysWrongNumber() {
        // The users node is keyed by u1, not by the number, so the search has to match on the
        // userId field.
        db().child("users").child("u1").setValue(Map.of("userId", DAD, "userToken", "token-1"));
        // Row a holds DAD padded and spaced; the search still finds DAD and passes his id and
        // token on. Keys a and b fix the row order.
        myFollowings().child("a").setValue(new FollowingsModel(" +1 555 000 0002 ", "1"));
        myFollowings().child("b").setValue(new FollowingsModel(OTHER, "1"));
        AddFollowing screen = open();

        row(screen, R.id.followingsListView, 0).findViewById(R.id.search_Btn).performClick();
        idle();
        Intent find = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindFollowing.class.getName(), find.getComponent().getClassName());
        assertEquals(DAD, find.getStringExtra("userId"));
        assertEquals("token-1", find.getStringExtra("userToken"));

        // OTHER has no user entry, so nothing is started and the screen says Wrong Number.
        row(screen, R.id.followingsListView, 1).findViewById(R.id.search_Btn).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Wrong Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheStoreLinkOrClosesTheScreen() {
        AddFollowing screen = open();
        // share_With_User is called directly; its dialog's positive button opens a chooser whose
        // send text is the sharemessage string followed by a link ending in the app id
        // slide_show_activity.APPURL.
        screen.share_With_User();
        press(AlertDialog.BUTTON_POSITIVE);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(screen.getString(R.string.sharemessage)));
        assertTrue(text.endsWith("?id=com.galrovio.locatemyfamily"));

        // The negative button closes the screen instead.
        screen.share_With_User();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }
}
