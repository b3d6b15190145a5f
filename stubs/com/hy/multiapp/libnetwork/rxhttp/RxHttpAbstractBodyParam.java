// Stand-in for the code RxHttp's annotation processor (rxhttp-compiler, not served) generates into
// this package: the base of the builders for requests with a body.
package com.hy.multiapp.libnetwork.rxhttp;

import rxhttp.wrapper.param.Param;

public class RxHttpAbstractBodyParam<P extends Param<P>, R extends RxHttpAbstractBodyParam<P, R>> extends RxHttp<P, R> {
    protected RxHttpAbstractBodyParam(P param) {
        super(param);
    }
}
