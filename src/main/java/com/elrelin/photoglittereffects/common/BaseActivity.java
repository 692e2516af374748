package com.elrelin.photoglittereffects.common;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public xa.c_2 disposables = new xa.c_2();

    /**
     * Every disposable added here is disposed together when the activity is destroyed.
     */
    public void addDisposables(xa.f_2... disposableArray) {
        for (xa.f_2 disposable : disposableArray) {
            disposables.b(disposable);  // Add each disposable
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.f();  // Dispose all Rx subscriptions
    }
}
