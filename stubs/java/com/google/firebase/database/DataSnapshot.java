// Stand-in for Firebase Realtime Database: one node of the local JSON tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null ? JsonNull.INSTANCE : node;
    }

    /** Maps, lists, strings, booleans and numbers, or null for an absent node. */
    public Object getValue() {
        return new Gson().fromJson(node, Object.class);
    }

    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(node, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(child -> children.add(new DataSnapshot(child)));
        }
        return children;
    }
}
