/*
 * Subclass of MobileBillService that registers as an Observer: its constructor passes the
 * HttpClient up, and update ignores every notification.
 */
package com.obmemex.mobile.service.impl;

import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

public class SimpleMobileBillService extends MobileBillService implements Observer {
    public SimpleMobileBillService(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public void update(Observable arg0, Object arg1) {   

    }
}
