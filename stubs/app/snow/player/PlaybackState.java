// Stand-in for snow.player (jrfeng/snow, not served): the player's states.
package snow.player;

public enum PlaybackState {
    NONE,
    PLAYING,
    PAUSED,
    STOPPED,
    ERROR
}
