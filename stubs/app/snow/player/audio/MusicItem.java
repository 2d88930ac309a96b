// Stand-in for snow.player (jrfeng/snow, not served): one playable item. The app's copy of the
// library also carries a play count (setPlayCount/getPlayCount).
package snow.player.audio;

public final class MusicItem {
    private String musicId = "";
    private String title = "";
    private String artist = "";
    private String album = "";
    private String uri = "";
    private String iconUri = "";
    private int duration;
    private int playCount;
    private boolean autoDuration;

    /**
     * Private here, with no setters, so items come only from the Builder; the library's MusicItem
     * also has a public constructor and setters.
     */
    private MusicItem() {
    }

    public String getMusicId() {
        return musicId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getUri() {
        return uri;
    }

    public String getIconUri() {
        return iconUri;
    }

    /** The duration in milliseconds, as set; see isAutoDuration. */
    public int getDuration() {
        return duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    /** When true the player takes the duration from the media once it is prepared. */
    public boolean isAutoDuration() {
        return autoDuration;
    }

    public static final class Builder {
        private final MusicItem item = new MusicItem();

        public Builder setMusicId(String musicId) {
            item.musicId = musicId;
            return this;
        }

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setArtist(String artist) {
            item.artist = artist;
            return this;
        }

        public Builder setAlbum(String album) {
            item.album = album;
            return this;
        }

        public Builder setUri(String uri) {
            item.uri = uri;
            return this;
        }

        public Builder setIconUri(String iconUri) {
            item.iconUri = iconUri;
            return this;
        }

        public Builder setDuration(int duration) {
            item.duration = duration;
            return this;
        }

        public Builder setPlayCount(int playCount) {
            item.playCount = playCount;
            return this;
        }

        public Builder autoDuration() {
            item.autoDuration = true;
            return this;
        }

        public MusicItem build() {
            MusicItem copy = new MusicItem();
            copy.musicId = item.musicId;
            copy.title = item.title;
            copy.artist = item.artist;
            copy.album = item.album;
            copy.uri = item.uri;
            copy.iconUri = item.iconUri;
            copy.duration = item.duration;
            copy.playCount = item.playCount;
            copy.autoDuration = item.autoDuration;
            return copy;
        }
    }
}
