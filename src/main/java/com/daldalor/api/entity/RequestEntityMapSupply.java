/*
 * This is the supply request with Map parameters. Both accessors create an empty HashMap when none
 * exists yet, so a lookup before any put returns null rather than failing.
 */
package com.daldalor.api.entity;

import java.util.HashMap;
import java.util.Map;

public class RequestEntityMapSupply extends RequestEntitySupply<Map> {

    @Override
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }


    public Object putParameter(Object key, Object value) {
        if (parameters == null) {
            parameters = new HashMap();
        }
        return parameters.put(key, value);
    }

    public Object gettParameter(Object key) {
        if (parameters == null) {
            parameters = new HashMap();
        }
        return parameters.get(key);
    }
}
