// Stand-in for snow.player (jrfeng/snow, not served): the player, here a small in-process one
// over android.media.MediaPlayer (no service): a playlist, play/pause/next/previous/seek, the
// play mode, a sleep timer, and its state as LiveData (handed out by PlayerViewModel).
package snow.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import snow.player.audio.MusicItem;
import snow.player.playlist.Playlist;

public class PlayerClient {
    /** The player's state; progress and duration are in seconds. */
    public final MutableLiveData<MusicItem> playingMusicItem = new MutableLiveData<>();
    public final MutableLiveData<PlaybackState> playbackState = new MutableLiveData<>(PlaybackState.NONE);
    public final MutableLiveData<PlayMode> playMode = new MutableLiveData<>(PlayMode.PLAYLIST_LOOP);
    public final MutableLiveData<Integer> duration = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> playProgress = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> error = new MutableLiveData<>(false);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.OnPlayingMusicItemChangeListener> itemListeners = new ArrayList<>();
    private final Random random = new Random();
    private final Runnable sleepTimeout = this::pause;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (prepared) playProgress.setValue(mediaPlayer.getCurrentPosition() / 1000);
            if (playbackState.getValue() == PlaybackState.PLAYING) handler.postDelayed(this, 500);
        }
    };
    private Playlist playlist = new Playlist.Builder().build();
    private int position;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playOnPrepared;

    private PlayerClient() {
    }

    /**
     * The context goes unused; the library's newInstance also takes the PlayerService class, and
     * its client must connect() before it controls playback.
     */
    public static PlayerClient newInstance(Context context) {
        return new PlayerClient();
    }

    public void addOnPlayingMusicItemChangeListener(Player.OnPlayingMusicItemChangeListener listener) {
        itemListeners.add(listener);
    }

    public void setPlaylist(Playlist playlist, int position, boolean playOnPrepared) {
        this.playlist = playlist;
        if (playlist.size() > 0) load(position, playOnPrepared);
    }

    public void play() {
        if (mediaPlayer == null) {
            if (playlist.size() > 0) load(position, true);
        } else if (prepared) {
            start();
        } else {
            playOnPrepared = true;
        }
    }

    public void pause() {
        playOnPrepared = false;
        if (playbackState.getValue() != PlaybackState.PLAYING) return;
        mediaPlayer.pause();
        playbackState.setValue(PlaybackState.PAUSED);
    }

    public void playPause() {
        if (playbackState.getValue() == PlaybackState.PLAYING) {
            pause();
        } else {
            play();
        }
    }

    public void skipToNext() {
        if (playlist.size() > 0) load(shuffled() ? randomPosition() : (position + 1) % playlist.size(), true);
    }

    public void skipToPrevious() {
        if (playlist.size() > 0) load(shuffled() ? randomPosition() : (position - 1 + playlist.size()) % playlist.size(), true);
    }

    /** Moves to this point of the playing item, in milliseconds. */
    public void seekTo(int progress) {
        if (!prepared) return;
        mediaPlayer.seekTo(progress);
        playProgress.setValue(progress / 1000);
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode.setValue(playMode);
    }

    /** Pauses playback once this many milliseconds have passed; a new timer replaces the old. */
    public void startSleepTimer(long time) {
        handler.removeCallbacks(sleepTimeout);
        handler.postDelayed(sleepTimeout, time);
    }

    public void cancelSleepTimer() {
        handler.removeCallbacks(sleepTimeout);
    }

    private boolean shuffled() {
        return playMode.getValue() == PlayMode.SHUFFLE;
    }

    /** Any other item than the playing one, when there is one. */
    private int randomPosition() {
        if (playlist.size() < 2) return position;
        return (position + 1 + random.nextInt(playlist.size() - 1)) % playlist.size();
    }

    private void load(int index, boolean play) {
        release();
        position = index;
        playOnPrepared = play;
        MusicItem item = playlist.get(index);
        error.setValue(false);
        duration.setValue(0);
        playProgress.setValue(0);
        playbackState.setValue(PlaybackState.STOPPED);
        playingMusicItem.setValue(item);
        for (Player.OnPlayingMusicItemChangeListener listener : itemListeners) {
            listener.onPlayingMusicItemChanged(item, index, 0);
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            duration.setValue((item.isAutoDuration() ? mp.getDuration() : item.getDuration()) / 1000);
            if (playOnPrepared) start();
        });
        player.setOnCompletionListener(mp -> {
            if (playMode.getValue() == PlayMode.LOOP) {
                mp.seekTo(0);
                mp.start();
            } else {
                skipToNext();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail();
            return true;
        });
        try {
            player.setDataSource(item.getUri());
            player.prepareAsync();
        } catch (Exception e) {
            handler.post(() -> {
                if (mediaPlayer == player) fail();
            });
        }
    }

    private void start() {
        mediaPlayer.start();
        playbackState.setValue(PlaybackState.PLAYING);
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void fail() {
        release();
        playbackState.setValue(PlaybackState.ERROR);
        error.setValue(true);
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }
}
