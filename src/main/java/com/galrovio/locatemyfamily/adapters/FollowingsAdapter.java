/*
 * Lists the people the current user follows, showing each mobile number, the matching device
 * contact name or a fallback text, and the request case. The constructor loads the user id through
 * SaveUserId and points the static database reference at followings/<user id>. A row with case "0"
 * is waiting, so its search button is disabled. For any other case, the search button looks the
 * number up in the users node and opens FindFollowing with the user id and token it finds. The
 * delete button removes the following entry after the user confirms.
 */
package com.galrovio.locatemyfamily.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.activities.FindFollowing;
import com.galrovio.locatemyfamily.models.FollowingsModel;
import com.galrovio.locatemyfamily.services.SaveUserId;

import java.util.List;

public class FollowingsAdapter extends ArrayAdapter<FollowingsModel> {

    private Activity context;
    ViewHolder viewHolder;
    List<FollowingsModel> followingsModels;
    public String myUserId;
    LayoutInflater layoutInflater;
    /**
     * Static, so every instance and its click handlers use the reference from the last constructor
     * call.
     */
    public static DatabaseReference database;
    public String mobile;
    public String name;
    public String usermobile;


    public FollowingsAdapter(Activity context, List<FollowingsModel> followingsModels) {
        super(context, R.layout.activity_add_following, followingsModels);
        this.context = context;
        this.followingsModels = followingsModels;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        SaveUserId  userIdStore = new SaveUserId(context);
        this.myUserId = userIdStore.LoadData();
        // The stored id becomes the key of this user's node under followings.
        this.database = FirebaseDatabase.getInstance().getReference("locate_my_family").child("followings")
                .child(myUserId);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.followinglist_row, null, true);
            viewHolder = new ViewHolder();
            viewHolder.listFollowingName = view.findViewById(R.id.listFollowingName);
            viewHolder.listFollowingMobile = view.findViewById(R.id.listFollowingMobile);
            viewHolder.requestCase = view.findViewById(R.id.requestCase);
            viewHolder.delButn = view.findViewById(R.id.del_Btn);
            viewHolder.searchButn = view.findViewById(R.id.search_Btn);
            // The layout's background is saved once per inflated row. The waiting case replaces it
            // with plain white, and the other branch needs it back when the row is recycled for a
            // different entry.
            viewHolder.searchBackground = viewHolder.searchButn.getBackground();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.listFollowingMobile.setText(followingsModels.get(position).getFollowingMobile());
        this.mobile = (String) viewHolder.listFollowingMobile.getText();
        // Looks the shown number up in the device contacts. mobile and name are adapter fields, so
        // they reflect only the row bound last.
        this.name = retrieveContactRecord(mobile);
        // An empty result means no contact matched or the lookup failed, and the unknown text from
        // resources is shown.
        if (name == "") {name = context.getResources().getString(R.string.unknown_txt);}
        viewHolder.listFollowingName.setText(name);

        viewHolder.requestCase.setText(followingsModels.get(position).getRequestCase());
        viewHolder.delButn = view.findViewById(R.id.del_Btn);
        viewHolder.searchButn = view.findViewById(R.id.search_Btn);
        // A following with request case "0" gets a disabled white search button labelled as
        // waiting. Other cases get the button as the layout defines it, also in a recycled row.
        if (viewHolder.requestCase.getText().equals("0")) {
            viewHolder.searchButn.setEnabled(false);
            viewHolder.searchButn.setText(R.string.waiting_butn);
            viewHolder.searchButn.setBackgroundResource(R.color.white);
        } else {
            viewHolder.searchButn.setEnabled(true);
            viewHolder.searchButn.setText(R.string.search_butn);
            viewHolder.searchButn.setBackground(viewHolder.searchBackground);
        }
        // A new listener capturing this row's position replaces the previous one on every bind.
        // Confirming removes only the entry under this user's followings node.
        viewHolder.delButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.deletefollowing);
                dialog.setIcon(R.drawable.findmykids);
                dialog.setCancelable(true);
                dialog.setPositiveButton(R.string.yesmessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        database.child(followingsModels.get(position).getFollowingMobile()).removeValue();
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
        // The number is trimmed and then has every space removed, so " 12 34 " is queried as
        // "1234".
        viewHolder.searchButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usermobile = followingsModels.get(position).getFollowingMobile().trim();
                usermobile = usermobile.replaceAll(" ", "");
                // Matches users whose userId child equals the cleaned number. The listener fires
                // once and is not kept attached.
                Query query = FirebaseDatabase.getInstance().getReference("locate_my_family").child("users")
                        .orderByChild("userId").equalTo(usermobile);

                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Every matching user starts its own FindFollowing screen, so several
                        // users sharing the same userId would open several screens. No match shows
                        // the toast.
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                                final String user_Id = userSnapshot.child("userId").getValue(String.class);
                                final String userToken = userSnapshot.child("userToken").getValue(String.class);
                                Intent intent = new Intent(context, FindFollowing.class);
                                // String.valueOf turns a missing child into the text "null" rather
                                // than a null extra.
                                intent.putExtra("userId", String.valueOf(user_Id));
                                intent.putExtra("userToken",String.valueOf(userToken));
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "Wrong Number", Toast.LENGTH_LONG).show();
                        }
                    }
                    // A cancelled query is ignored, so the user sees neither a screen nor a toast.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        });
        return view;
    }

    /**
     * One holder per inflated row. Besides the views, it keeps the search button's original
     * background so the button can be restored after showing the white waiting state.
     */
    class ViewHolder {
        TextView listFollowingName;
        TextView listFollowingMobile;
        TextView requestCase;
        Button delButn;
        Button searchButn;
        Drawable searchBackground;
    }

    /**
     * Queries the PhoneLookup filter URI for the number, sorted by display name, and returns the
     * first row's display name. The result is empty when the resolver or cursor is null, when
     * nothing matches, or when any exception occurs.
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
                Cursor userNumberCursor = cr.query( phoneUri, columnsToRetrieve, null, null, orderBy );
                if(null != userNumberCursor){
                    if( userNumberCursor.moveToNext() ){
                        // The id is read only so it can be logged below.
                        String contactId = userNumberCursor.getString( userNumberCursor.getColumnIndex(BaseColumns._ID) );
                        contactName = userNumberCursor.getString( userNumberCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME) );
                        Log.e( "Info", "Contact Id : " + contactId );
                        Log.e( "Info", "Contact Display Name : " + contactName );                    }

                    //cursor is closed
                    userNumberCursor.close();
                }
            }
        } catch (Exception exception){
            // The exception is only logged, so the caller sees the same empty name as for an
            // unknown number.
            Log.e( "Error", "Error in loadContactRecord : " + exception.toString() );
        }
        return contactName;
    }
}
