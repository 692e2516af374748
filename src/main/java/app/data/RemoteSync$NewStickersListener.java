package app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

/**
 * Overwrites the stored sticker JSON on every change. An absent node is stored as "null".
 * Cancellation is not acted on.
 */
public class RemoteSync$NewStickersListener implements ValueEventListener {
    public RemoteSync$NewStickersListener() {
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        String tag = RemoteSync.getTag();
        AppSettings.setStickerJson(new Gson().toJson(dataSnapshot.getValue()));
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
