/*
 * Checks under Robolectric that a place stored in the database shows up field by field as a row of
 * the show_places list, that the same list passes the AppTest away-from-screen check, and that
 * UsersAdapter renders users read back from the database; each test stores its data before
 * building the screen or adapter.
 */
package com.galrovio.locatemyfamily;

import android.app.Activity;
import android.view.View;

import com.galrovio.locatemyfamily.activities.AddPlaces;
import com.galrovio.locatemyfamily.activities.show_places;
import com.galrovio.locatemyfamily.adapters.UsersAdapter;
import com.galrovio.locatemyfamily.models.Users;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlacesAndUsersTest extends AppTest {

    @Test
    public void showPlacesListsEveryStoredPlace() {
        // Perimeter and coordinates are stored as strings, so the rows below are compared with the
        // same strings, such as "-0.12".
        AddPlaces.databasePlaces.child("p1").setValue(Map.of("placeName", "School", "placeMobile", ME,
                "placePerimeter", "200", "placeLatitude", "51.5", "placeLongitude", "-0.12", "placeTitle", "Kids"));
        show_places screen = launch(show_places.class);

        // One row is expected because this test stores only p1.
        assertEquals(1, rows(screen, R.id.placesListView));
        View row = row(screen, R.id.placesListView, 0);
        assertEquals("School", text(row, R.id.listPlaceName));
        assertEquals(ME, text(row, R.id.listPlaceMobile));
        assertEquals("200", text(row, R.id.listPlacePerimeter));
        assertEquals("51.5", text(row, R.id.listPlaceLatitude));
        assertEquals("-0.12", text(row, R.id.listPlaceLongitude));
        assertEquals("Kids", text(row, R.id.listPlaceTitel));
    }

    @Test
    public void showPlacesLetsGoOfTheDatabaseWhileTheScreenIsAway() {
        assertListWaitsWhileAway(show_places.class, R.id.placesListView,
                () -> AddPlaces.databasePlaces.child("p1").setValue(Map.of("placeName", "School")));
    }

    @Test
    public void usersAdapterShowsEachUsersToken() {
        // Children are kept in key order, so u1 comes first and u2 second, which makes index 1
        // below token-2.
        db().child("users").child("u1").setValue(Map.of("userId", ME, "userToken", "token-1"));
        db().child("users").child("u2").setValue(Map.of("userId", "+15550000002", "userToken", "token-2"));
        List<Users> users = new ArrayList<>();
        for (DataSnapshot user : read(db().child("users")).getChildren()) {
            users.add(user.getValue(Users.class));
        }
        // A bare Activity only supplies the adapter's context; no app screen is involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UsersAdapter adapter = new UsersAdapter(screen, users);

        assertEquals(2, adapter.getCount());
        // Passing null as the view to reuse and as the parent asks for a freshly built row.
        assertEquals("token-2", text(adapter.getView(1, null, null), R.id.listUserToken));
    }
}
