// Stand-in for the Baidu speech SDK (a speech recogniser that can't run here): makes the "asr"
// recogniser. It "hears" the text of the system property stub.speech.text (default "苹果"; an empty
// text is silence) and reports it the way the callers wait for:
//   asr.start  -> asr.ready, asr.begin, an asr.partial (partial_result), then after
//                 SPEAKING_MILLIS the end of speech: asr.end, asr.partial (final_result),
//                 asr.finish, asr.exit;
//   asr.stop   -> the end of speech at once;
//   asr.cancel -> drops what is still to come.
// Results are JSON: {"results_recognition":[text],"result_type":"partial_result"|"final_result",
// "best_result":text,"error":0}; asr.finish carries {"error":0,...} or, for silence, error 7.
// Events arrive on the main looper.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    /** How long the stand-in's speaker talks before the recogniser detects the end of speech. */
    static final long SPEAKING_MILLIS = 1500;

    /** Only the "asr" recogniser exists; other names give null. */
    public static EventManager create(Context context, String name) {
        return "asr".equals(name) ? new Recogniser() : null;
    }

    private static class Recogniser implements EventManager {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private boolean running;
        private String text;

        private final Runnable endOfSpeech = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                running = false;
                emit("asr.end", null);
                if (!text.isEmpty()) {
                    emit("asr.partial", result("final_result"));
                    emit("asr.finish", status(0, "Speech Recognize success."));
                } else {
                    emit("asr.finish", status(7, "No recognition result match."));
                }
                emit("asr.exit", null);
            }
        };

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                handler.removeCallbacksAndMessages(null);
                running = true;
                text = System.getProperty("stub.speech.text", "苹果");
                post("asr.ready", null);
                post("asr.begin", null);
                if (!text.isEmpty()) {
                    post("asr.partial", result("partial_result"));
                }
                handler.postDelayed(endOfSpeech, SPEAKING_MILLIS);
            } else if ("asr.stop".equals(name)) {
                if (running) {
                    handler.removeCallbacks(endOfSpeech);
                    handler.post(endOfSpeech);
                }
            } else if ("asr.cancel".equals(name)) {
                running = false;
                handler.removeCallbacksAndMessages(null);
            }
        }

        private void post(final String name, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    emit(name, params);
                }
            });
        }

        private void emit(String name, String params) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }

        private String result(String type) {
            try {
                return new JSONObject()
                        .put("results_recognition", new JSONArray().put(text))
                        .put("result_type", type)
                        .put("best_result", text)
                        .put("error", 0)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String status(int error, String desc) {
            try {
                return new JSONObject().put("error", error).put("desc", desc).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
