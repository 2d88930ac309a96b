// Stand-in for snow.player (jrfeng/snow, not served): the player's listener types.
package snow.player;

import snow.player.audio.MusicItem;

public interface Player {
    interface OnPlayingMusicItemChangeListener {
        void onPlayingMusicItemChanged(MusicItem musicItem, int position, int playProgress);
    }
}
