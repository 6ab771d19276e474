package com.iflytek.msc;

/**
 * Synthesis settings handed to the MSC engine through TtsMscConfig. Unset texts stay null and are
 * left out of the session parameters.
 */
public class TtsParams {
    int speed = 50;
    int volume = 50;
    int pitch = 50;
    String engineType = "cloud";
    String localRole;
    String cloudRole;
    String resPath;
    String serverUrl;
    String ttp;
    String readNumber;

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setTTSEngineType(String engineType) {
        this.engineType = engineType;
    }

    public void setLocalTTSRole(String role) {
        this.localRole = role;
    }

    public void setCloudTTSRole(String role) {
        this.cloudRole = role;
    }

    public void setTtsResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setCloudTTSttp(String ttp) {
        this.ttp = ttp;
    }

    public void setCloudTTSMethodOfReadNumber(String readNumber) {
        this.readNumber = readNumber;
    }
}
