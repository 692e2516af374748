/*
 * Base activity that gathers RxJava subscriptions from subclasses into one CompositeDisposable and
 * disposes them all in onDestroy, after the parent's onDestroy. The container disposes any
 * disposable added after that point at once.
 */
package com.elrelin.photoglittereffects.common;

import com.darsh.multipleimageselect.activities.HelperActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class BaseActivity extends HelperActivity {

    public CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposables(Disposable... disposableArray) {
        for (Disposable disposable : disposableArray) {
            disposables.add(disposable);  // Add each disposable
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();  // Dispose all Rx subscriptions
    }
}
