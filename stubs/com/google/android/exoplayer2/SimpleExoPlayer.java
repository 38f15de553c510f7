// Stand-in for ExoPlayer's class SimpleExoPlayer, written for this project's build:
// no decoder is available, so it opens the stream (HTTP(S) or a local file) on a worker thread,
// reads and discards the data, and reports player states and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer, no renderer runs here, so STATE_READY only means the first non-empty read
 * arrived, and once ready the worker reads nothing while playWhenReady is false. Listener
 * callbacks come on the main looper, whichever thread called prepare.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private volatile boolean playWhenReady;
    private int state = STATE_IDLE;
    private Loader loader; // the current worker; main thread only

    private SimpleExoPlayer() {
    }

    /** Stops any current load and starts loading the source (STATE_BUFFERING). */
    public void prepare(MediaSource source) {
        stopLoader();
        setState(STATE_BUFFERING);
        loader = new Loader(source);
        loader.start();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public void stop() {
        stopLoader();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    private void stopLoader() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Reads the source on its own thread; its results are dropped once it is no longer current. */
    private final class Loader extends Thread {
        private final MediaSource source;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;
        private volatile InputStream stream;

        Loader(MediaSource source) {
            this.source = source;
        }

        void cancel() {
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            InputStream in = stream;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void run() {
            try {
                stream = open();
                byte[] buffer = new byte[8192];
                boolean ready = false;
                while (!stopped) {
                    if (ready && !playWhenReady) {
                        Thread.sleep(100); // paused: wait instead of reading
                        continue;
                    }
                    int n = stream.read(buffer);
                    if (n < 0) {
                        post(STATE_ENDED, null);
                        break;
                    }
                    if (!ready && n > 0) {
                        ready = true;
                        post(STATE_READY, null);
                    }
                }
            } catch (Exception e) {
                post(STATE_IDLE, e);
            } finally {
                cancel();
            }
        }

        private InputStream open() throws IOException {
            Uri uri = source.uri;
            String scheme = uri.getScheme();
            if (scheme == null) {
                return new FileInputStream(uri.toString());
            }
            if (scheme.equals("file")) {
                return new FileInputStream(uri.getPath());
            }
            URL url = new URL(uri.toString());
            if (source instanceof HlsMediaSource) {
                // Play the first media segment listed in the playlist.
                String segment = null;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connect(url), StandardCharsets.UTF_8))) {
                    String line;
                    while (segment == null && (line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            segment = line;
                        }
                    }
                }
                if (segment == null) {
                    throw new IOException("No segment in HLS playlist " + url);
                }
                url = new URL(url, segment);
            }
            return connect(url);
        }

        private InputStream connect(URL url) throws IOException {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            connection = c;
            c.setRequestProperty("User-Agent", source.factory.userAgent);
            int code = c.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return c.getInputStream();
        }

        /** Posts a state change, preceded by onPlayerError for a failure, to the main thread. */
        private void post(int newState, Exception error) {
            mainHandler.post(() -> {
                if (loader != this) {
                    return;
                }
                if (error != null) {
                    ExoPlaybackException playbackError = new ExoPlaybackException(error);
                    for (Player.EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(playbackError);
                    }
                }
                if (newState == STATE_IDLE || newState == STATE_ENDED) {
                    loader = null;
                }
                setState(newState);
            });
        }
    }

    public static final class Builder {

        /**
         * The context is ignored in this stub, whereas ExoPlayer's builder uses it to create the
         * player's renderers.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
