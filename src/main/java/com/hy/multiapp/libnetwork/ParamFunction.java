/*
 * Stateless singleton that adds LibNetwork's common headers to an rxhttp Param and returns that
 * same Param, so it can sit inside a request-building chain.
 */
package com.hy.multiapp.libnetwork;

import rxhttp.wrapper.callback.Function;
import rxhttp.wrapper.param.Param;

public final class ParamFunction implements Function {
        public static final ParamFunction INSTANCE = new ParamFunction();

        private ParamFunction() {}

        @Override
        public final Object apply(Object value) throws Exception {
            Param p = (Param) value;
            LibNetwork.addCommonHeaders(p);
            return p;
        }
    }
