/*
 * Runs one speech translation session as a foreground service. A start intent checks the stored
 * settings and picks a target language and an input: the microphone, a content file, or a
 * self-test WAV spoken by text-to-speech. It then opens a live transport whose text and PCM audio
 * callbacks feed a capped transcript and a native voice player. A generation counter rises at each
 * start and each cleanup, so callbacks holding an older id fail valid() and do nothing. Status
 * keys flow through state() into the notification, static fields and registered observers, which
 * read them through status() and result().
 */
package com.ixlezo.accessimind.translation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;


public class SpeechTranslationService extends Service {
 /**
  * START begins a normal session, STOP ends one, and API_TEST runs the built-in self test.
  */
 public static final String START="accessimind.speech.translation.START",STOP="accessimind.speech.translation.STOP",API_TEST="accessimind.speech.translation.API_TEST";
 /**
  * current is the instance whose live fields status() and result() read; observers is static, so
  * registrations outlive any single service instance.
  */
 private static final String CHANNEL="speech_translation";private static final int NOTIFICATION=11423;private static SpeechTranslationService current;private static final Set<Observer>observers=new HashSet<>();
 /**
  * Fallback values that status() and result() return once no instance is current.
  */
 private static String lastStatus="speech_translation_stopped",latestResult="";
 
 /**
  * statusKey lets state() skip repeated keys; lastResult holds the transcript, trimmed to its last
  * 1600 chars.
  */
 private String target,statusKey="speech_translation_stopped",originalProvider="gpt_live",lastResult="";private boolean active,speaking,inputEnded,liveReady,startCuePlayed,microphoneInput=true,playbackCheckPosted,apiTest,nativeAudioReceived,sourceFinished;
 /**
  * generation is the session id that valid() compares against; completionDeadline is an
  * elapsedRealtime time in milliseconds.
  */
 private long generation,completionDeadline;private Uri fileUri;private final Handler main=new Handler(Looper.getMainLooper());private NativeVoice nativeVoice;private LiveTransport liveTransport;private DuplexAudioSafety duplexAudio;private Notification.Builder sessionNotification;
 
 @Override public IBinder onBind(Intent i){return null;}
 
 @Override public int onStartCommand(Intent intent,int flags,int startId){
  String a=intent==null?null:intent.getAction();android.content.SharedPreferences p=SettingsPreservationManager.getDefaultPrefs(this);
  // Only the self test and the "file" kind turn the microphone off; any other kind counts as
  // microphone here but is rejected further down unless it is exactly "microphone".
  boolean test=API_TEST.equals(a);String kind=p.getString("pref_speech_translation_input_kind_v1","microphone");boolean microphone=!test&&!"file".equals(kind);
  // Foreground is entered before any validation, so even a start that is rejected below becomes
  // foreground before it stops.
  if(!active)enterForegroundImmediate(microphone);
  // A null intent is treated like STOP.
  if(intent==null||STOP.equals(a)){stopSession("speech_translation_stopped");return START_NOT_STICKY;}
  if(START.equals(a)||API_TEST.equals(a)){
   // A second start while a session runs is ignored and leaves that session untouched.
   if(active)return START_NOT_STICKY;
   current=this;
   try{
    apiTest=test;
    originalProvider=p.getString("pref_speech_translation_provider","gpt_live");
    // The Google Translate provider accepts only microphone input, so file and self-test starts
    // with it end here.
    if("google_translate".equals(p.getString("pref_speech_translation_provider","gpt_live"))&&!microphone){stopSession("translation_google_microphone_only");return START_NOT_STICKY;}
    if(!apiTest&&!"microphone".equals(kind)&&!"file".equals(kind)){stopSession("translation_input_error");return START_NOT_STICKY;}microphoneInput=microphone;fileUri=null;
    // File input must be a content URI; the self test leaves fileUri null until its WAV has been
    // written.
    if(!microphoneInput){Uri uri=Uri.parse(p.getString("pref_speech_translation_file_uri_v1",""));if(!"content".equals(uri.getScheme())||apiTest){if(!apiTest){stopSession("translation_input_error");return START_NOT_STICKY;}}else fileUri=uri;}
    if(microphoneInput&&checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)!=android.content.pm.PackageManager.PERMISSION_GRANTED){stopSession("speech_translation_microphone_error");return START_NOT_STICKY;}
    // The self test's "en" is used only for the live-target check below; the synthesis result
    // later replaces it.
    target=apiTest?"en":SpeechTranslationPolicy.language(p.getString("pref_speech_translation_target","auto"),Locale.getDefault().toLanguageTag());
    if(!"google_translate".equals(originalProvider)&&!SpeechTranslationPolicy.supportsLiveTarget(target)){stopSession("translation_live_target_unsupported");return START_NOT_STICKY;}
    // Incrementing generation gives this session a fresh id that every callback created from here
    // on captures.
    duplexAudio=new DuplexAudioSafety(this);active=true;long sessionId=++generation;lastResult="";latestResult="";inputEnded=false;sourceFinished=false;nativeAudioReceived=false;GoogleVoiceRecognizer.enterVoiceInteractionMode(false);state("speech_translation_preparing");
    if(apiTest){
     // Speaks a known phrase into a WAV file that then serves as the translation input of the self test.
     final String[] testLanguage=new String[]{"en"};
     // Synthesis runs on a daemon thread because it blocks for up to 8 s waiting for the engine
     // and 10 s waiting for the file.
     Thread synth=new Thread(()->{
      java.io.File out=new java.io.File(getCacheDir(),"gpt_live_translation_api_test.wav");
      if(out.exists())out.delete();
      java.util.concurrent.CountDownLatch engineReady=new java.util.concurrent.CountDownLatch(1);
      java.util.concurrent.CountDownLatch synthesized=new java.util.concurrent.CountDownLatch(1);
      final int[] init=new int[]{TextToSpeech.ERROR};
      final boolean[] success=new boolean[1];
      android.speech.tts.TextToSpeech engine=null;
      try{
       engine=new android.speech.tts.TextToSpeech(getApplicationContext(),status->{init[0]=status;engineReady.countDown();});
       if(engineReady.await(8,java.util.concurrent.TimeUnit.SECONDS)&&init[0]==TextToSpeech.SUCCESS){
        engine.setOnUtteranceProgressListener(new android.speech.tts.UtteranceProgressListener(){
         @Override public void onStart(String id){}
         @Override public void onDone(String id){success[0]=true;synthesized.countDown();}
         @Override public void onError(String id){synthesized.countDown();}
         @Override public void onError(String id,int code){synthesized.countDown();}
        });
        Locale turkish=new Locale("tr","TR");
        String utterance;
        // The phrase and the target always differ: a Turkish phrase with an English target when
        // Turkish voices exist, otherwise an English phrase with a Turkish target.
        if(engine.isLanguageAvailable(turkish)>=TextToSpeech.LANG_AVAILABLE){
         engine.setLanguage(turkish);testLanguage[0]="en";
         utterance="Kırmızı bisiklet mavi kapının önünde.";
        }else{
         engine.setLanguage(Locale.US);testLanguage[0]="tr";
         utterance="The red bicycle is in front of the blue door.";
        }
        engine.setSpeechRate(0.95f);
        int queued=engine.synthesizeToFile(utterance,new Bundle(),out,"gpt_live_api_test_utt");
        if(queued==TextToSpeech.SUCCESS)synthesized.await(10,java.util.concurrent.TimeUnit.SECONDS);
       }
      }catch(Throwable e){Log.w("SpeechTranslation","API test TTS synthesis failed",e);}
      finally{try{if(engine!=null)engine.shutdown();}catch(Throwable ignored){}}
      // The WAV counts only if onDone fired and the file is over 1024 bytes; a timeout or
      // synthesis error leaves success false.
      final boolean ready=success[0]&&out.exists()&&out.length()>1024;
      // Back on the main thread, valid(sessionId) drops the result if the session was stopped
      // while synthesis ran.
      main.post(()->{if(!valid(sessionId))return;if(!ready){Log.w("SpeechTranslation","Built-in API test WAV generation failed");stopSession("translation_test_failed");}else{target=testLanguage[0];fileUri=Uri.fromFile(out);initialiseVoice();}});
     },"gpt-api-test-synth");
     synth.setDaemon(true);synth.start();
    }else initialiseVoice();
   }catch(Throwable t){Log.w("SpeechTranslation","Session startup failed: "+t.getClass().getSimpleName(),t);stopSession("speech_translation_error");}return START_NOT_STICKY;
  }
  if(!active)stopSession("speech_translation_stopped");return START_NOT_STICKY;
 }
 private void enterForegroundImmediate(boolean microphone){
  try{
   NotificationManager m=getSystemService(NotificationManager.class);if(m!=null)m.createNotificationChannel(new NotificationChannel(CHANNEL,RHelper.getString(this,"speech_translation_title"),NotificationManager.IMPORTANCE_LOW));
   // The builder is kept so that state() can rebuild the notification with new text.
   sessionNotification=new Notification.Builder(this,CHANNEL).setSmallIcon(android.R.drawable.ic_btn_speak_now).setContentTitle(RHelper.getString(this,"speech_translation_title")).setContentText(RHelper.getString(this,"speech_translation_preparing")).setContentIntent(PendingIntent.getActivity(this,0,new Intent(this,SpeechTranslationActivity.class),PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT)).addAction(new Notification.Action.Builder(null,RHelper.getString(this,"speech_translation_stop"),PendingIntent.getService(this,1,new Intent(this,SpeechTranslationService.class).setAction(STOP),PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT)).build()).setOnlyAlertOnce(true).setOngoing(true);
   boolean granted=microphone&&checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)==android.content.pm.PackageManager.PERMISSION_GRANTED;
   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
    // With granted microphone input, API 29 gets type 0 and API 30 and later get the microphone
    // type; every other case uses the media playback type.
    int type=granted?(Build.VERSION.SDK_INT<Build.VERSION_CODES.R?0:ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE):ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
    startForeground(NOTIFICATION,sessionNotification.build(),type);return;
   }
   startForeground(NOTIFICATION,sessionNotification.build());
  }catch(Throwable t){Log.e("SpeechTranslation","enterForegroundImmediate error",t);}
 }
 private void initialiseVoice(){
  long id=generation;
  try{
   // The Google Translate path creates no native voice, so its listener reports audio as disabled.
   if("google_translate".equals(originalProvider)){listen();return;}
   // When a chunk finishes playing, listening resumes, or, once the source has finished,
   // completion polling starts; a voice failure stops the session with the headphones reason when
   // DuplexAudioSafety asks for headphones.
   nativeVoice=createNativeVoice(()->{if(!valid(id))return;speaking=false;if(!sourceFinished)listen();else schedulePlaybackCheck();},()->{if(valid(id))stopSession(duplexAudio!=null&&duplexAudio.needsHeadphones()?"speech_translation_headphones_required":"speech_translation_voice_error");});listen();
  }catch(Throwable t){Log.e("SpeechTranslation","initialiseVoice error",t);stopSession("speech_translation_error");}
 }
 /**
  * The first call only creates the transport; its ready() plays the start cue and calls listen()
  * again, which then unpauses input, as do later calls after each playback.
  */
 public void listen(){
  if(!active||inputEnded)return;
  if(liveTransport==null){long id=generation;liveTransport=createLiveTransport(target,new LiveListener(){
    @Override public boolean audioEnabled(){return nativeVoice!=null;}
    // liveReady makes a repeated ready() a no-op, so the start cue plays only once per session.
    @Override public void ready(){if(!valid(id)||liveReady)return;liveReady=true;startCuePlayed=true;sessionCue(true,()->{if(valid(id))listen();});}
    @Override public void text(String s){
     if(!valid(id)||s==null||s.isEmpty())return;
     // Keeps only the last 1600 chars: at length 1650 extra is 50, and if char 50 is a low
     // surrogate extra becomes 51 so no pair is split.
     lastResult+=s;if(lastResult.length()>1600){int extra=lastResult.length()-1600;if(Character.isLowSurrogate(lastResult.charAt(extra)))extra++;lastResult=lastResult.substring(extra);}
     latestResult=lastResult;
     notifyState();
    }
    @Override public void audio(byte[]data){
     // Discarded buffers are zero-filled, matching the interface's default audio().
     if(!valid(id)||nativeVoice==null||data.length==0){Arrays.fill(data,(byte)0);return;}
     // speaking latches true on any chunk with audio and is cleared only by the native voice's
     // finished callback.
     speaking|=RealtimePcmSpeaker.hasAudio(data);nativeAudioReceived|=RealtimePcmSpeaker.hasAudio(data);
     nativeVoice.append(data);
     if(speaking)schedulePlaybackCheck();
    }
    // Once the source ends, playback has 60 s to drain before the session counts as failed.
    @Override public void finished(){if(valid(id)){sourceFinished=true;completionDeadline=SystemClock.elapsedRealtime()+60000L;schedulePlaybackCheck();}}
    @Override public void headphonesRequired(){if(valid(id))stopSession("speech_translation_headphones_required");}
    @Override public void inputEnded(){if(valid(id)){inputEnded=true;state("speech_translation_waiting");}}
    @Override public void failed(){if(valid(id))stopSession(apiTest?"translation_test_failed":(microphoneInput?"speech_translation_error":"translation_input_error"));}
   });return;}
  // Input resumes only after ready(); a RuntimeException from unpausing ends the session as a
  // microphone error.
  if(liveReady)try{liveTransport.pause(false);state(microphoneInput?"speech_translation_listening":"speech_translation_translating");}catch(RuntimeException error){stopSession("speech_translation_microphone_error");}
 }
 /**
  * These static accessors fall back to the last stored values after the instance is gone.
  */
 public static String status(){return current==null?lastStatus:current.statusKey;}public static String result(){return current==null?latestResult:current.lastResult;}public static boolean running(){return current!=null&&current.active;}public interface Observer{void changed();}
 /**
  * Any cleanup sets active false and moves generation past every id already handed out.
  */
 public boolean valid(long sessionId){return active&&sessionId==generation;}
 
 /**
  * playbackCheckPosted keeps at most one check pending, each 250 ms after it is scheduled.
  */
 public void schedulePlaybackCheck(){if(!playbackCheckPosted){playbackCheckPosted=true;main.postDelayed(playbackStateCheck,250);}}
 public void checkPlaybackState(){
  playbackCheckPosted=false;if(!active||nativeVoice==null)return;
  // After the source finishes and playback is idle, success needs some native audio plus a passing
  // test transcript (self test) or non-blank text (file); otherwise the deadline decides failure.
  if(sourceFinished){boolean idle=nativeVoice.idle();if(idle){String result=apiTest?(nativeAudioReceived&&TranslationInputPolicy.testTranscript(lastResult)?"translation_test_pass":"translation_test_failed"):(nativeAudioReceived&&!lastResult.trim().isEmpty()?"translation_file_complete":"translation_input_error");stopSession(result);return;}if(SystemClock.elapsedRealtime()>completionDeadline){stopSession(apiTest?"translation_test_failed":"translation_input_error");return;}}
  // Polling continues while audio plays or completion is awaited, and otherwise stops until the
  // next audio chunk.
  if(speaking||sourceFinished)schedulePlaybackCheck();
 }
 private final Runnable playbackStateCheck=this::checkPlaybackState;

 private void cleanup(){
  // Removing all callbacks on main drops pending playback checks and queued posts, such as the
  // self-test result or a transport failure.
  active=false;generation++;main.removeCallbacksAndMessages(null);speaking=false;playbackCheckPosted=false;liveReady=false;GoogleVoiceRecognizer.exitVoiceInteractionMode();
  // The field is cleared before close so a failing close leaves no stale transport behind.
  if(liveTransport!=null){LiveTransport x=liveTransport;liveTransport=null;try{x.close();}catch(RuntimeException ignored){Log.w("SpeechTranslation","Live session cleanup failed.");}}
  if(nativeVoice!=null){nativeVoice.close();nativeVoice=null;}startCuePlayed=false;
 }
 public void sessionCue(boolean starting,Runnable done){
  // A missing raw resource skips the cue and runs done at once.
  Log.i("SpeechTranslation",starting?"session cue=start":"session cue=stop");int id=RHelper.getRawId(this,starting?"gesture_begin":"gesture_end");if(id==0){done.run();return;}
  try{MediaPlayer cue=MediaPlayer.create(this,id,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build(),AudioManager.AUDIO_SESSION_ID_GENERATE);
  // The AtomicBoolean makes complete run once, so done runs exactly once whichever of completion,
  // error, timeout or start failure comes first.
  if(cue==null){done.run();return;}Handler timeout=new Handler(Looper.getMainLooper());AtomicBoolean finished=new AtomicBoolean();Runnable complete=()->{if(finished.compareAndSet(false,true)){timeout.removeCallbacksAndMessages(null);try{cue.release();}catch(RuntimeException ignored){}finally{done.run();}}};
  // The 5 s timeout sits on its own Handler, so cleanup's removal of callbacks on main does not
  // cancel it.
  cue.setOnCompletionListener(m->complete.run());cue.setOnErrorListener((m,what,extra)->{complete.run();return true;});timeout.postDelayed(complete,5000);
  try{cue.start();}catch(RuntimeException ignored){complete.run();}
  }catch(RuntimeException error){Log.w("SpeechTranslation","Session cue initialization failed.");done.run();}
 }
 public void stopSession(String s){
  // The stop cue plays only for a plain stop after the start cue; state() runs after cleanup with
  // active false, so the notification text is not updated.
  boolean played=active&&startCuePlayed&&"speech_translation_stopped".equals(s);cleanup();if(played)sessionCue(false,()->{});state(s);stopForeground(STOP_FOREGROUND_REMOVE);stopSelf();
 }
 @Override public void onDestroy(){
  // Flags are read before cleanup clears them; wasActive is true only when the service is
  // destroyed without stopSession having run.
  boolean wasActive=active,cuePlayed=startCuePlayed;cleanup();
  if(wasActive){if(cuePlayed)sessionCue(false,()->{});state("speech_translation_stopped");}
  if(current==this)current=null;notifyState();super.onDestroy();
 }
 public void state(String k){
  // Identical keys are ignored; lastStatus keeps the key for status() after the instance goes
  // away.
  if(k.equals(statusKey))return;statusKey=k;lastStatus=k;if(active&&sessionNotification!=null)getSystemService(NotificationManager.class).notify(NOTIFICATION,sessionNotification.setContentText(RHelper.getString(this,k)).build());Log.i("SpeechTranslation","state="+k+" active="+active);notifyState();
 }
 /**
  * Observers are copied first so a callback may add or remove observers while notification runs.
  */
 public static void notifyState(){for(Observer x:new ArrayList<>(observers))x.changed();}public static void observe(Observer x,boolean add){if(add)observers.add(x);else observers.remove(x);}
 /**
  * By default headphonesRequired and unavailable map to failed, and audio zero-fills its buffer.
  */
 public interface LiveTransport{void pause(boolean paused);void close();}public interface LiveListener{default boolean audioEnabled(){return false;}void ready();void text(String text);default void audio(byte[]data){Arrays.fill(data,(byte)0);}default void finished(){}default void inputEnded(){}default void headphonesRequired(){failed();}default void unavailable(){failed();}void failed();}
 /**
  * When construction throws, failed is posted rather than called, so listen() can store the
  * returned no-op transport first.
  */
 public LiveTransport createLiveTransport(String target,LiveListener listener){try{return "google_translate".equals(originalProvider)?new GoogleTranslateTransport(this,target,listener):new RealtimeTranslationStream(this,target,listener,duplexAudio,fileUri);}catch(Throwable t){Log.e("SpeechTranslation","createLiveTransport error",t);if(listener!=null)main.post(listener::failed);return new LiveTransport(){@Override public void pause(boolean paused){}@Override public void close(){}};}}
 public interface Capture{ParcelFileDescriptor source();void pause(boolean paused);void close();}
 public interface CloudVoice{void speak(String text,String language,Runnable done,Runnable failed);void cancel();void pause(boolean p);}
 /**
  * The speaker gets DuplexAudioSafety only for microphone input; file and test sessions get null.
  */
 public interface NativeVoice{void append(byte[]data);default boolean idle(){return true;}void pause(boolean paused);void close();}public NativeVoice createNativeVoice(Runnable finished,Runnable failed){return new RealtimePcmSpeaker(finished,failed,microphoneInput?duplexAudio:null);}
}
