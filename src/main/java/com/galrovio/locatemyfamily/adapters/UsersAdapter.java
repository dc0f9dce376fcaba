/*
 * Shows the userToken of each Users entry in a single text view per row. A new userslist_row is
 * inflated on every getView call.
 */
package com.galrovio.locatemyfamily.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.models.Users;

import java.util.List;

public class UsersAdapter extends ArrayAdapter {

    private Activity context;
    List<Users> usersList;

    public UsersAdapter(Activity context, List<Users> usersList) {
        super(context, R.layout.activity_find_following, usersList);
        this.context = context;
        this.usersList = usersList;
    }

    /**
     * Ignores the recycled view and builds a new row each time, reading the entry at position from
     * the list passed to the constructor. Only the token is displayed.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View listViewItem = inflater.inflate(R.layout.userslist_row, null, true);

        TextView listUserToken = listViewItem.findViewById(R.id.listUserToken);

        Users users = usersList.get(position);
        listUserToken.setText(users.getUserToken());

        return listViewItem;
    }
}
