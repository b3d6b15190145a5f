/*
 * Base presenter that holds its view through a WeakReference and collects RxJava Disposables.
 * detachView disposes every collected Disposable that is still live, then drops the view, so
 * getView returns null after detaching or once the view is collected.
 */
package com.hy.multiapp.master.common.mvp;

import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    @Override
    public void addDisposable(Disposable disposable) {
        // A Disposable added after detachView is still collected, because the list is only
        // cleared, never nulled.
        if (mDisposables != null) {
            mDisposables.add(disposable);
        }
    }

    protected Reference<V> mView;
    protected List<Disposable> mDisposables = new ArrayList<>();

    @Override
    public void attachView(V view) {
        // Each call replaces the previous reference without detaching it first.
        mView = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        // Disposables that are null or already disposed are skipped. Clearing the list lets the
        // same presenter collect new Disposables after it is attached again.
        if (mDisposables != null && mDisposables.size() > 0) {
            for (Disposable disposable : mDisposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            mDisposables.clear();
        }
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    public boolean isViewAttached() {
        // False after detachView, and also when the view has been garbage-collected without a
        // detach.
        return mView != null && mView.get() != null;
    }

    @Override
    public V getView() {
        if (isViewAttached()) {
            return mView.get();
        }
        return null;
    }
}
