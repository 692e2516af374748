// Stand-in for Firebase Realtime Database: the local tree could not be read.
package com.google.firebase.database;

public class DatabaseError {
}
