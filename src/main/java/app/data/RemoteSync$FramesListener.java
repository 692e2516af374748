package app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

/**
 * On every change, stores the frames node serialised to JSON by Gson. An absent node is stored as
 * the string "null".
 */
public class RemoteSync$FramesListener implements ValueEventListener {
    public RemoteSync$FramesListener() {
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        String tag = RemoteSync.getTag();
        String json = new Gson().toJson(dataSnapshot.getValue());
        tag = RemoteSync.getTag();
        StringBuilder sb = new StringBuilder();
        sb.append("onDataChange1: ");
        sb.append(json);
        AppSettings.setFrameJson(json);
    }

    /**
     * Cancellation is not acted on, so the stored JSON keeps its last value.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        String tag = RemoteSync.getTag();
    }
}
