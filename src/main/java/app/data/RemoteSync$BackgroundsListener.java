package app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import e.o0_2;

/**
 * Overwrites the stored background JSON on every change. An absent node is stored as "null".
 * Cancellation is not acted on.
 */
public class RemoteSync$BackgroundsListener implements ValueEventListener {
    public RemoteSync$BackgroundsListener() {
    }

    @Override
    public void onDataChange(@o0_2 DataSnapshot dataSnapshot) {
        String tag = RemoteSync.getTag();
        AppSettings.setBackgroundJson(new Gson().toJson(dataSnapshot.getValue()));
    }

    @Override
    public void onCancelled(@o0_2 DatabaseError databaseError) {
    }
}
