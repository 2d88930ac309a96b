// Stand-in for snow.player (jrfeng/snow, not served): the view model the screens observe and
// drive. It must be init()ed with a PlayerClient first; while the seek bar is being dragged it
// holds back the player's progress, and on release it seeks to the bar's position (in seconds).
package snow.player.lifecycle;

import android.content.Context;
import android.widget.SeekBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import java.util.Locale;
import snow.player.PlayMode;
import snow.player.PlaybackState;
import snow.player.PlayerClient;
import snow.player.audio.MusicItem;
import snow.player.playlist.Playlist;

public class PlayerViewModel extends ViewModel {
    private PlayerClient playerClient;
    private final MediatorLiveData<Integer> playProgress = new MediatorLiveData<>();
    private final LiveData<String> textPlayProgress = Transformations.map(playProgress, PlayerViewModel::time);
    private LiveData<String> textDuration;
    private boolean trackingTouch;

    public void init(Context context, PlayerClient playerClient) {
        this.playerClient = playerClient;
        playProgress.addSource(playerClient.playProgress, progress -> {
            if (!trackingTouch) playProgress.setValue(progress);
        });
        textDuration = Transformations.map(playerClient.duration, PlayerViewModel::time);
    }

    public boolean isInitialized() {
        return playerClient != null;
    }

    public PlayerClient getPlayerClient() {
        return client();
    }

    public LiveData<MusicItem> getPlayingMusicItem() {
        return client().playingMusicItem;
    }

    public LiveData<PlaybackState> getPlaybackState() {
        return client().playbackState;
    }

    public LiveData<PlayMode> getPlayMode() {
        return client().playMode;
    }

    public LiveData<Integer> getDuration() {
        return client().duration;
    }

    public LiveData<Integer> getPlayProgress() {
        client();
        return playProgress;
    }

    public LiveData<String> getTextDuration() {
        client();
        return textDuration;
    }

    public LiveData<String> getTextPlayProgress() {
        client();
        return textPlayProgress;
    }

    public LiveData<Boolean> isError() {
        return client().error;
    }

    public void setPlaylist(Playlist playlist, int position, boolean playOnPrepared) {
        client().setPlaylist(playlist, position, playOnPrepared);
    }

    public void play() {
        client().play();
    }

    public void pause() {
        client().pause();
    }

    public void playPause() {
        client().playPause();
    }

    public void skipToNext() {
        client().skipToNext();
    }

    public void skipToPrevious() {
        client().skipToPrevious();
    }

    public void setPlayMode(PlayMode playMode) {
        client().setPlayMode(playMode);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        client().seekTo(seekBar.getProgress() * 1000);
    }

    private PlayerClient client() {
        if (playerClient == null) throw new IllegalStateException("PlayerViewModel is not initialized");
        return playerClient;
    }

    private static String time(Integer seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
