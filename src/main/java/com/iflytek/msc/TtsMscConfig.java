package com.iflytek.msc;

/**
 * Holds the TtsParams of a synthesizer and writes them as the MSC session parameter text, read
 * again for every session so that speed, volume and pitch changes apply.
 */
public class TtsMscConfig {
    private TtsParams ttsParams = new TtsParams();

    public void setTTSParam(TtsParams ttsParams) {
        this.ttsParams = ttsParams;
    }

    /**
     * For example "engine_type=local,voice_name=xiaoyuan,speed=50,volume=50,pitch=50,...".
     */
    public String getSessionParams() {
        TtsParams p = ttsParams;
        boolean cloud = "cloud".equals(p.engineType);
        StringBuilder builder = new StringBuilder("engine_type=").append(p.engineType)
                .append(",voice_name=").append(cloud ? p.cloudRole : p.localRole)
                .append(",speed=").append(p.speed)
                .append(",volume=").append(p.volume)
                .append(",pitch=").append(p.pitch)
                .append(",sample_rate=16000,text_encoding=utf8");
        append(builder, "tts_res_path", p.resPath);
        append(builder, "server_url", p.serverUrl);
        append(builder, "ttp", p.ttp);
        append(builder, "rdn", p.readNumber);
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (value != null) {
            builder.append(',').append(key).append('=').append(value);
        }
    }
}
