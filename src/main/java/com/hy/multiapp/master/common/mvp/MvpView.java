/*
 * Marker type that bounds the view type parameter of Presenter.
 */
package com.hy.multiapp.master.common.mvp;

public interface MvpView {


}
