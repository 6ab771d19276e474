package com.vivo.speechsdk.module.api.player;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.config.ServiceFactory;

/**
 * Factory of the Player module: players and the buffers they play from.
 */
public interface IPlayerFactory extends ServiceFactory<IAudioPlayer> {

    IAudioPlayer createPlayer(Bundle params, Looper looper);

    IBuffer createBuffer(Bundle params);
}
