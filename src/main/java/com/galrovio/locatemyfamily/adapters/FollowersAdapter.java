/*
 * Lists the people who follow the current user, showing each follower's mobile number, the
 * matching device contact name or a fallback text, and the request case. The constructor loads the
 * user id through SaveUserId and points the static database reference at followers/<user id> under
 * locate_my_family. For a row whose case is "0", the accept button rewrites the follower entry
 * with case "1". It also writes an entry keyed by the user id under that follower's followings
 * node. The delete button asks for confirmation and then removes the follower entry.
 */
package com.galrovio.locatemyfamily.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.models.FollowersModel;
import com.galrovio.locatemyfamily.models.FollowingsModel;
import com.galrovio.locatemyfamily.services.SaveUserId;

import java.util.List;

public class FollowersAdapter extends ArrayAdapter<FollowersModel> {

    private Activity context;
    ViewHolder viewHolder;
    List<FollowersModel> followersModels;
    public String myUserId;
    /**
     * Static, so it holds the reference set by the most recently constructed adapter, and every
     * row's click handlers read it at click time.
     */
    public static DatabaseReference database;
    /**
     * Assigned only inside the accept handler, each time pointing at the followings node of the
     * follower being accepted.
     */
    public static DatabaseReference database2;
    LayoutInflater layoutInflater;
    public String mobile;
    public String name;

    public FollowersAdapter(Activity context, List<FollowersModel> followersModels) {
        super(context, R.layout.activity_add_a_follower, followersModels);
        this.context = context;
        this.followersModels = followersModels;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        SaveUserId  userIdStore = new SaveUserId(context);
        // The stored id becomes the key of this user's node under followers in the path built
        // next.
        this.myUserId = userIdStore.LoadData();
        this.database = FirebaseDatabase.getInstance().getReference("locate_my_family").child("followers")
                .child(this.myUserId);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.followerslist_row, null, true);
            viewHolder = new ViewHolder();
            viewHolder.listFollowerName = view.findViewById(R.id.listFollowerName);
            viewHolder.listFollowerMobile = view.findViewById(R.id.listFollowerMobile);
            viewHolder.requestCase = view.findViewById(R.id.requestCase_Follower);
            viewHolder.delButn = view.findViewById(R.id.del_Btn);
            viewHolder.activeButn = view.findViewById(R.id.active_Btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.listFollowerMobile.setText(followersModels.get(position).getFollowerMobile());
        // The contact lookup uses the number just shown in the row. mobile and name are adapter
        // fields, so they hold the values of whichever row was bound last.
        this.mobile = (String) viewHolder.listFollowerMobile.getText();
        this.name = retrieveContactRecord(mobile);
        // retrieveContactRecord returns its initial empty literal when no contact matches or the
        // lookup fails, and that case shows the unknown text from resources instead.
        if (name == "") {name = context.getResources().getString(R.string.unknown_txt);}
        viewHolder.listFollowerName.setText(name);
        viewHolder.requestCase.setText(followersModels.get(position).getRequestCase());
        viewHolder.delButn = view.findViewById(R.id.del_Btn);
        viewHolder.activeButn = view.findViewById(R.id.active_Btn);
        // Only a request case of "0" shows the accept button, also in a recycled row. Any other
        // case hides it.
        if (viewHolder.requestCase.getText().equals("0")) {
            viewHolder.activeButn.setVisibility(View.VISIBLE);
            viewHolder.activeButn.setEnabled(true);
            viewHolder.activeButn.setText(R.string.active_butn);
        } else {
            viewHolder.activeButn.setVisibility(View.GONE);
        }
        // Each bind attaches a new listener that captures this row's position and replaces the one
        // left from the row's previous use. The follower is read again from followersModels when
        // the click happens.
        viewHolder.activeButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //add it to myUserId followers list with case 1
                //delete it from myUserId followers database
                database.child(followersModels.get(position).getFollowerMobile()).removeValue();
                //update its myUserId value in its followers database
                //add to it myUserId followers list with case 1
                FollowersModel followers = new FollowersModel(followersModels.get(position).getFollowerMobile(), "1");
                // The entry is written again with case "1". On the next bind that case hides the
                // accept button for this follower.
                database.child(followersModels.get(position).getFollowerMobile()).setValue(followers);

                // for another user delete myuser id from fallowings, update it

                database2 = FirebaseDatabase.getInstance().getReference("locate_my_family")
                        .child("followings").child(followersModels.get(position).getFollowerMobile());
                database2.child(followersModels.get(position).getFollowerMobile()).removeValue();
                //add it to mobile followings list with case 1
                // The follower's followings node gains an entry keyed by myUserId.
                FollowingsModel followings = new FollowingsModel(myUserId, "1");
                // The entry is built from myUserId and case "1", so in the follower's followings
                // list this user appears as already accepted.
                database2.child(myUserId).setValue(followings);
            }
        });
        // Confirming removes only the entry under this user's followers node. The follower's own
        // followings node is left as it is.
        viewHolder.delButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.deletefollower);
                dialog.setIcon(R.drawable.findmykids);
                dialog.setCancelable(true);
                dialog.setPositiveButton(R.string.yesmessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        database.child(followersModels.get(position).getFollowerMobile()).removeValue();
                    }
                });
                dialog.setNegativeButton(R.string.nomessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.show().cancel();
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    class ViewHolder {
        TextView listFollowerName;
        TextView listFollowerMobile;
        TextView requestCase;
        Button delButn;
        Button activeButn;
    }

    /**
     * Looks the number up through the contacts PhoneLookup filter URI and returns the display name
     * from the first row. It returns an empty string when the resolver or cursor is null, when no
     * row matches, or when any exception is thrown.
     */
    private String retrieveContactRecord(String phoneNo)
    {
        String contactName = "";
        try {
            //Create Insatance for Uri to access Contact_URI
            Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));

            //Columns to be retrieved when query function in executed in ContentResolver
            String[] columnsToRetrieve = { BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME };

            //Order in which retrieved contacts are displayed
            String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            //Create instance to ContentResolver
            ContentResolver cr = context.getContentResolver();

            //It will return a cursor instance, which points to the required dataset retrieved using query function
            if (cr != null)
            {
                // Sorting by display name means that when several contacts share the number, the
                // alphabetically first name is the one returned.
                Cursor userNumberCursor = cr.query( phoneUri, columnsToRetrieve, null, null, orderBy );
                if(null != userNumberCursor){
                    if( userNumberCursor.moveToNext() ){
                        // The contact id is read only for the log line below.
                        String contactId = userNumberCursor.getString( userNumberCursor.getColumnIndex(BaseColumns._ID) );
                        contactName = userNumberCursor.getString( userNumberCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME) );
                        Log.e( "Info", "Contact Id : " + contactId );
                        Log.e( "Info", "Contact Display Name : " + contactName );                    }

                    //cursor is closed
                    userNumberCursor.close();
                }
            }
        } catch (Exception exception){
            // Failures are logged and swallowed, so the caller gets the same empty result as for a
            // number with no contact.
            Log.e( "Error", "Error in loadContactRecord : " + exception.toString() );
        }
        return contactName;
    }
}
