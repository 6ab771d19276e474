package com.vivo.speechsdk.module.api.session;

import com.vivo.speechsdk.config.ModuleFactory;

/**
 * Factory of the Session module: the collector of each kind of session.
 */
public interface ISessionCollectFactory extends ModuleFactory {

    ISessionCollect getAsrSessionCollect(int sessionId);

    ISessionCollect getTtsSessionCollect();

    ISessionCollect getVadSessionCollect();

    ISessionCollect getLasrSessionCollect();
}
