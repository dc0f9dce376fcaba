/*
 * Shows each PlacesModel as a placeslist_row with its name, mobile, perimeter, latitude, longitude
 * and title as text. There is no holder or view reuse: getView inflates a fresh row on every call,
 * looks up its six text views and fills them from the model at the given position.
 */
package com.galrovio.locatemyfamily.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.models.PlacesModel;

import java.util.List;

public class PlacesAdapter extends ArrayAdapter<PlacesModel> {

    private Activity context;
    List<PlacesModel> placesModels;

    public PlacesAdapter(Activity context, List<PlacesModel> placesModels) {
        super(context, R.layout.activity_add_places, placesModels);
        this.context = context;
        this.placesModels = placesModels;
    }

    /**
     * The recycled view argument is never used, so each call builds a new row rather than
     * rebinding an old one.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View listViewItem = inflater.inflate(R.layout.placeslist_row, null, true);

        TextView listplaceName = listViewItem.findViewById(R.id.listPlaceName);
        TextView listplaceMobile = listViewItem.findViewById(R.id.listPlaceMobile);
        TextView listplacePerimeter = listViewItem.findViewById(R.id.listPlacePerimeter);
        TextView listplaceLatitude = listViewItem.findViewById(R.id.listPlaceLatitude);
        TextView listplaceLongitude = listViewItem.findViewById(R.id.listPlaceLongitude);
        TextView listplaceTitle = listViewItem.findViewById(R.id.listPlaceTitel);

        // The model is read from the list given to the constructor, which is the same list handed
        // to ArrayAdapter, so positions line up with the adapter's count.
        PlacesModel placesModel = placesModels.get(position);
        listplaceName.setText(placesModel.getPlaceName());
        listplaceMobile.setText(placesModel.getPlaceMobile());
        listplacePerimeter.setText(placesModel.getPlacePerimeter());
        listplaceLatitude.setText(placesModel.getPlaceLatitude());
        listplaceLongitude.setText(placesModel.getPlaceLongitude());
        listplaceTitle.setText(placesModel.getPlaceTitle());

        return listViewItem;
    }
}
