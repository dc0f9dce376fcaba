/*
 * Shows a list of MyLocation records, one row per record, with each record's date, time, address,
 * latitude and longitude as text. The constructor keeps the caller's list and loads the stored
 * user id through SaveUserId. getView then does one of two things: it inflates a findfollowing_row
 * and caches its five text views in a ViewHolder set as the row's tag, or it takes that holder
 * back from a recycled row. In both cases it fills the views from the record at the given
 * position.
 */
package com.galrovio.locatemyfamily.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.models.MyLocation;
import com.galrovio.locatemyfamily.services.SaveUserId;

import java.util.List;

public class FindFollowingAdapter extends ArrayAdapter<MyLocation> {

    private Activity context;
    ViewHolder viewHolder;
    List<MyLocation> myLocations;
    public String myUserId;
    public static Query database;
    LayoutInflater layoutInflater;
    public String usermobile;

    public FindFollowingAdapter(Activity context, List<MyLocation> myLocations) {
        super(context, R.layout.activity_find_following, myLocations);
        this.context = context;
        this.myLocations = myLocations;
        // The inflater is fetched once here and reused by every getView call.
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        SaveUserId  userIdStore = new SaveUserId(context);
        this.myUserId = userIdStore.LoadData();
    }

    /**
     * Reads myLocations directly by position, so the list passed to the constructor is the one
     * shown, and position must lie inside it.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.findfollowing_row, null, true);
            viewHolder = new ViewHolder();
            viewHolder.currentDate = view.findViewById(R.id.currentDate);
            viewHolder.currentTime = view.findViewById(R.id.currentTime);
            viewHolder.currentaddress = view.findViewById(R.id.locationAddress);
            viewHolder.locationLat = view.findViewById(R.id.locationLat);
            viewHolder.locationLong = view.findViewById(R.id.locationLong);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the five findViewById
            // lookups are skipped and only the texts are replaced.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.currentDate.setText(myLocations.get(position).getCurrentDate());
        viewHolder.currentTime.setText(myLocations.get(position).getCurrentTime());
        viewHolder.currentaddress.setText(myLocations.get(position).getCurrentaddress());
        viewHolder.locationLat.setText(myLocations.get(position).getLocationLat());
        viewHolder.locationLong.setText(myLocations.get(position).getLocationLong());
        return view;
    }

    /**
     * One holder belongs to each inflated row and keeps its text views, so rebinding a recycled
     * row needs no new lookups.
     */
    class ViewHolder {
        TextView currentDate;
        TextView currentTime;
        TextView currentaddress;
        TextView locationLat;
        TextView locationLong;
    }
}
