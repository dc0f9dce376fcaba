/*
 * Drives the FindFollowing screen for one followed user, DAD, by writing points straight into
 * location/<DAD>/<date> and then starting the screen with the userId and userToken extras. Each
 * test checks what the screen shows: today's list, another day's list after the date picker, the
 * twelve-hour time fields, the dial intent and the map markers. Tests idle the main looper before
 * reading, because rows and markers arrive through the screen's database listener.
 */
package com.galrovio.locatemyfamily;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galrovio.locatemyfamily.activities.FindFollowing;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFollowingTest extends AppTest {
    private static final String DAD = "+15550000002";
    /**
     * Uses the same dd-MM-yyyy form the date field shows, so points written under TODAY land where
     * the screen looks by default; on 2 January 2026 it gives 02-01-2026.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    private static DatabaseReference day(String date) {
        return db().child("location").child(DAD).child(date);
    }

    /**
     * The map keys match MyLocation's fields, and the caller's key fixes the order, since the
     * database returns children by key: k1 is row 0 and k2 row 1.
     */
    private static void point(String date, String key, String time, String address, String lat, String lng) {
        day(date).child(key).setValue(Map.of("currentDate", date, "currentTime", time,
                "currentaddress", address, "locationLat", lat, "locationLong", lng));
    }

    /**
     * Returns the controller so a test can later pause, stop and destroy the screen; setup runs
     * create, start and resume.
     */
    private static ActivityController<FindFollowing> start() {
        Intent intent = new Intent().putExtra("userId", DAD).putExtra("userToken", "token-1");
        return Robolectric.buildActivity(FindFollowing.class, intent).setup();
    }

    private static FindFollowing open() {
        return start().get();
    }

    @Test
    public void opensOnTodaysPointsOfTheFollowedUser() {
        Contacts.add("Dad", DAD);
        point(TODAY, "k1", "08:00", "Home", "51.5", "-0.12");
        point(TODAY, "k2", "09:30", "Work", "51.6", "-0.10");
        FindFollowing screen = open();

        // Dad is in the contacts, so the header shows his name before the number.
        assertEquals("Following:  Dad   /  " + DAD, text(screen, R.id.followingData));
        assertEquals(TODAY, text(screen, R.id.fromDate));
        assertEquals(2, rows(screen, R.id.findFollowingListView));
        View second = row(screen, R.id.findFollowingListView, 1);
        // Row 1 is k2, and each field shows the stored text as is, such as -0.10 with its trailing
        // zero.
        assertEquals(TODAY, text(second, R.id.currentDate));
        assertEquals("09:30", text(second, R.id.currentTime));
        assertEquals("Work", text(second, R.id.locationAddress));
        assertEquals("51.6", text(second, R.id.locationLat));
        assertEquals("-0.10", text(second, R.id.locationLong));
    }

    @Test
    public void anotherDateListsThatDaysPoints() {
        point("02-01-2026", "k1", "10:00", "Park", "51.4", "-0.2");
        FindFollowing screen = open();
        // The point is on another day, so the default date lists nothing.
        assertEquals(0, rows(screen, R.id.findFollowingListView));

        screen.findViewById(R.id.fromDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 2026, 0, 2 is 2 January and the field reads 02-01-2026.
        picker.updateDate(2026, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Written to today after the switch, yet the count stays 1: the screen lists only the
        // chosen day.
        point(TODAY, "k2", "11:00", "Shop", "51.3", "-0.3");
        idle();

        assertEquals("02-01-2026", text(screen, R.id.fromDate));
        assertEquals(1, rows(screen, R.id.findFollowingListView));
        assertEquals("Park", text(row(screen, R.id.findFollowingListView, 0), R.id.locationAddress));
    }

    /**
     * Opens one field's time dialog, sets the time, confirms and returns what the field then
     * shows.
     */
    private static String pickTime(FindFollowing screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text(screen, field);
    }

    @Test
    public void timeFieldsShowThePickedTimeInTwelveHourForm() {
        FindFollowing screen = open();
        assertEquals("03:05 PM", pickTime(screen, R.id.fromTime, 15, 5));
        // Midnight and noon are the twelve-hour edge cases: hour 0 shows 12 AM and hour 12 shows
        // 12 PM.
        assertEquals("12:00 AM", pickTime(screen, R.id.toTime, 0, 0));
        assertEquals("12:30 PM", pickTime(screen, R.id.toTime, 12, 30));
    }

    @Test
    public void callOpensTheDialerOnTheUsersNumber() {
        FindFollowing screen = open();
        screen.findViewById(R.id.callNow).performClick();

        // ACTION_DIAL only fills the dialer with the number; nothing is called.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals(DAD, dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void mapMarksEachPointOfTheDay() {
        point(TODAY, "k1", "08:00", "Home", "51.5", "-0.12");
        point(TODAY, "k2", "09:30", "Work", "51.6", "-0.10");
        ActivityController<FindFollowing> controller = start();
        FindFollowing screen = controller.get();
        screen.findViewById(R.id.locationOnMap).performClick();
        idle();

        assertEquals(View.GONE, screen.findViewById(R.id.findFollowingListView).getVisibility());
        // The callback stores the map so the test can read its markers and camera next.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        List<MarkerOptions> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        // Markers follow key order, are titled with the address and take latitude and longitude
        // parsed from the stored text.
        assertEquals("Home", markers.get(0).getTitle());
        assertEquals(51.5, markers.get(0).getPosition().latitude, 0);
        assertEquals(-0.12, markers.get(0).getPosition().longitude, 0);
        assertEquals("Work", markers.get(1).getTitle());
        // The map is hybrid, zoom 15, centred on 51.6, the point of k2, the last one.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        assertEquals(15, map[0].getCamera().zoom, 0);
        assertEquals(51.6, map[0].getCamera().target.latitude, 0);

        // After destroy a new point adds no marker, so the map stops following the database once
        // the screen is gone.
        controller.pause().stop().destroy();
        point(TODAY, "k3", "10:00", "Shop", "51.7", "-0.11");
        idle();
        assertEquals(2, markers.size());
    }
}
