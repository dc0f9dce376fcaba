/*
 * Shows where one followed user has been on a chosen day, read from the Firebase Realtime Database
 * under locate_my_family/location/<userId>/<date>. onCreate reads userId from the intent, looks up
 * a contact name for it, shows today's date and attaches a list listener through updateFromDate
 * and getDataByDate. Picking a new date moves that listener to the new day. The map button loads
 * the map fragment, and onMapReady attaches a second listener on the same day that draws markers
 * and a polyline. Both listeners share and clear myLocations, and each is removed before it is
 * replaced and again in onDestroy.
 */
package com.galrovio.locatemyfamily.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.adapters.FindFollowingAdapter;
import com.galrovio.locatemyfamily.models.MyLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Only onMapReady does work among the interface callbacks; the GoogleApiClient and location
 * listener methods below have empty bodies.
 */
public class FindFollowing extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static, so the value is held at class level and overwritten by each new instance's onCreate;
     * userId serves as the phone number to dial and look up, and as the user's key in the database
     * path.
     */
    public static String userId;
    public static String userToken;
    public String followingName;
    /**
     * Refreshed from the three labels by getDataByDate and onMapReady before a listener is
     * attached; fromdate becomes the day key under the user.
     */
    public String fromdate, fromtime, totime;
    public Calendar myCalendar;
    /**
     * Captured once in onCreate; mhour and mminute seed both time pickers, so they open at the
     * time the screen was created, not at the time shown in the labels.
     */
    public int myear, mmonth, mday, mhour, mminute;
    ListView findFollowingListView;
    Button callNow;
    TextView followingData;
    TextView fromDateTxt, fromTimeTxt, toTimeTxt;
    Button showMap;
    List<MyLocation> myLocations;
    private GoogleMap mMap;
    // The listeners on the day shown, as a list and on the map, and where each listens.
    Query queryRef, mapRef;
    ValueEventListener queryListener, mapListener;
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reformats the date label and moves the list listener to the newly picked day.
            updateFromDate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_following);

        // link to xml file
        findFollowingListView = findViewById(R.id.findFollowingListView);
        callNow = findViewById(R.id.callNow);
        showMap = findViewById(R.id.locationOnMap);
        fromDateTxt = findViewById(R.id.fromDate);
        fromTimeTxt = findViewById(R.id.fromTime);
        toTimeTxt = findViewById(R.id.toTime);
        followingData = findViewById(R.id.followingData);


        // create List of MyLocations
        myLocations = new ArrayList<>();

        // get extras from intent
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a userId extra; with no extras at all, getExtras returns
        // null and this line throws a NullPointerException.
        userId = (String) extras.get("userId");
        userToken = (String) extras.get("userToken");

        // Returns an empty string when no contact matches, so the header then shows only the
        // number.
        followingName = retrieveContactRecord(userId);

        myCalendar = Calendar.getInstance();
        myear = myCalendar.get(Calendar.YEAR);
        mmonth = myCalendar.get(Calendar.MONTH);
        mday = myCalendar.get(Calendar.DAY_OF_MONTH);
        mhour = myCalendar.get(Calendar.HOUR_OF_DAY);
        mminute = myCalendar.get(Calendar.MINUTE);
        // default time range
        fromTimeTxt.setText("01:00 AM");
        // Display defaults only; updateFromTime and updateToTime overwrite these labels in the
        // same 12-hour form.
        toTimeTxt.setText("12:59 PM");

        // set followingData
        String followingDataText = getString(R.string.txt_following_data) + "  " + followingName + "   /  " + userId;
        followingData.setText(followingDataText);

        // set from Date to current day
        updateFromDate();


        // call user using phone number
        callNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", userId, null));
                startActivity(phoneIntent);
            }
        });


        fromDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the day held in myCalendar, which is either the last day
                // picked or today.
                new DatePickerDialog(FindFollowing.this, fromDateListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        fromTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFromTime();
            }
        });
        toTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateToTime();
            }
        });


        showMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map loads only when the button is pressed. getMapAsync then calls
                // onMapReady, and each further press leads to another onMapReady that replaces the
                // previous map listener.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(FindFollowing.this);
                findFollowingListView.setVisibility(View.GONE);

            }
        });


    }


    @Override
    protected void onStart() {
        // onCreate has already attached a listener through updateFromDate. Calling getDataByDate
        // here swaps it for a fresh one on the same day, because getDataByDate removes the old
        // listener first.
        super.onStart();
        // get data for current date

        getDataByDate();


    }

    /**
     * Reads the shown date and attaches one value listener on that day's node. Firebase delivers
     * the current value once and then again on every change, and each delivery rebuilds
     * myLocations and sets a new adapter on the list.
     */
    public void getDataByDate() {


        fromdate = fromDateTxt.getText().toString();
        fromtime = fromTimeTxt.getText().toString();
        totime = toTimeTxt.getText().toString();

        // Only the day shown is listened to: the listener on the day shown before goes first.
        if (queryRef != null) {
            queryRef.removeEventListener(queryListener);
        }
        // Each child of the day node is deserialized as a MyLocation, in the order the snapshot
        // returns them.
        queryRef = FirebaseDatabase.getInstance().getReference("locate_my_family")
                .child("location").child(userId).child(fromdate);



        queryListener = queryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // clear location list before adding new datas
                myLocations.clear();

                //iterating through all locations datas
                for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
                    // get one location object
                    MyLocation movedLocation = locationSnapshot.getValue(MyLocation.class);

                    // add it to the list
                    myLocations.add(movedLocation);
                }

                // create adapter
                FindFollowingAdapter findFollowingAdapter = new FindFollowingAdapter(FindFollowing.this, myLocations);

                //attaching adapter to listview
                findFollowingListView.setAdapter(findFollowingAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


    }


    /**
     * The label text becomes the database key, so this pattern must match the day node names.
     */
    private void updateFromDate() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII whatever the device locale, so the key text is the same
        // on every device.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        fromDateTxt.setText(sdf.format(myCalendar.getTime()));
        // get data by date
        getDataByDate();


    }


    /**
     * Opens a 24-hour picker (the last argument is true) and shows the chosen time as 12-hour
     * text.
     */
    public void updateFromTime() {
        TimePickerDialog fromtimedialog = new TimePickerDialog(
                this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view,
                                  int hourOfDay,
                                  int minute) {

                // Hour 0 shows as 12 AM, hour 12 as 12 PM, and other hours use hourOfDay % 12. For
                // 15:07, isPM is true and 15 % 12 = 3, giving 03:07 PM; for 0:30 the result is
                // 12:30 AM.
                boolean isPM = (hourOfDay >= 12);
                fromTimeTxt.setText(String.format("%02d:%02d %s",
                        (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12,
                        minute, isPM ? "PM" : "AM"));
            }
        }, mhour, mminute, true);
        fromtimedialog.show();

    }


    /**
     * Uses the same conversion as updateFromTime but writes into the to-time label.
     */
    public void updateToTime() {
        TimePickerDialog totimedialog = new TimePickerDialog(
                this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view,
                                  int hourOfDay,
                                  int minute) {
                boolean isPM = (hourOfDay >= 12);
                toTimeTxt.setText(String.format("%02d:%02d %s",
                        (hourOfDay == 12 || hourOfDay == 0) ? 12 : hourOfDay % 12,
                        minute, isPM ? "PM" : "AM"));
            }
        }, mhour, mminute, true);
        totimedialog.show();

    }


    /**
     * Returns the first display name in localized alphabetical order for the number. The result is
     * an empty string when there is no match, no resolver or no cursor, or when any exception is
     * caught, such as a SecurityException without the contacts permission.
     */
    private String retrieveContactRecord(String phoneNo) {
        String contactName = "";
        try {
            // PhoneLookup's filter URI matches the number against stored numbers; Uri.encode
            // escapes characters such as + and spaces before the number becomes a path segment.
            Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNo));
            String[] projection = new String[]{ContactsContract.Data._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME};
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC";
            ContentResolver cr = getContentResolver();
            if (null != cr) {
                Cursor resultCur = cr.query(phoneUri, projection, selection, selectionArgs,
                        sortOrder);
                if (null != resultCur) {
                    while (resultCur.moveToNext()) {
                        String contactId = resultCur.getString(
                                resultCur.getColumnIndex(ContactsContract.Data._ID));
                        contactName = resultCur.getString(
                                resultCur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        Log.e("Info", "Contact Id : " + contactId);
                        Log.e("Info", "Contact Display Name : " + contactName);
                        // The break keeps only the first row, and the cursor is closed after the
                        // loop.
                        break;
                    }
                    resultCur.close();
                }
            }
        } catch (Exception ex) {
            Log.e("Error", "Error in loadContactRecord : " + ex.toString());
        }

        return contactName;
    }

    /**
     * Attaches a map listener on the day currently shown. It is independent of the list listener,
     * so both can be live at once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        fromdate = fromDateTxt.getText().toString();
        fromtime = fromTimeTxt.getText().toString();
        totime = toTimeTxt.getText().toString();

        // Removing the previous map listener keeps only one per screen. Without this step, each
        // press of the map button would add another listener that redraws the same map.
        if (mapRef != null) {
            mapRef.removeEventListener(mapListener);
        }
        mapRef = FirebaseDatabase.getInstance().getReference("locate_my_family")
                .child("location").child(userId).child(fromdate);


        mapListener = mapRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // clear the list and the map
                myLocations.clear();
                // Clearing the map first makes each update redraw the whole day from scratch
                // instead of stacking markers.
                mMap.clear();

                // create polyline, one line through the day's points
                PolylineOptions options = new PolylineOptions();

                for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {

                    // Coordinates are read as raw strings, not through MyLocation. Each child
                    // needs numeric locationLat and locationLong text, since parseDouble throws on
                    // null or non-numeric input.
                    String dlat = locationSnapshot.child("locationLat").getValue(String.class);
                    String dlong = locationSnapshot.child("locationLong").getValue(String.class);
                    String currentaddress = locationSnapshot.child("currentaddress").getValue(String.class);

                    double lat = Double.parseDouble(dlat);
                    double longitude = Double.parseDouble(dlong);

                    LatLng location = new LatLng(lat, longitude);

                    // Points join the polyline in the order the children arrive, so the line
                    // follows that order.
                    options.add(location);

                    mMap.addMarker(new MarkerOptions().position(location).title(currentaddress));


                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    // The map settings and camera are reapplied for each point. The camera ends
                    // centred on the last point at zoom 15, and with no children it stays where it
                    // was.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);

                }
                // The polyline is added once, after the loop, with all the points; an empty day
                // adds an empty polyline.
                mMap.addPolyline(options);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queryRef is set in onCreate through updateFromDate, so it is non-null here. mapRef stays
        // null until the map has been shown once, hence the check.
        queryRef.removeEventListener(queryListener);
        if (mapRef != null) {
            mapRef.removeEventListener(mapListener);
        }
    }

    /**
     * These bodies are empty: the activity builds no GoogleApiClient and requests no location
     * updates from these callbacks.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
