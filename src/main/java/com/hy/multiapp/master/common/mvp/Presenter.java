/*
 * Contract between a presenter and its MvpView: attach and detach the view, register Disposables
 * to cancel at detach, and read the current view.
 */
package com.hy.multiapp.master.common.mvp;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Presenter<V extends MvpView> {

    //绑定View
    void attachView(V view);

    //解除绑定View，主动销毁掉内存中的View
    void detachView();

    //添加网络请求或者其他任务，以便生命周期结束是自动取消
    void addDisposable(Disposable disposable);

    //获取View
    V getView();



}
