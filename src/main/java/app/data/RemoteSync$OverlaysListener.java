package app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

/**
 * Overwrites the stored overlay JSON on every change. An absent node is stored as "null".
 * Cancellation is not acted on.
 */
public class RemoteSync$OverlaysListener implements ValueEventListener {
    public RemoteSync$OverlaysListener() {
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        String tag = RemoteSync.getTag();
        AppSettings.setOverlayJson(new Gson().toJson(dataSnapshot.getValue()));
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
