// Stand-in for Firebase Storage: a file below the local bucket folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String name) {
        return new StorageReference(new File(file, name));
    }

    /** Fails for a missing file or one larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("Larger than " + maxDownloadSizeBytes + " bytes: " + file);
            }
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
