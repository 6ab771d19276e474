/*
 * Runs online speech recognition over a WebSocket client and turns server JSON messages into
 * results, errors and numbered events for an ASRServiceListener. init merges the global params and
 * builds the socket client, optionally connecting early. start merges params again, connects and
 * begins recognition. The socket delivers messages to SocketEventHandler, which decides when to
 * close the connection based on the request mode and the result type. A Handler on the caller's
 * looper enforces a time limit while waiting for an NLU result after the final ASR text.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.asronline.connection.AsrWsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网ASR是联网IASR的服务实现.
 */

public class OnlineASRService implements IASRService {

  private static final String TAG = "Online_ASRService";
  private static final String SESSION_NOT_FOUND_MSG = "session_id is not found";
  /**
   * Message id for the NLU wait; it is sent delayed after a final ASR result in mode 2 and removed
   * by an NLU result, an error, cancel or destroy.
   */
  private static final int MSG_TIMEOUT = 101;
  /**
   * Mode 0 forwards whole server messages and closes after the last ASR result; any other mode
   * forwards only the data object, and mode 2 also waits for an NLU result.
   */
  private static final int MODE_PRIMARY = 0;
  private static final int MODE_SECONDARY = 1;
  private static final int STATE_DESTROYED = 5;
  private int requestMode;
  private Bundle globalParams;
  private Bundle initParams;
  private String requestId = "";
  private int nluTimeout;
  /**
   * Set when the connection is known to be unusable, so the next start builds a fresh client
   * instead of reusing the old one.
   */
  private volatile boolean socketClosed = false;
  private ASRServiceListener listener;
  private Bundle startParams;
  private AsrWsService socketClient;
  /**
   * 0 before init, 1 after init, STATE_DESTROYED after destroy; init only acts in states 0 and
   * STATE_DESTROYED.
   */
  private volatile int state = 0;
  private Handler handler;

  public Bundle getStartParams() {
    return startParams;
  }

  public OnlineASRService(Bundle globalParams, Looper looper) {
    this.globalParams = globalParams;
    handler = new Handler(looper, timeoutCallback);
  }

  /**
   * Reports event 10009 with error code 0 after start has issued connect and startRecognition.
   */
  private void notifyEngineReady() {
    Bundle nullBundle = new Bundle();
    nullBundle.putString("key_engine_type", "online");
    nullBundle.putInt("key_error_code", 0);
    listenerForwarder.onEvent(10009, nullBundle);
  }

  @Override
  public void action(int actionCode, Bundle actionParams) {
    // 108 closes the socket with code 100; 103 keeps the connection alive; other codes are
    // ignored.
    switch (actionCode) {
      case 108:
        stopSocket(100);
        break;
      case 103:
        if (socketClient != null) {
          socketClient.keepAlive();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public synchronized void cancel() {
    handler.removeMessages(MSG_TIMEOUT);
    if (socketClient != null) {
      // In mode 0 the connection is closed outright with code 100; other modes call finish on the
      // client instead.
      if (requestMode == MODE_PRIMARY) {
        socketClient.closeWithCode(100);
      } else {
        socketClient.finish();
      }
    }
  }


  @Override
  public synchronized void destroy() {
    handler.removeMessages(MSG_TIMEOUT);
    if (socketClient != null) {
      socketClient.release();
      // Marks the released client unusable so start builds a new one even if init is not called
      // again.
      socketClosed = true;
    }
    state = STATE_DESTROYED;
  }

  @Override
  public void feedAudioData(byte[] audioData, int size) {
    if (socketClient != null) {
      socketClient.sendAudio(audioData);
    }
  }

  @Override
  public synchronized int init(Bundle bundle, ASRServiceListener listener) {
    // Repeated init calls while already initialised are ignored and still return 0, keeping the
    // first listener and params.
    if (state == 0 || state == STATE_DESTROYED) {
      initParams = bundle;
      this.listener = listener;
      BundleUtils.merge(initParams, globalParams);
      socketClient = new AsrWsService(initParams, handler.getLooper());
      if (initParams.getBoolean("key_preload_enable", false)) {
        LogUtil.d(TAG, "socket init on | engine init");
        // With key_preload_enable set, the socket connects during init, ahead of the first start.
        socketClient.connect(initParams, socketListener);
      }
      socketClosed = false;
      state = 1;
    }
    return 0;
  }


  @Override
  public boolean isInit() {
    return state == 1;
  }

  @Override
  public synchronized int start(Bundle bundle) {
    startParams = bundle;
    BundleUtils.merge(startParams, globalParams);
    BundleUtils.merge(startParams, initParams);
    // Defaults are an NLU wait of 5000 ms, request mode 1 and an empty request id.
    nluTimeout = startParams.getInt("key_nlu_time_out", 5 * 1000);
    requestMode = startParams.getInt("key_request_mode", 1);
    requestId = startParams.getString("key_request_id", "");
    // Rebuilds the client from initParams when none exists or the last one was closed by an error
    // or by destroy.
    if (socketClient == null || socketClosed) {
      socketClient = new AsrWsService(initParams, handler.getLooper());
      socketClosed = false;
    }
    socketClient.connect(startParams, socketListener);
    socketClient.startRecognition(startParams);
    notifyEngineReady();
    return 0;
  }

  @Override
  public synchronized void stop() {
    if (socketClient != null) {
      socketClient.stop();
    }
  }

  @Override
  public synchronized void updateHotWord(Bundle bundle, UpdateHotwordListener listener) {
    // User-level hotwords are uploaded through a separate HotWordUploader with the init params
    // merged in; any other level is sent on the open socket, and a missing socket counts as a
    // failure.
    String level = bundle.getString("key_hotword_level",
        "hotword_level_user");
    if ("hotword_level_user".equals(level)) {
      HotWordUploader uploader = new HotWordUploader();
      BundleUtils.merge(bundle, initParams);
      uploader.upload(bundle, listener);
    } else {
      boolean result = false;
      if (socketClient != null) {
        result = socketClient.sendHotword(bundle);
      }
      if (listener != null) {
        if (result) {
          listener.onSuccess();
        } else {
          listener.onError(SpeechError.ERROR_HOT_WORD_UPDATE_FAILED, null);
        }
      }
    }
  }

  public class SocketEventHandler implements AsrResultListener {
    @Override
    public void onClosed(int code) {
      Bundle bundle = new Bundle();
      bundle.putInt("key_close_code", code);
      listenerForwarder.onEvent(10003, bundle);
      listenerForwarder.onEvent(10004, bundle);
    }

    @Override
    public void onError(int code, String errorMsg) {
      listenerForwarder.onError(code, errorMsg);
      // Flags the client as closed so that the next start creates a new one.
      socketClosed = true;
      Bundle bundle = new Bundle();
      bundle.putString("key_error_msg", errorMsg);
      bundle.putInt("key_error_code", code);
      listenerForwarder.onEvent(10004, bundle);
    }

    @Override
    public void onEvent(int event, Bundle eventData) {
      switch (event) {
        // Event 100 is forwarded as 10011 and triggers sending the hotwords from the start params
        // on the socket.
        case 100:
          listenerForwarder.onEvent(10011, eventData);
          if (socketClient != null) {
            socketClient.sendHotword(startParams);
          }
          break;
        case 107:
          listenerForwarder.onEvent(10014, eventData);
          break;
        default:
          break;
      }
    }

    @Override
    public void onLowQuality(int level) {
      Bundle eventData = new Bundle();
      eventData.putInt("key_net_quality", level);
      listenerForwarder.onEvent(10008, eventData);
    }

    @Override
    public void onOpen(int code) {
      Bundle eventData = new Bundle();
      eventData.putInt("key_net_reuse", code);
      listenerForwarder.onEvent(10010, eventData);
    }

    @Override
    public void onResult(String jsonStr) {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(jsonStr);
      } catch (JSONException e) {
        LogUtil.e(TAG, "", e);
      }
      if (jsonObject != null) {
        String type = jsonObject.optString("type");
        String reqId = jsonObject.optString("request_id");
        // Drops ASR replies tagged with another request's id; replies without a request_id, and
        // non-ASR replies, pass through.
        if (!TextUtils.isEmpty(reqId) && !requestId.equals(reqId) && "asr".equals(type)) {
          LogUtil.w(TAG, "local reqId:" + requestId + " cloud reqId:" + reqId);
          return;
        }
        String action = jsonObject.optString("action");
        int code = jsonObject.optInt("code");
        String desc = jsonObject.optString("desc");
        String sid = jsonObject.optString("sid");
        jsonObject.optBoolean("is_finish");
        if ("started".equals(action)) {
          Bundle startBundle = new Bundle();
          startBundle.putString("key_sid", sid);
          listenerForwarder.onEvent(10002, startBundle);
        }
        if ("error".equals(action)) {
          // A missing session only closes the socket with the server's code; no error reaches the
          // listener.
          if (SESSION_NOT_FOUND_MSG.equals(desc)) {
            LogUtil.w(TAG, SESSION_NOT_FOUND_MSG);
            stopSocket(code);
          } else {
            StringBuilder errorMsgBuilder = new StringBuilder();
            errorMsgBuilder.append(" remote error : ");
            errorMsgBuilder.append(code);
            errorMsgBuilder.append(" message : ");
            errorMsgBuilder.append(desc);
            LogUtil.i(TAG, errorMsgBuilder.toString());
            listenerForwarder.onError(SpeechError.ERROR_NETWORK_WS_REMOTE_EXCEPTION, errorMsgBuilder.toString());
            Bundle eventBundle = new Bundle();
            eventBundle.putInt("key_error_from", 2);
            eventBundle.putInt("key_error_code", code);
            eventBundle.putString("key_error_msg", desc);
            listenerForwarder.onEvent(10001, eventBundle);
            stopSocket(100);
          }
          // Clears pending messages, including any NLU timeout, because the session ends here.
          handler.removeCallbacksAndMessages(null);
          return;
        }
        if ("result".equals(action)) {
          int vadCode = jsonObject.optInt("vad_code");
          JSONObject dataJsonObj = jsonObject.optJSONObject("data");
          boolean isLastData = dataJsonObj.optBoolean("is_last");
          String text = dataJsonObj.optString("text");
          ResultInfo info = ResultInfo.obtain();
          info.mVadCode = vadCode;
          info.mIsLast = isLastData;
          info.mCode = code;
          info.mFrom = 1;
          if ("asr".equals(type)) {
            if (requestMode == 0) {
              info.mResType = 0;
              // Code 9 is treated as final as well: the result is marked last and the connection
              // is closed.
              if (code == 9 || info.mIsLast) {
                info.mIsLast = true;
                stopSocket(100);
              }
            } else {
              info.mResType = 1;
              if (isLastData) {
                // In mode 2 a non-empty final ASR result waits for the NLU result
                if (requestMode == 2 && !TextUtils.isEmpty(text)) {
                  handler.sendEmptyMessageDelayed(MSG_TIMEOUT, nluTimeout);
                } else {
                  stopSocket(vadCode);
                }
              }
            }
          }
          // An NLU result ends the session: the pending timeout is cancelled and the socket is
          // closed with the VAD code.
          if ("nlu".equals(type)) {
            info.mResType = 2;
            handler.removeMessages(MSG_TIMEOUT);
            stopSocket(vadCode);
          }
          // Mode 0 passes the whole server message on; other modes pass only the data object.
          info.mResultJson = requestMode == 0 ? jsonStr : dataJsonObj.toString();
          listenerForwarder.onResult(info);
          // recycle is called as soon as the listener's onResult returns, so listeners should copy
          // what they need rather than keep the object.
          info.recycle();
        }
      }
    }
  }

  /**
   * Fires when no NLU result arrived within nluTimeout: it reports ERROR_NLU_RESULT_TIME_OUT
   * straight to the listener and closes the socket with code 100.
   */
  private Handler.Callback timeoutCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_TIMEOUT:
          if (listener != null) {
            listener.onError(SpeechError.ERROR_NLU_RESULT_TIME_OUT, null);
          }
          stopSocket(100);
          break;
        default:
          break;
      }
      return false;
    }
  };

  /**
   * Null-checks the listener on every call, so callbacks that arrive before init are dropped.
   */
  private ASRServiceListener listenerForwarder = new ASRServiceListener() {

    @Override
    public void onError(int errorCode, String errorMsg) {
      if (listener != null) {
        listener.onError(errorCode, errorMsg);
      }
    }

    @Override
    public void onEvent(int event, Bundle eventData) {
      if (listener != null) {
        listener.onEvent(event, eventData);
      }
    }

    @Override
    public void onResult(ResultInfo result) {
      if (listener != null) {
        listener.onResult(result);
      }
    }
  };

  /**
   * One handler instance serves every connect call made by init and start.
   */
  private final AsrResultListener socketListener = new SocketEventHandler();

  public synchronized void stopSocket(int closeCode) {
    if (socketClient != null) {
      socketClient.closeWithCode(closeCode);
    }
  }
}
