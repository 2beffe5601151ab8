package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks texts aloud with Android's TextToSpeech, one after another from one queue shared by the
 * whole app. After each text it waits the interval before the next one. Texts queued before the
 * engine is ready are spoken once it is.
 */
public class ContextUtils extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

    private static ContextUtils instance;

    private final Context context;
    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> queue = new LinkedList<>();
    private boolean ready;
    private boolean showing;
    private long interval;
    private int utterance;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showing = false;
            speakNext();
        }
    };

    private ContextUtils(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(this);
    }

    /**
     * The one instance of the application, made on the first call with its context.
     */
    public static synchronized ContextUtils init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContextUtils(context.getApplicationContext());
        }
        return instance;
    }

    public static ContextUtils getInstance(Context context) {
        return init(context);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    speakNext();
                }
            });
        }
    }

    /**
     * Queues text to be spoken after those already queued.
     */
    public void add(String text) {
        queue.add(text);
        speakNext();
    }

    public void show(String text) {
        add(text);
    }

    /**
     * Drops what is queued and being spoken, and speaks text instead (nothing when it is empty).
     */
    public void update(String text) {
        clear();
        if (!TextUtils.isEmpty(text)) {
            add(text);
        }
    }

    public void announce(String text) {
        update(text);
    }

    /**
     * Stops speaking and empties the queue.
     */
    public void clear() {
        queue.clear();
        handler.removeCallbacks(next);
        utterance++;
        if (showing) {
            tts.stop();
            showing = false;
        }
    }

    /**
     * Whether a text is being spoken or its interval has not yet passed.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * The texts still waiting; callers may remove from it.
     */
    public List<String> getQueue() {
        return queue;
    }

    /**
     * The pause in milliseconds after each text before the next.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    private void speakNext() {
        if (!ready || showing || queue.isEmpty()) {
            return;
        }
        showing = true;
        tts.speak(queue.remove(0), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(++utterance));
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(final String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A text stopped by clear() ends no later one.
                if (utteranceId.equals(String.valueOf(utterance))) {
                    handler.postDelayed(next, interval);
                }
            }
        });
    }

    @Override
    public void onError(String utteranceId) {
        onDone(utteranceId);
    }
}
