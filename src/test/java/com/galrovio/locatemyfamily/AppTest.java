package com.galrovio.locatemyfamily;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What each test starts from: an empty database, the signed-in user's id saved as the phone
 * sign-in saves it, and a phone whose contacts app holds only what the test adds.
 */
public abstract class AppTest {
    protected static final String ME = "+15550000001";

    @Before
    public void startEmpty() {
        db().removeValue();
        RuntimeEnvironment.getApplication().getSharedPreferences("SaveUserId", Context.MODE_PRIVATE)
                .edit().putString("userId", ME).commit();
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** The app's screens in the phone's launcher (its MAIN/LAUNCHER entries), by class name. */
    public static List<ResolveInfo> launcherEntries() {
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcherIntent().setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        Collections.sort(entries, (a, b) -> a.activityInfo.name.compareTo(b.activityInfo.name));
        return entries;
    }

    /** Starts the screen as the phone's launcher does, from its MAIN/LAUNCHER entry. */
    public static <T extends Activity> T launch(Class<T> screen) {
        for (ResolveInfo entry : launcherEntries()) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                Intent launch = launcherIntent().setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return Robolectric.buildActivity(screen, launch).setup().get();
            }
        }
        throw new AssertionError(screen.getSimpleName() + " is not in the launcher");
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference("locate_my_family");
    }

    /** The node as the app would read it once. */
    protected static DataSnapshot read(DatabaseReference ref) {
        final DataSnapshot[] read = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    /** What is stored at the node, or null where nothing is. */
    protected static Map<?, ?> stored(DatabaseReference ref) {
        return read(ref).getValue(Map.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Presses New and answers the contact picker with a new contact of that name and number. */
    protected static Intent pick(Activity screen, String name, String number) {
        screen.findViewById(R.id.new_Btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Contacts.add(name, number)));
        return picker;
    }

    /** Add when signed out: the screen asks to log in and closes, and the database stays empty. */
    protected static void assertAddNeedsSignIn(Activity screen) {
        pick(screen, "Mum", "+15550000002");
        FirebaseAuth.getInstance().signOut();
        screen.findViewById(R.id.add_Btn).performClick();

        assertEquals("Please LogIn Frist ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(stored(db()));
    }

    /** The list's row at position, as the ListView would get it from its adapter. */
    protected static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** The write reaches the screen's list only once the screen that left returns. */
    protected static <T extends Activity> void assertListWaitsWhileAway(Class<T> screen, int listId, Runnable write) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controller.pause().stop();
        write.run();
        idle();
        assertEquals(0, rows(controller.get(), listId));

        controller.restart().resume();
        idle();
        assertEquals(1, rows(controller.get(), listId));
    }

    protected static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The phone's contacts app: a picked phone row by its uri, and the phone-number lookup. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        /** Adds a contact and gives the uri that picking it answers with. */
        static Uri add(String name, String number) {
            rows.add(new String[]{String.valueOf(rows.size() + 1), name, number});
            return Uri.parse("content://com.android.contacts/data/phones/" + rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (uri.getLastPathSegment().equals(lookup ? row[2] : row[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = projection[i].equals("_id") ? row[0]
                                : projection[i].equals("display_name") ? row[1] : row[2];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
