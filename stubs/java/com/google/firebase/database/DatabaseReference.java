// Stand-in for Firebase Realtime Database: reads the node from the local tree and answers on the
// main thread, as the service does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Answers once with the node's current value; the local tree does not change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        try (Reader reader = new FileReader(System.getProperty("firebase.database", "stubs/remote/database.json"))) {
            node = JsonParser.parseReader(reader);
            for (String name : path.split("/")) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
            }
        } catch (IOException | RuntimeException e) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError()));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
