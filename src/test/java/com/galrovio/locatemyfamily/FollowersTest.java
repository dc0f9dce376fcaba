/*
 * Tests the AddAFollower screen against followers/<ME>: listing followers with contact names,
 * picking a contact into the add form, sending a request, accepting one and deleting one. Each
 * test seeds the database, opens the screen from its launcher entry and idles before reading,
 * since rows change only when the database listener delivers. Accepting writes to two users'
 * nodes, which ties this screen to the followings that FollowingsTest covers.
 */
package com.galrovio.locatemyfamily;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.galrovio.locatemyfamily.activities.AddAFollower;
import com.galrovio.locatemyfamily.models.FollowersModel;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FollowersTest extends AppTest {
    private static final String MUM = "+15550000002";
    private static final String OTHER = "+15550000003";

    private static DatabaseReference myFollowers() {
        return db().child("followers").child(ME);
    }

    private static AddAFollower open() {
        return launch(AddAFollower.class);
    }

    @Test
    public void listsFollowersWithContactNameAndRequestCase() {
        Contacts.add("Mum", MUM);
        // Children come back by key, so MUM, ending in 2, is row 0 and OTHER row 1.
        myFollowers().child(MUM).setValue(new FollowersModel(MUM, "0"));
        myFollowers().child(OTHER).setValue(new FollowersModel(OTHER, "1"));
        AddAFollower screen = open();

        assertEquals(2, rows(screen, R.id.followersListView));
        View waiting = row(screen, R.id.followersListView, 0);
        assertEquals(MUM, text(waiting, R.id.listFollowerMobile));
        // MUM is in the contacts and shows her name; OTHER is not and shows Unknown.
        assertEquals("Mum", text(waiting, R.id.listFollowerName));
        assertEquals("0", text(waiting, R.id.requestCase_Follower));
        // Only the waiting case "0" shows the accept button.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.active_Btn).getVisibility());
        View accepted = row(screen, R.id.followersListView, 1);
        assertEquals("Unknown", text(accepted, R.id.listFollowerName));
        assertEquals("1", text(accepted, R.id.requestCase_Follower));
        assertEquals(View.GONE, accepted.findViewById(R.id.active_Btn).getVisibility());
        // Rebinding the accepted row's view to the waiting position must show the button again, so
        // the adapter sets its visibility on every bind, not only when hiding it.
        ListView list = screen.findViewById(R.id.followersListView);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, accepted, list).findViewById(R.id.active_Btn).getVisibility());
    }

    @Test
    public void listLetsGoOfTheDatabaseWhileTheScreenIsAway() {
        // The write happens while the screen is stopped; the list shows it only after restart.
        assertListWaitsWhileAway(AddAFollower.class, R.id.followersListView,
                () -> myFollowers().child(MUM).setValue(new FollowersModel(MUM, "0")));
    }

    @Test
    public void newPicksAContactIntoTheAddForm() {
        AddAFollower screen = open();
        // The form takes the picked number as it is, spaces included.
        Intent picker = pick(screen, "Mum", "+1 555 000 0002");

        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Picking from Phone.CONTENT_TYPE answers with a phone-row uri, which Contacts resolves by
        // row id.
        assertEquals(Phone.CONTENT_TYPE, picker.getType());
        assertEquals("Mum", text(screen, R.id.follower_Name));
        assertEquals("+1 555 000 0002", text(screen, R.id.follower_Mobile));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addLinear).getVisibility());
    }

    @Test
    public void addSendsARequestUnderTheNumberWithoutSpaces() {
        AddAFollower screen = open();
        // Spaces are removed before writing, so "+1 555 000 0002" becomes the key +15550000002,
        // equal to MUM, with case "0".
        pick(screen, "Mum", "+1 555 000 0002");
        screen.findViewById(R.id.add_Btn).performClick();
        idle();

        assertEquals(Map.of("followerMobile", MUM, "requestCase", "0"), stored(myFollowers().child(MUM)));
        // After the write the form is cleared and hidden, and the listener adds the row.
        assertEquals("", text(screen, R.id.follower_Mobile));
        assertEquals(View.GONE, screen.findViewById(R.id.addLinear).getVisibility());
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen, R.id.followersListView));
    }

    @Test
    public void addWhenSignedOutClosesTheScreenAndWritesNothing() {
        assertAddNeedsSignIn(open());
    }

    @Test
    public void cancelClearsAndHidesTheAddForm() {
        AddAFollower screen = open();
        pick(screen, "Mum", MUM);
        // ext_Btn acts as cancel here, emptying both fields and hiding the form.
        screen.findViewById(R.id.ext_Btn).performClick();

        assertEquals("", text(screen, R.id.follower_Name));
        assertEquals("", text(screen, R.id.follower_Mobile));
        assertEquals(View.GONE, screen.findViewById(R.id.addLinear).getVisibility());
    }

    @Test
    public void acceptTurnsTheRequestIntoAFollowingOfMine() {
        myFollowers().child(MUM).setValue(new FollowersModel(MUM, "0"));
        AddAFollower screen = open();
        // Accepting makes two writes: my follower entry turns to "1", and followings/<MUM>/<ME> is
        // created with ME and "1", so MUM holds me as an accepted following.
        row(screen, R.id.followersListView, 0).findViewById(R.id.active_Btn).performClick();
        idle();

        assertEquals(Map.of("followerMobile", MUM, "requestCase", "1"), stored(myFollowers().child(MUM)));
        assertEquals(Map.of("followingMobile", ME, "requestCase", "1"),
                stored(db().child("followings").child(MUM).child(ME)));
        assertEquals("1", text(row(screen, R.id.followersListView, 0), R.id.requestCase_Follower));
    }

    @Test
    public void deleteRemovesTheFollowerOnlyWhenConfirmed() {
        myFollowers().child(MUM).setValue(new FollowersModel(MUM, "0"));
        AddAFollower screen = open();
        // The same row view is clicked twice: the negative button leaves the node, the positive
        // one removes it.
        View row = row(screen, R.id.followersListView, 0);

        row.findViewById(R.id.del_Btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, stored(myFollowers()).size());

        row.findViewById(R.id.del_Btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With its only child gone, followers/<ME> no longer exists, so stored gives null.
        assertNull(stored(myFollowers()));
        assertEquals(0, rows(screen, R.id.followersListView));
    }
}
