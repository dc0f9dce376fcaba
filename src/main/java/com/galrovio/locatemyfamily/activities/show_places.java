package com.galrovio.locatemyfamily.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.adapters.PlacesAdapter;
import com.galrovio.locatemyfamily.models.PlacesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every place stored under the reference held in AddPlaces.databasePlaces, so that field
 * must be assigned before this activity starts.
 */
public class show_places extends AppCompatActivity {

    ListView placesListView;

    List<PlacesModel> placesModels;

    // listens to the places from onStart to onStop
    ValueEventListener placesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_places);

        // link to listview
        placesListView = findViewById(R.id.placesListView);

        // create object for List of PlacesModel
        placesModels = new ArrayList<>();

    }

    @Override
    protected void onStart() {
        // Attaching the listener in onStart gives an immediate read of the current places and a
        // refresh on every later change, until onStop detaches it.
        super.onStart();

        // attaching value event listener
        placesListener = AddPlaces.databasePlaces.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // clear the placesModels List before adding values to it
                placesModels.clear();

                // iterating through all data
                for (DataSnapshot placesSnapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto PlacesModel by matching field names.
                    PlacesModel placesModel = placesSnapshot.getValue(PlacesModel.class);
                    placesModels.add(placesModel);
                }

                // Create adapter
                PlacesAdapter placesAdapter = new PlacesAdapter(show_places.this, placesModels);

                // attach to the list view
                placesListView.setAdapter(placesAdapter);

            }

            // Read errors are ignored, and the list keeps what it last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        AddPlaces.databasePlaces.removeEventListener(placesListener);
    }
}
