/*
 * Screen where the signed-in user picks a phone contact and stores it under their own followers
 * node in the Firebase Realtime Database, while a list shows that node's children live. onCreate
 * loads the user id through SaveUserId and builds the reference locate_my_family/followers/<id>,
 * which onStart, onStop and addFollower all use, so onCreate must run first. The new button opens
 * the contact picker, and onActivityResult fills the name and number fields and reveals the add
 * panel. The add button strips spaces and writes a FollowersModel keyed by that number. onStart
 * attaches a value listener that rebuilds the list adapter on every change, and onStop detaches
 * it.
 */
package com.galrovio.locatemyfamily.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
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
import com.galrovio.locatemyfamily.adapters.FollowersAdapter;
import com.galrovio.locatemyfamily.models.FollowersModel;
import com.galrovio.locatemyfamily.services.SaveUserId;

import java.util.ArrayList;
import java.util.List;

public class AddAFollower extends AppCompatActivity {
    /**
     * Matched in onActivityResult to recognise the contact picker's reply among other results.
     */
    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    private LinearLayout addLinear;
    private Button extButn;
    /**
     * Static, so it is shared by every instance and is reassigned each time this screen is
     * created; it always points at the current user's followers node.
     */
    public static DatabaseReference database;
    private TextView followerName;
    private TextView followerMobile;
    private Button addBtn;
    /**
     * Hold the last picked contact's display name and number, set only in onActivityResult.
     */
    public String name;
    public String number;
    public String myUserId;
    private Button newBtn;
    private Button delButn;
    /**
     * Refilled from scratch on every data change, so it mirrors the node's current children in
     * snapshot order.
     */
    List<FollowersModel> followersModels;
    ListView followersListView;
    // listens to the list's node from onStart to onStop
    ValueEventListener followersListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_a_follower);
        followerName=findViewById(R.id.follower_Name);
        followerMobile=findViewById(R.id.follower_Mobile);
        addLinear=findViewById(R.id.addLinear);
        addBtn=findViewById(R.id.add_Btn);
        newBtn=findViewById(R.id.new_Btn);
        extButn=findViewById(R.id.ext_Btn);
        delButn=findViewById(R.id.del_Btn);
        followersListView=findViewById(R.id.followersListView);
        followersModels=new ArrayList<>();
        SaveUserId sv = new SaveUserId(this);
        myUserId= sv.LoadData();
        // Every read, write and listener on this screen goes through this one path, keyed by the
        // saved user id.
        database = FirebaseDatabase.getInstance().getReference("locate_my_family").child("followers").child(myUserId);
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
        extButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followerName.setText("");
                followerMobile.setText("");
                addLinear.setVisibility(View.GONE);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollower();

            }
        });
    }
    private void addFollower(){
        // Reassigns the shared static auth field on PhoneAuthActivity before checking for a
        // signed-in user.
        PhoneAuthActivity.mAuth = FirebaseAuth.getInstance();

        if (PhoneAuthActivity.mAuth.getCurrentUser() != null) {
            String fMobile = followerMobile.getText().toString();
            // Only plain spaces are removed, so "+44 7700 900123" becomes "+447700900123" while
            // dashes or brackets stay in the key.
            fMobile=fMobile.replaceAll(" ","");
            // setValue on the number's key replaces any existing entry for that number, so adding
            // the same number twice leaves one child, reset to "0".
            FollowersModel follower = new FollowersModel(fMobile,"0");
            database.child(fMobile).setValue(follower);
            followerName.setText("");
            followerMobile.setText("");
            addLinear.setVisibility(View.GONE);
            // The toast appears at once; the write's completion is not awaited or checked.
            Toast.makeText( this, "Request sent", Toast.LENGTH_LONG).show();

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
        followersListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps entries from the previous snapshot from being listed twice.
                followersModels.clear();
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    FollowersModel followersModel = ds.getValue(FollowersModel.class);
                    followersModels.add(followersModel);

                }
                // A fresh adapter is built on each change instead of notifying the previous one.
                FollowersAdapter followersAdapter= new FollowersAdapter(AddAFollower.this,followersModels);
                followersListView.setAdapter(followersAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart; without it the listener would keep updating the list after the
        // screen stops and a new one would be added on each restart.
        database.removeEventListener(followersListener);
    }

    boolean isEmailValid(CharSequence email) {
        // The whole input must match Android's built-in email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private void sendSMS(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        // Sends one text with no sent or delivery intents, so the outcome is not reported back.
        sms.sendTextMessage(phoneNumber, null, message, null, null);
    }

    private void pickContact(){
        // Limiting the type to phone rows makes the returned URI point at one phone entry, which
        // lets onActivityResult read NUMBER and DISPLAY_NAME from it.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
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
                // The picked entry is a single row; the cursor must be moved onto it before its
                // columns can be read.
                cursor.moveToFirst();

                // Retrieve the name and phone number columns
                int nameColum = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int numberColum = cursor.getColumnIndex(Phone.NUMBER);

                name = cursor.getString(nameColum);
                number = cursor.getString(numberColum);
                cursor.close();

                // Only fills the form and shows the panel; nothing is stored until the add button
                // is pressed.
                followerName.setText(name);
                followerMobile.setText(number);
                addLinear.setVisibility(View.VISIBLE);
            }
        }
    }
}
