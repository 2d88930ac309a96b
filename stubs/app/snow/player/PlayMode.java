// Stand-in for snow.player (jrfeng/snow, not served): the play modes.
package snow.player;

public enum PlayMode {
    PLAYLIST_LOOP,
    LOOP,
    SHUFFLE
}
