/*
 * Screen where the signed-in user picks a contact to follow and records the link on both sides in
 * the Firebase Realtime Database, with current followings listed live. onCreate loads the user id
 * through SaveUserId and points database at locate_my_family/followings/<id>; onStart listens
 * there and onStop detaches, so onCreate must run first. When the picker returns, onActivityResult
 * accepts only numbers starting with "+", filling the form and showing the add panel, and
 * otherwise opens check_Full_Mobile_Number, which can send the user to edit that contact.
 * addFollowing writes a FollowingsModel under the user's followings and a FollowersModel under the
 * followed number's followers node. share_With_User offers a store link through a share chooser.
 */
package com.galrovio.locatemyfamily.activities;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galrovio.locatemyfamily.R;
import com.galrovio.locatemyfamily.adapters.FollowingsAdapter;
import com.galrovio.locatemyfamily.models.FollowersModel;
import com.galrovio.locatemyfamily.models.FollowingsModel;
import com.galrovio.locatemyfamily.services.SaveUserId;

import java.util.ArrayList;
import java.util.List;

public class AddFollowing extends AppCompatActivity {
    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    private LinearLayout addLinear;
    private Button extButn;
    /**
     * Static and reassigned on every onCreate; it points at the current user's followings node.
     */
    public static DatabaseReference database;
    /**
     * Reassigned on every add to locate_my_family/followers/<followed number>, the other side of
     * the link.
     */
    public static DatabaseReference database2;
    private TextView followingName;
    private TextView followingMobile;
    private Button addBtn;
    public String name;
    public String number;
    public String myUserId;
    /**
     * Last number written, with spaces already removed.
     */
    public String mobile;
    private Button newBtn;
    /**
     * Refilled from scratch on each data change so it mirrors the node's current children.
     */
    List<FollowingsModel> followingsModels;
    ListView followingsListView;
    // listens to the list's node from onStart to onStop
    ValueEventListener followingsListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_following);
        followingName=findViewById(R.id.following_Name);
        followingMobile=findViewById(R.id.following_Mobile);
        addLinear=findViewById(R.id.addLinear);
        addBtn=findViewById(R.id.add_Btn);
        newBtn=findViewById(R.id.new_Btn);
        extButn=findViewById(R.id.ext_Btn);
        followingsListView=findViewById(R.id.followingsListView);
        followingsModels=new ArrayList<>();
        SaveUserId sv = new SaveUserId(this);
        myUserId= sv.LoadData();
        // The followings list, its listener and the first write of each add all use this path
        // keyed by the saved user id.
        database = FirebaseDatabase.getInstance().getReference("locate_my_family").child("followings").child(myUserId);

        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
        extButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followingName.setText("");
                followingMobile.setText("");
                addLinear.setVisibility(View.GONE);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollowing();

            }
        });
    }
    private void addFollowing(){
        // Reassigns the shared static auth field on PhoneAuthActivity before checking for a
        // signed-in user.
        PhoneAuthActivity.mAuth = FirebaseAuth.getInstance();

        if (PhoneAuthActivity.mAuth.getCurrentUser() != null) {
             mobile = followingMobile.getText().toString();
            // Only plain spaces are removed, so "+44 7700 900123" becomes "+447700900123"; other
            // separators stay in the key.
            mobile=mobile.replaceAll(" ","");
            FollowingsModel follower = new FollowingsModel(mobile,"0");
            // Keyed by the number, so adding the same number again replaces its entry and resets
            // the second field to "0".
            database.child(mobile).setValue(follower);
            // This side is keyed by phone number while AddAFollower reads followers under a saved
            // user id, so the two meet only when that user's saved id is their number.
            database2 = FirebaseDatabase.getInstance().getReference("locate_my_family").child("followers").child(mobile);
            FollowersModel followers = new FollowersModel(myUserId,"0");
            // Under the followed number, this user's id is both the key and the first field; a
            // repeat add overwrites it.
            database2.child(myUserId).setValue(followers);

            followingName.setText("");
            followingMobile.setText("");
            addLinear.setVisibility(View.GONE);
            // The toast appears at once; neither write's completion is awaited or checked.
            Toast.makeText( this, "Following added", Toast.LENGTH_LONG).show();

        }else{
            // Without a signed-in user nothing is written and the screen closes.
            Toast.makeText( this, "Please LogIn Frist ", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The returned listener is kept so onStop removes exactly this one.
        followingsListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps entries from the previous snapshot from being listed twice.
                followingsModels.clear();
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    FollowingsModel followingsModel = ds.getValue(FollowingsModel.class);
                    followingsModels.add(followingsModel);

                }
                // A fresh adapter is built on each change instead of notifying the previous one.
                FollowingsAdapter followingsAdapter= new FollowingsAdapter(AddFollowing.this,followingsModels);
                followingsListView.setAdapter(followingsAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart; without it updates continue after the screen stops and listeners
        // pile up across restarts.
        database.removeEventListener(followingsListener);
    }

    boolean isEmailValid(CharSequence email) {
        // The whole input must match Android's built-in email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void pickContact(){
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
    }
    /**
     * Shown when a picked number lacks a leading "+"; asks the user to store the full number and
     * can open the contact for editing.
     */
    public void check_Full_Mobile_Number(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        // The message is two string resources joined by a line break, the request followed by its
        // example.
        String mobileMessage=getString(R.string.full_mobile_number)+"\n"+getString(R.string.full_mobile_number_exampel);
        dialog.setMessage(mobileMessage);
        dialog.setIcon(R.drawable.findmykids);
        // Not cancellable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yesmessage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int id) {
                // The form is cleared before anything else, so a number without "+" never stays
                // ready to add.
                followingName.setText("");
                followingMobile.setText("");
                addLinear.setVisibility(View.GONE);

                // Look up the contact id so the user can edit the number
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                // Looks up the contact whose phone number matches the picked number, using the
                // number field set in onActivityResult.
                Cursor mcursor = getContentResolver().query(lookupUri,
                        new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts._ID},
                        null, null, null);
                // Stays 0 when the lookup returns no cursor or no row, and the edit intent is then
                // built with id 0.
                long idPhone=0;
                if (mcursor != null) {
                    try {
                        if (mcursor.moveToFirst()) {
                             // The _ID column is read as text and parsed to a long to build the
                             // contact URI.
                             idPhone = Long.valueOf(mcursor.getString(mcursor.getColumnIndex(ContactsContract.Contacts._ID)));
                            Log.d("", "Contact id::" + idPhone);
                        }
                    } finally {
                        mcursor.close();
                    }
                }
                // Opens the contact editor for that id; after editing, the user must pick the
                // contact again to pass the "+" check.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, idPhone));
                startActivity(intent);

            }
        });
        // Declining just clears the form and hides the panel.
        dialog.setNegativeButton(R.string.nomessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dial, int id) {
                        followingName.setText("");
                        followingMobile.setText("");
                        addLinear.setVisibility(View.GONE);
                    }
                });

        dialog.show();


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // Only the number and display name columns are needed
                String[] projection = {Phone.NUMBER, Phone.DISPLAY_NAME};

                // Query the selected contact; no selection or sort order is needed for a single row
                // CAUTION: The query() method should be called from a separate thread to avoid blocking
                // your app's UI thread.
                Cursor cursor = getContentResolver()
                        .query(contactUri, projection, null, null, null);
                cursor.moveToFirst();

                // Retrieve the name and phone number columns
                int nameColum = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int numberColum = cursor.getColumnIndex(Phone.NUMBER);

                name = cursor.getString(nameColum);
                number = cursor.getString(numberColum);
                cursor.close();
                // Trimming first lets a number stored with surrounding blanks, such as "
                // +447700900123", still pass the "+" check.
                number=number.trim();
                // Only numbers in full international form are accepted
                if (number.startsWith("+")) {
                    followingName.setText(name);
                    followingMobile.setText(number);
                    addLinear.setVisibility(View.VISIBLE);
                } else {
                    // For example "07700 900123" has no leading "+", so the form stays hidden and
                    // the dialog opens instead.
                    check_Full_Mobile_Number();
                }
            }
        }
    }


    /**
     * Asks whether to share the app; sharing opens a chooser, declining closes this screen.
     */
    public void share_With_User(){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.user_not_indata);
        dialog.setIcon(R.drawable.findmykids);
        // Not cancellable, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yesmessage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int id) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the sharemessage string followed by the store page link,
                // which ends with slide_show_activity.APPURL.
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.sharemessage)+"  https://play.google.com/store/apps/details?id="+slide_show_activity.APPURL);
                // A chooser lets the user pick which app sends the text rather than using a
                // default.
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

            }
        });
        dialog.setNegativeButton(R.string.nomessage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int id) {
                // Declining closes the whole screen, not just the dialog.
                finish();
            }
        });
        dialog.show();
    }
}
